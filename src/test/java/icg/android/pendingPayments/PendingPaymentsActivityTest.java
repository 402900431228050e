package icg.android.pendingPayments;

import android.content.Intent;

import icg.android.controls.messageBox.MessageBox;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** B20: a customer's debts are asked of the cloud; offline the screen stays open and says why. */
@RunWith(RobolectricTestRunner.class)
public class PendingPaymentsActivityTest {

    @Test
    public void customerDebtsOfflineAreWarned() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "IsDiscontinued", 0);

        // as the sale screen's pending payments option starts it for the sale's customer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingPaymentsActivity.class);
        intent.putExtra("customerId", 7);
        intent.putExtra("customerName", "Beatriz Sanz");
        intent.putExtra("fiscalId", "");
        PendingPaymentsActivity activity = Terminal.start(PendingPaymentsActivity.class, intent).get();
        String warning = null;
        for (int i = 0; i < 40 && warning == null; i++) {
            Terminal.idle();
            warning = Shown.message(Shown.view(activity, MessageBox.class));
        }
        assertNotNull(warning);
        assertFalse(activity.isFinishing());
    }
}
