package unnamed;

/**
 * The host app's hooks for the update prompts: dialog, notification actions, store and install.
 */
public interface DialogCallback {

    void onPositiveClick();

    void onCancel();

    void onInstall();

    void onOpenStore();

    void onInstallClick();

    void onDownloadClick();

    void onStoreClick();

    void onSilentUpdateFinished();
}
