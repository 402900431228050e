package icg.android.database.models.dataprovider;

/**
 * A printable caption and its value, both already formatted (for example "Number: " and "A/123").
 */
public class DataProviderKeyValue {

    private String key;
    private String value;

    public DataProviderKeyValue(String key, String value) {
        setData(key, value);
    }

    public void setData(String key, String value) {
        this.key = key == null ? "" : key;
        this.value = value == null ? "" : value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
