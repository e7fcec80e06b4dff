package com.cydero.experiments;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cydero.platform.ActivityManager;
import com.cydero.platform.CyderoPlatform;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.Var;
import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A/B experiments through Leanplum: the variables are defined with their defaults, and listeners
 * hear when Leanplum updates them or has finished its downloads.
 */
public class ExperimentService {
    private static final String TAG = ExperimentService.class.getSimpleName();
    private static final String TITAN_DEVICE_TOKEN_ATTRIBUTE = "titan_device_token";

    private static ExperimentService instance;

    private Application application;
    private boolean isInitialized;
    private String titanDeviceToken;
    private final Map<String, Var<String>> variables = new HashMap<>();
    private final List<CyderoPlatform.ExperimentValuesListener> experimentValuesListeners = new ArrayList<>();
    private final List<CyderoPlatform.ExperimentValuesListener> contentDownloadedListeners = new ArrayList<>();

    public static synchronized ExperimentService getInstance() {
        if (instance == null) {
            instance = new ExperimentService();
        }
        return instance;
    }

    /**
     * Lets Leanplum follow the activities from the start of the application.
     */
    public void onApplicationCreate(Application application) {
        this.application = application;
        Leanplum.setApplicationContext(application);
        LeanplumActivityHelper.enableLifecycleCallbacks(application);
    }

    /**
     * variableDefinitions holds pairs of a name and its default value, and may be null. Leanplum is
     * started once; later calls are ignored. The GCM sender id is not used by Leanplum's core.
     */
    public void init(String appId, String devKey, String prodKey, String gcmSenderId, boolean isProd,
                     String... variableDefinitions) {
        if (isInitialized) {
            return;
        }
        if (isProd) {
            Leanplum.setAppIdForProductionMode(appId, prodKey);
        } else {
            Leanplum.setAppIdForDevelopmentMode(appId, devKey);
        }
        if (variableDefinitions != null) {
            for (int i = 0; i + 1 < variableDefinitions.length; i += 2) {
                variables.put(variableDefinitions[i], Var.define(variableDefinitions[i], variableDefinitions[i + 1]));
            }
        }
        Leanplum.addVariablesChangedHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                notifyListeners(experimentValuesListeners);
            }
        });
        Leanplum.addVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                notifyListeners(contentDownloadedListeners);
            }
        });
        Map<String, Object> attributes = new HashMap<>();
        if (titanDeviceToken != null) {
            attributes.put(TITAN_DEVICE_TOKEN_ATTRIBUTE, titanDeviceToken);
        }
        // Leanplum's own lifecycle callbacks came after the activity in front resumed, so it is
        // handed that activity; without one Leanplum takes the start for one in the background.
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        Leanplum.start(currentActivity != null ? currentActivity : application, attributes);
        isInitialized = true;
    }

    public void setLaunchActivity(Activity activity) {
        LeanplumActivityHelper.setCurrentActivity(activity);
    }

    public void forceContentUpdate() {
        Leanplum.forceContentUpdate();
    }

    /**
     * Before init the token is kept and goes with the start request.
     */
    public void setTitanDeviceToken(String titanDeviceToken) {
        this.titanDeviceToken = titanDeviceToken;
        if (isInitialized) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put(TITAN_DEVICE_TOKEN_ATTRIBUTE, titanDeviceToken);
            Leanplum.setUserAttributes(attributes);
        }
    }

    public void addExperimentValuesListener(CyderoPlatform.ExperimentValuesListener listener) {
        experimentValuesListeners.add(listener);
    }

    public void removeExperimentValuesListener(CyderoPlatform.ExperimentValuesListener listener) {
        experimentValuesListeners.remove(listener);
    }

    public void addContentDownloadedListener(CyderoPlatform.ExperimentValuesListener listener) {
        contentDownloadedListeners.add(listener);
    }

    public void removeContentDownloadedListener(CyderoPlatform.ExperimentValuesListener listener) {
        contentDownloadedListeners.remove(listener);
    }

    /**
     * The variable's current value, or null for a name that was not defined.
     */
    @Nullable
    public String getValueForExperimentVariable(String name) {
        Var<String> variable = variables.get(name);
        if (variable == null) {
            Log.d(TAG, "Unknown experiment variable: " + name);
            return null;
        }
        return variable.value();
    }

    private static void notifyListeners(List<CyderoPlatform.ExperimentValuesListener> listeners) {
        // A copy, so a listener may remove itself while being told.
        for (CyderoPlatform.ExperimentValuesListener listener : new ArrayList<>(listeners)) {
            listener.onExperimentValuesUpdated();
        }
    }
}
