package icg.android.devices.gateway;

import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A card sale on the PAX terminal reached over TCP. The terminal's library is absent here, so the
 * terminal reports an error: the sale fails with the terminal's message and the sale is still closed
 * in the log the gateway keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PAXTest {

    @Test
    public void saleFailsWithTheTerminalsError() throws Exception {
        File storage = Files.createTempDirectory("pax").toFile();
        List<String> events = new ArrayList<>();
        PAX pax = new PAX();
        pax.setOnElectronicPaymentGatewayListener(new IElectronicPaymentGatewayListener() {
            @Override public void onEventNotified(String message, NotificationType notificationType) {
                if (notificationType == NotificationType.LOG_MESSAGE)
                    events.add(message);
            }
            @Override public void onCardDataReaded(String encryptedTracks, String ksn) { }
            @Override public void onUserResponse(TransactionType transactionType, CallbackResponse response) { }
        });
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.internalStoragePath = storage.getAbsolutePath();
        configuration.pinPadIP = "127.0.0.1";
        configuration.pinPadPort = "10009";
        pax.setConfiguration(configuration);
        assertFalse(pax.isInitialized());
        pax.initialize();
        assertTrue(pax.isInitialized());
        // The terminal's settings are written where the library reads them.
        assertTrue(new String(Files.readAllBytes(new File(storage, "setting.ini").toPath())).contains("10009"));

        TransactionRequest request = new TransactionRequest();
        request.setTransactionType(TransactionType.Sale);
        request.setTenderType(TenderType.CREDIT);
        request.setTotalAmount(3.0);
        try {
            pax.sale(request);
            fail("the terminal approved a sale");
        } catch (ElectronicPaymentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("127.0.0.1"));
        }
        assertEquals(List.of("Starting sale", "Sale finished"), events);
        new File(storage, "setting.ini").delete();
        storage.delete();
    }

    @Test
    public void withoutAStorageFolderTheTerminalStillStarts() throws Exception {
        // no folder for the terminal's settings: the library works on the settings given here
        PAX pax = new PAX();
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.pinPadIP = "127.0.0.1";
        configuration.pinPadPort = "10009";
        pax.setConfiguration(configuration);
        pax.initialize();
        assertTrue(pax.isInitialized());
    }

    @Test
    public void settingsThatCannotBeSavedFailTheStart() throws Exception {
        File storage = Files.createTempDirectory("pax").toFile();
        // as the start builds it: no listener yet; the folder for the terminal's settings is not there
        PAX pax = new PAX();
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.internalStoragePath = new File(storage, "missing").getAbsolutePath();
        configuration.pinPadIP = "127.0.0.1";
        configuration.pinPadPort = "10009";
        pax.setConfiguration(configuration);
        try {
            pax.initialize();
            fail("the terminal started without its settings");
        } catch (ElectronicPaymentException e) {
            assertEquals("Configuration error", e.getMessage());
        }
        assertFalse(pax.isInitialized());
        storage.delete();
    }
}
