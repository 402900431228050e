package icg.android.treeViewPopup;

import java.util.ArrayList;
import java.util.List;

/** One node of a TreeViewPopup: an id, a text, its depth (1 for the roots), any data and its children. */
public class TreeOption {

	private int id;
	private String text = "";
	private int level = 1;
	private Object data;
	private final List<TreeOption> children = new ArrayList<>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The live list: callers fill and clear it. */
	public List<TreeOption> getChildren() {
		return children;
	}
}
