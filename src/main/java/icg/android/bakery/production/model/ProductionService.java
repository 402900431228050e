/*
 * Builds the production service's POST calls and turns their XML replies into entities. Every
 * public call starts from newParams, which adds terminalId, then adds its own values as strings.
 * It then passes the method name to read, which opens the "production" resource, parses the stream
 * with Simple XML and closes the response whatever happens. The three list wrappers give Simple
 * XML a root element to read a list into, and saveProductionLines uses one to serialize lines. The
 * list loaders turn a null reply into an empty list, while the single-production calls hand a null
 * reply on to the caller.
 */
package icg.android.bakery.production.model;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calls to the cloud "production" service. Each call posts terminalId plus its own parameters and
 * reads the XML reply: a production, or a list of them. A call without reply returns null (or an
 * empty list). Exceptions reach the caller.
 */
public class ProductionService extends ServiceWeb {

    /**
     * Reply root of loadProductionList; strict = false lets the reply carry elements this class
     * doesn't map.
     */
    @Root(name = "ProductionList", strict = false)
    public static class ProductionList extends XMLSerializable {
        /**
         * inline = true means the Production elements sit straight under the root with no wrapping
         * element; required = false lets a reply without any of them parse to the empty list.
         */
        @ElementList(required = false, inline = true, entry = "Production")
        public List<Production> list = new ArrayList<>();
    }

    /**
     * Used only for sending: saveProductionLines serializes it as the productionLines parameter.
     */
    @Root(name = "ProductionLineList", strict = false)
    public static class ProductionLineList extends XMLSerializable {
        @ElementList(required = false, inline = true, entry = "ProductionLine")
        public List<ProductionLine> list = new ArrayList<>();
    }

    @Root(name = "ProductionTeamList", strict = false)
    public static class ProductionTeamList extends XMLSerializable {
        @ElementList(required = false, inline = true, entry = "ProductionTeam")
        public List<ProductionTeam> list = new ArrayList<>();
    }

    /**
     * Formats the date parameter as a two-digit day, a two-digit month and a four-digit year,
     * separated by slashes. SimpleDateFormat is not thread-safe, so one service instance shouldn't
     * format on several threads at once.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /** Productions of a day in a warehouse; productionTeamId 0 for every team. */
    public List<Production> loadProductionList(Date date, int warehouseId, int productionTeamId) throws Exception {
        PostParams params = newParams();
        params.addParam("date", dateFormat.format(date));
        params.addParam("warehouseId", String.valueOf(warehouseId));
        params.addParam("productionTeamId", String.valueOf(productionTeamId));
        ProductionList result = read(ProductionList.class, "loadProductionList", params);
        return result == null ? new ArrayList<>() : result.list;
    }

    /** Creates a pending production of the units of a product size; returns it as stored. */
    public Production newProduction(int productId, int productSizeId, double units, int warehouseId, int productionTeamId, int sellerId) throws Exception {
        PostParams params = newParams();
        params.addParam("productId", String.valueOf(productId));
        params.addParam("productSizeId", String.valueOf(productSizeId));
        // String.valueOf of a double always keeps a decimal part, so 12 units are sent as "12.0".
        params.addParam("units", String.valueOf(units));
        params.addParam("warehouseId", String.valueOf(warehouseId));
        params.addParam("productionTeamId", String.valueOf(productionTeamId));
        params.addParam("sellerId", String.valueOf(sellerId));
        return read(Production.class, "newProduction", params);
    }

    /** Changes the units of a production; the reply holds the components recalculated. */
    public Production setProductionUnits(int productionId, double units) throws Exception {
        PostParams params = newParams();
        params.addParam("productionId", String.valueOf(productionId));
        params.addParam("units", String.valueOf(units));
        return read(Production.class, "setProductionUnits", params);
    }

    public Production startProduction(int productionId, int sellerId) throws Exception {
        PostParams params = newParams();
        params.addParam("productionId", String.valueOf(productionId));
        params.addParam("sellerId", String.valueOf(sellerId));
        return read(Production.class, "startProduction", params);
    }

    /** Takes a started production back to pending. */
    public Production stopProduction(int productionId) throws Exception {
        PostParams params = newParams();
        params.addParam("productionId", String.valueOf(productionId));
        return read(Production.class, "stopProduction", params);
    }

    /** Finishes a production: the components, with their batches, are consumed. */
    public Production finishProduction(Production production) throws Exception {
        PostParams params = newParams();
        params.addParam("productionId", String.valueOf(production.productionId));
        // The whole production is sent serialized, so the batches set on its lines reach the
        // service together with the id.
        params.addParam("production", production.serialize());
        return read(Production.class, "finishProduction", params);
    }

    /** Stores the batches given to the component lines of a production. */
    public void saveProductionLines(int productionId, List<ProductionLine> lines) throws Exception {
        ProductionLineList list = new ProductionLineList();
        list.list = lines;
        PostParams params = newParams();
        params.addParam("productionId", String.valueOf(productionId));
        params.addParam("productionLines", list.serialize());
        // The reply is not parsed; the stream is opened with the same 30 that read passes and is
        // then closed.
        ResourceClient.loadResource(getUri(), buildSegments("production", "saveProductionLines"), params, 30).close();
    }

    public List<ProductionTeam> loadProductionTeamList() throws Exception {
        ProductionTeamList result = read(ProductionTeamList.class, "loadProductionTeamList", newParams());
        return result == null ? new ArrayList<>() : result.list;
    }

    private PostParams newParams() {
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        return params;
    }

    /**
     * Returns null when no response or no stream comes back. The third argument false turns off
     * Simple XML's strict mode, so unknown reply elements are ignored. The finally closes the
     * response even when parsing throws, and the exception still reaches the caller.
     */
    private <T> T read(Class<T> type, String method, PostParams params) throws Exception {
        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), buildSegments("production", method), params, 30);
        if (responseStream == null)
            return null;
        try {
            InputStream stream = responseStream.getServiceStream();
            if (stream == null)
                return null;
            return new Persister().read(type, stream, false);
        } finally {
            responseStream.close();
        }
    }
}
