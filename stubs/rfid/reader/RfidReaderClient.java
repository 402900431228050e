/*
 * Stand-in for the client library of the network UHF RFID reader the RFID kiosks read baskets
 * with (reached at the address and port of the terminal's configuration). Neither the reader nor
 * its library can be had here: connecting fails.
 */
package rfid.reader;

import java.io.IOException;
import java.util.List;

public class RfidReaderClient {

    private final String address;
    private final int port;

    public RfidReaderClient(String address, int port) {
        this.address = address;
        this.port = port;
    }

    /**
     * Connects with the transmit power of each antenna (hundredths of dBm) and the tag range.
     */
    public void connect(int[] antennaPowers, int rangeStart, int rangeEnd) throws IOException {
        throw new IOException("No RFID reader at " + address + ":" + port);
    }

    /**
     * One inventory round: the EPCs of the tags in the field.
     */
    public List<String> inventory() throws IOException {
        throw new IOException("Not connected");
    }

    public void disconnect() {
        // nothing is connected
    }
}
