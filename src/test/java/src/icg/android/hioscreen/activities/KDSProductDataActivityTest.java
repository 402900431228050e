/*
 * Starts the product sheet on a terminal configured with a KDS licence, whose stored cloud address
 * nothing here serves. It then finds the MessageDialog fragment the screen shows and clicks the
 * first clickable view in that dialog's window. Last, it checks that the screen finishes with a
 * cancelled result. The clickable helper picks that view by walking the dialog's view tree.
 */
package src.icg.android.hioscreen.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import icg.android.controls.messageDialog.MessageDialog;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technical sheet of a product; offline its data cannot load, a warning says so and its OK closes the sheet. */
@RunWith(RobolectricTestRunner.class)
public class KDSProductDataActivityTest {

    /**
     * Walks depth-first, a parent before its children, in child order. It returns the view itself
     * when it has a click listener, else the first such view found below it, else null. In a
     * dialog with several listeners, whichever comes first in that order wins.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void offlineSheetWarnsAndCloses() throws Exception {
        Terminal.configured(LicenseType.KDS);
        // The extras name the size that Terminal.configured inserts, so the sheet is asked for a
        // product stored in the local database.
        Intent intent = new Intent().putExtra("productSizeId", Terminal.PRODUCT_SIZE).putExtra("dialogMode", true);
        KDSProductDataActivity activity = Terminal.start(KDSProductDataActivity.class, intent).get();
        // Start already idles once. This extra pass gives the screen's own threads more rounds to
        // post the warning.
        Terminal.idle();

        MessageDialog warning = null;
        // Keeps the last MessageDialog in the manager's list, so if several are present, the
        // checks act on that one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof MessageDialog)
                warning = (MessageDialog) fragment;
        assertNotNull(warning);
        // The dialog draws in its own window rather than the activity's, so the search starts from
        // that window's decor view.
        View ok = clickable(warning.getDialog().getWindow().getDecorView());
        assertNotNull(ok);
        ok.performClick();
        Terminal.idle();
        assertTrue(activity.isFinishing());
        // Note that RESULT_CANCELED is also an activity's default result code when none is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
