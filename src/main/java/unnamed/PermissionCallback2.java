package unnamed;

/**
 * Answer of a PermissionRequest2: onResult with every result, then one of onGranted (all
 * granted), onDenied, or onDeniedForever (the system will not ask again; by default reported as
 * onDenied). The denial calls get the refused permissions.
 */
public abstract class PermissionCallback2 {
    public void onResult(PermissionResult result) {
    }

    public abstract void onGranted(String[] permissions);

    public abstract void onDenied(String[] permissions);

    public void onDeniedForever(String[] permissions) {
        onDenied(permissions);
    }
}
