package unnamed;

/**
 * The system's answer to a permission request: each permission with its grant result.
 */
public class PermissionResult {
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResult(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
