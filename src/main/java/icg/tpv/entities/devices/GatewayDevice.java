/*
 * Holds the full setup of a payment gateway on a terminal as a flat bean that Simple XML reads and
 * writes field by field. Every stored field is optional. String getters map an absent value to an
 * empty string, and numbers and flags default to 0 and false. The classification methods at the
 * end compare getModel against names from the Gateway enum, and hasTenderType tests bits of
 * tenderTypes. The four fields declared after the getters carry no annotation, so they live only
 * in memory and are lost on a write and read round trip.
 */
package icg.tpv.entities.devices;

import icg.gateway.entities.Gateway;
import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Pasarela de pago (device type 5): the gateway model and how to reach it, the commerce and
 * terminal data and credentials it needs, the tips and signature it asks for, and the BAC
 * Credomatic special payment methods per currency.
 */
@Root(strict = false)
public class GatewayDevice extends BaseEntity {
    private static final long serialVersionUID = 816342266927410654L;

    /**
     * These two public flags are read and written directly and have no accessors.
     */
    @Element(required = false)
    public boolean askCustomerForTipAndSignatureInScreen;
    @Element(required = false)
    public boolean showTipsAndSignatureInCustomerScreen;
    /**
     * The BAC colones strings, one per special payment plan, are public with no setters. Callers
     * assign them directly and read them through getters that return an empty string when unset.
     */
    @Element(required = false)
    public String bacColonesCreditCard;
    @Element(required = false)
    public String bacColonesTasaCeroTresMeses;
    @Element(required = false)
    public String bacColonesTasaCeroSeisMeses;
    @Element(required = false)
    public String bacColonesTasaCeroDiezMeses;
    @Element(required = false)
    public String bacColonesTasaCeroDoceMeses;
    @Element(required = false)
    public String bacColonesMinicuotaDoceMeses;
    @Element(required = false)
    public String bacColonesMinicuotaDieciochoMeses;
    @Element(required = false)
    public String bacColonesMinicuotaVeinticuatroMeses;
    @Element(required = false)
    public String bacColonesMinicuotaTreintaiseisMeses;
    @Element(required = false)
    public String bacColonesGanePremios;
    /**
     * The dollar strings mirror the colones group one for one, so adding a plan means adding a
     * field and a getter in both groups.
     */
    @Element(required = false)
    public String bacDollarsCreditCard;
    @Element(required = false)
    public String bacDollarsTasaCeroTresMeses;
    @Element(required = false)
    public String bacDollarsTasaCeroSeisMeses;
    @Element(required = false)
    public String bacDollarsTasaCeroDiezMeses;
    @Element(required = false)
    public String bacDollarsTasaCeroDoceMeses;
    @Element(required = false)
    public String bacDollarsMinicuotaDoceMeses;
    @Element(required = false)
    public String bacDollarsMinicuotaDieciochoMeses;
    @Element(required = false)
    public String bacDollarsMinicuotaVeinticuatroMeses;
    @Element(required = false)
    public String bacDollarsMinicuotaTreintaiseisMeses;
    @Element(required = false)
    public String bacDollarsGanePremios;
    /**
     * From here on the fields are private and reached only through the accessor pairs below.
     */
    @Element(required = false)
    private int deviceId;
    @Element(required = false)
    private int posId;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private int connection;
    @Element(required = false)
    private String deviceName;
    /**
     * ip and port are kept as separate values; an unset port reads as 0 and an unset ip as an
     * empty string.
     */
    @Element(required = false)
    private String ip;
    @Element(required = false)
    private int port;
    /**
     * Like the other text fields, user and password come back as empty strings when absent, so the
     * getters cannot tell an empty value from a missing one.
     */
    @Element(required = false)
    private String user;
    @Element(required = false)
    private String password;
    @Element(required = false)
    private String terminalNumber;
    @Element(required = false)
    private boolean keyboardInput;
    @Element(required = false)
    private int tipInput;
    /**
     * The three tip percentages are separate doubles, each 0.0 when the element is absent; the
     * class checks neither their range nor their order.
     */
    @Element(required = false)
    private double tipPercentage1;
    @Element(required = false)
    private double tipPercentage2;
    @Element(required = false)
    private double tipPercentage3;
    @Element(required = false)
    private int signatureInput;
    @Element(required = false)
    private boolean signatureCapture;
    /**
     * The five commerce fields are independent strings; none is validated here, and each getter
     * substitutes an empty string for null.
     */
    @Element(required = false)
    private String commerceCode;
    @Element(required = false)
    private String commerceName;
    @Element(required = false)
    private String commerceId;
    @Element(required = false)
    private String commerceEmail;
    @Element(required = false)
    private String commercePhoneNumber;
    /**
     * Stored as given with no range check; it reads as 0 when the element is absent.
     */
    @Element(required = false)
    private int environment;
    @Element(required = false)
    private String pin;
    /**
     * The key and id strings from sourceKey to agentBank are stored independently, and each
     * returns an empty string when unset.
     */
    @Element(required = false)
    private String sourceKey;
    @Element(required = false)
    private String clientIP;
    @Element(required = false)
    private String applicationProfileId;
    @Element(required = false)
    private String serviceKey;
    @Element(required = false)
    private String serviceId;
    @Element(required = false)
    private String agentBank;
    /**
     * A bit set read by hasTenderType. setTenderTypes replaces all bits at once, so adding one
     * type means OR-ing it into the current value, as in setTenderTypes(getTenderTypes() | 4).
     */
    @Element(required = false)
    private int tenderTypes;
    /**
     * The transparent login flag, description and token are kept independently; turning the flag
     * off does not clear the token.
     */
    @Element(required = false)
    private boolean transparentLoginEnabled;
    @Element(required = false)
    private String transparentLoginDescription;
    @Element(required = false)
    private String transparentLoginToken;
    /**
     * Three tax ids, each 0 when unset; nothing here checks that they differ from each other.
     */
    @Element(required = false)
    private int lowestTaxId;
    @Element(required = false)
    private int normalTaxId;
    @Element(required = false)
    private int highestTaxId;
    @Element(required = false)
    private String operationToken;

