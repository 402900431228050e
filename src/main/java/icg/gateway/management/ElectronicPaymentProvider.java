/*
 * A static registry with one ElectronicPayment per gateway model string. To install a gateway, the
 * device's settings are copied into a configuration, the gateway is wrapped, the wrapper is stored
 * under its model (closing any wrapper it replaces), and then the gateway is initialized. Callers
 * look a wrapper up by model and close all of them at shutdown. The class lock guards both the map
 * and the three texts, which ElectronicPayment's worker thread reads during each transaction.
 * Closing always happens after the lock is released, so a slow close does not hold up lookups.
 */
package icg.gateway.management;

import android.app.Activity;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.tpv.entities.devices.GatewayDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the payment gateway of each configured gateway model, built and initialized from its
 * device configuration, and the texts the gateways show while they work.
 */
public class ElectronicPaymentProvider {

    /**
     * HashMap is not thread-safe, so every read and write of this map goes through the class lock.
     * A null model is a valid key for it.
     */
    private static final Map<String, ElectronicPayment> electronicPayments = new HashMap<>();

    /**
     * Starts as "" so ElectronicPayment never passes null to onNotifyEvent, even if the texts have
     * not been set yet.
     */
    private static String startingTransactionLiteral = "";
    private static String followStepsLiteral = "";
    private static String configurationErrorLiteral = "";

    /**
     * Turns null into "" so the getters never return null. Each getter takes the lock on its own,
     * so a transaction can read one text from an earlier call to this method and another from a
     * later call.
     */
    public static synchronized void setElectronicPaymentLiterals(String startingTransaction, String followSteps, String configurationError) {
        startingTransactionLiteral = startingTransaction == null ? "" : startingTransaction;
        followStepsLiteral = followSteps == null ? "" : followSteps;
        configurationErrorLiteral = configurationError == null ? "" : configurationError;
    }

    static synchronized String getStartingTransactionLiteral() {
        return startingTransactionLiteral;
    }

    static synchronized String getFollowStepsLiteral() {
        return followStepsLiteral;
    }

    static synchronized String getConfigurationErrorLiteral() {
        return configurationErrorLiteral;
    }

    /**
     * Builds the gateway of a configuration, replacing (and closing) the one its model had. No
     * configuration or no implementation for its model leaves nothing to build. A gateway that
     * fails to initialize is kept, so it reports the failure on its first transaction, and the
     * failure is thrown.
     */
    public static void instantiateElectronicPayment(GatewayDevice gatewayDevice, Activity activity, IElectronicPaymentGateway gateway)
            throws ElectronicPaymentException {
        // Returns before the map is touched, so any wrapper the model already had stays in place
        // and open.
        if (gatewayDevice == null || gateway == null)
            return;

        // The configuration has to reach the gateway before the gateway is wrapped and before
        // initialize runs.
        gateway.setConfiguration(getConfiguration(gatewayDevice, activity));
        // The wrapper's constructor registers itself as the gateway's listener, so events from
        // here on go through this wrapper.
        ElectronicPayment electronicPayment = new ElectronicPayment(gateway);

        ElectronicPayment previous;
        synchronized (ElectronicPaymentProvider.class) {
            // put returns the wrapper this model had before, or null if it had none.
            previous = electronicPayments.put(gatewayDevice.getModel(), electronicPayment);
        }
        // The old wrapper is closed outside the lock. Its close swallows
        // ElectronicPaymentException, so a failure there does not stop the new gateway from
        // initializing.
        if (previous != null)
            previous.close();

        // The new wrapper is already visible to getElectronicPayment while initialize runs, so it
        // can be fetched before initialize finishes. sendTransaction checks isInitialized before
        // it uses the gateway.
        gateway.initialize();
    }

    /**
     * The gateway of a model, null when none was built.
     */
    public static synchronized ElectronicPayment getElectronicPayment(String model) {
        return electronicPayments.get(model);
    }

    public static void closeElectronicPaymentResources() {
        Map<String, ElectronicPayment> closing;
        synchronized (ElectronicPaymentProvider.class) {
            // The map is copied and emptied under the lock, so every later lookup returns null.
            // The copy is closed afterwards, outside the lock.
            closing = new HashMap<>(electronicPayments);
            electronicPayments.clear();
        }
        // ElectronicPayment.close catches ElectronicPaymentException, so when one gateway fails to
        // close, the loop still goes on to the rest.
        for (ElectronicPayment electronicPayment : closing.values())
            electronicPayment.close();
    }

