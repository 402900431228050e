/*
 * Drives a customer-facing second screen that shows the ticket lines on the left, an advertising
 * banner at the top right and the totals at the bottom right, with optional overlays for a scale
 * readout, an e-mail prompt, a loading view, a QR view and a custom layout. The constructor builds
 * every child view once. After that, the show and hide methods only change visibility and layout
 * params. showDocument lays out the three areas and passes each document to a
 * DocumentChangeTester, which reports differences back through onDocumentChanged so the line list
 * is updated piece by piece. uploadCustomerDocumentImage renders the ticket plus its coupons to a
 * JPEG and uploads it; the upload callbacks then close the loading screen and open the QR view.
 * setSize should run before setConfiguration, because the scale strip's height is derived from the
 * stored width.
 */
package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.customerScreen.controls.AnimatedDocumentView;
import icg.android.customerScreen.controls.DocViewStyle;
import icg.android.customerScreen.controls.DocumentChangeTester;
import icg.android.customerScreen.controls.DocumentHeaderView;
import icg.android.customerScreen.controls.EmailValidationtView;
import icg.android.customerScreen.controls.OpacityMailBackgroundView;
import icg.android.customerScreen.controls.ScreenHelperSecondScreen;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.document.print.document.CouponGenerator;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.erp.utils.Utils;
import icg.android.imageutil.ImageUtil;
import icg.android.print.ImageProvider;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The second screen view.
 * The left side of the screen shows the animatedDocumentView: the ticket lines.
 * The top right side is the advertising space, which can be an image (image view), a video (video view),
 * a website (web view) or a custom layout.
 * The bottom right side shows the documentHeaderView with the ticket totals.
 */
public class CustomerScreenFrame extends CustomerScreenBaseFrame {

    /**
     * Layout last passed to showCustomLayout; hideControls only hides it, while hideCustomLayout
     * detaches it from this frame and keeps the reference.
     */
    private ViewGroup customLayout;

    //Saves the video position while is not in this view
    private static long videoPosition;
    /**
     * Compares each incoming document with the last one it saw and reports the differences to
     * onDocumentChanged; showDocument resets it when the document id changes.
     */
    public DocumentChangeTester documentChangeTester = null;

    /**
     * URL last loaded into webView; showWeb reloads only when a different URL arrives, so showing
     * the same page again keeps its current state.
     */
    private String currentUrl = "";
    /**
     * Natural size of the prepared video, filled by the prepared listener; setFullScreenVideo does
     * nothing while either value is still zero.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Created only in setConfiguration when the configuration has a POS and a default scale, so
     * every use is guarded against null.
     */
    private ScaleDisplay scaleView;

    private CustomerScreenPresentation customerScreenPresentation;
    /**
     * Set by the first showVideo so that videoView receives a path only once; later calls only
     * seek and restart the same player.
     */
    private boolean hasVideoPathDefined = false;
    /**
     * Width stored by setSize and read by setConfiguration to size the scale strip.
     */
    private int width;
    /**
     * Pixel height of the scale strip; for the TS20 license type, showDocument starts the ticket
     * list just below it.
     */
    private int scaleHeight;

    //Advertising area: image, video, website or custom layout
    private final ImageView pngImage;
    /**
     * Shows advertising bitmaps as a background drawable; it shares the top-right banner box with
     * videoView and webView.
     */
    private final ImageView imageView;
    private final WebView webView;
    private final VideoView videoView;
    public AnimatedDocumentView animatedDocumentView;

    //ticket TOTAL and QRCODE area
    private final DocumentHeaderView documentHeaderView;
    /**
     * Shown and hidden together with emailValidationtView by showMail and hideMail.
     */
    private final OpacityMailBackgroundView opacityMailBackgroundView;
    private final EmailValidationtView emailValidationtView;
    private final CustomerScreenLoadingView customerScreenLoadingView;
    private final CustomerScreenQrView customerScreenQrView;
    /**
     * Shared size of the loading view and the QR view, both centered in the frame, scaled through
     * ScreenHelperSecondScreen.getScaled.
     */
    private static final int QR_WIDTH = ScreenHelperSecondScreen.getScaled(500);
    private static final int QR_HEIGHT = ScreenHelperSecondScreen.getScaled(600);

    /**
     * Required by uploadCustomerDocumentImage, which does nothing while it is null.
     */
    private DocumentDataProvider dataProvider;

