package icg.android.rfid;

/**
 * The transmit powers an RFID reader antenna can be set to, in hundredths of dBm: 10 to 30 dBm in
 * steps of 1 dB.
 */
public class RFIDAntennaPower {

    public static int[] getAllValues() {
        int[] values = new int[21];
        for (int i = 0; i < values.length; i++)
            values[i] = 1000 + i * 100;
        return values;
    }
}
