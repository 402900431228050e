/*
 * Keeps a shop's record in fields that Simple writes and reads as XML elements, next to a few
 * unannotated fields that stay in memory. Every text getter except getZEmail turns null into an
 * empty string through notNull, and the list getters create an empty list when the field is null,
 * so callers can use the results directly. assign copies a whole shop into this one. The deposit
 * and Z discrepancy settings are not stored as fields; they are decoded from the parameter records
 * on every call.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.tax.DefaultShopTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Tienda: fiscal and contact data, the defaults its terminals sell with (price list, currency,
 * label template, taxes), the images printed on its tickets and invoices, and its configuration
 * parameters (read through ShopConfiguration).
 */
@Root(strict = false)
public class Shop extends BaseEntity {
    private static final long serialVersionUID = -3722209117520744150L;

    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int shopGroupId;
    @Element(required = false)
    public int languageId;
    @Element(required = false)
    public int regionId;
    @Element(required = false)
    public double latitude;
    @Element(required = false)
    public double longitude;
    @Element(required = false)
    public boolean sendZbyEmail;
    /** Cash box the terminals' cash is withdrawn to. */
    @Element(required = false)
    public int centralCashBoxId;
    /** Secondary (small) cash box of the shop; 0 when it has none. */
    @Element(required = false)
    public int smallCashBoxId;

    /**
     * The five images carry no XML annotation, so serialize leaves them out and parse leaves them
     * null; assign copies them by reference.
     */
    public byte[] image;
    public byte[] headerImage;
    public byte[] footerImage;
    public byte[] headerImageInv;
    public byte[] footerImageInv;

    @Element(required = false)
    private String name;
    @Element(required = false)
    private String tradeName;
    @Element(required = false)
    private String fiscalId;
    @Element(required = false)
    private String address;
    @Element(required = false)
    private String city;
    @Element(required = false)
    private String postalCode;
    @Element(required = false)
    private String state;
    @Element(required = false)
    private String phone;
    @Element(required = false)
    private String email;
    @Element(required = false)
    private String web;
    @Element(required = false)
    private String countryIsoCode;
    @Element(required = false)
    private String languageIsoCode;
    @Element(required = false)
    private String externalShopId;
    /**
     * These ids stay 0 when the XML omits their element.
     */
    @Element(required = false)
    private int accountingCompanyId;
    @Element(required = false)
    private int mainCurrencyId;
    @Element(required = false)
    private int defaultPriceListId;
    @Element(required = false)
    private int defaultLabelTemplateId;
    @Element(required = false)
    private boolean localHubActive;
    @Element(required = false)
    private boolean invoiceUsingQr;
    /** Map the shop's delivery screens draw: 0 Leaflet (OpenStreetMap), 1 Google Maps. */
    @Element(required = false)
    private int mapTypeId;
    /**
     * getZEmail returns this unchanged, so it can be null, unlike the values the other text
     * getters return.
     */
    @Element(required = false)
    private String zEmail;
    @Element(required = false)
    private String shopGroupName;
    @Element(required = false)
    private String companyB2BPassword;
    /**
     * Has no annotation: assign copies this flag, but it is never written, and a parsed shop has
     * it false.
     */
    private boolean companyB2BPasswordModified;

    /**
     * Raw configuration records; the deposit and Z discrepancy getters decode them afresh on each
     * call through getConfiguration.
     */
    @ElementList(required = false)
    private List<SystemParameterRecord> parameters = new ArrayList<>();
    /**
     * Three separate element lists of default taxes: sale, purchase and takeaway.
     */
    @ElementList(required = false)
    private List<DefaultShopTax> defaultSaleTaxes = new ArrayList<>();
    @ElementList(required = false)
    private List<DefaultShopTax> defaultPurchaseTaxes = new ArrayList<>();
    @ElementList(required = false)
    private List<DefaultShopTax> defaultTakeAwayTaxes = new ArrayList<>();
    @ElementList(required = false)
    private List<Integer> currentRequiredAddressAttributes = new ArrayList<>();
    /**
     * Only the current attributes are an XML element; this previous list lives in memory only, and
     * assign copies it.
     */
    private List<Integer> previousRequiredAddressAttributes = new ArrayList<>();
    @ElementList(required = false)
    private List<ScheduleShift> scheduleShiftList = new ArrayList<>();

