/*
 * Walks a card payment through GatewayPaymentActivity with an embedded gateway whose log-in fails.
 * The test turns on a module flag in Pos.Modules, adds a card-terminal device and its settings,
 * reloads the configuration, and repeats the start's gateway loading so ElectronicPaymentProvider
 * holds an instance under the gateway's name. The activity is started with the extras the
 * totalization screen sends. The test accepts the amount and then the tip through the menu, idling
 * between steps until the controller's state changes, and expects the screen to finish with
 * RESULT_CANCELED.
 */
package icg.android.gatewayPayment;

import android.app.Activity;
import android.content.Intent;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.gateway.PaymentState;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.HiltApplication;
import icg.testing.Sales;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card payment on the embedded acquirer terminal goes through its steps (amount, tip, payment); with the
 * acquirer out of reach and no PIN pad the payment comes back to the totalization unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentActivityTest {

    @Test
    public void cardPaymentWithoutAcquirerComesBackUnpaid() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        // the shop has the payment gateway module (7); the terminal's card terminal is the embedded acquirer's
        Terminal.database().execSQL("UPDATE Pos SET Modules = substr(Modules, 1, 7) || '1' || substr(Modules, 9)");
        Terminal.insert("Device", "DeviceId", 6, "DeviceType", 5, "Name", "Card terminal", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 6, "ConfigurationId", 500, "StringValue", "Servired");
        Terminal.insert("DeviceConfiguration", "DeviceId", 6, "ConfigurationId", 501, "IntValue", 1);
        // Both reloads follow the inserts, so the configuration sees the new Modules value and the
        // new device.
        configuration.load();
        configuration.loadPosDevices();
        // as the start loads the embedded gateways (their log-in with the acquirer fails here)
        PaymentGatewayUtils utils = paymentGatewayUtils();
        // Must run after the reloads, since the embedded gateway configurations are listed from it
        // right after.
        utils.initializeResources();
        // A plain activity, set up only to serve as the context the gateways are instantiated
        // with.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        for (GatewayDevice device : utils.getAllEmbeddedPaymentGatewayConfigurations()) {
            try {
                // Exceptions are swallowed; the assert below checks that an instance was still
                // registered under the gateway's name.
                ElectronicPaymentProvider.instantiateElectronicPayment(device, start, utils.loadEmbeddedGatewayImplementation(device));
            } catch (Exception loginRefused) {
                // the start reports it and goes on
            }
        }
        assertNotNull(ElectronicPaymentProvider.getElectronicPayment("Servired"));
        Sales.session();
        Document sale = Sales.newSale(2);

        // as the totalization screen starts it for the card payment line
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayPaymentActivity.class);
        // Must equal the name the provider registered, which is the StringValue of setting 500.
        intent.putExtra("paymentGateway", "Servired");
        intent.putExtra("transactionType", TransactionType.Sale);
        // Total and net are equal because the tip is zero.
        intent.putExtra("totalDocumentAmount", 3.0);
        intent.putExtra("netAmount", 3.0);
        intent.putExtra("tipAmount", 0.0);
        intent.putExtra("paymentMeanId", 2);
        intent.putExtra("documentId", sale.getHeader().getDocumentId().toString());
        intent.putExtra("lineNumber", 1);
        intent.putExtra("ePaymentNumber", 1);
        intent.putExtra("currencyId", Terminal.CURRENCY);
        intent.putExtra("isPartialPaymentForbidden", false);
        intent.putExtra("currencyISO", "EUR");
        GatewayPaymentActivity activity = Terminal.start(GatewayPaymentActivity.class, intent).get();

        assertEquals(PaymentState.EDIT_AMOUNT, activity.controller.getPaymentState());
        activity.onMenuSelected(null, 601);   // the amount is accepted
        // Bounded waits: up to 10 idle rounds for the state to move, then up to 40 for the
        // activity to finish, so a stall fails the assertions instead of hanging the run.
        for (int i = 0; i < 10 && activity.controller.getPaymentState() == PaymentState.EDIT_AMOUNT; i++)
            Terminal.idle();
        assertEquals(PaymentState.PREPAYMENT_TIP, activity.controller.getPaymentState());
        activity.onMenuSelected(null, 601);   // no tip
        for (int i = 0; i < 40 && !activity.isFinishing(); i++)
            Terminal.idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Fetches the utils through the provider the application component keeps in that field.
     */
    private static PaymentGatewayUtils paymentGatewayUtils() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getPaymentGatewayUtilsProvider");
        field.setAccessible(true);
        return (PaymentGatewayUtils) ((Provider<?>) field.get(component)).get();
    }
}
