/*
 * Shows that the ticket is printing, with the label, printer image and info label arranged by the
 * base frame's arrangeMessage. The image is set once here, and the texts come from
 * refreshLanguage.
 */
package icg.android.rquiosk.frames.frame_printing;

import android.content.Context;
import android.view.LayoutInflater;

import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskPrintingBinding;
import icg.cloud.messages.MsgCloud;

/** The ticket is being printed: the customer is told to take it. */
public class FrameRQuioskPrinting extends FrameRQuioskBase {

	private final FrameRquioskPrintingBinding layout;

	public FrameRQuioskPrinting(Context context) {
		super(context);
		layout = FrameRquioskPrintingBinding.inflate(LayoutInflater.from(context), this);
		arrangeMessage(layout.printingLabel, layout.printTicketGif, layout.infoLabel, 200, false);
		layout.printTicketGif.setImageResource(R.drawable.ico_printer);
	}

	@Override
	public void refreshLanguage() {
		// The ellipsis is appended to the translated text, not taken from the message.
		layout.printingLabel.setText(MsgCloud.getMessage("PrintingTicket") + "...");
		layout.infoLabel.setText(MsgCloud.getMessage("TakeYourTicket"));
	}
}
