package es.lorlavan.paysys.Operative.DTO;

/**
 * Configuration of the PIN pad: how it is connected (0 bluetooth, 1 USB, 2 network), its
 * name or network address, the PUP protocol version and buffer size it reported, and the
 * times to wait for it.
 */
public class RedCLSConfigurationPinPadData {

    /** Version of the iTPVPC petitions the library sends. */
    private static final String PETITION_VERSION = "1.0";
    /** Buffer assumed until the PIN pad reports its own. */
    private static final int DEFAULT_SIZE_BUFFER = 1024;
    /** Time the user has to answer on the PIN pad, in milliseconds. */
    private static final int DEFAULT_TIMEOUT_USER = 60000;
    /** Time to wait for each message of the PIN pad, in milliseconds. */
    private static final int DEFAULT_TIMEOUT_MSG = 5000;

    private final int physicalConnection;
    private final String name;
    private String addrDestination;
    private int destPort;
    /** Version assumed until the PIN pad reports its own: one of the shared default group. */
    private static final int DEFAULT_PUP_VERSION = 190;

    /** PUP version of the PIN pad. */
    private int pupVersion = DEFAULT_PUP_VERSION;
    private int sizeBufferPinPad = DEFAULT_SIZE_BUFFER;
    private final int timeOutUser = DEFAULT_TIMEOUT_USER;
    private final int timeOutMsg = DEFAULT_TIMEOUT_MSG;

    /** PIN pad reached over the network; its address and port are set after. */
    public RedCLSConfigurationPinPadData(int physicalConnection) {
        this(physicalConnection, "");
    }

    /** PIN pad reached by bluetooth or USB, found by its device name. */
    public RedCLSConfigurationPinPadData(int physicalConnection, String name) {
        this.physicalConnection = physicalConnection;
        this.name = name;
    }

    public int getPhysicalConnection() {
        return physicalConnection;
    }

    public String getName() {
        return name;
    }

    public String getAddrDestination() {
        return addrDestination;
    }

    public void setAddrDestination(String addrDestination) {
        this.addrDestination = addrDestination;
    }

    public int getDestPort() {
        return destPort;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public int getPupVersion() {
        return pupVersion;
    }

    public void setPupVersion(int pupVersion) {
        this.pupVersion = pupVersion;
    }

    public int getSizeBufferPinPad() {
        return sizeBufferPinPad;
    }

    public void setSizeBufferPinPad(int sizeBufferPinPad) {
        this.sizeBufferPinPad = sizeBufferPinPad;
    }

    public int getTimeOutUser() {
        return timeOutUser;
    }

    public int getTimeOutMsg() {
        return timeOutMsg;
    }

    public String getPetitionVersion() {
        return PETITION_VERSION;
    }
}
