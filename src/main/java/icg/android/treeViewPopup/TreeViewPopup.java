/*
 * Builds in code a dark popup with a title, a close icon, a scrolling list of tree rows and an
 * Accept button. refreshRows rebuilds the rows from the datasource whenever the tree or the
 * selection changes, descending only into nodes whose "level:id" key is in expandedOptions.
 * Opening a node whose key is not in loadedOptions asks the listener with EXPAND, and the listener
 * answers through addLoadedOption and setDatasource. The tapped row and its root-to-row path are
 * kept, and Accept hands a copy of that path to the listener with ACCEPT.
 */
package icg.android.treeViewPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A popup with a tree of options (brands and their lines, departments and their sections...).
 * A tap on a row chooses it; a tap on its arrow opens or closes it, asking the listener for its
 * children the first time (EXPAND). Accept reports the path to the chosen row (ACCEPT).
 */
public class TreeViewPopup extends RelativeLayout {

	public static final int ACCEPT = 0;
	public static final int EXPAND = 1;

	private static final int BACKGROUND_COLOR = 0xFF3A3B3C;
	private static final int SELECTED_COLOR = 0xFF70A965;
	private static final int SEPARATOR_COLOR = 0xFF55575A;

	/**
	 * Rows and popup are wider and taller on a mobile screen: 600 and 80 against 450 and 56 before
	 * scaling.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 600 : 450);
	private final int titleHeight = ScreenHelper.getScaled(60);
	private final int rowHeight = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 80 : 56);
	private final int padding = ScreenHelper.getScaled(15);

	private final TextView titleView;
	private final ScrollView scrollView;
	private final LinearLayout rowsLayout;

	private List<TreeOption> datasource = new ArrayList<>();
	private boolean isLoaded = false;
	/** "level:id" of the nodes whose children were loaded, and whether they have any. */
	private final Map<String, Boolean> loadedOptions = new HashMap<>();
	private final Set<String> expandedOptions = new HashSet<>();
	private TreeOption selectedOption;
	/**
	 * Path from the root down to selectedOption, as built for its row; it stays empty until a row
	 * is tapped.
	 */
	private List<TreeOption> selectedPath = new ArrayList<>();
	private OnTreeViewListener listener;

	public TreeViewPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BACKGROUND_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setClickable(true);

		titleView = new TextView(context);
		titleView.setId(View.generateViewId());
		titleView.setTextColor(0xFFEFEFEF);
		titleView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// The right padding equals the close button's width, so the caption does not run under it.
		titleView.setPadding(padding, 0, titleHeight, 0);
		addView(titleView, new RelativeLayout.LayoutParams(popupWidth, titleHeight));

		ImageView closeButton = new ImageView(context);
		closeButton.setImageResource(R.drawable.ico_close);
		closeButton.setPadding(padding, padding, padding, padding);
		closeButton.setOnClickListener(v -> hide());
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(closeButton, closeParams);

		scrollView = new ScrollView(context);
		scrollView.setId(View.generateViewId());
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(popupWidth, getListHeight());
		scrollParams.addRule(RelativeLayout.BELOW, titleView.getId());
		addView(scrollView, scrollParams);