    /**
     * Children are added in a fixed order, and later children draw above earlier ones, so the
     * e-mail, loading and QR overlays sit on top of the ticket and the banner.
     */
    public CustomerScreenFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        //the image view used to show advertising images
        imageView = new ImageView(context);
        imageView.setId(Utils.generateViewId());
        addView(imageView);

        //corner image
        pngImage = new ImageView(context, attrs);
        pngImage.setId(Utils.generateViewId());
        addView(pngImage);
        pngImage.setAdjustViewBounds(true); // Set this to true to adjust the bounds of the ImageView
        pngImage.setScaleType(ImageView.ScaleType.FIT_XY); // Set the scale type as needed
        pngImage.setVisibility(View.INVISIBLE);

        //video view and player used to show videos
        videoView = new VideoView(context);
        videoView.setId(Utils.generateViewId());
        // Playback errors of the advertising video are routed to this frame as its
        // OnErrorListener.
        videoView.setOnErrorListener(this);
        addView(videoView);

        // the webview used to show a given link
        webView = new WebView(context);
        webView.setId(Utils.generateViewId());
        // The client cancels any page load that reports a certificate error, leaving the view
        // without that page.
        webView.setWebViewClient(new SSLTolerantWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Clear the WebView cache
        webView.clearCache(true);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        addView(webView);

        // getLayoutParams returns the params assigned by addView, which is why they are read only
        // after the view is added; showDocument later replaces this full-frame size with the
        // banner size.
        RelativeLayout.LayoutParams contParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        contParams.width = LayoutParams.MATCH_PARENT;
        contParams.height = LayoutParams.MATCH_PARENT;
        contParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        animatedDocumentView = new AnimatedDocumentView(context, attrs);
        animatedDocumentView.setId(Utils.generateViewId());
        addView(animatedDocumentView);

        // Registering this frame as the listener is what makes testChanges reach
        // onDocumentChanged.
        documentChangeTester = new DocumentChangeTester();
        documentChangeTester.setListenerOnDocumentChangeListener(this);

        documentHeaderView = new DocumentHeaderView(context, attrs);
        documentHeaderView.setId(Utils.generateViewId());
        addView(documentHeaderView);

        emailValidationtView = new EmailValidationtView(context, attrs);
        addView(emailValidationtView);
        emailValidationtView.setVisibility(View.INVISIBLE);
        // The prompt takes half the screen width and a third of its height and is centered; on
        // 1920x1080 it is 960x360, placed at (1920/2 - 480, 1080/2 - 180) = (480, 360).
        emailValidationtView.setSize(ScreenHelperSecondScreen.screenWidth/2, ScreenHelperSecondScreen.screenHeight/3);
        emailValidationtView.setPosition(ScreenHelperSecondScreen.screenWidth/2 - emailValidationtView.width /2, ScreenHelperSecondScreen.screenHeight/2 - emailValidationtView.height /2);

        opacityMailBackgroundView = new OpacityMailBackgroundView(context, attrs);
        addView(opacityMailBackgroundView);
        opacityMailBackgroundView.setVisibility(View.INVISIBLE);

        customerScreenLoadingView = new CustomerScreenLoadingView(context, attrs);
        customerScreenLoadingView.setId(Utils.generateViewId());
        addView(customerScreenLoadingView);
        // Centers the loading view at the shared QR size so it occupies the same spot the QR view
        // will take.
        RelativeLayout.LayoutParams contParamsLoading = (RelativeLayout.LayoutParams) customerScreenLoadingView.getLayoutParams();
        contParamsLoading.width = QR_WIDTH;
        contParamsLoading.height = QR_HEIGHT;
        contParamsLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        customerScreenLoadingView.setSize(QR_WIDTH,QR_HEIGHT);
        customerScreenLoadingView.setVisibility(View.INVISIBLE);

        customerScreenQrView = new CustomerScreenQrView(context, attrs);
        customerScreenQrView.setId(Utils.generateViewId());
        addView(customerScreenQrView);

        RelativeLayout.LayoutParams contParamsQr = (RelativeLayout.LayoutParams) customerScreenQrView.getLayoutParams();
        contParamsQr.width = QR_WIDTH;
        contParamsQr.height = QR_HEIGHT;
        contParamsQr.addRule(RelativeLayout.CENTER_IN_PARENT);

        customerScreenQrView.setSize(QR_WIDTH,QR_HEIGHT);
        customerScreenQrView.setVisibility(View.INVISIBLE);

        // Records the video's natural size for setFullScreenVideo and loops playback so the
        // advertisement repeats without further calls.
        videoView.setOnPreparedListener(mediaPlayer -> {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            mediaPlayer.setLooping(true);
        });

        // Leaves every advertising surface invisible until a show method picks one.
        hideControls();
    }

