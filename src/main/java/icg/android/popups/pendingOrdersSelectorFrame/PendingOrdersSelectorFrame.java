/*
 * Shows pending purchase orders as a checkable list under a row of filter buttons, with cancel and
 * accept buttons. initialize must receive the PurchaseActivity before the filter buttons can open
 * their screens. initializeLayout must run before rows or filter captions appear, since both
 * refresh methods return early while the views are missing. setPendingOrders replaces the list and
 * clears the checks, and each row tap toggles its order in a shared set and redraws all rows.
 */
package icg.android.popups.pendingOrdersSelectorFrame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The purchase orders of the provider still to receive, to check those a reception takes in.
 * Its filter buttons (dates, serie, number, reference) open the date selection and the keyboard
 * input from the purchase screen, which reloads the orders and calls refreshFilters.
 */
public class PendingOrdersSelectorFrame extends RelativeLayout {

	/** Request code of the date range selection, as the purchase screen handles it. */
	private static final int DATE_FILTER_REQUEST = 458;

	private static final int BACKGROUND_COLOR = 0xFF3A3B3C;
	private static final int CHECKED_COLOR = 0xFF4E6B48;
	private static final int BUTTON_COLOR = 0xFF5C6367;

	private PendingOrdersSelectorFrameListener listener;
	private PurchaseActivity activity;
	private IConfiguration configuration;

