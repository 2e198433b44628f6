/*
 * Supplies a wheel's items as strings by index, plus a maximum length.
 */
package cn.gardario.vui.assistant.widget.adapter;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();

}
