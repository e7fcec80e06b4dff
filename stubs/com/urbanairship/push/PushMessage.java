package com.urbanairship.push;

import android.os.Bundle;

/**
 * Stand-in for Urban Airship's push message: the push payload as a bundle.
 */
public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    @Override
    public String toString() {
        return pushBundle.toString();
    }
}
