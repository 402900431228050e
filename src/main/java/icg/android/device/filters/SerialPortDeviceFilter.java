package icg.android.device.filters;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the serial port device files of the terminal: the entries of /dev whose names are those
 * of serial drivers (ttyS, ttyUSB, ttyACM, ttyGS, ttyMT, ttyHS ...), sorted by name.
 */
public class SerialPortDeviceFilter {

    private static final String[] SERIAL_PREFIXES = {"ttyS", "ttyUSB", "ttyACM", "ttyGS", "ttyMT", "ttyHS", "ttyMSM", "ttyAMA", "ttysWK", "ttyXRUSB"};

    public static List<SerialPortEnvelope> getSerialPorts() {
        List<SerialPortEnvelope> result = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files == null)
            return result;

        Arrays.sort(files);
        for (File file : files) {
            for (String prefix : SERIAL_PREFIXES) {
                if (file.getName().startsWith(prefix)) {
                    result.add(new SerialPortEnvelope(file));
                    break;
                }
            }
        }
        return result;
    }
}
