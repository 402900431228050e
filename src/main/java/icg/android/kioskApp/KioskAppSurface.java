/*
 * Builds and drives the single full-screen scene of a self-service sales kiosk. The constructor
 * creates the frames, lists, buttons and dialogs. setActivity binds the owning activity and then
 * calls initialize, which needs it for country and licence checks. Most show methods hide
 * everything through hideAllControls, make one screen visible between lockPaint and unlockPaint,
 * and record that screen in origeFrame so the back button, deleteLine and closeModifiersFrame know
 * where to return. Listener callbacks forward taps to the activity, whose controller holds the
 * current sale, while this class keeps the cash-in/out flags, the current family and subfamily,
 * and the fixed service type, price list and table.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kiosk.kioskSaleActivity.changeToMenuQuestion.OnChangeToMenuQuestionListener;
import icg.android.kiosk.kioskSaleActivity.changeToMenuQuestion.SceneChangeToMenuQuestion;
import icg.android.kiosk.kioskSaleActivity.saleReceipt.OnReceiptEventListener;
import icg.android.kiosk.kioskSaleActivity.saleReceipt.SceneSaleReceipt;
import icg.android.kioskApp.controls.AnimatedCircle;
import icg.android.kioskApp.controls.KioskTip;
import icg.android.kioskApp.controls.SwipeLoyaltyCardToFinishSaleLabel;
import icg.android.kioskApp.dialogs.CreditCardDCCDialog;
import icg.android.kioskApp.dialogs.KioskAllergensFilterDialog;
import icg.android.kioskApp.dialogs.KioskAllergensFilterDialogListener;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.KioskPrintDialog;
import icg.android.kioskApp.dialogs.KioskQueryDialog;
import icg.android.kioskApp.dialogs.KioskSaleFinishedDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_kioskCashdro.KioskCashdroFrame;
import icg.android.kioskApp.frame_kioskCheckoutFinal.KioskFinalFrame;
import icg.android.kioskApp.frame_kioskFinalThanks.KioskFinalThaksFrame;
import icg.android.kioskApp.frame_kioskPaymentMeanSelect.KioskPaymentMeanSelectFrame;
import icg.android.kioskApp.frame_kioskPaymentMeanSelect.KioskTipFrame;
import icg.android.kioskApp.templates.KioskFamilyTemplate;
import icg.android.kioskApp.templates.KioskHorizontalFamilyTemplate;
import icg.android.kioskApp.templates.KioskMultiBusinessFrame;
import icg.android.kioskApp.templates.KioskProductTemplate;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SurfaceControl;
import icg.android.surfaceControls.listBox.OnListBoxEventListener;
import icg.android.surfaceControls.listBox.SceneFamilyListBox;
import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.android.surfaceControls.pager.PaginableBinder;
import icg.android.surfaceControls.pager.ScenePager;
import icg.android.surfaceControls.templates.PrimaryColorButtonTemplate;
import icg.android.surfaceControls.templates.RKioskTotalButton;
import icg.android.totalization.VerifactuValidator;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.kiosk.KioskServiceType;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.CrossSelling;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object receives the taps of its own list boxes, scene buttons, receipt, slide popup,
 * area-click frames, custom dialogs, product popup and allergen dialog. Each callback tells
 * senders apart by comparing the sender reference with its fields, so a control that is swapped
 * for a new instance would stop matching its branch.
 */
