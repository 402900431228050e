package icg.android.controls.optionsToolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.android.start.databinding.OptionsToolbarBinding;
import icg.cloud.messages.MsgCloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The row of option buttons at the bottom of the kiosk screens: back, language, assistance,
 * loyalty identification and the identified customer (touching it removes the customer). Which
 * buttons show depends on the state of the kiosk, decided by the subclass in updateLayout.
 * Touches go to the OnOptionsToolbarListener with the button id.
 */
public abstract class KioskOptionsToolbar extends LinearLayout {

	public static final int BACK = 100;
	public static final int LANGUAGE = 101;
	public static final int ASSISTANCE = 102;
	public static final int LOYALTY = 103;
	public static final int CUSTOMER = 104;

	private final OptionsToolbarBinding binding;
	protected final Map<Integer, TextView> buttons = new LinkedHashMap<>();
	private OnOptionsToolbarListener listener;
	protected IConfiguration configuration;
	protected boolean hasLoyalty;
	protected String customerName;
	private boolean allButtonsEnabled = true;
	private boolean backButtonEnabled = true;
	private boolean layoutUpdated;
	private int layoutState;
	private boolean layoutKeyboardOpen;
	private boolean layoutAssistanceMode;
	private boolean layoutShowLanguage;

	public KioskOptionsToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		binding = OptionsToolbarBinding.inflate(LayoutInflater.from(context), this, true);
		binding.optionsList.setOrientation(HORIZONTAL);
		binding.optionsList.setGravity(Gravity.CENTER_VERTICAL);
		addButton(BACK, R.drawable.img_left_arrow_gray);
		addButton(LANGUAGE, R.drawable.menu_language);
		addButton(ASSISTANCE, R.drawable.button_bell_small);
		addButton(LOYALTY, R.drawable.img_card_gray);
		addButton(CUSTOMER, R.drawable.img_close_gray);
		refreshLanguage();
	}

	/** hasLoyalty: the loyalty identification button may show. */
	public void initialize(IConfiguration configuration, OnOptionsToolbarListener listener, boolean hasLoyalty) {
		this.configuration = configuration;
		this.listener = listener;
		this.hasLoyalty = hasLoyalty;
	}

	/**
	 * Shows the buttons that apply to the state of the kiosk. With the soft keyboard open only
	 * back stays; assistance is hidden while the assistant is already working on the kiosk.
	 */
	public void updateLayout(int state, boolean isKeyboardOpen, boolean isInAssistanceMode, boolean showLanguageButton) {
		layoutUpdated = true;
		layoutState = state;
		layoutKeyboardOpen = isKeyboardOpen;
		layoutAssistanceMode = isInAssistanceMode;
		layoutShowLanguage = showLanguageButton;
		for (Map.Entry<Integer, TextView> button : buttons.entrySet())
			button.getValue().setVisibility(isAllowedByLayout(button.getKey()) ? VISIBLE : GONE);
		refreshEnabled();
	}

	/** Whether the button shows in the state of the kiosk. */
	protected abstract boolean isButtonVisible(int buttonId, int state, boolean isInAssistanceMode, boolean showLanguageButton);

	private boolean isAllowedByLayout(int id) {
		if (!layoutUpdated)
			return true;
		if (layoutKeyboardOpen && id != BACK)
			return false;
		return isButtonVisible(id, layoutState, layoutAssistanceMode, layoutShowLanguage);
	}

	/** Shows the identified customer on its button. */
	public void setCustomer(String name) {
		this.customerName = name;
		TextView button = buttons.get(CUSTOMER);
		button.setText(name == null ? "" : name);
		button.setVisibility(name != null && isAllowedByLayout(CUSTOMER) ? VISIBLE : GONE);
		if (hasLoyalty)
			buttons.get(LOYALTY).setVisibility(name == null && isAllowedByLayout(LOYALTY) ? VISIBLE : GONE);
	}

	public void removeCustomer() {
		setCustomer(null);
	}

	public void setEnableAllButtons(boolean enabled) {
		this.allButtonsEnabled = enabled;
		refreshEnabled();
	}

	/** Back keeps its own setting while the other buttons are disabled. */
	public void setBackButtonEnabled(boolean enabled) {
		this.backButtonEnabled = enabled;
		refreshEnabled();
	}

	private void refreshEnabled() {
		for (Map.Entry<Integer, TextView> button : buttons.entrySet()) {
			boolean enabled = button.getKey() == BACK ? backButtonEnabled : allButtonsEnabled;
			button.getValue().setEnabled(enabled);
			button.getValue().setAlpha(enabled ? 1f : 0.4f);
		}
	}

	/** Writes the captions again in the current language. */
	public void refreshLanguage() {
		buttons.get(BACK).setText(MsgCloud.getMessage("Back"));
		buttons.get(LANGUAGE).setText(MsgCloud.getMessage("Language"));
		buttons.get(ASSISTANCE).setText(MsgCloud.getMessage("Help"));
		buttons.get(LOYALTY).setText(MsgCloud.getMessage("LoyaltyCard"));
		if (customerName == null)
			buttons.get(CUSTOMER).setText("");
	}

	protected TextView addButton(int id, int iconResource) {
		TextView button = new TextView(getContext());
		button.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 26));
		button.setTextColor(0xFF444444);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setSingleLine(true);
		int padding = ScreenHelper.getScaled(16);
		button.setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(2)), 0xFFD5D5D5);
		background.setCornerRadius(ScreenHelper.getScaled(25));
		button.setBackground(background);
		Drawable icon = ContextCompat.getDrawable(getContext(), iconResource);
		if (icon != null) {
			int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34);
			icon.setBounds(0, 0, size, size);
			button.setCompoundDrawablesRelative(icon, null, null, null);
			button.setCompoundDrawablePadding(ScreenHelper.getScaled(8));
		}
		button.setOnClickListener(view -> {
			if (listener != null)
				listener.onOptionToolbarSelected(id);
		});
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60));
		params.setMarginEnd(ScreenHelper.getScaled(10));
		binding.optionsList.addView(button, params);
		button.setVisibility(View.GONE);
		buttons.put(id, button);
		return button;
	}
}
