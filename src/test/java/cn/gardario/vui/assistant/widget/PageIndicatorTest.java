package cn.gardario.vui.assistant.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorTest {

	/** A host's indicator: it shows the page its pager is on. */
	static class DotIndicator implements PageIndicator {
		int current = -1;
		ViewPager pager;

		public void setViewPager(ViewPager view) {
			pager = view;
			view.setOnPageChangeListener(this);
		}

		public void setViewPager(ViewPager view, int initialPosition) {
			setViewPager(view);
			setCurrentItem(initialPosition);
		}

		public void setCurrentItem(int item) {
			pager.setCurrentItem(item);
			current = item;
		}

		public void setOnPageChangeListener(OnPageChangeListener listener) {
		}

		public void notifyDataSetChanged() {
		}

		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		public void onPageSelected(int position) {
			current = position;
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	@Test
	public void indicatorFollowsPager() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		DotIndicator indicator = new DotIndicator();
		indicator.setViewPager(pager, 1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, indicator.current);
	}
}
