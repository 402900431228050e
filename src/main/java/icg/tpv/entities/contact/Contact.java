/*
 * Holds contact data exchanged as XML, with every element optional. Text getters pass each field
 * through notNull, and the static compose helpers build printable address lines from those
 * getters; Address uses the same helpers. After a save, callers store the server's message and
 * flag whether the phone or the fiscal id changed, and getMessageAfterSaveToShow joins the
 * translated message with the changed values.
 */
package icg.tpv.entities.contact;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Datos de contacto comunes a clientes, proveedores y vendedores: nombre, identificación fiscal,
 * teléfonos, correo y dirección. Contact type 1 is a person and 2 a company. The text getters
 * never return null.
 */
@Root(strict = false)
public class Contact extends BaseEntity {
    private static final long serialVersionUID = -3286153416260315457L;

    /**
     * Values of contactTypeId; isJuridicPerson checks only for the company value.
     */
    public static final int CONTACT_TYPE_PERSON = 1;
    public static final int CONTACT_TYPE_COMPANY = 2;

    /** Where the contact signed up (originTypeId of a customer). */
    public static final int ORIGIN_POS = 1;
    public static final int ORIGIN_ECOMMERCE = 2;
    public static final int ORIGIN_BOOKING = 3;
    public static final int ORIGIN_APP = 4;

    @Element(required = false)
    public int contactId;
    @Element(required = false)
    public int contactTypeId;
    @Element(required = false)
    public int gender;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String tradeName;
    @Element(required = false)
    private String givenName1;
    @Element(required = false)
    private String givenName2;
    /**
     * fiscalId, phone, address, postalCode, city and state are public, so code reading these
     * fields directly can see null where the getters give an empty string.
     */
    @Element(required = false)
    public String fiscalId;
    @Element(required = false)
    public int fiscalIdDocumentType;
    @Element(required = false)
    public String phone;
    @Element(required = false)
    private String phone2;
    @Element(required = false)
    private String mobilePhone;
    @Element(required = false)
    private String email;
    @Element(required = false)
    private String observations;
    @Element(required = false)
    public String address;
    @Element(required = false)
    private String roadNumber;
    @Element(required = false)
    private String block;
    @Element(required = false)
    private String stairCase;
    @Element(required = false)
    private String floor;
    @Element(required = false)
    private String door;
    @Element(required = false)
    public String postalCode;
    @Element(required = false)
    public String city;
    @Element(required = false)
    public String state;
    @Element(required = false)
    private String countryName;
    /**
     * Plain doubles, so a missing coordinate reads as 0.
     */
    @Element(required = false)
    public double latitude;
    @Element(required = false)
    public double longitude;

    // Message the server returned with the last save, and which of the checked fields changed
    private String messageAfterSave;
    /**
     * With fiscalIdChanged, not an XML element; set by the caller after a save and read by
     * getMessageAfterSaveToShow, which appends the changed value.
     */
    private boolean phoneChanged;
    private boolean fiscalIdChanged;

    public Contact() {
    }

    /**
     * Copies the contact data of another contact. A null source leaves the defaults.
     */
    public Contact(Contact contact) {
        if (contact != null)
            assignContact(contact);
    }

    /**
     * Copies every field, the save message and change flags included, plus the new and modified
     * flags of BaseEntity. It reads the source with no null check, which is why the copy
     * constructor checks first.
     */
    protected void assignContact(Contact contact) {
        setNew(contact.isNew());
        setModified(contact.isModified());
        contactId = contact.contactId;
        contactTypeId = contact.contactTypeId;
        gender = contact.gender;
        name = contact.name;
        tradeName = contact.tradeName;
        givenName1 = contact.givenName1;
        givenName2 = contact.givenName2;
        fiscalId = contact.fiscalId;
        fiscalIdDocumentType = contact.fiscalIdDocumentType;
        phone = contact.phone;
        phone2 = contact.phone2;
        mobilePhone = contact.mobilePhone;
        email = contact.email;
        observations = contact.observations;
        address = contact.address;
        roadNumber = contact.roadNumber;
        block = contact.block;
        stairCase = contact.stairCase;
        floor = contact.floor;
        door = contact.door;
        postalCode = contact.postalCode;
        city = contact.city;
        state = contact.state;
        countryName = contact.countryName;
        latitude = contact.latitude;
        longitude = contact.longitude;
        messageAfterSave = contact.messageAfterSave;
        phoneChanged = contact.phoneChanged;
        fiscalIdChanged = contact.fiscalIdChanged;
    }

