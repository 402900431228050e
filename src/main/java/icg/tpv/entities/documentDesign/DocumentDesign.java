package icg.tpv.entities.documentDesign;

import icg.tpv.entities.country.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * How a document viewer lays out a document: its parts, in the order they are shown, and the
 * country of the shop, whose rules some parts follow.
 */
public class DocumentDesign {
    private final List<DocumentDesignPart> parts = new ArrayList<>();
    private String countryIsoCode;

    public void addPart(DocumentDesignPartType type, int value, String text) {
        parts.add(new DocumentDesignPart(type, value, text));
    }

    public List<DocumentDesignPart> getParts() {
        return parts;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public void setCountryIsoCode(String value) {
        this.countryIsoCode = value;
    }

    public boolean isColombia() {
        return isCountry(Country.Colombia);
    }

    public boolean isHonduras() {
        return isCountry(Country.Honduras);
    }

    public boolean isParaguay() {
        return isCountry(Country.Paraguay);
    }

    public boolean isUSA() {
        return isCountry(Country.UnitedStates);
    }

    private boolean isCountry(Country country) {
        return countryIsoCode != null && countryIsoCode.equalsIgnoreCase(country.getISOCodeAlpha3());
    }
}
