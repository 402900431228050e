/*
 * Builds a floating list in code: a title row with a close button, a ScrollView of option rows,
 * and an accept button shown only in MULTIPLE_OPTION mode. Each Option record keeps its id, text,
 * data, enabled and checked flags next to its TextView, and refreshOption repaints that view from
 * the flags and the current mode. Every change to the options or the mode recomputes the list
 * height, capped near 80% of the screen height. It also re-centres the popup when centring was
 * asked and the popup is visible. Taps, the accept button and the close button all hide the popup
 * before calling the listener.
 */
package icg.android.popups.optionsPopup;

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
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating list of options with a title. In SINGLE_OPTION mode a tap on an option hides the popup
 * and reports it; in MULTIPLE_OPTION mode options are checked and unchecked and the accept button
 * reports the data of the checked ones; NON_SELECTABLE_OPTION only shows the list.
 * The close button hides the popup; it is reported (as CANCEL_OPTION) when the caller asked for it
 * with setFireCancelButtonPressedEvent, and always in MULTIPLE_OPTION mode.
 */
public class OptionsPopup extends RelativeLayout {

	public enum Mode { SINGLE_OPTION, MULTIPLE_OPTION, NON_SELECTABLE_OPTION }

	/** Option id reported when the close button is pressed. */
	public static final int CANCEL_OPTION = -5;

	private static final int BACKGROUND_COLOR = 0xFF3A3B3C;
	private static final int TITLE_COLOR = 0xFFEFEFEF;
	private static final int OPTION_COLOR = 0xFFFFFFFF;
	private static final int OPTION_DISABLED_COLOR = 0xFF7A7A7A;
	/**
	 * Also the base of the translucent tint of checked rows in refreshOption.
	 */
	private static final int OPTION_PRESSED_COLOR = 0xFF70A965;
	private static final int SEPARATOR_COLOR = 0xFF55575A;
	private static final int ACCEPT_COLOR = 0xFF70A965;

	/**
	 * All sizes are scaled by ScreenHelper. Mobile screens get a wider popup and taller option
	 * rows.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 600 : 420);
	private final int titleHeight = ScreenHelper.getScaled(60);
	private final int optionHeight = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 80 : 58);
	private final int acceptHeight = ScreenHelper.getScaled(60);
	private final int padding = ScreenHelper.getScaled(15);

	/**
	 * One row of the list: the caller's id, text and data, its enabled and checked state, and the
	 * TextView drawn for it.
	 */
	private static class Option {
		int id;
		String text;
		Object data;
		boolean isEnabled = true;
		boolean isChecked = false;
		TextView view;
	}

	/**
	 * Kept in the same order as the views in optionsLayout. addOptionAtTop inserts at index 0 in
	 * both so their positions stay in step.
	 */
	private final List<Option> options = new ArrayList<>();

	private final TextView titleView;
	private final ImageView closeButton;
	private final ScrollView scrollView;
	private final LinearLayout optionsLayout;
	private final TextView acceptButton;

	private Mode mode = Mode.SINGLE_OPTION;
	private int dialogId = 0;
	private boolean fireCancelButtonPressedEvent = false;
	private boolean canCancel = true;
	/**
	 * Set by centerInScreen. While true, show and updateListHeight recompute the margins so the
	 * popup stays centred as its height changes.
	 */
	private boolean isCentered = false;
	private int verticalOffset = 0;

	private OnOptionsPopupListener listener;

	public OptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		GradientDrawable background = new GradientDrawable();
		background.setColor(BACKGROUND_COLOR);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setClickable(true);

		titleView = new TextView(context);
		// The title and the scroll view need ids so the close button, the list and the accept
		// button can be placed relative to them.
		titleView.setId(Utils.generateViewId());
		titleView.setTextColor(TITLE_COLOR);
		titleView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		// The right padding equals the close button's width (titleHeight), so a long title is
		// ellipsised before it runs under the button.
		titleView.setPadding(padding, 0, titleHeight, 0);
		addView(titleView, new RelativeLayout.LayoutParams(popupWidth, titleHeight));

