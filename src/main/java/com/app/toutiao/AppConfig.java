/*
 * Compile-time build constants: debug switch off, the package name, and the release build type.
 */
package com.app.toutiao;

public final class AppConfig {

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * App的包名
     */
    public static final String PACKAGE_NAME = "com.app.toutiao";

    public static final String BUILD_TYPE = "release";

}
