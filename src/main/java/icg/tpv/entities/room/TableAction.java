package icg.tpv.entities.room;

/**
 * What touching a table does on the room screen: open its sale, or choose the table a sale is
 * moved to (shift) or merged with.
 */
public enum TableAction {
    TABLE_OPEN,
    SHIFT_TARGET,
    MERGE_TARGET
}
