package icg.android.database.models.document.priceValuation;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.Price;

/**
 * Asks the cloud how the stock documents (purchases, inventories ...) are valued: the price list
 * or the cost used for a document type, the price list of a provider, and the price a product
 * size takes under a valuation. Calls run on the caller's thread and throw when the cloud
 * cannot answer.
 */
public class PriceValuationService extends ServiceWeb {

    private static final int TIMEOUT = 15;

    /**
     * How the documents of the type are valued. Null when the cloud gives no valuation.
     */
    public PriceValuationInfo loadPriceValuationInfo(int documentTypeId) throws Exception {
        PostParams qp = newParams();
        qp.addParam("documentTypeId", String.valueOf(documentTypeId));
        return WebserviceUtils.deserializeClass(PriceValuationInfo.class,
                ResourceClient.loadResource(getUri(), buildSegments("priceValuation", "loadPriceValuationInfo"), qp, TIMEOUT));
    }

    /**
     * The price list the provider sells with. A provider without one gives a valuation with
     * price list 0.
     */
    public PriceValuationInfo getPriceListId(int providerId) throws Exception {
        PostParams qp = newParams();
        qp.addParam("providerId", String.valueOf(providerId));
        PriceValuationInfo info = WebserviceUtils.deserializeClass(PriceValuationInfo.class,
                ResourceClient.loadResource(getUri(), buildSegments("priceValuation", "getProviderPriceList"), qp, TIMEOUT));
        return info == null ? new PriceValuationInfo() : info;
    }

    /**
     * The price of the product size under the valuation: from its price list, or its cost when
     * the valuation is by cost. Null when the size has none.
     */
    public Price getPriceValuation(PriceValuationInfo valuation, int productSizeId) throws Exception {
        PostParams qp = newParams();
        qp.addParam("priceListId", String.valueOf(valuation.priceListId));
        qp.addParam("costValuation", String.valueOf(valuation.costValuation));
        qp.addParam("productSizeId", String.valueOf(productSizeId));
        return WebserviceUtils.deserializeClass(Price.class,
                ResourceClient.loadResource(getUri(), buildSegments("priceValuation", "getPriceValuation"), qp, TIMEOUT));
    }

    private PostParams newParams() {
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        return qp;
    }
}
