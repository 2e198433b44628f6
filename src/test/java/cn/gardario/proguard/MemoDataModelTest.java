package cn.gardario.proguard;

import static cn.gardario.example.TestHost.memo;
import static org.junit.Assert.*;

import android.content.Context;

import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.modes.MemoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoDataModelTest {

	@Test
	public void memosInsertedUpdatedCompletedAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper.instance = null;
		// started as DataModelCenter starts its modules
		MemoDataModel module = new MemoDataModel();
		module.init(context, new DatabaseHandle(context));
		module.start();
		MemoModel model = (MemoModel) module.getModel();

		long first = model.saveMemo(memo("开会", 1000));
		long second = model.saveMemo(memo("买菜", 3000));
		assertTrue(first > 0 && second > first);
		assertEquals("买菜", module.getMemo((int) second).title);
		assertEquals(2, module.indexOfTime(500));

		MemoInfo changed = memo("开大会", 2000);
		changed.id = (int) first;
		assertTrue(module.addMemo(changed));
		assertEquals("开大会", module.getMemo((int) first).title);
		assertEquals(2000, module.getMemo((int) first).dueTime);

		assertTrue(module.completeMemo((int) first));
		assertEquals(0, module.getMemo((int) first).status);
		assertEquals(1, module.indexOfTime(500));

		assertTrue(module.deleteMemo((int) second));
		assertEquals(0, module.getMemo((int) second).id);
		assertEquals(0, module.indexOfTime(500));
	}
}