    /**
     * Null becomes "", and any other value comes back unchanged, blank or not.
     */
    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Copies every field of the given shop, the new and modified flags included. The lists are
     * new, so adding or removing entries here leaves the source alone. The records in them and the
     * image arrays are shared, though, so editing one shows on both shops.
     */
    public void assign(Shop shop) {
        setNew(shop.isNew());
        setModified(shop.isModified());
        shopId = shop.shopId;
        shopGroupId = shop.shopGroupId;
        languageId = shop.languageId;
        regionId = shop.regionId;
        latitude = shop.latitude;
        longitude = shop.longitude;
        sendZbyEmail = shop.sendZbyEmail;
        centralCashBoxId = shop.centralCashBoxId;
        smallCashBoxId = shop.smallCashBoxId;
        image = shop.image;
        headerImage = shop.headerImage;
        footerImage = shop.footerImage;
        headerImageInv = shop.headerImageInv;
        footerImageInv = shop.footerImageInv;
        name = shop.name;
        tradeName = shop.tradeName;
        fiscalId = shop.fiscalId;
        address = shop.address;
        city = shop.city;
        postalCode = shop.postalCode;
        state = shop.state;
        phone = shop.phone;
        email = shop.email;
        web = shop.web;
        countryIsoCode = shop.countryIsoCode;
        languageIsoCode = shop.languageIsoCode;
        externalShopId = shop.externalShopId;
        accountingCompanyId = shop.accountingCompanyId;
        mainCurrencyId = shop.mainCurrencyId;
        defaultPriceListId = shop.defaultPriceListId;
        defaultLabelTemplateId = shop.defaultLabelTemplateId;
        localHubActive = shop.localHubActive;
        invoiceUsingQr = shop.invoiceUsingQr;
        mapTypeId = shop.mapTypeId;
        zEmail = shop.zEmail;
        shopGroupName = shop.shopGroupName;
        companyB2BPassword = shop.companyB2BPassword;
        companyB2BPasswordModified = shop.companyB2BPasswordModified;
        // Copies through the getters, so a source with a null list gives an empty copy instead of
        // a NullPointerException.
        parameters = new ArrayList<>(shop.getParameters());
        defaultSaleTaxes = new ArrayList<>(shop.getDefaultSaleTaxes());
        defaultPurchaseTaxes = new ArrayList<>(shop.getDefaultPurchaseTaxes());
        defaultTakeAwayTaxes = new ArrayList<>(shop.getDefaultTakeAwayTaxes());
        currentRequiredAddressAttributes = new ArrayList<>(shop.getCurrentRequiredAddressAttributes());
        previousRequiredAddressAttributes = new ArrayList<>(shop.getPreviousRequiredAddressAttributes());
        scheduleShiftList = new ArrayList<>(shop.getScheduleShiftList());
    }

    /**
     * The decimal text of shopId: for example, 12 gives "12", and an unset shop gives "0".
     */
    public String getIdAsString() {
        return String.valueOf(shopId);
    }

    public String getName() {
        return notNull(name);
    }

    public void setName(String value) {
        name = value;
    }

    public String getTradeName() {
        return notNull(tradeName);
    }

    public void setTradeName(String value) {
        tradeName = value;
    }

    public String getFiscalId() {
        return notNull(fiscalId);
    }

    public void setFiscalId(String value) {
        fiscalId = value;
    }

    public String getAddress() {
        return notNull(address);
    }

    public void setAddress(String value) {
        address = value;
    }

    public String getCity() {
        return notNull(city);
    }

    public void setCity(String value) {
        city = value;
    }

    public String getPostalCode() {
        return notNull(postalCode);
    }

    public void setPostalCode(String value) {
        postalCode = value;
    }

    public String getState() {
        return notNull(state);
    }

    public void setState(String value) {
        state = value;
    }

    public String getPhone() {
        return notNull(phone);
    }

    public void setPhone(String value) {
        phone = value;
    }

