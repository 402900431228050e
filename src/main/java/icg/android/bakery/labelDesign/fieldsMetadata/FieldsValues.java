package icg.android.bakery.labelDesign.fieldsMetadata;

import java.util.HashMap;

/**
 * Values of the dynamic fields of one entity, by attribute id, as text.
 */
public class FieldsValues extends HashMap<Integer, String> {

    /** Empty for an attribute without value. */
    public String getValueAsString(int attributeId) {
        String value = get(attributeId);
        return value == null ? "" : value;
    }
}
