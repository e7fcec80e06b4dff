package com.cydero.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cydero.analytics.Analytics;
import com.cydero.analytics.SimpleSettings;
import com.cydero.analytics.model.EventDto;
import com.cydero.platform.CyderoPlatform;
import com.cydero.servers.LeanplumApiServer;
import com.cydero.servers.TitanCollectorServer;
import com.cydero.unity.CyderoUnityActivity;
import com.leanplum.Leanplum;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a game runs it: the stand-in servers started, Titan and Leanplum pointed at them
 * before the platform starts (as the README's example does), and the SDK cleared afterwards.
 */
public class PlatformFixture extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public TitanCollectorServer collector;
    public LeanplumApiServer leanplum;

    @Override
    protected void before() throws Throwable {
        collector = new TitanCollectorServer(SampleConfig.TITAN_KEY, 0);
        leanplum = new LeanplumApiServer(0);
        // Granted at install on a device; Adjust checks it.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Leanplum.setApiConnectionSettings(leanplum.getHost(), "api", false);
        Analytics.initialize(app, new SimpleSettings(app, SampleConfig.TITAN_KEY).withEndpoint(collector.getEndpoint()));
    }

    @Override
    protected void after() {
        collector.stop();
        leanplum.stop();
        try {
            TestSupport.resetSdk();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public CyderoPlatform initialize(String config, String... variableDefinitions) {
        CyderoPlatform.getInstance().initialize(app, config, false, variableDefinitions);
        return CyderoPlatform.getInstance();
    }

    /**
     * Launches the manifest's launcher activity and brings it to the foreground.
     */
    public ActivityController<CyderoUnityActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(CyderoUnityActivity.class, launch).setup();
    }

    /**
     * Flushes and waits until the collector holds an event with this name (or a property event
     * with this key).
     */
    public EventDto flushAndAwait(final String nameOrKey) throws Exception {
        TestSupport.await("the token", () -> Analytics.getInstance().getDeviceToken() != null);
        CyderoPlatform.getInstance().flushEvents();
        TestSupport.await(nameOrKey, () -> Collected.event(collector, nameOrKey) != null);
        return Collected.event(collector, nameOrKey);
    }
}
