package icg.android.paymentMean;

import android.content.Intent;
import android.view.View;

import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A new payment mean needs a name, and a credit one cannot give change; cash cannot be deleted; a new
 * one never saved is dropped on delete and the screen closes. The form opens with its name field shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMeanActivityTest {

    @Test
    public void savesOnlyAValidPaymentMean() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentMeanActivity.class);
        intent.putExtra("isConfiguration", true);
        PaymentMeanActivity activity = Terminal.start(PaymentMeanActivity.class, intent).get();
        assertTrue(activity.paymentMeanEditor.getCurrentPaymentMean().isNew());
        // the form shows its name field below the menu, and no keyboard until a number is asked for
        View name = activity.findViewById(R.id.combo_name_payment_mean);
        assertTrue(name.isShown() && name.getTop() >= activity.findViewById(R.id.mainMenuPaymentMean).getBottom());
        assertFalse(activity.findViewById(R.id.numericKeyboard).isShown());

        activity.onMenuSelected(null, 2);
        Terminal.idle();
        assertShown(activity, "MustEnterName");

        activity.paymentMeanEditor.setName("Voucher");
        activity.paymentMeanEditor.setIsCredit(true);
        activity.paymentMeanEditor.setSupportChange(true);
        activity.onMenuSelected(null, 2);
        Terminal.idle();
        assertShown(activity, "PaymentMeanNotAllowsOverpayment");

        activity.paymentMeanEditor.getCurrentPaymentMean().paymentMeanId = Terminal.CASH;
        activity.onMenuSelected(null, 7);
        assertShown(activity, "CannotDeletePaymentMean");
        assertFalse(activity.isFinishing());

        activity.paymentMeanEditor.getCurrentPaymentMean().paymentMeanId = 0;
        activity.onMenuSelected(null, 7);
        Terminal.idle();
        assertTrue(activity.isFinishing());
    }

    private static void assertShown(PaymentMeanActivity activity, String key) throws Exception {
        String shown = Screens.shownMessage(activity);
        assertTrue(shown, shown != null && shown.contains(MsgCloud.getMessage(key)));
    }
}
