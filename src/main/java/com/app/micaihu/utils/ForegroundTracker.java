/*
 * Works out whether the app is in the foreground or background from activity pause and resume
 * callbacks, and tells registered listeners when that state changes. A resume marks the app as
 * foreground at once and cancels any pending check. A pause schedules a check CHECK_DELAY
 * milliseconds later on the handler, which reports background only if nothing resumed in the
 * meantime. The singleton must be created through init, getInstance(Application) or
 * getInstanceFrom before requireInstance is called. An exception thrown by a listener is logged
 * and does not stop the other listeners.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.app.utils.common.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the lifecycle of all activities in the application and can determine whether the application is in foreground
 * or background and inform all listeners of transitions between those states.
 * <p>
 * See {@link ForegroundListener} for events.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = ForegroundTracker.class.getName();
	/**
	 * Milliseconds between a pause and the background check. For example, a pause at 0 ms followed
	 * by a resume at 200 ms cancels the check, so no background event fires.
	 */
	public static final long CHECK_DELAY = 500L;

	private static ForegroundTracker instance;

	/**
	 * paused starts true and foreground starts false, so the first resume always reports
	 * foreground.
	 */
	private boolean foreground = false, paused = true;

	/**
	 * Bound to the looper of the thread that builds the tracker, so that thread must have a
	 * Looper. The delayed check runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * A copy-on-write list lets a listener add or remove listeners during a callback without
	 * breaking the loop.
	 */
	private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Holds only the latest scheduled check, so a new pause or resume can cancel it.
	 */
	private Runnable checkRunnable;

	public static ForegroundTracker requireInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Foreground is not initialised - invoke at least once with parameterised init/get");
		}
		return instance;
	}

	public static ForegroundTracker getInstance(Application app) {
		if (instance == null) {
			init(app);
		}
		return instance;
	}

	/**
	 * Needs a context whose application context is an Application, and throws otherwise.
	 */
	public static ForegroundTracker getInstanceFrom(Context cxt) {
		if (instance == null) {
			Context appctx = cxt.getApplicationContext();
			if (appctx instanceof Application) {
				return init((Application) appctx);
			}
			throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
		}
		return instance;
	}

	/**
	 * Registers the lifecycle callbacks only once, on first creation. Later calls return the
	 * existing instance without registering it again.
	 */
	public static ForegroundTracker init(Application app) {
		if (instance == null) {
			instance = new ForegroundTracker();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}

	public boolean isBackground() {
		return !foreground;
	}

	public boolean isForeground() {
		return foreground;
	}

	public void removeListener(ForegroundListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Stays true until a resume clears it, and the delayed check reads it.
		paused = true;

		if (checkRunnable != null) {
			handler.removeCallbacks(checkRunnable);
		}

		// Only report background if no activity resumes within the delay
		handler.postDelayed(checkRunnable = new Runnable() {
			@Override
			public void run() {
				// Both flags are needed: foreground stops a second background event, and paused
				// skips the event if a resume happened but the runnable was not cancelled.
				if (foreground && paused) {
					foreground = false;
					for (ForegroundListener l : listeners) {
						try {
							l.onBecameBackground();
						} catch (Exception exc) {
							LogUtils.logError("Listener threw exception!:" + exc.toString());
						}
					}
				}
			}
		}, CHECK_DELAY);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		paused = false;
		// Captured before foreground is set, so listeners hear only the background-to-foreground
		// change and not every resume.
		boolean wasBackground = !foreground;
		foreground = true;

		// Cancels the background check scheduled by the pause of the previous activity when
		// switching between activities.
		if (checkRunnable != null) {
			handler.removeCallbacks(checkRunnable);
		}

		if (wasBackground) {
			for (ForegroundListener l : listeners) {
				try {
					l.onBecameForeground();
				} catch (Exception exc) {
					LogUtils.logError("Listener threw exception!:" + exc.toString());
				}
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	/**
	 * Foreground status listener
	 * <p>
	 * Add implementation of this to {@link ForegroundTracker} to get callbacks on foreground status events.
	 */
	public interface ForegroundListener {
		void onBecameForeground();

		void onBecameBackground();
	}
}
