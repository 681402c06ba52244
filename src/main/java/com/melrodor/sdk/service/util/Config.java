/*
 * Global mutable flag, false until some code assigns it at runtime.
 */
package com.melrodor.sdk.service.util;

public class Config {
    public static boolean DEBUG = false;
}
