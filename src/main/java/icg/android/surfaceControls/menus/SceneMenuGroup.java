package icg.android.surfaceControls.menus;

import java.util.ArrayList;
import java.util.List;

/** A menu entry that heads other entries; a collapsable group shows or hides them when tapped. */
public class SceneMenuGroup extends SceneMenuItem {

	public boolean isCollapsable = false;
	public boolean isCollapsed = false;

	private final List<SceneMenuItem> children = new ArrayList<>();

	public SceneMenuGroup() {
		setItemType(ItemType.group);
	}

	/** The live list of the entries of the group. */
	public List<SceneMenuItem> getChildren() {
		return children;
	}
}
