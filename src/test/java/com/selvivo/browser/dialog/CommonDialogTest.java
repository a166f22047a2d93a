package com.selvivo.browser.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonDialog's left, middle and right buttons each call the listener set for them; the middle
 * button shows only once it is made visible.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void eachButtonReachesItsOwnListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity, false);
        dialog.setLeftButton(R.string.cancel, EditDialogTest.recorder(clicks, "left"));
        dialog.setMiddleButton(R.string.common_no, EditDialogTest.recorder(clicks, "middle"));
        dialog.setRightButton(R.string.ok, EditDialogTest.recorder(clicks, "right"));
        View middle = dialog.findViewById(R.id.btn_middle);
        assertEquals(View.GONE, middle.getVisibility());

        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.show();
        dialog.findViewById(R.id.btn_right).performClick();
        dialog.findViewById(R.id.btn_left).performClick();
        middle.performClick();

        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.divider_middle).getVisibility());
        assertEquals("[right, left, middle]", clicks.toString());
    }
}
