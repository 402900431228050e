package icg.android.roomEditor.roomSurface;

import java.util.ArrayList;

/**
 * The tables selected on the room map, in map order.
 */
public class TableElementList extends ArrayList<TableElement> {
}
