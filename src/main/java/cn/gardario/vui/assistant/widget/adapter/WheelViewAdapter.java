/*
 * Supplies a wheel's items as Android views, with a reusable convertView, a separate empty-item
 * view, and observer registration for data changes.
 */
package cn.gardario.vui.assistant.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);

	public View getEmptyItem(View convertView, ViewGroup parent);
}
