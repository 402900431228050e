package icg.android.devices.gateway.webservice.soap.marshal;

/**
 * Reads and writes the values of one type that SOAP carries as text, such as the enumerations of
 * a service.
 */
public interface SoapMarshal {

    Class<?> getType();

    Object readValue(String text);

    String writeValue(Object value);
}
