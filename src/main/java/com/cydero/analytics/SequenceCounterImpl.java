/*
 * Hands out increasing sequence numbers from one process-wide counter and saves the latest number
 * in a private SharedPreferences file, so numbering continues after a restart. The constructor
 * seeds an AtomicInteger from the stored value, or from 0 if none is stored.
 */
package com.cydero.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounterImpl implements SequenceCounter{

    public static final String TITAN_SEQUENCE_KEY = "titan_sequence";
    private final SharedPreferences prefs;
    private final AtomicInteger atomicInteger;
    private static SequenceCounter instance;

    private SequenceCounterImpl(final Context context){
        prefs = context.getSharedPreferences("titan_counter", Context.MODE_PRIVATE);
        int value = prefs.getInt(TITAN_SEQUENCE_KEY, 0);
        atomicInteger = new AtomicInteger(value);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed to
     * any later call is ignored.
     */
    public static synchronized SequenceCounter getInstance(final Context context){
        if(instance == null){
            instance = new SequenceCounterImpl(context);
        }
        return instance;
    }

    @Override
    public int incrementAndGet(){
        int value = atomicInteger.incrementAndGet();
        // The stored value is written after the increment, so a restart resumes from the last
        // number handed out.
        prefs.edit().putInt(TITAN_SEQUENCE_KEY, value).apply();
        return value;
    }

    @Override
    public int get(){
        return atomicInteger.get();
    }
}
