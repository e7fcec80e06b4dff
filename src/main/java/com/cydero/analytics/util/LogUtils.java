/*
 * Sends log output through one static Logger that starts as Logger.NONE. Every logging method
 * compares against NONE first, so nothing is written until setLogger installs another Logger.
 * setLogger maps null back to NONE, which keeps the field non-null for those checks.
 * instantiateLogger builds a Logger from a class name through reflection and its no-argument
 * constructor, and returns null instead of throwing when any step fails.
 */
package com.cydero.analytics.util;

import com.cydero.analytics.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogUtils {
    @NotNull
    private static Logger logger = Logger.NONE;

    public static void setLogger(@Nullable Logger logger) {
        if (logger == null) {
            LogUtils.logger = Logger.NONE;
        } else {
            LogUtils.logger = logger;
        }
    }

    /**
     * Passes msg through unchanged, so a literal % here is safe.
     */
    public static void log(String msg){
        if(logger != Logger.NONE) {
            logger.log(msg);
        }
    }

    /**
     * msg is used as a format string, so a literal % in it must be written %%, and the arguments
     * must match its specifiers or String.format throws.
     */
    public static void log(String msg, Object... objects){
        if(logger != Logger.NONE) {
            logger.log(String.format(msg, objects));
        }
    }

    public static void visibleLog(String msg, Object... objects){
        if(logger != Logger.NONE) {
            logger.visibleLog(String.format(msg, objects));
        }
    }

    public static void logException(Throwable t, String msg, Object... objects){
        if(logger != Logger.NONE) {
            // The formatted message goes out with an ERROR: prefix before the stack trace that
            // logException(t) adds; a null Throwable leaves only this line.
            logger.log(String.format("ERROR: %s", String.format(msg, objects)));
            logException(t);
        }
    }

    /**
     * The stack trace is logged as plain text first, and then the Throwable itself is handed to
     * logger.logException.
     */
    public static void logException(@Nullable Throwable t){
        if(logger != Logger.NONE && t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            logger.log(sw.toString());
            logger.logException(t);
        }
    }

    @Nullable
    public static Logger instantiateLogger(String loggerClassName){
        Logger logger = null;

        try {
            logger = LogUtils.instantiateLoggerOrDie(loggerClassName);
        } catch(Exception e){
            e.printStackTrace();
            logger = null;
        }

        return logger;
    }

    private static Logger instantiateLoggerOrDie(String loggerClassName) {
        Class<Logger> loggerClass = null;
        try {
            // The cast is unchecked, so the Logger type is actually enforced by the assignability
            // test below.
            loggerClass = (Class<Logger>) Class.forName(loggerClassName);
            if(loggerClass == null){
                throw new NullPointerException("Class does not exist " + loggerClassName);
            }
        } catch (Exception e) {
            // Class.forName failures such as an unknown name are rethrown with the original
            // exception kept as the cause.
            throw new RuntimeException("Could not load logger implementation", e);
        }

        // Rejects interfaces and any class that does not implement Logger.
        if(loggerClass.isInterface() || !Logger.class.isAssignableFrom(loggerClass)){
            throw new RuntimeException(loggerClass + " must implement " + Logger.class);
        }

        // Declared constructors include non-public ones; calling one that cannot be accessed fails
        // inside newInstance and is reported below.
        Constructor<?>[] constructors = loggerClass.getDeclaredConstructors();

        Constructor<Logger> emptyConstructor = null;
        // The first zero-parameter constructor found is used.
        for(Constructor<?> con : constructors){
            if(con.getParameterTypes().length == 0){
                emptyConstructor = (Constructor<Logger>) con;
                break;
            }
        }

        if(emptyConstructor == null){
            throw new RuntimeException("Logger must have a non-args constructor");
        }

        Logger newLogger = null;
        try {
            newLogger = emptyConstructor.newInstance();
        } catch(Exception e) {
            // Covers exceptions thrown by the constructor and access errors alike.
            throw new RuntimeException("Can't instantiate logger implementation");
        }


        if(newLogger == null){
            throw new RuntimeException("Unicorns: instantiation didn't fail but logger was null  for " + loggerClassName);
        }


        return  newLogger;
    }
}
