package icg.tpv.entities.contact;

import icg.tpv.entities.country.Country;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.zone.Zone;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Cliente. Besides the contact data it carries the sale conditions (price list, discount reason,
 * taxes, payment mean), the fiscal data some countries need, and the addresses: the one held on
 * the customer itself is the main address (address id 0), the others are extra delivery
 * addresses.
 */
@Root(strict = false)
public class Customer extends Contact {
    private static final long serialVersionUID = 6120813536744839710L;

    @Element(required = false)
    public int customerId;
    @Element(required = false)
    public int countryCode;
    @Element(required = false)
    public String countryId;
    @Element(required = false)
    public String stateId;
    @Element(required = false)
    public String cityId;
    @Element(required = false)
    public String responsabilitiesId;

    @Element(required = false)
    public boolean invoice;
    @Element(required = false)
    public boolean electronicInvoice;
    @Element(required = false)
    public boolean sendDocumentsByEmail;
    @Element(required = false)
    public boolean sendServiceConfirmation;
    @Element(required = false)
    public boolean isVIP;

    @Element(required = false)
    public int discountReasonId;
    @Element(required = false)
    public String discountReasonName;
    /** Whether the customer's discount reason may be used in this shop. */
    @Element(required = false)
    public boolean discountReasonAvailable;
    @Element(required = false)
    public boolean billWithoutTaxes;
    @Element(required = false)
    public int billRegimeId;
    @Element(required = false)
    public int exemptTaxId;
    @Element(required = false)
    public String exemptTaxName;
    @Element(required = false)
    public BigDecimal taxExemption;
    @Element(required = false)
    public boolean applyLinkedTax;
    @Element(required = false)
    public int defaultPaymentMeanId;
    @Element(required = false)
    public String defaultPaymentMeanName;
    @Element(required = false)
    public double riskGranted;
    @Element(required = false)
    public PriceList priceList;

    public List<DynamicTable> customersFiscal = new ArrayList<>();

    @Element(required = false)
    private String nafCode;
    @Element(required = false)
    private String TVA;
    @Element(required = false)
    private String numeroOrdenCompraExenta;
    @Element(required = false)
    private String numeroConstanciaRegistroExonerado;
    @Element(required = false)
    private String numeroRegistroSAG;
    @Element(required = false)
    private String externalCustomerId;

    @Element(required = false)
    private int originTypeId;
    @Element(required = false)
    private int originShopId;
    @Element(required = false)
    private String originShopName;

    private Date birthDate;

    @Element(required = false)
    private CustomerType customerType;
    private CustomerIndicators customerIndicators;

    @ElementList(required = false)
    private List<Address> addresses = new ArrayList<>();
    @ElementList(required = false)
    private List<ContactTax> taxes = new ArrayList<>();
    @ElementList(required = false)
    private List<Integer> deletedAddresses;
    private List<Integer> priceListIds = new ArrayList<>();
    private List<Integer> alerts = new ArrayList<>();
    private List<Zone> zones = new ArrayList<>();

    public Customer() {
    }

