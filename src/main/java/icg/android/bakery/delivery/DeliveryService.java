package icg.android.bakery.delivery;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.distribution.SerializableRouteList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeFilter;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.DeliveryTeamList;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls to the cloud services the bakery delivery screen uses: the orders to serve of a day, the
 * product lines to deliver of some orders, routes, delivery teams, the batches of a product with
 * stock, and the conversion of an order into a delivery note. Each call posts terminalId plus its
 * own parameters and reads the XML reply; a call without reply returns null. Exceptions reach the
 * caller.
 */
public class DeliveryService extends ServiceWeb {

    @Root(name = "OrderToServeList", strict = false)
    public static class OrderToServeList extends XMLSerializable {
        @ElementList(required = false, inline = true, entry = "OrderToServe")
        public List<OrderToServe> list = new ArrayList<>();
    }

    @Root(name = "OrderToServeLineList", strict = false)
    public static class OrderToServeLineList extends XMLSerializable {
        @ElementList(required = false, inline = true, entry = "OrderToServeLine")
        public List<OrderToServeLine> list = new ArrayList<>();
    }

    /** A line of an order to serve and what is delivered of it: units and batches. */
    @Root(name = "DeliveryNoteLine", strict = false)
    public static class DeliveryNoteLine {
        @Element(required = false)
        public int docLineId;
        @Element(required = false)
        public double units;
        @ElementList(required = false, entry = "DocumentLineSerialNumber")
        public List<DocumentLineSerialNumber> serialNumbers = new ArrayList<>();
    }

    @Root(name = "DeliveryNoteLineList", strict = false)
    public static class DeliveryNoteLineList extends XMLSerializable {
        @ElementList(required = false, inline = true, entry = "DeliveryNoteLine")
        public List<DeliveryNoteLine> list = new ArrayList<>();
    }

    /** The orders to serve of the filter; routeId 0 for every route. */
    public List<OrderToServe> loadOrdersToServe(OrderToServeFilter filter, int routeId) throws Exception {
        PostParams params = newParams();
        params.addParam("filter", filter.serialize());
        params.addParam("routeId", String.valueOf(routeId));
        OrderToServeList result = read(OrderToServeList.class, "distribution", "loadOrdersToServe", params);
        return result == null ? new ArrayList<>() : result.list;
    }

    /**
     * The product lines to deliver of the orders, one per product size with a detail line per
     * order line. A delivery team (id > 0) keeps only the products it delivers.
     */
    public List<OrderToServeLine> loadOrderToServeLines(List<Integer> orderIds, int deliveryTeamId) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Integer id : orderIds) {
            if (ids.length() > 0)
                ids.append(',');
            ids.append(id);
        }
        PostParams params = newParams();
        params.addParam("orderIds", ids.toString());
        params.addParam("deliveryTeamId", String.valueOf(deliveryTeamId));
        OrderToServeLineList result = read(OrderToServeLineList.class, "distribution", "loadOrderToServeLines", params);
        return result == null ? new ArrayList<>() : result.list;
    }

    public SerializableRouteList loadRouteList() throws Exception {
        return read(SerializableRouteList.class, "distribution", "loadRouteList", newParams());
    }

    public DeliveryTeamList loadDeliveryteamList() throws Exception {
        return read(DeliveryTeamList.class, "production", "loadDeliveryTeamList", newParams());
    }

    /** The batches of a product size with stock in the warehouse. */
    public ProductBatchList getProductBatches(int productId, int productSizeId, int warehouseId) throws Exception {
        PostParams params = newParams();
        params.addParam("productId", String.valueOf(productId));
        params.addParam("productSizeId", String.valueOf(productSizeId));
        params.addParam("warehouseId", String.valueOf(warehouseId));
        return read(ProductBatchList.class, "products", "loadProductBatches", params);
    }

    /**
     * Serves an order: the service makes the delivery note of the lines given (units and batches)
     * and returns it.
     */
    public Document createDeliveryNote(int orderId, int sellerId, List<DeliveryNoteLine> lines) throws Exception {
        DeliveryNoteLineList list = new DeliveryNoteLineList();
        list.list = lines;
        PostParams params = newParams();
        params.addParam("orderId", String.valueOf(orderId));
        params.addParam("sellerId", String.valueOf(sellerId));
        params.addParam("lines", list.serialize());
        return read(Document.class, "distribution", "createDeliveryNote", params);
    }

    private PostParams newParams() {
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        return params;
    }

    private <T> T read(Class<T> type, String service, String method, PostParams params) throws Exception {
        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), buildSegments(service, method), params, 30);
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
