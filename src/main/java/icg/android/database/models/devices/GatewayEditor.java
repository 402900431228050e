/*
 * Keeps one payment gateway of the terminal (device type 5) as a GatewayDevice: a load picks it,
 * the many setters change it, and saveDevice writes it through DeviceEditor.writeDevice. A
 * terminal may hold several gateways, so loadGateway(posId) takes the first one while
 * loadGateway(posId, model) searches for the one of a given model. Unlike the other device
 * editors, both loads catch their own failures, fall back to a new gateway and report through the
 * listener. Every setter marks the gateway modified, so the listener hears of each change.
 */
package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.GatewayDevice;

import javax.inject.Inject;

/**
 * Edits a payment gateway of the terminal (device type 5): the first one, or the one of a given
 * model. A terminal may have several gateways, one of each model.
 */
public class GatewayEditor extends DeviceEditor {

    private static final int GATEWAY = 5;

    /**
     * Before any load this is an empty new gateway of terminal 0 with no model, so the getters
     * never meet null.
     */
    private GatewayDevice gateway = newGateway(0, null);

    @Inject
    public GatewayEditor(IConfiguration configuration, DaoDevice daoDevice) {
        super(configuration, daoDevice);
    }

    /**
     * Loads the first gateway of the terminal; an empty one when it has none.
     */
    public GatewayDevice loadGateway(int posId) {
        try {
            Device stored = loadDevice(posId, GATEWAY);
            gateway = stored != null ? DeviceFactory.loadGatewayFromDevice(stored) : newGateway(posId, null);
        } catch (Exception e) {
            // A failed read leaves an empty new gateway rather than the one loaded before, and the
            // error goes to the listener instead of the caller.
            gateway = newGateway(posId, null);
            if (listener != null)
                listener.onException(e);
        }
        // Reached on both paths, so a fresh load, failed or not, never counts as a change.
        setModified(false);
        return gateway;
    }

