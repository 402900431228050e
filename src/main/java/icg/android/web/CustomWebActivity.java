/*
 * Builds its views in code: a menu on top and a WebView set below it by a layout rule, configured
 * from the intent extras before the url is loaded. The screen can end through the menu, the back
 * key, a long press on an image or the page's interface object, and each of these sets a result
 * before finishing. onDestroy releases the WebView.
 */
package icg.android.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * Shows a web page under the main menu. Extras: url; imageSelection (a long press on an image
 * closes the screen returning its address in "imageUrl"); videoViewer (media plays without a
 * tap first); javascriptInterfaceName (the page gets an object of that name whose accept() and
 * cancel() close the screen with RESULT_OK or RESULT_CANCELED).
 * Closing from the menu, or going back past the first page, returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CustomWebActivity extends Hilt_CustomWebActivity implements OnMenuSelectedListener {

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	private WebView webView;
	private boolean isImageSelection;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras an empty bundle is used, so every value takes its default and an empty
		// url is loaded.
		if (extras == null)
			extras = new Bundle();
		String url = extras.getString("url", "");
		isImageSelection = extras.getBoolean("imageSelection", false);
		boolean isVideoViewer = extras.getBoolean("videoViewer", false);
		String javascriptInterfaceName = extras.getString("javascriptInterfaceName");

		RelativeLayout root = new RelativeLayout(this);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		MainMenuBase mainMenu = new MainMenuBase(this, null);
		// The id is needed by the BELOW rule of the web view, which names the menu by its id.
		mainMenu.setId(View.generateViewId());
		mainMenu.setTitle(isImageSelection ? MsgCloud.getMessage("ImageFromInternet") : "");
		mainMenu.setOnMenuSelectedListener(this);
		// The height follows the menu mode; initializeSize runs once the menu is in the layout.
		root.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
		mainMenu.initializeSize();

		webView = new WebView(this);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
		root.addView(webView, webParams);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// For the video viewer the gesture requirement is off, so media can start without a tap.
		settings.setMediaPlaybackRequiresUserGesture(!isVideoViewer);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		if (javascriptInterfaceName != null && !javascriptInterfaceName.isEmpty())
			webView.addJavascriptInterface(new PageInterface(), javascriptInterfaceName);

		if (isImageSelection) {
			// Acts only on image hits that carry an address; any other long press returns false
			// and is not consumed, so the WebView handles it as usual.
			webView.setOnLongClickListener(v -> {
				WebView.HitTestResult hit = webView.getHitTestResult();
				if (hit != null && hit.getExtra() != null
						&& (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					Intent data = new Intent();
					data.putExtra("imageUrl", hit.getExtra());
					setResult(Activity.RESULT_OK, data);
					finish();
					return true;
				}
				return false;
			});
		}

		webView.loadUrl(url);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL || option == MainMenu.BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key first steps back through the page history; only at the first page does it
		// close with RESULT_CANCELED.
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate did not reach the WebView's creation; destroy frees the WebView
		// before the activity goes.
		if (webView != null)
			webView.destroy();
		super.onDestroy();
	}

	/** What the page may call. */
	private class PageInterface {

		/**
		 * The WebView calls these methods on a thread of its own, not the UI thread, so both post
		 * the finish to the UI thread.
		 */
		@JavascriptInterface
		public void accept() {
			runOnUiThread(() -> {
				setResult(Activity.RESULT_OK);
				finish();
			});
		}

		@JavascriptInterface
		public void cancel() {
			runOnUiThread(() -> {
				setResult(Activity.RESULT_CANCELED);
				finish();
			});
		}
	}
}