    /**
     * The label of an origin type, empty for an unknown one.
     */
    public static String getOriginTypeName(int originTypeId) {
        // Each known origin maps to a fixed MsgCloud message key; any other value, 0 included,
        // gets an empty string.
        switch (originTypeId) {
            case ORIGIN_POS: return MsgCloud.getMessage("Pos");
            case ORIGIN_ECOMMERCE: return MsgCloud.getMessage("ECommerce");
            case ORIGIN_BOOKING: return MsgCloud.getMessage("Booking");
            case ORIGIN_APP: return MsgCloud.getMessage("App");
            default: return "";
        }
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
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

    public String getGivenName1() {
        return notNull(givenName1);
    }

    public String getGivenName2() {
        return notNull(givenName2);
    }

    public String getFiscalId() {
        return notNull(fiscalId);
    }

    public void setFiscalId(String value) {
        fiscalId = value;
    }

    public int getFiscalIdDocumentType() {
        return fiscalIdDocumentType;
    }

    public void setFiscalIdDocumentType(int value) {
        fiscalIdDocumentType = value;
    }

    public String getPhone() {
        return notNull(phone);
    }

    public void setPhone(String value) {
        phone = value;
    }

    public String getPhone2() {
        return notNull(phone2);
    }

    public void setPhone2(String value) {
        phone2 = value;
    }

    public String getMobilePhone() {
        return notNull(mobilePhone);
    }

    public void setMobilePhone(String value) {
        mobilePhone = value;
    }

    public String getEmail() {
        return notNull(email);
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getObservations() {
        return notNull(observations);
    }

    public void setObservations(String value) {
        observations = value;
    }

    public String getAddress() {
        return notNull(address);
    }

    public void setAddress(String value) {
        address = value;
    }

    public String getRoadNumber() {
        return notNull(roadNumber);
    }

    public void setRoadNumber(String value) {
        roadNumber = value;
    }

    public String getBlock() {
        return notNull(block);
    }

    public void setBlock(String value) {
        block = value;
    }

    public String getStairCase() {
        return notNull(stairCase);
    }

    public void setStairCase(String value) {
        stairCase = value;
    }

    public String getFloor() {
        return notNull(floor);
    }

    public void setFloor(String value) {
        floor = value;
    }

    public String getDoor() {
        return notNull(door);
    }

    public void setDoor(String value) {
        door = value;
    }

    public String getPostalCode() {
        return notNull(postalCode);
    }

    public void setPostalCode(String value) {
        postalCode = value;
    }

    public String getCity() {
        return notNull(city);
    }

    public void setCity(String value) {
        city = value;
    }

    public String getState() {
        return notNull(state);
    }

    public void setState(String value) {
        state = value;
    }

    public String getCountryName() {
        return notNull(countryName);
    }

    public void setCountryName(String value) {
        countryName = value;
    }

    /**
     * Only contact type 2 counts; a person, an unset 0 or any other value gives false.
     */
    public boolean isJuridicPerson() {
        return contactTypeId == CONTACT_TYPE_COMPANY;
    }

    /**
     * Street, number and the parts of the building that are filled in, separated by spaces.
     */
    public String getComposedAddress() {
        return composeAddress(getAddress(), getRoadNumber(), getBlock(), getStairCase(), getFloor(), getDoor());
    }

    /**
     * "postal code city (state)", leaving out what is empty.
     */
    public String getPostalCodeAndCity() {
        return composePostalCodeAndCity(getPostalCode(), getCity(), getState());
    }

    /**
     * The US order: "city, state postal code".
     */
    public String getPostalCodeAnCityUSA() {
        return composePostalCodeAndCityUSA(getPostalCode(), getCity(), getState());
    }

    /**
     * Trims each part and drops null or blank ones before joining: " Main St ", "12", null, "",
     * "3", "B" give "Main St 12 3 B". Unlike the two helpers below, it accepts nulls.
     */
    static String composeAddress(String street, String number, String block, String stairCase, String floor, String door) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[] {street, number, block, stairCase, floor, door})
            if (part != null && !part.trim().isEmpty())
                parts.add(part.trim());
        return StringUtils.getStringFromList(parts, " ", "");
    }

