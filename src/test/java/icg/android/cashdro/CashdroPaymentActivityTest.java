package icg.android.cashdro;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B18: a payment asked of the cash machine; with the machine switched off the payment comes back cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CashdroPaymentActivityTest {

    @Test
    public void paymentOnAMachineThatDoesNotAnswerIsCancelled() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the shop has the cash machine module (9), and the terminal's machine is on this host, where nothing listens
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 9) || '1' || substr(Modules, 11)");
        Terminal.insert("Device", "DeviceId", 5, "DeviceType", 10, "Name", "CashDro", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1001, "StringValue", "localhost:1");
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1002, "StringValue", "admin");
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1003, "StringValue", "admin");
        configuration.load();
        configuration.loadPosDevices();   // as the start loads the terminal's devices
        Sales.session();
        Document sale = Sales.newSale(2);

        // as the totalization screen starts it for the cash machine's payment line
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashdroPaymentActivity.class);
        intent.putExtra("amountToPay", 3.0);
        intent.putExtra("allowContinue", true);
        intent.putExtra("deviceId", 5);
        intent.putExtra("documentId", sale.getHeader().getDocumentId().toString());
        CashdroPaymentActivity activity = Terminal.start(CashdroPaymentActivity.class, intent).get();
        MessageBox messageBox = activity.findViewById(R.id.messageBox);
        String warning = null;
        for (int i = 0; i < 40 && warning == null; i++) {
            Terminal.idle();
            warning = Shown.message(messageBox);
        }
        // the machine's silence is told to the cashier; accepting the warning gives the payment back unpaid
        assertNotNull(warning);
        assertFalse(activity.isFinishing());
        messageBox.sendResult(false, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
