package icg.android.controls;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a TabPanel: its id, its caption, the width of its header and the views of the form
 * that belong to it, which are shown only while the tab is the current one.
 */
public class TabItem {
	public final int id;
	private String caption;
	/** Header width and left edge in the panel, in pixels. */
	public int width;
	public int left;
	/** Module of the dynamic fields the tab shows; 0 for a tab of fixed fields. */
	public int dynamicModuleId = 0;
	private final List<View> views = new ArrayList<>();
	private boolean viewsVisible = true;

	public TabItem(int id, String caption, int width) {
		this.id = id;
		this.caption = caption == null ? "" : caption;
		this.width = width;
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	/** The view is shown only while this tab is selected. */
	public void addView(View view) {
		if (view != null && !views.contains(view)) {
			views.add(view);
			if (!viewsVisible)
				view.setVisibility(View.INVISIBLE);
		}
	}

	public void removeView(View view) {
		views.remove(view);
	}

	public List<View> getViews() {
		return views;
	}

	public void setViewsVisible(boolean visible) {
		viewsVisible = visible;
		for (View view : views)
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
