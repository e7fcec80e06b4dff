/*
 * Tests that HockeySDK's ExceptionHandler becomes the default uncaught-exception handler, either
 * on the first activity launch when the config carries a HockeyApp id or on an explicit
 * activateHockeyApp call. It also checks that a crash it handles is saved with the Titan token in
 * a ".user" file and then passed on. Before each test the default handler is swapped for one that
 * records the throwable; after, the handler seen when the test object was built is restored.
 */
package com.cydero.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydero.platform.CyderoPlatform;
import com.cydero.testing.PlatformFixture;
import com.cydero.testing.SampleConfig;
import com.cydero.unity.CyderoUnityApplication;

import net.hockeyapp.android.ExceptionHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Crash reports through HockeySDK: its handler installed from the config or on demand, and a
 * saved crash carrying the Titan token as its user id.
 */
@RunWith(RobolectricTestRunner.class)
public class HockeyAppManagerTest {
    @Rule public PlatformFixture fixture = new PlatformFixture();

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private Throwable passedOn;

    @Before
    public void quietDefaultHandler() {
        // What HockeySDK hands a crash on to after saving it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override public void uncaughtException(Thread thread, Throwable throwable) { passedOn = throwable; }
        });
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void configAndFirstResumeInstallTheHandlerAndACrashCarriesTheToken() throws Exception {
        CyderoPlatform platform = fixture.initialize(SampleConfig.without("LeanplumAppId"));
        // Initializing the platform alone leaves the handler as it was.
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        fixture.launch();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        platform.setHockeyAppUserId("titan-token");
        RuntimeException crash = new RuntimeException("boom");
        // The handler is called directly instead of throwing, so the test thread survives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, passedOn);
        // The crash is saved in the files dir, with the user id in one ".user" file.
        File[] users = fixture.app.getFilesDir().listFiles((dir, name) -> name.endsWith(".user"));
        assertEquals(1, users.length);
        assertEquals("titan-token", new String(Files.readAllBytes(users[0].toPath())).trim());
    }

    @Test
    public void activateHockeyAppInstallsForTheCurrentActivity() {
        fixture.launch();
        // A launch without the configured initialization installs nothing.
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

        CyderoUnityApplication.activateHockeyApp(SampleConfig.HOCKEY_APP_ID);

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
    }
}
