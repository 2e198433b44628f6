/*
 * Contract for a view that tracks a support-library ViewPager's current page, receiving its
 * page-change events as a listener.
 */
package cn.gardario.vui.assistant.widget;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
