package icg.android.database.models.gateway.loader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the card payment gateways set up on this terminal (devices of type 5, with their
 * configuration, and the payment gateway modules, devices of type 1000) and the payment means the
 * shop shows, which name the gateway they pay through.
 */
public class PaymentGatewayLoader {

    private static final int GATEWAY_DEVICE = 5;
    private static final int PAYMENT_GATEWAY_MODULE = 1000;

    private final IConfiguration configuration;
    private final DaoDevice daoDevice;
    private final DaoPaymentMean daoPaymentMean;

    @Inject
    public PaymentGatewayLoader(IConfiguration configuration, DaoDevice daoDevice, DaoPaymentMean daoPaymentMean) {
        this.configuration = configuration;
        this.daoDevice = daoDevice;
        this.daoPaymentMean = daoPaymentMean;
    }

    public List<GatewayDevice> loadPaymentGatewayDevices() throws Exception {
        List<GatewayDevice> gateways = new ArrayList<>();
        for (Device device : daoDevice.getPosDevices(configuration.getPos().posId, GATEWAY_DEVICE)) {
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
            GatewayDevice gateway = DeviceFactory.loadGatewayFromDevice(device);
            if (gateway != null)
                gateways.add(gateway);
        }
        return gateways;
    }

    /**
     * The names of every gateway of the terminal, as the payment means name them: the models of the
     * embedded gateways and the names of the payment gateway modules (ExternalModuleProvider's
     * payment gateways).
     */
    public List<String> loadPaymentGatewayNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (GatewayDevice gateway : loadPaymentGatewayDevices())
            addName(names, gateway.getModel());
        for (Device module : daoDevice.getPosDevices(configuration.getPos().posId, PAYMENT_GATEWAY_MODULE))
            addName(names, module.name);
        return names;
    }

    private static void addName(List<String> names, String name) {
        if (name != null && !name.isEmpty() && !names.contains(name))
            names.add(name);
    }

    /**
     * The payment means the shop shows; empty when they cannot be read.
     */
    public List<PaymentMean> getShopVisiblePaymentMeans() {
        try {
            return daoPaymentMean.getVisiblePaymentMeanList();
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }
}