    @Override
    public void showTotal(Document document) {

        showDocument(document);
    }

    @Override
    public void initializeDocumentTester() {
        if (documentChangeTester != null){
            documentChangeTester.initialize();
        }
    }

    @Override
    public void initializeScrollAnimatedDocumentView() {
        if (animatedDocumentView != null){
            animatedDocumentView.initializeScroll();
        }
    }

    @Override
    public void showDocument(Document document){
        hideMail();

        animatedDocumentView.setVisibility(View.VISIBLE);
        documentHeaderView.setVisibility(View.VISIBLE);
        if (scaleView != null){
            scaleView.hide();
        }

        int offsetDist = DocViewStyle.MARGIN_VIEW;
        int offsetDist1 = DocViewStyle.MARGIN_VIEW;
        int width = ScreenHelperSecondScreen.screenWidth;
        int height = ScreenHelperSecondScreen.screenHeight;
        // Each half of the screen loses half the margin; with width 1920 and a margin of 20,
        // widthBanner is 950 and heightBanner is 950*1080/1920 = 534 after integer division.
        int widthBanner = width/2 - offsetDist/2;
        int heightBanner = widthBanner * 1080/1920; // keep proportion 16 / 9

        // Video, image and web share the same top-right box, so whichever one is visible fills the
        // same banner area.
        RelativeLayout.LayoutParams contParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        contParams.width = widthBanner;
        contParams.height = heightBanner;
        contParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // The corner image gets fresh params with only a left margin, which places its top-left at
        // the banner's left edge and top 0; bringToFront draws it over the banner.
        RelativeLayout.LayoutParams contParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contParams2.width = widthBanner;
        contParams2.height = heightBanner;
        contParams2.leftMargin = width / 2 + offsetDist1 / 2;
        pngImage.setLayoutParams(contParams2);
        pngImage.bringToFront();
        pngImage.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams contParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        contParams1.width = widthBanner;
        contParams1.height = heightBanner;
        contParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams contParams3 = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        contParams3.width = widthBanner;
        contParams3.height = heightBanner;
        contParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        int height1;
        int defaultTop;
        // With a scale, the ticket list starts under the scale strip; for example, height 1080,
        // scaleHeight 60 and margin 20 give top 60 and height 1000. Otherwise it starts a margin
        // from the top, adjusted by TOP_LINE_MARGIN.
        if(getConfiguration().getPos().getLicenseType() == LicenseType.TS20) {
            defaultTop = scaleHeight;
            height1 = height - (scaleHeight + offsetDist);
        } else {
            defaultTop = offsetDist - DocViewStyle.TOP_LINE_MARGIN;
            height1 = height - (offsetDist * 2) + DocViewStyle.TOP_LINE_MARGIN;
        }

        animatedDocumentView.setPosition(offsetDist, defaultTop);
        // The list fills the left half minus the outer margin and half of the middle gap.
        animatedDocumentView.setSize(width / 2 - offsetDist - DocViewStyle.MARGIN_VIEW / 2, height1);

        // The totals start just below the screen's vertical midpoint; on a 1080-high screen with a
        // margin of 20 it starts at y 550 and is 540 - 30 = 510 high.
        documentHeaderView.setPosition(width / 2 + offsetDist1 / 2, height / 2 + offsetDist1 / 2);
        documentHeaderView.setSize(width / 2, height / 2 - (offsetDist1 / 2 + offsetDist));

        // A new document id resets the tester and the scroll so the new ticket is loaded whole
        // instead of diffed against the previous one; on the first call the tester has no
        // document, so nothing is reset.
        if (documentChangeTester.getDocument() != null && !Objects.equals(documentChangeTester.getDocument().getHeader().getDocumentId(), document.getHeader().getDocumentId())){
            documentChangeTester.initialize();
            animatedDocumentView.initializeScroll();
        }

        // The tester compares this document with its stored one and reports the result through
        // onDocumentChanged.
        documentChangeTester.testChanges(document);
    }