    /**
     * Plain accessors: ints and booleans come back as stored, and strings as stored or empty when
     * null.
     */
    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int value) {
        deviceId = value;
    }

    public int getPosId() {
        return posId;
    }

    public void setPosId(int value) {
        posId = value;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String value) {
        model = value;
    }

    public int getConnection() {
        return connection;
    }

    public void setConnection(int value) {
        connection = value;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public void setIp(String value) {
        ip = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        port = value;
    }

    public String getUser() {
        return user == null ? "" : user;
    }

    public void setUser(String value) {
        user = value;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String value) {
        password = value;
    }

    public String getTerminalNumber() {
        return terminalNumber == null ? "" : terminalNumber;
    }

    public void setTerminalNumber(String value) {
        terminalNumber = value;
    }

    /**
     * The boolean getters use both naming styles, getKeyboardInput here and isSignatureCapture
     * below, so callers must use the names as declared.
     */
    public boolean getKeyboardInput() {
        return keyboardInput;
    }

    public void setKeyboardInput(boolean value) {
        keyboardInput = value;
    }

    public int getTipInput() {
        return tipInput;
    }

    public void setTipInput(int value) {
        tipInput = value;
    }

    public double getTipPercentage1() {
        return tipPercentage1;
    }

    public void setTipPercentage1(double value) {
        tipPercentage1 = value;
    }

    public double getTipPercentage2() {
        return tipPercentage2;
    }

    public void setTipPercentage2(double value) {
        tipPercentage2 = value;
    }

    public double getTipPercentage3() {
        return tipPercentage3;
    }

    public void setTipPercentage3(double value) {
        tipPercentage3 = value;
    }

    public int getSignatureInput() {
        return signatureInput;
    }

    public void setSignatureInput(int value) {
        signatureInput = value;
    }

    public boolean isSignatureCapture() {
        return signatureCapture;
    }

    public void setSignatureCapture(boolean value) {
        signatureCapture = value;
    }

    public String getCommerceCode() {
        return commerceCode == null ? "" : commerceCode;
    }

    public void setCommerceCode(String value) {
        commerceCode = value;
    }

    public String getCommerceName() {
        return commerceName == null ? "" : commerceName;
    }

    public void setCommerceName(String value) {
        commerceName = value;
    }

    public String getCommerceId() {
        return commerceId == null ? "" : commerceId;
    }

    public void setCommerceId(String value) {
        commerceId = value;
    }

    public String getCommerceEmail() {
        return commerceEmail == null ? "" : commerceEmail;
    }

    public void setCommerceEmail(String value) {
        commerceEmail = value;
    }

    public String getCommercePhoneNumber() {
        return commercePhoneNumber == null ? "" : commercePhoneNumber;
    }

    public void setCommercePhoneNumber(String value) {
        commercePhoneNumber = value;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int value) {
        environment = value;
    }

    public String getPin() {
        return pin == null ? "" : pin;
    }

    public void setPin(String value) {
        pin = value;
    }

    public String getSourceKey() {
        return sourceKey == null ? "" : sourceKey;
    }

    public void setSourceKey(String value) {
        sourceKey = value;
    }

    public String getClientIP() {
        return clientIP == null ? "" : clientIP;
    }

    public void setClientIP(String value) {
        clientIP = value;
    }

    public String getApplicationProfileId() {
        return applicationProfileId == null ? "" : applicationProfileId;
    }

    public void setApplicationProfileId(String value) {
        applicationProfileId = value;
    }

    public String getServiceKey() {
        return serviceKey == null ? "" : serviceKey;
    }

    public void setServiceKey(String value) {
        serviceKey = value;
    }

    public String getServiceId() {
        return serviceId == null ? "" : serviceId;
    }

    public void setServiceId(String value) {
        serviceId = value;
    }

    public String getAgentBank() {
        return agentBank == null ? "" : agentBank;
    }

    public void setAgentBank(String value) {
        agentBank = value;
    }

    public int getTenderTypes() {
        return tenderTypes;
    }

    public void setTenderTypes(int value) {
        tenderTypes = value;
    }

    /**
     * Reports only the stored flag and does not check whether a token is present.
     */
    public boolean isTransparentLoginEnabled() {
        return transparentLoginEnabled;
    }

    public void setTransparentLoginEnabled(boolean value) {
        transparentLoginEnabled = value;
    }

    public String getTransparentLoginDescription() {
        return transparentLoginDescription == null ? "" : transparentLoginDescription;
    }

    public void setTransparentLoginDescription(String value) {
        transparentLoginDescription = value;
    }

    public String getTransparentLoginToken() {
        return transparentLoginToken == null ? "" : transparentLoginToken;
    }

    public void setTransparentLoginToken(String value) {
        transparentLoginToken = value;
    }

    public int getLowestTaxId() {
        return lowestTaxId;
    }

    public void setLowestTaxId(int value) {
        lowestTaxId = value;
    }

    public int getNormalTaxId() {
        return normalTaxId;
    }

    public void setNormalTaxId(int value) {
        normalTaxId = value;
    }

    public int getHighestTaxId() {
        return highestTaxId;
    }

    public void setHighestTaxId(int value) {
        highestTaxId = value;
    }

    /**
     * Empty until a token is set or read from XML, so callers should test isEmpty rather than
     * null.
     */
    public String getOperationToken() {
        return operationToken == null ? "" : operationToken;
    }

    public void setOperationToken(String value) {
        operationToken = value;
    }

    /**
     * The getters for the public BAC fields follow the same null-to-empty rule as the private
     * ones.
     */
    public String getBacColonesCreditCard() {
        return bacColonesCreditCard == null ? "" : bacColonesCreditCard;
    }

    public String getBacColonesTasaCeroTresMeses() {
        return bacColonesTasaCeroTresMeses == null ? "" : bacColonesTasaCeroTresMeses;
    }

    public String getBacColonesTasaCeroSeisMeses() {
        return bacColonesTasaCeroSeisMeses == null ? "" : bacColonesTasaCeroSeisMeses;
    }

    public String getBacColonesTasaCeroDiezMeses() {
        return bacColonesTasaCeroDiezMeses == null ? "" : bacColonesTasaCeroDiezMeses;
    }

    public String getBacColonesTasaCeroDoceMeses() {
        return bacColonesTasaCeroDoceMeses == null ? "" : bacColonesTasaCeroDoceMeses;
    }

    public String getBacColonesMinicuotaDoceMeses() {
        return bacColonesMinicuotaDoceMeses == null ? "" : bacColonesMinicuotaDoceMeses;
    }

    public String getBacColonesMinicuotaDieciochoMeses() {
        return bacColonesMinicuotaDieciochoMeses == null ? "" : bacColonesMinicuotaDieciochoMeses;
    }

    public String getBacColonesMinicuotaVeinticuatroMeses() {
        return bacColonesMinicuotaVeinticuatroMeses == null ? "" : bacColonesMinicuotaVeinticuatroMeses;
    }

    public String getBacColonesMinicuotaTreintaiseisMeses() {
        return bacColonesMinicuotaTreintaiseisMeses == null ? "" : bacColonesMinicuotaTreintaiseisMeses;
    }

    public String getBacColonesGanePremios() {
        return bacColonesGanePremios == null ? "" : bacColonesGanePremios;
    }

    public String getBacDollarsCreditCard() {
        return bacDollarsCreditCard == null ? "" : bacDollarsCreditCard;
    }

    public String getBacDollarsTasaCeroTresMeses() {
        return bacDollarsTasaCeroTresMeses == null ? "" : bacDollarsTasaCeroTresMeses;
    }

    public String getBacDollarsTasaCeroSeisMeses() {
        return bacDollarsTasaCeroSeisMeses == null ? "" : bacDollarsTasaCeroSeisMeses;
    }

    public String getBacDollarsTasaCeroDiezMeses() {
        return bacDollarsTasaCeroDiezMeses == null ? "" : bacDollarsTasaCeroDiezMeses;
    }

    public String getBacDollarsTasaCeroDoceMeses() {
        return bacDollarsTasaCeroDoceMeses == null ? "" : bacDollarsTasaCeroDoceMeses;
    }

    public String getBacDollarsMinicuotaDoceMeses() {
        return bacDollarsMinicuotaDoceMeses == null ? "" : bacDollarsMinicuotaDoceMeses;
    }

    public String getBacDollarsMinicuotaDieciochoMeses() {
        return bacDollarsMinicuotaDieciochoMeses == null ? "" : bacDollarsMinicuotaDieciochoMeses;
    }

    public String getBacDollarsMinicuotaVeinticuatroMeses() {
        return bacDollarsMinicuotaVeinticuatroMeses == null ? "" : bacDollarsMinicuotaVeinticuatroMeses;
    }

    public String getBacDollarsMinicuotaTreintaiseisMeses() {
        return bacDollarsMinicuotaTreintaiseisMeses == null ? "" : bacDollarsMinicuotaTreintaiseisMeses;
    }

    public String getBacDollarsGanePremios() {
        return bacDollarsGanePremios == null ? "" : bacDollarsGanePremios;
    }

    private String macAddress;
    private boolean canAdjustTips;
    private boolean supportsManualCardInput;
    private boolean allowNegativeSales;

    /**
     * Returns an empty string until a MAC address is set, since XML never fills this field.
     */
    public String getMacAdress() {
        return macAddress == null ? "" : macAddress;
    }

    public void setMacAdress(String value) {
        macAddress = value;
    }

    /**
     * The method shares its name with the field; Java keeps methods and fields in separate
     * namespaces, so both can exist.
     */
    public boolean canAdjustTips() {
        return canAdjustTips;
    }

    public void setCanAdjustTips(boolean value) {
        canAdjustTips = value;
    }

    public boolean supportsManualCardInput() {
        return supportsManualCardInput;
    }

    public void setSupportsManualCardInput(boolean value) {
        supportsManualCardInput = value;
    }

    public boolean allowNegativeSales() {
        return allowNegativeSales;
    }

    public void setAllowNegativeSales(boolean value) {
        allowNegativeSales = value;
    }

    /**
     * The tender types are a set of flags (credit 1, debit 2, EBT 4).
     */
    public boolean hasTenderType(int tenderType) {
        // Bitwise AND of the stored set with the argument. With tenderTypes 3, hasTenderType(2)
        // gives 3 & 2 = 2, which is true, and hasTenderType(4) gives 0, which is false. A combined
        // mask such as 6 asks whether any of its bits is set, not all of them, and 0 always gives
        // false.
        return (tenderTypes & tenderType) != 0;
    }

    /**
     * True when the model is one of the gateways the app carries inside (a plugin of its own),
     * as opposed to one reached through an external payment app.
     */
    public boolean isAPluginImplementation() {
        // Linear scan over every Gateway constant, comparing names exactly and with case. Because
        // getModel never returns null, an unset model matches only a constant whose name is empty.
        for (Gateway gateway : Gateway.values())
            if (gateway.getName().equals(getModel()))
                return true;
        return false;
    }

    public boolean isServired() {
        // Exact, case-sensitive comparison against three names, so a model stored with different
        // case or spacing is not recognised. getModel is the receiver of equals, so a missing
        // model gives false instead of an exception.
        return getModel().equals(Gateway.Servired.getName()) || getModel().equals(Gateway.Lorlavan.getName())
                || getModel().equals(Gateway.LorlavanAlipay.getName());
    }

    public boolean isUSA() {
        // Same exact-match rule as isServired, over five gateway names; each of these tests is
        // independent of the others, so they can be called in any order.
        return getModel().equals(Gateway.PAX.getName()) || getModel().equals(Gateway.NABVelocity.getName())
                || getModel().equals(Gateway.NABVelocityEMV.getName()) || getModel().equals(Gateway.USAEPayment.getName())
                || getModel().equals(Gateway.MerchantWarehouse.getName());
    }

    public boolean isHonduras() {
        // True for a single model only; the BAC fields above are stored whatever this returns.
        return getModel().equals(Gateway.BACCredomatic.getName());
    }
}
