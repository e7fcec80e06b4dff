/*
 * Checks the app's start as the manifest declares it: Robolectric creates the application from the
 * manifest, and the launcher intent's activity, once set up, is the one ActivityManager reports as
 * current. No rule starts servers here, so the test clears the SDK's static state itself after
 * each run.
 */
package com.cydero.unity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.cydero.platform.ActivityManager;
import com.cydero.testing.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void reset() throws Exception {
        TestSupport.resetSdk();
    }

    @Test
    public void manifestStartsApplicationAndLauncherActivity() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof CyderoUnityApplication);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume, so ActivityManager has seen
        // it come to the front before the check below.
        CyderoUnityActivity activity = Robolectric.buildActivity(CyderoUnityActivity.class, launch).setup().get();

        assertSame(activity, ActivityManager.getInstance().getCurrentActivity());
    }
}
