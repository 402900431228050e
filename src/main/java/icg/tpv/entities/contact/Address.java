/*
 * Holds one address of a contact for XML exchange, with every element optional. Text getters turn
 * null into an empty string through notNull, and the formatting getters, equals and hashCode all
 * go through those getters, so null and empty fields behave alike. Formatting is delegated to the
 * static compose helpers of Contact, and equals and hashCode compare only the fields that locate
 * the place.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.zone.Zone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Dirección de un contacto. Address id 0 is the main address held on the contact itself; the
 * position orders the extra addresses of a contact (a new, unsaved one has a negative position
 * until the server gives it an id).
 */
@Root(strict = false)
public class Address extends BaseEntity {
    private static final long serialVersionUID = -2279120950331541127L;

    @Element(required = false)
    public int addressId;
    @Element(required = false)
    public int contactId;
    @Element(required = false)
    public int position;
    /** Null when the address has no country. */
    @Element(required = false)
    public Integer countryId;
    @Element(required = false)
    public int roadTypeId;
    @Element(required = false)
    public String address;
    @Element(required = false)
    public String number;
    @Element(required = false)
    public String block;
    @Element(required = false)
    public String stairCase;
    @Element(required = false)
    public String floor;
    @Element(required = false)
    public String door;
    @Element(required = false)
    public String postalCode;
    @Element(required = false)
    public String city;
    @Element(required = false)
    public String state;
    @Element(required = false)
    public String observations;
    @Element(required = false)
    public double latitude;
    @Element(required = false)
    public double longitude;
    @Element(required = false)
    private String cityId;
    @Element(required = false)
    private String stateId;
    @Element(required = false)
    private String countryName;
    @Element(required = false)
    private String externalAddressId;

    /**
     * Not an XML element, so zones never travel with the address; getZones replaces a null list.
     */
    private List<Zone> zones = new ArrayList<>();

    public Address() {
    }

    /**
     * A null source leaves every field at its default. Fields are copied one by one, including the
     * new and modified flags; the zone list is a new list holding the same Zone objects.
     */
    public Address(Address source) {
        if (source == null)
            return;
        setNew(source.isNew());
        setModified(source.isModified());
        addressId = source.addressId;
        contactId = source.contactId;
        position = source.position;
        countryId = source.countryId;
        roadTypeId = source.roadTypeId;
        address = source.address;
        number = source.number;
        block = source.block;
        stairCase = source.stairCase;
        floor = source.floor;
        door = source.door;
        postalCode = source.postalCode;
        city = source.city;
        state = source.state;
        observations = source.observations;
        latitude = source.latitude;
        longitude = source.longitude;
        cityId = source.cityId;
        stateId = source.stateId;
        countryName = source.countryName;
        externalAddressId = source.externalAddressId;
        // Goes through getZones so a source whose zone list is null gives an empty list here.
        zones = new ArrayList<>(source.getZones());
    }

    /**
     * Backs every text getter of this class.
     */
    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public String getAddress() {
        return notNull(address);
    }

    public String getNumber() {
        return notNull(number);
    }

    public String getBlock() {
        return notNull(block);
    }

    public String getStairCase() {
        return notNull(stairCase);
    }

    public String getFloor() {
        return notNull(floor);
    }

    public String getDoor() {
        return notNull(door);
    }

    public String getPostalCode() {
        return notNull(postalCode);
    }

    public String getCity() {
        return notNull(city);
    }

    public String getState() {
        return notNull(state);
    }

    /** 0 when the address has no country. */
    public int getCountryId() {
        // Unboxes with a guard, since countryId is an Integer and may be null.
        return countryId == null ? 0 : countryId;
    }

    public String getCityId() {
        return notNull(cityId);
    }

    public void setCityId(String value) {
        cityId = value;
    }

    public String getStateId() {
        return notNull(stateId);
    }

    public void setStateId(String value) {
        stateId = value;
    }

    public String getCountryName() {
        return notNull(countryName);
    }

    public void setCountryName(String value) {
        countryName = value;
    }

    public String getExternalAddressId() {
        return notNull(externalAddressId);
    }

    public void setExternalAddressId(String value) {
        externalAddressId = value;
    }

    public void setPosition(int value) {
        position = value;
    }

    public List<Zone> getZones() {
        if (zones == null)
            zones = new ArrayList<>();
        return zones;
    }

    /**
     * Empty parts are skipped: street "Main St", number "5", floor "2" and the rest empty give
     * "Main St 5 2".
     */
    public String getComposedAddress() {
        return Contact.composeAddress(getAddress(), getNumber(), getBlock(), getStairCase(), getFloor(), getDoor());
    }

    /**
     * Postal code "08001", city "Sabadell" and state "Barcelona" give "08001 Sabadell
     * (Barcelona)".
     */
    public String getPostalCodeAndCity() {
        return Contact.composePostalCodeAndCity(getPostalCode(), getCity(), getState());
    }

    /**
     * City "Austin", state "TX" and postal code "78701" give "Austin, TX 78701".
     */
    public String getPostalCodeAnCityUSA() {
        return Contact.composePostalCodeAndCityUSA(getPostalCode(), getCity(), getState());
    }

    /**
     * The observations cut in lines of at most lineLength characters, breaking between words.
     */
    public List<String> getMultilinedObs(int lineLength) {
        // Null or blank observations return an empty list without calling the splitter.
        String text = notNull(observations).trim();
        if (text.isEmpty())
            return new ArrayList<>();
        // Copied into an ArrayList so the caller may add or remove lines, which the fixed-size
        // list of Arrays.asList would refuse.
        return new ArrayList<>(Arrays.asList(StringUtils.splitByLengthAndWords(text, lineLength)));
    }

    /**
     * Two addresses are equal when they point to the same place: the same street, number, parts
     * of the building, postal code, city, state and country. Observations, coordinates and ids do
     * not count.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Address))
            return false;
        Address that = (Address) other;
        // countryId is compared as an Integer, so a null country and country 0 differ even though
        // getCountryId gives 0 for both. Strings are compared through the getters, so null and
        // empty match. cityId and stateId also count; countryName, roadTypeId, position and zones
        // do not.
        return Objects.equals(countryId, that.countryId)
                && getAddress().equals(that.getAddress())
                && getNumber().equals(that.getNumber())
                && getBlock().equals(that.getBlock())
                && getStairCase().equals(that.getStairCase())
                && getFloor().equals(that.getFloor())
                && getDoor().equals(that.getDoor())
                && getPostalCode().equals(that.getPostalCode())
                && getCity().equals(that.getCity())
                && getState().equals(that.getState())
                && getCityId().equals(that.getCityId())
                && getStateId().equals(that.getStateId());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, through the same getters, so equal addresses get the
        // same hash.
        return Objects.hash(countryId, getAddress(), getNumber(), getBlock(), getStairCase(), getFloor(), getDoor(),
                getPostalCode(), getCity(), getState(), getCityId(), getStateId());
    }
}
