/*
 * Keeps track of which activity is in the foreground by registering as the application's activity
 * lifecycle listener, and serves it through a lazily created singleton. One of the initialize
 * methods must be called before any callbacks arrive. Start and resume set the current activity. A
 * pause clears it only if the pausing activity is the one being tracked. A resume/pause counter
 * spots the first resume after every activity has paused; at that point it may force an experiment
 * content update and install the HockeyApp manager, each only when the platform reports that
 * service active.
 */
package com.cydero.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cydero.errors.HockeyAppManager;
import com.cydero.experiments.ExperimentService;

/**
 * Manages which activity currently has focus within the application (if any)
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
	/**
	 * Null means nothing is in the foreground; isInForeground and getCurrentContext both read this
	 * field.
	 */
	private Activity currentActivity;
	/**
	 * Resumes minus pauses, never below zero. A value of zero on resume marks the first resume, or
	 * a return after all activities paused.
	 */
	private int numActiveActivities;

	/**
	 * Time of the latest pause. It stays 0 until the first pause, which blocks a forced update on
	 * the very first resume.
	 */
	private long lastActiveMillis;
	/**
	 * Example: a pause at t=0 and a resume at t=31000 gives 31000 >= 30000, so the update is
	 * forced; a resume at t=29000 does not force it.
	 */
	private final long FORCE_SYNC_DELAY_MILLIS = 30000;

	private static ActivityManager instance;
	private String mainPackageName;

	private ActivityManager() {
		super();
	}

	/**
	 * Returns null if getInstance was never called or no activity is in the foreground; unlike
	 * getInstance, it never creates the instance.
	 */
	public static Context getCurrentContext() {
		Context context = null;

		// If we have an instance
		if (instance != null) {
			// If currentActivity is valid
			if (instance.currentActivity != null) {
				// Store it in context
				context = instance.currentActivity;
			}
		}

		// Return context, should be Activity by now, possibly null
		return context;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();

		return instance;
	}

	public void initialize(Application application) {
		application.registerActivityLifecycleCallbacks(this);
		mainPackageName = application.getPackageName();
	}

	/**
	 * Replays the started callback for an activity that was already running before registration,
	 * so the current activity is known at once.
	 */
	public void initialize(Application application, Activity alreadyStartedActivity) {
		application.registerActivityLifecycleCallbacks(this);
		mainPackageName = application.getPackageName();
		onActivityStarted(alreadyStartedActivity);
	}

	public boolean isInForeground() {
		return currentActivity != null;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		this.currentActivity = activity;

		if (CyderoPlatform.getInstance().isLeanplumActive()) {
			ExperimentService.getInstance().setLaunchActivity(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		this.currentActivity = activity;

		// Only on a resume that follows a full pause, and only when a pause has been recorded at
		// least 30 seconds earlier.
		if (CyderoPlatform.getInstance().isLeanplumActive() && numActiveActivities == 0) {
			if (lastActiveMillis > 0 && (System.currentTimeMillis() - lastActiveMillis) >= FORCE_SYNC_DELAY_MILLIS) {
				Log.d("CyderoActivityManager", "Forcing content update");
				ExperimentService.getInstance().forceContentUpdate();
			}
		}

		if (CyderoPlatform.getInstance().isHockeyAppActive() && numActiveActivities == 0) {
			HockeyAppManager.getInstance().install(activity);
		}

		numActiveActivities++;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Identity check, so a pause for some other activity leaves the tracked one in place.
		if (activity == currentActivity)
			currentActivity = null;

		lastActiveMillis = System.currentTimeMillis();

		numActiveActivities--;
		// Clamps to zero, e.g. when a pause arrives for an activity whose resume came before
		// registration.
		if (numActiveActivities < 0) {
			numActiveActivities = 0;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	public String getMainPackageName() {
		return mainPackageName;
	}
}
