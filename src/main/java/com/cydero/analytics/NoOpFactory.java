package com.cydero.analytics;

import com.cydero.analytics.util.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class NoOpFactory {
    /**
     * Factory method which creates an object that implements the given interface class, and
     * its methods do nothing in their implementation.
     * PS: The implementation uses {@link java.lang.reflect.Proxy} features and does not instantiate the class
     *
     * @param facadeClass interface class for which we will create an empty implementation
     * @param <T>         facadeClass type
     * @return an implementation of the given interface
     */
    public static <T> T create(Class<T> facadeClass) {
        InvocationHandler handler = new NoOpInvocationHandler();
        // The proxy uses this class's loader, so the interface must be visible from it.
        ClassLoader classLoader = NoOpFactory.class.getClassLoader();
        return (T) Proxy.newProxyInstance(classLoader, new Class<?>[]{facadeClass}, handler);
    }

    private static Object defaultValue(Class<?> clazz) {
        if (clazz == boolean.class || clazz == Boolean.class) {
            return false;
        } else if (clazz == long.class || clazz == Long.class) {
            return 0L;
        } else if (clazz == float.class || clazz == Float.class) {
            return 0f;
        } else if (clazz == double.class || clazz == Double.class) {
            return 0d;
        } else if (clazz == short.class || clazz == Short.class) {
            return (short) 0;
        } else if (clazz == int.class || clazz == Integer.class) {
            return 0;
        } else if (clazz == byte.class || clazz == Byte.class) {
            return (byte) 0;
        } else if (clazz == char.class || clazz == Character.class) {
            return (char) 0;
        }
        // Interface return types get another no-op proxy, so chained calls do not throw
        // NullPointerException; other object types and void return null.
        return clazz.isInterface() ? create(clazz) : null;
    }

    private static class NoOpInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // toString is answered directly with the proxy class name instead of being logged;
            // equals and hashCode fall through and return false and 0.
            if ("toString".equals(method.getName()) && (args == null || args.length == 0)) {
                return proxy.getClass().getSimpleName();
            }
            LogUtils.log("[NO-OP] Ignoring call to method %s with parameters %s dropped. Analytics SDK might not be initialized.",
                    method, Arrays.toString(args));
            // Primitive return types need a non-null value, because a null return would fail when
            // unboxed.
            return defaultValue(method.getReturnType());
        }
    }
}
