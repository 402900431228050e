package icg.android.cashdro;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.cashdro.ECashdroOperationState;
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

/**
 * B18: a payment asked of the cash machine; with the machine switched off the payment comes back cancelled; the
 * change the machine gives back shows as an amount given.
 */
@RunWith(RobolectricTestRunner.class)
public class CashdroPaymentActivityTest {

    @Test
    public void paymentOnAMachineThatDoesNotAnswerIsCancelled() throws Exception {
        CashdroPaymentActivity activity = startPayment();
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

    @Test
    public void changeShowsAsTheAmountGivenBack() throws Exception {
        CashdroPaymentActivity activity = startPayment();
        // the machine took 5.00 for the 3.00 to pay and gives 2.00 back; its manager reports what went out negated
        activity.onPaymentCurrentState(ECashdroOperationState.EXECUTING, new BigDecimal("3"), new BigDecimal("5"),
                new BigDecimal("-2"), null, null, true, false);
        Terminal.idle();
        assertTrue(Screens.showsText(activity, "Change: 2.00"));
    }

    /** The cash machine's payment of a sale, as the totalization screen starts it, the machine on this host where nothing listens. */
    private static CashdroPaymentActivity startPayment() throws Exception {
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
        return Terminal.start(CashdroPaymentActivity.class, intent).get();
    }
}
