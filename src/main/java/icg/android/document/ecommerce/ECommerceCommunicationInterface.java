/*
 * Connects a sale screen's WebView to the point-of-sale activity that hosts it, either a
 * DocumentActivity or a WebApiActivity, and sends each callback to whichever of the two is
 * non-null. initialize must run first: it configures the WebView, exposes this object to page
 * scripts as "Hiopos", works out the root URL, and then either loads that URL or shows the
 * out-of-service image. Page scripts call the @JavascriptInterface methods to add products and
 * sizes or to query stock, and most of these move to the UI thread through runOnUiThread. The host
 * calls in to change the price list, the page or the connection state. rootUrl is shared state
 * that records the page reload and returnToHomePage go back to.
 */
package icg.android.document.ecommerce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.defaultResources.DefaultResourcesDownloader;
import icg.android.document.DocumentActivity;
import icg.android.erp.utils.Utils;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Implementing the downloader listener lets a fetched default out-of-service image come back
 * through onResourceDownloaded.
 */
public class ECommerceCommunicationInterface implements DefaultResourcesDownloader.DefaultResourcesDownloaderListener {

    private final WebView webView;
    private final ImageView imageView;
    private final TextView textView;
    private DocumentActivity documentActivity;
    private final IConfiguration configuration;
    private WebApiActivity webApiActivity;
    /**
     * Zero or negative means unset. getPriceListId then falls back to the configuration's default
     * price list, while getEcommerceBaseUrl writes this raw field into the URL.
     */
    private int priceListId;
    /**
     * Page that reload and returnToHomePage load; initialize, selectPriceList, setPage and
     * openProductPage replace it.
     */
    private String rootUrl;
    /**
     * Orientation and inches are joined into one URL segment, so "H" with "10.1" gives "H10.1"; a
     * WebApiActivity host keeps the defaults and gets "H-1".
     */
    private String orientation = "H";
    private String inches = "-1";
    /**
     * Read by showDisconnectedImage: while true on a non-web-API sale screen, the overlay stays
     * hidden unless the product selector is visible.
     */
    public boolean isInGridMode = false;
    /**
     * Holds the page's file-chooser callback from onShowFileChooser until takePhotoForIA delivers
     * the captured photo, or cancelPhotoForIA answers a denied camera permission.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * The "#.#" pattern rounds to one decimal place and drops a trailing zero, so 10.06 inches
     * becomes "10.1" and 7.0 becomes "7".
     */
    public ECommerceCommunicationInterface(WebView webView, ImageView imageView, TextView textView, DocumentActivity documentActivity, IConfiguration configuration) {
        this.webView = webView;
        this.imageView = imageView;
        this.textView = textView;
        this.documentActivity = documentActivity;
        this.configuration = configuration;
        if (documentActivity != null) {
            this.inches = new DecimalFormat("#.#").format(ScreenHelper.getScreenInches(documentActivity));
            this.orientation = ScreenHelper.isHorizontal ? "H" : "V";
        }
    }

