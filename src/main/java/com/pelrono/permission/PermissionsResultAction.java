package com.pelrono.permission;

/**
 * Answer of TakePhotoActivity.onPermissionChecker: onGranted when every permission was granted,
 * otherwise onDenied with the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
