/*
 * Runs bookkeeping at launch time: it reports the install once, and when the app version code
 * changes it refreshes the device token and the version profile properties. The install flag and
 * the last-seen version values persist in a data repository, so the outcome depends on what
 * earlier launches stored. maybeTrackInstall returns true only on the call that tracked the
 * install.
 */
package com.cydero.analytics;

import com.cydero.analytics.util.PrimitiveDictionary;

import org.jetbrains.annotations.NotNull;

class InstallationTrackingController {

    /**
     * The flag marks the install as handled by being present; its value is not checked.
     */
    private static final String INSTALL_FLAG = "install_flag";
    private static final String INSTALL_TIME_KEY = "install_time";
    private static final String APP_VERSION = "last_app_version";
    private static final String VERSION_CODE = "last_version_code";

    private DataRepository dataRepository;

    public InstallationTrackingController(@NotNull final DataRepository dataRepository) {
        this.dataRepository = dataRepository;
    }

    public boolean maybeTrackInstall() {
        boolean trackedInstall = false;
        final Analytics analytics = Analytics.getInstance();
        final PrimitiveDictionary dictionary = analytics.getPropertiesProvider().getProperties();
        final boolean installTrackingEnabled = analytics.getSettings().installTrackingEnabled();
        if (installTrackingEnabled && !hasTrackedInstall()) {
            trackInstall(dictionary);
            trackedInstall = true;
        }
        // When tracking is disabled the install is still marked as handled, so turning tracking on
        // later does not report an old install.
        if (!installTrackingEnabled) {
            markTrackedInstall();
        }

        // Detect whether the version code has changed since the last app launch
        final String currentAppVersion = dictionary.getString("sys.app_version");
        Integer priorVersionCode = dataRepository.getInt(VERSION_CODE);

        Object currentVcode = dictionary.get("sys.android_version_code");
        // A missing or non-Integer version code is treated as -1.
        if (currentVcode == null || !(currentVcode instanceof Integer)) {
            currentVcode = -1;
        }
        final Integer currentVersionCode = (Integer) currentVcode;

        // On the first run the current values are stored, but priorVersionCode stays null within
        // this call, so the block below still runs.
        if (priorVersionCode == null) {
            // No version stored yet: store the current values
            dataRepository.set(APP_VERSION, currentAppVersion);
            dataRepository.set(VERSION_CODE, currentVersionCode);
        }

        // Example: if the stored code is 41 and the current code is 42, the device token is
        // refreshed, both version properties are sent, and 42 is stored; equal codes skip all of
        // this.
        if (!currentVcode.equals(priorVersionCode)) {
            // No listener is passed, so the result of the token refresh is not checked here.
            analytics.getDeviceTokenProvider().retrieveDeviceToken(analytics.getApi(), null);
            analytics.setCustomProfileProperty("sys.app_version", currentAppVersion);
            // The version code is sent as a Long property.
            analytics.setCustomProfileProperty("sys.android_version_code", Long.valueOf(currentVersionCode.intValue()));

            // Update prefs with the new values
            dataRepository.set(APP_VERSION, currentAppVersion);
            dataRepository.set(VERSION_CODE, currentVersionCode);
        }
        return trackedInstall;

    }

    private boolean hasTrackedInstall() {
        return dataRepository.get(INSTALL_FLAG) != null;
    }

    private void trackInstall(final PrimitiveDictionary dictionary) {
        final long currentTime = System.currentTimeMillis();
        // A positive install time from the properties is preferred; otherwise the current time is
        // used.
        final Long time = (Long) dictionary.get("sys.install_time");
        if (time != null && time > 0) {
            Analytics.getInstance().setCustomProfileProperty("sys.install_time", time);
        } else {
            Analytics.getInstance().setCustomProfileProperty("sys.install_time", Long.valueOf(currentTime));
        }

        // Track the install event
        Tracker.trackInstall();
        // The flag is set only after the install event has been tracked.
        markTrackedInstall();
    }

    private void markTrackedInstall() {
        dataRepository.set(INSTALL_FLAG, "true");
    }
}
