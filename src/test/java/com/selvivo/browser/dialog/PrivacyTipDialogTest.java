package com.selvivo.browser.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.feedback.PrivacyActivity;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.sp.DefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy consent shows over the main screen on the first run only: its links open the
 * policy page, and agreeing is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTipDialogTest {

    @Test
    public void consentShowsOnFirstRunUntilAgreed() {
        SuperBrowserActivity first = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyTipDialog && dialog.isShowing());

        TextView links = (TextView) dialog.findViewById(R.id.tv_span);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, DefaultPreferences.getInt(first, "sp_show_privacy_dialog_times", 0));

        Robolectric.buildActivity(SuperBrowserActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
