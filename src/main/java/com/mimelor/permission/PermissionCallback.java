package com.mimelor.permission;

public interface PermissionCallback {
    /** result: whether every permission asked for is granted. */
    void PermissionResult(boolean result);
}
