package unnamed;

/**
 * The host app's hook called when an update notification has been posted.
 */
public interface NotificationDialogCallback {

    void onNotified();
}
