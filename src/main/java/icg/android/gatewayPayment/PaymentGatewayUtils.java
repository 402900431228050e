/*
 * Decides which shop payment means are routed to an electronic payment gateway and what each
 * gateway can do: tip adjustment, batch close, negative sales, tender types, EBT and cash
 * operations. Embedded gateways are GatewayDevice records from PaymentGatewayLoader, turned into
 * plugin objects through ElectronicPaymentProvider by model name; external gateways come live from
 * ExternalModuleProvider and expose behavior flags. initializeResources must run first, since it
 * fills the cached device list, gateway names and shop payment means that most lookups scan. A
 * typical query goes payment mean id, then PaymentMean, then embedded device or external gateway,
 * then capability check. When exactly one gateway exists and no payment mean names any gateway,
 * payment mean 2 is treated as bound to it; many lookups also answer false, null or empty while
 * module 7 is inactive.
 */
package icg.android.gatewayPayment;

import android.content.Intent;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.devices.gateway.BACCredomatic;
import icg.android.devices.gateway.MerchantWarehouse;
import icg.android.devices.gateway.NABVelocity;
import icg.android.devices.gateway.NABVelocityEMV;
import icg.android.devices.gateway.PAX;
import icg.android.devices.gateway.Servired;
import icg.android.devices.gateway.USAEPayment;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.TenderType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public final class PaymentGatewayUtils implements IPaymentGatewayUtils {

    /**
     * Read for the module 7 and module 14 checks and for the POS type's tip setting.
     */
    private final IConfiguration configuration;
    /**
     * Source of the three cached lists; noPaymentMeanHasGatewayAssigned also queries it directly
     * on every call.
     */
    private final PaymentGatewayLoader paymentGatewayLoader;
    /**
     * External gateways are not cached: every count or lookup asks this provider for its current
     * list.
     */
    private final ExternalModuleProvider externalModuleProvider;
    /**
     * Used only by getPaymentGateway(PaymentMean), to record the message of an exception caught
     * during the lookup.
     */
    private final GlobalAuditManager globalAuditManager;

    /**
     * Embedded gateway devices as last loaded; empty until initializeResources runs, and handed
     * out as-is by getAllEmbeddedPaymentGatewayConfigurations.
     */
    private final List<GatewayDevice> embeddedPaymentGatewayConfigurations;
    /**
     * Loaded gateway names, consulted only by canExecutePaymentGateway(PaymentMean) with a
     * case-insensitive match.
     */
    private final List<String> paymentGatewayNames;
    /**
     * Shop-visible payment means in loader order; every id lookup and every per-mean scan in this
     * class walks this list.
     */
    private final List<PaymentMean> shopPaymentMeans;

    @Inject
    public PaymentGatewayUtils(IConfiguration configuration, PaymentGatewayLoader paymentGatewayLoader, ExternalModuleProvider externalModuleProvider, GlobalAuditManager globalAuditManager) {
        // The lists start empty rather than null so queries made before initializeResources return
        // false, null or zero instead of throwing.
        this.embeddedPaymentGatewayConfigurations = new ArrayList<>();
        this.paymentGatewayNames = new ArrayList<>();
        this.shopPaymentMeans = new ArrayList<>();
        this.configuration = configuration;
        this.paymentGatewayLoader = paymentGatewayLoader;
        this.externalModuleProvider = externalModuleProvider;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Each list is cleared and refilled in place, so a list reference handed out earlier sees the
     * new content. If a loader call throws, the list it was filling stays empty while lists after
     * it keep their previous content; for example a failing loadPaymentGatewayNames leaves devices
     * refreshed, names empty and payment means stale.
     */
    @Override
    public void initializeResources() throws Exception {
        embeddedPaymentGatewayConfigurations.clear();
        embeddedPaymentGatewayConfigurations.addAll(paymentGatewayLoader.loadPaymentGatewayDevices());
        paymentGatewayNames.clear();
        paymentGatewayNames.addAll(paymentGatewayLoader.loadPaymentGatewayNames());
        shopPaymentMeans.clear();
        shopPaymentMeans.addAll(paymentGatewayLoader.getShopVisiblePaymentMeans());
    }

    /**
     * Null, credit (isCredit) payment means, or an inactive module 7 give false at once.
     * Otherwise, with one gateway and no mean naming any gateway, only payment mean 2 qualifies:
     * id 2 gives true, id 5 false. In every other case the mean's gateway name must equal a loaded
     * name apart from letter case.
     */
    @Override
    public boolean canExecutePaymentGateway(PaymentMean paymentMean) {
        if (paymentMean == null || paymentMean.isCredit || !configuration.getPos().isModuleActive(7)) {
            return false;
        }
        // Any exception from the loader query or the name lookup is turned into false.
        try {
            if ((getPaymentGatewayCount() == 1) && noPaymentMeanHasGatewayAssigned()) {
                //If there is only one payment gateway and there is no associated payment mean, it will be associated to credit card payment mean
                return (paymentMean.paymentMeanId == 2);
            } else {
                return (containsIgnoreCase(paymentGatewayNames, paymentMean.getPaymentGatewayName()));
            }
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Linear scan; equalsIgnoreCase returns false for a null value, so a null gateway name never
     * matches.
     */
    private boolean containsIgnoreCase(List<String> list, String value) {
        for (String currentValue : list) {
            if (currentValue.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is resolved against the cached shop means, so an unknown id, or any id before
     * initializeResources, gives false.
     */
    @Override
    public boolean canExecutePaymentGateway(int paymentMeanId) {
        PaymentMean paymentMean = getPaymentMean(paymentMeanId);

        if (paymentMean != null) {
            return canExecutePaymentGateway(paymentMean);
        }

        return false;
    }

    @Override
    public boolean canExecutePaymentGateway(DocumentPaymentMean documentPaymentMean) {
        if (documentPaymentMean == null) {
            return false;
        }

        // Only the id is taken from the document line; the shop's PaymentMean carries the gateway
        // name and the credit flag that the check needs.
        PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);

        if (paymentMean != null) {
            return canExecutePaymentGateway(paymentMean);
        }

        return false;
    }

    @Override
    public boolean canExecuteAdjustTips(DocumentPaymentMean documentPaymentMean) {
        // A null argument fails on the first field read and the catch below returns false, as does
        // any failure further down.
        try {
            int paymentMeanId = documentPaymentMean.paymentMeanId;
            PaymentMean paymentMean = getPaymentMean(paymentMeanId);

            if (paymentMean != null) {
                // With one gateway only payment mean 2 enters this branch; every other id falls
                // through to the else-if chain, which runs the same embedded-then-external
                // dispatch.
                if ((getPaymentGatewayCount() == 1) && (paymentMeanId == 2)) {
                    //Only one payment gateway and the document payment mean is a credit card
                    if (isPaymentGatewayEmbedded(paymentMean)) {
                        GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                        return checkIfEmbeddedPaymentGatewaySupportsAdjustTips(embeddedPaymentGatewayConfiguration, documentPaymentMean);
                    } else if (isPaymentGatewayExternal(paymentMean)) {
                        PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                        return checkIfExternalPaymentGatewaySupportsAdjustTips(paymentGateway, documentPaymentMean);
                    }
                } else if (isPaymentGatewayEmbedded(paymentMean)) {
                    GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                    return checkIfEmbeddedPaymentGatewaySupportsAdjustTips(embeddedPaymentGatewayConfiguration, documentPaymentMean);
                } else if (isPaymentGatewayExternal(paymentMean)) {
                    PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                    return checkIfExternalPaymentGatewaySupportsAdjustTips(paymentGateway, documentPaymentMean);
                }
            }
        } catch (Exception ignore) {
        }

        return false;
    }

    /**
     * Asks the plugin behind the device's model whether it adjusts tips. For example, a PAX device
     * with a debit tender gives false, the same device with a credit tender gives true, and any
     * other plugin that supports adjustment gives true for every tender type.
     */
    private boolean checkIfEmbeddedPaymentGatewaySupportsAdjustTips(GatewayDevice gatewayDeviceConfiguration, DocumentPaymentMean documentPaymentMean) {
        if (gatewayDeviceConfiguration == null) {
            return false;
        }

        // A model with no provider entry, or a provider without a plugin, leaves the chain null
        // and ends in false.
        ElectronicPayment elecPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDeviceConfiguration.getModel());
        IElectronicPaymentGateway iElectronicPaymentGateway = elecPayment != null ? elecPayment.getIElectronicPaymentGateway() : null;
        Gateway gateway = iElectronicPaymentGateway != null ? iElectronicPaymentGateway.getGateway() : null;

        if ((iElectronicPaymentGateway != null) && iElectronicPaymentGateway.supportsTipAdjustment()) {
            // For these four gateways, tip adjustment is accepted only when the line's tender type
            // is the credit id.
            if (Gateway.PAX.equals(gateway) || Gateway.NABVelocity.equals(gateway) || Gateway.NABVelocityEMV.equals(gateway) || Gateway.USAEPayment.equals(gateway)) {
                if (documentPaymentMean.tenderType == TenderType.CREDIT.getId()) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the external gateway's behavior flags: adjustment must be supported, and when
     * onlyCreditForTipAdjustment is set the line's tender type must also be the credit id.
     */
    private boolean checkIfExternalPaymentGatewaySupportsAdjustTips(PaymentGateway paymentGateway, DocumentPaymentMean documentPaymentMean) {
        if (paymentGateway == null) {
            return false;
        }

        if (paymentGateway.behavior.supportsTipAdjustment) {
            if (paymentGateway.behavior.onlyCreditForTipAdjustment) {
                return documentPaymentMean.tenderType == TenderType.CREDIT.getId();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns one name per qualifying payment line, not per gateway, so two lines paid through the
     * same embedded device give its model twice. Only lines with type 0 are considered. A line
     * whose payment mean id isn't among the shop means gives no entry, since both the embedded and
     * the external test end in false for a null payment mean.
     */
    @Override
    public List<String> getDocumentPaymentGatewaysThatSupportTipsAdjustment(Document document) {
        if (document == null) {
            return new ArrayList<>();
        }
        List<String> paymentGateways = new ArrayList<>();

        for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
            if (documentPaymentMean.type == 0) {
                PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);
                // Embedded gateways are reported by device model, external ones by getName, so the
                // list can mix the two kinds of identifier.
                if (isPaymentGatewayEmbedded(paymentMean)) {
                    GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                    boolean supportAdjustTips = checkIfEmbeddedPaymentGatewaySupportsAdjustTips(embeddedPaymentGatewayConfiguration, documentPaymentMean);

                    if (supportAdjustTips) {
                        paymentGateways.add(embeddedPaymentGatewayConfiguration.getModel());
                    }
                } else if (isPaymentGatewayExternal(paymentMean)) {
                    PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                    boolean supportAdjustTips = checkIfExternalPaymentGatewaySupportsAdjustTips(paymentGateway, documentPaymentMean);

                    if (supportAdjustTips) {
                        paymentGateways.add(paymentGateway.getName());
                    }
                }
            }
        }

        return paymentGateways;
    }

    @Override
    public int getDocumentPaymentGatewaysThatSupportTipsAdjustmentCount(Document document) {
        // Counts the list entries, so duplicates count: two lines on one gateway give 2.
        List<String> paymentGateways = getDocumentPaymentGatewaysThatSupportTipsAdjustment(document);

        return paymentGateways.size();
    }

    /**
     * The name is first resolved to a payment mean through
     * getPaymentMeanAssociatedToPaymentGateway, so with no gateway assigned anywhere any non-empty
     * name resolves to payment mean 2. Embedded gateways answer through the plugin's supported
     * tender types, external ones through their supportsEbtFoodstamp flag.
     */
    public boolean canExecuteEBTTransaction(String paymentGatewayName) {
        PaymentMean paymentMean = getPaymentMeanAssociatedToPaymentGateway(paymentGatewayName);

        if (paymentMean == null) {
            return false;
        }
        if (isPaymentGatewayEmbedded(paymentMean)) {
            GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
            if (embeddedPaymentGatewayConfiguration == null) {
                return false;
            }
            ElectronicPayment elecPayment = ElectronicPaymentProvider.getElectronicPayment(embeddedPaymentGatewayConfiguration.getModel());
            return elecPayment.getIElectronicPaymentGateway().getSupportedTenderType().contains(TenderType.EBT_FOODSTAMP);
        } else if (isPaymentGatewayExternal(paymentMean)) {
            PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
            return (paymentGateway != null) && paymentGateway.behavior.supportsEbtFoodstamp;
        }

        return false;
    }

    /**
     * Raises the unknown-result flag on the gateway behind the payment mean, not on the mean, so
     * all means routed to that gateway see it. isThereAnUnknownResultTransaction reads the same
     * flags and unmarkInconsistentTransactions clears them; an unknown id or a mean with no
     * gateway changes nothing.
     */
    @Override
    public void markIsThereAnUnknownResultTransaction(int paymentMeanId) {
        PaymentMean paymentMean = getPaymentMean(paymentMeanId);

        if (paymentMean != null) {
            if (isPaymentGatewayEmbedded(paymentMean)) {
                GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                if (embeddedPaymentGatewayConfiguration != null) {
                    ElectronicPayment elecPayment = ElectronicPaymentProvider.getElectronicPayment(embeddedPaymentGatewayConfiguration.getModel());
                    // The flag lives on the object ElectronicPaymentProvider returns for the
                    // device model.
                    elecPayment.isThereAnInconsistentTransaction.set(true);
                }
            } else if (isPaymentGatewayExternal(paymentMean)) {
                PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                if (paymentGateway != null) {
                    paymentGateway.isThereAnUnknownResultTransaction = true;
                }
            }
        }
    }

    /**
     * Mirror of markIsThereAnUnknownResultTransaction: reads the embedded object's
     * inconsistent-transaction flag or the external gateway's field; false for an unknown id or a
     * mean with no gateway.
     */
    public boolean isThereAnUnknownResultTransaction(int paymentMeanId) {
        PaymentMean paymentMean = getPaymentMean(paymentMeanId);

        if (paymentMean != null) {
            if (isPaymentGatewayEmbedded(paymentMean)) {
                GatewayDevice embeddedPaymentGatewayConfiguration = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                if (embeddedPaymentGatewayConfiguration == null) { // means that there is no gateway configured in payment modes
                    return false;
                }
                ElectronicPayment elecPayment = ElectronicPaymentProvider.getElectronicPayment(embeddedPaymentGatewayConfiguration.getModel());
                return elecPayment.isThereAnInconsistentTransaction.get();
            } else if (isPaymentGatewayExternal(paymentMean)) {
                PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                return ((paymentGateway != null) && paymentGateway.isThereAnUnknownResultTransaction);
            }
        }

        return false;
    }

    /**
     * Embedded devices are counted from the cache, external gateways live; for example one device
     * and zero external gateways give 1, which enables the single-gateway rule used across this
     * class.
     */
    @Override
    public int getPaymentGatewayCount() {
        return getEmbeddedPaymentGatewayCount() + getExternalPaymentGatewayCount();
    }

    @Override
    public int getEmbeddedPaymentGatewayCount() {
        return embeddedPaymentGatewayConfigurations.size();
    }

    @Override
    public int getExternalPaymentGatewayCount() {
        return externalModuleProvider.getPaymentGatewayList().size();
    }

    /**
     * Counts shop means that pass canExecutePaymentGateway; credit means are never counted.
     */
    @Override
    public int getUsablePaymentMeanCount() {
        int count = 0;

        for (PaymentMean paymentMean : shopPaymentMeans) {
            if (canExecutePaymentGateway(paymentMean)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Returns the first qualifying mean in loader order, or null when none qualifies or before
     * initializeResources.
     */
    public PaymentMean getFirstPaymentMeanWithGateway() {
        for (PaymentMean paymentMean : shopPaymentMeans) {
            if (canExecutePaymentGateway(paymentMean)) {
                return paymentMean;
            }
        }
        return null;
    }

    /**
     * Only embedded gateways are checked, and only while module 14 is active. An exception for any
     * name, such as a model with no provider entry, ends the scan with false even if a later
     * gateway would have qualified.
     */
    @Override
    public boolean existsAnyPaymentGatewayManagingTaxFree() {
        if (configuration.getPos().isModuleActive(14)) {
            try {
                List<String> embeddedGatewayNames = getAllEmbeddedPaymentGatewayNames();
                for (String gatewayName : embeddedGatewayNames) {
                    ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayName);
                    if (electronicPayment.getIElectronicPaymentGateway().managesCashTaxFree()) {
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
        }

        return false;
    }

    /**
     * Gated by the POS type's useTip setting; embedded plugins are asked first, then the external
     * behavior flags, and any exception ends in false.
     */
    @Override
    public boolean existsAnyPaymentGatewayManagingTipAdjustment() {
        if (configuration.getPosTypeConfiguration().useTip) {
            try {
                List<String> embeddedGatewayNames = getAllEmbeddedPaymentGatewayNames();
                for (String gatewayName : embeddedGatewayNames) {
                    ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayName);
                    if (electronicPayment.getIElectronicPaymentGateway().supportsTipAdjustment()) {
                        return true;
                    }
                }

                List<PaymentGateway> externalGateways = getAllExternalPaymentGateways();
                for (PaymentGateway gateway : externalGateways) {
                    if (gateway.behavior.supportsTipAdjustment) {
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * First mean with that id in the cached list; null if none matches or the list isn't loaded
     * yet.
     */
    @Override
    public PaymentMean getPaymentMean(int paymentMeanId) {
        for (PaymentMean paymentMean : shopPaymentMeans) {
            if (paymentMean.paymentMeanId == paymentMeanId) {
                return paymentMean;
            }
        }
        return null;
    }

    /**
     * Only embedded devices that are plugin implementations are asked; any external gateway with
     * supportsBatchClose is enough. Module 7 being inactive answers false without a scan.
     */
    @Override
    public boolean isPaymentGatewayCloseBatchNeeded() {
        if (!configuration.getPos().isModuleActive(7)) {
            return false;
        }
        for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
            if (gateway.isAPluginImplementation()) {
                ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
                if ((electronicPayment != null) && electronicPayment.getIElectronicPaymentGateway().supportsBatchClose()) {
                    return true;
                }
            }
        }
        for (PaymentGateway gateway : getAllExternalPaymentGateways()) {
            if (gateway.behavior.supportsBatchClose) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isPaymentGatewayCloseBatchNeeded, no module 7 check and no plugin-implementation
     * check are made here; only the provider entry for the model decides.
     */
    @Override
    public boolean canExecuteBatchClose(GatewayDevice gateway) {
        if (gateway != null) {
            ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
            return (electronicPayment != null) && electronicPayment.getIElectronicPaymentGateway().supportsBatchClose();
        }
        return false;
    }

    @Override
    public Map<String, List<TenderType>> getAllTenderTypeByPaymentGateway() {
        Map<String, List<TenderType>> gatewayTypeList = new HashMap<>();

        //IF THE MODULE IS INACTIVE, RETURNS AN EMPTY MAP
        if (!configuration.getPos().isModuleActive(7)) {
            return gatewayTypeList;
        }
        // Embedded entries start from the plugin's tender types; devices that aren't plugin
        // implementations or have no provider entry start from an empty list.
        List<GatewayDevice> embeddedGatewayList = getAllEmbeddedPaymentGatewayConfigurations();
        if (!embeddedGatewayList.isEmpty()) {
            List<TenderType> tenderTypeList;

            for (GatewayDevice gateway : embeddedGatewayList) {
                tenderTypeList = getSupportedTenderType(gateway);
                // Drops each tender type the device record doesn't enable: flag 1 governs CREDIT,
                // 2 DEBIT and 4 EBT_FOODSTAMP. For example a plugin offering CREDIT and DEBIT on a
                // device enabling only flag 1 leaves just CREDIT.
                if (!gateway.hasTenderType(1)) {
                    tenderTypeList.remove(TenderType.CREDIT);
                }
                if (!gateway.hasTenderType(2)) {
                    tenderTypeList.remove(TenderType.DEBIT);
                }
                if (!gateway.hasTenderType(4)) {
                    tenderTypeList.remove(TenderType.EBT_FOODSTAMP);
                }
                // Embedded entries are keyed by device name, while most other lookups here use the
                // model.
                gatewayTypeList.put(gateway.getName(), tenderTypeList);
            }
        }

        List<PaymentGateway> externalGatewayList = getAllExternalPaymentGateways();
        if (externalGatewayList != null) {
            List<TenderType> externalTenderTypeList;
            for (PaymentGateway externalPaymentGateway : externalGatewayList) {
                if (externalPaymentGateway != null) {
                    externalTenderTypeList = getSupportedTenderType(externalPaymentGateway);
                    // External gateways are added after embedded ones, so an external gateway with
                    // the same name replaces the embedded entry in the map.
                    gatewayTypeList.put(externalPaymentGateway.getName(), externalTenderTypeList);
                }
            }
        }

        return gatewayTypeList;
    }

    /**
     * Keeps shop means whose embedded plugin or external behavior flag supports negative sales, in
     * loader order; means with no gateway are left out.
     */
    @Override
    public List<PaymentMean> getPaymentMeansWithPaymentGatewayNegativeSalesSupported() {
        List<PaymentMean> paymentMeanList = new ArrayList<>();

        for (PaymentMean paymentMean : shopPaymentMeans) {
            if (isPaymentGatewayEmbedded(paymentMean)) {
                GatewayDevice device = getEmbeddedPaymentGatewayConfiguration(paymentMean);
                if (device != null) {
                    ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(device.getModel());
                    if ((electronicPayment != null) && electronicPayment.getIElectronicPaymentGateway().supportsNegativeSales()) {
                        paymentMeanList.add(paymentMean);
                    }
                }
            } else if (isPaymentGatewayExternal(paymentMean)) {
                PaymentGateway paymentGateway = getPaymentGateway(paymentMean);
                if ((paymentGateway != null) && paymentGateway.behavior.supportsNegativeSales) {
                    paymentMeanList.add(paymentMean);
                }
            }
        }
        return paymentMeanList;
    }

    public boolean isPaymentGatewayAssociatedToPaymentMean(String gatewayName) {
        // True when the name resolves to a shop payment mean under the same rules, including the
        // payment mean 2 fallback.
        return getPaymentMeanAssociatedToPaymentGateway(gatewayName) != null;
    }

    /**
     * Scans shop means in order and takes the first whose gateway name equals the argument apart
     * from letter case. A null or empty name gives null. When no mean names any gateway, the first
     * mean with id 2 is returned for any non-empty name, so for example both "A" and "B" resolve
     * to it.
     */
    public PaymentMean getPaymentMeanAssociatedToPaymentGateway(String gatewayName) {
        PaymentMean paymentMeanFound = null;

        if ((gatewayName != null) && (!gatewayName.isEmpty())) {
            for (PaymentMean paymentMean : shopPaymentMeans) {
                if (paymentMean.getPaymentGatewayName().equalsIgnoreCase(gatewayName)) {
                    paymentMeanFound = paymentMean;
                    break;
                } else if ((paymentMean.paymentMeanId == 2) && noPaymentMeanHasGatewayAssigned()) {
                    //Without any assigned gateway, the credit card payment mean is the associated one
                    paymentMeanFound = paymentMean;
                    break;
                }
            }
        }

        return paymentMeanFound;
    }

    /**
     * Clears the unknown-result state and resets lastInvoice to 0 on every external gateway and on
     * embedded devices whose isHonduras check is false; embedded devices with no provider entry
     * are skipped.
     */
    public void unmarkInconsistentTransactions() {
        for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
            if (!gateway.isHonduras()) {
                ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
                if (electronicPayment != null) {
                    electronicPayment.isThereAnInconsistentTransaction.set(false);
                    electronicPayment.lastInvoice.set(0);
                }
            }
        }

        for (PaymentGateway externalPaymentGateway : getAllExternalPaymentGateways()) {
            externalPaymentGateway.isThereAnUnknownResultTransaction = false;
            externalPaymentGateway.lastInvoice = 0;
        }
    }

    /**
     * Scans the cached embedded devices only; external gateways are not considered.
     */
    @Override
    public boolean existsAServiredPaymentGateway() {
        for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
            if (gateway.isServired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as existsAServiredPaymentGateway, using the device's isUSA check.
     */
    @Override
    public boolean existsAUsaPaymentGateway() {
        for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
            if (gateway.isUSA()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPaymentGatewayEmbedded(String paymentGatewayName) {
        // The name goes through the payment mean association, so with no gateway assigned anywhere
        // this answers for payment mean 2.
        PaymentMean paymentMeanAssociatedToPaymentGateway = getPaymentMeanAssociatedToPaymentGateway(paymentGatewayName);

        if (paymentMeanAssociatedToPaymentGateway == null) {
            return false;
        }

        return isPaymentGatewayEmbedded(paymentMeanAssociatedToPaymentGateway);
    }

    @Override
    public boolean isPaymentGatewayEmbedded(DocumentPaymentMean documentPaymentMean) {
        // Unknown payment mean ids answer false.
        PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);

        if (paymentMean == null) {
            return false;
        }

        return isPaymentGatewayEmbedded(paymentMean);
    }

    /**
     * Checks if the payment mean payment gateway is embedded. That is, the payment mean name match with one gateway name
     * or there is only 1 gateway and it is installed as plug in
     */
    @Override
    public boolean isPaymentGatewayEmbedded(PaymentMean paymentMean) {
        if (!configuration.getPos().isModuleActive(7)) {
            return false;
        }

        // In the single-gateway case the embedded-name match is case-sensitive. When that one
        // gateway is external the embedded list is empty, get(0) throws, and the catch turns it
        // into false.
        if (getPaymentGatewayCount() == 1) {
            try {
                if (((paymentMean.paymentMeanId == 2) && noPaymentMeanHasGatewayAssigned()) || (getAllEmbeddedPaymentGatewayNames().contains(paymentMean.getPaymentGatewayName()))) {
                    return embeddedPaymentGatewayConfigurations.get(0).isAPluginImplementation();
                }
            } catch (Exception ignore) { }
        } else {
            try {
                // With several gateways the device model must equal the mean's gateway name
                // exactly, letter case included; a null payment mean throws inside the try and
                // gives false.
                for (GatewayDevice gateway : getAllEmbeddedPaymentGatewayConfigurations()) {
                    if (gateway.getModel().equals(paymentMean.getPaymentGatewayName())) {
                        return gateway.isAPluginImplementation();
                    }
                }
            } catch (Exception ignore) { }
        }

        return false;
    }

    /**
     * Case-sensitive match on model, with no module 7 check; a null or empty name gives null.
     */
    @Override
    public GatewayDevice getEmbeddedPaymentGatewayConfiguration(String paymentGatewayName) {
        try {
            if ((paymentGatewayName == null) || paymentGatewayName.isEmpty()) {
                return null;
            }
            for (GatewayDevice gateway : embeddedPaymentGatewayConfigurations) {
                if (gateway.getModel().equals(paymentGatewayName)) {
                    return gateway;
                }
            }
        } catch (Exception ignore) { }

        return null;
    }

    /**
     * Gets the embedded configuration of the payment mean. That is, the payment mean name match with one gateway name
     * or there is only 1 gateway, it is embedded and no payment mean has a gateway assigned
     */
    @Override
    public GatewayDevice getEmbeddedPaymentGatewayConfiguration(PaymentMean paymentMean) {
        if (!configuration.getPos().isModuleActive(7)) {
            return null;
        }

        // First tries an exact, case-sensitive model match; external lookups in getPaymentGateway
        // ignore letter case instead.
        for (GatewayDevice gateway : embeddedPaymentGatewayConfigurations) {
            if (gateway.getModel().equals(paymentMean.getPaymentGatewayName())) {
                return gateway;
            }
        }
        // The fallback needs exactly one gateway in total and that one must be embedded: with a
        // single external gateway the embedded count is 0 and the result is null.
        if ((getPaymentGatewayCount() == 1) && noPaymentMeanHasGatewayAssigned() && (paymentMean.paymentMeanId == 2)) {
            if (getEmbeddedPaymentGatewayCount() == 1) {
                return embeddedPaymentGatewayConfigurations.get(0);
            }
        }

        return null;
    }

    @Override
    public GatewayDevice getEmbeddedPaymentGatewayConfiguration(DocumentPaymentMean documentPaymentMean) {
        try {
            // An unknown id gives a null payment mean, which throws in the overload, and a null
            // argument throws here; the catch maps both to null.
            PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);
            return getEmbeddedPaymentGatewayConfiguration(paymentMean);
        } catch (Exception ignore) { }
        return null;
    }

    /**
     * Matches the numeric device id instead of the model; a missing id gives null.
     */
    @Override
    public GatewayDevice getEmbeddedPaymentGatewayConfiguration(int gatewayId) {
        try {
            for (GatewayDevice gateway : embeddedPaymentGatewayConfigurations) {
                if (gateway.getDeviceId() == gatewayId) {
                    return gateway;
                }
            }
        } catch (Exception ignore) { }

        return null;
    }

    /**
     * Comparison uses exact String.equals against each Gateway constant's name, in the order
     * shown, so a model differing only in letter case gives null.
     */
    public IElectronicPaymentGateway loadEmbeddedGatewayImplementation(GatewayDevice gateway) {
        if (gateway != null) {
            // Servired, Lorlavan and LorlavanAlipay share one implementation, and so do both
            // BACCredomatic models. A new instance is built on each call, and an unknown model
            // gives null.
            if (gateway.getModel().equals(Gateway.Servired.getName()) || gateway.getModel().equals(Gateway.Lorlavan.getName()) ||
                    gateway.getModel().equals(Gateway.LorlavanAlipay.getName())) {
                return new Servired();
            } else if (gateway.getModel().equals(Gateway.PAX.getName())) {
                return new PAX();
            } else if (gateway.getModel().equals(Gateway.USAEPayment.getName())) {
                return new USAEPayment();
            } else if (gateway.getModel().equals(Gateway.MerchantWarehouse.getName())) {
                return new MerchantWarehouse();
            } else if (gateway.getModel().equals(Gateway.NABVelocity.getName())) {
                return new NABVelocity();
            } else if (gateway.getModel().equals(Gateway.NABVelocityEMV.getName())) {
                return new NABVelocityEMV();
            } else if (gateway.getModel().equals(Gateway.BACCredomatic.getName()) || gateway.getModel().equals(Gateway.BACCredomaticCR.getName())) {
                return new BACCredomatic();
            }
        }
        return null;
    }

    /**
     * Returns the cached field itself, so whatever a caller does to the list changes this object's
     * state, and initializeResources refills that same list.
     */
    @Override
    public List<GatewayDevice> getAllEmbeddedPaymentGatewayConfigurations() {
        return embeddedPaymentGatewayConfigurations;
    }

    /**
     * Builds a fresh list of device models in cache order; changing it doesn't touch the cache.
     */
    @Override
    public List<String> getAllEmbeddedPaymentGatewayNames() {
        List<String> gatewayNames = new ArrayList<>(embeddedPaymentGatewayConfigurations.size());
        for (GatewayDevice g : embeddedPaymentGatewayConfigurations) {
            gatewayNames.add(g.getModel());
        }
        return gatewayNames;
    }

    /**
     * Returns the first embedded device whose plugin manages cash tax free, with no module 14
     * check here. Any exception, such as a model with no provider entry, gives null.
     */
    @Override
    public GatewayDevice getTaxFreePaymentGatewayConfiguration() {
        try {
            List<GatewayDevice> embeddedGatewayConfigurationList = getAllEmbeddedPaymentGatewayConfigurations();
            for (GatewayDevice gatewayConfiguration : embeddedGatewayConfigurationList) {
                ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayConfiguration.getModel());
                if (electronicPayment.getIElectronicPaymentGateway().managesCashTaxFree()) {
                    return gatewayConfiguration;
                }
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Devices that aren't plugin implementations, or that have no provider entry, get an empty
     * list; unlike the external overload there is no CREDIT default.
     */
    private List<TenderType> getSupportedTenderType(GatewayDevice gateway) {
        if ((gateway != null) && gateway.isAPluginImplementation()) {
            ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
            if (electronicPayment != null) {
                return electronicPayment.getIElectronicPaymentGateway().getSupportedTenderType();
            }
        }
        return new LinkedList<>();
    }

    /**
     * Null device or missing provider entry gives false; otherwise the plugin's own answer
     * decides.
     */
    public boolean supportsNegativeSales(GatewayDevice gateway) {
        if (gateway == null) {
            return false;
        }

        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
        if (electronicPayment == null) {
            return false;
        }
        return electronicPayment.getIElectronicPaymentGateway().supportsNegativeSales();
    }

    /**
     * Names are taken from the live provider list on each call.
     */
    @Override
    public List<String> getAllExternalPaymentGatewayNames() {
        List<PaymentGateway> list = getAllExternalPaymentGateways();
        List<String> gatewayNames = new LinkedList<>();

        for (PaymentGateway g : list) {
            gatewayNames.add(g.getName());
        }
        return gatewayNames;
    }

    /**
     * Live list from the external module provider; nothing is cached between calls.
     */
    public List<PaymentGateway> getAllExternalPaymentGateways() {
        return externalModuleProvider.getPaymentGatewayList();
    }

    /**
     * First gateway whose name matches apart from letter case; unlike
     * getPaymentGateway(PaymentMean) there is no module 7 check and no payment mean 2 fallback.
     */
    public PaymentGateway getPaymentGateway(String gatewayName) {
        List<PaymentGateway> externalGateways = getAllExternalPaymentGateways();
        for (PaymentGateway gateway : externalGateways) {
            if (gateway.getName().equalsIgnoreCase(gatewayName)) {
                return gateway;
            }
        }
        return null;
    }

    public PaymentGateway getPaymentGateway(DocumentPaymentMean documentPaymentMean) {
        if (documentPaymentMean == null) {
            return null;
        }

        // Only the id is used, so an id missing from the cached shop means gives null.
        PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);

        if (paymentMean != null) {
            return getPaymentGateway(paymentMean);
        }

        return null;
    }

    /**
     * Matches the mean's gateway name apart from letter case. The fallback only counts external
     * gateways: with one embedded device and one external gateway and no means assigned, payment
     * mean 2 still resolves to the external gateway, whereas
     * getEmbeddedPaymentGatewayConfiguration requires a total of one.
     */
    public PaymentGateway getPaymentGateway(PaymentMean paymentMean) {
        if (!configuration.getPos().isModuleActive(7)) {
            return null;
        }
        try {
            List<PaymentGateway> externalGateways = getAllExternalPaymentGateways();

            for (PaymentGateway gateway : externalGateways) {
                if (gateway.getName().equalsIgnoreCase(paymentMean.getPaymentGatewayName())) {
                    return gateway;
                }
            }
            if ((externalGateways.size() == 1) && noPaymentMeanHasGatewayAssigned() && (paymentMean.paymentMeanId == 2)) {
                //A single external gateway without assigned payment means goes to the credit card payment mean
                return externalGateways.get(0);
            }
        } catch (Exception exception) {
            // The exception message is recorded through the audit manager and the lookup answers
            // null.
            globalAuditManager.audit("PaymentGatewayUtils - getPaymentGateway", exception.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Reads the means from the loader on each call instead of the cached list; any non-empty
     * gateway name on any visible mean counts as an assignment.
     */
    private boolean noPaymentMeanHasGatewayAssigned() {
        List<PaymentMean> shopPaymentMeans = paymentGatewayLoader.getShopVisiblePaymentMeans();

        for (PaymentMean paymentMean : shopPaymentMeans) {
            if (!paymentMean.getPaymentGatewayName().isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the list from the external behavior flags in the order CREDIT, DEBIT, EBT_FOODSTAMP.
     * For example a debit-only gateway gives DEBIT alone, while a null gateway or one with no
     * flags gives CREDIT alone.
     */
    public List<TenderType> getSupportedTenderType(PaymentGateway gateway) {
        List<TenderType> tenderTypeList = new ArrayList<>();

        if (gateway != null) {
            if (gateway.behavior.supportsCredit) {
                tenderTypeList.add(TenderType.CREDIT);
            }
            if (gateway.behavior.supportsDebit) {
                tenderTypeList.add(TenderType.DEBIT);
            }
            if (gateway.behavior.supportsEbtFoodstamp) {
                tenderTypeList.add(TenderType.EBT_FOODSTAMP);
            }
        }
        if (tenderTypeList.isEmpty()) {
            tenderTypeList.add(TenderType.CREDIT);
        }
        return tenderTypeList;
    }

    @Override
    public boolean isPaymentGatewayExternal(String paymentGatewayName) {
        // Resolved through the payment mean association, so an unassigned name can answer for
        // payment mean 2.
        PaymentMean paymentMeanAssociatedToPaymentGateway = getPaymentMeanAssociatedToPaymentGateway(paymentGatewayName);

        if (paymentMeanAssociatedToPaymentGateway == null) {
            return false;
        }

        return isPaymentGatewayExternal(paymentMeanAssociatedToPaymentGateway);
    }

    @Override
    public boolean isPaymentGatewayExternal(DocumentPaymentMean documentPaymentMean) {
        // Unknown payment mean ids answer false.
        PaymentMean paymentMean = getPaymentMean(documentPaymentMean.paymentMeanId);

        if (paymentMean == null) {
            return false;
        }

        return isPaymentGatewayExternal(paymentMean);
    }

    @Override
    public boolean isPaymentGatewayExternal(PaymentMean paymentMean) {
        // External exactly when getPaymentGateway finds a gateway, so the single-external fallback
        // for payment mean 2 applies here as well.
        return getPaymentGateway(paymentMean) != null;
    }

    /**
     * Offers an activity result to each external gateway in provider order and stops at the first
     * that claims it; false when none does.
     */
    public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity activity) {
        for (PaymentGateway externalGateway : getAllExternalPaymentGateways()) {
            if (externalGateway.checkResult(callback, requestCode, resultCode, intent, activity)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasGatewayThatCanChargeCard() {
        // True when some external gateway has the canChargeCard flag; embedded gateways are not
        // considered.
        return getPaymentGatewayThatCanChargeCard() != null;
    }

    /**
     * First external gateway, in provider order, whose behavior allows reading card data from its
     * API; null if none.
     */
    public PaymentGateway getPaymentGatewayThatCanReadCardData() {
        for (PaymentGateway externalGateway : getAllExternalPaymentGateways()) {
            if (externalGateway.behavior.readCardFromApi) {
                return externalGateway;
            }
        }
        return null;
    }

    /**
     * First external gateway with canChargeCard, in provider order; null if none.
     */
    public PaymentGateway getPaymentGatewayThatCanChargeCard() {
        for (PaymentGateway externalGateway : getAllExternalPaymentGateways()) {
            if (externalGateway.behavior.canChargeCard) {
                return externalGateway;
            }
        }
        return null;
    }

    /**
     * External gateways whose behavior asks for operations during the cash count, in provider
     * order.
     */
    public List<PaymentGateway> getGatewaysForCashOperations() {
        List<PaymentGateway> gateways = new ArrayList<>();

        for (PaymentGateway externalGateway : getAllExternalPaymentGateways()) {
            if (externalGateway.behavior.askOperationsOnCashCount) {
                gateways.add(externalGateway);
            }
        }
        return gateways;
    }

    /**
     * Maps each such gateway's apkId to the id of its associated payment mean; gateways with no
     * associated mean are skipped, and a repeated apkId keeps the last mean found.
     */
    @Override
    public Map<Integer, Integer> getGatewaysForCashOperationsMap() {
        Map<Integer, Integer> paymentGatewayMap = new HashMap<>();

        for (PaymentGateway paymentGateway : getGatewaysForCashOperations()) {
            PaymentMean paymentMean = getPaymentMeanAssociatedToPaymentGateway(paymentGateway.getName());
            if (paymentMean != null) {
                paymentGatewayMap.put(paymentGateway.apkId, paymentMean.paymentMeanId);
            }
        }

        return paymentGatewayMap;
    }

    /**
     * Requires the mean to pass canExecutePaymentGateway and to resolve to an external gateway
     * flagged for cash transactions; embedded gateways always give false here.
     */
    public boolean supportsCashTransactions(PaymentMean paymentMean) {
        if (canExecutePaymentGateway(paymentMean)) {
            PaymentGateway paymentGateway = getPaymentGateway(paymentMean);

            return (paymentGateway != null) && paymentGateway.behavior.supportsCashTransaction;
        }
        return false;
    }

}
