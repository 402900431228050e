package icg.android.sale.controls.ecommerceView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.sale.SaleActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.localization.LanguageUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The shop's e-commerce catalog shown as the product view of the sale screen: the built-in page
 * served by the local server for the sale's price list (or the page configured for the terminal).
 * The page talks back through the "Hiopos" JavaScript interface: a product or size it picks is
 * added to the sale, and a photo it asks for (product recognition) is taken with the camera.
 */
public class ECommerceView extends RelativeLayout implements IDockable {

	public interface ECommerceViewListener {
		void onProductSelected(int productId);

		void onProductSizeSelected(int productId, int productSizeId);

		/** The page asks for a photo: the camera permission is asked first. */
		void onPhotoRequested();
	}

	/** The page has been loaded once. */
	public boolean isInitialized = false;

	private final WebView webView;
	private ECommerceViewListener listener;
	private SaleActivity activity;
	private IConfiguration configuration;
	private int priceListId;
	private String rootUrl = "";
	private ValueCallback<Uri[]> filePathCallback;
	private boolean isVisible = true;

	public ECommerceView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setListener(ECommerceViewListener listener) {
		this.listener = listener;
	}

	public void initialize(SaleActivity activity, IConfiguration configuration, int priceListId) {
		this.activity = activity;
		this.configuration = configuration;
		this.priceListId = priceListId;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				filePathCallback = callback;
				if (listener != null)
					listener.onPhotoRequested();
				return true;
			}
		});
		webView.addJavascriptInterface(this, "Hiopos");
		rootUrl = getECommerceURL();
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			webView.loadUrl(rootUrl);
		isInitialized = true;
	}

	/** The built-in page shows the prices of the new list; a configured page keeps its own. */
	public void changePriceList(int priceListId) {
		this.priceListId = priceListId;
		if (configuration == null || !configuration.getPosConfiguration().eCommerceURL.isEmpty())
			return;
		String url = getECommerceURL();
		if (webView.getOriginalUrl() == null)
			webView.loadUrl(url);
		else
			webView.loadUrl(webView.getOriginalUrl().replace(rootUrl, url));
		rootUrl = url;
	}

	/** Takes the photo the page asked for with the camera and hands it to the page. */
	public void takePhotoForIA() {
		if (activity == null || filePathCallback == null)
			return;
		File file = new File(activity.getExternalFilesDir(null), "ecommerce_photo.jpg");
		Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		ValueCallback<Uri[]> callback = filePathCallback;
		filePathCallback = null;
		activity.startActivityForResult(Intent.createChooser(intent, MsgCloud.getMessage("Photo")), result -> {
			if (result.getResultCode() == Activity.RESULT_OK) {
				callback.onReceiveValue(new Uri[]{uri});
				activity.globalAuditManager.audit("IA - IMAGE GENERATED", "");
			} else
				callback.onReceiveValue(null);
		});
	}

	/** Answers the page's file chooser with no files when the camera permission is denied. */
	public void cancelPhotoForIA() {
		if (filePathCallback == null)
			return;
		filePathCallback.onReceiveValue(null);
		filePathCallback = null;
	}

	/** Asks the camera permission for the photo the page wants. */
	public void requestCameraPermission() {
		if (activity != null)
			activity.requestPermissions(Manifest.permission.CAMERA, SaleActivity.CAMERA_ECOMMERCE_PERMISSION);
	}

	private String getECommerceURL() {
		String url = configuration.getPosConfiguration().eCommerceURL;
		if (url != null && !url.isEmpty())
			return url.toLowerCase().startsWith("http") ? url : "https://" + url;
		String orientation = ScreenHelper.isHorizontal ? "H" : "V";
		String inches = new DecimalFormat("#.#").format(ScreenHelper.getScreenInches(activity));
		return WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(),
				configuration.getLocalConfiguration().useSSL()) + "/eCommerce/#/hio/" + configuration.getLocalConfiguration().customerId + "/"
				+ LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()) + "/" + priceListId + "/" + orientation + inches + "/"
				+ configuration.getSaleWarehouseId() + "/" + configuration.getPos().posId;
	}

	@JavascriptInterface
	public void selectProduct(int productId) {
		if (productId != 0 && listener != null && activity != null)
			activity.runOnUiThread(() -> listener.onProductSelected(productId));
	}

	@JavascriptInterface
	public void selectProductSize(int productId, String productSizeId) {
		if (productId == 0 || listener == null || activity == null)
			return;
		int sizeId = productSizeId == null || productSizeId.isEmpty() ? 0 : Integer.parseInt(productSizeId);
		activity.runOnUiThread(() -> {
			if (sizeId > 0)
				listener.onProductSizeSelected(productId, sizeId);
			else
				listener.onProductSelected(productId);
		});
	}

	@Override
	public int getDockHeight() {
		return ScreenHelper.screenHeight / 2;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		setVisibility(isVisible ? VISIBLE : GONE);
	}
}
