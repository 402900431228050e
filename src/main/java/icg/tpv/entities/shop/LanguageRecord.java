package icg.tpv.entities.shop;

import java.io.Serializable;

/**
 * A language the app offers, by its id and its name.
 */
public class LanguageRecord implements Serializable {
    private static final long serialVersionUID = -1593717406913573185L;

    public int id;
    public String name;

    public LanguageRecord(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
