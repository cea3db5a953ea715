/*
 * Loads a class by name, wrapping ClassNotFoundException in an unchecked RuntimeException that
 * carries the name.
 */
package com.sdk.ad.util2;

public class ClassUtils {
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("getClass exception, className = " + className, e);
        }
    }
}
