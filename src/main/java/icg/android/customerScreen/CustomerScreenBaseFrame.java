package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.math.BigDecimal;

import icg.android.customerScreen.controls.DocumentChangeTester;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * What a customer screen layout offers the CustomerScreenPresentation: the ticket, the advertising
 * content (image, video, web page or a custom layout), the scale, the e-mail confirmation and the
 * QR of the ticket image. The configuration and the sales service (which uploads the ticket image
 * and reports back through OnDocumentImageLoadedListener) are kept here.
 */
public abstract class CustomerScreenBaseFrame extends RelativeLayout
        implements MediaPlayer.OnErrorListener, DocumentChangeTester.OnDocumentChangeListener, OnDocumentImageLoadedListener {

    private IConfiguration configuration;
    private SalesService salesService;

    public CustomerScreenBaseFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the configuration and builds the sales service that uploads the ticket images. */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        if (configuration != null && configuration.getLocalConfiguration() != null) {
            try {
                salesService = new SalesService(configuration.getLocalConfiguration());
                salesService.setOnDocumentImageLoadedListener(this);
            } catch (Exception e) {
                salesService = null;
            }
        }
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    /** Null until a configuration with a local configuration is set. */
    public SalesService getSalesService() {
        return salesService;
    }

    private CustomerScreen emptyCustomerScreen;

    /** The customer screen of the shop; an empty one (kept) when the shop has none. */
    public CustomerScreen getCustomerScreen() {
        CustomerScreen customerScreen = configuration == null ? null : configuration.getCustomerScreen();
        if (customerScreen == null) {
            if (emptyCustomerScreen == null)
                emptyCustomerScreen = new CustomerScreen();
            customerScreen = emptyCustomerScreen;
        }
        return customerScreen;
    }

    /** A video that can't be played is left aside; the error is handled here. */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }

    public abstract void showTotal(Document document);

    public abstract void initializeDocumentTester();

    public abstract void initializeScrollAnimatedDocumentView();

    public abstract void showDocument(Document document);

    public abstract void setColorTheme(int color);

    public abstract void setFullScreenVideo();

    public abstract void setFullScreenWebView();

    public abstract void setFullScreenImage();

    public abstract void setSize(int width, int height);

    public abstract void setCustomerScreenPresentation(CustomerScreenPresentation customerScreenPresentation);

    public abstract void setDataProvider(DocumentDataProvider dataProvider);

    public abstract void showImage(Bitmap bitmap);

    public abstract void showVideo(File videoFile);

    public abstract void stopVideo();

    public abstract void showWeb(String url);

    public abstract ImageView initializeCornerImage(Context context);

    public abstract ImageView initializeImageView(Context context);

    public abstract VideoView initializeVideoView(Context context);

    public abstract WebView initializeWebView(Context context);

    public abstract void setLoyaltyCard(LoyaltyCard card);

    public abstract void hideDocument();

    public abstract void hideMail();

    public abstract void showLoadingScreen();

    public abstract void hideLoadingScreen();

    public abstract void showQr(String qrImageUrl);

    public abstract void hideQr();

    public abstract void uploadCustomerDocumentImage(Document document);

    @Override
    public abstract void onDocumentImageUploaded(String qrImageUrl);

    @Override
    public abstract void onDocumentImageNotUploaded(String qrImageUrl);

    public abstract void updateScale(Boolean stable, String displayValue, BigDecimal scaleValue, BigDecimal tareValue, BigDecimal netValue, BigDecimal costValue,
                                     Boolean negativeWeight, Boolean isGrossPending, Boolean isOutBalance, Boolean isGrossHidden, Boolean isPriceHidden);

    public abstract void clearScaleValues();

    public abstract void showCustomLayout(ViewGroup layout);

    public abstract void hideCustomLayout();

    public abstract void hideControls();

    public abstract void showMail(String mail);
}
