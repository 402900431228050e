package icg.tpv.entities.country;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tax region of a country: the parts of a country with their own taxes (the Canary Islands,
 * Ceuta and Melilla in Spain; Madeira and the Azores in Portugal). A country without regions is
 * one tax region.
 */
public class CountryRegion implements Serializable {
    private static final long serialVersionUID = 2948190316727120811L;

    public final int regionId;
    public final int countryId;
    public final String regionName;

    private CountryRegion(int regionId, Country country, String regionName) {
        this.regionId = regionId;
        this.countryId = country.getCountryId();
        this.regionName = regionName;
    }

    private static final CountryRegion[] REGIONS = {
        new CountryRegion(1, Country.Spain, "Península y Baleares"),
        new CountryRegion(2, Country.Spain, "Canarias"),
        new CountryRegion(3, Country.Spain, "Ceuta"),
        new CountryRegion(4, Country.Spain, "Melilla"),
        new CountryRegion(5, Country.Portugal, "Continente"),
        new CountryRegion(6, Country.Portugal, "Madeira"),
        new CountryRegion(7, Country.Portugal, "Açores")
    };

    /**
     * The regions of the country with that id, the main one first; empty for a country without
     * regions.
     */
    public static List<CountryRegion> getCountryRegions(int countryId) {
        List<CountryRegion> regions = new ArrayList<>();
        for (CountryRegion region : REGIONS)
            if (region.countryId == countryId)
                regions.add(region);
        return regions;
    }
}
