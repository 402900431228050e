package icg.android.database.models.paymentgatewayutils;

import icg.gateway.entities.TenderType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;
import java.util.Map;

/**
 * What the models ask about the card payment gateways of the terminal: the embedded ones (driven
 * by the program) and the external ones (payment apps), the payment means they are tied to, and
 * what each can do.
 */
public interface IPaymentGatewayUtils {

    void initializeResources() throws Exception;

    boolean canExecutePaymentGateway(PaymentMean paymentMean);

    boolean canExecutePaymentGateway(int paymentMeanId);

    boolean canExecutePaymentGateway(DocumentPaymentMean documentPaymentMean);

    boolean canExecuteAdjustTips(DocumentPaymentMean documentPaymentMean);

    List<String> getDocumentPaymentGatewaysThatSupportTipsAdjustment(Document document);

    int getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(Document document);

    /**
     * Marks that a transaction of the payment mean ended without a known result.
     */
    void markIsThereAnUnknownResultTransaction(int paymentMeanId);

    int getPaymentGatewayCount();

    int getEmbeddedPaymentGatewayCount();

    int getExternalPaymentGatewayCount();

    int getUsablePaymentMeanCount();

    boolean existsAnyPaymentGatewayManagingTaxFree();

    boolean existsAnyPaymentGatewayManagingTipAdjustment();

    PaymentMean getPaymentMean(int paymentMeanId);

    boolean isPaymentGatewayCloseBatchNeeded();

    boolean canExecuteBatchClose(GatewayDevice gateway);

    Map<String, List<TenderType>> getAllTenderTypeByPaymentGateway();

    List<PaymentMean> getPaymentMeansWithPaymentGatewayNegativeSalesSupported();

    boolean existsAServiredPaymentGateway();

    boolean existsAUsaPaymentGateway();

    boolean isPaymentGatewayEmbedded(String paymentGatewayName);

    boolean isPaymentGatewayEmbedded(DocumentPaymentMean documentPaymentMean);

    boolean isPaymentGatewayEmbedded(PaymentMean paymentMean);

    GatewayDevice getEmbeddedPaymentGatewayConfiguration(String paymentGatewayName);

    GatewayDevice getEmbeddedPaymentGatewayConfiguration(PaymentMean paymentMean);

    GatewayDevice getEmbeddedPaymentGatewayConfiguration(DocumentPaymentMean documentPaymentMean);

    GatewayDevice getEmbeddedPaymentGatewayConfiguration(int gatewayId);

    List<GatewayDevice> getAllEmbeddedPaymentGatewayConfigurations();

    List<String> getAllEmbeddedPaymentGatewayNames();

    GatewayDevice getTaxFreePaymentGatewayConfiguration();

    List<String> getAllExternalPaymentGatewayNames();

    boolean isPaymentGatewayExternal(String paymentGatewayName);

    boolean isPaymentGatewayExternal(DocumentPaymentMean documentPaymentMean);

    boolean isPaymentGatewayExternal(PaymentMean paymentMean);

    /**
     * The payment mean id of each gateway that can do cash operations, by gateway id.
     */
    Map<Integer, Integer> getGatewaysForCashOperationsMap();
}