		TextView acceptButton = new TextView(context);
		acceptButton.setText(MsgCloud.getMessage("Accept"));
		acceptButton.setTextColor(Color.WHITE);
		acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		acceptButton.setGravity(Gravity.CENTER);
		acceptButton.setBackgroundColor(SELECTED_COLOR);
		acceptButton.setOnClickListener(v -> accept());
		RelativeLayout.LayoutParams acceptParams = new RelativeLayout.LayoutParams(popupWidth - padding * 2, titleHeight);
		acceptParams.addRule(RelativeLayout.BELOW, scrollView.getId());
		acceptParams.setMargins(padding, padding, padding, padding);
		addView(acceptButton, acceptParams);
		setVisibility(View.INVISIBLE);
	}

	private int getListHeight() {
		// The list is at least three rows high; otherwise it takes three quarters of the screen,
		// less the two bars and the accept margins. On a 1000-pixel screen with 60-pixel bars and
		// a 15-pixel padding, that is 750 - 120 - 30 = 600.
		return Math.max(rowHeight * 3, (int) (ScreenHelper.screenHeight * 0.75) - titleHeight * 2 - padding * 2);
	}

	public void setOnTreeViewListener(OnTreeViewListener listener) {
		this.listener = listener;
	}

	public void setCaption(String caption) {
		titleView.setText(caption == null ? "" : caption);
	}

	/** The roots of the tree; the same list may be given again after its nodes got children. */
	public void setDatasource(List<TreeOption> options) {
		// A null list gives an empty tree. Either way the popup counts as loaded and the rows are
		// rebuilt.
		this.datasource = options == null ? new ArrayList<>() : options;
		this.isLoaded = true;
		refreshRows();
	}

	public List<TreeOption> getDatasource() {
		return datasource;
	}

	/** Whether a datasource was given. */
	public boolean isLoaded() {
		return isLoaded;
	}

	/** The children of the node (id, level) are loaded; it is opened when it has any. */
	public void addLoadedOption(int id, int level, boolean hasChildren) {
		String key = getKey(id, level);
		// Nothing is redrawn here; the change shows at the next setDatasource or other refresh.
		loadedOptions.put(key, hasChildren);
		if (hasChildren)
			expandedOptions.add(key);
		else
			expandedOptions.remove(key);
	}

	public void clearSelectedOptions() {
		selectedOption = null;
		selectedPath = new ArrayList<>();
		refreshRows();
	}

	public void show() {
		centerInScreen();
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	public void centerInScreen() {
		// Adds up the title, the list, the Accept button and its top and bottom margins, matching
		// the views added in the constructor.
		int height = titleHeight + getListHeight() + titleHeight + padding * 2;
		ViewGroup.LayoutParams params = getLayoutParams();
		int left = Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2);
		int top = Math.max(0, (ScreenHelper.screenHeight - height) / 2);
		// The popup is placed by margins only when its layout parameters support them; otherwise
		// it stays where it is.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	private static String getKey(int id, int level) {
		// Level is part of the key, so equal ids at different depths stay apart: id 5 gives "2:5"
		// at level 2 and "3:5" at level 3.
		return level + ":" + id;
	}

	private static String getKey(TreeOption option) {
		return getKey(option.getId(), option.getLevel());
	}

	private void refreshRows() {
		rowsLayout.removeAllViews();
		addRows(datasource, new ArrayList<>());
	}

	private void addRows(List<TreeOption> options, List<TreeOption> parents) {
		for (TreeOption option : options) {
			// Each row gets its own copy of the path, so the click handlers of sibling rows do not
			// share one list.
			List<TreeOption> path = new ArrayList<>(parents);
			path.add(option);
			rowsLayout.addView(createRow(option, path), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
			// Depth-first: a node's children follow it directly, and only open nodes are descended
			// into.
			if (expandedOptions.contains(getKey(option)))
				addRows(option.getChildren(), path);
		}
	}

	private View createRow(TreeOption option, List<TreeOption> path) {
		String key = getKey(option);
		Boolean hasChildren = loadedOptions.get(key);
		// An arrow is shown while the children are unknown (no entry yet) or loaded and present. A
		// node loaded without children gets no arrow.
		boolean canExpand = hasChildren == null || hasChildren;
		boolean isExpanded = expandedOptions.contains(key);

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The indent grows by two paddings a level: with padding 15, level 1 starts at 15 and
		// level 3 at 15 + 2 * 30 = 75.
		row.setPadding(padding + (option.getLevel() - 1) * padding * 2, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		// Rows are compared by identity, so after setDatasource with new objects no row shows as
		// selected.
		background.setColor(option == selectedOption ? SELECTED_COLOR : BACKGROUND_COLOR);
		background.setStroke(1, SEPARATOR_COLOR);
		row.setBackground(background);

		TextView expander = new TextView(getContext());
		expander.setTextColor(Color.WHITE);
		expander.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		expander.setGravity(Gravity.CENTER);
		expander.setText(canExpand ? (isExpanded ? "\u25BE" : "\u25B8") : "");
		if (canExpand)
			expander.setOnClickListener(v -> toggle(option, path));
		row.addView(expander, new LinearLayout.LayoutParams(rowHeight, rowHeight));

		TextView text = new TextView(getContext());
		text.setText(option.getText());
		text.setTextColor(Color.WHITE);
		text.setTypeface(CustomTypeFace.getSegoeTypeface());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		row.setOnClickListener(v -> {
			selectedOption = option;
			selectedPath = path;
			refreshRows();
		});
		return row;
	}

	private void toggle(TreeOption option, List<TreeOption> path) {
		String key = getKey(option);
		// An open node closes, and a node with loaded children opens at once. An unloaded node
		// stays closed and is requested from the listener, which opens it through addLoadedOption.
		if (expandedOptions.contains(key)) {
			expandedOptions.remove(key);
			refreshRows();
		} else if (loadedOptions.containsKey(key)) {
			expandedOptions.add(key);
			refreshRows();
		} else if (listener != null)
			listener.onOptionSelected(this, EXPAND, path);
	}

	private void accept() {
		// Until a row is tapped, Accept does nothing and the popup stays open.
		if (selectedOption == null)
			return;
		hide();
		if (listener != null)
			listener.onOptionSelected(this, ACCEPT, new ArrayList<>(selectedPath));
	}
}
