/*
 * Reads a text file from the Android app's assets into a single String and returns null if opening
 * or reading fails. Lines are joined without separators, so a file containing "a" and "b" on two
 * lines comes back as "ab".
 */
package com.cydero.analytics.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Slurp {
    /**
     * Only static use is allowed.
     */
    private Slurp() {}

    @Nullable
    public static String slurpAsset(@NotNull Context context, String file) {
        String res = null;
        InputStream in = null;
        InputStreamReader stream = null;

        try {
            in = context.getAssets().open(file);
            stream = new InputStreamReader(in);

            StringBuilder s = new StringBuilder();
            BufferedReader reader = new BufferedReader(stream);

            String line = reader.readLine();

            while(line != null){
                s.append(line);
                line = reader.readLine();
            }

            res = s.toString();
        } catch (IOException e) {
            LogUtils.logException(e, "Failed to retrieve file contents");
            res = null;
        } finally {
            // Both the stream and its reader are closed, and the null-tolerant close handles the
            // case where open threw before either was assigned.
            close(in);
            close(stream);
        }

        return res;
    }

    /**
     * Close failures are swallowed so they cannot replace the result already produced.
     */
    private static void close(@Nullable Closeable closable){
        if(closable != null) {
            try {
                closable.close();
            } catch(IOException ex) {
                // ignored
            }
        }
    }
}
