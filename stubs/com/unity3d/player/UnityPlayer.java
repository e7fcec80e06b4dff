package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: each message a script would receive is logged under the
 * tag "Unity" as "gameObject.method(message)".
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
