/*
 * Checks the cash machine screen from two sides. Opened for a device on a terminal without the
 * cash machine module, it names the device, shows the not-configured message, and a back press
 * finishes it with RESULT_OK. Its static getAlertsText turns a warning list into one line per
 * alert, or into the NoAlerts message when the list is empty. The texts helper flattens the view
 * tree so the first test can search what the screen shows.
 */
package icg.android.cashdro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.testing.Terminal;
import icg.tpv.entities.cashdro.CashDroAlert;
import icg.tpv.entities.cashdro.CashDroAlertWarnings;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cash machine screen. A machine the terminal has no cash machine module for is not reached:
 * the screen says it is not configured, and closing it returns to the caller. Alerts read one per line.
 */
@RunWith(RobolectricTestRunner.class)
public class CashdroManagerActivityTest {

    /**
     * Walks the view tree depth first: each TextView gives its text followed by '|', a ViewGroup
     * concatenates what its children give, and any other view adds nothing. A content view holding
     * TextViews "Cash machine" and "Off" returns "Cash machine|Off|".
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void machineWithoutModuleIsNotReached() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Unlike CashdroPaymentActivityTest.open, this test leaves the Pos Modules column
        // untouched, so the device exists without the cash machine module being switched on.
        Terminal.insert("Device", "DeviceId", 4, "DeviceType", 10, "Name", "Cash machine", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 4, "ConfigurationId", 1001, "StringValue", "cashdro.invalid");
        Terminal.insert("DeviceConfiguration", "DeviceId", 4, "ConfigurationId", 1005, "IntValue", Terminal.POS);
        configuration.load();
        CashdroManagerActivity activity = Terminal.start(CashdroManagerActivity.class,
                new Intent().putExtra("deviceId", 4).putExtra("importOperations", false)).get();
        Terminal.idle();
        String shown = texts(activity.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Cash machine"));
        assertTrue(shown, shown.contains(MsgCloud.getMessage("CashdroNotConfigured")));

        // Even though the machine was never reached, leaving the screen reports RESULT_OK to the
        // caller rather than a cancel.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void alertsOnePerLine() throws Exception {
        Terminal.configured(LicenseType.REST);
        CashDroAlertWarnings warnings = new CashDroAlertWarnings();
        warnings.setCurrencyInitials("€");
        CashDroAlert full = new CashDroAlert();
        full.setAlertSource("Coins");
        full.setAlertType("Almost full");
        full.setPieceValue("0.50");
        CashDroAlert door = new CashDroAlert();
        door.setAlertSource("Bills");
        door.setAlertType("Door open");
        warnings.addAlert(full);
        warnings.addAlert(door);
        // Each alert becomes its source, ' - ' and its type. When a piece value is set, it follows
        // in brackets with the currency initials. Lines join with '\n' and nothing trails the last
        // one. An empty list gives the NoAlerts message instead of an empty string.
        assertEquals("Coins - Almost full (0.50 €)\nBills - Door open", CashdroManagerActivity.getAlertsText(warnings));
        assertEquals(MsgCloud.getMessage("NoAlerts"), CashdroManagerActivity.getAlertsText(new CashDroAlertWarnings()));
    }
}
