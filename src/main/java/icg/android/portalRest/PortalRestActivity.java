package icg.android.portalRest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

/**
 * The management pages of Portal Rest (the shop's online ordering: menu, tables and their QR
 * codes, opening hours), opened for this license and shop in a web view under the menu. Started
 * without extras; it always returns RESULT_CANCELED, whether closed from the menu or by going
 * back past the first page.
 */
@AndroidEntryPoint
public class PortalRestActivity extends Hilt_PortalRestActivity implements OnMenuSelectedListener {

    /** Address of the management pages, on the same host as the table ordering pages. */
    public static final String PORTAL_REST_ADMIN_URL = "https://portalrest.example/admin";

    private static final int MENU_RELOAD = 100;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setId(View.generateViewId());
        mainMenu.setTitle(MsgCloud.getMessage("PortalRest"));
        mainMenu.setOnMenuSelectedListener(this);
        root.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
        mainMenu.initializeSize();
        mainMenu.addItem(MENU_RELOAD, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));

        webView = new WebView(this);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
        root.addView(webView, webParams);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(getPortalUrl());
    }

    /** The management address for the license (customer), shop and language of this terminal. */
    private String getPortalUrl() {
        return PORTAL_REST_ADMIN_URL
                + "?customerId=" + configuration.getLocalConfiguration().customerId
                + "&shopId=" + configuration.getShop().shopId
                + "&language=" + LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        if (option == MENU_RELOAD)
            webView.loadUrl(getPortalUrl());
        else if (option == MainMenu.CLOSE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
