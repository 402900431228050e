package icg.android.controls.treeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of items drawn as columns: each level one column to the right of its parent, the
 * children listed under their parent's row (or starting on it, with alignParentItemTop). With
 * drawChildOnlyIfSelected the children show only under the selected item. Touching an item
 * selects it and reports (this, id, data) to the OnItemSelectedListener. Sizes are pixels.
 */
public class TreeControl extends View {

	public enum TreeStyle { normal, productFilter }

	/** An item of the tree: its id, its parent's id (0 for a root item), caption and data. */
	public static class TreeNode {
		public final int id;
		public final int parentId;
		public final String caption;
		public final Object data;
		final List<TreeNode> children = new ArrayList<>();
		TreeNode parent;
		int level;
		final RectF bounds = new RectF();
		boolean isVisible;

		TreeNode(int id, int parentId, String caption, Object data) {
			this.id = id;
			this.parentId = parentId;
			this.caption = caption == null ? "" : caption;
			this.data = data;
		}
	}

	/** Children only under the selected item; false shows the whole tree. */
	public boolean drawChildOnlyIfSelected = true;
	/** The first child on the row of its parent; false starts the children on the next row. */
	public boolean alignParentItemTop = false;

	private final Map<Integer, TreeNode> nodes = new LinkedHashMap<>();
	private final List<TreeNode> roots = new ArrayList<>();
	private TreeStyle style = TreeStyle.normal;
	private OnItemSelectedListener listener;
	private TreeNode selectedNode;
	private TreeNode pressedNode;
	private int width = ScreenHelper.getScaled(600);
	private int itemWidth = ScreenHelper.getScaled(300);
	private int itemHeight = ScreenHelper.getScaled(60);
	private boolean smallMode = false;
	private int contentHeight = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public TreeControl(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	}

	public void setStyle(TreeStyle style) {
		this.style = style == null ? TreeStyle.normal : style;
		invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/** Smaller captions, for trees with many items. */
	public void setSmallMode(boolean smallMode) {
		this.smallMode = smallMode;
	}

	/** Adds an item; its parent must have been added before (or it becomes a root item). */
	public TreeNode addNode(int id, int parentId, String caption, Object data) {
		TreeNode node = new TreeNode(id, parentId, caption, data);
		nodes.put(id, node);
		return node;
	}

	public void clear() {
		nodes.clear();
		roots.clear();
		selectedNode = null;
		pressedNode = null;
		contentHeight = 0;
		requestLayout();
		invalidate();
	}

	/** Links the items added to their parents and lays the tree out. */
	public void buildTree() {
		roots.clear();
		for (TreeNode node : nodes.values())
			node.children.clear();
		for (TreeNode node : nodes.values()) {
			TreeNode parent = node.parentId != node.id ? nodes.get(node.parentId) : null;
			node.parent = parent;
			if (parent != null)
				parent.children.add(node);
			else
				roots.add(node);
		}
		layoutTree();
	}

	private void layoutTree() {
		for (TreeNode node : nodes.values())
			node.isVisible = false;
		int gap = ScreenHelper.getScaled(8);
		int row = 0;
		for (TreeNode root : roots)
			row = layoutNode(root, 0, row, gap);
		contentHeight = row * (itemHeight + gap);
		requestLayout();
		invalidate();
	}

	/** Places the node at the row and its visible children after it; returns the next free row. */
	private int layoutNode(TreeNode node, int level, int row, int gap) {
		node.level = level;
		node.isVisible = true;
		float left = level * (itemWidth + gap);
		float top = row * (itemHeight + gap);
		node.bounds.set(left, top, left + itemWidth, top + itemHeight);
		boolean showChildren = !node.children.isEmpty() && (!drawChildOnlyIfSelected || isInSelectedPath(node));
		if (!showChildren)
			return row + 1;
		int childRow = alignParentItemTop ? row : row + 1;
		for (TreeNode child : node.children)
			childRow = layoutNode(child, level + 1, childRow, gap);
		return Math.max(row + 1, childRow);
	}

	private boolean isInSelectedPath(TreeNode node) {
		for (TreeNode current = selectedNode; current != null; current = current.parent) {
			if (current == node)
				return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, Math.max(contentHeight, itemHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(6);
		int selectedColor = style == TreeStyle.productFilter ? 0xFF70A965 : 0xFF497AC4;
		textPaint.setTextSize(ScreenHelper.getScaled(smallMode ? 20 : 26));
		int padding = ScreenHelper.getScaled(12);
		for (TreeNode node : nodes.values()) {
			if (!node.isVisible)
				continue;
			boolean selected = isInSelectedPath(node);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(selected ? selectedColor : (node == pressedNode ? 0xFFE0E0E0 : 0xFFF4F4F4));
			canvas.drawRoundRect(node.bounds, radius, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(1)));
			paint.setColor(selected ? selectedColor : 0xFFD5D5D5);
			canvas.drawRoundRect(node.bounds, radius, radius, paint);

			float available = node.bounds.width() - 2 * padding;
			if (!node.children.isEmpty()) {
				// an arrow at the right marks the items that have children
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(2)));
				paint.setColor(selected ? Color.WHITE : 0xFF888888);
				float arrowX = node.bounds.right - padding;
				float arrowSize = ScreenHelper.getScaled(6);
				canvas.drawLine(arrowX - arrowSize, node.bounds.centerY() - arrowSize, arrowX, node.bounds.centerY(), paint);
				canvas.drawLine(arrowX, node.bounds.centerY(), arrowX - arrowSize, node.bounds.centerY() + arrowSize, paint);
				available -= arrowSize + padding;
			}
			textPaint.setColor(selected ? Color.WHITE : 0xFF444444);
			CharSequence caption = TextUtils.ellipsize(node.caption, textPaint, Math.max(0, available), TextUtils.TruncateAt.END);
			canvas.drawText(caption, 0, caption.length(), node.bounds.left + padding, node.bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	private TreeNode getNodeAt(float x, float y) {
		for (TreeNode node : nodes.values()) {
			if (node.isVisible && node.bounds.contains(x, y))
				return node;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressedNode = getNodeAt(event.getX(), event.getY());
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				TreeNode node = getNodeAt(event.getX(), event.getY());
				if (node != null && node == pressedNode) {
					selectedNode = node;
					layoutTree();
					if (listener != null)
						listener.onItemSelected(this, node.id, node.data);
				}
				pressedNode = null;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				pressedNode = null;
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
