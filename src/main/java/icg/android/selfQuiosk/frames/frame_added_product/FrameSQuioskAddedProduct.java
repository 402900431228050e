package icg.android.selfQuiosk.frames.frame_added_product;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.selfQuiosk.frames.FrameSQuioskBase;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The product read is in the sale: the customer may scan the next one. The picture gets smaller
 * the more rows of families are shown under the frame.
 */
public class FrameSQuioskAddedProduct extends FrameSQuioskBase {

	private final TextView title, subtitle;
	private final ImageView image;

	public FrameSQuioskAddedProduct(Context context) {
		super(context);
		image = addImage(R.drawable.img_check_ok_green, 180, 30);
		title = addText(34, true, 30);
		subtitle = addText(22, false, 20);
	}

	@Override
	public void refreshLanguage() {
		title.setText(MsgCloud.getMessage("ProductAddedToPurchase"));
		subtitle.setText(MsgCloud.getMessage("ScanAProduct"));
	}

	/** familyRows: how many rows of families the screen shows under the frame. */
	public void show(int familyRows) {
		int size = ScreenHelper.getScaled(Math.max(60, 180 - familyRows * 40));
		image.getLayoutParams().width = size;
		image.getLayoutParams().height = size;
		image.requestLayout();
		refreshLanguage();
	}
}
