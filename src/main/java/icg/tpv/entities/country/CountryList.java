package icg.tpv.entities.country;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The countries a country picker offers, passed to it inside the intent.
 */
public class CountryList implements Serializable {
    private static final long serialVersionUID = -2401879380512011683L;

    public final List<Country> list;

    public CountryList(List<Country> countries) {
        list = countries == null ? new ArrayList<>() : new ArrayList<>(countries);
    }
}
