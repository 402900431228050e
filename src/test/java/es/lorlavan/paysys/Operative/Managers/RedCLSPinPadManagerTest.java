package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J1: the acquirer's PIN pad manager, with no PIN pad plugged in, and the framing of the messages it exchanges. */
@RunWith(RobolectricTestRunner.class)
public class RedCLSPinPadManagerTest {

    /** The payment screen's side of the manager. */
    static class Screen implements RedCLSPinPadInterface {

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void conexionPinPadRealizada() { }
        @Override public void pinPadNoEncontrado() { }
        @Override public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dataDCC) { return ""; }
        @Override public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) { return ""; }
    }

    static RedCLSTerminalData terminal(String fuc, String number) {
        return new RedCLSTerminalData(fuc, "43", "Madrid", "key", 978, "PC", "USB", "0001", null, "1", number,
                "maker", "Test shop", 1, "", "", "EUR", "", "", null, "");
    }

    @Test
    public void initialisingWithoutMerchantCodeAnswersNotInitialised() {
        RedCLSPinPadManager manager = new RedCLSPinPadManager(new Screen(), new RedCLSConfigurationPinPadData(1), terminal(null, "1"));
        RedCLSInitPinPadResponse response = manager.inicializarPinPad();
        assertEquals(RedCLSErrorCodes.ERROR_NO_INICIALIZADO, response.getStatus());
    }

    @Test
    public void initialisingWithNoPinPadPluggedInFails() {
        RedCLSPinPadManager manager = new RedCLSPinPadManager(new Screen(), new RedCLSConfigurationPinPadData(1), terminal("999008881", "1"));
        RedCLSInitPinPadResponse response = manager.inicializarPinPad("hiopos");
        assertEquals(RedCLSErrorCodes.ERROR_COMUNICACION_PINPAD, response.getStatus());
        assertFalse(manager.isPinPadConnected());
    }

    /** A frame as the PIN pad sends it: DLE STX, the message, DLE ETX and the CRC-16 of message and trailer. */
    static byte[] frame(String message) {
        String body = message + RedCLSPupUtils.DlEx();
        int crc = RedCLSPupUtils.CRC16Telecarga(body.toCharArray());
        String framed = RedCLSPupUtils.DlSx() + body + (char) ((crc >> 8) & 0xFF) + (char) (crc & 0xFF);
        return framed.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void answersOfThePinPadAreCheckedBeforeTheyAreRead() throws Exception {
        RedCLSConfigurationPinPadData configuration = new RedCLSConfigurationPinPadData(1);
        byte[] good = frame("9999000");
        int trailer = RedCLSPupUtils.posicionCaracteresFinDeBloque(good);
        assertEquals(2 + 7, trailer);
        assertTrue(RedCLSPupUtils.isCrcValid(good, trailer + 2));
        assertEquals("9999000", RedCLSPupUtils.recuperaMsgSinCabeceras(good));
        assertEquals("9999", RedCLSPupUtils.recuperaStringIdMsg(good));
        // a message of a type the manager does not read gives nothing
        assertEquals("", RedCLSPupProcessingManager.responseProcess(configuration, good));

        byte[] corrupted = good.clone();
        corrupted[4] = '8';
        assertFramingError(configuration, corrupted);
        byte[] headless = good.clone();
        headless[1] = 0x03;
        assertFramingError(configuration, headless);
        byte[] unfinished = java.util.Arrays.copyOf(good, trailer);
        assertFramingError(configuration, unfinished);
    }

    private static void assertFramingError(RedCLSConfigurationPinPadData configuration, byte[] frame) {
        try {
            RedCLSPupProcessingManager.responseProcess(configuration, frame);
            fail("frame accepted");
        } catch (RedCLSProcesoErroneoException e) {
            assertEquals(1011, e.getErrorCode());
        }
    }
}
