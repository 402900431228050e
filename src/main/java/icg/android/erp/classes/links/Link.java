package icg.android.erp.classes.links;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties a parent block (blockId1) to a child block (blockId2): the child is filtered by the values
 * of the parent's selected row. childAttributes and parentAttributes are parallel lists: the child
 * attribute at an index takes the value of the parent attribute at the same index.
 */
public class Link {

	private int blockId1;
	private int blockId2;
	private final List<Integer> childAttributes = new ArrayList<>();
	private final List<Integer> parentAttributes = new ArrayList<>();

	public int getBlockId1() { return blockId1; }

	public int getBlockId2() { return blockId2; }

	public List<Integer> getChildAttributes() { return childAttributes; }

	public List<Integer> getParentAttributes() { return parentAttributes; }

	public static Link createFromJson(JSONObject o) throws JSONException {
		Link link = new Link();
		link.blockId1 = o.getInt("blockId1");
		link.blockId2 = o.getInt("blockId2");
		readIds(o.optJSONArray("childAttributes"), link.childAttributes);
		readIds(o.optJSONArray("parentAttributes"), link.parentAttributes);
		return link;
	}

	private static void readIds(JSONArray array, List<Integer> target) throws JSONException {
		if (array != null)
			for (int i = 0; i < array.length(); i++)
				target.add(array.getInt(i));
	}
}