    @Override
    public void setColorTheme(int color) {

        documentHeaderView.setColorStyle(color);
        animatedDocumentView.setColorStyle(color);
        emailValidationtView.setColorStyle(color);
        opacityMailBackgroundView.setColorStyle(color);
        customerScreenQrView.setColorStyle(color);
        customerScreenLoadingView.setColorStyle(color);

        this.setBackgroundColor(animatedDocumentView.color.getBackGroundColor());
        Bitmap cornerImage;
        // 301: dark theme
        if (color == 301){
            cornerImage = BitmapFactory.decodeResource(getResources(), R.drawable.corner_dark);
        } else {
            cornerImage = BitmapFactory.decodeResource(getResources(), R.drawable.corner_lght);
        }

        pngImage.setImageBitmap(cornerImage);
    }

    @Override
    public void setFullScreenVideo(){

        if (videoWidth != 0 && videoHeight != 0) {

            // Posting defers the layout change to videoView's message queue, so it runs on the UI
            // thread after pending work.
            videoView.post(() -> {

                float videoProportion = (float) videoWidth / (float) videoHeight;
                float screenProportion = (float) ScreenHelperSecondScreen.screenWidth / (float) ScreenHelperSecondScreen.screenHeight;

                RelativeLayout.LayoutParams contParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

                // On a 1920x1080 screen (ratio 1.78), a 4:3 video (1.33) gets a height of 1080 and
                // a width of 1440; a 2.35 video gets a width of 1920 and a height of 817.
                if (screenProportion > videoProportion) {
                    //Video narrower than the screen: fit the height
                    contParams.height = ScreenHelperSecondScreen.screenHeight;
                    contParams.width = (int) ((float) contParams.height * videoProportion);
                } else {
                    //Video wider than the screen: fit the width
                    contParams.width = ScreenHelperSecondScreen.screenWidth;
                    contParams.height = (int) ((float) contParams.width / videoProportion);
                }

                // The top and right alignment rules from showDocument would otherwise pin the
                // video to the corner instead of centering it.
                contParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                contParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                contParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                contParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contParams.setMargins(0,0,0,0);
                videoView.setLayoutParams(contParams);
                // Raises the video surface above the rest of the window so the full-screen video
                // covers the ticket views.
                videoView.setZOrderOnTop(true);
                videoView.setZOrderMediaOverlay(true);

                pngImage.setVisibility(INVISIBLE);
                if (scaleView != null){
                    scaleView.hide();
                }
            });
        }
    }

    @Override
    public void setFullScreenWebView(){
        ViewGroup.LayoutParams contParams = webView.getLayoutParams();
        contParams.width = ScreenHelperSecondScreen.screenWidth;
        contParams.height = ScreenHelperSecondScreen.screenHeight;

        webView.setLayoutParams(contParams);
        pngImage.setVisibility(INVISIBLE);

        if (scaleView != null){
            scaleView.hide();
        }
    }

    @Override
    public void setFullScreenImage(){
        ViewGroup.LayoutParams contParams = imageView.getLayoutParams();
        contParams.width = ScreenHelperSecondScreen.screenWidth;
        contParams.height = ScreenHelperSecondScreen.screenHeight;

        imageView.setLayoutParams(contParams);
        pngImage.setVisibility(INVISIBLE);

        if (scaleView != null){
            scaleView.hide();
        }
    }

    @Override
    public void setSize(int width, int height){

        this.width=width;

        RelativeLayout.LayoutParams contParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();

        contParams.width = width;
        contParams.height = height;

        RelativeLayout.LayoutParams contParams1 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        contParams1.width = width;
        contParams1.height = height;
    }

    @Override
    public void setCustomerScreenPresentation(CustomerScreenPresentation customerScreenPresentation) {
        this.customerScreenPresentation = customerScreenPresentation;
    }

