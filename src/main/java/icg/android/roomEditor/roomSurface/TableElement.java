package icg.android.roomEditor.roomSurface;

/**
 * A table selected on the room map: its element id, its name and the master table it is joined
 * to (0 when it is not joined).
 */
public class TableElement {
	public int tableId;
	public String tableName;
	public int masterTableId;
}
