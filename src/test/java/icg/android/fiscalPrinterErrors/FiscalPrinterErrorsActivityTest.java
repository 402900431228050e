package icg.android.fiscalPrinterErrors;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C15: the fiscal-printer errors screen opens from the sale screen's menu and closes with no result. */
@RunWith(RobolectricTestRunner.class)
public class FiscalPrinterErrorsActivityTest {

    @Test
    public void opensAndClosesWithNoResult() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        FiscalPrinterErrorsActivity activity = Terminal.start(FiscalPrinterErrorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FiscalPrinterErrorsActivity.class)).get();
        assertTrue(activity.findViewById(icg.android.start.R.id.frame) instanceof FiscalPrinterErrorsFrame);

        activity.onMenuSelected(null, MainMenu.CLOSE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
