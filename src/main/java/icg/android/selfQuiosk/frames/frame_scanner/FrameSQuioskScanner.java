package icg.android.selfQuiosk.frames.frame_scanner;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The sale waits for a product: the customer is asked to scan it. The picture gets smaller the
 * more rows of families are shown under the frame.
 */
public class FrameSQuioskScanner extends FrameSQuioskBase {

	private final TextView title, subtitle;
	private final ImageView image;

	public FrameSQuioskScanner(Context context) {
		super(context);
		title = addText(34, true, 30);
		image = addImage(R.drawable.ico40_barcode, 220, 30);
		subtitle = addText(22, false, 30);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("ScanAProduct"));
		subtitle.setText(MsgCloud.getMessage("ScanAProductStartSale"));
	}

	/** familyRows: how many rows of families the screen shows under the frame. */
	public void show(int familyRows) {
		int size = ScreenHelper.getScaled(Math.max(80, 220 - familyRows * 50));
		image.getLayoutParams().width = size;
		image.getLayoutParams().height = size;
		image.requestLayout();
		refreshLanguage();
	}
}
