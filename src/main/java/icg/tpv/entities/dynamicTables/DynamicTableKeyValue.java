/*
 * Holds one named, typed column value of a dynamic table row for XML exchange. The value itself is
 * never written, so prepare and build carry it through the codedValue text element.
 */
package icg.tpv.entities.dynamicTables;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

/**
 * A column of a dynamic table row exchanged with the cloud: its name, its type and its value.
 */
@Root(strict=false)
public class DynamicTableKeyValue {

    @Element(required=false)
    private String key;
    @Element(required=false)
    private String fieldType;

    /**
     * Not annotated, so the XML never holds it. After reading it is a String or null: an Integer 5
     * written out comes back as "5".
     */
    private Object value;

    @Element(required=false)
    private String codedValue;

    @Persist
    public void prepare() {
        codedValue = value == null ? null : value.toString();
    }

    @Commit
    public void build() {
        value = codedValue;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
