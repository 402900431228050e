package icg.tpv.entities.bookingPortalRestWS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom reservation field defined in the booking portal. fieldType tells how it is edited:
 * 1 and 3 text, 11, 12 and 15 numbers, 21 a date, 22 a date and time, 23 a time and 61 a check
 * box. Selector fields offer the fixed list of values instead. value holds what a reservation
 * stored for the field.
 */
public class LicenseBookingCustomField implements Serializable {

    private static final long serialVersionUID = 3105896044115672209L;

    public int typeId;
    public int fieldType;
    public String fieldName;
    /** Field name per language ISO code. */
    public Map<String, String> names;
    public boolean isSelector;
    public boolean required;
    public List<String> values;
    public String value;

    public int getTypeId() {
        return typeId;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    /**
     * Name in the given language, falling back to fieldName when the portal sent none for it.
     */
    public String getName(String languageIso) {
        if (names != null && languageIso != null) {
            String name = names.get(languageIso);
            if (name != null && !name.isEmpty())
                return name;
        }
        return getFieldName();
    }

    public boolean getIsSelector() {
        return isSelector;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getValues() {
        if (values == null)
            values = new ArrayList<>();
        return values;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Copies the definition and the value. The names and the selector values are copied into new
     * collections.
     */
    public void assign(LicenseBookingCustomField source) {
        typeId = source.typeId;
        fieldType = source.fieldType;
        fieldName = source.fieldName;
        names = source.names == null ? null : new HashMap<>(source.names);
        isSelector = source.isSelector;
        required = source.required;
        values = source.values == null ? null : new ArrayList<>(source.values);
        value = source.value;
    }
}
