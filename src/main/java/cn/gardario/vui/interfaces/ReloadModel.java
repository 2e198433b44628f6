/*
 * Model with one reload call taking no arguments and returning nothing.
 */
package cn.gardario.vui.interfaces;

public interface ReloadModel extends Model {
	void reload();
}
