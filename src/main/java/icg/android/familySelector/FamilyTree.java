package icg.android.familySelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.treeView.TreeView;
import icg.tpv.entities.product.Family;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The families as a tree: each sub-family under its family. The selected node's position is the
 * family id, which getFamilyById turns back into the family.
 */
public class FamilyTree extends TreeView {

	private final Map<Integer, Family> families = new HashMap<>();

	public FamilyTree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the families; buildTree on the tree lays them out. */
	public void addFamilies(List<Family> familyList) {
		for (Family family : familyList) {
			families.put(family.familyId, family);
			getTree().addNode(family.familyId, family.parentFamilyId, family.getName(), family);
		}
	}

	public Family getFamilyById(int familyId) {
		return families.get(familyId);
	}

	@Override
	public void clear() {
		super.clear();
		families.clear();
	}
}
