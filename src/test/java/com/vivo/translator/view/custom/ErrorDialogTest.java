/*
 * Shows the error dialog for one type, checks that its message follows later type changes while it
 * stays on screen, and checks that confirm reads the current type before dismissing.
 */
package com.vivo.translator.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vivo.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    @Test
    public void theTypeChoosesTheMessageAndConfirmReadsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialog dialog = new ErrorDialog(activity);
        // A one-element array lets the lambda write the result. The -1 shows whether confirm never
        // ran.
        int[] confirmed = {-1};
        dialog.getCancelButton().setOnClickListener(v -> dialog.dismiss());
        dialog.getConfirmButton().setOnClickListener(v -> {
            confirmed[0] = dialog.getType();
            dialog.dismiss();
        });
        dialog.showWithType(ErrorDialog.TYPE_PERMISSION);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.screens9_error_permission),
                dialog.getMessageView().getText().toString());
        // The type is changed on a dialog that is already showing, so the message must update in
        // place. Confirm then reports the privacy type, not the permission type passed to
        // showWithType.
        dialog.setType(ErrorDialog.TYPE_PRIVACY);
        assertEquals(activity.getString(R.string.screens9_error_privacy),
                dialog.getMessageView().getText().toString());
        dialog.getConfirmButton().performClick();
        assertEquals(ErrorDialog.TYPE_PRIVACY, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