    /**
     * A copy that can be changed without touching the original: addresses and taxes are copied
     * one by one.
     */
    public Customer(Customer customer) {
        super(customer);
        if (customer == null)
            return;
        customerId = customer.customerId;
        countryCode = customer.countryCode;
        countryId = customer.countryId;
        stateId = customer.stateId;
        cityId = customer.cityId;
        responsabilitiesId = customer.responsabilitiesId;
        invoice = customer.invoice;
        electronicInvoice = customer.electronicInvoice;
        sendDocumentsByEmail = customer.sendDocumentsByEmail;
        sendServiceConfirmation = customer.sendServiceConfirmation;
        isVIP = customer.isVIP;
        discountReasonId = customer.discountReasonId;
        discountReasonName = customer.discountReasonName;
        discountReasonAvailable = customer.discountReasonAvailable;
        billWithoutTaxes = customer.billWithoutTaxes;
        billRegimeId = customer.billRegimeId;
        exemptTaxId = customer.exemptTaxId;
        exemptTaxName = customer.exemptTaxName;
        taxExemption = customer.taxExemption;
        applyLinkedTax = customer.applyLinkedTax;
        defaultPaymentMeanId = customer.defaultPaymentMeanId;
        defaultPaymentMeanName = customer.defaultPaymentMeanName;
        riskGranted = customer.riskGranted;
        priceList = customer.priceList;
        customersFiscal = customer.customersFiscal == null ? null : new ArrayList<>(customer.customersFiscal);
        nafCode = customer.nafCode;
        TVA = customer.TVA;
        numeroOrdenCompraExenta = customer.numeroOrdenCompraExenta;
        numeroConstanciaRegistroExonerado = customer.numeroConstanciaRegistroExonerado;
        numeroRegistroSAG = customer.numeroRegistroSAG;
        externalCustomerId = customer.externalCustomerId;
        originTypeId = customer.originTypeId;
        originShopId = customer.originShopId;
        originShopName = customer.originShopName;
        birthDate = customer.birthDate;
        customerType = customer.customerType;
        customerIndicators = customer.customerIndicators;
        if (customer.addresses != null) {
            addresses = new ArrayList<>();
            for (Address address : customer.addresses)
                addresses.add(new Address(address));
        } else
            addresses = null;
        if (customer.taxes != null) {
            taxes = new ArrayList<>();
            for (ContactTax tax : customer.taxes)
                taxes.add(new ContactTax(tax));
        } else
            taxes = null;
        deletedAddresses = customer.deletedAddresses == null ? null : new ArrayList<>(customer.deletedAddresses);
        priceListIds = new ArrayList<>(customer.getPriceListIds());
        alerts = new ArrayList<>(customer.getAlerts());
        zones = new ArrayList<>(customer.getZones());
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public String getNafCode() {
        return notNull(nafCode);
    }

    public void setNafCode(String value) {
        nafCode = value;
    }

    public String getTVA() {
        return notNull(TVA);
    }

    public void setTVA(String value) {
        TVA = value;
    }

    public String getNumeroOrdenCompraExenta() {
        return notNull(numeroOrdenCompraExenta);
    }

    public void setNumeroOrdenCompraExenta(String value) {
        numeroOrdenCompraExenta = value;
    }

    public String getNumeroConstanciaRegistroExonerado() {
        return notNull(numeroConstanciaRegistroExonerado);
    }

    public void setNumeroConstanciaRegistroExonerado(String value) {
        numeroConstanciaRegistroExonerado = value;
    }

    public String getNumeroRegistroSAG() {
        return notNull(numeroRegistroSAG);
    }

    public void setNumeroRegistroSAG(String value) {
        numeroRegistroSAG = value;
    }

    public void setExternalCustomerId(String value) {
        externalCustomerId = value;
    }

    public void setTaxExemption(BigDecimal value) {
        taxExemption = value;
    }

    /**
     * True when the customer has a tax exemption percentage other than zero.
     */
    public boolean hasTaxExemption() {
        return taxExemption != null && taxExemption.signum() != 0;
    }

    public boolean isEmptyResponsabilities() {
        return responsabilitiesId == null || responsabilitiesId.trim().isEmpty();
    }

    public int getOriginTypeId() {
        return originTypeId;
    }

    public void setOriginTypeId(int value) {
        originTypeId = value;
    }

    public void setOriginShopId(int value) {
        originShopId = value;
    }

    public String getOriginShopName() {
        return notNull(originShopName);
    }

    public void setOriginShopName(String value) {
        originShopName = value;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date value) {
        birthDate = value;
    }

    /**
     * Never null: an empty type is created on first use.
     */
    public CustomerType getCustomerType() {
        if (customerType == null)
            customerType = new CustomerType();
        return customerType;
    }

    public void setCustomerType(CustomerType value) {
        customerType = value;
    }

    /**
     * Never null: a customer without loaded indicators has empty ones.
     */
    public CustomerIndicators getCustomerIndicators() {
        if (customerIndicators == null)
            customerIndicators = new CustomerIndicators();
        return customerIndicators;
    }

    /**
     * Never null: the loaders may set null when the customer has no other address, which reads as
     * none.
     */
    public List<Address> getAddresses() {
        if (addresses == null)
            addresses = new ArrayList<>();
        return addresses;
    }

    public void setAddresses(List<Address> value) {
        addresses = value;
    }

    /**
     * The extra address with that id, or null when the customer has none with it.
     */
    public Address getAddressById(int addressId) {
        if (addresses != null)
            for (Address address : addresses)
                if (address.addressId == addressId)
                    return address;
        return null;
    }

    /**
     * The address held on the customer itself, as an Address with id 0, in the customer's zones.
     */
    public Address getMainAddress() {
        Address main = new Address();
        main.addressId = 0;
        main.contactId = contactId;
        main.address = getAddress();
        main.number = getRoadNumber();
        main.block = getBlock();
        main.stairCase = getStairCase();
        main.floor = getFloor();
        main.door = getDoor();
        main.postalCode = getPostalCode();
        main.city = getCity();
        main.state = getState();
        main.countryId = countryCode;
        main.setCountryName(getCountryName());
        main.setStateId(stateId);
        main.setCityId(cityId);
        main.observations = getObservations();
        main.latitude = latitude;
        main.longitude = longitude;
        main.getZones().addAll(getZones());
        return main;
    }

    /**
     * Never null: a customer with nothing deleted (or reset after a save) gets an empty list.
     */
    public List<Integer> getDeletedAddresses() {
        if (deletedAddresses == null)
            deletedAddresses = new ArrayList<>();
        return deletedAddresses;
    }

    public void setDeletedAddresses(List<Integer> value) {
        deletedAddresses = value;
    }

    /**
     * Never null after the customer is built; the loaders may set null when nothing was found,
     * which reads as no taxes.
     */
    public List<ContactTax> getTaxes() {
        if (taxes == null)
            taxes = new ArrayList<>();
        return taxes;
    }

    public void setTaxes(List<ContactTax> value) {
        taxes = value;
    }

    public List<Integer> getPriceListIds() {
        if (priceListIds == null)
            priceListIds = new ArrayList<>();
        return priceListIds;
    }

    /**
     * Id of the customer's own price list, 0 when it has none.
     */
    public int getDefaultPriceListId() {
        return priceList != null ? priceList.priceListId : 0;
    }

    public List<Integer> getAlerts() {
        if (alerts == null)
            alerts = new ArrayList<>();
        return alerts;
    }

    public void setAlerts(List<Integer> value) {
        alerts = value;
    }

    public List<Zone> getZones() {
        if (zones == null)
            zones = new ArrayList<>();
        return zones;
    }

    /**
     * True when choosing this customer changes the amounts of the sale: a price list, a discount,
     * a tax exemption or customer taxes.
     */
    public boolean canChangeDocumentAmount() {
        return getDefaultPriceListId() != 0 || discountReasonId != 0 || billWithoutTaxes || exemptTaxId != 0
                || hasTaxExemption() || applyLinkedTax || !getTaxes().isEmpty();
    }

    /**
     * True when the customer lives in the country with that ISO code. A customer whose country is
     * not known is taken as resident.
     */
    public boolean isResident(String countryIsoCode) {
        if (countryCode == 0 || countryIsoCode == null || countryIsoCode.isEmpty())
            return true;
        Country country = Country.getCountryById(countryCode);
        return country == null || country.getISOCodeAlpha3().equalsIgnoreCase(countryIsoCode);
    }
}
