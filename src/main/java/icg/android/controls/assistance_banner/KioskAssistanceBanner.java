/*
 * A banner that rebuilds its inflated layout in code, places its views, and then fills the lower
 * part from a BannerConfig each time show is called. The two top buttons have fixed custom ids,
 * while the answer buttons take their ids from the configuration; all four send touches to
 * buttonClick, which passes the id on to the listener. The fold button only flips isExpanded, and
 * the lower panel appears only when the banner is expanded and show left a message or a button
 * visible. refreshLanguage reads the fixed texts from MsgCloud and runs once in the constructor.
 */
package icg.android.controls.assistance_banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.android.start.databinding.KioskAssistanceBannerBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The banner a kiosk shows while an assistant works on it: a top bar with "Supervisor mode", the
 * options button (601), the exit button (600) and a button that folds the lower part, and below
 * it the message of the current problem with up to two answer buttons. Button touches go to
 * buttonClick, which by default passes the button id to the AssistanceBannerListener.
 */
public class KioskAssistanceBanner extends LinearLayout {

	/**
	 * The top buttons carry these ids; an answer id equal to one of them reaches the listener
	 * looking like that top button.
	 */
	public static final int EXIT_ASSISTANCE = 600;
	public static final int ASSISTANCE_OPTIONS = 601;

	/** What the lower part shows: a message and two buttons (a null or empty caption hides one). */
	public static class BannerConfig {
		/**
		 * Never null, so show can test isEmpty directly.
		 */
		public final String message;
		public final String acceptCaption;
		public final int acceptId;
		public final String cancelCaption;
		public final int cancelId;

		/**
		 * A caption that is null or empty, or an id of -1, hides its button in setButton.
		 */
		public BannerConfig(String message, String acceptCaption, int acceptId, String cancelCaption, int cancelId) {
			this.message = message == null ? "" : message;
			this.acceptCaption = acceptCaption;
			this.acceptId = acceptId;
			this.cancelCaption = cancelCaption;
			this.cancelId = cancelId;
		}
	}

	private final KioskAssistanceBannerBinding binding;
	/**
	 * Protected so that a subclass overriding buttonClick can reach the listener.
	 */
	protected AssistanceBannerListener listener;
	/**
	 * The banner starts expanded, and show reads this flag to decide on the lower panel.
	 */
	private boolean isExpanded = true;

	public KioskAssistanceBanner(Context context) {
		this(context, null);
	}

	public KioskAssistanceBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with the banner as root attaches the layout's views to it; arrange then takes
		// them all out and places them again.
		binding = KioskAssistanceBannerBinding.inflate(LayoutInflater.from(context), this);
		arrange();

