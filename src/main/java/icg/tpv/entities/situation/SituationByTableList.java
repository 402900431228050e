package icg.tpv.entities.situation;

import java.util.ArrayList;

/**
 * The table restrictions of the kitchen situations of a POS.
 */
public class SituationByTableList extends ArrayList<SituationByTable> {

    private static final long serialVersionUID = -3101209385963437706L;

    /**
     * True when the situation (numbered from 1) may be used for that table: it has no restriction
     * at all, or one of its restrictions names the room with that table or with table 0.
     */
    public boolean isSituationValid(int situation, int roomId, int tableId) {
        boolean restricted = false;
        for (SituationByTable item : this) {
            if (item.situation != situation)
                continue;
            restricted = true;
            if (item.roomId == roomId && (item.tableId == 0 || item.tableId == tableId))
                return true;
        }
        return !restricted;
    }
}