    /**
     * Loads the gateway of that model of the terminal; a new one of that model when it has none.
     */
    public GatewayDevice loadGateway(int posId, String model) {
        try {
            // Cleared first so that a gateway loaded earlier never survives when no stored one
            // matches.
            gateway = null;
            // Each stored gateway gets its settings before conversion so that its model can be
            // compared. The first whose model equals the one asked for wins, and later ones of the
            // same model are never read. A null model makes equals throw, which lands in the catch
            // below.
            for (Device stored : daoDevice.getPosDevices(posId, GATEWAY)) {
                stored.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(stored.deviceId));
                GatewayDevice candidate = DeviceFactory.loadGatewayFromDevice(stored);
                if (model.equals(candidate.getModel())) {
                    gateway = candidate;
                    break;
                }
            }
            if (gateway == null)
                gateway = newGateway(posId, model);
        } catch (Exception e) {
            // The fallback keeps the model asked for, so saving it adds a gateway of that model.
            gateway = newGateway(posId, model);
            if (listener != null)
                listener.onException(e);
        }
        setModified(false);
        return gateway;
    }

    private static GatewayDevice newGateway(int posId, String model) {
        GatewayDevice newGateway = new GatewayDevice();
        newGateway.setPosId(posId);
        // A new gateway built for a model also takes the model as its name; with a null model both
        // stay unset.
        if (model != null) {
            newGateway.setModel(model);
            newGateway.setName(model);
        }
        newGateway.setNew(true);
        return newGateway;
    }

    public GatewayDevice getCurrentGateway() {
        return gateway;
    }

    /**
     * The device name and MAC address are set together and count as one change.
     */
    public void setBluetootDevice(String deviceName, String macAddress) {
        gateway.setDeviceName(deviceName);
        gateway.setMacAdress(macAddress);
        setModified(true);
    }

    /**
     * Tender types are kept as bits of one number.
     */
    public void addTenderType(int tenderType) {
        // OR sets the given bits: types 1 and 4 give 1 | 4 = 5. Adding 4 again leaves 5 but still
        // marks the gateway modified.
        gateway.setTenderTypes(gateway.getTenderTypes() | tenderType);
        setModified(true);
    }

    public void removeTenderType(int tenderType) {
        // AND with the complement clears just those bits: removing 1 from 5 leaves 4, and removing
        // a bit that is not set changes nothing.
        gateway.setTenderTypes(gateway.getTenderTypes() & ~tenderType);
        setModified(true);
    }

    public void setAskCustomerForTipAndSignatureInScreen(boolean ask) {
        gateway.askCustomerForTipAndSignatureInScreen = ask;
        setModified(true);
    }

    public void setShowTipsAndSignatureInCustomerScreen(boolean show) {
        gateway.showTipsAndSignatureInCustomerScreen = show;
        setModified(true);
    }

    /**
     * Getters read the gateway being edited, so they show changes that are not saved yet.
     */
    public int getPort() {
        return gateway.getPort();
    }

    /**
     * Setters store the value as given and mark the gateway modified even when the value is
     * unchanged, so each call raises onDeviceModified.
     */
    public void setPort(int value) {
        gateway.setPort(value);
        setModified(true);
    }

    public double getTipPercentage1() {
        return gateway.getTipPercentage1();
    }

    public void setTipPercentage1(double value) {
        gateway.setTipPercentage1(value);
        setModified(true);
    }

    public double getTipPercentage2() {
        return gateway.getTipPercentage2();
    }

    public void setTipPercentage2(double value) {
        gateway.setTipPercentage2(value);
        setModified(true);
    }

    public double getTipPercentage3() {
        return gateway.getTipPercentage3();
    }

    public void setTipPercentage3(double value) {
        gateway.setTipPercentage3(value);
        setModified(true);
    }

    public String getUser() {
        return gateway.getUser();
    }

    public void setUser(String value) {
        gateway.setUser(value);
        setModified(true);
    }

    public String getPassword() {
        return gateway.getPassword();
    }

    public void setPassword(String value) {
        gateway.setPassword(value);
        setModified(true);
    }

    public String getTerminalNumber() {
        return gateway.getTerminalNumber();
    }

    public void setTerminalNumber(String value) {
        gateway.setTerminalNumber(value);
        setModified(true);
    }

    public String getIp() {
        return gateway.getIp();
    }

    public void setIp(String value) {
        gateway.setIp(value);
        setModified(true);
    }

    public String getCommerceCode() {
        return gateway.getCommerceCode();
    }

    public void setCommerceCode(String value) {
        gateway.setCommerceCode(value);
        setModified(true);
    }

    public String getCommerceEmail() {
        return gateway.getCommerceEmail();
    }

    public void setCommerceEmail(String value) {
        gateway.setCommerceEmail(value);
        setModified(true);
    }

    public String getCommercePhoneNumber() {
        return gateway.getCommercePhoneNumber();
    }

    public void setCommercePhoneNumber(String value) {
        gateway.setCommercePhoneNumber(value);
        setModified(true);
    }

    public String getTransparentLoginDescription() {
        return gateway.getTransparentLoginDescription();
    }

    public void setTransparentLoginDescription(String value) {
        gateway.setTransparentLoginDescription(value);
        setModified(true);
    }

    public String getTransparentLoginToken() {
        return gateway.getTransparentLoginToken();
    }

    public void setTransparentLoginToken(String value) {
        gateway.setTransparentLoginToken(value);
        setModified(true);
    }

    public String getSourceKey() {
        return gateway.getSourceKey();
    }

    public void setSourceKey(String value) {
        gateway.setSourceKey(value);
        setModified(true);
    }

    public String getPin() {
        return gateway.getPin();
    }

    public void setPin(String value) {
        gateway.setPin(value);
        setModified(true);
    }

    public String getClientIP() {
        return gateway.getClientIP();
    }

    public void setClientIP(String value) {
        gateway.setClientIP(value);
        setModified(true);
    }

    public String getCommerceName() {
        return gateway.getCommerceName();
    }

    public void setCommerceName(String value) {
        gateway.setCommerceName(value);
        setModified(true);
    }

    public String getCommerceId() {
        return gateway.getCommerceId();
    }

    public void setCommerceId(String value) {
        gateway.setCommerceId(value);
        setModified(true);
    }

    public String getOperationToken() {
        return gateway.getOperationToken();
    }

    public void setOperationToken(String value) {
        gateway.setOperationToken(value);
        setModified(true);
    }

    /**
     * This is the same flag that GatewayConfigController copies into the gateway request before
     * asking for, or giving up, the transparent login.
     */
    public boolean isTransparentLoginEnabled() {
        return gateway.isTransparentLoginEnabled();
    }

    public void setTransparentLoginEnabled(boolean value) {
        gateway.setTransparentLoginEnabled(value);
        setModified(true);
    }

    public void setName(String value) {
        gateway.setName(value);
        setModified(true);
    }

    /**
     * Changing the model leaves the name as it was, unlike a new gateway built for a model.
     */
    public void setModel(String value) {
        gateway.setModel(value);
        setModified(true);
    }

    public void setConnection(int value) {
        gateway.setConnection(value);
        setModified(true);
    }

    public void setTipInput(int value) {
        gateway.setTipInput(value);
        setModified(true);
    }

    public void setSignatureInput(int value) {
        gateway.setSignatureInput(value);
        setModified(true);
    }

    public void setEnvironment(int value) {
        gateway.setEnvironment(value);
        setModified(true);
    }

    public void setAllowNegativeSales(boolean value) {
        gateway.setAllowNegativeSales(value);
        setModified(true);
    }

    /**
     * The three tax-free setters store tax ids as the lowest, normal and highest tax of the
     * gateway.
     */
    public void setTaxFreeLowestTax(int value) {
        gateway.setLowestTaxId(value);
        setModified(true);
    }

    public void setTaxFreeNormalTax(int value) {
        gateway.setNormalTaxId(value);
        setModified(true);
    }

    public void setTaxFreeHightestTax(int value) {
        gateway.setHighestTaxId(value);
        setModified(true);
    }

    @Override
    protected void saveDevice() throws ConnectionException {
        // A gateway created before any load has terminal 0 and takes the configured terminal here.
        // getPosId gives 0 when no terminal is configured.
        if (gateway.getPosId() == 0)
            gateway.setPosId(getPosId());
        // For a new gateway, writeDevice picks one above the highest stored DeviceId (a highest of
        // 8 gives 9) and returns it. setNew(false) then makes later saves update that row and
        // rewrite its settings.
        gateway.setDeviceId(writeDevice(DeviceFactory.loadDeviceFromGateway(gateway)));
        gateway.setNew(false);
    }
}
