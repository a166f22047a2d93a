package com.selvivo.browser.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The JavaScript prompt dialog: its left, middle and right buttons each reach their own listener
 * (the middle one only shows once made visible), and the typed answer is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDialogTest {

    @Test
    public void buttonsReachTheirListenersAndTheAnswerIsReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final EditDialog dialog = new EditDialog(activity, false);
        dialog.setInputText("default");
        dialog.setLeftButton(R.string.common_no, recorder(clicks, "left"));
        dialog.setMiddleButton(R.string.cancel, recorder(clicks, "middle"));
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("right:" + dialog.getInputText());
            }
        });
        View middle = dialog.findViewById(R.id.btn_middle);
        assertEquals(View.GONE, middle.getVisibility());

        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_message_value)).setText("typed");
        dialog.findViewById(R.id.btn_right).performClick();
        dialog.findViewById(R.id.btn_left).performClick();
        middle.performClick();

        assertEquals(View.VISIBLE, middle.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.divider_middle).getVisibility());
        assertEquals("[right:typed, left, middle]", clicks.toString());
    }

    static View.OnClickListener recorder(final List<String> clicks, final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }
}
