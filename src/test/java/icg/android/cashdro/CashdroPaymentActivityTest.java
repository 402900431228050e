package icg.android.cashdro;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.testing.Cloud;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;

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
 * A payment asked of the cash machine; with the machine switched off the payment comes back cancelled;
 * a machine on line reads the amount asked and, once the cash is in, the payment comes back paid; the change
 * the machine gives back shows as an amount given.
 */
@RunWith(RobolectricTestRunner.class)
public class CashdroPaymentActivityTest {

    @Test
    public void paymentOnAMachineThatDoesNotAnswerIsCancelled() throws Exception {
        // the terminal's machine is on this host, where nothing listens
        CashdroPaymentActivity activity = open("localhost:1");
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
        CashdroPaymentActivity activity = open("localhost:1");
        // the machine took 5.00 for the 3.00 to pay and gives 2.00 back; its manager reports what went out negated
        activity.onPaymentCurrentState(ECashdroOperationState.EXECUTING, new BigDecimal("3"), new BigDecimal("5"),
                new BigDecimal("-2"), null, null, true, false);
        Terminal.idle();
        assertTrue(Screens.showsText(activity, "Change: 2.00"));
    }

    @Test
    public void machineReadsTheAmountAndThePaymentComesBackPaid() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer machine = Cloud.startSecure((path, query) -> {
            Map<String, String> call = Cloud.form(query);
            asked.add(call.get("operation") + (call.containsKey("parameters") ? " " + call.get("parameters") : ""));
            switch (call.get("operation")) {
                case "startOperation": return "{\"code\":1,\"data\":\"77\"}".getBytes();
                case "askOperation": return ("{\"code\":1,\"data\":\"{\\\"operation\\\":{\\\"operationid\\\":\\\"77\\\",\\\"type\\\":\\\"4\\\","
                        + "\\\"state\\\":\\\"F\\\",\\\"total\\\":\\\"300\\\",\\\"totalin\\\":\\\"300\\\",\\\"totalout\\\":\\\"0\\\"}}\"}").getBytes();
                default: return "{\"code\":1}".getBytes();
            }
        });
        try {
            CashdroPaymentActivity activity = open("localhost:" + machine.getAddress().getPort());
            for (int i = 0; i < 40 && !activity.isFinishing(); i++) Terminal.idle();

            assertTrue(asked.toString(), asked.contains("startOperation {\"amount\":\"300\"}"));
            assertTrue(Shown.message(activity.findViewById(R.id.messageBox)), activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            CashdroPaymentResponse response = (CashdroPaymentResponse) shadowOf(activity).getResultIntent().getSerializableExtra("response");
            assertEquals(0, BigDecimal.ZERO.compareTo(response.getAmountPendingToPay()));
        } finally {
            machine.stop(0);
        }
    }

    @Test
    public void changeGivenBackIsNotCountedAsPaid() throws Exception {
        HttpServer machine = Cloud.startSecure((path, query) -> {
            switch (Cloud.form(query).get("operation")) {
                case "startOperation": return "{\"code\":1,\"data\":\"77\"}".getBytes();
                // 5.00 taken in for the 3.00 asked and 2.00 given back, which the machine gives as negative
                case "askOperation": return ("{\"code\":1,\"data\":\"{\\\"operation\\\":{\\\"operationid\\\":\\\"77\\\",\\\"type\\\":\\\"4\\\","
                        + "\\\"state\\\":\\\"F\\\",\\\"total\\\":\\\"300\\\",\\\"totalin\\\":\\\"500\\\",\\\"totalout\\\":\\\"-200\\\"}}\"}").getBytes();
                default: return "{\"code\":1}".getBytes();
            }
        });
        try {
            CashdroPaymentActivity activity = open("localhost:" + machine.getAddress().getPort());
            for (int i = 0; i < 40 && !activity.isFinishing(); i++) Terminal.idle();

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            CashdroPaymentResponse response = (CashdroPaymentResponse) shadowOf(activity).getResultIntent().getSerializableExtra("response");
            // the sale screens count the amount taken in plus the change as paid
            CashdroPaymentSummary paid = response.getPaymentSummaryList().get(0);
            assertEquals(0, new BigDecimal("3").compareTo(paid.getAmount().add(paid.getChange())));
            assertEquals(0, BigDecimal.ZERO.compareTo(response.getAmountPendingToPay()));
        } finally {
            machine.stop(0);
        }
    }

    /** A payment of 3.00 asked of the terminal's cash machine at that address, as the totalization screen starts it. */
    private static CashdroPaymentActivity open(String machineAddress) throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the shop has the cash machine module (9)
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 9) || '1' || substr(Modules, 11)");
        Terminal.insert("Device", "DeviceId", 5, "DeviceType", 10, "Name", "CashDro", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1001, "StringValue", machineAddress);
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1002, "StringValue", "admin");
        Terminal.insert("DeviceConfiguration", "DeviceId", 5, "ConfigurationId", 1003, "StringValue", "admin");
        configuration.load();
        configuration.loadPosDevices();   // as the start loads the terminal's devices
        Sales.session();
        Document sale = Sales.newSale(2);

        // for the cash machine's payment line
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashdroPaymentActivity.class);
        intent.putExtra("amountToPay", 3.0);
        intent.putExtra("allowContinue", true);
        intent.putExtra("deviceId", 5);
        intent.putExtra("documentId", sale.getHeader().getDocumentId().toString());
        return Terminal.start(CashdroPaymentActivity.class, intent).get();
    }
}