		binding.optionsButton.setCustomId(ASSISTANCE_OPTIONS);
		binding.supervisorModeExitButton.setCustomId(EXIT_ASSISTANCE);
		// The four buttons share buttonClick, which tells them apart only by the custom id: the
		// top ids are set here and the answer ids in show.
		binding.optionsButton.setListener(this::buttonClick);
		binding.supervisorModeExitButton.setListener(this::buttonClick);
		binding.acceptButton.setListener(this::buttonClick);
		binding.cancelButton.setListener(this::buttonClick);
		// The fold button does not go through buttonClick, so the listener never hears of it.
		binding.expandButton.setListener(button -> setExpanded(!isExpanded));
		refreshLanguage();
	}

	public void setListener(AssistanceBannerListener listener) {
		this.listener = listener;
	}

	/** A banner button was touched; its custom id tells which. */
	protected void buttonClick(CustomImageButton button) {
		// With no listener, touches on the banner buttons are ignored.
		if (listener != null)
			listener.onAssistanceBannerButtonPressed(button.getCustomId());
	}

	/** Shows the banner with the message and the answer buttons of the configuration. */
	public void show(BannerConfig configuration) {
		// A null configuration gives an empty message and -1 ids, so the message, both answer
		// buttons and the lower panel are hidden, and only the top bar shows.
		BannerConfig config = configuration == null ? new BannerConfig("", null, -1, null, -1) : configuration;
		binding.assistanceInfo.setText(config.message);
		binding.assistanceInfo.setVisibility(config.message.isEmpty() ? GONE : VISIBLE);
		setButton(binding.acceptButton, config.acceptCaption, config.acceptId);
		setButton(binding.cancelButton, config.cancelCaption, config.cancelId);
		// This reads back the visibilities setButton has just set, so it must come after the two
		// setButton calls.
		boolean hasButtons = binding.acceptButton.getVisibility() == VISIBLE || binding.cancelButton.getVisibility() == VISIBLE;
		binding.assistanceButtons.setVisibility(hasButtons ? VISIBLE : GONE);
		// Expanded with an empty message and only an accept caption: hasButtons is true and the
		// panel shows; when folded, the panel stays gone whatever the content.
		binding.bottomPanel.setVisibility(isExpanded && (hasButtons || !config.message.isEmpty()) ? VISIBLE : GONE);
		setVisibility(VISIBLE);
		// Raises the banner above its siblings in the parent so it is drawn over them.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Writes the fixed texts again in the current language. */
	public void refreshLanguage() {
		binding.supervisorModeLabel.setText(MsgCloud.getMessage("SupervisorMode"));
		binding.optionsButton.setText(MsgCloud.getMessage("Options"));
		binding.supervisorModeExitButton.setText(MsgCloud.getMessage("Exit"));
	}

	private void setButton(CustomImageButton button, String caption, int id) {
		// The caption "OK" with id -1 still hides the button, and so does an empty caption with
		// any id.
		boolean visible = caption != null && !caption.isEmpty() && id != -1;
		button.setText(visible ? caption : "");
		// The id is stored even for a hidden button, so it always holds the latest configuration's
		// id.
		button.setCustomId(id);
		button.setVisibility(visible ? VISIBLE : GONE);
	}

	private void setExpanded(boolean expanded) {
		isExpanded = expanded;
		// When expanded, the button shows ico_collapsed, the same image arrange sets for the
		// initial expanded state.
		binding.expandButton.setImage(expanded ? R.drawable.ico_collapsed : R.drawable.ico_expand);
		// Content is judged from the visibilities the last show left, so folding and unfolding
		// never changes what the lower part holds.
		boolean hasContent = binding.assistanceInfo.getVisibility() == VISIBLE || binding.assistanceButtons.getVisibility() == VISIBLE;
		binding.bottomPanel.setVisibility(expanded && hasContent ? VISIBLE : GONE);
	}

	/**
	 * The layout only lists the views; here they are placed: the label and the three buttons in the
	 * dark top bar, the message and the answer buttons in the white lower part.
	 */
	private void arrange() {
		// Empties the banner, including the views the inflate attached to it.
		removeAllViews();
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(12);
		int buttonHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60);
		int textSize = ScreenHelper.isHorizontal ? 18 : 26;

		// Each view is first taken from its current parent, because a ViewGroup refuses to add a
		// child that already has a parent.
		detach(binding.topPanel, binding.bottomPanel, binding.supervisorModeLabel, binding.optionsButton, binding.supervisorModeExitButton,
				binding.expandButton, binding.assistanceInfo, binding.assistanceButtons, binding.acceptButton, binding.cancelButton);

		RelativeLayout top = binding.topPanel;
		top.removeAllViews();
		top.setPadding(padding, padding, padding, padding);
		GradientDrawable topBackground = new GradientDrawable();
		topBackground.setColor(0xFF333333);
		// The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the top corners are rounded.
		topBackground.setCornerRadii(new float[]{padding, padding, padding, padding, 0, 0, 0, 0});
		top.setBackground(topBackground);

		// The fold button is a square of buttonHeight at the end; exit, options and the label then
		// chain toward the start, each START_OF the one placed before it, which anchors by view
		// id.
		RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
		expandParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		expandParams.addRule(RelativeLayout.CENTER_VERTICAL);
		binding.expandButton.setImage(R.drawable.ico_collapsed);
		top.addView(binding.expandButton, expandParams);

		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 120 : 160);
		RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		exitParams.addRule(RelativeLayout.START_OF, binding.expandButton.getId());
		exitParams.addRule(RelativeLayout.CENTER_VERTICAL);
		exitParams.setMarginEnd(padding);
		styleButton(binding.supervisorModeExitButton, 0xFFD9534F, Color.WHITE, textSize);
		top.addView(binding.supervisorModeExitButton, exitParams);

		RelativeLayout.LayoutParams optionsParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		optionsParams.addRule(RelativeLayout.START_OF, binding.supervisorModeExitButton.getId());
		optionsParams.addRule(RelativeLayout.CENTER_VERTICAL);
		optionsParams.setMarginEnd(padding);
		styleButton(binding.optionsButton, 0xFF70A965, Color.WHITE, textSize);
		top.addView(binding.optionsButton, optionsParams);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		// The label stretches from the parent start to the options button and stays on one line,
		// so a long text cannot push the buttons or the bar height.
		labelParams.addRule(RelativeLayout.START_OF, binding.optionsButton.getId());
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		binding.supervisorModeLabel.setTextColor(Color.WHITE);
		binding.supervisorModeLabel.setTextSize(textSize + 2);
		binding.supervisorModeLabel.setSingleLine(true);
		top.addView(binding.supervisorModeLabel, labelParams);
		addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout bottom = binding.bottomPanel;
		bottom.removeAllViews();
		bottom.setPadding(padding, padding, padding, padding);
		GradientDrawable bottomBackground = new GradientDrawable();
		bottomBackground.setColor(Color.WHITE);
		// Keeps the border at least 1 pixel even if scaling rounds 2 down to 0.
		bottomBackground.setStroke(Math.max(1, ScreenHelper.getScaled(2)), 0xFF333333);
		// Only the bottom corners are rounded, mirroring the top bar so the two panels form one
		// card.
		bottomBackground.setCornerRadii(new float[]{0, 0, 0, 0, padding, padding, padding, padding});
		bottom.setBackground(bottomBackground);

		binding.assistanceInfo.setTextColor(0xFF333333);
		binding.assistanceInfo.setTextSize(textSize + 2);
		RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bottom.addView(binding.assistanceInfo, infoParams);

		LinearLayout buttons = binding.assistanceButtons;
		buttons.removeAllViews();
		buttons.setOrientation(HORIZONTAL);
		// The buttons gather at the end; cancel is added first, so it sits just before accept.
		buttons.setGravity(Gravity.END);
		int answerWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 260);
		styleButton(binding.cancelButton, 0xFFE6E6E6, 0xFF333333, textSize);
		buttons.addView(binding.cancelButton, new LinearLayout.LayoutParams(answerWidth, buttonHeight));
		LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(answerWidth, buttonHeight);
		acceptParams.setMarginStart(padding);
		styleButton(binding.acceptButton, 0xFF70A965, Color.WHITE, textSize);
		buttons.addView(binding.acceptButton, acceptParams);
		RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The answer buttons sit under the message, with a padding gap between them.
		buttonsParams.addRule(RelativeLayout.BELOW, binding.assistanceInfo.getId());
		buttonsParams.topMargin = padding;
		bottom.addView(buttons, buttonsParams);
		addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void styleButton(CustomImageButton button, int backgroundColor, int textColor, int textSize) {
		// The rounded background image is tinted with the given colour.
		button.setBackgroundImage(R.drawable.background_rounded, backgroundColor);
		button.setTextColor(textColor);
		button.setTextSize(textSize);
	}

	/**
	 * Views with no parent, or whose parent is not a ViewGroup, are left as they are.
	 */
	private static void detach(View... views) {
		for (View view : views) {
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