    @Override
    public void setDataProvider(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void setConfiguration(IConfiguration configuration){
        super.setConfiguration(configuration);

        documentChangeTester.setConfiguration(configuration);

        if (customerScreenQrView != null){
            customerScreenQrView.setConfiguration(configuration);
        }
        if (documentHeaderView != null){
            documentHeaderView.setConfiguration(configuration);
        }

        // If my configuration has a scale associated
        if (configuration.getPos() != null && configuration.getDefaultScale() != null) {
            this.scaleView = new ScaleDisplay(getContext(), null);
            this.scaleView.setId(Utils.generateViewId());
            ScaleDevice scale = configuration.getDefaultScale();
            this.scaleView.setProperties(scale);
            this.scaleView.setDisplayScale(ScreenHelper.getScale());
            addView(this.scaleView);
            // The strip is 120 units high at a 1920 reference width and scales with the stored
            // width; width 960 gives factor 0.5 and 60 before ScreenHelper.getScaled.
            double animiationHeight = 120;
            double horizontalFactor = (width / 1920.0);
            double vEratio = horizontalFactor * animiationHeight;
            scaleHeight = (int) (vEratio);
            scaleHeight = ScreenHelper.getScaled(scaleHeight);
            this.scaleView.setValueProportion(horizontalFactor);
            this.scaleView.setSize(width, scaleHeight);
            this.scaleView.setMargins(0, 0);
            this.scaleView.show();
        }
    }

    @Override
    public void showImage(Bitmap bitmap) {

        hideControls();
        imageView.setVisibility(VISIBLE);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        imageView.setBackground(drawable);
        drawable.setBounds(0,0, imageView.getWidth(), imageView.getHeight());
    }

    @Override
    public void showVideo(File videoFile){

        if (videoFile.exists()){

            hideControls();

            videoView.setVisibility(VISIBLE);

            if (!hasVideoPathDefined) {
                hasVideoPathDefined = true;
                videoView.setVideoPath(videoFile.getAbsolutePath());
            }
            videoView.seekTo((int)videoPosition);
            videoView.start();
        }

    }

    @Override
    public void stopVideo(){

        if (videoView.isPlaying()){

            videoPosition = videoView.getCurrentPosition();

            int videoDuration = videoView.getDuration();

            if (videoPosition >= videoDuration - 1000)
                videoPosition = 0;
        }
    }

    @Override
    public void showWeb(String url){

        // 102: web resource
        getCustomerScreen().resourceType = 102;
        hideControls();

        webView.setVisibility(VISIBLE);

        if (!currentUrl.equals(url)){
            webView.loadUrl(url);
            currentUrl = url;
        }
    }

    @Override
    public ImageView initializeCornerImage(Context context) {
        return null;
    }

    @Override
    public ImageView initializeImageView(Context context) {
        return null;
    }

    @Override
    public VideoView initializeVideoView(Context context) {
        return null;
    }

    @Override
    public WebView initializeWebView(Context context) {
        return null;
    }

    @Override
    public void setLoyaltyCard(LoyaltyCard card){
        this.documentHeaderView.setLoyaltyCard(card);
    }

    @Override
    public void onDocumentChanged(Document document, DocumentLine documentLine, int whatChanged) {
        this.documentHeaderView.setDatasource(document);

        animatedDocumentView.setCurrency(document.getHeader().getCurrency());

        switch (whatChanged){
            case 1:
            case 5:
                animatedDocumentView.initializeScroll();
                animatedDocumentView.setDatasource(document.getLines());
                break;

            case 2:
                animatedDocumentView.modLine(documentLine);
                break;

            case 3:
                animatedDocumentView.addLine(documentLine);
                break;

            case 4:
                animatedDocumentView.deleteLine(documentLine);
                break;
        }
    }

    @Override
    public void hideDocument() {

        if (!customerScreenPresentation.isShowingTicketAfterTotalization){

            if (scaleView != null) {
                scaleView.hide();
            }

            if (animatedDocumentView != null){
                animatedDocumentView.setVisibility(View.INVISIBLE);
            }

            if (documentHeaderView != null){
                documentHeaderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void hideMail() {

        if (emailValidationtView != null){
            emailValidationtView.setVisibility(View.INVISIBLE);
        }
        if (opacityMailBackgroundView != null){
            opacityMailBackgroundView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoadingScreen() {

        customerScreenLoadingView.setVisibility(View.VISIBLE);
        customerScreenLoadingView.invalidate();
        customerScreenLoadingView.setMessage(MsgCloud.getMessage("WaitGeneratingTiquet"));
    }

    @Override
    public void hideLoadingScreen() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (customerScreenLoadingView != null) {
                customerScreenLoadingView.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void showQr(String qrImageUrl) {
        new Handler(Looper.getMainLooper()).post(() -> {
            customerScreenQrView.setVisibility(View.VISIBLE);
            customerScreenQrView.invalidate();
            customerScreenQrView.setQrUrl(qrImageUrl);
        });
    }

    @Override
    public void uploadCustomerDocumentImage(Document document) {

        if (dataProvider != null){

            dataProvider.setIDataProviderImageProvider(new ImageProvider());
            dataProvider.extractDataFromDocument(document);
            DocumentGenerator documentGenerator = new DocumentGenerator(getContext());
            // The same 512 limit is passed to both the ticket and the coupon generators.
            int qrMaxSize = 512;
            Bitmap documentImage = documentGenerator.generateDocument(dataProvider, qrMaxSize);

            byte[] image;

            // If we have coupons, it must be added to the image file
            if (dataProvider.hasCoupons()){
                CouponGenerator couponGenerator = new CouponGenerator();

                List<Bitmap> coupons = new ArrayList<>();
                for (DocumentCoupon documentCoupon : dataProvider.getCoupons()) {
                    Bitmap couponBitmap = couponGenerator.generateCoupon(documentCoupon, qrMaxSize);
                    coupons.add(couponBitmap);
                }

                // Coupons are combined one at a time in the order the provider returns them, each
                // onto the accumulated image.
                for (Bitmap couponBitmap : coupons) {
                    documentImage = ImageUtil.combineImages(documentImage, couponBitmap);
                }

                image = ImageUtil.bitmapToByteArray(documentImage);
            }
            else {
                image = ImageUtil.bitmapToByteArray(documentImage);
            }

            // The file is named after the document id in the app's external pictures directory, so
            // rendering the same document again overwrites the earlier file.
            File imageFile = FileUtils.createOrOverwriteFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), document.getHeader().getDocumentId().toString() + ".jpeg", image);

            // The upload needs both a sales service and a written file; otherwise the image stays
            // only on the device.
            if (getSalesService() != null && imageFile != null){
                getSalesService().uploadDocumentImage(getConfiguration().getLocalConfiguration().customerId, imageFile, imageFile.getName());
            }
        }
    }

    @Override
    public void onDocumentImageUploaded(String qrImageUrl) {
        if (customerScreenQrView != null && customerScreenPresentation != null){
            customerScreenPresentation.launchQrTimer();

            //Close loading screen
            customerScreenPresentation.hideCustomLayout();
            customerScreenPresentation.hideLoadingScreen();

            //Open qr screen
            showQr(qrImageUrl);
        }
    }

    @Override
    public void onDocumentImageNotUploaded(String qrImageUrl) {
        if (customerScreenPresentation != null){
            //Close loading screen
            customerScreenPresentation.hideCustomLayout();
            customerScreenPresentation.hideLoadingScreen();
        }
    }

    @Override
    public void hideQr() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (customerScreenQrView != null) {
                customerScreenQrView.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void updateScale(Boolean stable, String displayValue, BigDecimal scaleValue, BigDecimal tareValue, BigDecimal netValue, BigDecimal costValue,
                            Boolean negativeWeight, Boolean isGrossPending, Boolean isOutBalance, Boolean isGrossHidden, Boolean isPriceHidden) {

        if (this.scaleView != null){
            this.scaleView.show();
            this.scaleView.updateScale(stable, displayValue, scaleValue, tareValue, netValue, costValue, negativeWeight, isGrossPending, isOutBalance, isGrossHidden, isPriceHidden);
        }
    }

    @Override
    public void clearScaleValues() {

        if (this.scaleView != null){
            this.scaleView.clearValues();
        }
    }

    @Override
    public void showCustomLayout(ViewGroup layout){

        hideControls();
        hideDocument();

        // When the same layout is passed again while still attached, it is only made visible, not re-added.
        if (customLayout == null || !customLayout.equals(layout) || indexOfChild(layout) == -1){

            customLayout = layout;

            // A view can have only one parent, and adding it here while another parent still holds
            // it would throw, so it is detached first.
            if (customLayout.getParent() != null) {
                ViewGroup parent = (ViewGroup) customLayout.getParent();
                parent.removeView(customLayout);
            }

            if (indexOfChild(layout) == -1){
                addView(layout);

                RelativeLayout.LayoutParams contParam = (RelativeLayout.LayoutParams) customLayout.getLayoutParams();
                contParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                layout.setVisibility(VISIBLE);
            }
        }

        // Makes a reused layout visible again, since hideControls only set it invisible.
        if (customLayout != null){
            layout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideCustomLayout() {
        if (customLayout != null){
            removeView(customLayout);
        }
    }

    @Override
    public void hideControls() {
        videoView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);

        if (customLayout != null){
            customLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMail(String mail) {
        opacityMailBackgroundView.setVisibility(View.VISIBLE);
        emailValidationtView.setVisibility(View.VISIBLE);
        emailValidationtView.showMail(mail);
    }

    /**
     * WebViewClient of the advertising web view.
     * Pages with SSL certificate errors are not loaded.
     */
    private static class SSLTolerantWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
}
