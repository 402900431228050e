/*
 * Holds a cash drawer's settings as optional XML elements. Unset ints default to 0, and each
 * string getter replaces null with an empty string.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Cajón portamonedas (device type 2). The open sequence is the command that opens it.
 */
@Root(strict = false)
public class CashDrawerDevice extends BaseEntity {
    private static final long serialVersionUID = 385007072518471959L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int connection;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    /**
     * Stored as text exactly as set. When none was given, getOpenSequence yields an empty string
     * instead of null, so a drawer without a sequence still returns a usable value.
     */
    @Element(required = false)
    private String openSequence;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String value) {
        model = value;
    }

    public String getOpenSequence() {
        return openSequence == null ? "" : openSequence;
    }

    public void setOpenSequence(String value) {
        openSequence = value;
    }
}
