/*
 * Builds a vertical panel of filter rows and routes taps on them to ServiceListActivity. Each row
 * is a caption above a tappable value; customer, seller and product also get a clear button. The
 * values and clearButtons maps, keyed by filter id, are filled by initialize. changeFilterValue
 * and setEnabledValues use them to update a row later, and they do nothing before initialize runs.
 * Taps are ignored until setActivity has been called.
 */
package icg.android.serviceList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ServiceState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filters of the service list, one a row: date (1), customer (2), seller (3), product (4),
 * origin (5) and states (6). Touching a value opens its selection; the customer, seller and
 * product filters can also be cleared.
 */
public class ServiceFilterPanel extends LinearLayout {

	public static final int DATE = 1;
	public static final int CUSTOMER = 2;
	public static final int SELLER = 3;
	public static final int PRODUCT = 4;
	public static final int ORIGIN = 5;
	public static final int STATES = 6;

	private ServiceListActivity activity;
	/**
	 * Keyed by filter id. clearButtons holds only the filters created with canClear.
	 */
	private final Map<Integer, TextView> values = new HashMap<>();
	private final Map<Integer, TextView> clearButtons = new HashMap<>();

	public ServiceFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF2F2F2);
	}

	public void setActivity(ServiceListActivity activity) {
		this.activity = activity;
	}

	public void initialize() {
		// Views and maps are cleared first, so calling initialize again does not duplicate the
		// rows.
		removeAllViews();
		values.clear();
		clearButtons.clear();
		TextView title = createText(MsgCloud.getMessage("Filters"), 30, 0xFF70A965);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		titleParams.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(80), 0, 0);
		addView(title, titleParams);
		addFilter(DATE, MsgCloud.getMessage("Date"), false);
		addFilter(CUSTOMER, MsgCloud.getMessage("Customer"), true);
		addFilter(SELLER, MsgCloud.getMessage("Seller"), true);
		addFilter(PRODUCT, MsgCloud.getMessage("Product"), true);
		addFilter(ORIGIN, MsgCloud.getMessage("Origin"), false);
		addFilter(STATES, MsgCloud.getMessage("States"), false);
		// The origin filter shows the all-origins text from the start.
		changeFilterValue(ORIGIN, MsgCloud.getMessage("All").toUpperCase(), true);
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Shows the value of a filter; isEmpty hides its clear button. */
	public void changeFilterValue(int filterId, String value, boolean isEmpty) {
		// Unknown ids and filters without a clear button are skipped quietly. A null value is
		// shown as empty text.
		TextView valueView = values.get(filterId);
		if (valueView != null)
			valueView.setText(value == null ? "" : value);
		TextView clearButton = clearButtons.get(filterId);
		if (clearButton != null)
			clearButton.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
	}

	/** Shows the values chosen of a filter of several values (the states). */
	public void setEnabledValues(int filterId, List<Integer> enabledValues) {
		StringBuilder text = new StringBuilder();
		if (enabledValues != null)
			for (int value : enabledValues) {
				// States whose description is empty are skipped, and commas go only between shown
				// descriptions. For descriptions A, empty and B the text is "A, B".
				String description = ServiceState.getStateDescripton(value);
				if (description.isEmpty())
					continue;
				if (text.length() > 0)
					text.append(", ");
				text.append(description);
			}
		// Emptiness is judged from the list of ids, not from the built text.
		changeFilterValue(filterId, text.toString(), enabledValues == null || enabledValues.isEmpty());
	}

	private void addFilter(final int filterId, String caption, boolean canClear) {
		int margin = ScreenHelper.getScaled(20);
		TextView label = createText(caption, 20, 0xFF777777);
		LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(30));
		labelParams.setMargins(margin, ScreenHelper.getScaled(14), margin, 0);
		addView(label, labelParams);

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		TextView value = createText("", 22, 0xFF333333);
		value.setBackgroundColor(Color.WHITE);
		value.setGravity(Gravity.CENTER_VERTICAL);
		value.setPadding(ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8), 0);
		value.setSingleLine(true);
		value.setOnClickListener(view -> onFilterClick(filterId));
		// The value takes all width left over (width 0, weight 1) beside the optional 44 px clear
		// button.
		row.addView(value, new LayoutParams(0, ScreenHelper.getScaled(44), 1));
		values.put(filterId, value);
		if (canClear) {
			TextView clearButton = createText("X", 22, Color.WHITE);
			clearButton.setBackgroundColor(0xFF8A8A8A);
			clearButton.setGravity(Gravity.CENTER);
			// The button stays hidden until changeFilterValue is called with isEmpty false.
			// INVISIBLE keeps its space, so the value's width does not change.
			clearButton.setVisibility(INVISIBLE);
			clearButton.setOnClickListener(view -> onClearClick(filterId));
			LayoutParams clearParams = new LayoutParams(ScreenHelper.getScaled(44), ScreenHelper.getScaled(44));
			clearParams.setMargins(ScreenHelper.getScaled(6), 0, 0, 0);
			row.addView(clearButton, clearParams);
			clearButtons.put(filterId, clearButton);
		}
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(44));
		rowParams.setMargins(margin, 0, margin, 0);
		addView(row, rowParams);
	}

	private void onFilterClick(int filterId) {
		if (activity == null)
			return;
		// Ids without a case are ignored.
		switch (filterId) {
			case DATE:
				activity.showDateSelection();
				break;
			case CUSTOMER:
				activity.showCustomerSelection();
				break;
			case SELLER:
				activity.showSellerSelection();
				break;
			case PRODUCT:
				activity.showProductSelection();
				break;
			case ORIGIN:
				activity.showOriginSelection();
				break;
			case STATES:
				activity.showStatesPopup();
				break;
		}
	}

	private void onClearClick(int filterId) {
		if (activity == null)
			return;
		// Only customer, seller and product can be cleared; other ids are ignored.
		switch (filterId) {
			case CUSTOMER:
				activity.clearCustomerFilter();
				break;
			case SELLER:
				activity.clearSellerFilter();
				break;
			case PRODUCT:
				activity.clearProductFilter();
				break;
		}
	}

	private TextView createText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		// The size is already in scaled pixels, so COMPLEX_UNIT_PX stops Android from scaling it
		// again as sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setTextColor(color);
		view.setText(text);
		return view;
	}
}