    public String getEmail() {
        return notNull(email);
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getWeb() {
        return notNull(web);
    }

    public void setWeb(String value) {
        web = value;
    }

    public String getCountryIsoCode() {
        return notNull(countryIsoCode);
    }

    public void setCountryIsoCode(String value) {
        countryIsoCode = value;
    }

    public String getLanguageIsoCode() {
        return notNull(languageIsoCode);
    }

    public String getExternalShopId() {
        return notNull(externalShopId);
    }

    public int getAccountingCompanyId() {
        return accountingCompanyId;
    }

    public void setAccountingCompanyId(int value) {
        accountingCompanyId = value;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int value) {
        regionId = value;
    }

    public int getMainCurrencyId() {
        return mainCurrencyId;
    }

    public void setMainCurrencyId(int value) {
        mainCurrencyId = value;
    }

    public int getDefaultPriceListId() {
        return defaultPriceListId;
    }

    public void setDefaultPriceListId(int value) {
        defaultPriceListId = value;
    }

    public int getDefaultLabelTemplateId() {
        return defaultLabelTemplateId;
    }

    public void setDefaultLabelTemplateId(int value) {
        defaultLabelTemplateId = value;
    }

    public boolean isLocalHubActive() {
        return localHubActive;
    }

    public void setLocalHubActive(boolean value) {
        localHubActive = value;
    }

    public void setInvoiceUsingQr(boolean value) {
        invoiceUsingQr = value;
    }

    public String getZEmail() {
        return zEmail;
    }

    public void setZEmail(String value) {
        zEmail = value;
    }

    public String getShopGroupName() {
        return notNull(shopGroupName);
    }

    public void setShopGroupName(String value) {
        shopGroupName = value;
    }

    public String getCompanyB2BPassword() {
        return notNull(companyB2BPassword);
    }

    public void setCompanyB2BPassword(String value) {
        companyB2BPassword = value;
    }

    public boolean isCompanyB2BPasswordModified() {
        return companyB2BPasswordModified;
    }

    public void setCompanyB2BPasswordModified(boolean value) {
        companyB2BPasswordModified = value;
    }

    /**
     * "postal code city".
     */
    public String getCityWithPostalCode() {
        // Both parts are trimmed, and a space is put only when both are non-empty. " 08001" and
        // "Madrid " give "08001 Madrid", an empty code gives "Madrid", and both empty give "".
        String text = getPostalCode().trim();
        if (!getCity().trim().isEmpty())
            text = text.isEmpty() ? getCity().trim() : text + " " + getCity().trim();
        return text;
    }

    /**
     * The US order: "city, state postal code".
     */
    public String getCityWithPostalCodeUSA() {
        // Each part is trimmed and added only when non-empty, with its separator only when text
        // already precedes it. City "Austin", state "TX" and code "73301" give "Austin, TX 73301";
        // with no city the result is "TX 73301"; with only the code it is "73301".
        StringBuilder text = new StringBuilder(getCity().trim());
        if (!getState().trim().isEmpty())
            text.append(text.length() > 0 ? ", " : "").append(getState().trim());
        if (!getPostalCode().trim().isEmpty())
            text.append(text.length() > 0 ? " " : "").append(getPostalCode().trim());
        return text.toString();
    }

    /**
     * Returns the live list, so records added through it are decoded by the next configuration
     * call.
     */
    public List<SystemParameterRecord> getParameters() {
        if (parameters == null)
            parameters = new ArrayList<>();
        return parameters;
    }

    /**
     * Stores the reference as given; null is accepted, since getParameters later replaces it with
     * an empty list.
     */
    public void setParameters(List<SystemParameterRecord> value) {
        parameters = value;
    }

    public int getMapTypeId() {
        return mapTypeId;
    }

    /**
     * Whether a deposit must be entered before selling (shop parameter 114).
     */
    public boolean isDepositMandatory() {
        // Decodes every parameter on each call; nothing is cached between calls.
        return getConfiguration().depositIsMandatory;
    }

    /**
     * Builds and decodes a new ShopConfiguration each time, so its values always match the current
     * parameter list.
     */
    private ShopConfiguration getConfiguration() {
        ShopConfiguration configuration = new ShopConfiguration();
        configuration.decodeParameters(getParameters());
        return configuration;
    }

    /**
     * Whether closing the day warns of a difference between counted and expected cash.
     */
    public boolean isZDiscrepancyWarningEnabled() {
        // Like isDepositMandatory, this does a fresh decode of the parameters on each call.
        return getConfiguration().zDiscrepancyWarning;
    }

    /**
     * The difference from which the warning is given.
     */
    public BigDecimal getZDiscrepancyAmount() {
        // Comes from its own decode, separate from the one the warning flag uses.
        return getConfiguration().zDiscrepancyAmount;
    }

    /**
     * Null guard like getParameters; the returned list is live, so editing it changes the shop's
     * sale taxes.
     */
    public List<DefaultShopTax> getDefaultSaleTaxes() {
        if (defaultSaleTaxes == null)
            defaultSaleTaxes = new ArrayList<>();
        return defaultSaleTaxes;
    }

    /**
     * Same live, null-guarded access for the purchase taxes.
     */
    public List<DefaultShopTax> getDefaultPurchaseTaxes() {
        if (defaultPurchaseTaxes == null)
            defaultPurchaseTaxes = new ArrayList<>();
        return defaultPurchaseTaxes;
    }

    /**
     * Same for the takeaway taxes.
     */
    public List<DefaultShopTax> getDefaultTakeAwayTaxes() {
        if (defaultTakeAwayTaxes == null)
            defaultTakeAwayTaxes = new ArrayList<>();
        return defaultTakeAwayTaxes;
    }

    /**
     * Live list of the address attributes sent in the XML; null is replaced with an empty list.
     */
    public List<Integer> getCurrentRequiredAddressAttributes() {
        if (currentRequiredAddressAttributes == null)
            currentRequiredAddressAttributes = new ArrayList<>();
        return currentRequiredAddressAttributes;
    }

    /**
     * Keeps the given list itself; null is allowed, since the getter recreates it.
     */
    public void setCurrentRequiredAddressAttributes(List<Integer> value) {
        currentRequiredAddressAttributes = value;
    }

    /**
     * In-memory counterpart of the current attributes; never written to XML.
     */
    public List<Integer> getPreviousRequiredAddressAttributes() {
        if (previousRequiredAddressAttributes == null)
            previousRequiredAddressAttributes = new ArrayList<>();
        return previousRequiredAddressAttributes;
    }

    /**
     * Stores the reference without copying.
     */
    public void setPreviousRequiredAddressAttributes(List<Integer> value) {
        previousRequiredAddressAttributes = value;
    }

    /**
     * Live schedule shift list from the XML, or an empty one when null.
     */
    public List<ScheduleShift> getScheduleShiftList() {
        if (scheduleShiftList == null)
            scheduleShiftList = new ArrayList<>();
        return scheduleShiftList;
    }
}
