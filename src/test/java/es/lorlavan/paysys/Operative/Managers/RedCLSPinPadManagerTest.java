/*
 * Exercises the PIN pad manager and its connection classes with no real device: initialisation
 * without a merchant code or with nothing plugged in, a Bluetooth search that ends empty, a socket
 * pad that hangs up, and a USB pad whose bulk transfers are replaced by a queue of byte chunks.
 * frame builds messages in the pad's wire format, so that reading, the CRC check and header
 * stripping can be checked against known input. The USB connection is a static field, so the
 * @After method clears it between tests. The asynchronous tests make AsyncTask bodies run on the
 * calling thread.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Parcel;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadUsb;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadWifi;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The acquirer's PIN pad manager, with no PIN pad plugged in, and the framing of the messages it exchanges. */
@RunWith(RobolectricTestRunner.class)
public class RedCLSPinPadManagerTest {

    /** The payment screen's side of the manager. */
    static class Screen implements RedCLSPinPadInterface {

        /**
         * Every callback is a no-op or an empty answer; subclasses override only what a test
         * counts.
         */
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void conexionPinPadRealizada() { }
        @Override public void pinPadNoEncontrado() { }
        @Override public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dataDCC) { return ""; }
        @Override public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) { return ""; }
    }

    /**
     * Only the merchant code and terminal number vary; the null merchant code is what leads to the
     * not-initialised answer below.
     */
    static RedCLSTerminalData terminal(String fuc, String number) {
        return new RedCLSTerminalData(fuc, "43", "Madrid", "key", 978, "PC", "USB", "0001", null, "1", number,
                "maker", "Test shop", 1, "", "", "EUR", "", "", null, "");
    }

    @Test
    public void initialisingWithoutMerchantCodeAnswersNotInitialised() {
        // Configuration type 1 is the same value that usbPinPad pairs with the USB connection.
        RedCLSPinPadManager manager = new RedCLSPinPadManager(new Screen(), new RedCLSConfigurationPinPadData(1), terminal(null, "1"));
        RedCLSInitPinPadResponse response = manager.inicializarPinPad();
        assertEquals(RedCLSErrorCodes.ERROR_NO_INICIALIZADO, response.getStatus());
    }

    @Test
    public void initialisingWithNoPinPadPluggedInFails() {
        RedCLSPinPadManager manager = new RedCLSPinPadManager(new Screen(), new RedCLSConfigurationPinPadData(1), terminal("999008881", "1"));
        // With a merchant code but nothing plugged in, the error is a communication one and the
        // manager is left unconnected.
        RedCLSInitPinPadResponse response = manager.inicializarPinPad("hiopos");
        assertEquals(RedCLSErrorCodes.ERROR_COMUNICACION_PINPAD, response.getStatus());
        assertFalse(manager.isPinPadConnected());
    }

    /** The payment screen, counting the times it is told the PIN pad is not there. */
    static class Waiting extends Screen {
        /**
         * volatile because callbacks on other threads raise the count while notFoundAfter polls
         * it.
         */
        volatile int notFound;

        @Override public void pinPadNoEncontrado() { notFound++; }

        /** Waits up to five seconds for the count to reach the given number. */
        int notFoundAfter(int expected) throws InterruptedException {
            // Fifty rounds of 100 ms give the five-second bound. Each round first runs pending
            // main-looper tasks so posted callbacks can reach pinPadNoEncontrado. On timeout it
            // returns whatever count was reached, so the caller's assertion shows the real value.
            for (int i = 0; i < 50 && notFound < expected; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            return notFound;
        }
    }

    @Test
    public void aBluetoothPinPadNotFoundIsReportedAndSoughtAgain() throws Exception {
        // Runs AsyncTask bodies inline, so the connect work is done before the discovery broadcast
        // is sent.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Waiting screen = new Waiting();
        // Type 0 with a device name is the configuration used for the Bluetooth search.
        RedCLSPinPadManager manager = new RedCLSPinPadManager(screen, new RedCLSConfigurationPinPadData(0, "PinPad"), terminal("999008881", "1"));
        // Two rounds check that the manager searches again after a failure: the count must be 1
        // after the first round and 2 after the second.
        for (int attempt = 1; attempt <= 2; attempt++) {
            manager.connectWithPinPad();
            ShadowLooper.idleMainLooper();
            // the PIN pad is not paired, and the search ends without finding it
            screen.getContext().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            assertEquals(attempt, screen.notFoundAfter(attempt));
        }
    }

    @Test
    public void aNetworkPinPadThatHangsUpIsReportedLost() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 picks a free loopback port, and a backlog of 1 is enough for the single
        // connection.
        try (ServerSocket pinPad = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Waiting screen = new Waiting();
            RedCLSConfigurationPinPadData configuration = new RedCLSConfigurationPinPadData(2);
            configuration.setAddrDestination("127.0.0.1");
            configuration.setDestPort(pinPad.getLocalPort());
            RedCLSConnectionPinPadWifi connection = new RedCLSConnectionPinPadWifi(screen, configuration);
            connection.connectWithDevice();
            // Accepted after connectWithDevice, so the link exists before the read starts.
            Socket link = pinPad.accept();
            // Closes the server side after 300 ms, so the read below is already blocked when the
            // pad hangs up.
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                    link.close();
                } catch (Exception ignored) {
                }
            }).start();
            try {
                // When the stream closes, the read ends in TimeoutException instead of returning
                // data.
                connection.readStreamTimeOut();
                fail("a message was read");
            } catch (TimeoutException expected) {
                // the wait ends when the PIN pad hangs up
            }
            // The hang-up is reported once through pinPadNoEncontrado.
            assertEquals(1, screen.notFoundAfter(1));
            connection.closeConnection();
        }
    }

    /** A frame as the PIN pad sends it: DLE STX, the message, DLE ETX and the CRC-16 of message and trailer. */
    static byte[] frame(String message) {
        // The CRC covers the message and the DLE ETX trailer but not the DLE STX header, and its
        // two bytes follow high byte first. For "9999" that gives 2 header, 4 message, 2 trailer
        // and 2 CRC bytes, 10 in all.
        String body = message + RedCLSPupUtils.DlEx();
        int crc = RedCLSPupUtils.CRC16Telecarga(body.toCharArray());
        String framed = RedCLSPupUtils.DlSx() + body + (char) ((crc >> 8) & 0xFF) + (char) (crc & 0xFF);
        // ISO-8859-1 turns each char from 0 to 255 into one byte, so CRC bytes above 0x7F keep
        // their value; UTF-8 would make each of them two bytes.
        return framed.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A USB PIN pad whose transfers bring the given bytes in turn, an empty one nothing in time. */
    static RedCLSConnectionPinPad usbPinPad(byte[]... transfers) {
        // Each bulkTransfer call takes the next chunk in order.
        Queue<byte[]> queue = new ArrayDeque<>(Arrays.asList(transfers));
        RedCLSConnectionPinPad usb = new RedCLSConnectionPinPadUsb(new Screen(), new RedCLSConfigurationPinPadData(1));
        // A shadow-made UsbDevice fills the private device field, so the read path finds a device.
        ReflectionHelpers.setField(usb, "device", Shadow.newInstanceOf(UsbDevice.class));
        // Replaces the static connection that USB connections share; unplugTheUsbPinPad resets it
        // after each test.
        RedCLSConnectionPinPadUsb.connection = new UsbDeviceConnection(null) {
            @Override
            public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
                // Queue.remove throws once the chunks run out, so each test supplies a chunk for
                // every transfer its reads make.
                byte[] transfer = queue.remove();
                System.arraycopy(transfer, 0, buffer, 0, transfer.length);
                // An empty chunk returns -1, which the read treats as nothing arriving in time.
                return transfer.length > 0 ? transfer.length : -1;
            }
        };
        return usb;
    }

    @After
    public void unplugTheUsbPinPad() {
        RedCLSConnectionPinPadUsb.connection = null;
    }

    @Test
    public void aUsbPinPadsAnswerSplitInItsTrailerIsReadWholeAndItsSilenceEndsInATimeout() throws Exception {
        byte[] answer = frame("9999");
        // Index of the trailer's DLE: for "9999" it is 2 + 4 = 6, after the two header bytes and
        // the four digits.
        int trailer = RedCLSPupUtils.posicionCaracteresFinDeBloque(answer);
        // the answer up to the DLE of its trailer, the ETX, the CRC, then nothing in time
        RedCLSConnectionPinPad usb = usbPinPad(Arrays.copyOf(answer, trailer + 1), new byte[]{answer[trailer + 1]},
                Arrays.copyOfRange(answer, trailer + 2, answer.length), new byte[0]);
        // The chunks are 7 bytes up to the DLE, 1 byte for the ETX, then the 2 CRC bytes, and they
        // must come back joined into the 10-byte frame. So the read goes on past a split trailer
        // and waits for the CRC.
        assertArrayEquals(answer, usb.readStreamTimeOut());
        // The second read meets the empty chunk and ends in TimeoutException.
        assertThrows(TimeoutException.class, usb::readStreamTimeOut);
    }

    @Test
    public void aUsbPinPadsAnswerKeepsItsCrcBytesAboveAscii() throws Exception {
        // A single transfer carries the whole frame, so only the handling of the high CRC bytes is
        // at stake.
        byte[] answer = frame("9999000");
        // its CRC is F2 E4
        assertArrayEquals(answer, usbPinPad(answer).readStreamTimeOut());
    }

    @Test
    public void answersOfThePinPadAreCheckedBeforeTheyAreRead() throws Exception {
        RedCLSConfigurationPinPadData configuration = new RedCLSConfigurationPinPadData(1);
        byte[] good = frame("9999000");
        int trailer = RedCLSPupUtils.posicionCaracteresFinDeBloque(good);
        // Two header bytes and seven message characters put the trailer's DLE at index 9; the CRC
        // check is given 11, the count of bytes through the ETX.
        assertEquals(2 + 7, trailer);
        assertTrue(RedCLSPupUtils.isCrcValid(good, trailer + 2));
        assertEquals("9999000", RedCLSPupUtils.recuperaMsgSinCabeceras(good));
        // The message id is the first four characters of the message.
        assertEquals("9999", RedCLSPupUtils.recuperaStringIdMsg(good));
        // a message of a type the manager does not read gives nothing
        assertEquals("", RedCLSPupProcessingManager.responseProcess(configuration, good));

        byte[] corrupted = good.clone();
        // Index 4 is the third message digit; changing it leaves the CRC unmatched.
        corrupted[4] = '8';
        assertFramingError(configuration, corrupted);
        byte[] headless = good.clone();
        // Index 1 is the header's STX; writing 0x03 there breaks the header while the CRC bytes
        // stay as they were.
        headless[1] = 0x03;
        assertFramingError(configuration, headless);
        // Cut just before the trailer, so the frame has neither its end marker nor its CRC.
        byte[] unfinished = java.util.Arrays.copyOf(good, trailer);
        assertFramingError(configuration, unfinished);
    }

    /**
     * Each malformed frame must raise RedCLSProcesoErroneoException with code 1011 rather than
     * yield a string.
     */
    private static void assertFramingError(RedCLSConfigurationPinPadData configuration, byte[] frame) {
        try {
            RedCLSPupProcessingManager.responseProcess(configuration, frame);
            fail("frame accepted");
        } catch (RedCLSProcesoErroneoException e) {
            assertEquals(1011, e.getErrorCode());
        }
    }

    @Test
    public void aTransactionPassedOnInAParcelKeepsItsAlipayEmvAndPrivateCardData() {
        // Fields of several groups are set so that the parcel round trip covers each of them.
        RedCLSTransactionData sent = new RedCLSTransactionData(12.5, "RTS1", "0001");
        sent.setAlipayOperation("TRUE");
        sent.setResponseCodeAlipay("00");
        sent.setResponseDescriptionAlipay("Approved");
        sent.setAlipayTransId("2024050222001");
        sent.setAlipayPartnerTransId("P0001");
        sent.setEmvData("9F2608A1B2C3D4E5F60708");
        sent.setPista1("B4000000000000002^TEST/CARD^2512");
        sent.setPista2("4000000000000002=2512");
        sent.setTarjetaPrivada(true);
        sent.setTipoTarjetaPrivada("FIDELIDAD");
        sent.setResponseCodeOff(-2);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        RedCLSTransactionData received = RedCLSTransactionData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(received.isAlipayOperation());
        assertEquals("00", received.getResponseCodeAlipay());
        assertEquals("Approved", received.getResponseDescriptionAlipay());
        assertEquals("2024050222001", received.getAlipayTransId());
        assertEquals("P0001", received.getAlipayPartnerTransId());
        assertEquals("9F2608A1B2C3D4E5F60708", received.getEMVData());
        assertEquals("B4000000000000002^TEST/CARD^2512", received.getPista1());
        assertEquals("4000000000000002=2512", received.getPista2());
        assertTrue(received.isTarjetaPrivada());
        assertEquals("FIDELIDAD", received.getTipoTarjetaPrivada());
        // A negative response code comes back unchanged.
        assertEquals(-2, received.getResponseCodeOff());
    }
}
