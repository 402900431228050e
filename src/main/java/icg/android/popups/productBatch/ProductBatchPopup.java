package icg.android.popups.productBatch;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Lists the batches of a product to choose one; its screen fills the options and listens to the choice as
 * with any OptionsPopup.
 */
public class ProductBatchPopup extends OptionsPopup {

	public ProductBatchPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Batch"));
	}
}
