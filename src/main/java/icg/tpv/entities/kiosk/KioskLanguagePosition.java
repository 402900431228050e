package icg.tpv.entities.kiosk;

import java.io.Serializable;

/**
 * Language a kiosk offers, in the order of the list it is in.
 */
public class KioskLanguagePosition implements Serializable {

    private static final long serialVersionUID = -4420436931734546116L;

    public int languageId;

    public KioskLanguagePosition(int languageId) {
        this.languageId = languageId;
    }
}