    /**
     * Needs non-null arguments, as it trims each one; the getters of Contact and Address supply
     * only non-null strings.
     */
    static String composePostalCodeAndCity(String postalCode, String city, String state) {
        StringBuilder text = new StringBuilder(postalCode.trim());
        // A space goes before the city only when a postal code came first.
        if (!city.trim().isEmpty())
            text.append(text.length() > 0 ? " " : "").append(city.trim());
        // The state is added only when it differs from the city, ignoring case: "08001",
        // "Barcelona", "barcelona" give "08001 Barcelona". After other text it goes in
        // parentheses; alone, as in "", "", "Girona", it stays bare as "Girona".
        if (!state.trim().isEmpty() && !state.trim().equalsIgnoreCase(city.trim()))
            text.append(text.length() > 0 ? " (" + state.trim() + ")" : state.trim());
        return text.toString();
    }

    /**
     * Needs non-null arguments as well; each separator is added only when text precedes it, so "",
     * "TX", "78701" give "TX 78701".
     */
    static String composePostalCodeAndCityUSA(String postalCode, String city, String state) {
        StringBuilder text = new StringBuilder(city.trim());
        if (!state.trim().isEmpty())
            text.append(text.length() > 0 ? ", " : "").append(state.trim());
        if (!postalCode.trim().isEmpty())
            text.append(text.length() > 0 ? " " : "").append(postalCode.trim());
        return text.toString();
    }

    /**
     * Unlike the text getters, returns the raw field, which stays null until a message is set or
     * copied.
     */
    public String getMessageAfterSave() {
        return messageAfterSave;
    }

    public void setMessageAfterSave(String value) {
        messageAfterSave = value;
    }

    /**
     * The message the server returned with the save, translated, followed by the field the user
     * changed that it refers to (the phone or the fiscal id).
     */
    public String getMessageAfterSaveToShow() {
        // The raw message is used as a MsgCloud key; if the lookup gives null or empty, the raw
        // text is shown instead.
        String message = MsgCloud.getMessage(notNull(messageAfterSave));
        if (message == null || message.isEmpty())
            message = notNull(messageAfterSave);
        // Each changed value goes on its own line after a translated label: message M with phone
        // 555 gives M, a newline, then the Phone label and ": 555". With no message the result
        // starts with that newline.
        if (phoneChanged && !getPhone().isEmpty())
            message += "\n" + MsgCloud.getMessage("Phone") + ": " + getPhone();
        // When both flags are set, the fiscal id line follows the phone line.
        if (fiscalIdChanged && !getFiscalId().isEmpty())
            message += "\n" + MsgCloud.getMessage("FiscalId") + ": " + getFiscalId();
        return message;
    }

    /**
     * Stored as given; this class never derives it by comparing values.
     */
    public void setPhoneChanged(boolean value) {
        phoneChanged = value;
    }

    public void setFiscalIdChanged(boolean value) {
        fiscalIdChanged = value;
    }
}
