/*
 * Checks PaymentGatewayUtils' choice of gateway per payment mean against rows inserted in the test
 * database. The helpers fetch the utils from the application component and rewrite Pos.Modules for
 * the terminal, reloading the configuration each time. The test inserts a card mean, links it and
 * cash to the shop, adds one gateway device whose model no payment mean names, and asks the utils
 * which means may use it, before and after switching the module flag off.
 */
package icg.android.gatewayPayment;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.devices.gateway.PAX;
import icg.gateway.entities.Gateway;
import icg.guice.HiltApplication;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.lang.reflect.Field;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Which payment goes through the card terminal. With the gateway module on and one gateway that no
 * payment mean names, the card payment mean (2) uses it; cash does not; with the module off none does.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentGatewayUtilsTest {

    /**
     * Fetches the utils through the provider the application component keeps in that field.
     */
    static PaymentGatewayUtils utils() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getPaymentGatewayUtilsProvider");
        field.setAccessible(true);
        return (PaymentGatewayUtils) ((Provider<?>) field.get(component)).get();
    }

    static void modules(IConfiguration configuration, boolean gatewayModule) {
        // The REST license code, six zeros, the gateway module flag, then zeros; the flag's
        // position right after the six zeros is what turns the module on or off.
        String modules = LicenseType.getCodeFromLicenseType(LicenseType.REST) + "000000" + (gatewayModule ? "1" : "0") + "000000000000000000000000";
        Terminal.database().execSQL("UPDATE Pos SET Modules = ? WHERE PosId = ?", new Object[]{modules, Terminal.POS});
        // load must follow the update so the configuration sees the new flags.
        configuration.load();
    }

    @Test
    public void cardPaymentGoesThroughTheOneGateway() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("PaymentMean", "PaymentMeanId", 2, "Name", "Card", "IsVisible", 1, "IsCash", 0, "IsCredit", 0);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", 2);
        Terminal.insert("Device", "DeviceId", 3, "DeviceType", 5, "Name", "PAX", "PosId", Terminal.POS);
        Terminal.insert("DeviceConfiguration", "DeviceId", 3, "ConfigurationId", 500, "StringValue", Gateway.PAX.getName());
        modules(configuration, true);
        PaymentGatewayUtils utils = utils();
        // Runs once, after the flag is first switched on; the later switch-off still takes effect
        // without calling it again, as the last asserts show.
        utils.initializeResources();

        assertEquals(1, utils.getPaymentGatewayCount());
        assertTrue(utils.canExecutePaymentGateway(2));
        assertFalse(utils.canExecutePaymentGateway(Terminal.CASH));
        // A payment mean id that does not exist (99) is not routed either.
        assertFalse(utils.canExecutePaymentGateway(99));
        // The card mean maps to the only gateway, whose model is the name stored under setting
        // 500.
        assertEquals(Gateway.PAX.getName(), utils.getEmbeddedPaymentGatewayConfiguration(utils.getPaymentMean(2)).getModel());
        assertNull(utils.getEmbeddedPaymentGatewayConfiguration(utils.getPaymentMean(Terminal.CASH)));
        // Looking the configuration up by its model name and loading its implementation gives the
        // gateway class imported above.
        assertTrue(utils.loadEmbeddedGatewayImplementation(utils.getEmbeddedPaymentGatewayConfiguration(Gateway.PAX.getName())) instanceof PAX);

        modules(configuration, false);
        // With the flag off, the card mean no longer goes through the gateway, though the device
        // row is unchanged.
        assertFalse(utils.canExecutePaymentGateway(2));
        assertNull(utils.getEmbeddedPaymentGatewayConfiguration(utils.getPaymentMean(2)));
    }
}
