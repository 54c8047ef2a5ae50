/*
 * Maps each constant to its Android manifest permission string; getPermissionName returns it, so
 * CALL_PHONE gives "android.permission.CALL_PHONE".
 */
package com.weldano.tad.sdk;

/**
 * 안드로이드 권한과 매니페스트 이름
 */
public enum Permission {

    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION"),

    ACCESS_LOCATION_EXTRA_COMMANDS("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"),

    WAKE_LOCK("android.permission.WAKE_LOCK"),

    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),

    CALL_PHONE("android.permission.CALL_PHONE"),

    READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),

    ACCESS_WIFI_STATE("android.permission.ACCESS_WIFI_STATE"),

    INTERNET("android.permission.INTERNET"),

    ACCESS_NETWORK_STATE("android.permission.ACCESS_NETWORK_STATE");

    /**
     * Each constant stores the full name passed here; in every constant, the constant name equals
     * the last segment of that name.
     */
    private Permission(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    private String permissionName;
}
