package icg.android.plugin.interfaces;

import icg.android.plugin.PluginType;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;

import java.util.List;

/**
 * A card payment gateway: a PIN pad, a card terminal or a processor's web service. It is given its
 * configuration, initialized, and then carries out one transaction at a time, reporting progress
 * and the questions it asks to its listener. The supports and manages flags tell the screens which
 * operations and inputs it offers.
 */
public interface IElectronicPaymentGateway {

    String getPluginName();

    PluginType getPluginType();

    Gateway getGateway();

    void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener);

    void setConfiguration(ElectronicPaymentConfiguration configuration);

    /**
     * Prepares the gateway for its first transaction. A gateway that connects on each transaction
     * has nothing to prepare.
     */
    default void initialize() throws ElectronicPaymentException {
        // this gateway connects when a transaction starts
    }

    boolean isInitialized();

    void close() throws ElectronicPaymentException;

    void cancel() throws ElectronicPaymentException;

    TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException;

    TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException;

    void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException;

    void disableTransparentLogin(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException;

    void startCardReading();

    void stopCardReading();

    List<TenderType> getSupportedTenderType();

    PaymentMethodsByCurrency getSpecialPaymentMethods();

    boolean needSpecialPaymentMethodsSelection();

    boolean needExternalCardInput();

    boolean managesCardInput();

    boolean managesCashTaxFree();

    boolean supportsManualCardInput();

    boolean supportsPartialRefund();

    boolean supportsCancel();

    boolean supportsTipAdjustment();

    boolean supportsNegativeSales();

    boolean supportsReversion();

    boolean supportsSearchTransaction();

    boolean supportsBatchClose();
}
