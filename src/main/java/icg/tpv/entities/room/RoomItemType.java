package icg.tpv.entities.room;

/**
 * Kinds of elements of a room map: tables (1 to 5, by shape), the bar (6), ornaments that are
 * not places to sell at (walls, plants, doors ... from 20 to 49), the kitchen screen (51) and the
 * base of the service robot (52), of which a room has only one.
 */
public final class RoomItemType {

    public static final int BAR = 6;
    public static final int FIRST_ORNAMENT = 20;
    public static final int LAST_ORNAMENT = 49;
    public static final int KITCHEN_SCREEN = 51;
    public static final int HIOBOT = 52;

    private RoomItemType() {
    }

    public static boolean isBar(int type) {
        return type == BAR;
    }

    public static boolean isOrnament(int type) {
        return type >= FIRST_ORNAMENT && type <= LAST_ORNAMENT;
    }

    public static boolean isHioBot(int type) {
        return type == HIOBOT;
    }

    /**
     * True for the elements that are not a table a sale can be opened at.
     */
    public static boolean isNotTable(int type) {
        return isBar(type) || isOrnament(type) || type == KITCHEN_SCREEN || isHioBot(type);
    }

    /**
     * True for the elements a room can hold only one of.
     */
    public static boolean isUnique(int type) {
        return isHioBot(type);
    }
}
