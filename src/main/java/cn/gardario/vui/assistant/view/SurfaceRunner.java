/*
 * Base SurfaceView that runs a background ticker thread which repeatedly calls the subclass's
 * doUpdate and then doDraw on a locked canvas. The ticker starts only once three conditions hold
 * together: the surface exists, its size is known, and surfaceStart has been called. These are
 * kept as bits in enableFlags, always changed under the surfaceHolder lock. Entering the all-set
 * state starts a ticker and leaving it stops one. setSize also records the size and bitmap config
 * that the getBitmap helpers use.
 */
package cn.gardario.vui.assistant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class SurfaceRunner extends SurfaceView implements
		SurfaceHolder.Callback {

	private static final String TAG = "SurfaceRunner";

	/**
	 * Distinct single bits, so adding them equals OR-ing them: ENABLE_ALL is 1 + 2 + 8 = 11.
	 */
	private static final int ENABLE_SURFACE = 1;
	private static final int ENABLE_SIZE = 2;
	private static final int ENABLE_STARTED = 8;
	private static final int ENABLE_ALL = ENABLE_SURFACE + ENABLE_SIZE
			+ ENABLE_STARTED;

	// context reference
	private Context appContext;

	// surface objects
	private SurfaceHolder surfaceHolder = null;

	// thread data
	private long animationDelay = 0;
	/**
	 * Bitmask of the ENABLE_ bits; read and written only while holding the surfaceHolder lock.
	 */
	private int enableFlags = 0;

	// canvas data
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	/**
	 * Null until the first surfaceChanged call runs setSize.
	 */
	private Bitmap.Config canvasConfig = null;

	// control data
	private Ticker animTicker = null;

	// ================================================================================
	// INTERFACE METHODS
	// ================================================================================

	public SurfaceRunner(Context context) {
		super(context);
		init(context);
	}

	public SurfaceRunner(Context context, AttributeSet aset) {
		super(context, aset);
		init(context);
	}

	private void init(Context context) {
		appContext = context;
		animationDelay = 0;
		/* initialize the surfaceHolder */
		surfaceHolder = getHolder();
		// Registering this view as the callback lets the surface lifecycle drive the enable flags.
		surfaceHolder.addCallback(this);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
	}

	/** Sets the delay time for animations */
	public void setDelay(long delay) {
		// A delay of 0 makes ThreadTicker loop with no sleep between ticks.
		this.animationDelay = delay;
	}

	/** Surface created callback */
	public void surfaceCreated(SurfaceHolder holder) {
		setEnable(ENABLE_SURFACE, "surfaceCreated");
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		setSize(format, width, height);
		// The size is stored before its bit is set, so a ticker started by this call already sees
		// the new dimensions.
		setEnable(ENABLE_SIZE, "set size " + width + "x" + height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the surface bit is cleared and the size bit stays set, so a later surfaceCreated
		// alone can restart the ticker.
		clearEnable(ENABLE_SURFACE, "surfaceDestroyed");
	}

	/**
	 * Starts the ticker only on the transition into the all-set state. With flags at 3 (S and Z),
	 * setting 8 gives 11 and starts it; setting a bit that is already set causes no restart.
	 */
	private void setEnable(int enmask, String reason) {
		boolean wasEnabled, nowEnabled;
		synchronized (surfaceHolder) {
			wasEnabled = (enableFlags & ENABLE_ALL) == ENABLE_ALL;
			enableFlags = enableFlags | enmask;
			nowEnabled = (enableFlags & ENABLE_ALL) == ENABLE_ALL;

			Log.i(TAG, "EN + " + reason + " -> " + enableString());
		}

		// startRun is called after the synchronized block ends because it takes the same lock
		// itself.
		if ((!wasEnabled) && nowEnabled) {
			startRun();
		}
	}

	public void surfaceStart() {
		setEnable(ENABLE_STARTED, "surfaceStart");
	}

	public void surfaceStop() {
		clearEnable(ENABLE_STARTED, "surfaceStop");
	}

	private String enableString() {
		// Renders the flags for the log, e.g. flags 9 gives "S-A".
		char chars[] = new char[3];
		chars[0] = ((enableFlags & ENABLE_SURFACE) != 0) ? 'S' : '-';
		chars[1] = ((enableFlags & ENABLE_SIZE) != 0) ? 'Z' : '-';
		chars[2] = ((enableFlags & ENABLE_STARTED) != 0) ? 'A' : '-';
		return (String.valueOf(chars));
	}

	/**
	 * Mirror of setEnable: stops the ticker only when the flags drop from 11 to something less.
	 */
	private void clearEnable(int enmask, String reason) {
		boolean wasEnabled, nowEnabled;
		synchronized (surfaceHolder) {
			wasEnabled = (enableFlags & ENABLE_ALL) == ENABLE_ALL;
			enableFlags = enableFlags & ~enmask;
			nowEnabled = (enableFlags & ENABLE_ALL) == ENABLE_ALL;
			Log.i(TAG, "EN - " + reason + " -> " + enableString());
		}
		// stopRun is called outside the lock because killAndWait joins the ticker, and that thread
		// needs the surfaceHolder lock in refreshScreen; joining while holding it would block
		// forever.
		if (wasEnabled && (!nowEnabled)) {
			stopRun();
		}
	}

	private void startRun() {
		// Replace any running ticker with a new thread ticker
		synchronized (surfaceHolder) {
			// The old ticker is only told to stop and is not waited for.
			if (animTicker != null && animTicker.isAlive()) {
				animTicker.kill();
			}
			Log.i(TAG, "set running: start ticker");
			animTicker = new ThreadTicker();
		}
	}

	private void stopRun() {
		Ticker tickerCopy;
		synchronized (surfaceHolder) {
			// Copies the reference under the lock, then stops the thread outside it, for the same
			// lock-ordering reason as in clearEnable.
			tickerCopy = animTicker;
		}
		if (tickerCopy != null && (tickerCopy.isAlive())) {
			if (onSurfaceThread()) {
				// on the ticker thread itself the ticker can't be
				// waited on (joining would never return)
				tickerCopy.kill();
			} else {
				tickerCopy.killAndWait();
			}
		}

		synchronized (surfaceHolder) {
			animTicker = null;
		}
	}

	/**
	 * Maps the surface pixel format to a Bitmap.Config; any format not listed falls back to
	 * RGB_565.
	 */
	private void setSize(int format, int width, int height) {
		synchronized (surfaceHolder) {
			canvasWidth = width;
			canvasHeight = height;

			switch (format) {
			case PixelFormat.RGBA_8888:
				canvasConfig = Bitmap.Config.ARGB_8888;
				break;
			case PixelFormat.RGBA_4444:
				canvasConfig = Bitmap.Config.ARGB_4444;
				break;
			case PixelFormat.RGB_565:
				canvasConfig = Bitmap.Config.RGB_565;
				break;
			case PixelFormat.A_8:
				canvasConfig = Bitmap.Config.ALPHA_8;
				break;
			default:
				canvasConfig = Bitmap.Config.RGB_565;
				break;
			}
		}
	}

	// ================================================================================
	// GUTS
	// ================================================================================

	/* abstract methods that are called back to the subclass */
	protected abstract void doUpdate(long interval);

	protected abstract void doDraw(Canvas canvas, long interval);

	/**
	 * Works only while the current ticker is a LoopTicker; with any other ticker, or none, it
	 * throws IllegalArgumentException.
	 */
	public void postUpdate() {
		synchronized (surfaceHolder) {
			if (animTicker instanceof LoopTicker) {
				LoopTicker looptick = (LoopTicker) animTicker;
				looptick.post();
			} else {
				throw new IllegalArgumentException(
						"Can't post updates without LOOPED_TICKER set");
			}
		}
	}

	/**
	 * Called repeatedly by the ticker threads: updates the state and redraws
	 * the surface
	 **/
	private void tick() {
		// One wall-clock reading in milliseconds is passed to both callbacks, so update and draw
		// see the same time; it is an absolute time, not an elapsed interval.
		long now = System.currentTimeMillis();
		doUpdate(now);
		refreshScreen(now);
	}

	private void refreshScreen(long now) {
		Canvas canvas = null;

		try {
			canvas = surfaceHolder.lockCanvas();
			// Drawing holds the surfaceHolder lock, so it cannot overlap a size or flag change.
			synchronized (surfaceHolder) {
				doDraw(canvas, now);
			}
		} finally {
			// The finally block posts the canvas even when doDraw throws, and only when a canvas
			// was actually locked.
			if (canvas != null) {
				// Don't leave the surface in an
				// inconsistent state
				if (surfaceHolder != null)
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/* convenience methods for managing resources */
	public String getRes(int res) {
		return appContext.getString(res);
	}

	public Bitmap getBitmap() {
		return Bitmap.createBitmap(canvasWidth, canvasHeight, canvasConfig);
	}

	public Bitmap getBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, canvasConfig);
	}

	/* tells whether the caller runs on the ticker thread */
	public boolean onSurfaceThread() {
		// True only on the thread object currently held in animTicker.
		return Thread.currentThread() == animTicker;
	}

	// ================================================================================
	// TICKER
	// ================================================================================

	private interface Ticker {
		/**
		 * Asks the thread to stop without waiting for it.
		 */
		void kill();

		/**
		 * Stops the thread and blocks until it has ended.
		 */
		void killAndWait();

		boolean isAlive();

		void run();
	}

	/** Ticker that calls tick() in a loop, sleeping animationDelay between calls */
	private class ThreadTicker extends Thread implements Ticker {
		/**
		 * Loop condition for run; kill clears it, and the loop exits after the current tick.
		 */
		private boolean enable = false;

		private ThreadTicker() {
			super("Surface Runner");

			Log.v(TAG, "ThreadTicker: start");

			// Set before start() so that run enters its loop.
			enable = true;
			this.start();
		}

		public void kill() {
			Log.v(TAG, "ThreadTicker: kill");

			enable = false;
		}

		public void killAndWait() {
			Log.v(TAG, "ThreadTicker: killAndWait");
			// Joining itself would never return, so this case is rejected.
			if (Thread.currentThread() == this) {
				throw new IllegalStateException(
						"ThreadTicker.killAndWait() "
								+ "called from ticker thread");
			}

			enable = false;
			if (this.isAlive()) {
				boolean retry = true;
				// Interrupts are swallowed and the join retried until the thread has really ended.
				while (retry) {
					try {
						this.join();
						retry = false;
					} catch (InterruptedException e) {
					}
				}
				Log.v(TAG, "ThreadTicker: killed");
			} else {
				Log.v(TAG, "Ticker: was dead");
			}
		}

		public void run() {
			while (enable) {
				tick();
				// An interrupted sleep just moves on to the next tick.
				if (animationDelay != 0) {
					try {
						sleep(animationDelay);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Ticker whose thread runs its own Looper: each tick is a message, and after each tick the
	 * next one is queued animationDelay later. post() forces an immediate tick, and MSG_ABORT
	 * quits the loop.
	 */
	private class LoopTicker extends Thread implements Ticker {
		private static final int MSG_TICK = 6;
		private static final int MSG_ABORT = 9;
		/**
		 * Created inside run on the ticker thread, so it stays null until that thread starts;
		 * until then post and kill do nothing.
		 */
		private Handler msgHandler = null;

		private LoopTicker() {
			super("Surface Runner");

			Log.v(TAG, "Ticker: start");
			this.start();
		}

		public void post() {
			synchronized (this) {
				if (msgHandler != null) {
					// Dropping any pending tick before sending a new one leaves a single tick
					// queued, and it runs at once.
					msgHandler.removeMessages(MSG_TICK);
					msgHandler.sendEmptyMessage(MSG_TICK);
				}
			}
		}

		public void kill() {
			Log.v(TAG, "LoopTicker: kill");
			synchronized (this) {
				if (msgHandler != null) {
					msgHandler.removeMessages(MSG_TICK);
					// Pending ticks are dropped so that abort is handled next, which quits the
					// looper and ends run.
					msgHandler.sendEmptyMessage(MSG_ABORT);
				}
			}
		}

		public void killAndWait() {
			boolean retry;
			Log.v(TAG, "LoopTicker: killAndWait");
			if (Thread.currentThread() == this) {
				throw new IllegalStateException(
						"LoopTicker.killAndWait() "
								+ "called from ticker thread");
			}

			synchronized (this) {
				// With no handler yet there is nothing to abort, so it returns without waiting.
				if (msgHandler == null) {
					return;
				}
				msgHandler.removeMessages(MSG_TICK);
				msgHandler.sendEmptyMessage(MSG_ABORT);
			}

			if (this.isAlive()) {
				retry = true;
				while (retry) {
					try {
						this.join();
						retry = false;
					} catch (InterruptedException e) {

					}
				}
				Log.v(TAG, "LoopTicker: killed");
			} else {
				Log.v(TAG, "LoopTicker: was dead");
			}
		}

		public void run() {
			Looper.prepare();
			// The no-argument Handler binds to the Looper that was just prepared on this thread.
			msgHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_TICK:
						tick();
						// Reschedules only when no tick is queued yet, such as one from post(), so
						// ticks do not pile up.
						if (!msgHandler.hasMessages(MSG_TICK)) {
							msgHandler.sendEmptyMessageDelayed(MSG_TICK,
									animationDelay);
						}
						break;
					case MSG_ABORT:
						// Quitting makes Looper.loop return, which ends run and lets join return.
						Looper.myLooper().quit();
						break;
					}
				}
			};
			msgHandler.sendEmptyMessageDelayed(MSG_TICK, animationDelay);
			// Blocks here, handling messages, until MSG_ABORT quits the looper.
			Looper.loop();
		}
	}
}
