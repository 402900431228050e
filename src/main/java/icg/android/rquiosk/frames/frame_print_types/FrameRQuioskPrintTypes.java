/*
 * Asks how the customer wants the ticket. The constructor takes the views out of the inflated
 * layout and lays them out again as a column: two labels, then a horizontal row of three buttons,
 * each sending its own frame action. show must be called before the frame is displayed. It hides
 * the print and e-mail buttons as the configuration says, colours them and sets the texts. The
 * no-ticket button is never hidden here.
 */
package icg.android.rquiosk.frames.frame_print_types;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frameButton.ThemeButton;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskPrintTypesBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * How the customer wants the ticket: printed (frame action 5), by e-mail (6) or none (9). The
 * printed and e-mailed tickets are offered as the kiosk is configured.
 */
public class FrameRQuioskPrintTypes extends FrameRQuioskBase {

	private final FrameRquioskPrintTypesBinding layout;

	public FrameRQuioskPrintTypes(Context context) {
		super(context);
		layout = FrameRquioskPrintTypesBinding.inflate(LayoutInflater.from(context), this);
		// The listed views are kept by detach before removeAllViews drops the inflated layout;
		// they are then added back below in this order.
		detach(layout.thankYouLabel, layout.chooseTicketLabel, layout.printTypes, layout.printButton, layout.sendEmailButton, layout.noPrintButton);
		removeAllViews();

		style(layout.thankYouLabel, 32, true, TEXT_COLOR);
		addRow(layout.thankYouLabel, 40);
		style(layout.chooseTicketLabel, 24, false, SECONDARY_TEXT_COLOR);
		addRow(layout.chooseTicketLabel, 20);

		layout.printTypes.setOrientation(HORIZONTAL);
		addButton(layout.printButton, R.drawable.img_printer_white2, 5);
		addButton(layout.sendEmailButton, R.drawable.ico_mail, 6);
		addButton(layout.noPrintButton, R.drawable.img_close_white, 9);
		LayoutParams buttonsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = ScreenHelper.getScaled(60);
		addView(layout.printTypes, buttonsParams);
	}

	private void addButton(ThemeButton button, int icon, int action) {
		// The button size follows the orientation, 220 by 180 in landscape and 280 by 240 in
		// portrait, both scaled, with a scaled 15 margin on each side.
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 220 : 280);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 180 : 240);
		LayoutParams params = new LayoutParams(width, height);
		int gap = ScreenHelper.getScaled(15);
		params.leftMargin = gap;
		params.rightMargin = gap;
		button.setIcon(icon);
		// Each button's listener captures its own action value, so the three buttons share this
		// method but send different actions.
		button.setOnClickListener(view -> sendAction(action, null));
		layout.printTypes.addView(button, params);
	}

	@Override
	public void refreshLanguage() {
		layout.thankYouLabel.setText(MsgCloud.getMessage("ThanksForYourPurchase2"));
		layout.chooseTicketLabel.setText(MsgCloud.getMessage("HowWantToGetTheTicket"));
		layout.printButton.setText(MsgCloud.getMessage("PrintTicket"));
		layout.sendEmailButton.setText(MsgCloud.getMessage("SendByEmail"));
		layout.noPrintButton.setText(MsgCloud.getMessage("NoTicket"));
	}

	/** Shows the ways of getting the ticket the configuration allows, in the shop's colours. */
	public void show(IConfiguration configuration) {
		// GONE removes a hidden button's space, so the buttons that remain close up in the row.
		layout.printButton.setVisibility(configuration.getPosConfiguration().selfCheckoutPrintTicket ? VISIBLE : GONE);
		layout.sendEmailButton.setVisibility(configuration.sentEmailTicket() ? VISIBLE : GONE);
		layout.printButton.setColors(ShopTheme.getPrimary(), ShopTheme.getOnPrimary());
		layout.sendEmailButton.setColors(ShopTheme.getPrimary(), ShopTheme.getOnPrimary());
		// The no-ticket button takes fixed colours instead of the shop theme used for the other
		// two.
		layout.noPrintButton.setColors(0xFF999999, 0xFFFFFFFF);
		// The texts are set last, so each show also picks up the current language.
		refreshLanguage();
	}
}
