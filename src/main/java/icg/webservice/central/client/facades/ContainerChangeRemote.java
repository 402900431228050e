package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.containerChange.ContainerPercentages;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Client-side facade for the container changes of the shops.
 */
public class ContainerChangeRemote extends CentralRemote {

    public ContainerChangeRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The fill percentages of the containers of these product sizes in the shop; the ids go as
     * one comma separated list.
     */
    public ContainerPercentages loadContainerChangePercentages(List<Integer> productSizeIds, int shopId) throws WsClientException, WsServerException, WsConnectionException {
        String ids = productSizeIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        ContainerPercentages percentages = load(ContainerPercentages.class, "containerChange", "loadContainerChangePercentages", "productSizeIds", ids, "shopId", shopId);
        return percentages == null ? new ContainerPercentages() : percentages;
    }

    /**
     * Registers that the container of the product size was changed in the shop at that moment.
     */
    public void registerContainerChange(int productSizeId, int shopId, Date date) throws WsServerException, WsConnectionException {
        send("containerChange", "registerContainerChange", "productSizeId", productSizeId, "shopId", shopId,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
    }
}
