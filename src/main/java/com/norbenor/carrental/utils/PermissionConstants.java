/*
 * Re-exports the permission library's camera and storage groups so callers can request each set as
 * a whole.
 */
package com.norbenor.carrental.utils;

import com.yanzhenjie.permission.Permission;

/**
 * 权限常量
 */
public class PermissionConstants {

    /**
     * 一起申请的权限组
     */
    public static class PermissionGroups {
        public static final String[] CAMERA = Permission.Group.CAMERA;
        public static final String[] STORAGE = Permission.Group.STORAGE;
    }
}
