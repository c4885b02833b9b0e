package com.zenlafen.boot.utils;

public class ReflectionUtil {
    /**
     * Calls the public method of that name that takes no arguments.
     */
    public static Object invokeMethod(Object target, String methodName) throws Exception {
        return target.getClass().getMethod(methodName).invoke(target);
    }
}
