package icg.android.devices.gateway.webservice.baccredomatic.entities;

/**
 * The credentials sent in the header of each call to BAC's service.
 */
public class CLSAutenticationHeader {

    public String userName;
    public String password;
}
