/*
 * Sends one POST per call with the terminal id, the dimension's enum name and the product id. It
 * parses the XML reply into FieldValueList and copies each entry into a FieldsValues map keyed by
 * attribute id. The connection settings come from the configuration in the constructor.
 * getFieldsValue blocks until the request ends, so callers on the UI thread would wait for the
 * network.
 */
package icg.android.bakery.labelDesign.fieldsMetadata;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.fieldsMetadata.DimensionsMetadata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads from the cloud the values of the dynamic (module) fields of a product or of its sizes,
 * for the label fields 600 and 601. A failure gives no values, so those fields print empty.
 */
public class FieldsValueProvider extends ServiceWeb {

    /**
     * strict = false skips unknown elements; a missing value stays null, and
     * FieldsValues.getValueAsString then reads it as empty.
     */
    @Root(name = "FieldValue", strict = false)
    public static class FieldValue {
        @Element(required = false)
        public int attributeId;
        @Element(required = false)
        public String value;
    }

    @Root(name = "FieldValueList", strict = false)
    public static class FieldValueList {
        @ElementList(required = false, inline = true, entry = "FieldValue")
        public List<FieldValue> list = new ArrayList<>();
    }

    public FieldsValueProvider(IConfiguration configuration) {
        setConnectionParams(configuration.getLocalConfiguration());
    }

    /**
     * Values of the dynamic fields of the product (DimensionsMetadata.Product) or of its size
     * (ProductSize). Never null.
     */
    public FieldsValues getFieldsValue(int productId, DimensionsMetadata dimension) {
        FieldsValues values = new FieldsValues();
        try {
            PostParams params = new PostParams();
            params.addParam("terminalId", getPosGuid());
            // A null dimension is still sent, as an empty string.
            params.addParam("dimension", dimension == null ? "" : dimension.name());
            params.addParam("productId", String.valueOf(productId));
            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), buildSegments("fieldsMetadata", "loadFieldsValue"), params, 30);
            if (responseStream == null)
                return values;
            try {
                InputStream stream = responseStream.getServiceStream();
                FieldValueList list = new Persister().read(FieldValueList.class, stream, false);
                // When two entries share an attributeId, the one read last wins.
                if (list != null && list.list != null)
                    for (FieldValue fieldValue : list.list)
                        values.put(fieldValue.attributeId, fieldValue.value);
            } finally {
                // Closes the stream even when parsing throws. That exception is then swallowed
                // below, and the caller gets the empty map, because entries are only put after a
                // full parse.
                responseStream.close();
            }
        } catch (Exception ignored) {
        }
        return values;
    }
}
