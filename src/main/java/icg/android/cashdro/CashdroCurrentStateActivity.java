/*
 * Opens a cash machine's web page in a WebView inside the terminal's menu layout. onCreate looks
 * the machine up by the deviceId extra and shows a warning and stops when the machine is missing
 * or has no IP. Otherwise it titles the menu with the machine's name and loads its address. Close
 * or Cancel just finishes.
 */
package icg.android.cashdro;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;

/**
 * Shows the web page of the cash machine "deviceId", where its current state (levels of the coin
 * and bill units, alerts) is seen. The machine serves its page by https with its own certificate.
 */
@AndroidEntryPoint
public class CashdroCurrentStateActivity extends Hilt_CashdroCurrentStateActivity implements OnMenuSelectedListener {

	private MessageBox messageBox;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashdro_current_state);

		MainMenuBase mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		messageBox = findViewById(R.id.messageBox);
		WebView webView = findViewById(R.id.webview);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(webView);

		// Defaults to 0 when the extra is absent; getCashdro then decides, and a null result lands
		// in the warning branch.
		int deviceId = getIntent().getIntExtra("deviceId", 0);
		CashdroDevice device = configuration.getCashdroConfiguration().getCashdro(deviceId);
		if (device == null || device.getIPAddress().isEmpty()) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashdroNotConfigured"));
			// Returning here leaves the web view empty, with only the message box and the menu
			// left to use.
			return;
		}
		mainMenu.setTitle(device.getName());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// the machine on the local network signs its page itself
				handler.proceed();
			}
		});
		webView.loadUrl((device.useSSL() ? "https://" : "http://") + device.getIPAddress() + ":" + device.getPort() + "/");
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL)
			finish();
	}
}
