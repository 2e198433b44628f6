/*
 * Checks when SurfaceRunner calls doUpdate: each call releases one permit on ticks, so ticking
 * shows as permits arriving. The runner must have a sized surface and be started; stopping or
 * destroying ends the ticks.
 */
package cn.gardario.vui.assistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.PixelFormat;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceRunnerTest {

	private final Semaphore ticks = new Semaphore(0);

	private final SurfaceRunner runner = new SurfaceRunner(RuntimeEnvironment.getApplication()) {
		protected void doUpdate(long interval) {
			ticks.release();
		}

		protected void doDraw(Canvas canvas, long interval) {
		}
	};

	/**
	 * Draining first means only ticks after this call count; three must arrive within 10 seconds.
	 */
	private void assertTicking() throws InterruptedException {
		ticks.drainPermits();
		assertTrue(ticks.tryAcquire(3, 10, TimeUnit.SECONDS));
	}

	/**
	 * After draining, no tick may arrive within 50 ms.
	 */
	private void assertStopped() throws InterruptedException {
		ticks.drainPermits();
		Thread.sleep(50);
		assertEquals(0, ticks.availablePermits());
	}

	@Test
	public void ticksOnlyWhileSurfaceSizedAndStarted() throws Exception {
		runner.setDelay(2);
		runner.surfaceCreated(runner.getHolder());
		runner.surfaceStart();
		// Started but with no size from surfaceChanged yet, the runner does not tick.
		assertStopped();
		runner.surfaceChanged(runner.getHolder(), PixelFormat.RGBA_8888, 40, 30);
		assertTicking();
		runner.surfaceStop();
		assertStopped();
		runner.surfaceStart();
		assertTicking();
		runner.surfaceDestroyed(runner.getHolder());
		assertStopped();
	}
}
