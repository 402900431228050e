package icg.tpv.entities.room;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of every table.
 */
public class TableStateList {
    public final List<TableState> list = new ArrayList<>();
}
