package icg.tpv.entities.devices;

/**
 * Why sending a kitchen order to a kitchen printer or screen failed: the device and the error.
 */
public class KitchenTaskError {
    public String deviceName;
    public String errorMessage;

    public KitchenTaskError(String deviceName, String errorMessage) {
        this.deviceName = deviceName;
        this.errorMessage = errorMessage;
    }
}
