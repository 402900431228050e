package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * A billing or shipping address of a USAePay transaction.
 */
public class Address {

    public String firstName;
    public String lastName;
    public String street;
    public String city;
    public String state;
    public String zip;
    public String country;
}
