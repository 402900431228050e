package es.lorlavan.paysys.ConnectionPinPad;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;

import java.util.concurrent.TimeoutException;

/**
 * Connection with the PIN pad (bluetooth, USB or network): it connects with the device,
 * sends the PUP messages, whole or in fragments, and reads the answers within the
 * configured time.
 */
public interface RedCLSConnectionPinPad {

    RedCLSConfigurationPinPadData getConfigurationPinPad();

    void connectWithDevice();

    boolean isDeviceConnected();

    boolean isUsbConnected();

    /** Closes the connection: 0 when it was closed, -1 otherwise. */
    int closeConnection();

    /** Drops the answers received and not yet read. */
    void cleanQueue();

    void sendMessage(byte[] message) throws RedCLSProcesoErroneoException;

    /** Sends the message in fragments of the size the PUP headers and CRC leave. */
    void sendMessageFractionated(RedCLSConnectionPinPad connection, String message, int size) throws RedCLSProcesoErroneoException;

    /** The next answer of the PIN pad; TimeoutException when none comes in the configured time. */
    byte[] readStreamTimeOut() throws TimeoutException, RedCLSProcesoErroneoException;
}
