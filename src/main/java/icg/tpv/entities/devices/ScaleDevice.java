/*
 * Settings of a scale, mapped to XML by Simple: link fields for a serial port and USB ids, the
 * texts sent to and expected from the scale, the character positions that cut the weight and unit
 * out of its answer, and the state flag texts. The limits (max, min, interval) and the decimal
 * separator are kept as strings, so parsing them is left to whoever reads this object. getMeasure
 * gives the weighing unit with a fallback, and the name getters return an empty string for null.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Balanza (device types 14 and 30). The sequences and positions say how to ask the scale for
 * the weight and where the weight, the measure unit and the state flags are in its answer.
 */
@Root(strict = false)
public class ScaleDevice extends BaseEntity {
    private static final long serialVersionUID = 969195034427340616L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    /**
     * Plain int code for the kind of link; nothing here ties its values to the serial or USB
     * fields.
     */
    @Element(required = false)
    public int connection;
    @Element(required = false)
    public String comPort;
    @Element(required = false)
    public int comBauds;
    @Element(required = false)
    public int comParity;
    @Element(required = false)
    public int stopBits;
    @Element(required = false)
    public int dataBits;
    @Element(required = false)
    public int flow;
    @Element(required = false)
    public String vendorId;
    @Element(required = false)
    public String productId;
    @Element(required = false)
    public String requestSequence;
    @Element(required = false)
    public String startSequence;
    @Element(required = false)
    public String endSequence;
    /**
     * Nothing here checks that the start position comes before the end or that either lies inside
     * the scale's answer.
     */
    @Element(required = false)
    public int weightStartPosition;
    @Element(required = false)
    public int weightEndPosition;
    @Element(required = false)
    public boolean hasMeasureUnits;
    @Element(required = false)
    public int measureStartPosition;
    @Element(required = false)
    public int measureEndPosition;
    @Element(required = false)
    public boolean hasDecimalSeparator;
    @Element(required = false)
    public String notEstableFlag;
    @Element(required = false)
    public String notEstableTaredFlag;
    @Element(required = false)
    public String zeroFlag;
    @Element(required = false)
    public String taredFlag;
    @Element(required = false)
    public String decimalSeparatorChar;
    @Element(required = false)
    public int decimalDigitsCount;
    @Element(required = false)
    public String max;
    @Element(required = false)
    public String min;
    @Element(required = false)
    public String interval;
    @Element(required = false)
    public boolean hasDifferentSequences;
    @Element(required = false)
    public String measure;
    @Element(required = false)
    public String version;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private String deviceName;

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

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public static final String DEFAULT_MEASURE = "kg";

    /**
     * The unit the scale weighs in; kg when there is no scale or it has none.
     */
    public static String getMeasure(ScaleDevice scale) {
        // Static, so it also covers the case of no scale at all. Examples: a null scale or a
        // measure of "  " gives kg, and a measure of " lb " gives lb, trimmed.
        return scale == null || scale.measure == null || scale.measure.trim().isEmpty() ? DEFAULT_MEASURE : scale.measure.trim();
    }
}
