package icg.tpv.entities.webservice.central;

import java.util.LinkedHashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * A row of a table of the cloud as the synchronisation sends it: the value of each column, as
 * text, under the name of the column, in the order the server wrote them
 * ({@code <field name="ShopId">1</field>}). The subclasses tell which table the row is of, and the
 * import writes the columns into the local table of the same name.
 */
@Root(strict = false)
public class SyncRecord {

    @ElementMap(entry = "field", key = "name", attribute = true, inline = true, required = false)
    private Map<String, String> fields;

    public Map<String, String> getFields() {
        if (fields == null)
            fields = new LinkedHashMap<>();
        return fields;
    }
}
