/*
 * Shows the end-of-sale thanks. The title and subtitle come from message keys each time
 * refreshLanguage() runs, and the check picture is set once when the frame is built.
 */
package icg.android.rquiosk.frames.frame_final_thanks;

import android.content.Context;
import android.view.LayoutInflater;

import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskFinalThanksBinding;
import icg.cloud.messages.MsgCloud;

/** The end of the sale: thanks to the customer, until the kiosk goes back to its start. */
public class FrameRQuioskFinalThanks extends FrameRQuioskBase {

	private final FrameRquioskFinalThanksBinding layout;

	public FrameRQuioskFinalThanks(Context context) {
		super(context);
		layout = FrameRquioskFinalThanksBinding.inflate(LayoutInflater.from(context), this);
		arrangeMessage(layout.title, layout.gif, layout.subtitle, 180, true);
		layout.gif.setImageResource(R.drawable.check_big);
	}

	@Override
	public void refreshLanguage() {
		layout.title.setText(MsgCloud.getMessage("ThanksForYourPurchase2"));
		layout.subtitle.setText(MsgCloud.getMessage("HaveANiceDay"));
	}
}