    /**
     * Copies the device's fields into the configuration one by one, with no checks. The Activity
     * reference itself is also stored in the configuration.
     */
    private static ElectronicPaymentConfiguration getConfiguration(GatewayDevice device, Activity activity) {
        ElectronicPaymentConfiguration configuration = new ElectronicPaymentConfiguration();
        configuration.activity = activity;
        // With no Activity, the storage path is "" rather than null.
        configuration.internalStoragePath = activity != null ? activity.getFilesDir().getAbsolutePath() : "";
        configuration.gatewayName = device.getModel();
        configuration.environment = device.getEnvironment();
        configuration.commerceName = device.getCommerceName();
        configuration.commerceCode = device.getCommerceCode();
        configuration.terminal = device.getTerminalNumber();
        configuration.deviceName = device.getDeviceName();
        configuration.deviceConnection = device.getConnection();
        configuration.pinPadIP = device.getIp();
        // The port is turned into text, so a port of 8080 becomes "8080".
        configuration.pinPadPort = String.valueOf(device.getPort());
        configuration.clientIP = device.getClientIP();
        configuration.gatewayUser = device.getUser();
        configuration.gatewayPassword = device.getPassword();
        configuration.sourceKey = device.getSourceKey();
        configuration.pin = device.getPin();
        configuration.applicationProfileId = device.getApplicationProfileId();
        // merchantProfileId and merchantId both receive the same commerce id.
        configuration.merchantProfileId = device.getCommerceId();
        configuration.merchantId = device.getCommerceId();
        configuration.serviceKey = device.getServiceKey();
        configuration.serviceId = device.getServiceId();
        configuration.agentBank = device.getAgentBank();
        configuration.identityToken = device.getOperationToken();
        configuration.allowNegativeSales = device.allowNegativeSales();
        configuration.canAdjustTips = device.canAdjustTips();
        configuration.supportsManualCardInput = device.supportsManualCardInput();
        configuration.isTransparentLoginEnabled = device.isTransparentLoginEnabled();
        configuration.bacColonesCreditCard = device.getBacColonesCreditCard();
        configuration.bacColonesTasaCeroTresMeses = device.getBacColonesTasaCeroTresMeses();
        configuration.bacColonesTasaCeroSeisMeses = device.getBacColonesTasaCeroSeisMeses();
        configuration.bacColonesTasaCeroDiezMeses = device.getBacColonesTasaCeroDiezMeses();
        configuration.bacColonesTasaCeroDoceMeses = device.getBacColonesTasaCeroDoceMeses();
        configuration.bacColonesMinicuotaDoceMeses = device.getBacColonesMinicuotaDoceMeses();
        configuration.bacColonesMinicuotaDieciochoMeses = device.getBacColonesMinicuotaDieciochoMeses();
        configuration.bacColonesMinicuotaVeinticuatroMeses = device.getBacColonesMinicuotaVeinticuatroMeses();
        configuration.bacColonesTreintaiseisMeses = device.getBacColonesMinicuotaTreintaiseisMeses();
        configuration.bacColonesGanePremios = device.getBacColonesGanePremios();
        configuration.bacDollarsCreditCard = device.getBacDollarsCreditCard();
        configuration.bacDollarsTasaCeroTresMeses = device.getBacDollarsTasaCeroTresMeses();
        configuration.bacDollarsTasaCeroSeisMeses = device.getBacDollarsTasaCeroSeisMeses();
        configuration.bacDollarsTasaCeroDiezMeses = device.getBacDollarsTasaCeroDiezMeses();
        configuration.bacDollarsTasaCeroDoceMeses = device.getBacDollarsTasaCeroDoceMeses();
        configuration.bacDollarsMinicuotaDoceMeses = device.getBacDollarsMinicuotaDoceMeses();
        configuration.bacDollarsMinicuotaDieciochoMeses = device.getBacDollarsMinicuotaDieciochoMeses();
        configuration.bacDollarsMinicuotaVeinticuatroMeses = device.getBacDollarsMinicuotaVeinticuatroMeses();
        configuration.bacDollarsMinicuotaTreintaiseisMeses = device.getBacDollarsMinicuotaTreintaiseisMeses();
        configuration.bacDollarsGanePremios = device.getBacDollarsGanePremios();
        return configuration;
    }
}
