/*
 * Builds a dark rounded panel in code: a title, a scrolling list with one checkbox per failed
 * device, and two equal buttons below it. setDataSource fills the rows and sets the title for
 * printers or screens, and it should run before show so the rows are current. setLayout sizes and
 * centres the panel only once it sits in a RelativeLayout. Either button calls answer, which reads
 * every checkbox into a map keyed by device id, hides the panel and passes the map, the button
 * pressed and the device kind to the listener.
 */
package icg.android.document.kitchenErrorPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.KitchenTaskError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells that kitchen jobs failed: one row for each kitchen printer (or kitchen screen) with the
 * error, checked to be tried again. Retry sends the checked ones again; Don't send drops the
 * jobs. The answer goes to the OnKitchenSituationErrorPopupListener.
 */
public class KitchenErrorPopup extends RelativeLayout {

	private static final int BACKGROUND_COLOR = 0xFF3A3B3C;

	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 560);
	private final int padding = ScreenHelper.getScaled(15);
	private final int buttonHeight = ScreenHelper.getScaled(60);

	private final TextView titleView;
	private final LinearLayout rowsLayout;
	/**
	 * Keyed by the device ids from setDataSource and kept in the order the rows were added; answer
	 * reads the checks back from here, not from the views.
	 */
	private final Map<Integer, CheckBox> checks = new LinkedHashMap<>();

	private OnKitchenSituationErrorPopupListener listener;
	/**
	 * Kept from setDataSource so the answer reports the same device kind the rows were built for.
	 */
	private boolean isKitchenScreen = false;

	public KitchenErrorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(BACKGROUND_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// A clickable panel takes the touches that land on its empty areas, so they do not reach
		// the views beneath it.
		setClickable(true);
		setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		// A RelativeLayout BELOW rule needs the id of the view it refers to, so the title and the
		// scroll view each get a generated one.
		titleView.setId(View.generateViewId());
		titleView.setTextColor(0xFFEFEFEF);
		titleView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50)));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setId(View.generateViewId());
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The list has a fixed height; when there are more rows than fit, they scroll instead of
		// pushing the buttons down.
		LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(300));
		scrollParams.addRule(BELOW, titleView.getId());
		addView(scrollView, scrollParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams buttonsParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
		buttonsParams.addRule(BELOW, scrollView.getId());
		buttonsParams.topMargin = padding;
		addView(buttons, buttonsParams);
		// Zero width with weight 1 gives both buttons half of what remains after the padding-wide
		// gap between them.
		buttons.addView(createButton(MsgCloud.getMessage("DoNotSend"), 0xFFB54B4B, v -> answer(false)), new LinearLayout.LayoutParams(0, buttonHeight, 1));
		View gap = new View(context);
		buttons.addView(gap, new LinearLayout.LayoutParams(padding, buttonHeight));
		buttons.addView(createButton(MsgCloud.getMessage("Retry"), 0xFF70A965, v -> answer(true)), new LinearLayout.LayoutParams(0, buttonHeight, 1));
		setVisibility(INVISIBLE);
	}

	private TextView createButton(String caption, int color, View.OnClickListener onClick) {
		TextView button = new TextView(getContext());
		button.setText(caption);
		button.setTextColor(Color.WHITE);
		button.setTypeface(CustomTypeFace.getSegoeTypeface());
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(color);
		button.setOnClickListener(onClick);
		return button;
	}

	public void setOnKitchenPrinterErrorPopupListener(OnKitchenSituationErrorPopupListener listener) {
		this.listener = listener;
	}

	/** The popup's width, centred on the screen. */
	public void setLayout() {
		// Nothing changes unless the parent gave RelativeLayout params, so this only works after
		// the popup is added to a RelativeLayout. Example: a 1280 px screen and a 560 px popup
		// give a left margin of (1280 - 560) / 2 = 360; a screen narrower than the popup gives 0.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
			relativeParams.width = popupWidth;
			relativeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			relativeParams.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(100), 0, 0);
			setLayoutParams(relativeParams);
		}
	}

	/** The failed devices by id; isKitchenScreen when they are kitchen screens. */
	public void setDataSource(Map<Integer, KitchenTaskError> errors, boolean isKitchenScreen) {
		this.isKitchenScreen = isKitchenScreen;
		titleView.setText(MsgCloud.getMessage(isKitchenScreen ? "KitchenScreenError" : "KitchenPrinterError"));
		// Rows and checks are cleared on every call, so a second call replaces the list instead of
		// adding to it.
		rowsLayout.removeAllViews();
		checks.clear();
		// With null errors the title is still set, the list stays empty, and answer later passes
		// an empty map.
		if (errors == null)
			return;
		for (Map.Entry<Integer, KitchenTaskError> entry : errors.entrySet()) {
			KitchenTaskError error = entry.getValue();
			CheckBox check = new CheckBox(getContext());
			// Every device starts checked, so pressing Retry without touching anything retries
			// them all.
			check.setChecked(true);
			check.setTextColor(0xFFFFFFFF);
			check.setTypeface(CustomTypeFace.getSegoeTypeface());
			check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
			// A null error still gets a row, blank but checkable, under its id. Otherwise the row
			// shows the device name, with the error message on a second line when that message is
			// non-empty.
			String text = error == null ? "" : error.deviceName + (error.errorMessage == null || error.errorMessage.isEmpty() ? "" : "\n" + error.errorMessage);
			check.setText(text);
			rowsLayout.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checks.put(entry.getKey(), check);
		}
	}

	private void answer(boolean mustRetry) {
		// A new map is built on each answer, with one entry per row and the state the user left
		// each check in.
		Map<Integer, Boolean> checkList = new HashMap<>();
		for (Map.Entry<Integer, CheckBox> entry : checks.entrySet())
			checkList.put(entry.getKey(), entry.getValue().isChecked());
		// Hiding comes before the listener call, so a listener that calls setDataSource and show
		// again leaves the popup visible.
		hide();
		if (listener != null)
			listener.onKitchenErrorResult(checkList, mustRetry, isKitchenScreen);
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}
