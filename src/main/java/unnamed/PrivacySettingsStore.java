/*
 * Reads and writes the privacy section's persistent settings (saved pattern, stored answer,
 * first-open flag and lock flag) through the application context, using one shared instance.
 */
package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.sp.LogicPreferences;
import com.selvivo.browser.sp.UserStatePreferences;

public class PrivacySettingsStore {

    private static volatile PrivacySettingsStore instance;

    private PrivacySettingsStore() {
    }

    public static PrivacySettingsStore getInstance() {
        if (instance == null) {
            synchronized (PrivacySettingsStore.class) {
                instance = new PrivacySettingsStore();
            }
        }

        return instance;
    }

    public void resetPrivacySettings() {
        // Reset clears the saved pattern and the answer and marks the section as opened for the
        // first time again.
        UserStatePreferences.getInstance(SuperBrowserApplication.mContext).setSavedPattern("");
        LogicPreferences.putBoolean(SuperBrowserApplication.mContext, "sp_key_is_first_open_privacy", true);
        LogicPreferences.putString(SuperBrowserApplication.mContext, "sp_key_saved_privacy_answer", "");
    }

    public void savePrivacyAnswer(String encryptStr) {
        // Only the encrypted form is stored, so getPrivacyAnswer returns that form rather than the
        // plain text.
        LogicPreferences.putString(SuperBrowserApplication.mContext, "sp_key_saved_privacy_answer", PatternEncryptor.encrypt(encryptStr));
    }

    public String getPrivacyAnswer() {
        // Returns an empty string when nothing has been saved or after a reset.
        return LogicPreferences.getString(SuperBrowserApplication.mContext, "sp_key_saved_privacy_answer", "");
    }

    public void setFirstOpen(boolean flag) {
        LogicPreferences.putBoolean(SuperBrowserApplication.mContext, "sp_key_is_first_open_privacy", flag);
    }

    public boolean isFirstOpen() {
        // Defaults to true, so a fresh install counts as a first open.
        return LogicPreferences.getBoolean(SuperBrowserApplication.mContext, "sp_key_is_first_open_privacy", true);
    }

    public void setShouldLock(boolean flag) {
        LogicPreferences.putBoolean(SuperBrowserApplication.mContext, "sp_key_should_lock_state", flag);
    }

    public boolean isLockRequired() {
        // With no stored value, locking is required.
        return LogicPreferences.getBoolean(SuperBrowserApplication.mContext, "sp_key_should_lock_state", true);
    }

}
