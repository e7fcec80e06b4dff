package com.urbanairship.util;

import android.net.Uri;

/**
 * Stand-in for Urban Airship's URI helper: a Uri, or a string that parses as one with a scheme;
 * anything else gives null.
 */
public class UriUtils {
    public static Uri parse(Object value) {
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (!(value instanceof String)) {
            return null;
        }
        Uri uri = Uri.parse((String) value);
        return uri.getScheme() != null ? uri : null;
    }
}
