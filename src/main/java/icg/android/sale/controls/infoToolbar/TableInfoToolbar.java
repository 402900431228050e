/*
 * Writes the current document's table, cover count and any minimum consumption as the bar's text.
 * It has a button back to the tables and one to change the covers, and their presses go to the
 * listener given through setListener. setDocument stores the document and redraws, and refresh
 * rebuilds the text from the header each time it is called.
 */
package icg.android.sale.controls.infoToolbar;

import android.content.Context;

import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.CommandBar;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The table of the sale under the sale toolbar: its name, the covers (306 changes them) and the
 * minimum consumption, with the way back to the tables (329).
 */
public class TableInfoToolbar extends CommandBar {

	public static final int COVERS = 306;
	public static final int ROOM = 329;

	private Document document;

	public TableInfoToolbar(Context context) {
		super(context, null);
		setColors(0xFFEFEFEF, 0xFF333333);
		addButton(ROOM, MsgCloud.getMessage("Tables"), ImageLibrary.INSTANCE.getImage(context, R.drawable.kiosk_tables), false);
		addButton(COVERS, MsgCloud.getMessage("Covers"), ImageLibrary.INSTANCE.getImage(context, R.drawable.sm_cover_number), true);
	}

	public void setListener(CommandListener listener) {
		setCommandListener(listener);
	}

	public void setDocument(Document document) {
		this.document = document;
		refresh();
	}

	public void refresh() {
		// No document and a document with no table assigned both give an empty text.
		if (document == null || !document.getHeader().isTableAssigned()) {
			setText("");
			return;
		}
		// The table id is used when the header has no table name, so table 12 with 4 covers reads
		// "Table 12   Covers: 4" in the translated words.
		StringBuilder text = new StringBuilder(MsgCloud.getMessage("Table")).append(" ")
				.append(document.getHeader().tableName == null ? String.valueOf(document.getHeader().tableId) : document.getHeader().tableName)
				.append("   ").append(MsgCloud.getMessage("Covers")).append(": ").append(document.getHeader().coverCount);
		BigDecimal minimum = document.getHeader().getMinAmount();
		// Only a positive minimum is appended, formatted in the header's currency. A zero or null
		// minimum is left off.
		if (minimum != null && minimum.signum() > 0)
			text.append("   ").append(MsgCloud.getMessage("MinAmount")).append(": ").append(DecimalUtils.getAmountAsString(minimum, document.getHeader().getCurrency()));
		setText(text.toString());
	}
}