    /**
     * documentActivity stays null here, so the file chooser, stock reports, photo capture and
     * connection-status updates all take their non-DocumentActivity paths.
     */
    public ECommerceCommunicationInterface(WebView webView, ImageView imageView, TextView textView, WebApiActivity webApiActivity, IConfiguration configuration) {
        this.webView = webView;
        this.imageView = imageView;
        this.textView = textView;
        this.webApiActivity = webApiActivity;
        this.configuration = configuration;
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    /**
     * For example, with the field still 0 the default price list's id is returned, not 0.
     */
    public int getPriceListId() {
        if (priceListId > 0) {
            return this.priceListId;
        } else {
            return this.configuration.getDefaultPriceList().priceListId;
        }
    }

    /**
     * The JavaScript interface is added before the first loadUrl, because the page only sees
     * "Hiopos" if it is registered before that page loads.
     */
    public void initialize() {
        webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("WebView", consoleMessage.message());
				// Returning true marks the message as handled; every console message goes to
				// Logcat under the tag "WebView".
				return true;
			}

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true commits to answering this callback. takePhotoForIA does so once
                // the capture finishes, and cancelPhotoForIA when the permission is denied.
                if (documentActivity == null) {
                    // Returning false tells the WebView that no chooser is shown, so the page's
                    // request ends at once.
                    return false;
                }
                ECommerceCommunicationInterface.this.filePathCallback = filePathCallback;
                // Request code CAMERA_ECOMMERCE_PERMISSION is what the activity receives with the camera
                // permission result.
                documentActivity.requestPermissions(Manifest.permission.CAMERA, DocumentActivity.CAMERA_ECOMMERCE_PERMISSION);
                return true;
            }
		});

        // With the receipt grid shown by default, the web page starts hidden behind it.
        if(configuration.getPosTypeConfiguration().showReceiptGridByDefault)
            webView.setVisibility(View.GONE);
        else
            webView.setVisibility(View.VISIBLE);

        // JavaScript must be on for the Hiopos bridge and notifyWeb to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection, so a page with any certificate error does not
                // load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Missing gallery images and unknown errors don't take the page out of service
                try {
                    if ((error.getErrorCode() == 404 && request.getUrl().toString().contains("/gallery/")) || error.getErrorCode() == -1) {
                        super.onReceivedError(view, request, error);
                    } else {
                        super.onReceivedError(view, request, error);
                        showDisconnectedImage(false);
                    }
                } catch (Exception ex) {
                    // If reading the error code or URL throws, the error is handled like a
                    // disconnection.
                    super.onReceivedError(view, request, error);
                    showDisconnectedImage(false);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load hides the out-of-service image and its text and restores the
                // WebView's visibility to match the grid setting.
                super.onPageStarted(view, url, favicon);
                if(configuration.getPosTypeConfiguration().showReceiptGridByDefault)
                    webView.setVisibility(View.GONE);
                else
                    webView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });

        DefaultResourcesDownloader defaultResourcesDownloader = new DefaultResourcesDownloader(configuration);
        defaultResourcesDownloader.setListener(this);
        // A failed download is ignored, and loading the page does not wait for it; a successful
        // one arrives later in onResourceDownloaded.
        if (defaultResourcesDownloader.mustDownloadDefaultEcommerceOutOfServiceImage()) {
            try {
                defaultResourcesDownloader.downloadDefaultEcommerceOutOfServiceImage();
            } catch (Exception ignored) {

            }
        }
        if (documentActivity != null) {
            documentActivity.getWindow().setFlags(16777216, 16777216);
        } else if (webApiActivity != null) {
            webApiActivity.getWindow().setFlags(16777216, 16777216);
        }

        // With no cache, every load goes to the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(this, "Hiopos");
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        rootUrl = getECommerceURL();
        // When the cloud server is offline, the page is not requested at all and only the
        // out-of-service image shows.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            webView.loadUrl(rootUrl);
        } else {
            showDisconnectedImage(false);
        }

    }

    /**
     * Needs a DocumentActivity host and a filePathCallback stored by onShowFileChooser. The
     * capture is written through the FileProvider authority "<package>.provider" to MyPhoto.jpg at
     * the external storage root, and each capture overwrites that same file.
     */
    public void takePhotoForIA() {
        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File newFile = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
        Uri uri = FileProvider.getUriForFile(documentActivity, documentActivity.getApplicationContext().getPackageName() + ".provider", newFile);
        pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        documentActivity.startActivityForResult(Intent.createChooser(pictureActionIntent, "File Browser"), result -> {
            // Cancelled or failed captures answer filePathCallback with no files.
            if (result.getResultCode() == Activity.RESULT_OK) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
                documentActivity.globalAuditManager.audit("IA - IMAGE GENERATED", "");
            } else {
                filePathCallback.onReceiveValue(null);
            }
        });

    }

    /**
     * Answering null releases the page's pending chooser so it can be opened again.
     */
    public void cancelPhotoForIA() {
        filePathCallback.onReceiveValue(null);
    }

    private String getECommerceURL() {
        String eCommerceURL;

        if (configuration.getPos().isModuleActive(23)) {
            eCommerceURL = configuration.getCustomWeb().getURL(configuration.getShop().shopId, configuration.getPos().posId,configuration.getLocalConfiguration().customerId);

            if (!eCommerceURL.toLowerCase().startsWith("http")) {
                eCommerceURL = "https://" + eCommerceURL;
            }
        } else {
            eCommerceURL = configuration.getPosConfiguration().eCommerceURL;

            if (eCommerceURL.isEmpty()) {
                eCommerceURL = getEcommerceBaseUrl();
            } else {
                if (!eCommerceURL.toLowerCase().startsWith("http")) {
                    eCommerceURL = "https://" + eCommerceURL;
                }
            }
        }

        return eCommerceURL;
    }

    @JavascriptInterface
    public void selectProduct(int productId) {
        if (productId != 0) {
            if (documentActivity != null) {
                documentActivity.runOnUiThread(() -> documentActivity.searchProductById(productId));
            }
        }
    }

    @JavascriptInterface
    public void selectProductSize(int productId, String productSizeId) {
        if (productId != 0) {
            if (documentActivity != null) {
                // When omnichannel data is present, the current document already has lines and
                // lines can't mix service types, a stock report is shown instead of adding the
                // size.
                if (documentActivity.controller.getOmnichannelData() != null && !documentActivity.getCurrentDocument().isEmpty() && !configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine) {
                    consultProductStock(productId, productSizeId);
                } else {
                    // The size id arrives as text; a non-numeric value makes Integer.parseInt
                    // throw NumberFormatException.
                    documentActivity.runOnUiThread(() -> documentActivity.addSizeFromWeb(productId, Integer.parseInt(productSizeId)));
                }
            } else if (webApiActivity != null) {
                webApiActivity.runOnUiThread(() -> webApiActivity.addSizeFromWeb(productId, Integer.parseInt(productSizeId)));
            }
        }
    }

    @JavascriptInterface
    public void selectProductSize(int productId, String productSizeId, String productColorId) {
        if (productId != 0) {
            if (documentActivity != null) {
                documentActivity.runOnUiThread(() -> documentActivity.addSizeFromWeb(productId, Integer.parseInt(productSizeId), Integer.parseInt(productColorId)));
            } else if (webApiActivity != null) {
                webApiActivity.runOnUiThread(() -> webApiActivity.addSizeFromWeb(productId, Integer.parseInt(productSizeId), Integer.parseInt(productColorId)));
            }
        }
    }

    @JavascriptInterface
    public void selectProductSize(int productId, String productSizeId, String quantity, String sellPrice, String description) {
        int parsedProductSizeId = 0;
        if (productSizeId != null && !productSizeId.isEmpty()) {
            parsedProductSizeId = Integer.parseInt(productSizeId);
        }

        double parsedQuantity = 1;
        if (quantity != null && !quantity.isEmpty()) {
            parsedQuantity = Double.parseDouble(quantity);
        }

        double parsedSellPrice = 0;
        if (sellPrice != null && !sellPrice.isEmpty()) {
            parsedSellPrice = Double.parseDouble(sellPrice);
        }
        // The lambdas need effectively final copies of the parsed values.
        int finalParsedProductSizeId = parsedProductSizeId;
        double finalParsedQuantity = parsedQuantity;
        double finalParsedSellPrice = parsedSellPrice;
        if (documentActivity != null) {
            documentActivity.runOnUiThread(() -> documentActivity.addSizeFromWeb(productId, finalParsedProductSizeId, finalParsedQuantity, finalParsedSellPrice, description));
        } else if (webApiActivity != null) {
            webApiActivity.runOnUiThread(() -> webApiActivity.addSizeFromWeb(productId, finalParsedProductSizeId, finalParsedQuantity, finalParsedSellPrice, description));
        }
    }

    @JavascriptInterface
    public void selectProductSize(int productId, String productSizeId, String quantity, String sellPrice, String description, String sizeString) {
        int parsedProductSizeId = 0;
        if (productSizeId != null && !productSizeId.isEmpty()) {
            parsedProductSizeId = Integer.parseInt(productSizeId);
        }

        double parsedQuantity = 1;
        if (quantity != null && !quantity.isEmpty()) {
            parsedQuantity = Double.parseDouble(quantity);
        }

        double parsedSellPrice = 0;
        if (sellPrice != null && !sellPrice.isEmpty()) {
            parsedSellPrice = Double.parseDouble(sellPrice);
        }
        int finalParsedProductSizeId = parsedProductSizeId;
        double finalParsedQuantity = parsedQuantity;
        double finalParsedSellPrice = parsedSellPrice;
        if (documentActivity != null) {
            documentActivity.runOnUiThread(() -> documentActivity.addSizeFromWeb(productId, finalParsedProductSizeId, finalParsedQuantity, finalParsedSellPrice, description, sizeString));
        } else if (webApiActivity != null) {
            webApiActivity.runOnUiThread(() -> webApiActivity.addSizeFromWeb(productId, finalParsedProductSizeId, finalParsedQuantity, finalParsedSellPrice, description, sizeString));
        }
    }

    @JavascriptInterface
    public void consultProductStock(int productId, String productSizeId) {
        if (productId != 0) {
            if (documentActivity != null) {
                documentActivity.showStockReport(productId, productSizeId);
            }
        }
    }

    @JavascriptInterface
    public void setIsOnline(boolean isOnline) {
        if (documentActivity != null) {
            documentActivity.setHasConnection(isOnline);
        } else if (webApiActivity != null) {
            webApiActivity.setHasConnection(isOnline);
        }
    }

    @JavascriptInterface
    public String getApkVersion() {
        String version = "1.0.0.0";
        PackageInfo pInfo;
        try {
            if (documentActivity != null) {
                pInfo = documentActivity.getPackageManager().getPackageInfo(documentActivity.getPackageName(), 0);
            } else if (webApiActivity != null) {
                pInfo = webApiActivity.getPackageManager().getPackageInfo(webApiActivity.getPackageName(), 0);
            } else {
                pInfo = null;
            }
            if (pInfo != null) {
                version = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return version;
        }

        return version;
    }

    /**
     * Acts only on the built-in page, when no eCommerceURL is configured and the web-API sale
     * screen is off. The field is updated before the URL is rebuilt so that the new URL carries
     * the new price list id. The reload only happens with a DocumentActivity host.
     */
    public void selectPriceList(int priceListId) {
        if (configuration.getPosConfiguration().eCommerceURL.isEmpty() && !configuration.useWebApiSaleScreen()) {
            this.priceListId = priceListId;

            if (webView != null) {
                if (documentActivity != null) {
                    documentActivity.runOnUiThread(() -> {
                        String eCommerceURL = getECommerceURL();

                        if (webView.getOriginalUrl() == null) {
                            webView.loadUrl(eCommerceURL);
                        } else {
                            // Swapping the old root prefix for the new one keeps the page the user
                            // was on; for example, rootUrl plus "/item/5" becomes the new root
                            // plus "/item/5".
                            webView.loadUrl(webView.getOriginalUrl().replace(rootUrl, eCommerceURL));
                        }

                        rootUrl = eCommerceURL;
                    });
                }
            }
        }
    }

    /**
     * WebView calls such as this one must come from the UI thread.
     */
    public void reload() {
        webView.loadUrl(rootUrl);
    }

    /**
     * The page given here also becomes the target of reload and returnToHomePage.
     */
    public void setPage(String url) {
        if (configuration.getPosConfiguration().eCommerceURL.isEmpty() && !configuration.useWebApiSaleScreen()) {
            if (documentActivity != null) {
                documentActivity.runOnUiThread(() -> {
                    webView.loadUrl(url);
                    rootUrl = url;
                });
            }
        }
    }

    /**
     * For example, product 42 with promotion 7 loads base + "/item/42/7", while promotion -1 loads
     * base + "/item/42". This method does not post to the UI thread, so the caller must already be
     * on it.
     */
    public void openProductPage(int productId, int promotionId) {
        if (configuration.getPosConfiguration().eCommerceURL.isEmpty() && !configuration.useWebApiSaleScreen()) {
            String eCommerceURL = getEcommerceBaseUrl() + "/item/" + productId;

            if (promotionId > -1) {
                eCommerceURL = eCommerceURL + "/" + promotionId;
            }

            webView.loadUrl(eCommerceURL);
            rootUrl = eCommerceURL;
        }
    }

    /**
     * Path segments in order: customer id, language ISO code, price list, orientation plus inches,
     * sale warehouse id, POS id.
     */
    private String getEcommerceBaseUrl() {
        return WebserviceUtils.getRootURL(configuration.getLocalConfiguration().getIPAddress(), configuration.getLocalConfiguration().getPort(), configuration.getLocalConfiguration().useSSL()) + "/eCommerce/#/hio/" + configuration.getLocalConfiguration().customerId + "/" + LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()) + "/" + priceListId + "/" + orientation + inches + "/" + configuration.getSaleWarehouseId() + "/" + configuration.getPos().posId;
    }

    /**
     * If the file can't be read, an empty array is stored and saved in place of the image.
     */
    public void saveDefaultEcommerceOutOfServiceImage(String imagePath) {
        byte[] byteArray = new byte[0];
        try {
            byteArray = FileUtils.loadFileData(imagePath);
        } catch (IOException ignored) {
        }
        configuration.getPosConfiguration().eCommerceOutOfServiceImage = byteArray;
        if (documentActivity != null) {
            documentActivity.saveOutOfServiceImage(byteArray);
        } else if (webApiActivity != null) {
            webApiActivity.saveOutOfServiceImage(byteArray);
        }
        imageView.setImageBitmap(Utils.getBitmapValue(configuration.getPosConfiguration().eCommerceOutOfServiceImage));
    }

    /**
     * true swaps the WebView back in, and false replaces it with the out-of-service image and
     * text.
     */
    public void showDisconnectedImage(boolean hasConnection) {
        if (documentActivity != null) {
            documentActivity.runOnUiThread(() -> {
                // The overlay only shows when the product selector is visible, or on a non-web-API
                // sale screen that is not in grid mode; otherwise both overlay views are just
                // hidden.
                if (documentActivity.geteCommerceProductSelector().getVisibility() == View.VISIBLE || (!configuration.useWebApiSaleScreen() && !isInGridMode)) {
                    if (hasConnection) {
                        // A visible image means the page was out of service, so the cache is
                        // cleared and rootUrl reloaded; a connection that was already up causes no
                        // reload.
                        if (imageView.getVisibility() == View.VISIBLE) {
                            webView.clearCache(true);
                            reload();
                        }
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }
            });
            // Set at once on the calling thread, before the posted UI change runs, and only for a
            // DocumentActivity host.
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(hasConnection);
        }
    }

    public void returnToHomePage() {
        // Only a DocumentActivity host is supported.
        if (documentActivity != null) {
            documentActivity.runOnUiThread(() -> webView.loadUrl(rootUrl));
        }
    }

    @Override
    public void onResourceDownloaded(boolean response, String filePath, String fileName) {
        if (documentActivity != null) {
            // Posted to the UI thread because saving the image also updates imageView.
            documentActivity.runOnUiThread(() -> {
                if (response && filePath != null && !filePath.isEmpty()) {
                    saveDefaultEcommerceOutOfServiceImage(filePath);
                }
            });
        }
    }

    public void notifyWeb(int state) {
        // Runs the page's Hiopos.notify with the integer state through a javascript: URL, so the
        // call must come from the UI thread.
        webView.loadUrl("javascript:Hiopos.notify(" + state + ")");

    }


}
