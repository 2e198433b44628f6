/*
 * Checks that InitWizardCenter runs its tasks one at a time and, among waiting tasks, picks the
 * highest priority first.
 */
package cn.gardario.common.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitWizardCenterTest {

	@Test
	public void runsEveryTaskHighestPriorityFirst() throws Exception {
		InitWizardCenter center = InitWizardCenter.getInitWizardCenter(RuntimeEnvironment.getApplication());
		List<String> order = Collections.synchronizedList(new java.util.ArrayList<String>());
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(4);
		// The first task blocks on release, so the other three are all queued before any can run,
		// and their order then shows priority 5, 3, 1 rather than the order they were added.
		center.addOperate("first", 0, () -> {
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			order.add("first");
			done.countDown();
		});
		// Waiting for started makes sure first is already running, so it is not ranked against the
		// later tasks.
		assertTrue(started.await(10, TimeUnit.SECONDS));
		for (String[] task : new String[][] { { "low", "1" }, { "high", "5" }, { "mid", "3" } }) {
			center.addOperate(task[0], Integer.parseInt(task[1]), () -> {
				order.add(task[0]);
				done.countDown();
			});
		}
		release.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("first", "high", "mid", "low"), order);
	}
}
