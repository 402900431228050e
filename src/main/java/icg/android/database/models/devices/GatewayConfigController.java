package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.devices.gateway.Servired;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;

import javax.inject.Inject;

/**
 * Edits a payment gateway of the terminal and asks the gateway for (or gives up) its transparent
 * login, with which the terminal enters the gateway without the merchant's user and password.
 */
public class GatewayConfigController implements OnDeviceEditorListener {

    private final IConfiguration configuration;
    private final GatewayEditor editor;
    private OnGatewayControllerListener listener;

    @Inject
    public GatewayConfigController(IConfiguration configuration, GatewayEditor editor) {
        this.configuration = configuration;
        this.editor = editor;
        this.editor.setOnDeviceEditorListener(this);
    }

    public void setOnGatewayControllerListener(OnGatewayControllerListener listener) {
        this.listener = listener;
    }

    public GatewayEditor getEditor() {
        return editor;
    }

    /**
     * The first gateway of the terminal.
     */
    public GatewayDevice loadGateway() {
        return editor.loadGateway(configuration.getPos().posId);
    }

    /**
     * The gateway of that model of the terminal (a new one when it has none).
     */
    public GatewayDevice loadGateway(String model) {
        return editor.loadGateway(configuration.getPos().posId, model);
    }

    /**
     * Asks the gateway, on a worker thread, for the transparent login of this terminal with the
     * merchant's data being edited; onTransparentLoginEnabled follows.
     */
    public void requestTransparentLoginAccess(final ElectronicPaymentConfiguration electronicPaymentConfiguration) {
        new Thread(() -> {
            try {
                getGateway().requestTransparentLoginAccess(fill(electronicPaymentConfiguration));
                if (listener != null)
                    listener.onTransparentLoginEnabled();
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * Gives up, on a worker thread, the transparent login of this terminal;
     * onTransparentLoginDisabled follows.
     */
    public void disableTransparentLogin(final ElectronicPaymentConfiguration electronicPaymentConfiguration) {
        new Thread(() -> {
            try {
                getGateway().disableTransparentLogin(fill(electronicPaymentConfiguration));
                if (listener != null)
                    listener.onTransparentLoginDisabled();
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * The running gateway of the model being edited; only the gateways of the Servired family
     * have a transparent login, so a new one of that family otherwise.
     */
    private IElectronicPaymentGateway getGateway() {
        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(editor.getCurrentGateway().getModel());
        if (electronicPayment != null && electronicPayment.getIElectronicPaymentGateway() != null)
            return electronicPayment.getIElectronicPaymentGateway();
        return new Servired();
    }

    private ElectronicPaymentConfiguration fill(ElectronicPaymentConfiguration electronicPaymentConfiguration) {
        GatewayDevice gateway = editor.getCurrentGateway();
        electronicPaymentConfiguration.gatewayName = gateway.getModel();
        electronicPaymentConfiguration.environment = gateway.getEnvironment();
        electronicPaymentConfiguration.commerceName = gateway.getCommerceName();
        electronicPaymentConfiguration.commerceCode = gateway.getCommerceCode();
        electronicPaymentConfiguration.terminal = gateway.getTerminalNumber();
        electronicPaymentConfiguration.gatewayUser = gateway.getUser();
        electronicPaymentConfiguration.gatewayPassword = gateway.getPassword();
        electronicPaymentConfiguration.isTransparentLoginEnabled = gateway.isTransparentLoginEnabled();
        return electronicPaymentConfiguration;
    }

    @Override
    public void onDeviceModified() {
        if (listener != null)
            listener.onGatewayChanged(editor.getCurrentGateway());
    }

    @Override
    public void onDeviceSaved() {
        if (listener != null)
            listener.onGatewaySaved();
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }
}
