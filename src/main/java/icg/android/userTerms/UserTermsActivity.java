/*
 * Loads the terms address from the licence server on a worker thread and shows it in a WebView
 * placed under the menu and message box. onCreate builds the views and starts loadUserTerms; the
 * worker posts back to the UI thread to hide the progress dialog and either load the page or show
 * a warning.
 */
package icg.android.userTerms;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.UsertermsBinding;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.GuiceActivity;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;

import org.json.JSONObject;

/**
 * Shows the terms of service of the customer account, as the licence server gives them (the same
 * request the setup makes). Close returns.
 */
public class UserTermsActivity extends GuiceActivity implements OnMenuSelectedListener {

	private UsertermsBinding layout;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = UsertermsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setTitle(MsgCloud.getMessage("UserTerms"));
		layout.mainMenu.setOnMenuSelectedListener(this);

		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		// Inserted at index 0 so it is drawn first, and the menu and message box already in the
		// layout stay on top of it.
		layout.layout.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setFrame(webView);

		loadUserTerms();
	}

	/**
	 * Spanish and Catalan users get the terms in their language, every other one the English
	 * version.
	 */
	private void loadUserTerms() {
		showProgressDialog();
		int languageId = MsgCloud.getLanguageId();
		// Only the Spanish and Catalan ids pass through; any other id, such as French, is replaced
		// by the English id before the ISO code is looked up.
		String language = LanguageUtils.getLanguageIsoCode(languageId == Language.SPANISH.getId() || languageId == Language.CATALAN.getId() ? languageId : Language.ENGLISH.getId());
		String url = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/CloudServerAgentJSON/services/cloudweb/getTermsOfService";

		new Thread(() -> {
			try {
				JSONObject request = new JSONObject();
				request.put("idCustomer", configuration.getLocalConfiguration().customerId);
				request.put("language", language);
				request.put("appType", "3");

				// Runs off the UI thread because it is a blocking network request; any failure,
				// including a malformed response, lands in the catch below.
				JSONObject response = CloudLicenseRequest.sendJsonPost(url, request.toString());
				// A response without "response", or without "htmlUrl" inside it, yields an empty
				// address, which shows the not-available warning instead of loading a page.
				String termsUrl = response.has("response") && response.getJSONObject("response").has("htmlUrl")
						? response.getJSONObject("response").getString("htmlUrl") : "";
				runOnUiThread(() -> {
					hideProgressDialog();
					if (termsUrl.isEmpty())
						layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UserTermsNotAvailable"));
					else
						webView.loadUrl(termsUrl);
				});
			} catch (Exception e) {
				// The exception's message becomes the warning text.
				runOnUiThread(() -> {
					hideProgressDialog();
					layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE)
			finish();
	}
}
