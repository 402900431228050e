package icg.android.lite;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;

/**
 * The message box shown when a feature is asked for that the lite mode or the basic licence
 * doesn't include. Its result reaches the OnMessageBoxEventListener with the id LITE_MESSAGE.
 */
public class LiteMessageBox extends MessageBox {

	public static final int LITE_MESSAGE = 7770;

	public LiteMessageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Tells that the feature is not available with the current licence or mode. */
	public void show(Context context, FeatureURL feature, IConfiguration configuration) {
		String message = configuration != null && configuration.isBasicLicense()
				? MsgCloud.getMessage("FeatureNotAvailableInBasicLicense")
				: MsgCloud.getMessage("FeatureNotAvailableInLiteVersion");
		show(LITE_MESSAGE, MsgCloud.getMessage("NotAvailable"), message);
	}
}