public class KioskAppSurface extends SurfaceControl implements OnListBoxEventListener, OnSceneButtonClickListener,
        OnReceiptEventListener, OnChangeToMenuQuestionListener, OnAreaClickListener, OnKioskCustomDialogListener,
        OnKioskProductPopupListener, KioskAllergensFilterDialogListener {
    /**
     * Identifiers used by showUnknownTransactionDialogForExternalModule: 1000 is the dialog id,
     * and 1001 and 1002 are the ids of its retry and cancel buttons. onCustomDialogAction reacts
     * only when the query dialog carries 1000 and the pressed button is one of the other two.
     */
    public static final int QUERY_TRANSACTION_CANCEL = 1002;
    public static final int QUERY_TRANSACTION_EXISTENCE_UNKOWN = 1000;
    public static final int QUERY_TRANSACTION_RESULT = 1001;

    /**
     * Null until setActivity runs. Almost every method dereferences it without a check, and only
     * onTouchEvent guards against null, so nothing else may be called before setActivity.
     */
    private KioskAppActivity activity;

    /**
     * Tells enterToSale which screen the customer is leaving, and so which selection screen comes
     * next (external web, business, service type) or whether a sale starts at once. START_FRAME
     * and SUMMARY_FRAME also reset the fixed service type, price list and table.
     */
    public enum EnterFrameType {
        START_FRAME,
        WEB_FRAME,
        BUSINESS_FRAME,
        SERVICE_TYPE_FRAME,
        SUMMARY_FRAME,
    }

    private ServiceTypeLoader serviceTypeLoader;
    /**
     * Receipt height on extra-panoramic screens. initialize subtracts KIOSK_FISCAL_DATA_HEIGHT
     * from it when the country code is PRT, so the fiscal data strip and the receipt share the
     * same space.
     */
    private final int SCALED_SALE_RECEIPT_HEIGHT = ScreenHelper.getScaled(950);
    public static final int KIOSK_FISCAL_DATA_HEIGHT = ScreenHelper.getScaled(80);
    /**
     * Hot area id that the constructor registers on the product list box over a 90 x 70 scaled
     * region of each cell. onListBoxItemClick treats a click that reports this id as a request for
     * product details rather than a product selection.
     */
    private final int MORE_INFO_ZONE = 200;

    /**
     * Bytes of the configured banner, kept so that screens can restore it after a family or
     * price-list banner replaced the image, and so that setImageFromPriceList has a last fallback.
     */
    private byte[] defaultbannerImage;
    /**
     * Banner caches keyed by price list id and by family id. A key that maps to null means a
     * download ran and returned no bitmap; the setImageFrom methods then fall back one level
     * instead of downloading again.
     */
    private final HashMap<Integer, Bitmap> pricelistBanners = new HashMap<>();
    private final HashMap<Integer, Bitmap> familyBanners = new HashMap<>();

    /**
     * Recomputed on every launchStartFrame. While true, showFamilies and showProducts hand over to
     * the activity's web view instead of drawing the lists, and the receipt button skips
     * cross-selling.
     */
    private boolean showWebApi;
    /**
     * These three flags are computed by setExternalWeb, setAvailableBusiness and setServiceTypes,
     * and enterToSale reads them to choose the first screen after the start frame.
     */
    private boolean mustSelectExternalWeb = false;
    private boolean mustSelectBusiness = false;
    public boolean mustSelectServiceType = false;
    public boolean isMultiBusinessSale = false;
    /**
     * Allergens the customer chose to exclude. Only entries whose isSelected is true remove
     * products or modifiers, and launchStartFrame clears the list for each new customer.
     */
    public List<ProductAllergen> allergensToAvoid = new ArrayList<>();

    /**
     * Set by setFamilies when exactly one family exists. It turns the back button,
     * closeModifiersFrame and the close-payment flows toward the product list or the start frame
     * instead of the family grid. The two business frames reset it to false.
     */
    public boolean isOnlyOneFamily = false;
    public boolean languageHasChanged = false;
    /**
     * Mark a cash-in or cash-out operation, which uses the cash transaction controller rather than
     * the sale controller. The payment methods read them, and the start frame, back button and
     * close methods clear them.
     */
    public boolean isACashInTransaction = false;
    public boolean isACashOutTransaction = false;
    private boolean isInputButtonVisible = false;
    private boolean isDocumentApiButtonVisible = false;
    /**
     * Set by the plus, minus, modify and comment handlers of the receipt, and cleared by
     * onTotalizeButtonClick before promotions are applied.
     */
    public boolean isDocumentModifiedInReceiptScreen = false;

    public boolean isStartFrameActive = false;

    /**
     * Passed to activity.newSale. enterToSale resets them when entering from the start or summary
     * frame, and onAreaClick overwrites the service type and the price list from the service type
     * and business frames.
     */
    public int fixedServiceType = 0;
    public int fixedPriceList = 0;
    public int fixedTableNumber = 0;

    /**
     * Last main screen shown, written by the show methods and by setReceiptAsOriginFrame. The back
     * button, deleteLine and closeModifiersFrame branch on it. It is null until the first write.
     */
    private FrameType origeFrame;

    /**
     * Holds 2, 3 or 4 as chosen by updateButtons: 2 when neither the input button nor the document
     * API button is shown, 4 when both are.
     */
    private int numberOfButtonsToShow = 2;
    /**
     * Time of the last accepted product tap. onListBoxItemClick ignores product taps that arrive
     * within 200 ms of it.
     */
    private long lastProductSelectionMillis;

    public enum PaymentType {cashdro, paymentGateway }

    /**
     * Which payment frame was chosen last, set by showCashdroFrame and showCreditCardFrame.
     * continueShowingPaymentMode and closePaymentFrame dispatch on it, and it stays null until one
     * of the two runs.
     */
    private PaymentType paymentSelected;

    public PaymentMean selectedPaymentMean;

    /**
     * fakePopupBackground dims the scene behind cross-selling products, and hideAllControls keeps
     * it up while the activity shows cross-selling. disabledBackground is added on top and is only
     * made visible while the cross-selling popup slides in.
     */
    private final SceneImage banner, fakePopupBackground, disabledBackground;
    public KioskFiscalData fiscalData;

    private Document document;

    public SceneFamilyListBox familiesHorizontalListBox;
    public KioskSelectorTitle selectorTitle;
    public SceneMatrixListBox familyListBox;

    /**
     * Each PaginableBinder ties a matrix list box to its vertical pager. dispose releases both
     * binders.
     */
    private final ScenePager familyPager;
    private final PaginableBinder familyPaginableBinder;

    public SceneMatrixListBox productListBox;
    private final KioskProductTemplate productTemplate;
    private final ScenePager productPager;
    private final PaginableBinder productPaginableBinder;

    private final KioskModifiersFrame modifiersFrame;
    private final KioskSizesFrame sizesFrame;
    private final KioskStartFrame startFrame;
    private final KioskBusinessFrame businessFrame;
    private final KioskMultiBusinessFrame kioskMultiBusinessFrame;
    private final KioskCrossSellingAnimationFrame crossSellingAnimationFrame;
    private final KioskServiceTypeFrame serviceTypeFrame;
    private final KioskPaymentMeanSelectFrame paymentMeanSelectorFrame;
    public final KioskTipFrame tipFrame;
    private final KioskFinalFrame kioskFinalFrame;
    private final KioskFinalThaksFrame finalThanksFrame;
    private final KioskCashdroFrame cashdroFrame;
    private final KioskCreditCardFrame creditCardFrame;

    /**
     * Created in the constructor but sized and added to the scene in initialize, because its
     * height and top depend on the licence and the country code.
     */
    private final SceneSaleReceipt saleReceipt;

    private final ShoppingCart shoppingCart;
    public final SceneButton backButton;
    private final SceneButton exitButton;
    public SceneButton receiptButton;
    private final SceneButton inputButton;
    private final SceneButton documentApiButton;

    /**
     * Shown only on the receipt screen of an R-kiosk that accepts only loyalty payment, where it
     * replaces the pay button.
     */
    private final SwipeLoyaltyCardToFinishSaleLabel swipeLoyaltyCardToFinishSaleLabel;

    /**
     * Slides up from below the screen to offer changing a product into a menu. Most taps hide it
     * first.
     */
    private final SceneChangeToMenuQuestion slidePopup;
    private final KioskProductPopup productPopup;
    private final KioskPrintDialog printDialog;

    private final CreditCardDCCDialog dccDialog;
    public KioskQueryDialog queryDialog;
    public KioskAllergensFilterDialog kioskAllergensFilterDialog;

    /**
     * Allergen icons loaded once in the constructor and handed out by getAllergenBitmap when the
     * filter dialog items are built.
     */
    private final Bitmap glutenBitmap;
    private final Bitmap crustaceanBitmap;
    private final Bitmap eggBitmap;
    private final Bitmap fishBitmap;
    private final Bitmap peanutBitmap;
    private final Bitmap soyBitmap;
    private final Bitmap milkBitmap;
    private final Bitmap nutBitmap;
    private final Bitmap celeryBitmap;
    private final Bitmap mustardBitmap;
    private final Bitmap sesameBitmap;
    private final Bitmap sulphiteBitmap;
    private final Bitmap lupinBitmap;
    private final Bitmap molluskBitmap;

    /**
     * Two instances of the same dialog with different texts, set in refreshLanguage: one reports
     * that the bill will be brought, the other that the transaction succeeded.
     */
    private final KioskSaleFinishedDialog billFinishedDialog;
    private final KioskSaleFinishedDialog transactionFinishedDialog;

    private final AnimatedCircle animatedCircle;
    public final KioskLoyaltyCard loyaltyCardView;

    /**
     * Maps each allergen constant to its preloaded icon. A constant outside these fourteen cases
     * returns null, and its filter dialog item then has no image.
     */
    private Bitmap getAllergenBitmap(Allergen allergenEnum) {
        switch (allergenEnum) {
            case GLUTEN: return glutenBitmap;
            case CRUSTACEAN: return crustaceanBitmap;
            case EGG: return eggBitmap;
            case FISH: return fishBitmap;
            case PEANUT: return peanutBitmap;
            case SOY: return soyBitmap;
            case MILK: return milkBitmap;
            case TREE_NUT: return nutBitmap;
            case CELERY: return celeryBitmap;
            case MUSTARD: return mustardBitmap;
            case SESAME: return sesameBitmap;
            case SULPHITE: return sulphiteBitmap;
            case LUPIN: return lupinBitmap;
            case MOLLUSK: return molluskBitmap;
            default: return null;
        }
    }

    /**
     * Registers copies of the sale-screen controls with the cross-selling animation frame, so the
     * sliding popup looks like the product screen. It reads productListBox, so it has to run after
     * that list box exists, which is why the constructor calls it last.
     */
    private void addControlsToAnimation() {
        crossSellingAnimationFrame.addProductListBox(productListBox);
        crossSellingAnimationFrame.addSelectorTitle();
        crossSellingAnimationFrame.addShoppingCart();
        crossSellingAnimationFrame.addReceiptButton();
        crossSellingAnimationFrame.addProductPager(this.getContext());
        crossSellingAnimationFrame.addBackButton();
    }

    public KioskTipFrame getTipFrame() {
        return this.tipFrame;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch action other than a move refreshes the activity's inactivity clock, so
        // pressing and releasing count as activity while finger movement alone does not.
        if (activity != null && event.getAction() != MotionEvent.ACTION_MOVE)
            activity.updateLastActivityTime();

        // performClick runs for every event, so accessibility click handling still takes place
        // before the normal touch handling.
        performClick();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick()
    {
        // Call the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        return super.performClick();
    }

    /** Whether the kiosk screen stands upright; the activity sets it before the surface is sized. */
    public boolean isVerticalOrientation = true;

    /** The size of the surface in its layout, in pixels. */
    public void setSize(int width, int height) {
        // Reuses the current layout params when the view has them, so that other layout attributes
        // are kept, and creates plain ones only when the view has none yet.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's size in the layout while hiding it, so showing it again needs
        // no relayout of its parent.
        setVisibility(INVISIBLE);
    }

    /**
     * Builds every control once from the static screen metrics in ScreenHelper and adds most of
     * them to the scene builder. The receipt, cart, bottom buttons, popups and dialogs are added
     * later in initialize, because their positions depend on the licence and country that arrive
     * with the activity. addControlOnTop is used for the two layers that cover the sale screen
     * during cross-selling.
     */
    public KioskAppSurface(Context context, AttributeSet attrs) {
        super(context, attrs);

        KioskAppButtons buttonFactory = new KioskAppButtons(context);

        int screenWidth = ScreenHelper.screenWidth;
        int screenHeight = ScreenHelper.screenHeight;
        // Screen height plus the system bar height, i.e. the whole panel. Full-screen frames use
        // it instead of screenHeight so that they also cover the bar area.
        int realHeight = screenHeight + ScreenHelper.barHeight;

        // Receipt plus and minus buttons stay active until executePayment sets this flag.
        isBeingTotaled = false;

        setBackgroundColor(Color.WHITE);
        isMultiTouchActive = false;

        banner = new SceneImage();
        banner.setMargins(0,0); // Disable margins
        getSceneBuilder().addControl(0, 0, banner);

        fakePopupBackground = new SceneImage();
        fakePopupBackground.setMargins(0,0);
        getSceneBuilder().addControl(0, 0, fakePopupBackground);

        Bitmap background = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.fake_popup_background);
        fakePopupBackground.setImage(background);
        // The dim layer spans the full screen width and keeps the drawable's own height.
        fakePopupBackground.setSize(ScreenHelper.screenWidth, background.getHeight());

        disabledBackground = new SceneImage();
        disabledBackground.setMargins(0,0); // Disable margins
        getSceneBuilder().addControlOnTop(0, 0, disabledBackground);
        disabledBackground.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.kiosk_disabled_background));
        disabledBackground.setSize(ScreenHelper.screenWidth, screenHeight);
        // Kept hidden until animateCrossSellingPopup shows it, and hidden again by
        // showCrossSellingProducts.
        disabledBackground.setVisible(false);

        fiscalData = new KioskFiscalData();
        fiscalData.setSize(screenWidth, KIOSK_FISCAL_DATA_HEIGHT);
        fiscalData.setOnAreaClickListener(this);
        fiscalData.showDataBoxes(false);
        // Placed at scaled y 360 under the header and kept hidden. showReceipt switches its data
        // boxes on only when the country code is PRT.
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(360), fiscalData);
        fiscalData.setVisible(false);

        familiesHorizontalListBox = new SceneFamilyListBox(context);
        familiesHorizontalListBox.setOnListBoxEventListener(this);
        familiesHorizontalListBox.setOrientation(SceneListBox.Orientation.horizontal);
        familiesHorizontalListBox.setItemTemplate(new KioskHorizontalFamilyTemplate());
        int familiesListBoxHeight = ScreenHelper.getScaled(135);
        // Horizontal strip of families shown above the product grid. It stays hidden on the family
        // screen and becomes visible in showProducts.
        familiesHorizontalListBox.setSize(ScreenHelper.screenWidth - scale(60), familiesListBoxHeight);
        getSceneBuilder().addControl(ScreenHelper.getScaled(20), ScreenHelper.getScaled(218), familiesHorizontalListBox);

        selectorTitle = new KioskSelectorTitle(context);
        selectorTitle.setSize(screenWidth, ScreenHelper.getScaled(140));
        selectorTitle.setOnSceneButtonClickListener(this);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(350), selectorTitle);

        // Families
        familyListBox = new SceneMatrixListBox();
        familyListBox.drawEmptyCells(false);

        // Extra-panoramic screens give the grid all of the height below a 450 scaled header area;
        // other screens use a fixed 820 scaled units.
        if(!ScreenHelper.isExtraPanoramic) {
            familyListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(820));
        }
        else {
            familyListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.screenHeight - ScreenHelper.getScaled(450));
        }

        familyListBox.setOnListBoxEventListener(this);
        familyListBox.setItemTemplate(new KioskFamilyTemplate());
        getSceneBuilder().addControl(ScreenHelper.getScaled(20), ScreenHelper.getScaled(385), familyListBox);

        familyPager = new ScenePager(context, ScenePager.Orientation.VERTICAL, false);
        familyPager.setSimpleMode();

        if(!ScreenHelper.isExtraPanoramic)
            familyPager.setHeight(ScreenHelper.getScaled(750));
        else
            familyPager.setHeight(ScreenHelper.getScaled(800));

        familyPager.setVisible(false);

        // Both pagers share this top and the same right edge. Only one of them is visible at a
        // time, since showFamilies and showProducts each show only their own pager after
        // hideAllControls.
        int familyPagerTop = ScreenHelper.getScaled(!ScreenHelper.isExtraPanoramic ? 370 : 390);

        getSceneBuilder().addControl(ScreenHelper.screenWidth - ScreenHelper.getScaled(52), familyPagerTop, familyPager);
        familyPaginableBinder = new PaginableBinder(familyListBox, familyPager);

        // Products
        productListBox = new SceneMatrixListBox();
        productListBox.drawEmptyCells(false);

        if(!ScreenHelper.isExtraPanoramic) {
            productListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(700));
        }
        else {
            productListBox.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.screenHeight - ScreenHelper.getScaled(450));
        }
        productListBox.setOnListBoxEventListener(this);
        productTemplate = new KioskProductTemplate(context);
        productListBox.setItemTemplate(productTemplate);
        // Each product cell gets a 90 x 70 scaled hot area at its top-left corner, reported with
        // MORE_INFO_ZONE as hotAreaId when tapped.
        productListBox.addHotArea(MORE_INFO_ZONE, 0, 0, ScreenHelper.getScaled(90), ScreenHelper.getScaled(70));
        productListBox.setVisible(false);

        // The grid starts below the horizontal family strip: scaled 350 plus the 135 scaled strip
        // height. showProducts later moves it either back here or to a centred spot for a single
        // product.
        getSceneBuilder().addControl(ScreenHelper.getScaled(20), ScreenHelper.getScaled(350) + familiesListBoxHeight, productListBox);

        productPager = new ScenePager(context, ScenePager.Orientation.VERTICAL, true);
        productPager.setSimpleMode();

        if(!ScreenHelper.isExtraPanoramic)
            productPager.setHeight(ScreenHelper.getScaled(750));
        else
            productPager.setHeight(ScreenHelper.getScaled(800));

        productPager.setVisible(false);
        getSceneBuilder().addControl(ScreenHelper.screenWidth - ScreenHelper.getScaled(52), familyPagerTop, productPager);
        productPaginableBinder = new PaginableBinder(productListBox, productPager);

        modifiersFrame = new KioskModifiersFrame(context);
        modifiersFrame.setOnAreaClickListener(this);
        // Frames below the banner start at scaled y 218 and are the panel height minus 220 scaled
        // units tall, so they fill the area under the banner.
        modifiersFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        modifiersFrame.setVisible(false);
        modifiersFrame.changeMinMaxAlignment(LanguageUtils.isRightToLeftLanguage());
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), modifiersFrame);

        sizesFrame = new KioskSizesFrame(context);
        // The sizes frame is only 750 scaled units wide, unlike the other frames under the banner,
        // which take the full screen width.
        sizesFrame.setSize(ScreenHelper.getScaled(750), realHeight - ScreenHelper.getScaled(220));
        sizesFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), sizesFrame);

        startFrame = new KioskStartFrame(context);
        // The start frame covers the whole panel from the top, including the banner area.
        startFrame.setSize(screenWidth, realHeight);
        startFrame.changeAlignment();
        getSceneBuilder().addControl(0, 0, startFrame);
        startFrame.setVisible(false);
        startFrame.setOnAreaClickListener(this);

        businessFrame = new KioskBusinessFrame();
        businessFrame.setSize(screenWidth, realHeight);
        businessFrame.setVisible(false);
        getSceneBuilder().addControl(0, 0, businessFrame);
        businessFrame.setOnAreaClickListener(this);

        kioskMultiBusinessFrame = new KioskMultiBusinessFrame();
        kioskMultiBusinessFrame.setSize(screenWidth, realHeight);
        kioskMultiBusinessFrame.setVisible(false);
        getSceneBuilder().addControl(0, 0, kioskMultiBusinessFrame);
        kioskMultiBusinessFrame.setOnAreaClickListener(this);

        crossSellingAnimationFrame = new KioskCrossSellingAnimationFrame(context);
        crossSellingAnimationFrame.setSize(screenWidth, realHeight);
        crossSellingAnimationFrame.setVisible(false);
        // Added on top so that the sliding popup covers the product screen while it animates.
        getSceneBuilder().addControlOnTop(0, 0, crossSellingAnimationFrame);

        serviceTypeFrame = new KioskServiceTypeFrame(context);
        serviceTypeFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        serviceTypeFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), serviceTypeFrame);
        serviceTypeFrame.setOnAreaClickListener(this);

        paymentMeanSelectorFrame = new KioskPaymentMeanSelectFrame(context);
        paymentMeanSelectorFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        paymentMeanSelectorFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), paymentMeanSelectorFrame);
        paymentMeanSelectorFrame.setOnAreaClickListener(this);

        tipFrame = new KioskTipFrame(context);
        tipFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        tipFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), tipFrame);

        kioskFinalFrame = new KioskFinalFrame(context);
        kioskFinalFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        kioskFinalFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), kioskFinalFrame);
        kioskFinalFrame.setOnAreaClickListener(this);

        finalThanksFrame = new KioskFinalThaksFrame(context);
        finalThanksFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        finalThanksFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), finalThanksFrame);

        cashdroFrame = new KioskCashdroFrame(context);
        cashdroFrame.setSize(screenWidth, realHeight -  ScreenHelper.getScaled(220));
        cashdroFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), cashdroFrame);

        creditCardFrame = new KioskCreditCardFrame(context);
        creditCardFrame.setSize(screenWidth, realHeight - ScreenHelper.getScaled(220));
        creditCardFrame.setVisible(false);
        getSceneBuilder().addControl(0, ScreenHelper.getScaled(218), creditCardFrame);

        // These controls are created here but placed in initialize or setActivity, once the
        // licence and configuration are known.
        saleReceipt = new SceneSaleReceipt(context);

        shoppingCart = new ShoppingCart();

        backButton = buttonFactory.buildButton(MsgCloud.getMessage("Back"), KioskAppButtons.BIG_BUTTON_WIDTH, 400);
        exitButton = buttonFactory.buildButton(MsgCloud.getMessage("Exit"), KioskAppButtons.BIG_BUTTON_WIDTH, 400);
        receiptButton = buttonFactory.buildButtonWithTemplate("", KioskAppButtons.BIG_BUTTON_WIDTH, new PrimaryColorButtonTemplate());
        inputButton = buttonFactory.buildButton("", KioskAppButtons.BIG_BUTTON_WIDTH, 500);
        documentApiButton = buttonFactory.buildButton("", KioskAppButtons.BIG_BUTTON_WIDTH, 500);

        swipeLoyaltyCardToFinishSaleLabel = new SwipeLoyaltyCardToFinishSaleLabel();

        slidePopup = new SceneChangeToMenuQuestion(context);

        productPopup = new KioskProductPopup(context);
        printDialog = new KioskPrintDialog(context);
        dccDialog = new CreditCardDCCDialog(context);
        queryDialog = new KioskQueryDialog(context);
        kioskAllergensFilterDialog = new KioskAllergensFilterDialog(context);
        // The surface receives the filter result through onAllergensFilterApplied.
        kioskAllergensFilterDialog.setListener(this);

        this.glutenBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_gluten);
        this.crustaceanBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_crustacean);
        this.eggBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_egg);
        this.fishBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_fish);
        this.peanutBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_peanut);
        this.soyBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_soy);
        this.milkBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_milk);
        this.nutBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_tree_nut);
        this.celeryBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_celery);
        this.mustardBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_mustard);
        this.sesameBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_sesame);
        this.sulphiteBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_sulphite);
        this.lupinBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_lupin);
        this.molluskBitmap = ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.img_allergen_mollusk);

        // Every allergen starts selected in the dialog's item list. refreshLanguage rebuilds the
        // list so that the dialog gets fresh items.
        kioskAllergensFilterDialog.setDataSource(this.getAlergensList());

        billFinishedDialog = new KioskSaleFinishedDialog(context);
        transactionFinishedDialog = new KioskSaleFinishedDialog(context);
        animatedCircle = new AnimatedCircle();

        loyaltyCardView = new KioskLoyaltyCard(context);

        // Must come after productListBox exists, since the animation frame copies it.
        this.addControlsToAnimation();
    }

    /**
     * Places the controls whose geometry depends on the licence and the country code. It reads the
     * configuration through activity, so setActivity assigns the activity before calling it.
     */
    public void initialize(boolean isRKioskLicense) {
        int realHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;
        // On the R-kiosk licence the receipt button is raised by 20 scaled units.
        int rKioskOffset = isRKioskLicense ? 20 : 0;
        // With country code PRT the receipt is shifted down by the fiscal data height and, on
        // extra-panoramic screens, shortened by it. Example at scale 1: height 950 - 80 = 870 and
        // top 320 + 80 = 400.
        int countryScale = (this.activity.getConfiguration().getCountryIsoCode().equals("PRT")) ? KIOSK_FISCAL_DATA_HEIGHT : 0;
        // On other screens the receipt takes the panel height minus 620 scaled units, so it keeps
        // pace with the screen instead of using a fixed height.
        int height = !ScreenHelper.isExtraPanoramic ? realHeight - ScreenHelper.getScaled(620) : SCALED_SALE_RECEIPT_HEIGHT - countryScale;

        saleReceipt.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), height);
        saleReceipt.isBorderVisible = false;
        saleReceipt.setHeaderVisible(false);
        saleReceipt.setTotalVisible(false);
        saleReceipt.areProductImagesVisibles = true;
        saleReceipt.setVisible(false);
        saleReceipt.setOnReceiptEventListener(this);

        // The R-kiosk licence places the receipt higher, at scaled y 226, and applies no fiscal
        // offset.
        if (isRKioskLicense){
            getSceneBuilder().addControl(ScreenHelper.getScaled(10), ScreenHelper.getScaled(226), saleReceipt);
        }
        else {
            getSceneBuilder().addControl(ScreenHelper.getScaled(10), ScreenHelper.getScaled(320) + countryScale, saleReceipt);
        }

        fiscalData.setVisible(false);

        // Top of the bottom button row: 130 scaled units above the panel bottom on normal screens,
        // 110 on extra-panoramic non-mobile screens, and 120 on extra-panoramic mobile screens.
        // Example at scale 1 with a 1920 panel: 1790.
        int top = realHeight - ScreenHelper.getScaled(!ScreenHelper.isExtraPanoramic ? 130 : !ScreenHelper.isMobileScreen ? 110 : 120);

        shoppingCart.isRKiosk = isRKioskLicense;
        shoppingCart.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(115));
        shoppingCart.setOnSceneButtonClickListener(this);
        shoppingCart.setSurface(this);
        // The cart sits above the button row: 230 scaled units from the bottom, or 210 on
        // extra-panoramic screens.
        getSceneBuilder().addControl(ScreenHelper.getScaled(170), realHeight - ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic ? 210 : 230), shoppingCart);

        if(isRKioskLicense){
            // The R-kiosk licence switches the shared button font to black.
            KioskAppButtons.TextFont.setButtonFontColor(Color.BLACK);
        }

        backButton.setOnSceneButtonClickListener(this);
        backButton.setVisible(false);
        // These are starting positions only. updateButtons, run at the end of setActivity and
        // after each language change, moves and resizes the bottom buttons again.
        getSceneBuilder().addControl(ScreenHelper.getScaled(50), top, backButton);

        exitButton.setOnSceneButtonClickListener(this);
        getSceneBuilder().addControl(ScreenHelper.getScaled(50), top, exitButton);

        if (isRKioskLicense) {
            receiptButton.setTemplate(new RKioskTotalButton());
        }

        receiptButton.setVisible(false);
        receiptButton.setOnSceneButtonClickListener(this);
        getSceneBuilder().addControl(ScreenHelper.getScaled(415), top - ScreenHelper.getScaled(rKioskOffset), receiptButton);

        inputButton.setVisible(false);
        inputButton.setOnSceneButtonClickListener(this);
        getSceneBuilder().addControl(ScreenHelper.getScaled(415), top, inputButton);

        documentApiButton.setVisible(false);
        documentApiButton.setOnSceneButtonClickListener(this);
        getSceneBuilder().addControl(ScreenHelper.getScaled(415), top, documentApiButton);

        int height80 = ScreenHelper.getScaled(80);
        swipeLoyaltyCardToFinishSaleLabel.setSize(ScreenHelper.screenWidth,  height80);
        swipeLoyaltyCardToFinishSaleLabel.setVisible(false);
        getSceneBuilder().addControl(0,  ScreenHelper.screenHeight - height80, swipeLoyaltyCardToFinishSaleLabel);

        slidePopup.setSize(ScreenHelper.getScaled(460), ScreenHelper.getScaled(250));
        // The popup starts with its top at the panel bottom, so it is off screen until
        // showSlidePopup slides it in.
        slidePopup.setPosition(ScreenHelper.getScaled(100), realHeight);
        slidePopup.setVisible(false);
        slidePopup.animationStep = ScreenHelper.getScaled(70);
        slidePopup.setOnChangeToMenuQuestionListener(this);
        getSceneBuilder().addControl(slidePopup.getLeft(), slidePopup.getTop(), slidePopup);

        productPopup.setVisible(false);
        // The product popup covers the whole panel, including the bar area.
        productPopup.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        productPopup.setOnKioskProductPopupListener(this);
        getSceneBuilder().addControl(0, 0, productPopup);

        getSceneBuilder().addControl(0, 0, printDialog);
        getSceneBuilder().addControl(0, 0, dccDialog);
        getSceneBuilder().addControl(0, 0, queryDialog);
        getSceneBuilder().addControl(0, 0, kioskAllergensFilterDialog);

        getSceneBuilder().addControl(0, 0, billFinishedDialog);
        billFinishedDialog.setOnKioskCustomDialogListener(this);

        getSceneBuilder().addControl(0, 0, transactionFinishedDialog);
        transactionFinishedDialog.setOnKioskCustomDialogListener(this);

        // The credit card frame shares the DCC and query dialogs of the surface instead of owning
        // its own.
        creditCardFrame.setDCCDialog(dccDialog);
        creditCardFrame.setQueryDialog(queryDialog);

        animatedCircle.setSize(scale(200), scale(200));
        // The +1/-1 circle sits just above the shopping cart. Its vertical offset differs on
        // extra-panoramic screens.
        getSceneBuilder().addControl(scale(360), realHeight - scale(!ScreenHelper.isExtraPanoramic ? 270 : 250), animatedCircle);

        loyaltyCardView.setSize(scale(310), scale(180));
        getSceneBuilder().addControl(scale(10), scale(10), loyaltyCardView);
    }

    /**
     * Entry point after construction: stores the activity, lays out the licence-dependent
     * controls, then pushes configuration into the child frames. It ends with updateButtons, which
     * reads the literals editor and the document API controller from the activity, so the activity
     * must provide them by now.
     */
    public void setActivity(KioskAppActivity activity, boolean isRKioskLicense, ServiceTypeLoader serviceTypeLoader){
        this.activity = activity;
        this.initialize(isRKioskLicense);

        modifiersFrame.setActivity(activity);
        businessFrame.setActivity(activity);
        serviceTypeFrame.setActivity(activity);
        sizesFrame.setActivity(activity);

        startFrame.setConfiguration(this.activity.getConfiguration());
        fiscalData.updateFiscalLabelByCountry(this.activity.getConfiguration().getCountryIsoCode());

        // Under the electronic menu licence the product popup has no add button, so it only shows
        // product information.
        productPopup.setButtonAddVisible(!this.activity.getConfiguration().isElectronicMenuLicense());
        productPopup.setActivity(this.activity);

        //Allergens filter
        selectorTitle.showAllergenFilter(!this.activity.configuration.getPosTypeConfiguration().hideAllergenFilter);

        productTemplate.setCurrency(this.activity.getConfiguration().getDefaultCurrency());
        productTemplate.setConfiguration(this.activity.getConfiguration());
        shoppingCart.setCurrency(this.activity.getConfiguration().getDefaultCurrency());
        receiptButton.setCurrency(this.activity.getConfiguration().getDefaultCurrency());
        slidePopup.setCurrency(this.activity.getConfiguration().getDefaultCurrency());

        billFinishedDialog.setShowDialogTime(4500);

        loyaltyCardView.setPaymentGatewayUtils(this.activity.getPaymentGatewayUtils());

        saleReceipt.setConfiguration(this.activity.getConfiguration());
        saleReceipt.setProductImageSearch(this.activity.getProductImageSearch());
        // Custom payment means are passed to the selector here and again on each language change.
        paymentMeanSelectorFrame.setTQuioskConfiguredPaymentMeans(this.activity.getTQuioskConfigurablePaymentMeanList());
        this.serviceTypeLoader = serviceTypeLoader;

        boolean canSendEmailTicket = activity.getConfiguration().sentEmailTicket();
        // The final frame's buttons depend on whether the kiosk may skip printing, can email the
        // ticket and prints tickets.
        kioskFinalFrame.initializeButtonList(activity.getConfiguration().getPosTypeConfiguration().allowKioskToDontPrint, canSendEmailTicket, activity.getConfiguration().getPosTypeConfiguration().printTicket);

        updateButtons();
    }

    public KioskFinalFrame getFinalFrame() {
        return kioskFinalFrame;
    }

    public KioskFinalThaksFrame getFinalThanksFrame() {
        return finalThanksFrame;
    }

    /**
     * Lets the activity mark the receipt as origin, so that deleteLine and closeModifiersFrame
     * return to the receipt screen.
     */
    public void setReceiptAsOriginFrame() {
        this.origeFrame = FrameType.receiptFrame;
    }

    public int getNumberOfButtonsToShow(){
        return numberOfButtonsToShow;
    }

    public void enableExitButton() {
        // exitButton is disabled when it is tapped and only comes back here or when a screen that
        // shows it enables it.
        exitButton.setEnabled(true);
    }

    /**
     * The input button needs the configuration flag and a non-empty caption. The document API
     * button needs an active module that wants manual execution. Both give 4 buttons, neither 2,
     * one alone 3. In the 3-button layout the two optional buttons share the middle slot, and the
     * show methods make visible only the one whose flag is true.
     */
    private void updateButtons() {
        String inputButtonCaption = activity.kioskLiteralsEditor.getKeyboardInputCaption();
        isInputButtonVisible = activity.getConfiguration().getPosConfiguration().kioskUseInputButton && inputButtonCaption != null && !inputButtonCaption.isEmpty();
        isDocumentApiButtonVisible = (activity.documentApiController != null && activity.documentApiController.isModuleActive() && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.ManualExecution));
        int numOfButtonsToShow = (isInputButtonVisible && isDocumentApiButtonVisible) ? 4 : (!isInputButtonVisible && !isDocumentApiButtonVisible) ? 2 : 3;

        String documentApiButtonCaption = "";

        if (isDocumentApiButtonVisible && activity.documentApiController!=null) {
            List<String> apiList = activity.documentApiController.getDocumentAPINames();
            // The caption comes from the first document API name and is replaced by the literals
            // editor's text unless the API header supplies its own button description.
            documentApiButtonCaption = apiList.get(0);

            if (!activity.documentApiController.headerOptionAPIHasButtonDescription()) {
                documentApiButtonCaption = activity.kioskLiteralsEditor.getDocumentAPICaption(documentApiButtonCaption);
            }
        }

        // Right-to-left languages get a mirrored row.
        if (LanguageUtils.isRightToLeftLanguage()) {
            updateButtonsRightToLeft(numOfButtonsToShow, inputButtonCaption, documentApiButtonCaption);
        }
        else {
            updateButtonsLeftToRight(numOfButtonsToShow, inputButtonCaption, documentApiButtonCaption);
        }
    }

    /**
     * Exit and back share the leftmost slot and the show methods make one of them visible; the
     * receipt button goes rightmost. With n buttons and 5-unit gaps each is (screenWidth - 5 * (n
     * + 1)) / n wide. Example: 1080 wide at scale 1, n = 3 gives (1080 - 20) / 3 = 353, with slots
     * at x 5, 363 and 721.
     */
    private void updateButtonsLeftToRight(int totalVisibleButtons, String buttonInputCaption, String buttonApiCaption) {
        int screenWidth = ScreenHelper.screenWidth;
        int realHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;

        int top = realHeight - ScreenHelper.getScaled(!ScreenHelper.isExtraPanoramic ? 130 : !ScreenHelper.isMobileScreen ? 110 : 120);
        int height = ScreenHelper.getScaled(60);
        int xSeparation = ScreenHelper.getScaled(5);
        int rKioskOffset = 0;

        // On the R-kiosk licence the receipt button grows 40 scaled units upward, with the same
        // offset subtracted from its top, so it stands out above the row.
        if (((KioskAppActivity) activity).configuration.isRKioskLicense()){
            rKioskOffset = ScreenHelper.getScaled(40);
        }

        numberOfButtonsToShow = totalVisibleButtons;

        switch (totalVisibleButtons) {
            case 2:
                // With two buttons the width is fixed at 330 scaled units with 20-unit side
                // margins instead of dividing the screen width.
                int buttonWidth2 = ScreenHelper.getScaled(330);
                int margin = ScreenHelper.getScaled(20);

                exitButton.setSize(buttonWidth2, height);
                exitButton.setPosition(margin, top);

                backButton.setSize(buttonWidth2, height);
                backButton.setPosition(margin, top);

                int x = screenWidth - margin - buttonWidth2;

                receiptButton.setPosition(x, top - rKioskOffset);
                receiptButton.setSize(buttonWidth2, height + rKioskOffset);
                break;

            case 3:
                int buttonWidth3 = (screenWidth - xSeparation * 4) / 3;

                exitButton.setPosition(xSeparation, top);
                exitButton.setSize(buttonWidth3, height);

                backButton.setPosition(xSeparation, top);
                backButton.setSize(buttonWidth3, height);

                int xDocButton3 = xSeparation + (buttonWidth3 + xSeparation);
                inputButton.setPosition(xDocButton3, top);
                inputButton.setSize(buttonWidth3, height);
                inputButton.setCaption(buttonInputCaption);

                documentApiButton.setPosition(xDocButton3, top);
                documentApiButton.setSize(buttonWidth3, height);
                documentApiButton.setCaption(buttonApiCaption);

                int xReceiptButton = xSeparation + (buttonWidth3 + xSeparation) * 2;
                receiptButton.setPosition(xReceiptButton, top - rKioskOffset);
                receiptButton.setSize(buttonWidth3, height + rKioskOffset);
                break;

            case 4:
                int buttonWidth = (screenWidth - xSeparation * 5) / 4;

                exitButton.setPosition(xSeparation, top);
                exitButton.setSize(buttonWidth, height);

                backButton.setPosition(xSeparation, top);
                backButton.setSize(buttonWidth, height);

                int xInputButton = xSeparation + (buttonWidth + xSeparation);
                inputButton.setPosition(xInputButton, top);
                inputButton.setSize(buttonWidth, height);
                inputButton.setCaption(buttonInputCaption);

                int xDocApiButton = xSeparation + (buttonWidth + xSeparation) * 2;
                documentApiButton.setPosition(xDocApiButton, top);
                documentApiButton.setSize(buttonWidth, height);
                documentApiButton.setCaption(buttonApiCaption);

                int xReceiptButtonPanoramic = xSeparation + (buttonWidth + xSeparation) * 3;
                receiptButton.setPosition(xReceiptButtonPanoramic, top - rKioskOffset);
                receiptButton.setSize(buttonWidth, height + rKioskOffset);
                break;
        }
    }

    /**
     * Mirror of the left-to-right layout: the receipt button goes leftmost and exit and back go
     * rightmost, and the taller R-kiosk size moves with them. In the 4-button case the document
     * API button is second and the input button third, the reverse of the left-to-right order.
     */
    private void updateButtonsRightToLeft(int totalVisibleButtons, String buttonInputCaption, String buttonApiCaption) {
        int screenWidth = ScreenHelper.screenWidth;
        int realHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;

        int top = realHeight - ScreenHelper.getScaled(!ScreenHelper.isExtraPanoramic ? 130 : !ScreenHelper.isMobileScreen ? 110 : 120);
        int height = ScreenHelper.getScaled(60);
        int xSeparation = ScreenHelper.getScaled(5);
        int rKioskOffset = 0;

        if (((KioskAppActivity) activity).configuration.isRKioskLicense()){
            rKioskOffset = ScreenHelper.getScaled(40);
        }

        numberOfButtonsToShow = totalVisibleButtons;

        switch (totalVisibleButtons) {
            case 2:
                int buttonWidth2 = ScreenHelper.getScaled(330);
                int margin = ScreenHelper.getScaled(20);

                receiptButton.setPosition(margin, top);
                receiptButton.setSize(buttonWidth2, height);

                int x = screenWidth - margin - buttonWidth2;

                exitButton.setSize(buttonWidth2, height + rKioskOffset);
                exitButton.setPosition(x, top - rKioskOffset);

                backButton.setSize(buttonWidth2, height + rKioskOffset);
                backButton.setPosition(x, top - rKioskOffset);
                break;

            case 3:
                int buttonWidth3 = (screenWidth - xSeparation * 4) / 3;

                receiptButton.setPosition(xSeparation, top);
                receiptButton.setSize(buttonWidth3, height);

                int xInputButton = xSeparation + (buttonWidth3 + xSeparation);

                inputButton.setPosition(xInputButton, top);
                inputButton.setSize(buttonWidth3, height);
                inputButton.setCaption(buttonInputCaption);

                documentApiButton.setPosition(xInputButton, top);
                documentApiButton.setSize(buttonWidth3, height);
                documentApiButton.setCaption(buttonApiCaption);

                int xReceiptButton = xSeparation + (buttonWidth3 + xSeparation) * 2;
                exitButton.setPosition(xReceiptButton, top - rKioskOffset);
                exitButton.setSize(buttonWidth3, height + rKioskOffset);

                backButton.setSize(buttonWidth3, height + rKioskOffset);
                backButton.setPosition(xReceiptButton, top - rKioskOffset);
                break;

            case 4:
                int buttonWidth = (screenWidth - xSeparation * 5) / 4;

                receiptButton.setPosition(xSeparation, top);
                receiptButton.setSize(buttonWidth, height);

                int xDocApiButton = xSeparation + (buttonWidth + xSeparation);

                documentApiButton.setPosition(xDocApiButton, top);
                documentApiButton.setSize(buttonWidth, height);
                documentApiButton.setCaption(buttonApiCaption);

                int xInputButtonPanoramic = xSeparation + (buttonWidth + xSeparation) * 2;

                inputButton.setPosition(xInputButtonPanoramic, top);
                inputButton.setSize(buttonWidth, height);
                inputButton.setCaption(buttonInputCaption);

                int xReceiptButtonPanoramic = xSeparation + (buttonWidth + xSeparation) * 3;

                exitButton.setPosition(xReceiptButtonPanoramic, top - rKioskOffset);
                exitButton.setSize(buttonWidth, height + rKioskOffset);

                backButton.setSize(buttonWidth, height + rKioskOffset);
                backButton.setPosition(xReceiptButtonPanoramic, top - rKioskOffset);
                break;
        }
    }

    /**
     * setImageWidth returns the height for a banner scaled to the full screen width. A result of 0
     * falls back to 220 scaled units, the space the frames placed at scaled y 218 leave above
     * them. The bytes are kept as the default banner.
     */
    public void setBannerImage(byte[] bannerImage) {
        banner.setImageBytes(bannerImage);
        int scaleBanner = ScreenHelper.screenWidth;
        int imageHeight = banner.setImageWidth(scaleBanner);

        if (imageHeight == 0) imageHeight = ScreenHelper.getScaled(220);

        banner.setSize(scaleBanner, imageHeight);
        this.defaultbannerImage = bannerImage;
    }

    public void setAvailableBusiness(IConfiguration configuration) {
        // Multi-business selection comes from the multi-front configuration. The multi-business
        // sale flag also needs a fiscal printer whose behaviour enables it, and is false without a
        // printer.
        mustSelectBusiness = configuration.usesKioskToMultiFrontRest();

        if (mustSelectBusiness) {
            FiscalPrinter fiscalPrinter = activity.getFiscalPrinter();
            isMultiBusinessSale = fiscalPrinter != null && fiscalPrinter.behavior.isMultiBusinessSale;

            businessFrame.setBusiness();
            businessFrame.setImageBanner(banner.getImage());
        }
    }

    public void setDataBusiness(BusinessRecordList businesses) {
        businessFrame.setDataBusiness(businesses);
    }
    public void setDataForMultiBusiness(List<BusinessRecord>  businessRecord) {
        kioskMultiBusinessFrame.setDataBusiness(businessRecord);
    }

    public void setServiceTypes(IConfiguration configuration) {
        // Outside the kiosk licence no service type is asked for. Otherwise KioskServiceType
        // decides from the configured value whether the customer must choose one, and the frame is
        // prepared from the same value.
        if (configuration.isKioskLicense()) {
            int kioskServiceTypes = configuration.getPosConfiguration().kioskServiceTypes;

            serviceTypeFrame.initializeServiceTypes(kioskServiceTypes);
            mustSelectServiceType = KioskServiceType.mustSelectServiceType(kioskServiceTypes);
        }
        else
            mustSelectServiceType = false;
    }

    public void setExternalWeb(IConfiguration configuration) {
        if (configuration.isKioskLicense()) {
            // An external web step is needed only on the kiosk licence and when the configured URL
            // is non-null and non-empty.
            mustSelectExternalWeb = configuration.getPosConfiguration().kioskExternalURL != null && !configuration.getPosConfiguration().kioskExternalURL.isEmpty();
        }
        else
            mustSelectExternalWeb = false;
    }

    /**
     * One item per Allergen constant, in declaration order, each selected and carrying its icon.
     * refreshLanguage builds it again so that the dialog gets fresh items.
     */
    private List<KioskAllergensFilterDialog.AllergenItem> getAlergensList(){
        List<KioskAllergensFilterDialog.AllergenItem> allergens = new ArrayList<>();
        for(Allergen allergen : Allergen.values()) {
            KioskAllergensFilterDialog.AllergenItem item = new KioskAllergensFilterDialog.AllergenItem();
            item.allergen = allergen;
            item.isSelected = true;
            item.image = getAllergenBitmap(allergen);
            allergens.add(item);
        }
        return allergens;
    }

    /**
     * Re-applies captions after a language switch. The back button reads Exit with one family,
     * because backing out of that family's products can leave the sale through goBackToStartFrame.
     * It sets languageHasChanged so that showFamiliesOrProducts reloads the families, and ends
     * with updateButtons, since a new caption can change which optional buttons show.
     */
    public void refreshLanguage() {
        this.exitButton.setCaption(MsgCloud.getMessage("Exit"));

        // The R-kiosk and self-checkout licences keep their receipt button caption, so only the
        // other licences get the See order or Check and send text.
        if (!((KioskAppActivity) activity).configuration.isRKioskLicense() && !((KioskAppActivity) activity).configuration.isSelfCheckoutLicense())
            this.receiptButton.setCaption(getSeeSaleOrderMessage());

        if (familySize == 1)
            this.backButton.setCaption(MsgCloud.getMessage("Exit"));
        else
            this.backButton.setCaption(MsgCloud.getMessage("KeepShopping"));


        this.kioskAllergensFilterDialog.setDataSource(this.getAlergensList());
        kioskAllergensFilterDialog.refreshLanguage();

        boolean existDocumentAPI = activity.documentApiController != null;

        // Unlike updateButtons, this tolerates an empty API name list and then leaves the caption
        // empty.
        List<String> apiList = existDocumentAPI ? activity.documentApiController.getDocumentAPINames() : new ArrayList<>();
        String documentApiButtonCaption = (existDocumentAPI && !apiList.isEmpty()) ? apiList.get(0) : "";

        if (existDocumentAPI && !activity.documentApiController.headerOptionAPIHasButtonDescription()){
            documentApiButtonCaption = activity.kioskLiteralsEditor.getDocumentAPICaption(documentApiButtonCaption);
        }

        inputButton.setCaption(activity.kioskLiteralsEditor.getKeyboardInputCaption());
        documentApiButton.setCaption(documentApiButtonCaption);

        printDialog.refreshLanguage();

        modifiersFrame.changeMinMaxAlignment(LanguageUtils.isRightToLeftLanguage());

        billFinishedDialog.refreshLanguage(MsgCloud.getMessage("ThankYou"), MsgCloud.getMessage("WeWillTakeTheBill"));
        transactionFinishedDialog.refreshLanguage(MsgCloud.getMessage("ThankYou"), MsgCloud.getMessage("TransactionSuccessfully"));

        serviceTypeFrame.refreshLanguage();
        paymentMeanSelectorFrame.refreshLanguage();
        paymentMeanSelectorFrame.setTQuioskConfiguredPaymentMeans(activity.getTQuioskConfigurablePaymentMeanList());
        tipFrame.refreshLanguage();
        creditCardFrame.refreshLanguage();
        productPopup.refreshLanguage();
        cashdroFrame.refreshLanguage();
        swipeLoyaltyCardToFinishSaleLabel.refreshLanguage();

        this.languageHasChanged = true;
        startFrame.changeAlignment();

        updateButtons();
    }

    public KioskStartFrame getStartFrame() {
        return startFrame;
    }

    public boolean isVisibleReceipt() {
        return saleReceipt.isVisible();
    }

    public KioskModifiersFrame getModifiersFrame() {
        return modifiersFrame;
    }

    public KioskCashdroFrame getCashdroFrame(){
        return cashdroFrame;
    }

    public KioskCreditCardFrame getCreditCardFrame() {
        return creditCardFrame;
    }

    public KioskPaymentMeanSelectFrame getPaymentMeanSelectorFrame() {
        return paymentMeanSelectorFrame;
    }

    public KioskSizesFrame getSizesFrame() {
        return sizesFrame;
    }

    /**
     * Number of families from the last setFamilies call. refreshLanguage uses it to choose the
     * back button caption.
     */
    public int familySize;

    /**
     * With exactly one family, the family grid is skipped: the family is kept as theFamily, its
     * products load at once, and the family list boxes stay as they were. Otherwise names longer
     * than 33 characters are cut to 30 plus '..' (32 characters), which changes the Family objects
     * themselves, and both family lists get the same list. An empty list takes this second path
     * and shows no items.
     */
    public void setFamilies(List<Family> families) {
        familySize = families.size();

        if (families.size() == 1) {
            this.isOnlyOneFamily = true;
            theFamily = families.get(0);
            loadProducts(theFamily);
        }
        else {
            for (Family family : families) {
                if (family.name.length() > 33)
                    family.name = family.name.substring(0, 30) + "..";
            }

            familyListBox.setDataSource(families);
            familiesHorizontalListBox.setDataSource(families);
        }
    }

    public PaymentMean getSelectedPaymentMean(){
        return selectedPaymentMean;
    }

    /**
     * The same document reference goes to the receipt, the cart and the receipt button. Passing
     * null detaches all three, as launchStartFrame does before clearing the sale.
     */
    public void setDocument(Document document) {
        this.document = document;
        saleReceipt.setDatasource(this.document);
        shoppingCart.setDatasource(this.document);
        receiptButton.setDataSource(this.document);
    }

    public void refreshReceipt() {
        saleReceipt.refreshLines();
    }

    public void refreshReceiptButton(Document document) {
        // R-kiosk or self-checkout set to accept only loyalty cards hide the pay button whatever
        // the lines are, because the sale then ends with a card swipe (see showReceipt). Otherwise
        // the button shows only while the document has lines.
        if ((((KioskAppActivity) activity).configuration.isRKioskLicense() || ((KioskAppActivity) activity).configuration.isSelfCheckoutLicense()) && ((KioskAppActivity) activity).configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty)
            receiptButton.setVisible(false);
        else
            receiptButton.setVisible(!document.getLines().isEmpty());

        this.invalidate();
    }

    /**
     * After the line leaves the receipt, an emptied document moves the customer away from the
     * current screen, except on R-kiosk, during upselling, or while editing modifiers or sizes.
     * One-family sales return to the start frame only from the receipt when the controller marks a
     * single family-and-product sale; other one-family cases go to products and multi-family sales
     * to families. A null document counts as non-empty.
     */
    public void deleteLine(DocumentLine line){
        saleReceipt.deleteLine(line);
        final boolean hasEmptyDocument = document != null && document.getLines().isEmpty();

        receiptButton.setVisible(!hasEmptyDocument);

        if (hasEmptyDocument && !activity.getConfiguration().isRKioskLicense() && !activity.isUpSellingMenu && origeFrame != FrameType.modifiersFrame && origeFrame != FrameType.sizesFrame) {
            if (isOnlyOneFamily) {
                if (origeFrame == FrameType.receiptFrame && activity.controller.isOneFamilyAndProduct) {
                    activity.globalAuditManager.audit("KIOSK - EMPTY DOCUMENT LINES","All document lines have been removed", activity.controller.getCurrentDocument());
                    showStartFrame();
                }
                else {
                    showProducts();
                }
            }
            else
                showFamilies();
        }

        this.invalidate();
    }

    /**
     * True when any blocking overlay is up. The allergen dialog and the product popup are not
     * counted.
     */
    public boolean isShowingDialog(){
        return(
            (printDialog != null && printDialog.isVisible()) ||
            (dccDialog != null && dccDialog.isVisible()) ||
            (finalThanksFrame != null && finalThanksFrame.isVisible()) ||
            (billFinishedDialog != null && billFinishedDialog.isVisible()) ||
            (transactionFinishedDialog != null && transactionFinishedDialog.isVisible()) ||
            (queryDialog != null && queryDialog.isVisible())
        );
    }

    /**
     * Baseline for each screen switch: hides frames, lists, buttons and dialogs. The shopping
     * cart, receipt button, loyalty card view, circle and cross-selling layers are left to the
     * callers. The dim background stays up while the activity shows cross-selling, the modifiers
     * scroll state is reset, and a cover video is stopped when that mode is configured.
     */
    private void hideAllControls() {
        banner.setVisible(false);
        fakePopupBackground.setVisible(activity.isShowingCrossSelling);
        startFrame.setVisible(false);
        businessFrame.setVisible(false);
        kioskMultiBusinessFrame.setVisible(false);
        serviceTypeFrame.setVisible(false);
        modifiersFrame.setVisible(false);
        modifiersFrame.resetScrollGroupsControl();
        sizesFrame.setVisible(false);

        familyPager.setVisible(false);
        familyListBox.setVisible(false);
        familiesHorizontalListBox.setVisible(false);
        productListBox.setVisible(false);
        productPager.setVisible(false);

        backButton.setVisible(false);
        exitButton.setVisible(false);
        inputButton.setVisible(false);
        documentApiButton.setVisible(false);

        saleReceipt.setVisible(false);
        fiscalData.setVisible(false);
        selectorTitle.setVisible(false);

        paymentMeanSelectorFrame.setVisible(false);
        tipFrame.setVisible(false);
        cashdroFrame.setVisible(false);
        creditCardFrame.setVisible(false);

        printDialog.hideDialog();
        dccDialog.hideDialog();
        billFinishedDialog.hideDialog();
        transactionFinishedDialog.hideDialog();
        queryDialog.hideDialog();
        kioskAllergensFilterDialog.hideDialog();

        slidePopup.hide();
        swipeLoyaltyCardToFinishSaleLabel.setVisible(false);
        kioskFinalFrame.setVisible(false);
        finalThanksFrame.setVisible(false);
        productPopup.setVisible(false);

        if (activity.isVideoCoverModeConfigured())
            activity.stopVideo();
    }

    public void showStartFrame() {
        // On hardware that needs it, the start frame is built through the view's message queue;
        // otherwise runOnUiThread runs it, at once when already on the UI thread.
        if (HWDetector.kioskNeedsPostToShowStartFrame()) {
            post(this::launchStartFrame);
        }
        else
            activity.runOnUiThread(this::launchStartFrame);
    }

    /**
     * Resets the per-customer state on every call: allergen filter, checked items, product list,
     * family selection and cross-selling. The full reset (document cleared, loyalty card dropped,
     * timers reset, start frame shown) runs only when the start frame is hidden, when it is in
     * out-of-service mode, or on R-kiosk or self-checkout when their own start screen is
     * invisible, since && binds before ||. A repeated call while the start frame is up skips it.
     */
    private void launchStartFrame() {
        // Web ordering needs a network connection and module 23 active on the POS, and is re-read
        // for every customer.
        showWebApi = activity.isThereAnyNetworkConnected() && ((KioskAppActivity) activity).configuration.getPos().isModuleActive(23);

        allergensToAvoid.clear();
        activity.uncheckAll();
        productListBox.clear();
        currentFamily = null;
        currentSubFamily = null;
        activity.currentCrossSellings = null;
        activity.endCrossSellingMode();

        if (isACashInTransaction || isACashOutTransaction)
            hideAllControls(); // refresh controls after a cash in/out transaction

        isACashInTransaction = false;
        isACashOutTransaction = false;
        // The surface is shown unless cover video mode is configured, in which case the video
        // stays in front, except when checking the bill status is enabled.
        if (!activity.isVideoCoverModeConfigured() || activity.isEnabledCheckBillStatus)
            setVisibility(VISIBLE);

        if (!startFrame.isVisible() || (startFrame.isVisible() && startFrame.isOutOfServiceMode()) || (activity.getConfiguration().isRKioskLicense() || activity.getConfiguration().isSelfCheckoutLicense()) && activity.rKioskStartFrame.getVisibility() == View.INVISIBLE) {
            activity.setCurrentLoyaltyCard(null);
            hideLoyaltyCardView();
            activity.enableInactivityTimer(true);
            activity.setHasPerformedFiscalPrinterSubtotal(false);
            activity.setShowStartFrame(false);
            if (((KioskAppActivity) activity).configuration.isRKioskLicense()) {
                activity.offersAndPromotionsAlreadyApplied = false;
            }

            try {
                // The document is detached from the views and cleared in the controller here, so
                // the next customer starts with an empty sale. An exception inside this block is
                // only written to the audit log before the method goes on.
                lockPaint();
                setDocument(null);
                activity.controller.clearDocument();
                hideAllControls();

                shoppingCart.setVisible(false);
                receiptButton.setVisible(false);

                // Only the plain kiosk shows this start frame; R-kiosk and self-checkout get their
                // own start screens from the activity below.
                if (!activity.getConfiguration().isRKioskLicense() && !activity.getConfiguration().isSelfCheckoutLicense())
                    startFrame.setVisible(true);

                enablePaymentMeanSelectorControls();
                unlockPaint();
            }
            catch (Exception ex) {
                activity.globalAuditManager.audit("KIOSK - EXCEPTION", "ShowStartFrame. " + ex.getMessage());
            }

            // Out-of-service mode wins over every licence-specific start screen, and
            // isStartFrameActive stays false.
            if (activity.isOutOfServiceMode()) {
                isStartFrameActive = false;
                activity.enterToOutOfServiceMode(activity.getOutOfServiceReason());
            }
            else if (activity.getConfiguration().isRKioskLicense()) {
                // The R-kiosk start screen is shown unless RFID tags are present and the final
                // frame is still visible.
                if (!activity.controller.getHasRFIDTags() || !kioskFinalFrame.isVisible())
                    activity.showRQuioskStartFrame();
            }
            else if (activity.getConfiguration().isSelfCheckoutLicense()) {
                activity.showSelfCheckoutStartFrame();
            }
            else {
                // Only this plain kiosk path marks the start frame active and starts the cashdro
                // importer timer; enterToSale stops the timer again.
                this.isStartFrameActive = true;

                this.activity.startCashdroImporterTimer();
                startFrame.setReady();

                if (activity.isVideoCoverModeConfigured()) {
                    // When posting is needed, the video starts at the end of launchStartFrame,
                    // after the visibility toggle, instead of here.
                    if (!HWDetector.kioskNeedsPostToShowStartFrame())
                        activity.playVideo();
                }
                else {
                    activity.portraitVideoFrame.setVisibility(View.INVISIBLE);
                }
            }

            invalidate();
            activity.hideExitKeyboard();
            activity.layout.requestFocus();
        }

        // The allergen filter is cleared for every call, even when the full reset was skipped.
        kioskAllergensFilterDialog.clearFilter();

        activity.checkForUnavailableProductsChanges();

        if (activity.getHidReader() != null) {
            activity.activateHidRfidReader();
        }

        // On this hardware the view is hidden, shown and invalidated again so that the new start
        // frame is drawn. The cover video then starts here.
        if (HWDetector.kioskNeedsPostToShowStartFrame()) {
            setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
            invalidate();

            if (activity.isVideoCoverModeConfigured())
                activity.playVideo();
        }
    }

    /**
     * Same per-customer reset as launchStartFrame but unconditional and synchronous. It shows the
     * start frame in out-of-service mode with the given reason and stops the cover video instead
     * of playing it.
     */
    public void showStartFrameOutOfServiceMode(int outOfServiceReason) {
        setVisibility(VISIBLE);

        isACashInTransaction = false;
        isACashOutTransaction = false;

        isStartFrameActive = false;

        activity.setCurrentLoyaltyCard(null);
        hideLoyaltyCardView();

        if (activity.isVideoCoverModeConfigured())
            activity.stopVideo();

        activity.enableInactivityTimer(true);
        activity.setHasPerformedFiscalPrinterSubtotal(false);
        activity.setShowStartFrame(false);

        if (((KioskAppActivity) activity).configuration.isRKioskLicense())
            activity.offersAndPromotionsAlreadyApplied = false;

        lockPaint();
        setDocument(null);
        activity.controller.clearDocument();

        hideAllControls();

        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        startFrame.setVisible(true);
        startFrame.setOutOfServiceMode(outOfServiceReason);

        unlockPaint();
        invalidate();
        activity.layout.requestFocus();

        if (HWDetector.kioskNeedsPostToShowStartFrame()) {
            setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
            invalidate();
        }
    }

    public boolean isStartFrameActive(){
        return isStartFrameActive;
    }

    public void showLoyaltyCardView(LoyaltyCard loyaltyCard) {
        // Under the self-checkout licence the loyalty card is not shown on this surface.
        if (!activity.getConfiguration().isSelfCheckoutLicense()) {
            loyaltyCardView.setDataContext(loyaltyCard);
            loyaltyCardView.setVisible(true);
            invalidate();
        }
    }

    public void hideLoyaltyCardView() {
        loyaltyCardView.setDataContext(null);
        loyaltyCardView.setVisible(false);
        invalidate();
    }

    /**
     * Adds a trailing slash when missing and then a language query from the current MsgCloud
     * language: a base of shop becomes shop/?lang= followed by the ISO code. The activity then
     * shows the page.
     */
    public void showExternalURL(String url) {
        lockPaint();
        hideAllControls();

        receiptButton.setVisible(false);

        String newURL = url.endsWith("/") ? url : url + "/";
        newURL +=  "?lang=" + LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());
        activity.showExternalWeb(newURL);

        unlockPaint();
        invalidate();
    }

    /**
     * Clears isOnlyOneFamily so that back navigation takes the multi-family paths until
     * setFamilies sets it again. The default banner is restored and handed to both business frames
     * before the frame is shown.
     */
    public void showMultiBusinessFrame() {
        isOnlyOneFamily = false;
        lockPaint();
        hideAllControls();

        receiptButton.setVisible(false);

        banner.setImageBytes(defaultbannerImage);
        kioskMultiBusinessFrame.setImageBanner(banner.getImage());
        businessFrame.setImageBanner(banner.getImage());
        kioskMultiBusinessFrame.setVisible(true);

        exitButton.setVisible(true);
        exitButton.setEnabled(true);

        unlockPaint();
        invalidate();
    }

    /**
     * Also clears isOnlyOneFamily, for the same reason as showMultiBusinessFrame.
     */
    public void showBusinessFrame() {
        isOnlyOneFamily = false;
        lockPaint();
        hideAllControls();

        receiptButton.setVisible(false);

        businessFrame.setBusiness();
        businessFrame.setVisible(true);

        exitButton.setVisible(true);
        exitButton.setEnabled(true);

        unlockPaint();
        invalidate();

        banner.setImageBytes(defaultbannerImage);
    }

    /**
     * The service type screen keeps the banner and title visible above the frame, and checks
     * whether the table number input must show.
     */
    public void showServiceTypeFrame() {
        lockPaint();
        hideAllControls();

        selectorTitle.setVisible(true);
        selectorTitle.initializeServiceType();

        receiptButton.setVisible(false);
        banner.setVisible(true);

        serviceTypeFrame.refreshServiceTypes();
        serviceTypeFrame.checkIfMustShowTableNumberInput();
        serviceTypeFrame.setVisible(true);

        exitButton.setVisible(true);
        exitButton.setEnabled(true);

        unlockPaint();
        invalidate();

        banner.setImageBytes(defaultbannerImage);
    }

    /**
     * hideAllControls runs before the web check, so the web path leaves nothing of the surface
     * visible. Otherwise the family grid and its pager, the exit button, cart and optional buttons
     * are shown, familiesFrame is recorded and the current price list's banner is chosen. The
     * finally block unlocks painting even if a step throws.
     */
    public void showFamilies() {
        hideAllControls();
        if (showWebApi) {
            this.activity.showWeb();
        }
        else {
            try {
                lockPaint();
                receiptButton.setCaption(this.getSeeSaleOrderMessage());

                // With a null document the receipt button keeps its visibility and is only
                // re-enabled.
                if (document != null)
                    receiptButton.setVisible(!document.getLines().isEmpty());

                receiptButton.setEnabled(true);
                selectorTitle.setVisible(true);
                selectorTitle.initializeMenu();
                shoppingCart.setVisible(true);
                banner.setVisible(true);
                familyPager.setVisible(true);
                familyListBox.setVisible(true);
                familiesHorizontalListBox.setVisible(false);
                exitButton.setVisible(true);
                exitButton.setEnabled(true);
                inputButton.setVisible(isInputButtonVisible);
                documentApiButton.setVisible(isDocumentApiButtonVisible);
                origeFrame = FrameType.familiesFrame;
                // The horizontal family strip is hidden here, so the title moves up to scaled y
                // 218 right under the banner; showProducts moves it down to 350 to make room for
                // the strip.
                selectorTitle.setTop(ScreenHelper.getScaled(218));
                setImageFromPriceList(activity.controller.getCurrentPriceListId(), activity.controller.getCurrentPriceListBannerURL());
            }
            finally {
                unlockPaint();
                invalidate();
            }
        }
    }

    /**
     * Reuses the product screen for a cross-selling list, then hides both family lists and shows
     * the dim background so the products look like a popup. A null title is shown as empty, and
     * the back caption becomes KeepShopping.
     */
    public void showCrossSellingProducts(String title, List<FamilyProduct> productList) {
        selectorTitle.initializeFamilyForCrossSelling(title == null ? "" : title);
        backButton.setCaption(MsgCloud.getMessage("KeepShopping"));
        showProducts(productList);
        familyListBox.setVisible(false);
        familiesHorizontalListBox.setVisible(false);

        fakePopupBackground.setVisible(true);
        crossSellingAnimationFrame.setVisible(false);
        disabledBackground.setVisible(false);
        selectorTitle.setTop(ScreenHelper.getScaled(218));
    }

    /**
     * Removes in place each product whose allergen list shares an id with a selected allergen to
     * avoid; the list must be modifiable. Nothing happens when the avoid list is empty or the
     * products are null. Example: avoiding milk and egg, a product with both is listed twice for
     * removal, and removeAll still drops its single entry.
     */
    public void disableProductsByAllergens(List<FamilyProduct> products){
        List<FamilyProduct> productsToRemove = new ArrayList<>();

        if (allergensToAvoid != null && !allergensToAvoid.isEmpty() && products!= null) {
            for (FamilyProduct product : products) {
                for (ProductAllergen productAllergen : allergensToAvoid) {
                    if (product.getAllergens() != null && productAllergen.isSelected) {
                        for (Allergen allergen : product.getAllergens()) {
                            if (allergen.id == productAllergen.allergen.id) {
                                productsToRemove.add(product);
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (!productsToRemove.isEmpty())
            products.removeAll(productsToRemove);
    }

    /**
     * Same filter for modifiers, reading the allergens of each modifier's product. Modifiers whose
     * product has no allergen set are kept.
     */
    public void disableModifiersByAllergens(List<ModifierProduct> modifiers){
        List<ModifierProduct> productsToRemove = new ArrayList<>();

        for (ModifierProduct modifier : modifiers) {
            if (modifier.getProduct().productAllergensSet != null) {
                for (Allergen allergen : modifier.getProduct().productAllergensSet)
                    for (ProductAllergen productAllergen : allergensToAvoid) {
                        if (productAllergen.isSelected && allergen.id == productAllergen.allergen.id)
                            productsToRemove.add(modifier);

                    }
            }
        }

        if (!productsToRemove.isEmpty())
            modifiers.removeAll(productsToRemove);
    }

    /**
     * A non-null list becomes the grid's data. If the sale has one family and the list holds one
     * product, the grid moves to scaled (280, 500) and that product is added after drawing. With a
     * null list the grid data stays, and a product the controller already fixed (onlyProductId and
     * onlyProductSizeId both above 0) is added instead. If that add throws, reason 110 is added to
     * the out-of-service reasons.
     */
    public void showProducts(List<FamilyProduct> productList) {
        if (showWebApi) {
            activity.showWeb();
        }
        else {
            lockPaint();
            int onlyProductId = -1;

            if (productList != null) {
                if (isOnlyOneFamily && productList.size() == 1) {
                    productListBox.setPosition(ScreenHelper.getScaled(280), ScreenHelper.getScaled(500));
                    onlyProductId = productList.get(0).productId;
                }
                else {
                    productListBox.setPosition(ScreenHelper.getScaled(20), ScreenHelper.getScaled(350) + ScreenHelper.getScaled(135));
                }

                productListBox.setDataSource(productList);
            }
            else if (activity.controller.onlyProductId > 0 && activity.controller.onlyProductSizeId > 0) {
                onlyProductId = activity.controller.onlyProductId;
            }

            hideAllControls();
            selectorTitle.setVisible(true);
            selectorTitle.useFamiliesFont();
            banner.setVisible(true);
            shoppingCart.setVisible(true);

            receiptButton.setCaption(this.getSeeSaleOrderMessage());

            if (document != null)
                receiptButton.setVisible(!document.getLines().isEmpty());

            receiptButton.setEnabled(true);
            familiesHorizontalListBox.setVisible(true);
            productListBox.setVisible(true);
            productPager.setVisible(true);
            backButton.setVisible(true);
            inputButton.setVisible(isInputButtonVisible);
            documentApiButton.setVisible(isDocumentApiButtonVisible);

            origeFrame = FrameType.productsFrame;
            // The title sits at scaled y 350 so the horizontal family strip fits between it and
            // the banner.
            selectorTitle.setTop(ScreenHelper.getScaled(350));

            // The family banner replaces the price-list banner only when a family was chosen; the
            // one-family path that skips onListBoxItemClick keeps the previous banner.
            if (currentFamily != null) {
                setImageFromFamily(currentFamily.familyId, currentFamily.bannerURL);
            }

            unlockPaint();
            invalidate();

            if (onlyProductId > 0) {
                try {
                    activity.controller.addOnlyProductAndContinue(onlyProductId);
                }
                catch (Exception ex) {
                    activity.addOutOfServiceReason(110);
                }
            }
        }
    }

    /**
     * Cart and receipt button are hidden while modifiers are edited, and modifiersFrame is
     * recorded as origin so closeModifiersFrame brings the product screen back.
     */
    public void showModifiers(boolean isElectronicMenu) {
        lockPaint();
        hideAllControls();
        banner.setVisible(true);
        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        modifiersFrame.setElectronicMenu(isElectronicMenu);
        modifiersFrame.setVisible(true);

        origeFrame  = FrameType.modifiersFrame;

        unlockPaint();
        invalidate();
    }

    /**
     * Sizes keep the back button and record sizesFrame as origin, which the back handler uses to
     * reload the current family or subfamily.
     */
    public void showSizes(Product product, List<ProductSize> sizes) {
        lockPaint();
        hideAllControls();
        banner.setVisible(true);

        sizesFrame.setProduct(product);
        sizesFrame.setSizes(sizes);
        sizesFrame.setVisible(true);

        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);
        backButton.setVisible(true);

        origeFrame  = FrameType.sizesFrame;

        unlockPaint();
        invalidate();
    }

    /**
     * Leaves only the banner visible while the self-checkout payment runs elsewhere.
     */
    public void showSelfCheckoutPaying() {
        lockPaint();
        hideAllControls();
        banner.setVisible(true);

        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        unlockPaint();
        invalidate();
    }

    /**
     * The activity groups the document lines before the receipt shows, and the receipt button
     * caption becomes the pay or send text. On the R-kiosk licence the back button is hidden
     * afterwards, and a loyalty-only setup swaps the pay button for the swipe label.
     */
    public void showReceipt() {
        lockPaint();
        hideAllControls();
        activity.groupDocumentLines();
        receiptButton.setCaption(getToPayMessage());

        if (document != null)
            receiptButton.setVisible(!document.getLines().isEmpty());

        receiptButton.setEnabled(true);
        banner.setVisible(true);
        saleReceipt.setVisible(true);
        backButton.setVisible(true);
        shoppingCart.setVisible(true);

        boolean isRKiosk = activity.getConfiguration().isRKioskLicense();
        boolean isSelfCheckout = activity.getConfiguration().isSelfCheckoutLicense();

        if (document!=null) {
            String serviceTypeName;

            // In the shop's language the document alias is used as the title. In other languages
            // the translated service-type name is looked up, and for service type 5 the alias tail
            // from its last double space is appended. Example: alias 'A  12' gives tail '  12', so
            // the title is the name, two spaces and '  12'.
            if (MsgCloud.getLanguageId() == activity.configuration.getShop().languageId)
                serviceTypeName = document.getHeader().getAlias();
            else {
                serviceTypeName = serviceTypeLoader.getServiceType(document.getHeader().serviceTypeId,MsgCloud.getLanguageId()).getName();

                if (document.getHeader().serviceTypeId == 5){
                    String alias = document.getHeader().getAlias();

                    if (alias.contains("  ")){
                        alias = alias.substring(alias.lastIndexOf("  "));
                        serviceTypeName = serviceTypeName + "  " + alias;
                    }
                }
            }

            selectorTitle.initializeReceipt(serviceTypeName, isRKiosk || isSelfCheckout, isSelfCheckout);
        }

        selectorTitle.setVisible(true);

        // Data boxes are shown only with country code PRT.
        fiscalData.showDataBoxes(this.activity.getConfiguration().getCountryIsoCode().equals("PRT"));
        selectorTitle.setTop(ScreenHelper.getScaled(218));
        origeFrame  = FrameType.receiptFrame;

        unlockPaint();
        invalidate();

        if (isRKiosk) {
            backButton.setVisible(false);

            if (activity.configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty) {
                receiptButton.setVisible(false);
                swipeLoyaltyCardToFinishSaleLabel.setVisible(true);
            }
        }
    }

    /**
     * Reads the order-ready notice flag from the configuration.
     */
    public void showPaymentMeanSelector() { showPaymentMeanSelector(activity.configuration.getPosConfiguration().kioskNoticeOrderReady); }

    /**
     * With the notice flag set, the activity launches its notice screen instead. Otherwise, for a
     * current sale, a negative net amount on a document carrying data 8000000 gets its header
     * discount capped to the total before the amount is read again. A fixed payment mean amount is
     * subtracted when a document API controller exists: net 20.00 with 5.00 fixed offers 15.00. A
     * zero-amount document is totalized at once; any other amount goes to choosePaymentMeanFrame.
     */
    public void showPaymentMeanSelector(boolean mustShowNoticeFrame) {
        if (mustShowNoticeFrame)
            activity.launchNoticeActivity();
        else {
            selectedPaymentMean = null;
            if (activity.controller.getCurrentDocument() != null) {
                isACashInTransaction = false;
                isACashOutTransaction = false;

                BigDecimal amount = activity.controller.getCurrentDocument().getHeader().getNetAmount();

                if (amount.compareTo(BigDecimal.ZERO) < 0 && document.getDocumentData(8000000) != null) {
                    activity.controller.getSaleEditor().limitHeaderDiscountAmountToTotal();
                    amount = activity.controller.getCurrentDocument().getHeader().getNetAmount();
                }

                if ((activity.documentApiController != null && activity.controller.getCurrentDocument().getHeader().fixedPaymentMeanId > 0 && activity.controller.getCurrentDocument().getHeader().fixedPaymentMeanAmount != null)) {
                    amount = amount.subtract(activity.controller.getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                }

                if (activity.controller.getCurrentDocument().isZeroAmount()) {
                    if (activity.controller.totalizeWithAmountZero()) {
                        activity.globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", activity.controller.getCurrentDocument());
                        activity.notifyHospitalityPromotions();
                        activity.startSalePrintProcess();
                    }
                } else
                    choosePaymentMeanFrame(amount, false);
            }
        }
    }

    /**
     * Cash-in uses the cash transaction editor's net amount. The flag set here also removes the
     * loyalty card option in choosePaymentMeanFrame.
     */
    public void showPaymentMeanSelectorForCashIn(){
        if (activity.cashTransactionController.getCurrentDocument() != null) {
            isACashInTransaction = true;
            BigDecimal amount = activity.cashTransactionController.editor.getNetAmount();
            choosePaymentMeanFrame(amount, false);
        }
    }


    /**
     * Cash-out passes true, which removes the cash and loyalty options and replaces the custom
     * means with the controller's subtract-amount means.
     */
    public void showPaymentMeanSelectorForCashOut(){
        if (activity.cashTransactionController.getCurrentDocument() != null) {
            isACashOutTransaction = true;
            BigDecimal amount = activity.cashTransactionController.editor.getNetAmount();
            choosePaymentMeanFrame(amount, true);
        }
    }

    /**
     * Counts the options: each usable gateway payment mean, one for cash, one for the loyalty
     * card, and each custom mean. More than one opens the selector. Otherwise cash, card and
     * loyalty card are tried in that order; without them, an active loyalty module asks for a card
     * swipe, a single custom mean continues with it, and anything else reports a missing payment
     * mean. Example: cash plus 2 gateway means gives 3 options and the selector.
     */
    private void choosePaymentMeanFrame(BigDecimal amount, boolean isCashOutTransaction) {
        LoyaltyCard loyaltyCard = activity.getCurrentLoyaltyCard();

        // The loyalty card is never offered for cash-in or cash-out. Under the self-checkout
        // licence its balance is checked by the self-checkout controller, otherwise by the sale
        // controller.
        boolean loyaltyCardAvailable = !isCashOutTransaction &&
                (
                        ((KioskAppActivity) activity).configuration.isSelfCheckoutLicense() ?
                                !isACashInTransaction && activity.selfCheckoutController.hasCurrentLoyaltyCardEnoughBalance() :
                                !isACashInTransaction && activity.controller.hasCurrentLoyaltyCardEnoughBalance()
                );

        boolean cashdroAvailable = activity.getConfiguration().getPosConfiguration().kioskAllowCash && !isCashOutTransaction;
        // A self-checkout customer who already accepted card payment loses the cash option.
        if (((KioskAppActivity) activity).configuration.isSelfCheckoutLicense()) {
            if (cashdroAvailable && activity.selfCheckoutController.isAcceptedToPayWithCreditCard)
                cashdroAvailable = false;
        }
        boolean creditCardAvailable = activity.getConfiguration().getPosConfiguration().kioskAllowCreditCard && activity.getPaymentGatewayUtils().getUsablePaymentMeanCount()>0;
        List<Integer> customPaymentMeanList = activity.getTQuioskConfigurablePaymentMeanIdList();
        if(isCashOutTransaction)
            customPaymentMeanList = activity.controller.getPaymentMeanIdsListForSubtractAmount();

        int customPaymentMeansCount = customPaymentMeanList.size();
        int optionsCount = creditCardAvailable ? activity.getPaymentGatewayUtils().getUsablePaymentMeanCount() : 0;
        if (cashdroAvailable)
            optionsCount++;

        if (loyaltyCardAvailable)
            optionsCount++;

        if (customPaymentMeansCount > 0)
            optionsCount+= customPaymentMeansCount;

        if (optionsCount > 1)
            showPaymentMeanFrame(amount, loyaltyCardAvailable, cashdroAvailable, creditCardAvailable, customPaymentMeanList);
        else {
            //if only 1 option
            if (cashdroAvailable) {
                // With a fiscal printer present, payment does not start here. The flow is handed
                // to checkFiscalPrinterConnection with the cashdro frame action stored in currentAction.
                if (activity.getFiscalPrinter() != null) {
                    // The action stored here tells the activity what to resume once the printer
                    // connection check finishes.
                    activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_CASHDRO_FRAME;
                    activity.checkFiscalPrinterConnection();
                }
                else{
                    activity.globalAuditManager.audit("KIOSK - CASHDRO PAYMENT", String.valueOf(amount), activity.controller.getCurrentDocument());
                    if (!showCashdroFrame())
                        activity.onPaymentMeanNotConfigured();
                }
            }
            else if (creditCardAvailable) {
                // The first gateway payment mean is used. A plugin implementation opens the card
                // frame, an external module starts a gateway transaction directly, and anything
                // else reports that electronic payment is not configured.
                selectedPaymentMean = activity.getPaymentGatewayUtils().getFirstPaymentMeanWithGateway();
                if (activity.getFiscalPrinter() != null) {
                    activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_CREDIT_CARD_FRAME;
                    activity.checkFiscalPrinterConnection();
                }
                else {
                    activity.globalAuditManager.audit("KIOSK - CREDIT CARD PAYMENT", String.valueOf(amount), activity.controller.getCurrentDocument());

                    if (activity.isCreditCardPaymentPluginImplementation(selectedPaymentMean))
                        showCreditCardFrame(selectedPaymentMean);
                    else if (activity.isCreditCardPaymentExternalModule(selectedPaymentMean))
                        activity.startPaymentGatewayTransaction(selectedPaymentMean);
                    else {
                        activity.showErrorMessage(MsgCloud.getMessage("ElectronicPaymentNotConfigured"));
                        activity.onPaymentMeanNotConfigured();
                    }
                }
            }
            else if (loyaltyCardAvailable) {
                if (activity.getFiscalPrinter() != null) {
                    activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_LOYALTY_CARD_FRAME;
                    activity.checkFiscalPrinterConnection();
                }
                else {
                    activity.globalAuditManager.audit("KIOSK - LOYALTY CARD PAYMENT", String.valueOf(amount), activity.controller.getCurrentDocument());
                    activity.startPaymentWithLoyaltyCard();
                }
            }
            else if (activity.isLoyaltyModuleActive()) {
                // No payment starts in this case, so the receipt button is enabled again for
                // another attempt. A known card without enough balance for the amount gets a
                // warning; otherwise the customer is asked to swipe a card.
                receiptButton.setEnabled(true);

                if (loyaltyCard != null && loyaltyCard.getBalance().compareTo(amount) < 0) {
                    activity.globalAuditManager.audit("KIOSK - LOYALTY CARD NOT AVAILABLE ", "Not enough balance in loyalty card", activity.controller.getCurrentDocument());
                    activity.showMessage(-1, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotEnoughMoney"));
                }
                else {
                    activity.globalAuditManager.audit("KIOSK - ASK FOR LOYALTY CARD", "Swipe of loyalty card requested", activity.controller.getCurrentDocument());
                    activity.showMessage(-1, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SwipeALoyaltyCardToFinalize"));
                }
            }
            //CUSTOM PAYMENT MEAN

            else if (customPaymentMeansCount == 1) {
                // The single custom mean is taken as the first element of the activity's
                // configured list.
                PaymentMean customPaymentMeanAvailable = (PaymentMean) activity.getTQuioskConfigurablePaymentMeanList().get(0);
                activity.continueWithCustomPaymentMean(customPaymentMeanAvailable, amount);
            }
            else {
                activity.globalAuditManager.audit("KIOSK - NOT EXPECTED", "No payment mean available", activity.controller.getCurrentDocument());
                activity.showErrorMessage(MsgCloud.getMessage("PaymentMeanNotConfigured"));
                activity.onPaymentMeanNotConfigured();
            }
        }
    }

    /**
     * The selector is configured before the screen is cleared, and shown with the amount and the
     * selector title. Cash-in and cash-out change the back caption to Cancel, since back then
     * abandons the transaction. The origin is recorded after unlockPaint.
     */
    private void showPaymentMeanFrame(BigDecimal amount, boolean loyaltyCardAvailable, boolean cashdroAvailable, boolean creditCardAvailable, List<Integer> customPaymentMeanList) {
        lockPaint();

        paymentMeanSelectorFrame.setPaymentGatewayUtils(activity.getPaymentGatewayUtils());
        paymentMeanSelectorFrame.setLoyaltyCardInfo(activity.getConfiguration().getPosConfiguration().kioskLoyaltyCardName, activity.getConfiguration().getPosConfiguration().kioskLoyaltyCardImage);
        paymentMeanSelectorFrame.updatePaymentMeans(loyaltyCardAvailable, cashdroAvailable, creditCardAvailable,customPaymentMeanList, isACashInTransaction, isACashOutTransaction);

        hideAllControls();
        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        banner.setVisible(true);
        selectorTitle.initializePaymentMean();
        selectorTitle.setVisible(true);

        enablePaymentMeanSelectorControls();
        paymentMeanSelectorFrame.setTotalLabelsPosition(this.isOnlyOneFamily, activity.configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem);
        paymentMeanSelectorFrame.setAmount(amount);
        paymentMeanSelectorFrame.setVisible(true);

        if (isACashOutTransaction || isACashInTransaction)
            backButton.setCaption(MsgCloud.getMessage("Cancel"));

        backButton.setVisible(true);

        unlockPaint();
        invalidate();

        origeFrame = FrameType.paymentMeanFrame;
    }

    /**
     * The tip frame starts from the document's currency and net amount. The back button is hidden,
     * so the receipt button is the only way on, and onButtonClick then pays with the tip frame's
     * payment mean. The receipt button stays hidden until onAreaClick or setCustomTipAmount shows
     * it. The controller is marked so the tip is not requested twice.
     */
    public void showTipFrame(Document document, int tipSelection) {
        tipFrame.initialize(document.getHeader().getCurrency(), document.getHeader().getNetAmount(), tipSelection, activity.configuration);
        tipFrame.setOnAreaClickListener(this);

        lockPaint();
        hideAllControls();
        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        banner.setVisible(true);
        receiptButton.setEnabled(true);
        tipFrame.setVisible(true);
        backButton.setVisible(false);

        unlockPaint();
        invalidate();

        origeFrame  = FrameType.tipFrame;
        activity.controller.tipAlreadyRequested= true;
    }

    public void showFinalFrame() {
        lockPaint();

        // The allergen filter is cleared here too, ready for the next customer.
        kioskAllergensFilterDialog.clearFilter();
        hideAllControls();
        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        banner.setVisible(true);
        enableFinalCheckOutControls();
        // The final frame's flag is true only when order-ready notices are configured and the
        // document carries data 5000007.
        kioskFinalFrame.show(activity.configuration.getPosConfiguration().kioskNoticeOrderReady && document.getDocumentData(5000007) != null);

        unlockPaint();
        invalidate();
        origeFrame = FrameType.finalFrame;
    }

    /**
     * Offers to type the address again and re-enables the final frame's buttons behind the dialog.
     */
    public void showInvalidEmailErrorMessage(String invalidEmail) {
        showQuery(KioskAppActivity.INVALID_EMAIL_ERROR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AdressNotValid")+"\n"+ invalidEmail +"\n"+
                MsgCloud.getMessage("WantToInputAgain"), MsgCloud.getMessage("No"), MsgCloud.getMessage("Enter"));

        kioskFinalFrame.enableControls();
    }

    /**
     * Without a document it returns to the start frame at once. Otherwise the return is scheduled
     * after kioskEndLiteralTime seconds (8 gives 8000 ms), or after 5000 ms when that value is 0
     * or less, and the thanks frame is shown meanwhile. The frame fills the whole screen when an
     * end-sale image exists, otherwise it sits under the banner, and it is passed to addControl at
     * that position on each call.
     */
    public void showFinalThanksFrame() {
        if (document == null) {
            hideAllControls();
            showStartFrame();
            return;
        }

        // new Handler() binds to the calling thread's looper, so this method has to be called from
        // a thread that has one, such as the UI thread.
        new Handler().postDelayed(() -> {
            hideAllControls();
            showStartFrame();
        }, activity.getConfiguration().getPosConfiguration().kioskEndLiteralTime > 0 ? activity.getConfiguration().getPosConfiguration().kioskEndLiteralTime * 1000L : 5000L);

        lockPaint();
        hideAllControls();

        boolean hasEndSaleImage = activity.configuration.getPosConfiguration().endSaleImage != null;

        finalThanksFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - (hasEndSaleImage ? 0 : ScreenHelper.getScaled(220)));
        getSceneBuilder().addControl(0, hasEndSaleImage ? 0 : ScreenHelper.getScaled(218), finalThanksFrame);

        banner.setVisible(!hasEndSaleImage);
        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);

        //recalculate paid amount
        BigDecimal paidAmount = BigDecimal.ZERO;

        for(DocumentPaymentMean dpm : document.getPaymentMeans())
            if(dpm.type == 0 || dpm.type == 2 || dpm.type == 3)
                paidAmount = paidAmount.add(dpm.getNetAmount());

        String amountAsString = document.getHeader().getAmountAsString(paidAmount, true);

        amountAsString = '\u202A' + amountAsString; // left-to-right embedding mark before the amount
        // Every space in the formatted amount is removed after the mark is prepended.
        amountAsString = amountAsString.replace(" ","");

        String text = MsgCloud.getMessage("AmountPaid") +" "+ amountAsString;

        finalThanksFrame.setAmount(text);
        finalThanksFrame.show();

        unlockPaint();
        invalidate();
    }

    /**
     * Resumes the payment frame that showCashdroFrame or showCreditCardFrame did not open because
     * a fiscal printer subtotal was sent first; paymentSelected has to be set beforehand.
     */
    public void continueShowingPaymentMode() {
        switch (paymentSelected) {
            case cashdro:
                continueShowingCashdroFrame();
                break;

            case paymentGateway:
                continueShowingCreditCardFrame(selectedPaymentMean);
                break;
        }
    }

    /**
     * Does nothing when no payment frame was chosen yet.
     */
    public void closePaymentFrame() {
        if(paymentSelected != null) {
            switch (paymentSelected) {
                case cashdro:
                    closeCashDroFrame();
                    break;

                case paymentGateway:
                    closeCreditCardFrame();
                    break;
            }
        }
    }

    /**
     * Products may still be added while a sale screen is up or the cart is visible.
     */
    public boolean acceptsMoreProductsOnShoppingCart(){
        return canJumpToShowReceipt() || shoppingCart.isVisible();
    }

    /**
     * True on a sale screen (families, products, modifiers or sizes) while the receipt is hidden.
     */
    public boolean canJumpToShowReceipt(){
        return !saleReceipt.isVisible() &&
        (
            familyListBox.isVisible() ||
            productListBox.isVisible() ||
            modifiersFrame.isVisible() ||
            sizesFrame.isVisible()
        );
    }

    /**
     * Returns false after a warning when the cash device configuration is inactive. Otherwise the
     * inactivity timer is switched off for the cash payment and cashdro is recorded. A normal sale
     * whose fiscal printer can register subtotals, when the activity asks for it, sends the
     * subtotal and does not open the frame here. Cash-in always opens the frame directly.
     */
    public boolean showCashdroFrame() {
        if (activity.getConfiguration().getCashdroConfiguration().isActive()) {
            activity.enableInactivityTimer(false);
            this.paymentSelected = PaymentType.cashdro;

            if (isACashInTransaction)
                continueShowingCashdroFrame();
            else {
                FiscalPrinter fiscalPrinter = activity.getFiscalPrinter();
                boolean canSubtotalize = fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal;

                if (canSubtotalize && activity.subtotalizeBeforePayment())
                    activity.sendSubtotalToFiscalPrinter();
                else
                    continueShowingCashdroFrame();
            }

            return true;
        }

        showMessage(KioskAppActivity.CASHDRO_NOT_CONFIGURED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CashdroNotConfigured"));

        return false;
    }

    /**
     * Cash-in pays the cash transaction document's net amount. A sale pays the amount of the cash
     * payment mean that the controller adds to the document.
     */
    private void continueShowingCashdroFrame() {
        lockPaint();
        hideAllControls();

        BigDecimal amount;

        if (isACashInTransaction) {
            activity.cashTransactionController.initializeCashdroPaymentMean();
            amount = activity.cashTransactionController.getCurrentDocument().getHeader().getNetAmount();
        }
        else {
            DocumentPaymentMean dpm = activity.controller.initializeCashdroPaymentMean();
            amount = dpm.getNetAmount();
        }

        cashdroFrame.startPayment(amount);

        selectorTitle.initializeCashDro();
        selectorTitle.setVisible(true);

        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);
        banner.setVisible(true);
        cashdroFrame.setVisible(true);

        unlockPaint();
        invalidate();
    }

    /**
     * Decides where a closed cash payment goes: the start frame for cash-in, the selector when
     * both cash and card are allowed and the gateway module is active, the self-checkout frame on
     * that licence, or else products or families.
     */
    private void closeCashDroFrame() {
        cashdroFrame.setVisible(false);

        if (isACashInTransaction) {
            isACashInTransaction = false;
            showStartFrame();
        }
        else if (activity.getConfiguration().getPosConfiguration().kioskAllowCash && activity.getConfiguration().getPosConfiguration().kioskAllowCreditCard && activity.isPaymentGatewayModuleActive())
            showPaymentMeanSelector();
        else if(((KioskAppActivity) activity).configuration.isSelfCheckoutLicense())
            activity.showSelfCheckoutFrame();
        else if (isOnlyOneFamily)
            showProducts(null);
        else
            showFamilies();
    }

    /**
     * As with cash, only normal sales may send a fiscal printer subtotal first; cash-in and
     * cash-out open the card frame directly.
     */
    public void showCreditCardFrame(PaymentMean paymentMean) {
        paymentSelected = PaymentType.paymentGateway;
        if(!isACashInTransaction && !isACashOutTransaction) {
            FiscalPrinter fiscalPrinter = activity.getFiscalPrinter();
            boolean canSubtotalize = fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal;

            if (canSubtotalize && activity.subtotalizeBeforePayment())
                activity.sendSubtotalToFiscalPrinter();
            else
                continueShowingCreditCardFrame(paymentMean);
        }
        else {
            continueShowingCreditCardFrame(paymentMean);
        }
    }

    /**
     * The activity creates the gateway payment line. The document is taken from the sale
     * controller for sales and from the cash transaction controller for cash-in and cash-out; this
     * local shadows the document field.
     */
    private void continueShowingCreditCardFrame(PaymentMean paymentMean) {
        lockPaint();
        hideAllControls();

        DocumentPaymentMean dpm = activity.initializePaymentGatewayPayment(paymentMean);
        Document document;
        if(!isACashInTransaction && !isACashOutTransaction)
            document = activity.controller.getCurrentDocument();
        else
            document = activity.cashTransactionController.getCurrentDocument();

        creditCardFrame.startPayment(document, dpm);

        selectorTitle.initializeCreditCard();
        selectorTitle.setVisible(true);

        shoppingCart.setVisible(false);
        receiptButton.setVisible(false);
        banner.setVisible(true);
        creditCardFrame.setVisible(true);

        unlockPaint();
        invalidate();
    }

    /**
     * For sales with more than one allowed payment mean, it goes back to the selector, except for
     * a self-checkout customer who accepted card payment, who returns to the self-checkout frame.
     * Cash-in and cash-out end at the start frame with both flags cleared.
     */
    private void closeCreditCardFrame() {
        creditCardFrame.setVisible(false);
        if(!isACashInTransaction && !isACashOutTransaction) {
            if (activity.configuration.getPosConfiguration().getKioskAllowedPaymentMeanCount() > 1){
                if (((KioskAppActivity) activity).configuration.isSelfCheckoutLicense()){
                    if (activity.selfCheckoutController.isAcceptedToPayWithCreditCard)
                        activity.showSelfCheckoutFrame();
                    else
                        showPaymentMeanSelector();
                }
                else
                    showPaymentMeanSelector();
            }
            else if(((KioskAppActivity) activity).configuration.isSelfCheckoutLicense()){
                activity.showSelfCheckoutFrame();
            }
            else if (isOnlyOneFamily)
                showProducts(null);
            else
                showFamilies();
        }
        else {
            isACashInTransaction = false;
            isACashOutTransaction = false;
            showStartFrame();
        }
    }

    /**
     * The tablet licence sends the order instead of paying, so it uses the send wording on both
     * captions.
     */
    private String getSeeSaleOrderMessage(){
        return activity.getConfiguration().isKioskTabletLicense() ? MsgCloud.getMessage("CheckAndSend") : MsgCloud.getMessage("SeeSaleOrder");
    }

    private String getToPayMessage(){
        return activity.getConfiguration().isKioskTabletLicense() ? MsgCloud.getMessage("Send") : MsgCloud.getMessage("ToPay");
    }

    /**
     * Goes back from the modifiers frame to origeFrame. For product, sizes or modifiers origins it
     * restores the product screen controls directly without reloading, so the grid keeps its data
     * and scroll. A receipt origin rebuilds the receipt screen. It reads the document's lines, so
     * a document must be set.
     */
    public void closeModifiersFrame() {
        saleReceipt.unselectAll();
        saleReceipt.scrollToBottom();
        receiptButton.setVisible(!document.getLines().isEmpty());
        receiptButton.setEnabled(true);

        switch (origeFrame) {
            case familiesFrame:
                if (isOnlyOneFamily)
                    showProducts(null);
                else
                    showFamilies();
                break;

            case productsFrame:
            case sizesFrame:
            case modifiersFrame:
                familiesHorizontalListBox.setVisible(true);
                productListBox.setVisible(true);
                productPager.setVisible(true);
                selectorTitle.setVisible(true);
                sizesFrame.setVisible(false);
                modifiersFrame.setVisible(false);
                modifiersFrame.resetScrollGroupsControl();
                exitButton.setVisible(false);
                banner.setVisible(true);
                shoppingCart.setVisible(true);
                backButton.setVisible(true);
                receiptButton.setCaption(this.getSeeSaleOrderMessage());
                inputButton.setVisible(isInputButtonVisible);
                documentApiButton.setVisible(isDocumentApiButtonVisible);
                break;

            case receiptFrame:
                showReceipt();
                invalidate();
                return;
            default:
                break;
        }

        invalidate();
    }

    /**
     * Restores the product screen after a size choice and makes the receipt button visible without
     * checking the line count, then records productsFrame as origin.
     */
    public void closeSizesFrame() {
        productListBox.setVisible(true);
        backButton.setVisible(true);
        selectorTitle.setVisible(true);
        sizesFrame.setVisible(false);
        shoppingCart.setVisible(true);
        receiptButton.setVisible(true);
        receiptButton.setEnabled(true);
        origeFrame = FrameType.productsFrame;
        familiesHorizontalListBox.setVisible(true);
        productPager.setVisible(true);
        inputButton.setVisible(isInputButtonVisible);
        documentApiButton.setVisible(isDocumentApiButtonVisible);

        invalidate();
    }

    /**
     * The product popup opens over the current screen without hideAllControls, and the dim layer
     * is hidden because the popup draws its own background.
     */
    public void showProductDetail(Product product, ModifierProduct modifier, boolean buttonAddVisible) {
        productPopup.setButtonAddVisible(buttonAddVisible);
        productPopup.setProduct(product, modifier);
        productPopup.setVisible(true);

        fakePopupBackground.setVisible(false);

        activity.globalAuditManager.audit("KIOSK - SHOW PRODUCT DETAIL", product.getName(), activity.controller.getCurrentDocument());
        invalidate();
    }

    /**
     * Set by executePayment once totalizing starts and cleared when the receipt button is pressed
     * outside the receipt. While it is true the receipt's plus and minus buttons are ignored, so
     * units cannot change during payment.
     */
    private boolean isBeingTotaled;

    @Override
    public void onMinusButtonClicked(DocumentLine selectedLine) {
        if (!isBeingTotaled) {
            System.out.println("HIOPOS - onMinusButtonClicked");
            // The activity's isUpdatingDocument flag is held true only while the units are
            // removed.
            activity.isUpdatingDocument = true;
            slidePopup.hide();
            lockPaint();
            activity.removeUnitsFromLine(selectedLine);
            unlockPaint();
            invalidate();
            activity.isUpdatingDocument = false;
            isDocumentModifiedInReceiptScreen = true;
        }
        else
            System.out.println("HIOPOS - onMinusButtonClicked - WARNING - isBeingTotalized ");
    }

    @Override
    public void onPlusButtonClicked(DocumentLine selectedLine) {
        if (!isBeingTotaled) {
            System.out.println("HIOPOS - onPlusButtonClicked");
            slidePopup.hide();
            lockPaint();
            activity.addUnitsToLine(selectedLine);
            unlockPaint();
            invalidate();
            isDocumentModifiedInReceiptScreen = true;
        }
        else
            System.out.println("HIOPOS - onPlusButtonClicked -  WARNING - isBeingTotalized ");
    }

    @Override
    public void onModifyButtonClicked(DocumentLine selectedLine) {
        slidePopup.hide();
        lockPaint();
        activity.modifyLine(selectedLine);
        unlockPaint();
        isDocumentModifiedInReceiptScreen = true;
    }

    @Override
    public void onAllergensFilterApplied(List<ProductAllergen> allergens) {
        // The title's filter icon follows whether the dialog reports an active filter, and the
        // activity applies the chosen allergens.
        this.selectorTitle.setFilterMode(kioskAllergensFilterDialog.isFilterActive);
        this.activity.onAllergensSelected(allergens);
    }

    @Override
    public void onCommentButtonClicked(DocumentLine selectedLine) {
        slidePopup.hide();
        lockPaint();
        // The activity keeps the line so that the keyboard result can be stored as its
        // observation.
        activity.lastSelectedLine = selectedLine;
        activity.showKeyboardInput(KioskAppActivity.OBSERVATION_FIELD);
        unlockPaint();
        isDocumentModifiedInReceiptScreen = true;
    }

    public void showSlidePopup(DocumentLine documentLine, ModifierProduct afterAddModifier, BigDecimal priceDifference){
        slidePopup.initializeQuestion(documentLine, afterAddModifier, priceDifference);
        // Slides from the panel bottom up to 320 scaled units above the screen bottom.
        slidePopup.slideIn(ScreenHelper.screenHeight + ScreenHelper.barHeight, ScreenHelper.screenHeight - ScreenHelper.getScaled(320));
    }

    @Override
    public void onChangeProductWithMenu(DocumentLine line, ModifierProduct modifier) {
        activity.replaceProductWithMenu(line, modifier);
        activity.globalAuditManager.audit("KIOSK - CHANGE PRODUCT WITH MENU", "", activity.controller.getCurrentDocument());
    }

    @Override
    public void onNoChangeProduct() {
        activity.globalAuditManager.audit("KIOSK - NO CHANGE PRODUCT", "", activity.controller.getCurrentDocument());
    }

    public void showPrintDialogPrinting() {
        // The transaction dialog is hidden first so that only one dialog shows.
        this.transactionFinishedDialog.hideDialog();
        printDialog.setPrintingMode();
        printDialog.showDialog();
    }

    public void hidePrintDialog() {
        this.printDialog.hideDialog();
    }

    public void showPrintDialogErrorMessage(int errorCode, String title, String message, String caption) {
        this.transactionFinishedDialog.hideDialog();
        printDialog.setPrintErrorMessage(errorCode, title, message, caption);
        printDialog.showDialog();
    }

    public void showRfidDialog() {
        this.transactionFinishedDialog.hideDialog();
        printDialog.setTitle(MsgCloud.getMessage("Attention"));
        printDialog.setCaption(MsgCloud.getMessage("PleaseRemoveProducts"));
        printDialog.showDialog();
    }

    public KioskPrintDialog getPrintDialog() {
        return this.printDialog;
    }

    public void setPrintDialogListener(OnKioskCustomDialogListener dialogListener) {
        this.printDialog.setOnKioskCustomDialogListener(dialogListener);
    }

    public void showQuery(int dialogId, String title, String message, String buttonCancelCaption, String buttonAcceptCaption) {
        this.queryDialog.showQuery(dialogId, title, message, buttonCancelCaption, buttonAcceptCaption);
    }

    public void showAllergensPopup(){
        kioskAllergensFilterDialog.showAllergensPopup();
    }

    public void showMessage(int dialogId, String title, String message) {
        // The surface is made visible so that the message appears even in video cover mode.
        // hideMessage hides the surface again only in that mode and only when a message was
        // visible.
        this.queryDialog.showMessage(dialogId, title, message);
        setVisibility(VISIBLE);
    }

    public void showMessage(int dialogId, String title, String message, int positiveButtonId, String positiveButtonCaption) {
        this.queryDialog.showMessage(dialogId, title, message, positiveButtonId, positiveButtonCaption);
    }

    public void hideMessage() {
        if(activity.isVideoCoverModeConfigured() && isMessageVisible())
            setVisibility(INVISIBLE);

        this.queryDialog.hideDialog();
    }

    public boolean isMessageVisible() {
        return this.queryDialog.isVisible();
    }

    /**
     * Releases the pager binders and the modifiers frame, and detaches the print and DCC dialog
     * listeners. Other listeners stay in place.
     */
    public void dispose() {
        if (familyPaginableBinder != null)
            familyPaginableBinder.dispose();

        if (productPaginableBinder != null)
            productPaginableBinder.dispose();

        if (modifiersFrame != null)
            modifiersFrame.dispose();

        if (printDialog != null)
            printDialog.setOnKioskCustomDialogListener(null);

        if (dccDialog != null)
            dccDialog.setOnKioskCustomDialogListener(null);
    }

    @Override
    public void onButtonClick(Object sender) {
        slidePopup.hide();

        if (sender == backButton) {
            if (activity.getConfiguration().isRKioskLicense()) {
                if (isACashInTransaction) {
                    isACashInTransaction = false;
                    activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash In transaction -> go start frame", activity.controller.getCurrentDocument());
                    showStartFrame();
                    return;
                }

                if (isACashOutTransaction) {
                    isACashOutTransaction = false;
                    activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash Out transaction -> go start frame", activity.controller.getCurrentDocument());
                    showStartFrame();
                    return;
                }

                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "R-Quiosk go to start frame", activity.controller.getCurrentDocument());

                // Promotions are undone when they were applied or when the document API module is
                // active.
                if (activity.offersAndPromotionsAlreadyApplied || (activity.documentApiController != null && activity.documentApiController.isModuleActive()))
                    activity.cancelOffersAndPromotions();

                showReceipt();
            }
            else if (activity.getConfiguration().isSelfCheckoutLicense()){
                activity.globalAuditManager.audit("SELFKIOSK - BACK BUTTON CLICK", "Payment mean selection canceled", activity.controller.getCurrentDocument());

                if (!isACashInTransaction && !isACashOutTransaction) {
                    activity.showSelfCheckoutFrame();
                }
                else {
                    activity.showSelfCheckoutStartFrame();
                }
            }
            else if(activity.isShowingCrossSelling && this.isOnlyOneFamily) {
                if (currentSubFamily != null)
                    this.loadSubFamilyProducts(this.currentSubFamily);
                else
                    this.loadProducts(this.theFamily);

                activity.endCrossSellingMode();
            }
            else {
                // Visibility is read before navigation, since the next screen hides both controls.
                boolean isShowingSaleReceipt = saleReceipt.isVisible();
                boolean isShowingPaymentMeans = paymentMeanSelectorFrame.isVisible();

                activity.cancelOffersAndPromotions();
                activity.controller.refundLoyaltyCardDiscount();
                activity.endCrossSellingMode();

                if (isOnlyOneFamily) {
                    switch (origeFrame) {
                        case familiesFrame:
                        case productsFrame:
                            // In a single family-and-product sale, back does nothing on the family
                            // or product screens. Otherwise it leaves a subfamily first and asks
                            // about leaving only at the family level.
                            if (!activity.controller.isOneFamilyAndProduct) {
                                if (currentSubFamily != null) {
                                    currentSubFamily = null;//we come from a subfamily so we go back to the parent family products
                                    activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Return from subfamily -> show products", activity.controller.getCurrentDocument());
                                    loadProducts(theFamily);
                                }
                                else {
                                    goBackToStartFrame();
                                }
                            }
                            break;

                        case receiptFrame:
                            if (activity.controller.isOneFamilyAndProduct) {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel summary -> Start frame", activity.controller.getCurrentDocument());
                                showStartFrame();
                            }
                            else {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Receipt frame -> show products", activity.controller.getCurrentDocument());

                                LoyaltyCard loyaltyCard = activity.getCurrentLoyaltyCard();
                                // A loyalty card with a different price list than the product
                                // loader needs a full reload through showFamiliesOrProducts.
                                // Otherwise the grid is redrawn with units refreshed from the
                                // document.
                                boolean isSamePriceList = loyaltyCard == null || activity.isSamePriceListOfProductLoader(loyaltyCard.getPriceListId());

                                if (!isSamePriceList) {
                                    showFamiliesOrProducts();
                                }
                                else {
                                    refreshUnitsAndShowProducts();
                                }
                            }
                            break;

                        case sizesFrame:
                        case modifiersFrame:
                            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Modifiers frame -> show products", activity.controller.getCurrentDocument());

                            if (currentSubFamily != null) {
                                currentSubFamily = null;
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Return from modifiers -> show products", activity.controller.getCurrentDocument());
                                loadProducts(theFamily);
                            }
                            else if (theFamily != null) {
                                selectorTitle.initializeFamily(theFamily);//we go back to the initial family selected
                            }

                            showProducts(null);

                            break;

                        case paymentMeanFrame:
                            if (isACashInTransaction) {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash In transaction -> go start frame", activity.controller.getCurrentDocument());
                                isACashInTransaction = false;
                                showStartFrame();
                            }
                            else if (isACashOutTransaction) {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash Out transaction -> go start frame", activity.controller.getCurrentDocument());
                                isACashOutTransaction = false;
                                showStartFrame();
                            }

                            else if (activity.controller.isOneFamilyAndProduct) {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Payment -> start frame", activity.controller.getCurrentDocument());
                                showStartFrame();
                            }
                            else {
                                activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Payment -> show products", activity.controller.getCurrentDocument());

                                if (currentSubFamily != null)
                                    loadSubFamilyProducts(currentSubFamily);
                                else
                                    loadProducts(theFamily);
                            }
                            break;

                        default:
                            break;
                    }
                }
                else {
                    if (isACashInTransaction) {
                        isACashInTransaction = false;
                        activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash In transaction -> go start frame", activity.controller.getCurrentDocument());
                        showStartFrame();
                    }
                    else if (isACashOutTransaction) {
                        isACashOutTransaction = false;
                        activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Cancel Cash Out transaction -> go start frame", activity.controller.getCurrentDocument());
                        showStartFrame();
                    }
                    else {
                        // A multi-family sale leaves a subfamily first. From sizes it reloads the
                        // current subfamily or family. Anything else goes to the families, with a
                        // reload when a loyalty card changed the price list.
                        if (currentSubFamily != null && origeFrame != FrameType.sizesFrame) {
                            currentSubFamily = null;
                            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Return from subfamily -> show products", activity.controller.getCurrentDocument());
                            loadProducts(currentFamily);
                        } else if (origeFrame == FrameType.sizesFrame) {
                            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Show Current Family", activity.controller.getCurrentDocument());
                            if (currentSubFamily != null)
                                loadSubFamilyProducts(currentSubFamily);
                            else
                                loadProducts(currentFamily);
                        } else {
                            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Show families", activity.controller.getCurrentDocument());

                            LoyaltyCard loyaltyCard = activity.getCurrentLoyaltyCard();
                            boolean isSamePriceList = loyaltyCard == null || activity.isSamePriceListOfProductLoader(loyaltyCard.getPriceListId());

                            if (!isSamePriceList) {
                                showFamiliesOrProducts();
                            }
                            else {
                                showFamilies();
                            }
                        }
                    }
                }

                if (isShowingSaleReceipt || isShowingPaymentMeans) {
                    if (activity.documentApiController != null && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onTotalizationCanceled))
                        activity.documentApiController.cancelDocument(document, DocumentAPI.BehaviorType.onTotalizationCanceled, activity);

                    if (activity.controller.getCurrentDocument() != null)
                        activity.controller.getCurrentDocument().setValidToFiscalize(false);
                }
            }
        }
        else if (sender == exitButton) {
            // In a multi-business sale, exit first returns to business selection when that frame
            // is not up; otherwise the sale is left.
            if (mustSelectBusiness && isMultiBusinessSale && !businessFrame.isVisible())
                showBusinessFrame();
            else {
                activity.globalAuditManager.audit("KIOSK - EXIT BUTTON CLICK", "", activity.controller.getCurrentDocument());
                // A second tap does nothing until enableExitButton or a show method enables the
                // button again.
                exitButton.setEnabled(false);
                activity.exitFromSale();
            }
        }
        else if (sender == receiptButton) {
            // With the tip frame up, the button pays with the payment mean chosen there. On the
            // receipt it is the pay button and is ignored while mix and match is calculated.
            // Elsewhere it opens the receipt, after any cross-selling. The flow ends in
            // onTotalizeButtonClick only when no cross-selling or before-receipt API took over.
            boolean mustCheckPayGateWayAndTourAssistant = false;

            if (tipFrame.isVisible()) {
                selectedPaymentMean = activity.getPaymentGatewayPaymentMean(tipFrame.getPaymentMeanId());

                if (activity.canPaymentMeanExecutePaymentGateway(selectedPaymentMean)) {
                    if (activity.isCreditCardPaymentPluginImplementation(selectedPaymentMean))
                        showCreditCardFrame(selectedPaymentMean);
                    else if (activity.isCreditCardPaymentExternalModule(selectedPaymentMean))
                        activity.startPaymentGatewayTransaction(selectedPaymentMean);
                }

                receiptButton.setEnabled(false);
            }
            else {
                if (saleReceipt.isVisible()) {
                    // wait while mix and match is being calculated
                    if (activity.mustApplyMixAndMatch() && this.activity.isCalculatingMixAndMatch)
                        return;

                    activity.globalAuditManager.audit("KIOSK - PAY BUTTON CLICK", "", activity.controller.getCurrentDocument());
                }
                else {
                    activity.globalAuditManager.audit("KIOSK - RECEIPT BUTTON CLICK", "", activity.controller.getCurrentDocument());
                    isBeingTotaled = false;
                    saleReceipt.setEditLineUnitsHidden(false);
                }

                receiptButton.setEnabled(false);

                // Before the receipt opens, pending cross-selling offers show one at a time. A
                // null list starts loading and counts as shown; an empty list means all were
                // offered, so the click continues.
                if (activity.configuration.usesCrossSelling() && !showWebApi && !saleReceipt.isVisible()) {
                    boolean showingCrossSelling = false;

                    if(activity.currentCrossSellings !=null && !activity.currentCrossSellings.getList().isEmpty())
                        showingCrossSelling = activity.showNextCrossSelling();
                    else if (activity.currentCrossSellings!=null && activity.currentCrossSellings.getList().isEmpty())
                        showingCrossSelling = false;
                    else{
                        activity.loadCrossSellingProducts();
                        showingCrossSelling = true;
                    }

                    if (showingCrossSelling)
                        return;
                }

                // Outside R-kiosk, a before-receipt process can take over; without one the
                // totalize step runs.
                if (!saleReceipt.isVisible() && !activity.getConfiguration().isRKioskLicense()) {
                    if (BeforeKioskReceiptProcess.INSTANCE.mustProcessAPI(activity))
                        BeforeKioskReceiptProcess.INSTANCE.execute(activity);
                    else
                        mustCheckPayGateWayAndTourAssistant = true;
                }
                else if(!saleReceipt.isVisible() && !activity.getConfiguration().isRKioskLicense()) {
                    if (activity.documentApiController == null || !activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale) || !isDocumentModifiedInReceiptScreen)
                        mustCheckPayGateWayAndTourAssistant = true;
                    else
                        activity.showMessage(KioskAppActivity.DOC_MODIFIED_IN_RECEIPT_SCREEN, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustRecalculatePromotions"));
                }
                else if (activity.documentApiController == null || !activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeKioskReceipt) || !activity.checkIfDocumentApiMustProcessDocument(DocumentAPI.BehaviorType.BeforeTotalizeSale))
                    mustCheckPayGateWayAndTourAssistant = true;

            }

            if (mustCheckPayGateWayAndTourAssistant)
                onTotalizeButtonClick();
        }
        else if (sender == inputButton) {
            activity.globalAuditManager.audit("KIOSK - BAR CODE BUTTON CLICK", "", activity.controller.getCurrentDocument());
            activity.showInputBarCode();
        }
        else if (sender == documentApiButton) {
            activity.globalAuditManager.audit("KIOSK - DOCUMENT API BUTTON CLICK", "", activity.controller.getCurrentDocument());
            activity.processDocumentAPI();
        }
        else if (sender == selectorTitle){
            activity.globalAuditManager.audit("KIOSK - SHOW ALLERGENS CLICK", "", activity.controller.getCurrentDocument());
            activity.showAllergensPopup();
        }
    }

    /**
     * Copies the grid data, updates each product's unit count from the document and redraws the
     * product screen with that list.
     */
    private void refreshUnitsAndShowProducts() {
        List<FamilyProduct> products = this.productListBox.getDataSource().stream()
                .map(FamilyProduct.class::cast)
                .toList();

        FamilyProductHelper.updateUnits(products,this.document);
        showProducts(products);
    }

    /**
     * An empty document goes straight to the start frame. Otherwise the customer confirms losing
     * the order in a query whose buttons are 102 (Exit) and 103 (KeepShopping).
     */
    private void goBackToStartFrame() {
        if (activity.isDocumentEmpty()) {
            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Document empty -> go start frame", activity.controller.getCurrentDocument());
            showStartFrame();
        }
        else {
            activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Ask confirmation to exit", activity.controller.getCurrentDocument());
            queryDialog.showQuery(KioskAppActivity.EXIT_QUESTION, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("OrderWillBeDeleted") + " \n" + MsgCloud.getMessage("AreYouSure"),
                    102, MsgCloud.getMessage("Exit"), 103, MsgCloud.getMessage("KeepShopping"));
        }
    }

    /**
     * On the receipt, a hospitality licence with a points loyalty card is asked to redeem points;
     * otherwise the sale finishes. Elsewhere cross-selling ends, the modified flag clears and
     * promotions apply. When applyOffersAndPromotions returns false, a one-family sale without
     * summary finishes at once and others get the receipt; when it returns true, nothing more
     * happens here.
     */
    void onTotalizeButtonClick() {
        if (saleReceipt.isVisible()) {
            if (activity.getCurrentLoyaltyCard() != null && activity.getCurrentLoyaltyCard().isLoyaltyCardTypeAvailablePoints() && ((KioskAppActivity) activity).configuration.isHospitalityLicense())
                activity.askLoyaltyCardRedeemPoints();
            else {
                finishKioskSale();
            }
        }
        else {
            this.activity.endCrossSellingMode();
            isDocumentModifiedInReceiptScreen = false;

            if (!activity.applyOffersAndPromotions(document)) {
                if (isOnlyOneFamily && !activity.configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem)
                    finishKioskSale();
                else
                    showReceipt();
            }
        }
    }

    public void finishKioskSale() { finishKioskSale(false); }

    public void finishKioskSale(boolean skipLoyaltyCard) { finishKioskSale(skipLoyaltyCard, false); }

    /**
     * BeforeKioskPayProcess returns true when it has taken over the flow; only otherwise does the
     * payment run here.
     */
    public void finishKioskSale(boolean skipLoyaltyCard, boolean markAsAlreadyConfirmed) {
        if (!BeforeKioskPayProcess.INSTANCE.execute(activity, skipLoyaltyCard, markAsAlreadyConfirmed))
            executePayment(skipLoyaltyCard, markAsAlreadyConfirmed);
    }

    /**
     * The tablet licence validates with the fiscal printer or puts the sale on hold. Otherwise,
     * with country code PRT and a maximum ticket amount above 0, a net amount at or over it needs
     * a customer fiscal id: max 1000 and net 1000 stop without one. Then the loyalty discount,
     * electronic invoice, invoice identification and document type questions each return to await
     * the customer, and only a confirmed sale reaches payment.
     */
    public void executePayment(boolean ignoreLoyaltyCard, boolean markAsAlreadyConfirmed) {
        if (activity.canTotalize()) {
            isBeingTotaled = true;
            saleReceipt.setEditLineUnitsHidden(true);

            if (activity.getConfiguration().isKioskTabletLicense()) {
                if(!activity.sendToValidateFiscalPrinter())
                    activity.setDocumentOnHold();
            }
            else {
                boolean mustCheckFiscalNumberAndName = activity.getConfiguration().getCountryIsoCode().equals("PRT");

                if (mustCheckFiscalNumberAndName && activity.getConfiguration().getPosConfiguration().maxTicketAmount.compareTo(BigDecimal.ZERO) > 0) {
                    boolean higherThanMax = document.getHeader().getNetAmount().compareTo(activity.getConfiguration().getPosConfiguration().maxTicketAmount) >= 0;

                    if (higherThanMax && (document.getHeader().getCustomer() == null || document.getHeader().getCustomer().getFiscalId() == null || document.getHeader().getCustomer().getFiscalId().isEmpty())) {
                        activity.showErrorMessage(MsgCloud.getMessage("MustEnterFiscalIdAndName"));
                        return;
                    }
                }

                // When the activity asks about a loyalty discount, it returns true and the rest
                // waits for the answer.
                if (ignoreLoyaltyCard || !activity.askLoyaltyCardDiscount()) {
                    if (activity.controller.mustProcessElectronicInvoice()){
                        activity.showElectronicInvoiceConfirmation();// ask confirmation for electronic invoice
                        return;
                    } else if (!markAsAlreadyConfirmed && activity.controller.mustIdentifyForInvoice()) {
                        activity.showIdentifyForInvoiceConfirmation();

                        return;
                    }
                    else if(!markAsAlreadyConfirmed && activity.controller.mustAskDocumentType()) {
                        activity.askDocumentType();

                        return;
                    }
                    else
                    if (!markAsAlreadyConfirmed)
                        activity.checkCustomerFieldsForDocumentType(document.getHeader().documentTypeId);
                    else {
                        if(!activity.sendToValidateFiscalPrinter()) {
                            // A zero-amount document is totalized without payment, unless the
                            // loyalty module has the one excluded name. With a fiscal printer, the
                            // connection check runs first.
                            if (activity.controller.getCurrentDocument().isZeroAmount() && !activity.getLoyaltyModuleName().equals("Logicart")) {
                                //checks if a zero amount document can be totalized
                                if (activity.getFiscalPrinter() != null) {
                                    activity.currentAction = KioskAppActivity.CURRENT_ACTION_FINALIZE_INVITATION;
                                    activity.checkFiscalPrinterConnection();
                                }
                                else if (activity.controller.totalizeWithAmountZero()) {
                                    activity.globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", activity.controller.getCurrentDocument());
                                    activity.notifyHospitalityPromotions();
                                    activity.startSalePrintProcess();
                                }
                                else {
                                    activity.globalAuditManager.audit("KIOSK - TOTALIZATION ERROR ","Not totalized",activity.controller.getCurrentDocument());
                                    if (((KioskAppActivity) activity).configuration.isRKioskLicense() && activity.mustApplyMixAndMatch())
                                        activity.applyOffersAndPromotions(document);
                                    else
                                        showPaymentMeanSelector();
                                }
                            }
                            else {
                                // When the fixed payment mean covers the net amount, the sale is
                                // finalized with it alone: fixed 20 against net 18 skips the
                                // selector.
                                if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount.doubleValue() >= document.getHeader().getNetAmount().doubleValue()) {
                                    activity.globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized with fixed payment mean", activity.controller.getCurrentDocument());
                                    activity.finalizeTotalizationWithCustomPaymentMean(document.getHeader().fixedPaymentMeanId, document.getHeader().fixedPaymentMeanAmount);
                                }
                                else {
                                    // R-kiosk with mix and match applies promotions instead of
                                    // opening payment.
                                    if (((KioskAppActivity) activity).configuration.isRKioskLicense() && activity.mustApplyMixAndMatch())
                                        activity.applyOffersAndPromotions(document);
                                    else
                                        showPaymentMeanSelector();

                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            System.out.println("KIOSK - finishKioskSale  - can NOT Totalize");
        }
    }

    @Override
    public void onListBoxItemClick(Object sender, Object selectedDataContext, int hotAreaId) {
        slidePopup.hide();

        if (sender == familyListBox || sender == familiesHorizontalListBox) {
            currentFamily = (Family) selectedDataContext;

            if (currentFamily!=null && !currentFamily.isUnavailable) {
                loadProducts(currentFamily);
                activity.globalAuditManager.audit("KIOSK - FAMILY SELECTED", currentFamily.name, activity.controller.getCurrentDocument());

                if (sender == familyListBox) {
                    familiesHorizontalListBox.selectItemByDataContext(currentFamily);
                    familiesHorizontalListBox.scrollToItem(currentFamily);
                }
            }
        }
        else if (sender == productListBox) {
            FamilyProduct familyProduct = (FamilyProduct) selectedDataContext;

            if (familyProduct != null && !familyProduct.isUnavailable) {
                // Details open only when the info icon is enabled in the configuration and the
                // product has detail info; a tap in the area otherwise selects as usual.
                if (hotAreaId == MORE_INFO_ZONE && activity.configuration.getPosTypeConfiguration().showProductInfoIcon && familyProduct.hasDetailInfo()) {//if user has clicked on the info area and info is available
                    activity.globalAuditManager.audit("KIOSK - SHOW PRODUCT MORE INFO: ", familyProduct.getName());
                    activity.searchProductForConsult(familyProduct);
                }
                else
                if (familyProduct.isProduct) {
                    long now = System.currentTimeMillis();

                    // Taps within 200 ms of the last accepted one are audited and ignored, and do
                    // not move the timestamp. Example: taps at 1000, 1150 and 1250 ms select at
                    // 1000 and 1250.
                    if (now > lastProductSelectionMillis + 200) {
                        lastProductSelectionMillis = now;
                        activity.selectProduct(familyProduct);
                    }
                    else {
                        activity.globalAuditManager.audit("KIOSK - PRODUCT DOUBLE CLICK", familyProduct.getName());
                    }
                }
                else {
                    currentSubFamily = familyProduct;
                    loadSubFamilyProducts(familyProduct);

                    activity.globalAuditManager.audit("KIOSK - SUBFAMILY SELECTED", familyProduct.getName(), activity.controller.getCurrentDocument());
                }
            }
        }
    }

    /**
     * Only the title is set here; the activity loads the products of the family id.
     */
    private void loadProducts(Family family) {
        if (family != null) {
            selectorTitle.initializeFamily(family.name);
            activity.loadProducts(family.familyId);
        }
    }

    public void loadCurrentFamilyProducts() {
        if (currentFamily != null) {
            selectorTitle.initializeFamily(currentFamily.name);
            activity.loadProducts(currentFamily.familyId);
        }
    }

    /**
     * A subfamily is a grid entry, and its productId is passed where a family id is expected.
     */
    private void loadSubFamilyProducts(FamilyProduct subFamily) {
        if (subFamily != null) {
            selectorTitle.initializeFamily(subFamily.getName());
            activity.loadProducts(subFamily.productId);
        }
    }

    /**
     * Sets the title from the subfamily, or else the family, then redraws products keeping the
     * grid data.
     */
    private void showProducts() {
        if (currentSubFamily != null)
            selectorTitle.initializeFamily(currentSubFamily.getName());
        else if (theFamily != null)
            selectorTitle.initializeFamily(theFamily);

        showProducts(null);
    }

    /**
     * theFamily is the only family when isOnlyOneFamily holds; currentFamily is the last family
     * tapped; currentSubFamily is the open subfamily, null at the family level.
     */
    public Family theFamily;
    private Family currentFamily;
    private FamilyProduct currentSubFamily;

    /**
     * A cached family bitmap wins. A cached null falls back to the price-list banner. No URL falls
     * back with an empty URL so no download starts, and otherwise the family banner downloads.
     */
    private void setImageFromFamily(int familyId, String familyBannerURL) {
        if (familyBanners.containsKey(familyId)) {
            Bitmap familyImage = familyBanners.get(familyId);

            if (familyImage != null)
                banner.setImage(familyImage);
            else
                setImageFromPriceList(activity.controller.getCurrentPriceListId(), activity.controller.getCurrentPriceListBannerURL());
        }
        else if (familyBannerURL == null || familyBannerURL.isEmpty()) {
            setImageFromPriceList(activity.controller.getCurrentPriceListId(), "");
        }
        else {
            downloadAndAssignImage(familyBannerURL, familyId, true);
        }
    }

    /**
     * Same lookup one level up: a cached bitmap, else the default banner bytes, else a download.
     */
    private void setImageFromPriceList(int priceListId, String familyBannerURL) {
        if (pricelistBanners.containsKey(priceListId)) {
            Bitmap priceListsImage = pricelistBanners.get(priceListId);

            if (priceListsImage != null)
                banner.setImage(priceListsImage);
            else
                banner.setImageBytes(defaultbannerImage);
        }
        else if (familyBannerURL == null || familyBannerURL.isEmpty()) {
            banner.setImageBytes(defaultbannerImage);
        }
        else {
            downloadAndAssignImage(familyBannerURL, priceListId, false);
        }
    }

    /**
     * Downloads on a background thread and caches the result, null included, so a failed URL is
     * not fetched again. The banner is then applied on the UI thread through the cache with a null
     * URL.
     */
    private void downloadAndAssignImage(String bannerURL, int item, boolean isFamily) {
        new Thread(() -> {
            Bitmap downloadBannerFromURL = this.activity.downloadBannerFromURL(bannerURL);

            if (isFamily)
                this.familyBanners.put(item, downloadBannerFromURL);
            else
                this.pricelistBanners.put(item, downloadBannerFromURL);

            this.activity.runOnUiThread(() -> {
                if (isFamily)
                    this.setImageFromFamily(item, null);
                else
                    this.setImageFromPriceList(item, null);
            });
        }).start();
    }

    @Override
    public void onAreaClick(Object sender, int areaTag) {
        // The side menu closes on any area click.
        this.activity.hideSideMenu();

        if (sender == startFrame) {
            // Tag 0 starts a sale unless out of service. With a fiscal printer the connection is
            // checked first. A fiscal configuration without its external module, while Verifactu
            // is not removed, enters out-of-service reason 103.
            if (areaTag == 0 && !activity.isOutOfServiceMode()) {
                if (activity.getFiscalPrinter() != null) {
                    activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_FAMILIES;
                    activity.checkFiscalPrinterConnection();
                }
                else {
                    if (activity.existFiscalPrinterConfiguration() && !VerifactuValidator.isVerifactuRemoved) {
                        activity.globalAuditManager.audit("KIOSK - OUT OF SERVICE", "Fiscal module configured in devices but external module not found");
                        activity.enterToOutOfServiceMode(103);
                    }
                    else {
                        enterToSale(EnterFrameType.START_FRAME);
                    }
                }
            }
        }
        else if (sender == businessFrame || sender == kioskMultiBusinessFrame) {
            // The business tag is a price list id. In a multi-business sale, or when
            // multi-business is allowed, it is also applied to the existing document.
            fixedPriceList = areaTag;
            activity.changePriceListOfProductLoader(areaTag);

            if ((mustSelectBusiness && isMultiBusinessSale || activity.configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness) && document != null) {
                activity.controller.setPriceList(this.fixedPriceList);
                document.getHeader().priceListId = this.fixedPriceList;
            }

            enterToSale(EnterFrameType.BUSINESS_FRAME);
        }
        else if (sender == serviceTypeFrame) {
            fixedServiceType = areaTag;

            // Service type 5 asks for a table number first. Other types start a sale with the
            // fixed price list under multi-front, else the type's default price list.
            if (areaTag == 5) {
                activity.askForTableNumber();
            }
            else {
                int priceListId = activity.configuration.usesKioskToMultiFrontRest() ? fixedPriceList : activity.serviceTypeLoader.getServiceTypeDefaultPriceListId(fixedServiceType);
                activity.newSale(fixedServiceType, 0, priceListId);
            }
        }
        else if (sender == paymentMeanSelectorFrame) {
            PaymentMean paymentMean = activity.configuration.getPaymentMean(areaTag);

            // A payment mean minimum of zero means no minimum. Example: minimum 10 and net 8 shows
            // the error and re-enables the selector.
            if (paymentMean != null && activity.controller.getCurrentDocument() != null && paymentMean.getMinAmount().compareTo(BigDecimal.ZERO) != 0 && paymentMean.getMinAmount().compareTo(activity.controller.getCurrentDocument().getHeader().getNetAmount()) > 0) {
                Currency currency = activity.configuration.getDefaultCurrency();
                activity.showErrorMessage(MsgCloud.getMessage("IsMandatoryMinimumAmount") + ": " + DecimalUtils.getAmountAsString(paymentMean.getMinAmount(), currency));
                this.paymentMeanSelectorFrame.enableControls();

                return;
            }

            // Tag 1000000 is cash and 1000001 the loyalty card; other tags are payment mean ids,
            // first tried as gateway means and then as custom ones.
            switch (areaTag) {
                case 1000000:
                    activity.globalAuditManager.audit("KIOSK - CASHDRO SELECTED", "Click on Cashdro payment mean", activity.controller.getCurrentDocument());

                    if (activity.getFiscalPrinter() != null) {
                        activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_CASHDRO_FRAME;
                        activity.checkFiscalPrinterConnection();
                    }
                    else
                        showCashdroFrame();

                    break;

                case 1000001:
                    activity.globalAuditManager.audit("KIOSK - LOYALTY CARD SELECTED", "Click on Loyalty Card payment mean", activity.controller.getCurrentDocument());
                    activity.startPaymentWithLoyaltyCard();
                    break;

                default:
                    selectedPaymentMean = activity.getPaymentGatewayPaymentMean(areaTag);

                    if (activity.canPaymentMeanExecutePaymentGateway(selectedPaymentMean)) {
                        activity.globalAuditManager.audit("KIOSK - PAYMENT GATEWAY SELECTED", "Click on paymentmean id = "+ areaTag, activity.controller.getCurrentDocument());

                        if (activity.getFiscalPrinter() != null) {
                            activity.currentAction = KioskAppActivity.CURRENT_ACTION_SHOWING_CREDIT_CARD_FRAME;
                            activity.checkFiscalPrinterConnection();
                        }
                        else {
                            if (activity.isCreditCardPaymentPluginImplementation(selectedPaymentMean)) {
                                activity.globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "Using internal credit card implementation", activity.controller.getCurrentDocument());
                                showCreditCardFrame(selectedPaymentMean);
                            }
                            else if (activity.isCreditCardPaymentExternalModule(selectedPaymentMean)) {
                                activity.globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "Using external module credit card implemention", activity.controller.getCurrentDocument());
                                activity.startPaymentGatewayTransaction(selectedPaymentMean);
                            }
                            else {
                                activity.globalAuditManager.audit("KIOSK - CREDIT CARD SELECTED", "EXCEPTION: Not credit card module configured", activity.controller.getCurrentDocument());
                                activity.showErrorMessage(MsgCloud.getMessage("PaymentMeanNotFound"));
                            }
                        }
                    }
                    else if (activity.getTQuioskConfigurablePaymentMean(areaTag) != null){
                        PaymentMean customPaymentMean = activity.getTQuioskConfigurablePaymentMean(areaTag);
                        activity.continueWithCustomPaymentMean(customPaymentMean,activity.controller.getCurrentDocument().getHeader().getNetAmount());
                    }
                    else
                        paymentMeanSelectorFrame.enableControls();

                    break;
            }
        }
        else if (sender == fiscalData && areaTag > 0) {
            activity.showKeyboardInput(areaTag);
        }
        else if (sender == kioskFinalFrame && areaTag > 0) {
            if (activity != null) {
                // Tag 100 emails the ticket: straight to a customer's address, or via the keyboard
                // prefilled from a loyalty card's email. 200 prints the ticket; 300 prints extras
                // and then shows the thanks frame.
                if (areaTag == 100) {
                    if (document != null && document.getHeader().getCustomer() != null) {
                        activity.sendTicketByEmail(document.getHeader().getCustomer().getEmail());
                    }
                    else if (document != null && document.loyaltyCard !=null)
                        activity.showKeyboardInput(KioskAppActivity.EMAIL_TICKET,document.loyaltyCard.getCustomerEmail());
                    else if (loyaltyCardView != null && loyaltyCardView.getDataContext() != null)
                        activity.showKeyboardInput(KioskAppActivity.EMAIL_TICKET,loyaltyCardView.getDataContext().getCustomerEmail());
                    else
                        activity.showKeyboardInput(KioskAppActivity.EMAIL_TICKET);
                }
                else if (areaTag == 200) {
                    activity.printTicket(false);
                }
                else if (areaTag == 300) {
                    activity.printExtras();
                    activity.surface.showFinalThanksFrame();
                }
            }
        }
        else if (sender == tipFrame) {
            if (activity != null) {
                // The custom tip asks for an amount. Any other tip hides the numeric keyboard and
                // shows the pay button.
                if (areaTag == KioskTip.CUSTOM)
                    activity.askCustomTip();
                else {
                    activity.hideNumericKeyboard();
                    receiptButton.setVisible(true);
                }
            }
        }
    }

    public void setCustomTipAmount(BigDecimal customTipAmount) {
        this.tipFrame.setCustomTipAmount(customTipAmount);
        this.receiptButton.setVisible(true);
    }

    /**
     * Works only when sales are enabled. Entering from the start or summary frame resets the fixed
     * service type, table and, without multi-front, price list, and stops the cashdro importer
     * timer. The leaving screen then decides the next step: external web, multi-business,
     * business, service type, or a new sale.
     */
    public void enterToSale(EnterFrameType enterFrameType) {
        if (activity.configuration.getPos().getPosConfiguration().enableSale) {
            if (enterFrameType == EnterFrameType.START_FRAME || enterFrameType == EnterFrameType.SUMMARY_FRAME) {
                this.fixedServiceType = getDefaultServiceType();

                if (!activity.configuration.usesKioskToMultiFrontRest())
                    this.fixedPriceList = 0;

                this.fixedTableNumber = 0;
                isStartFrameActive = false;

                if (!activity.getConfiguration().isKioskTabletLicense())
                    setVisibility(VISIBLE);

                activity.stopCashdroImporterTimer();
                activity.offersAndPromotionsAlreadyApplied = false;
            }

            switch (enterFrameType) {
                case START_FRAME:
                    if (mustSelectExternalWeb)
                        showExternalURL(activity.configuration.getPosConfiguration().kioskExternalURL);
                    else if (activity.configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness)
                        showMultiBusinessFrame();
                    else if (mustSelectBusiness && activity.getConfiguration().isKioskLicense())
                        showBusinessFrame();
                    else if (mustSelectServiceType)
                        showServiceTypeFrame();
                    else
                        showSaleFrame();

                    break;

                case WEB_FRAME:
                    if (mustSelectBusiness && activity.getConfiguration().isKioskLicense())
                        showBusinessFrame();
                    else if (mustSelectServiceType)
                        showServiceTypeFrame();
                    else
                        showSaleFrame();

                    break;

                case BUSINESS_FRAME:
                    // A multi-business sale that already has lines keeps the same sale and shows
                    // its families or products instead of starting a new one.
                    if (mustSelectBusiness && isMultiBusinessSale && document!=null && !document.isEmpty()){
                        showFamiliesOrProducts();
                    }
                    else {
                        if (mustSelectServiceType)
                            showServiceTypeFrame();
                        else
                            showSaleFrame();
                    }
                    break;

                case SERVICE_TYPE_FRAME:
                    showSaleFrame();
                    break;

                case SUMMARY_FRAME:
                    // The summary path starts the sale and shows the receipt at once.
                    activity.newSale(this.fixedServiceType, this.fixedTableNumber, this.fixedPriceList);
                    showReceipt();
                    break;
            }
        }
    }

    private void showSaleFrame() {
        // The tablet licence starts a sale on hold and disables the start frame's list, instead of
        // starting a normal sale.
        if (activity.getConfiguration().isKioskTabletLicense()) {
            startFrame.setListBoxEnabled(false);
            activity.newSaleOnHold(true);
        }
        else {
            activity.newSale(this.fixedServiceType, this.fixedTableNumber, this.fixedPriceList);
        }
    }

    private int getDefaultServiceType() {
        // Returns 2 only when no choice is required and the configured service types value is 1;
        // every other case gives 1.
        return mustSelectServiceType || activity.getConfiguration().getPosConfiguration().kioskServiceTypes != 1 ? 1 : 2;
    }

    public void showFamiliesOrProducts() {
        activity.checkForUnavailableProductsChanges();
        activity.checkForPriceListChange();

        // After a language change the families reload. Otherwise one family reloads its products
        // only when the grid is empty, and several families reload the family list.
        if (languageHasChanged) {
            activity.loadFamilies();
            languageHasChanged = false;
            showFamilies();
        }
        else {
            this.showFamilies();

            if (isOnlyOneFamily && theFamily != null) {
                currentFamily = theFamily;
                selectorTitle.initializeFamily(theFamily);

                if (productListBox.getDataSource().isEmpty())
                    activity.loadProducts(theFamily.familyId);
            }
            else {
                activity.loadFamilies();
            }
        }
    }

    public void invalidateShoppingCart() {
        shoppingCart.invalidate();
    }

    /**
     * Hides the three dialogs before the thanks frame so none stays over it.
     */
    public void showSaleFinishedDialog() {
        this.printDialog.hideDialog();
        this.billFinishedDialog.hideDialog();
        this.transactionFinishedDialog.hideDialog();
        this.showFinalThanksFrame();
    }

    public void showBillFinishedDialog() {
        this.printDialog.hideDialog();
        this.transactionFinishedDialog.hideDialog();

        // The bill dialog is shown only if it is not already up.
        if (!billFinishedDialog.isVisible())
            billFinishedDialog.showDialog();
    }

    public void hideTransactionFinishedDialog() {
        if(transactionFinishedDialog.isVisible())
            this.transactionFinishedDialog.hideDialog();
    }

    @Override
    public void onCustomDialogAction(KioskCustomDialog sender, int buttonId, Object parameter) {
        // Only the unknown-transaction query is handled: retry restarts the gateway transaction
        // with the selected payment mean, and cancel unmarks the inconsistent transactions and
        // re-enables the selector.
        if (this.queryDialog.equals(sender) && sender.getDialogId() == QUERY_TRANSACTION_EXISTENCE_UNKOWN) {
            switch (buttonId){
                case QUERY_TRANSACTION_RESULT:
                    activity.globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", activity.controller.getCurrentDocument());
                    activity.startPaymentGatewayTransaction(getSelectedPaymentMean());
                    break;

                case QUERY_TRANSACTION_CANCEL:
                    activity.globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", activity.controller.getCurrentDocument());
                    activity.getPaymentGatewayUtils().unmarkInconsistentTransactions();
                    enablePaymentMeanSelectorControls();
                    break;
            }
        }
    }

    public void hideMenuQuestionIfVisible() {
        if (this.slidePopup.isVisible()) slidePopup.hide();
    }

    public void initializeFiscalFields() {
        // Boxes 2 and 3 get prompt texts for the fiscal id and the name.
        this.fiscalData.setTextBoxValue(2, MsgCloud.getMessage("Enter") + " " + MsgCloud.getMessage("FiscalId"));
        this.fiscalData.setTextBoxValue(3, MsgCloud.getMessage("EnterName2"));
    }

    public void enablePaymentMeanSelectorControls() {
        this.receiptButton.setEnabled(true);
        this.paymentMeanSelectorFrame.enableControls();
        this.backButton.setEnabled(true);
    }

    public void disablePaymentMeanSelectorControls() {
        // The receipt button is not disabled here, though enablePaymentMeanSelectorControls
        // enables it.
        this.paymentMeanSelectorFrame.disableControls();
        this.backButton.setEnabled(false);
    }

    public void enableFinalCheckOutControls() {
        this.kioskFinalFrame.enableControls();
    }

    @Override
    public void onProductAdded(int familyProductId) {
        // The added product is remembered in the helper before the controller adds one unit.
        FamilyProductHelper.lastFamilyProduct = (FamilyProduct) FamilyProductHelper.getElementByIdFromList(productListBox.getDataSource(), familyProductId);

        activity.controller.searchProductById(familyProductId, 1, 1.0, -1);
    }

    @Override
    public void onBackPressed() {
        activity.globalAuditManager.audit("KIOSK - BACK BUTTON CLICK", "Show product detail", activity.controller.getCurrentDocument());
        // Closing the detail popup restores the dim layer only while cross-selling is shown.
        fakePopupBackground.setVisible(activity.isShowingCrossSelling);
    }

    public void showTotalAnimation(int plusOrMinus){
        // One-family sales with no lines show no animation.
        if (isOnlyOneFamily && document.getLines().isEmpty()) return;

        if (plusOrMinus>0)
            animatedCircle.caption = "+1";
        else
            animatedCircle.caption = "-1";

        animatedCircle.show(15,40,10);
        shoppingCart.invalidate();
    }

    public BusinessRecordList getBusinessRecords(){
        return businessFrame.getDataBusiness();
    }

    public void showUnknownTransactionDialogForExternalModule() {
        // The surface becomes the query dialog's listener so that onCustomDialogAction gets the
        // retry and cancel buttons.
        queryDialog.setOnKioskCustomDialogListener(this);
        queryDialog.showQuery(QUERY_TRANSACTION_EXISTENCE_UNKOWN, MsgCloud.getMessage("Attention"), MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit"),
                QUERY_TRANSACTION_CANCEL, MsgCloud.getMessage("Cancel"),
                QUERY_TRANSACTION_RESULT, MsgCloud.getMessage("Retry"));
    }

    private enum FrameType {familiesFrame, productsFrame, receiptFrame, paymentMeanFrame, finalFrame, newFinalCheckOutMessagesFrame, sizesFrame, modifiersFrame, tipFrame}

    /**
     * Prepares the popup copy, hides the cart and buttons, and slides the frame up from the screen
     * bottom. Each pass moves 2 pixels and waits until the clock passes one more millisecond, so a
     * 1920-pixel screen takes about 960 ms. The frame is then pinned at 0 and the saved visibility
     * restored.
     */
    public void animateCrossSellingPopup(CrossSelling currentCrossSelling, List<FamilyProduct> currentCrossSellingProductList) {
        int top = ScreenHelper.screenHeight;
        this.crossSellingAnimationFrame.initializeProductListBox(currentCrossSellingProductList);
        this.crossSellingAnimationFrame.initializeSelectorTitle(currentCrossSelling.name);
        this.crossSellingAnimationFrame.initializeShoppingCart(document, activity.getConfiguration().getDefaultCurrency());
        shoppingCart.setVisible(false);
        this.crossSellingAnimationFrame.setTop(top);
        this.crossSellingAnimationFrame.setVisible(true);
        this.disabledBackground.setVisible(true);

        // These locals shadow the fields of the same names and record what was visible right now.
        boolean isExitButtonVisible = exitButton.isVisible();
        boolean isBackButtonVisible = backButton.isVisible();
        boolean isReceiptButtonVisible = receiptButton.isVisible();
        boolean isInputButtonVisible = inputButton.isVisible();
        boolean isDocumentApiButtonVisible = documentApiButton.isVisible();

        exitButton.setVisible(false);
        backButton.setVisible(false);
        receiptButton.setVisible(false);
        inputButton.setVisible(false);
        documentApiButton.setVisible(false);

        long endTime;
        long startTime = System.currentTimeMillis();

        // slide the frame up 2 pixels per millisecond
        while (this.crossSellingAnimationFrame.getTop() > 0) {
            this.crossSellingAnimationFrame.setTop(this.crossSellingAnimationFrame.getTop() - 2);

            do
              endTime = System.currentTimeMillis();
            while (endTime < startTime + 1);

            startTime = startTime + 1;
        }

        this.crossSellingAnimationFrame.setTop(0);
        shoppingCart.setVisible(true);
        exitButton.setVisible(isExitButtonVisible);
        backButton.setVisible(isBackButtonVisible);
        receiptButton.setVisible(isReceiptButtonVisible);
        inputButton.setVisible(isInputButtonVisible);
        documentApiButton.setVisible(isDocumentApiButtonVisible);
    }
}
