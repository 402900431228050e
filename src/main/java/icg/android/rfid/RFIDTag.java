package icg.android.rfid;

/**
 * A tag the RFID reader saw: its EPC, in hexadecimal.
 */
public class RFIDTag {

    public final String id;

    public RFIDTag(String id) {
        this.id = id;
    }
}
