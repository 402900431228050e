package icg.android.customerScreen;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import icg.android.customerScreen.controls.ScreenHelperSecondScreen;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.services.product.DaoProduct;
import icg.android.utils.AppUtils;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * The customer screen: a presentation on the second display that shows the ticket being sold and,
 * while there is no ticket, the shop's advertising (a picture sequence, a video or the web page of
 * the custom second screen module).
 * <p>
 * From Android 8 on a single presentation (INSTANCE) serves every activity; below it every
 * GuiceActivity builds its own. Screen mirroring hides the presentation, so the second display
 * mirrors the main one until something is shown again.
 */
public class CustomerScreenPresentation extends Presentation {

    public static final int RESOURCE_NONE = 0;
    public static final int RESOURCE_IMAGES = 100;
    public static final int RESOURCE_VIDEO = 101;
    public static final int RESOURCE_WEB = 102;

    private static final int DEFAULT_IMAGE_SECONDS = 5;
    private static final int DEFAULT_QR_SECONDS = 30;

    /** The presentation shared by every activity from Android 8 on; null without a second display. */
    public static CustomerScreenPresentation INSTANCE;

    /** The ticket stays on the screen after the totalization until hideDocumentAndInitialize. */
    public boolean isShowingTicketAfterTotalization = false;

    private final IConfiguration configuration;
    private final DocumentDataProvider dataProvider;
    private CustomerScreenBaseFrame frame;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<File> imageFiles = new ArrayList<>();
    private int currentImage = 0;
    private boolean isShowingDefaultContent = false;
    private boolean isShowingDocument = false;
    private boolean isQrShown = false;

    private DaoProduct daoProduct;
    private String weightProductName;
    private BigDecimal weightProductPrice;

    private final Runnable nextImageTask = new Runnable() {
        @Override
        public void run() {
            showNextImage();
        }
    };

    private final Runnable hideQrTask = () -> {
        isQrShown = false;
        if (frame != null)
            frame.hideQr();
        if (!isShowingDocument)
            showDefaultContent();
    };

    public CustomerScreenPresentation(Context outerContext, Display display, IConfiguration configuration, DocumentDataProvider dataProvider) {
        super(outerContext, display);
        this.configuration = configuration;
        this.dataProvider = dataProvider;
    }

    /** True when the shared presentation is used (Android 8 or later) and exists. */
    public static boolean useSingleton() {
        return AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.O) && INSTANCE != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second screen measures must be known before the frame is built: it sizes its parts
        // from them.
        ScreenHelperSecondScreen.initialize(getDisplay());

