/*
 * Forwards each ad analytics event to the Unity game object AdsManager's TrackAd method via
 * UnitySupport.invokeSendMessage.
 */
package com.cydero.unity.ads;

import com.cydero.ads.utils.analytics.AdEvent;
import com.cydero.ads.utils.analytics.AdEventListener;
import com.cydero.unity.UnitySupport;

import java.util.Locale;

public class UnityAdEventListener implements AdEventListener {
    private static final String TAG = UnityAdEventListener.class.getSimpleName();
    private static final String unityManagingGameObjectName = "AdsManager";
    private static final String managingMethodNameTrackAd = "TrackAd";

    @Override
    public void onReceiveEvent(AdEvent event) {
        // Five fields joined by commas, e.g. "type,false,reason,network,adType"; Locale.US keeps
        // formatting device-independent, and a null field prints as "null".
        String param = String.format(Locale.US, "%s,%s,%s,%s,%s", event.eventType, event.isBackfill, event.failureReason, event.network, event.adType);
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameTrackAd, param);
    }
}
