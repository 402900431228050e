package icg.tpv.entities.erp;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The values of the fields of a back-office (ERP) record, each under the id of its field, as the
 * ERP services exchange them. Values travel as text: dates as "yyyy-MM-dd" (or "yyyy-MM-dd
 * HH:mm:ss" with time), numbers with a point as decimal separator.
 */
@Root(strict = false)
public class ErpFieldList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "field", type = ErpField.class)
    private List<ErpField> fields;

    public void add(int fieldId, String value) {
        getFields().add(new ErpField(fieldId, value));
    }

    public void add(int fieldId, int value) {
        add(fieldId, String.valueOf(value));
    }

    public void add(int fieldId, long value) {
        add(fieldId, String.valueOf(value));
    }

    public void add(int fieldId, double value) {
        add(fieldId, BigDecimal.valueOf(value).toPlainString());
    }

    public void add(int fieldId, BigDecimal value) {
        add(fieldId, value == null ? null : value.toPlainString());
    }

    public void add(int fieldId, UUID value) {
        add(fieldId, value == null ? null : value.toString());
    }

    public void add(int fieldId, Date value) {
        add(fieldId, value, false);
    }

    public void add(int fieldId, Date value, boolean withTime) {
        add(fieldId, value == null ? null : new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US).format(value));
    }

    /**
     * The value of the field, or an empty string when the list does not have it.
     */
    public String getAsString(int fieldId) {
        for (ErpField field : getFields()) {
            if (field.fieldId == fieldId)
                return field.value == null ? "" : field.value;
        }
        return "";
    }

    public long getAsLong(int fieldId, long defaultValue) {
        try {
            return Long.parseLong(getAsString(fieldId).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private List<ErpField> getFields() {
        if (fields == null)
            fields = new ArrayList<>();
        return fields;
    }

    /**
     * One field of the list.
     */
    @Root(strict = false)
    public static class ErpField {
        @Element(required = false)
        public int fieldId;
        @Element(required = false)
        public String value;

        public ErpField() {
        }

        public ErpField(int fieldId, String value) {
            this.fieldId = fieldId;
            this.value = value;
        }
    }
}
