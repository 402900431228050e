package icg.android.devices.gateway;

import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionType;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.util.TimeZone;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * A sale on the acquirer's PIN pad. Before reaching the PIN pad the gateway logs in to the acquirer;
 * it refuses a terminal whose clock is not in a Spanish time zone, and a configuration without the
 * acquirer's user. The configured environment picks the library's environment.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiredTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String saleError(Servired servired) {
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Sale);
        request.setTotalAmount(3.0);
        try {
            servired.sale(request);
        } catch (ElectronicPaymentException e) {
            return e.getMessage();
        }
        fail("the sale went through");
        return null;
    }

    @Test
    public void loginChecksZoneAndUser() throws Exception {
        Terminal.configured(LicenseType.REST);
        Servired servired = new Servired();
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.environment = 1;
        servired.setConfiguration(configuration);

        assertNotEquals(MsgCloud.getMessage("InvalidTimeZone"), MsgCloud.getMessage("ConfigurationError"));
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        assertEquals(MsgCloud.getMessage("InvalidTimeZone"), saleError(servired));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        assertEquals(MsgCloud.getMessage("ConfigurationError"), saleError(servired));
        TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Canary"));
        assertEquals(MsgCloud.getMessage("ConfigurationError"), saleError(servired));
    }

    @Test
    public void refundWithoutItsSaleLogsInFirst() throws Exception {
        Terminal.configured(LicenseType.REST);
        Servired servired = new Servired();
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.environment = 1;
        configuration.allowNegativeSales = true;
        servired.setConfiguration(configuration);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));

        // the first operation after the start: a refund with no sale to refer to goes to the PIN pad as a
        // negative sale, after the log-in (here refused, as for a sale)
        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Return);
        request.setTotalAmount(-3.0);
        try {
            servired.refund(request);
            fail("the refund went through");
        } catch (ElectronicPaymentException e) {
            assertEquals(MsgCloud.getMessage("ConfigurationError"), e.getMessage());
        }
    }

    @Test
    public void environmentMapsToLibrary() throws Exception {
        Terminal.configured(LicenseType.REST);
        int[][] cases = {{1, 1}, {2, 3}, {3, 0}, {0, 2}, {7, 2}};
        for (int[] c : cases) {
            ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
            configuration.environment = c[0];
            new Servired().setConfiguration(configuration);
            assertEquals("environment " + c[0], c[1], RedCLSConfigurationLibrary.getiEntorno());
        }
    }
}