		closeButton = new ImageView(context);
		closeButton.setImageResource(R.drawable.ico_close);
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		closeButton.setPadding(padding, padding, padding, padding);
		closeButton.setContentDescription(MsgCloud.getMessage("Cancel"));
		closeButton.setOnClickListener(v -> cancel());
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
		// aligned with the title's right edge: a child aligned to the parent's right would stretch
		// the wrap_content popup to the width of its parent
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
		addView(closeButton, closeParams);

		scrollView = new ScrollView(context);
		scrollView.setId(Utils.generateViewId());
		scrollView.setVerticalScrollBarEnabled(true);
		optionsLayout = new LinearLayout(context);
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(optionsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The height starts at zero; updateListHeight sets it from the number of options.
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(popupWidth, 0);
		scrollParams.addRule(RelativeLayout.BELOW, titleView.getId());
		addView(scrollView, scrollParams);

		acceptButton = new TextView(context);
		acceptButton.setText(MsgCloud.getMessage("Accept"));
		acceptButton.setTextColor(Color.WHITE);
		acceptButton.setTypeface(CustomTypeFace.getSegoeTypeface());
		acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		acceptButton.setGravity(Gravity.CENTER);
		acceptButton.setBackgroundColor(ACCEPT_COLOR);
		acceptButton.setOnClickListener(v -> accept());
		RelativeLayout.LayoutParams acceptParams = new RelativeLayout.LayoutParams(popupWidth - padding * 2, acceptHeight);
		acceptParams.addRule(RelativeLayout.BELOW, scrollView.getId());
		acceptParams.setMargins(padding, padding, padding, padding);
		addView(acceptButton, acceptParams);
		// Hidden until setMode selects MULTIPLE_OPTION.
		acceptButton.setVisibility(View.GONE);

		updateListHeight();
		// The popup starts hidden: callers fill it and then call show.
		setVisibility(View.INVISIBLE);
	}

