package icg.android.dataTableView;

import icg.tpv.entities.Alignment;

/**
 * A column of a DataTableView, made with build() and its chained setters: an id (to change its
 * title later), the kind of value, the title, the share of the width and the alignment.
 */
public class DataColumnItem {

	public enum Type { TEXT }

	private int id = 0;
	private Type type = Type.TEXT;
	private String title = "";
	private float weight = 1f;
	private Alignment alignment = Alignment.LEFT;

	public static DataColumnItem build() {
		return new DataColumnItem();
	}

	public DataColumnItem id(int id) {
		this.id = id;
		return this;
	}

	public DataColumnItem type(Type type) {
		this.type = type;
		return this;
	}

	public DataColumnItem title(String title) {
		this.title = title == null ? "" : title;
		return this;
	}

	public DataColumnItem weight(float weight) {
		this.weight = weight;
		return this;
	}

	public DataColumnItem alignment(Alignment alignment) {
		this.alignment = alignment == null ? Alignment.LEFT : alignment;
		return this;
	}

	public int getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public float getWeight() {
		return weight;
	}

	public Alignment getAlignment() {
		return alignment;
	}
}
