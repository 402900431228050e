/*
 * Draws the screen shown after a successful payment: a check image, a title, a subtitle and a
 * horizontal row of three buttons, each reporting its own id to buttonClicked. refreshLanguage
 * fills in every text and paints the email and print buttons in the shop's primary colour. show
 * hides whichever of those two the configuration does not allow and then enables every button. The
 * frame disables the buttons with setButtonsEnabled while a ticket is being handled and enables
 * them again the same way.
 */
package icg.android.selfQuiosk.frames.frame_print_ticket;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * The sale is paid: how the customer wants the ticket, by e-mail (3000), printed (3001) or none
 * (3002). The printed and e-mailed tickets are offered as the kiosk is configured.
 */
public class FrameSQuioskPrintTicket extends FrameSQuioskBase {

	/**
	 * These ids reach buttonClicked unchanged, so they must stay distinct from one another and
	 * from the ids other frames report.
	 */
	public static final int BUTTON_EMAIL = 3000;
	public static final int BUTTON_PRINT = 3001;
	public static final int BUTTON_NO_TICKET = 3002;

	private final TextView title, subtitle, emailButton, printButton, noTicketButton;

	public FrameSQuioskPrintTicket(Context context) {
		super(context);
		addImage(R.drawable.img_check_ok_green, 140, 30);
		title = addText(34, true, 20);
		subtitle = addText(24, false, 15);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		emailButton = addButton(buttons, BUTTON_EMAIL);
		printButton = addButton(buttons, BUTTON_PRINT);
		noTicketButton = addButton(buttons, BUTTON_NO_TICKET);
		LayoutParams buttonsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = ScreenHelper.getScaled(50);
		addView(buttons, buttonsParams);
	}

	private TextView addButton(LinearLayout buttons, int buttonId) {
		// The last argument is false only for the no-ticket button, so that one is built
		// differently from the other two.
		TextView button = KioskDialogViews.button(getContext(), "", buttonId != BUTTON_NO_TICKET);
		button.setOnClickListener(view -> {
			// A tap on a disabled button is dropped here, so setButtonsEnabled(false) is enough to
			// stop a second request.
			if (view.isEnabled())
				buttonClicked(buttonId);
		});
		// Each button is 260 by 120 scaled pixels with 12 on each side, so two neighbouring
		// buttons sit 24 scaled pixels apart.
		LayoutParams params = new LayoutParams(ScreenHelper.getScaled(260), ScreenHelper.getScaled(120));
		int gap = ScreenHelper.getScaled(12);
		params.leftMargin = gap;
		params.rightMargin = gap;
		buttons.addView(button, params);
		return button;
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("PaymentSuccess"));
		subtitle.setText(MsgCloud.getMessage("HowWantToGetTheTicket"));
		emailButton.setText(MsgCloud.getMessage("SendByEmail"));
		printButton.setText(MsgCloud.getMessage("PrintTicket"));
		noTicketButton.setText(MsgCloud.getMessage("NoTicket"));
		// Only email and print get the primary colours; the no-ticket button keeps the look it was
		// built with.
		for (TextView button : new TextView[]{emailButton, printButton}) {
			button.setTextColor(ShopTheme.getOnPrimary());
			button.setBackground(KioskDialogViews.roundedBackground(ShopTheme.getPrimary()));
		}
	}

	/** Shows the ways of getting the ticket the configuration allows. */
	public void show() {
		// When configuration is still null, both buttons keep whatever visibility they had before.
		if (configuration != null) {
			emailButton.setVisibility(configuration.sentEmailTicket() ? VISIBLE : GONE);
			printButton.setVisibility(configuration.getPosConfiguration().selfCheckoutPrintTicket ? VISIBLE : GONE);
		}
		setButtonsEnabled(true);
	}

	/** While a ticket is on its way the buttons are disabled, so it is not asked twice. */
	public void setButtonsEnabled(boolean enabled) {
		for (TextView button : new TextView[]{emailButton, printButton, noTicketButton}) {
			button.setEnabled(enabled);
			// A disabled button is drawn at half opacity, so the customer can see it will not
			// react.
			button.setAlpha(enabled ? 1f : 0.5f);
		}
	}
}
