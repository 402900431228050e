package icg.android.controls.treeView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import icg.android.controls.OnItemSelectedListener;

/** A TreeControl in a vertical scroll, for trees taller than the screen. */
public class TreeView extends ScrollView {

	private final TreeControl tree;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tree = new TreeControl(context);
		addView(tree, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public TreeControl getTree() {
		return tree;
	}

	public void setStyle(TreeControl.TreeStyle style) {
		tree.setStyle(style);
	}

	/** The listener gets the TreeControl as sender, the item's id as position and its data. */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		tree.setOnItemSelectedListener(listener);
	}

	public void clear() {
		tree.clear();
		scrollTo(0, 0);
	}
}
