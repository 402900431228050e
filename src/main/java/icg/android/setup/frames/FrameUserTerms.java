package icg.android.setup.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.setup.SetupController;
import icg.android.setup.SetupControllerListener;
import icg.android.setup.SetupMainActivity;
import icg.cloud.messages.MsgCloud;

/**
 * User terms step of the setup wizard: the terms of service the licence server gives for the
 * customer, shown from their address. The menu's Continue asks to accept them, Cancel closes the
 * program.
 */
public class FrameUserTerms extends RelativeLayout implements ISetupFrame, SetupControllerListener {

	private final WebView webView;
	private SetupMainActivity activity;
	private SetupController controller;

	public FrameUserTerms(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
		this.controller = activity.getController();
	}

	/**
	 * Asks the licence server for the terms; they are shown when they arrive.
	 */
	public void loadUserTerms() {
		webView.loadUrl("about:blank");
		activity.showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		controller.setListener(this);
		controller.loadUserTerms();
	}

	@Override
	public void onUserTermsLoaded(String termsUrl) {
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			if (termsUrl != null && !termsUrl.isEmpty())
				webView.loadUrl(termsUrl);
		});
	}

	@Override
	public void onException(String message) {
		activity.showException(message);
	}

	@Override
	public void updateLayout() {
		getLayoutParams().width = ScreenHelper.screenWidth;
		getLayoutParams().height = ScreenHelper.screenHeight;
	}
}
