package icg.android.ebtPayment;

import android.app.Activity;
import android.content.Intent;

import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Food stamps need a gateway that takes them; without one the cashier is told and the payment is given back. */
@RunWith(RobolectricTestRunner.class)
public class EBTPaymentActivityTest {

    @Test
    public void foodStampsWithoutAGatewayForThemAreRefused() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Document sale = Sales.savedSale(2);

        // as the totalization screen starts it for a food stamp payment mean (the gateway alias it found)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBTPaymentActivity.class);
        intent.putExtra("documentId", sale.getHeader().getDocumentId().toString());
        intent.putExtra("paymentGateway", "Servired");
        EBTPaymentActivity activity = Terminal.start(EBTPaymentActivity.class, intent).get();

        MessageBox messageBox = activity.findViewById(R.id.messageBox);
        assertEquals(MsgCloud.getMessage("ConfigurationError"), Shown.message(messageBox));
        assertFalse(activity.isFinishing());
        messageBox.sendResult(false, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
