package icg.android.database.models.dataprovider;

import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A printable row of up to four formatted values (a payment: date, amount, tip, spare), with the
 * fiscal tables that go with it.
 */
public class DataProvider4FieldValue {

    private final String field1;
    private final String field2;
    private final String field3;
    private final String field4;
    public List<DynamicTable> dynamicTables = new ArrayList<>();

    public DataProvider4FieldValue(String field1, String field2, String field3, String field4) {
        this.field1 = field1 == null ? "" : field1;
        this.field2 = field2 == null ? "" : field2;
        this.field3 = field3 == null ? "" : field3;
        this.field4 = field4 == null ? "" : field4;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }
}