        frame = new CustomerScreenFrame(getContext(), null);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);

        frame.setCustomerScreenPresentation(this);
        frame.setDataProvider(dataProvider);
        frame.setSize(ScreenHelperSecondScreen.screenWidth, ScreenHelperSecondScreen.screenHeight);
        if (configuration != null) {
            frame.setConfiguration(configuration);
            frame.setColorTheme(getCustomerScreen().colorTheme);
        }
        loadImageFiles();
    }

    public CustomerScreenBaseFrame getFrame() {
        return frame;
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    private CustomerScreen getCustomerScreen() {
        CustomerScreen customerScreen = configuration == null ? null : configuration.getCustomerScreen();
        return customerScreen == null ? new CustomerScreen() : customerScreen;
    }

    /** Shows the presentation again when mirroring hid it. */
    private boolean ensureShown() {
        if (!isShowing()) {
            try {
                show();
            } catch (Exception e) {
                return false;
            }
        }
        return frame != null;
    }

    // ------------------------------------------------------------------ document

    public void showDocument(Document document) {
        showDocument(document, false);
    }

    /**
     * Shows the ticket. With sendImage, and when the customer screen shows the QR, the ticket
     * image is also uploaded and its QR is shown once it is (see launchQrTimer).
     */
    public void showDocument(Document document, boolean sendImage) {
        if (document == null || !ensureShown())
            return;
        stopDefaultContent();
        isShowingDocument = true;
        frame.showDocument(document);
        if (sendImage && getCustomerScreen().showQr) {
            frame.showLoadingScreen();
            frame.uploadCustomerDocumentImage(document);
        }
    }

    /** Keeps the ticket on the screen after the totalization, until hideDocumentAndInitialize. */
    public void keepCurrentDocument(Document document) {
        isShowingTicketAfterTotalization = true;
        if (document != null)
            showDocument(document);
    }

    /** Removes the ticket, forgets it and goes back to the advertising. */
    public void hideDocumentAndInitialize() {
        if (!ensureShown())
            return;
        isShowingTicketAfterTotalization = false;
        isShowingDocument = false;
        frame.initializeDocumentTester();
        frame.initializeScrollAnimatedDocumentView();
        frame.hideDocument();
        frame.hideMail();
        frame.clearScaleValues();
        showDefaultContent(isQrShown);
    }

    public void showMailCustomerScreen(String mail) {
        if (mail == null || !ensureShown())
            return;
        frame.showMail(mail);
    }

    public void setLoyaltyCard(LoyaltyCard card) {
        if (frame != null)
            frame.setLoyaltyCard(card);
    }

    // ------------------------------------------------------------------ advertising

    public void showDefaultContent() {
        showDefaultContent(false);
    }

    /**
     * Shows the advertising: the web page of the custom second screen module when there is one,
     * otherwise the pictures or the video of the customer screen. keepQr: a QR of the ticket on
     * the screen stays until its timer ends.
     */
    public void showDefaultContent(boolean keepQr) {
        if (!ensureShown())
            return;
        if (!keepQr) {
            handler.removeCallbacks(hideQrTask);
            isQrShown = false;
            frame.hideQr();
        }
        if (!isShowingTicketAfterTotalization) {
            isShowingDocument = false;
            frame.hideDocument();
        }
        isShowingDefaultContent = true;
        handler.removeCallbacks(nextImageTask);

        if (configuration != null && configuration.getCustom2ndScreen() != null && configuration.getCustom2ndScreen().url != null) {
            frame.showWeb(configuration.getCustom2ndScreen().url);
            return;
        }

        CustomerScreen customerScreen = getCustomerScreen();
        if (customerScreen.resourceType == RESOURCE_VIDEO) {
            File video = imageFiles.isEmpty() ? null : imageFiles.get(0);
            if (video != null)
                frame.showVideo(video);
        } else if (customerScreen.resourceType == RESOURCE_IMAGES) {
            currentImage = 0;
            showNextImage();
        }
    }

    /** Stops the advertising (the video keeps its position for the next time). */
    public void hideDefaultContent() {
        stopDefaultContent();
        if (frame != null)
            frame.hideControls();
    }

    private void stopDefaultContent() {
        isShowingDefaultContent = false;
        handler.removeCallbacks(nextImageTask);
        if (frame != null)
            frame.stopVideo();
    }

    /** Shows the advertising over the whole screen, without the ticket. */
    public void setFullScreen() {
        if (!ensureShown())
            return;
        if (!isShowingDefaultContent)
            showDefaultContent();
        if (configuration != null && configuration.getCustom2ndScreen() != null && configuration.getCustom2ndScreen().url != null) {
            frame.setFullScreenWebView();
        } else if (getCustomerScreen().resourceType == RESOURCE_VIDEO) {
            frame.setFullScreenVideo();
        } else if (getCustomerScreen().resourceType == RESOURCE_IMAGES) {
            frame.setFullScreenImage();
        }
    }

    private void loadImageFiles() {
        imageFiles.clear();
        if (configuration == null)
            return;
        String folder = configuration.getInternalFilesDirPath() + "/customerScreenResources";
        for (CustomerScreenResource resource : getCustomerScreen().getResourceList()) {
            if (resource.getFileName().isEmpty())
                continue;
            File file = new File(folder, resource.getFileName());
            if (file.exists())
                imageFiles.add(file);
        }
    }

    private void showNextImage() {
        if (!isShowingDefaultContent || frame == null || imageFiles.isEmpty())
            return;
        if (currentImage >= imageFiles.size())
            currentImage = 0;
        File file = imageFiles.get(currentImage++);
        Bitmap bitmap = decodeScaled(file);
        if (bitmap != null)
            frame.showImage(bitmap);
        if (imageFiles.size() > 1) {
            int seconds = getCustomerScreen().timeInterval > 0 ? getCustomerScreen().timeInterval : DEFAULT_IMAGE_SECONDS;
            handler.postDelayed(nextImageTask, seconds * 1000L);
        }
    }

    /** Decodes the picture no bigger than the screen needs. */
    private static Bitmap decodeScaled(File file) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= ScreenHelperSecondScreen.screenWidth
                    && bounds.outHeight / (sample * 2) >= ScreenHelperSecondScreen.screenHeight)
                sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (Throwable e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ custom layouts, QR

    public void showCustomLayout(ViewGroup layout) {
        if (layout == null || !ensureShown())
            return;
        stopDefaultContent();
        frame.showCustomLayout(layout);
        if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            layout.bringToFront();
    }

    public void hideCustomLayout() {
        if (frame != null)
            frame.hideCustomLayout();
    }

    public void hideLoadingScreen() {
        if (frame != null)
            frame.hideLoadingScreen();
    }

    /** The QR of the ticket image stays on the screen the seconds the customer screen sets. */
    public void launchQrTimer() {
        isQrShown = true;
        handler.removeCallbacks(hideQrTask);
        int seconds = getCustomerScreen().timeIntervalQr > 0 ? getCustomerScreen().timeIntervalQr : DEFAULT_QR_SECONDS;
        handler.postDelayed(hideQrTask, seconds * 1000L);
    }

    // ------------------------------------------------------------------ scale

    public void setDaoProduct(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    public DaoProduct getDaoProduct() {
        return daoProduct;
    }

    /** The product being weighed: its name and price are shown when the scale reports none. */
    public void setWeightFrameInfo(String productName, BigDecimal price) {
        this.weightProductName = productName;
        this.weightProductPrice = price;
    }

    public void updateScale(Boolean isError, String message, BigDecimal grossWeight, BigDecimal tareWeight, BigDecimal netWeight, BigDecimal unitPrice,
                            Boolean isStable, Boolean endOfWeight, Boolean isInTare, Boolean isInZero, Boolean isInExactZero) {
        if (!ensureShown())
            return;
        // The values go to the scale display as they come; the text and the fourth value (the
        // price the display shows) fall back to the product being weighed.
        String text = (message == null || message.isEmpty()) ? weightProductName : message;
        BigDecimal fourth = tareWeight == null ? weightProductPrice : tareWeight;
        frame.updateScale(isError, text, grossWeight, fourth, netWeight, unitPrice, isStable, endOfWeight, isInTare, isInZero, isInExactZero);
    }

    // ------------------------------------------------------------------ mirroring

    /** Hides the presentation so the second display mirrors the main one. */
    public void startScreenMirroring() {
        stopDefaultContent();
        handler.removeCallbacks(hideQrTask);
        isQrShown = false;
        if (frame != null)
            frame.hideQr();
        if (isShowing())
            hide();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(nextImageTask);
        handler.removeCallbacks(hideQrTask);
        super.onStop();
    }
}
