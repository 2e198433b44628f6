package cn.gardario.vui.assistant.widget.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WheelAdapterTest {

	@Test
	public void wheelAdapterGivesItemsAsStrings() {
		String[] items = { "8:00", "12:30" };
		WheelAdapter adapter = new WheelAdapter() {
			public int getItemsCount() {
				return items.length;
			}

			public String getItem(int index) {
				return items[index];
			}

			public int getMaximumLength() {
				return 5;
			}
		};
		assertEquals("12:30", adapter.getItem(adapter.getItemsCount() - 1));
	}
}
