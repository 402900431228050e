package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * One condition of a USAePay search: a field, a comparison (eq, gt ...) and a value.
 */
public class SearchParam {

    private String field;
    private String type;
    private String value;

    public void setField(String field) {
        this.field = field;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
