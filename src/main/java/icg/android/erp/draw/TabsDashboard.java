/*
 * Builds a strip of tabs that scrolls sideways, with one TextView per tab item at the same index
 * as in tab.getItems(). selectedIndex is the state the methods share: paintTabs colours that tab,
 * selectTab changes it and asks the dashboard to change tab, and hideConditionedTabs moves it
 * through selectClosestTab when the open tab gets hidden. selectTab acts only while the
 * dashboard's getTabLoaded is true, and it sets the dashboard's loading flag before calling
 * changeTab.
 */
package icg.android.erp.draw;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a tab strip. A tap on a tab opens it: the dashboard shows the blocks of that tab and loads
 * them the first time.
 */
public class TabsDashboard {

	private static final int SELECTED_COLOR = 0xFF70A965;
	private static final int TEXT_COLOR = 0xFF777777;

	private final Tab tab;
	private final Dashboards con;
	private LinearLayout container;
	private final List<TextView> tabViews = new ArrayList<>();
	/**
	 * Starting at 0 paints the first tab as selected when the strip is built, without any call to
	 * changeTab.
	 */
	private int selectedIndex = 0;

	public TabsDashboard(Tab tab, Dashboards con) {
		this.tab = tab;
		this.con = con;
	}

	public LinearLayout getContainer() { return container; }

	public Tab getTab() { return tab; }

	public void initialize() {
		container = new LinearLayout(con);
		container.setId(Utils.generateViewId());
		container.setPadding(DashboardsController.MARGIN / 2, 0, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tab.getWidthPerc(), tab.getHeightPerc());
		params.setMargins(tab.getPosXPerc(), tab.getPosYPerc(), 0, 0);
		container.setLayoutParams(params);

		HorizontalScrollView scroll = new HorizontalScrollView(con);
		scroll.setHorizontalScrollBarEnabled(false);
		container.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout strip = new LinearLayout(con);
		// The strip holding the tab views takes the tab block's id.
		strip.setId(tab.getId());
		strip.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(strip, new HorizontalScrollView.LayoutParams(HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));

		for (int i = 0; i < tab.getItems().size(); i++) {
			// The lambda needs a final copy of the loop index, so each listener opens its own tab.
			final int index = i;
			TextView view = new TextView(con);
			view.setId(Utils.generateViewId());
			view.setText(tab.getItems().get(i).getName());
			view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
			view.setGravity(Gravity.CENTER);
			view.setPadding(ScreenHelper.getScaled(20), 0, ScreenHelper.getScaled(20), 0);
			view.setOnClickListener(v -> selectTab(index));
			strip.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tabViews.add(view);
		}
		paintTabs();
	}

	/**
	 * Opens the selected tab, or the nearest shown one when it is hidden.
	 */
	public void selectClosestTab() {
		if (tabViews.isEmpty())
			return;
		// The search widens by one step at a time, and at each distance it tries the tab before
		// the open one first. Example: open tab 2 of five, with tabs 2 and 1 hidden. At distance 0
		// neither side is shown; at distance 1 tab 1 is hidden, so tab 3 opens. If no tab is
		// shown, nothing opens.
		for (int distance = 0; distance < tabViews.size(); distance++) {
			int before = selectedIndex - distance;
			int after = selectedIndex + distance;
			if (before >= 0 && tabViews.get(before).getVisibility() == View.VISIBLE) {
				selectTab(before);
				return;
			}
			if (after < tabViews.size() && tabViews.get(after).getVisibility() == View.VISIBLE) {
				selectTab(after);
				return;
			}
		}
	}

	/**
	 * Shows each conditioned tab only while one of the given records (headers and rows are
	 * parallel) holds its condition value for its attribute. When the open tab gets hidden the
	 * nearest shown one opens.
	 */
	public void hideConditionedTabs(List<List<Column>> headers, List<List<Object>> rows, int idDashboard, String elementId) {
		// Visibility is worked out on the calling thread and applied on the UI thread; the array
		// is final so the lambda can read it.
		final boolean[] visible = new boolean[tab.getItems().size()];
		for (int i = 0; i < visible.length; i++) {
			Tab.TabItem item = tab.getItems().get(i);
			// An item with no condition is always shown.
			visible[i] = !item.hasCondition() || recordsHold(headers, rows, item.getConditionAttributeId(), item.getConditionValue());
		}

		con.runOnUiThread(() -> {
			for (int i = 0; i < visible.length && i < tabViews.size(); i++)
				tabViews.get(i).setVisibility(visible[i] ? View.VISIBLE : View.GONE);
			// A new tab opens only when the open one was hidden, and only if its index has a
			// visibility entry.
			if (selectedIndex < visible.length && !visible[selectedIndex])
				selectClosestTab();
		});
	}

	private static boolean recordsHold(List<List<Column>> headers, List<List<Object>> rows, int attributeId, String value) {
		// Header list r describes row r, and the loop stops at the shorter of the two lists. A
		// cell matches only when its toString equals the value exactly, and a null cell never
		// matches.
		for (int r = 0; r < headers.size() && r < rows.size(); r++) {
			for (Column column : headers.get(r)) {
				if (column != null && column.getAttributeId() == attributeId && column.getPosition() < rows.get(r).size()) {
					Object cell = rows.get(r).get(column.getPosition());
					if (cell != null && cell.toString().equals(value))
						return true;
				}
			}
		}
		return false;
	}

	private void selectTab(int index) {
		// An out-of-range index does nothing, and so does any selection while the dashboard
		// reports its tab is not loaded, which drops taps that come in during a load.
		if (index < 0 || index >= tab.getItems().size() || !con.getTabLoaded())
			return;
		selectedIndex = index;
		paintTabs();
		// The loading flag is set before changeTab.
		con.setLoadingTab(true);
		con.changeTab(tab.getItems().get(index).getId());
	}

	private void paintTabs() {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView view = tabViews.get(i);
			boolean selected = i == selectedIndex;
			view.setTextColor(selected ? Color.WHITE : TEXT_COLOR);
			view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
		}
	}
}
