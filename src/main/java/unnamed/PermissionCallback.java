package unnamed;

/**
 * Answer of PermissionHelper.requestPermissions: the permission was granted, or the user chose
 * to be asked again.
 */
public interface PermissionCallback {
    void onGranted();

    void onRetry();
}
