package icg.android.roomEditor.roomSurface;

import java.util.UUID;

/**
 * The tables of a move between tables: the table the sale comes from (its room, element, the
 * document of a bar seat and whether it has a minimum amount) and the table it goes to.
 */
public class SourceAndTargetTable {
	public int sourceRoomId;
	public int sourceTableId;
	public UUID sourceDocumentId;
	public boolean sourceTableHasMinAmount;
	public int targetRoomId;
	public int targetTableId;
}
