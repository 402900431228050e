/*
 * Keeps a device in its generic stored shape: a type code, a name, a terminal, and a list of
 * numbered settings. Each addConfiguration overload creates a new DeviceConfiguration through
 * newConfiguration and appends it to the list. The overload then fills the one value field that
 * matches its argument type and leaves the other fields at their defaults.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Dispositivo de un terminal as it is stored: its type, name, terminal and settings. DeviceFactory
 * turns it into the typed device objects and back.
 */
@Root(strict = false)
public class Device extends XMLSerializable {
    private static final long serialVersionUID = 2432391542307470637L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int deviceType;
    @Element(required = false)
    public String name;
    @Element(required = false)
    public int posId;
    /**
     * Starts as an empty list. setDeviceConfigurationList may replace it, even with null, and the
     * getter then turns null back into a new empty list.
     */
    @ElementList(required = false)
    private List<DeviceConfiguration> deviceConfigurationList = new ArrayList<>();

    public List<DeviceConfiguration> getDeviceConfigurationList() {
        if (deviceConfigurationList == null)
            deviceConfigurationList = new ArrayList<>();
        return deviceConfigurationList;
    }

    public void setDeviceConfigurationList(List<DeviceConfiguration> value) {
        deviceConfigurationList = value;
    }

    /**
     * Always appends and never replaces an entry with the same id, so two calls with id 7 leave
     * two entries for 7.
     */
    private DeviceConfiguration newConfiguration(int configurationId) {
        DeviceConfiguration configuration = new DeviceConfiguration();
        configuration.configurationId = configurationId;
        getDeviceConfigurationList().add(configuration);
        return configuration;
    }

    /**
     * Java picks the overload from the argument's static type. For example, addConfiguration(3, 1)
     * stores intValue 1, while addConfiguration(3, 1.0) stores decimalValue 1.0 and leaves
     * intValue at 0.
     */
    public void addConfiguration(int configurationId, int value) {
        newConfiguration(configurationId).intValue = value;
    }

    public void addConfiguration(int configurationId, String value) {
        newConfiguration(configurationId).stringValue = value;
    }

    public void addConfiguration(int configurationId, boolean value) {
        newConfiguration(configurationId).booleanValue = value;
    }

    public void addConfiguration(int configurationId, double value) {
        newConfiguration(configurationId).decimalValue = value;
    }

    /**
     * One setting holding an int, a string and a text.
     */
    public void addConfiguration(int configurationId, int intValue, String stringValue, String textValue) {
        // Unlike the single-value overloads, this fills three value fields of the same new entry.
        DeviceConfiguration configuration = newConfiguration(configurationId);
        configuration.intValue = intValue;
        configuration.stringValue = stringValue;
        configuration.textValue = textValue;
    }

    /**
     * A setting whose value is a JSON text, kept in the text value.
     */
    public void addJSONConfiguration(int configurationId, String json) {
        newConfiguration(configurationId).textValue = json;
    }
}
