package icg.android.treeViewPopup;

import java.util.List;

public interface OnTreeViewListener {

	/**
	 * option TreeViewPopup.ACCEPT: the path chosen, from its root down to the chosen node.
	 * option TreeViewPopup.EXPAND: the path of a node whose children are not loaded yet; the
	 * listener loads them, fills its children and calls addLoadedOption and setDatasource.
	 */
	void onOptionSelected(Object sender, int option, List<TreeOption> selectedOptions);
}
