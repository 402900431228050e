package icg.android.database.models.product;

import android.util.Log;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.IntegerList;

/**
 * Tells the cloud the value (amount or percentage) a charge or discount takes for some products,
 * on the caller's thread. The terminal keeps its own copy of the value, so a cloud that cannot
 * be reached only leaves a line in the log.
 */
public class ChargeDiscountService extends ServiceWeb {

    private static final String TAG = "CHARGE DISCOUNT";
    private static final int TIMEOUT = 15;

    /**
     * chargeDiscountProductSizeId is the size of the product that stands for the charge or
     * discount.
     */
    public void setChargeDiscountValue(IntegerList productIds, int chargeDiscountProductSizeId, double value) {
        try {
            PostParams qp = new PostParams();
            qp.addParam("terminalId", getPosGuid());
            qp.addParam("xmlProductIds", productIds.serialize());
            qp.addParam("chargeDiscountProductSizeId", String.valueOf(chargeDiscountProductSizeId));
            qp.addParam("value", String.valueOf(value));
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("chargeDiscounts", "setChargeDiscountValue"), qp, TIMEOUT);
            response.close();
        } catch (Exception e) {
            Log.e(TAG, "Value not sent to the cloud: " + e.getMessage());
        }
    }
}
