package icg.android.maps;

/**
 * An address as a maps service gives it back: its id in the caller's list, the address written
 * out in full and its position.
 */
public class MapsAddress {
    public int addressId;
    public double latitude;
    public double longitude;
    private String formattedAddress = "";

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress == null ? "" : formattedAddress;
    }
}
