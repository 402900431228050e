package icg.android.erp.classes.query;

import android.widget.TextView;

import icg.android.erp.classes.views.Column;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cell of a grouped table header. A header spans colspan leaf columns from the row position
 * columnPosition and rowspan header levels from its level (posY). The headers of the level below it
 * that fall inside its span are its sons; posX is its index among its parent's sons.
 */
public class FrontendHeader {

	private String header = "";
	private int columnPosition;
	private int colspan = 1;
	private int rowspan = 1;
	private int posX;
	private int posY;
	private int fixedSize;
	private int marginX;
	private boolean visible = true;
	private Column column;
	private FrontendHeader parent;
	private final List<FrontendHeader> sons = new ArrayList<>();
	private TextView textview;

	public String getHeader() { return header; }

	public int getColumnPosition() { return columnPosition; }

	/**
	 * Row position the header stands for, as the hidden-column lists count them.
	 */
	public int getPosition() { return columnPosition; }

	public int getColspan() { return colspan; }

	public int getRowspan() { return rowspan; }

	public int getPosX() { return posX; }

	public int getPosY() { return posY; }

	public int getFixedSize() { return fixedSize; }

	public void setFixedSize(int fixedSize) { this.fixedSize = fixedSize; }

	public int getMarginX() { return marginX; }

	public void setMarginX(int marginX) { this.marginX = marginX; }

	public boolean isVisible() { return visible; }

	public void setVisible(boolean visible) { this.visible = visible; }

	public Column getColumn() { return column; }

	public void setColumn(Column column) { this.column = column; }

	public FrontendHeader getParent() { return parent; }

	public List<FrontendHeader> getSons() { return sons; }

	public TextView getTextview() { return textview; }

	public void setTextview(TextView textview) { this.textview = textview; }

	/**
	 * Width the sons take: the sum of each son's size times its colspan; 0 without sons.
	 */
	public int getTotalSonsWith() {
		int total = 0;
		for (FrontendHeader son : sons)
			total += son.sons.isEmpty() ? son.fixedSize * son.colspan : son.getTotalSonsWith();
		return total;
	}

	/**
	 * Makes parent the parent of son when son starts on the level right below parent's rows and
	 * inside parent's span. Returns whether it did.
	 */
	public static boolean fillRelation(FrontendHeader parent, FrontendHeader son) {
		if (parent == son || son.parent != null)
			return false;
		if (son.posY != parent.posY + parent.rowspan)
			return false;
		if (son.columnPosition < parent.columnPosition || son.columnPosition >= parent.columnPosition + parent.colspan)
			return false;

		son.parent = parent;
		son.posX = parent.sons.size();
		parent.sons.add(son);
		return true;
	}

	/**
	 * Number of header rows the headers take: the lowest end (posY + rowspan) among them, at least
	 * 1.
	 */
	public static int getRows(List<FrontendHeader> headers) {
		int rows = 1;
		for (FrontendHeader header : headers)
			rows = Math.max(rows, header.posY + header.rowspan);
		return rows;
	}

	static FrontendHeader createFromJson(JSONObject o, int level) throws JSONException {
		FrontendHeader header = new FrontendHeader();
		if (o.has("header") && !o.isNull("header"))
			header.header = o.getString("header");
		header.columnPosition = o.getInt("columnPosition");
		header.colspan = Math.max(1, o.optInt("colspan", 1));
		header.rowspan = Math.max(1, o.optInt("rowspan", 1));
		header.posY = level;
		return header;
	}
}
