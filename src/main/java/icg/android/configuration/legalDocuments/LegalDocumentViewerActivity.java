/*
 * Builds its screen in code: a menu titled with the "name" extra, above a WebView that loads the
 * "docUrl" extra. A LayoutHelper places the menu and fits the web view into the frame area below
 * it. The menu reports its options back to this activity, which closes only on MainMenu.CLOSE.
 */
package icg.android.configuration.legalDocuments;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;

/**
 * Shows a legal document of the licence server. Extras: "docUrl", the address of the document,
 * and "name", the title. Close returns to the configuration.
 */
@AndroidEntryPoint
public class LegalDocumentViewerActivity extends Hilt_LegalDocumentViewerActivity implements OnMenuSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);

		MainMenuBase mainMenu = new MainMenuBase(this, null);
		String name = getIntent().getStringExtra("name");
		// A missing "name" extra gives an empty title rather than null.
		mainMenu.setTitle(name == null ? "" : name);
		mainMenu.setOnMenuSelectedListener(this);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		WebView webView = new WebView(this);
		// With a WebViewClient set, pages the document links to open inside this web view instead
		// of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		setContentView(layout);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setFrame(webView);

		String docUrl = getIntent().getStringExtra("docUrl");
		// Without a docUrl, or with an empty one, the web view stays blank.
		if (docUrl != null && !docUrl.isEmpty())
			webView.loadUrl(docUrl);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE)
			finish();
	}
}
