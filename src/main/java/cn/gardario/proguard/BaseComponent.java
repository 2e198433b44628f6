/*
 * Base for components that keep the Android Context given at construction.
 */
package cn.gardario.proguard;

import android.content.Context;

public abstract class BaseComponent {
	protected Context context = null;

	public BaseComponent(Context context) {
		this.context = context;
	}
}
