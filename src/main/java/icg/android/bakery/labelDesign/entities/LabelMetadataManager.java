/*
 * Fetches the label field list with one POST carrying the terminal id, parses the XML reply with
 * Simple's Persister, turns each entry into a LabelMetadata and hands the finished list to the
 * shared LabelMetadataList.INSTANCE in a single setDynamicFields call. The constructor copies the
 * local connection settings into the private service before any request. The worker reads the
 * listener field only when the load ends, so a listener set after that point misses the callback.
 * getFieldsMetadata reads the shared singleton, not anything held by this instance.
 */
package icg.android.bakery.labelDesign.entities;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads from the cloud the dynamic (module) fields of the products and of their sizes that labels
 * can print, and puts them in LabelMetadataList.INSTANCE, so the designer and the label printing
 * find them. initialize runs on a worker thread and tells the listener when done; a failure
 * leaves the fixed fields only.
 */
public class LabelMetadataManager {

    /**
     * Called from the worker thread, not the UI thread, at the end of each initialize, whether the
     * load worked or not.
     */
    public interface OnMetadataLoadedListener {
        void onMetadataLoaded(LabelMetadataManager manager);
    }

    /**
     * strict = false lets unknown elements pass; a missing element leaves its field at null or 0.
     */
    @Root(name = "FieldMetadata", strict = false)
    public static class FieldMetadata {
        @Element(required = false)
        public String dimension;
        @Element(required = false)
        public int attributeId;
        @Element(required = false)
        public String fieldName;
        @Element(required = false)
        public int dataType;
    }

    @Root(name = "FieldMetadataList", strict = false)
    public static class FieldMetadataList {
        /**
         * inline = true means the FieldMetadata entries sit directly under the root element with
         * no wrapper element.
         */
        @ElementList(required = false, inline = true, entry = "FieldMetadata")
        public List<FieldMetadata> list = new ArrayList<>();
    }

    private static class MetadataService extends ServiceWeb {
        /**
         * Posts terminalId to fieldsMetadata/loadLabelFieldsMetadata. It returns null when there
         * is no response or no stream, and parse or network exceptions go up to initialize.
         */
        FieldMetadataList load() throws Exception {
            PostParams params = new PostParams();
            params.addParam("terminalId", getPosGuid());
            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), buildSegments("fieldsMetadata", "loadLabelFieldsMetadata"), params, 30);
            if (responseStream == null)
                return null;
            try {
                InputStream stream = responseStream.getServiceStream();
                if (stream == null)
                    return null;
                // The false argument turns off strict parsing for this read, matching the
                // annotations.
                return new Persister().read(FieldMetadataList.class, stream, false);
            } finally {
                // Runs on every path once a response exists, including the null-stream return and
                // a parse failure.
                responseStream.close();
            }
        }
    }

    private final MetadataService service = new MetadataService();
    private OnMetadataLoadedListener listener;

    /**
     * Only stores the connection parameters; nothing goes to the network until initialize.
     */
    public LabelMetadataManager(IConfiguration configuration) {
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(OnMetadataLoadedListener listener) {
        this.listener = listener;
    }

    /** Every field with its group headings, for the designer. */
    public List<LabelMetadata> getFieldsMetadata() {
        return LabelMetadataList.INSTANCE.getList();
    }

    public void initialize() {
        new Thread(() -> {
            try {
                FieldMetadataList result = service.load();
                if (result != null && result.list != null) {
                    List<LabelMetadata> fields = new ArrayList<>();
                    for (FieldMetadata metadata : result.list) {
                        // A dimension equal to ProductSize in any letter case gives type 601, and
                        // anything else, a null dimension included, gives 600. For example,
                        // dimension "productsize" with attributeId 12 becomes a 601 field for
                        // attribute 12.
                        int type = "ProductSize".equalsIgnoreCase(metadata.dimension) ? 601 : 600;
                        fields.add(LabelMetadata.newDynamicField(type, metadata.attributeId, metadata.fieldName, metadata.dataType));
                    }
                    // Called only after the whole list is built. When the reply is null or an
                    // exception is caught, this call is skipped and the singleton keeps what it
                    // had.
                    LabelMetadataList.INSTANCE.setDynamicFields(fields);
                }
            } catch (Exception ignored) {
            }
            // Reached on success and after a caught failure alike, so a screen waiting for the
            // load is released. It runs on the worker thread, so any UI work in the listener has
            // to be posted to the UI thread.
            if (listener != null)
                listener.onMetadataLoaded(this);
        }).start();
    }
}
