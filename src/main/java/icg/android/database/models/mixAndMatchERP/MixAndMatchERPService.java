package icg.android.database.models.mixAndMatchERP;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.android.database.models.timeout.TimeoutController;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.document.MixMatchPromotions;
import icg.tpv.entities.promotion.DocPromoApplication;
import icg.tpv.entities.promotion.DocPromoRequest;
import icg.tpv.entities.promotion.DocPromoResponse;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

/**
 * The mix and match service of the ERP, reached through the hub: it evaluates the promotions of a
 * sale, and records or cancels the application of the promotions, coupons and one-time
 * promotions of a sale. Every call runs on the calling thread and answers a CommandResult: OK with
 * the entity read (null when the service sends none), CONNECTION_LOST when the service cannot be
 * reached, KO otherwise.
 */
public class MixAndMatchERPService extends ServiceWeb {

    /**
     * Seconds a call may take when no timeout controller has been set.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private TimeoutController timeoutController;

    public void setTimeoutController(TimeoutController timeoutController) {
        this.timeoutController = timeoutController;
    }

    public CommandResult applyPromotions(DocPromoRequest request) {
        PostParams params = newParams();
        if (!addXml(params, "xmlRequest", request))
            return serializationError();
        return call(DocPromoResponse.class, params, "mixAndMatch", "applyPromotions");
    }

    public CommandResult completeApplication(DocPromoApplication application) {
        PostParams params = newParams();
        if (!addXml(params, "xmlApplication", application))
            return serializationError();
        return call(null, params, "mixAndMatch", "completeApplication");
    }

    public CommandResult cancelApplication(DocPromoApplication application) {
        PostParams params = newParams();
        if (!addXml(params, "xmlApplication", application))
            return serializationError();
        return call(null, params, "mixAndMatch", "cancelApplication");
    }

    /**
     * Marks the coupon as used by the sale.
     */
    public CommandResult updateMixMatchCoupon(String couponId, String saleId) {
        PostParams params = newParams();
        params.addParam("couponId", couponId);
        params.addParam("saleId", saleId);
        return call(null, params, "mixAndMatch", "updateCoupon");
    }

    /**
     * The definition (action type among others) of the given promotions.
     */
    public CommandResult getPromotionsInfo(IntegerList promotionIds) {
        PostParams params = newParams();
        if (!addXml(params, "xmlPromotionIds", promotionIds))
            return serializationError();
        return call(MixMatchPromotions.class, params, "mixAndMatch", "loadPromotions");
    }

    private PostParams newParams() {
        PostParams params = new PostParams();
        params.addParam("terminalId", getPosGuid());
        return params;
    }

    private boolean addXml(PostParams params, String key, XMLSerializable entity) {
        try {
            params.addParam(key, entity.serialize());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private CommandResult serializationError() {
        return new CommandResult(ExecutionResult.KO, null, "The request could not be serialized");
    }

    private int getTimeout() {
        if (timeoutController == null)
            return DEFAULT_TIMEOUT;
        int timeout = timeoutController.getTimeout();
        return timeout > 0 ? timeout : DEFAULT_TIMEOUT;
    }

    /**
     * Posts the parameters; with a result class the answer is read as that entity, without one
     * the answer is only checked to arrive.
     */
    private <T> CommandResult call(Class<T> resultClass, PostParams params, String... path) {
        try {
            List<String> segments = buildSegments(path);
            ServiceResponseStream response = isLocalServer()
                    ? ResourceClient.loadLocalResource(getUri(), segments, params, getTimeout())
                    : ResourceClient.loadResource(getUri(), segments, params, getTimeout());
            try {
                T result = null;
                if (resultClass != null && response.getServiceStream() != null)
                    result = new SafeSerializer().read(resultClass, response.getServiceStream());
                return new CommandResult(ExecutionResult.OK, result);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }
}