	public void setOnOptionsPopupListener(OnOptionsPopupListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title == null ? "" : title);
	}

	public void setMode(Mode mode) {
		// A null mode falls back to SINGLE_OPTION.
		this.mode = mode == null ? Mode.SINGLE_OPTION : mode;
		acceptButton.setVisibility(this.mode == Mode.MULTIPLE_OPTION ? View.VISIBLE : View.GONE);
		// Existing rows are repainted so checkboxes and tints follow the new mode. The height is
		// recomputed because the space reserved below the list depends on the mode.
		for (Option option : options)
			refreshOption(option);
		updateListHeight();
	}

	public Mode getMode() {
		return mode;
	}

	/** A caller-given number that tells apart the uses of one popup in the listener. */
	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void setFireCancelButtonPressedEvent(boolean fire) {
		this.fireCancelButtonPressedEvent = fire;
	}

	/** Whether the close button is shown. */
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
		// Hiding the button is backed by cancel(), which also refuses to act while canCancel is
		// false.
		closeButton.setVisibility(canCancel ? View.VISIBLE : View.GONE);
	}

	public void clearOptions() {
		options.clear();
		// Both the records and their views are removed, then the list shrinks to zero height.
		optionsLayout.removeAllViews();
		updateListHeight();
	}

	public boolean isEmpty() {
		return options.isEmpty();
	}

	public void addOption(int id, String text, Object data) {
		addOption(id, text, data, false);
	}

	/** isChecked: the option starts checked in MULTIPLE_OPTION mode. */
	public void addOption(int id, String text, Object data, boolean isChecked) {
		Option option = createOption(id, text, data);
		// The checked flag is only drawn in MULTIPLE_OPTION mode, but it is kept in every mode.
		option.isChecked = isChecked;
		options.add(option);
		optionsLayout.addView(option.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight));
		refreshOption(option);
		updateListHeight();
	}

	public void addOptionAtTop(int id, String text, Object data) {
		Option option = createOption(id, text, data);
		// The option starts unchecked and goes first in both the record list and the layout.
		options.add(0, option);
		optionsLayout.addView(option.view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight));
		refreshOption(option);
		updateListHeight();
	}

	/** A disabled option is shown grey and can't be chosen. Every option with that id changes. */
	public void setOptionEnabled(int id, boolean isEnabled) {
		for (Option option : options) {
			// Ids need not be unique, so the loop does not stop at the first match.
			if (option.id == id) {
				option.isEnabled = isEnabled;
				refreshOption(option);
			}
		}
	}

	/**
	 * Checks the options whose data equals an item of the list (or whose id equals an Integer
	 * item) and unchecks the others.
	 */
	public void initMultipleSelectionData(List<Object> selectedData) {
		for (Option option : options) {
			option.isChecked = false;
			if (selectedData != null) {
				for (Object item : selectedData) {
					if (item == null)
						continue;
					// An Integer item can match either the data by equals or the id. For example,
					// item 3 checks an option with id 3 even when its data is a string. Null items
					// are skipped.
					if (item.equals(option.data) || (item instanceof Integer && (Integer) item == option.id)) {
						option.isChecked = true;
						break;
					}
				}
			}
			refreshOption(option);
		}
	}

	/** Checks the options whose id is in the list and unchecks the others. */
	public void setOptionsChecked(List<Integer> checkedIds) {
		for (Option option : options) {
			// A null list unchecks every option. contains compares the boxed id by equals.
			option.isChecked = checkedIds != null && checkedIds.contains(option.id);
			refreshOption(option);
		}
	}

	public void show() {
		// Each show starts at the top of the list.
		scrollView.scrollTo(0, 0);
		if (isCentered)
			applyCenter();
		setVisibility(View.VISIBLE);
		// Draws the popup above its sibling views.
		bringToFront();
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/** Keeps the popup in the middle of the screen, also when the options change its height. */
	public void centerInScreen() {
		centerInScreen(0);
	}

	/** verticalOffset: pixels the centered popup is moved down (up when negative). */
	public void centerInScreen(int verticalOffset) {
		isCentered = true;
		this.verticalOffset = verticalOffset;
		applyCenter();
	}

	private void applyCenter() {
		// The popup is centred horizontally, e.g. a 1280-wide screen and a 420-wide popup give
		// left 430. Math.max keeps the popup from going off the top or left edge when it is larger
		// than the screen.
		int left = Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2);
		int top = Math.max(0, (ScreenHelper.screenHeight - getPopupHeight()) / 2 + verticalOffset);
		// Margins position the popup only if the parent's layout params support them. Otherwise
		// new wrap_content params carrying the margins replace them.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).setMargins(left, top, 0, 0);
			setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newParams.setMargins(left, top, 0, 0);
			setLayoutParams(newParams);
		}
	}

	private int getMaxListHeight() {
		// This is the space outside the list: the title plus either the accept button with its two
		// margins (MULTIPLE_OPTION) or the bottom padding set in updateListHeight.
		int reserved = titleHeight + (mode == Mode.MULTIPLE_OPTION ? acceptHeight + padding * 2 : padding);
		// E.g. a screen 1000 high, with titleHeight 60 and padding 15 in single mode, gives 800 -
		// 75 = 725.
		int maxHeight = (int) (ScreenHelper.screenHeight * 0.8) - reserved;
		// At least one row always stays visible, even on a very short screen.
		return Math.max(optionHeight, maxHeight);
	}

	private int getListHeight() {
		// E.g. 20 rows of 58 need 1160 pixels; with the 725 cap above, the rest scrolls.
		return Math.min(options.size() * optionHeight, getMaxListHeight());
	}

	private int getPopupHeight() {
		// Uses the same reserved space as getMaxListHeight, so the centring height matches the
		// drawn popup.
		return titleHeight + getListHeight() + (mode == Mode.MULTIPLE_OPTION ? acceptHeight + padding * 2 : padding);
	}

	private void updateListHeight() {
		ViewGroup.LayoutParams params = scrollView.getLayoutParams();
		params.height = getListHeight();
		scrollView.setLayoutParams(params);
		// The bottom padding is added only without the accept button, because that button brings
		// its own margins.
		setPadding(0, 0, 0, mode == Mode.MULTIPLE_OPTION ? 0 : padding);
		// While hidden, centring is left to show.
		if (isCentered && getVisibility() == View.VISIBLE)
			applyCenter();
	}

	private Option createOption(int id, String text, Object data) {
		final Option option = new Option();
		option.id = id;
		// A null text is kept as "", so listeners never receive a null text for a real option.
		option.text = text == null ? "" : text;
		option.data = data;

		TextView view = new TextView(getContext());
		view.setText(option.text);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setPadding(padding * 2, 0, padding, 0);
		view.setCompoundDrawablePadding(padding);
		// Each lambda captures its own Option, so clicks report that record's current state.
		view.setOnClickListener(v -> onOptionClick(option));
		option.view = view;
		return option;
	}

	private void refreshOption(Option option) {
		TextView view = option.view;
		view.setTextColor(option.isEnabled ? OPTION_COLOR : OPTION_DISABLED_COLOR);
		// Disabled rows, and every row in NON_SELECTABLE_OPTION mode, take no clicks; only
		// disabled rows turn grey.
		view.setEnabled(option.isEnabled && mode != Mode.NON_SELECTABLE_OPTION);
		if (mode == Mode.MULTIPLE_OPTION)
			view.setCompoundDrawablesWithIntrinsicBounds(option.isChecked ? R.drawable.check_selected : R.drawable.checkbox, 0, 0, 0);
		else
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		GradientDrawable background = new GradientDrawable();
		// In MULTIPLE_OPTION, a checked row gets the green with its alpha masked to 0x60
		// (0x6070A965), a translucent tint. Other rows get the popup background.
		background.setColor(mode == Mode.MULTIPLE_OPTION && option.isChecked ? OPTION_PRESSED_COLOR & 0x60FFFFFF : BACKGROUND_COLOR);
		// A 1-pixel stroke draws the separator between rows.
		background.setStroke(1, SEPARATOR_COLOR);
		view.setBackground(background);
	}

	private void onOptionClick(Option option) {
		if (!option.isEnabled)
			return;
		switch (mode) {
			case SINGLE_OPTION:
				// Hiding comes before the callback, so a listener that shows this popup again is
				// not hidden afterwards.
				hide();
				if (listener != null)
					listener.onOptionSelected(this, option.id, option.text, option.data);
				break;
			case MULTIPLE_OPTION:
				// Only toggles the row; nothing is reported until accept.
				option.isChecked = !option.isChecked;
				refreshOption(option);
				break;
			case NON_SELECTABLE_OPTION:
				break;
		}
	}

	private void accept() {
		// The data is collected in the order of the options list, so addOptionAtTop rows come
		// first. An empty list is still reported.
		List<Object> selected = new ArrayList<>();
		for (Option option : options) {
			if (option.isChecked)
				selected.add(option.data);
		}
		hide();
		if (listener != null)
			listener.onMultipleOptionSelected(this, selected);
	}

	private void cancel() {
		// With canCancel false the button is hidden, and this guard also ignores any click that
		// still arrives.
		if (!canCancel)
			return;
		hide();
		// The cancel is reported only when the caller asked for it or in MULTIPLE_OPTION mode,
		// with CANCEL_OPTION and null text and data.
		if (listener != null && (fireCancelButtonPressedEvent || mode == Mode.MULTIPLE_OPTION))
			listener.onOptionSelected(this, CANCEL_OPTION, null, null);
	}
}
