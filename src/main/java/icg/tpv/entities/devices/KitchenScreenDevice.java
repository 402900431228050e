package icg.tpv.entities.devices;

/**
 * Pantalla de cocina (device type 9): its address and the situation it shows. A screen that
 * shows several situations keeps, per situation (index 0 is situation 1), whether it shows it and
 * the name of the screen for it.
 */
public class KitchenScreenDevice {
    public int deviceId;
    public int situation;
    public boolean isOffLine;
    private String name;
    private String ipAddress;
    private String deviceName;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getIpAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    public void setIpAddress(String value) {
        ipAddress = value;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public static final int MAX_SITUATIONS = 20;

    private final boolean[] situations = new boolean[MAX_SITUATIONS];
    private final String[] situationNames = new String[MAX_SITUATIONS];

    public boolean[] getSituations() {
        return situations;
    }

    public String[] getSituationNames() {
        return situationNames;
    }
}
