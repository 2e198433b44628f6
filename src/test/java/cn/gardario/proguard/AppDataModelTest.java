/*
 * Checks AppDataModel end to end on Robolectric. Three launcher apps are installed, the module is
 * set up with the pinyin and number-attribution tables and a database, and searches are checked by
 * exact label, by a same-sounding label, by part of a label and by capability. Package added and
 * removed broadcasts must then update both the search results and the saved rows. The dataDone
 * semaphore is released each time the module calls onFailed, which the test uses as its done
 * signal.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.installLauncherApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import cn.gardario.common.FileTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.PinyinConverter;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppDataModelTest {

	private Context context;
	private ShadowPackageManager packages;

	/**
	 * Joins the labels of the found apps with spaces, so an empty result gives empty text and a
	 * single app gives just its label.
	 */
	private static String labels(ArrayList apps) {
		StringBuilder sb = new StringBuilder();
		for (Object app : apps) {
			sb.append(((AppInfo) app).mAppLabel).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * The package:name data matches the form of system package broadcasts; idling the main looper
	 * delivers it, and the module's next onFailed must come within 10 s.
	 */
	private void broadcast(String action, String packageName, Semaphore dataDone) throws Exception {
		context.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dataDone.tryAcquire(10, TimeUnit.SECONDS));
	}

	@Test
	public void appsFoundByLabelPinyinAndCapabilityAndFollowPackageChanges() throws Exception {
		context = RuntimeEnvironment.getApplication();
		packages = shadowOf(context.getPackageManager());
		// DatabaseHelper.instance is cleared so it holds nothing from an earlier test.
		DatabaseHelper.instance = null;
		installLauncherApp(context, "com.example.chat", "微信");
		installLauncherApp(context, "com.example.camera", "相机", "android.media.action.IMAGE_CAPTURE");
		installLauncherApp(context, "com.example.music", "QQ音乐");

		// started as DataModelCenter starts its modules
		final Semaphore dataDone = new Semaphore(0);
		PinyinConverter.init(FileTool.getAssetFileStream(context, "un2py.mg"));
		NumberAttribution.init(FileTool.getAssetFileStream(context, "attribution.mg"));
		AppDataModel module = new AppDataModel();
		DatabaseHandle db = new DatabaseHandle(context);
		module.init(context, db);
		module.setCallback(new ServiceCallback() {
			public void onReady() {
			}

			public void onFailed() {
				dataDone.release();
			}
		});
		module.start();
		// The test expects the first load to end in onFailed; onReady does nothing here.
		assertTrue(dataDone.tryAcquire(10, TimeUnit.SECONDS));
		SearchModel search = (SearchModel) module.getModel();

		assertTrue(module.getItems().contains("微信"));
		assertEquals("微信", labels(search.searchByName("微信")));
		assertEquals("微信", labels(search.searchByName("威信")));
		assertEquals("QQ音乐", labels(search.searchByName("音乐")));
		assertEquals("", labels(search.searchByName("地图")));
		// searchByNumber takes a capability code: FUNC_IMAGE_CAPTURE finds the camera app that
		// answers the image-capture action, and no installed app matches FUNC_OPEN_RADIO.
		assertEquals("相机", labels(search.searchByNumber("FUNC_IMAGE_CAPTURE")));
		assertEquals("", labels(search.searchByNumber("FUNC_OPEN_RADIO")));
		// a capability search leaves the labels whole
		assertEquals("QQ音乐", labels(search.searchByName("QQ音乐")));

		installLauncherApp(context, "com.example.map", "地图");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.map", dataDone);
		assertEquals("地图", labels(search.searchByName("地图")));
		// The new app must also be saved in the database, found by its package_name column.
		Cursor saved = db.getDbHelper().queryApp(null, "package_name='com.example.map'", null);
		assertEquals(1, saved.getCount());
		saved.close();

		// The package leaves the package manager before the broadcast, as it would on a device, so
		// the rescan no longer finds it.
		packages.removePackage("com.example.chat");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.chat", dataDone);
		assertEquals("", labels(search.searchByName("微信")));
		assertFalse(module.getItems().contains("微信"));
		module.release2();
	}
}
