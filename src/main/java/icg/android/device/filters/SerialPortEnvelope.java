package icg.android.device.filters;

import java.io.File;

/**
 * A serial port device file, as the hardware screens offer it.
 */
public class SerialPortEnvelope {

    private final File serialPort;

    public SerialPortEnvelope(File serialPort) {
        this.serialPort = serialPort;
    }

    public File getSerialPort() {
        return serialPort;
    }
}
