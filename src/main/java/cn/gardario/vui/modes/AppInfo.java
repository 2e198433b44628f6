/*
 * Plain holder of an app's label, the label's pinyin, and the package and class names that
 * together name the component to start; the public fields are filled by the constructor.
 */
package cn.gardario.vui.modes;

/**
 * An installed application: its label, the label's pinyin and the component to start.
 */
public class AppInfo {

	public String mAppLabel;
	public String mAppLabelPinyin;
	public String mPackageName;
	public String mClassName;

	public AppInfo(String label, String labelPinyin, String packageName, String className) {
		mAppLabel = label;
		mAppLabelPinyin = labelPinyin;
		mPackageName = packageName;
		mClassName = className;
	}
}
