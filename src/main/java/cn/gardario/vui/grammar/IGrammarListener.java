/*
 * Callbacks around model reset and compile; onInitModel alone returns a String, given a url,
 * appkey and flag.
 */
package cn.gardario.vui.grammar;

public interface IGrammarListener {
	void onResetModelStart(String type);

	String onInitModel(String url, String appkey, boolean flag);

	void onModelCompile();

	void onModelCompileDone();

	void onResetModelDone(String type);
}
