/*
 * Client for the label design, product, production and company services used by the label
 * designer. It takes its endpoint, terminal id and path building from ServiceWeb;
 * LabelDataProvider sets the connection parameters before its first call. Designs travel in two
 * shapes: after reading, fields become axes and text formats are decoded, while before saving the
 * reverse is done so the server gets the encoded form.
 */
package icg.android.bakery.labelDesign.model;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.IdentifierList;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.ProductProperties;
import icg.tpv.entities.production.ProductionProperties;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Each call posts terminalId plus its own parameters to a service path and reads the XML reply
 * with a Simple XML Persister. A response without a body returns null, and the stream is closed
 * in finally even when parsing throws.
 */
public class LabelService extends ServiceWeb {
    public LabelDesignList loadLabelDesignList() throws Exception {
        List<String> segments = buildSegments("labelDesign", "loadLabelDesignList");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream stream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(LabelDesignList.class, stream);
        } finally {
            responseStream.close();
        }
    }

    /**
     * After parsing, the design is turned into the editable form: fields to axes, text formats
     * decoded, page values checked; saveLabelDesign reverses the first two steps before sending.
     */
    public LabelDesign loadLabelDesign(int labelDesignId) throws Exception {
        List<String> segments = buildSegments("labelDesign", "loadLabelDesign");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        params.addParam("labelDesignId", String.valueOf(labelDesignId));

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream stream = responseStream.getServiceStream();
            Persister persister = new Persister();
            LabelDesign labelDesign = persister.read(LabelDesign.class, stream);
            labelDesign.convertFieldsToAxes();
            labelDesign.decodeTextFormats();
            labelDesign.checkPageValues();
            return labelDesign;
        } finally {
            responseStream.close();
        }
    }

    /**
     * Mutates the passed design: identifiers are checked and fields and text formats converted to
     * the server form before serializing. When a reply body arrives, the returned identifiers are
     * copied in, the deleted-field list is cleared and the design is converted back to the
     * editable form; with no body the design stays in server form.
     */
    public void saveLabelDesign(LabelDesign labelDesign) throws Exception {
        labelDesign.checkIdentifiers();
        labelDesign.convertAxesToFields();
        labelDesign.encodeTextFormats();

        List<String> segments = buildSegments("labelDesign", "saveLabelDesign");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        params.addParam("labelDesign", labelDesign.serialize());

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream != null && responseStream.getServiceStream() != null) {
            try {
                InputStream stream = responseStream.getServiceStream();
                Persister persister = new Persister();
                IdentifierList identifierList = persister.read(IdentifierList.class, stream);
                labelDesign.updateIdentifiers(identifierList.getList());
                // Cleared only after a reply, so pending deletions are sent again if a save gets
                // no response body.
                labelDesign.getDeletedFields().clear();
                labelDesign.convertFieldsToAxes();
                labelDesign.decodeTextFormats();
            } finally {
                responseStream.close();
            }
        }
    }

    /**
     * Posts under the documentDesigns path, unlike the other design calls, and closes the response
     * without reading a body.
     */
    public void deleteLabelDesign(int labelDesignId) throws Exception {
        List<String> segments = buildSegments("documentDesigns", "deleteLabelDesign");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        params.addParam("labelDesignId", String.valueOf(labelDesignId));

        ResourceClient.loadResource(getUri(), segments, params, 30).close();
    }

    /**
     * The reply depends on the size and price list sent, so each size is a separate request;
     * LabelDataProvider caches the result per productSizeId.
     */
    public ProductProperties loadProductProperties(int productId, int productSizeId, int priceListId) throws Exception {
        List<String> segments = buildSegments("products", "loadProductProperties");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        params.addParam("productId", String.valueOf(productId));
        params.addParam("productSizeId", String.valueOf(productSizeId));
        params.addParam("priceListId", String.valueOf(priceListId));

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream stream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(ProductProperties.class, stream);
        } finally {
            responseStream.close();
        }
    }

    /**
     * Keyed by product alone, so every size of a product gets the same production data.
     */
    public ProductionProperties loadProductionProperties(int productId) throws Exception {
        List<String> segments = buildSegments("production", "loadProductProductionProperties");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        params.addParam("productId", String.valueOf(productId));

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream stream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(ProductionProperties.class, stream);
        } finally {
            responseStream.close();
        }
    }

    /**
     * LabelDataProvider calls this from a background thread right after construction.
     */
    public Company loadCompany() throws Exception {
        List<String> segments = buildSegments("configInfo", "getCompany2");
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, params, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream stream = responseStream.getServiceStream();
            Persister persister = new Persister();
            return persister.read(Company.class, stream);
        } finally {
            responseStream.close();
        }
    }
}