	/**
	 * The frame is wider on tablets than on mobile screens, and every size is scaled by
	 * ScreenHelper.
	 */
	private final int frameWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 700 : 800);
	private final int rowHeight = ScreenHelper.getScaled(60);
	private final int padding = ScreenHelper.getScaled(15);

	private TextView titleView;
	private TextView datesFilter, serieFilter, numberFilter, referenceFilter;
	private LinearLayout rowsLayout;

	/**
	 * Never null: setPendingOrders turns a null list into an empty one.
	 */
	private List<DocumentHeader> pendingOrders = new ArrayList<>();
	/**
	 * Orders are found by DocumentHeader equals and hashCode. The set is cleared whenever the list
	 * is replaced, so old checks can't carry over.
	 */
	private final Set<DocumentHeader> checkedOrders = new HashSet<>();

	public PendingOrdersSelectorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The frame has no children until initializeLayout builds them.
		setVisibility(View.INVISIBLE);
	}

	public void setPendingOrdersPopupListener(PendingOrdersSelectorFrameListener listener) {
		this.listener = listener;
	}

	public void initialize(IConfiguration configuration, PurchaseActivity activity) {
		this.configuration = configuration;
		this.activity = activity;
	}

	/** Builds the frame and centres it on the screen. */
	public void initializeLayout() {
		// Removing the old views first lets initializeLayout run again without stacking a second
		// copy of the content.
		removeAllViews();
		GradientDrawable background = new GradientDrawable();
		background.setColor(BACKGROUND_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setClickable(true);

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		addView(content, new RelativeLayout.LayoutParams(frameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = createText(26, Color.WHITE);
		titleView.setText(MsgCloud.getMessage("Orders2"));
		content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		LinearLayout filters = new LinearLayout(getContext());
		filters.setOrientation(LinearLayout.HORIZONTAL);
		datesFilter = addFilterButton(filters, v -> openDateFilter());
		// The request codes come from the purchase screen's filter constants, so its result
		// handling knows which filter was edited.
		serieFilter = addFilterButton(filters, v -> openTextFilter(MsgCloud.getMessage("Series"), activity.FILTER_SERIES, false));
		// Only the number filter asks for a numeric keyboard.
		numberFilter = addFilterButton(filters, v -> openTextFilter(MsgCloud.getMessage("Number"), activity.FILTER_NUMBER, true));
		referenceFilter = addFilterButton(filters, v -> openTextFilter(MsgCloud.getMessage("Reference"), activity.FILTER_REFERENCE_DOC, false));
		content.addView(filters, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		ScrollView scrollView = new ScrollView(getContext());
		rowsLayout = new LinearLayout(getContext());
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The list keeps a fixed height of half the screen whatever the number of orders; longer
		// lists scroll.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenHelper.screenHeight * 0.5));
		scrollParams.topMargin = padding;
		content.addView(scrollView, scrollParams);

		LinearLayout buttons = new LinearLayout(getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		addButton(buttons, MsgCloud.getMessage("Cancel"), BUTTON_COLOR, v -> cancel());
		addButton(buttons, MsgCloud.getMessage("Accept"), 0xFF70A965, v -> accept());
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		buttonsParams.topMargin = padding;
		content.addView(buttons, buttonsParams);

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			// This estimates the height as three rows (title, filters, buttons), the half-screen
			// list and four paddings (content top and bottom plus two top margins). E.g. rowHeight
			// 60, padding 15 and a screen 800 high give 180 + 400 + 60 = 640, so the top margin is
			// 80.
			int height = rowHeight * 3 + (int) (ScreenHelper.screenHeight * 0.5) + padding * 4;
			((ViewGroup.MarginLayoutParams) params).setMargins(Math.max(0, (ScreenHelper.screenWidth - frameWidth) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2), 0, 0);
			// If the params take no margins, the frame keeps its place unchanged.
			setLayoutParams(params);
		}
		// An empty filter puts the placeholder captions in the four buttons.
		refreshFilters(new DocumentFilter());
	}

	private TextView createText(int size, int color) {
		TextView view = new TextView(getContext());
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	private TextView addFilterButton(LinearLayout parent, View.OnClickListener onClick) {
		TextView button = createText(18, Color.WHITE);
		button.setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BUTTON_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(4));
		button.setBackground(background);
		button.setOnClickListener(onClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.rightMargin = padding / 2;
		parent.addView(button, params);
		return button;
	}

	private void addButton(LinearLayout parent, String caption, int color, View.OnClickListener onClick) {
		TextView button = createText(22, Color.WHITE);
		button.setText(caption);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(color);
		button.setOnClickListener(onClick);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenHelper.getScaled(180), ViewGroup.LayoutParams.MATCH_PARENT);
		params.leftMargin = padding;
		parent.addView(button, params);
	}

	/** Shows the filter values in the filter buttons. */
	public void refreshFilters(DocumentFilter filter) {
		// Does nothing before initializeLayout has created the buttons, or for a null filter.
		if (datesFilter == null || filter == null)
			return;
		// Without a start date, the button shows the "Date" caption instead of a range.
		String dates = filter.getStartDate() == null ? "" : filter.getDatesAsString();
		datesFilter.setText(dates.isEmpty() ? MsgCloud.getMessage("Date") : dates);
		serieFilter.setText(filter.serie == null || filter.serie.isEmpty() ? MsgCloud.getMessage("Series") : filter.serie);
		// A number of zero or less counts as no number filter.
		numberFilter.setText(filter.documentNumber <= 0 ? MsgCloud.getMessage("Number") : String.valueOf(filter.documentNumber));
		referenceFilter.setText(filter.referenceDoc == null || filter.referenceDoc.isEmpty() ? MsgCloud.getMessage("Reference") : filter.referenceDoc);
	}

	public void setPendingOrders(List<DocumentHeader> orders) {
		pendingOrders = orders == null ? new ArrayList<>() : orders;
		// New orders always start unchecked.
		checkedOrders.clear();
		refreshRows();
	}

	private void refreshRows() {
		// Orders given before initializeLayout are kept and drawn by the next refresh.
		if (rowsLayout == null)
			return;
		rowsLayout.removeAllViews();
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		for (DocumentHeader order : pendingOrders) {
			TextView row = createText(22, Color.WHITE);
			StringBuilder text = new StringBuilder(order.getSerieAndNumber());
			if (order.getDate() != null)
				text.append("   ").append(dateFormat.format(order.getDate()));
			if (order.getNetAmount() != null)
				text.append("   ").append(order.getNetAmount().toPlainString());
			row.setText(text.toString());
			row.setPadding(padding, 0, padding, 0);
			row.setCompoundDrawablePadding(padding);
			boolean isChecked = checkedOrders.contains(order);
			// The checkbox icon and the green background both follow membership in checkedOrders.
			row.setCompoundDrawablesWithIntrinsicBounds(isChecked ? R.drawable.check_selected : R.drawable.checkbox, 0, 0, 0);
			row.setBackgroundColor(isChecked ? CHECKED_COLOR : BACKGROUND_COLOR);
			row.setOnClickListener(v -> {
				// remove returns false when the order was not checked, so the order is then added,
				// toggling it.
				if (!checkedOrders.remove(order))
					checkedOrders.add(order);
				// Every row is rebuilt to repaint the change.
				refreshRows();
			});
			rowsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	private void openDateFilter() {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, DateSelectionActivity.class);
		intent.putExtra("rangeMode", true);
		// The purchase screen receives the chosen range under DATE_FILTER_REQUEST and then reloads
		// the orders.
		activity.startActivityForResult(intent, DATE_FILTER_REQUEST);
	}

	private void openTextFilter(String caption, int requestCode, boolean isNumeric) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("isNumeric", isNumeric);
		// The typed value comes back to the purchase screen under the given request code.
		activity.startActivityForResult(intent, requestCode);
	}

	private void accept() {
		List<DocumentHeader> selected = new ArrayList<>();
		// Walking pendingOrders, not the set, keeps the selection in list order.
		for (DocumentHeader order : pendingOrders) {
			if (checkedOrders.contains(order))
				selected.add(order);
		}
		// Accept with nothing checked does nothing, and the frame stays open.
		if (selected.isEmpty())
			return;
		hide();
		if (activity != null)
			activity.showModalBackground(false);
		if (listener != null)
			listener.onOptionsSelected(selected);
	}

	private void cancel() {
		// Cancel always closes, whatever is checked.
		hide();
		if (activity != null)
			activity.showModalBackground(false);
		if (listener != null)
			listener.cancelPendingOrdersSelection();
	}
}
