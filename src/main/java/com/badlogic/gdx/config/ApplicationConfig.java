/*
 * Holds the application's package name, short name and privacy policy address as constants. It
 * also keeps a version code and name, which start at 100 and "1.0.0" and can be replaced at run
 * time through static setters.
 */
package com.badlogic.gdx.config;

public class ApplicationConfig {

    /**
     * 包名
     */
    public static final String APPLICATION_NAME = "com.example.marble.shoot.blast";
    /**
     * 包名简名
     */
    public static final String APPLICATION_SIMPLE_NAME = "shoot";

    /**
     * 隐私政策URL
     */
    public static final String PRIVACY_POLICY_URL = "https://privacy.example/privacypolicy/privacypolicy.html";

    /**
     * 自定义版本号
     */
    private static int versionCode = 100;
    /**
     * 自定义版本名
     */
    private static String versionName = "1.0.0";

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Every later getVersionCode call returns the new value, because it is held in one shared
     * static field.
     */
    public static void setVersionCode(int versionCode) {
        ApplicationConfig.versionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        ApplicationConfig.versionName = versionName;
    }
}
