package icg.android.kioskApp.frame_selfCheckout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCenteredText;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.controls.form.FormImageView;
import icg.android.controls.form.FormShape;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DataProviderOffer;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.ImageButtonTemplate;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.SelfCheckoutLoyaltyRemainder;
import icg.android.kioskApp.controls.OnLanguageSelectorListener;
import icg.android.kioskApp.controls.VideoFrameLanguagesSelector;
import icg.android.kioskApp.frame_selfCheckoutAssistance.SelfCheckoutAssistancePanel;
import icg.android.resources.ResourcesUtils;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.assistancePopup.AssistancePopup;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfCheckout.loyaltyCardView.LoyaltyCardView;
import icg.android.selfCheckout.receipt.SelfCheckoutReceipt;
import icg.android.selfCheckout.receipt.SelfCheckoutReceiptListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the receipt, language-selector and assistance-popup listener interfaces, so line
 * deletions and price taps, language picks and supervisor option picks all arrive back in this
 * frame.
 */
public class SelfCheckoutFrame extends RelativeLayoutForm implements SelfCheckoutReceiptListener, OnLanguageSelectorListener, AssistancePopup.AssistancePopupListener {

    /**
     * Set by setActivity. changeState and refreshLanguage check it for null, but the click
     * handlers, listener callbacks and sound methods dereference it and its selfCheckoutController
     * directly.
     */
    private KioskAppActivity activity;
    private IConfiguration configuration;
    /**
     * Set by setLanguages. changeState and hideLanguageSelector call size() on it, so setLanguages
     * has to run before either of them.
     */
    private List<Integer> languageList;
    private final LayoutManagerSelfCheckoutFrame layoutManager;
    /**
     * Stays null until initialize reads it from the current document header. Until then, the zero
     * totals are formatted with a null currency.
     */
    private Currency currency;
    /**
     * Holds the last state passed to changeState, using the codes listed above that method. Its
     * default of 0 means the first changeState(0) is not treated as a change and plays no sound.
     */
    private int currentState;
    /**
     * Decides what the Accept and Cancel buttons of the query window do. buttonClick reads it
     * together with questionTarget.
     */
    private enum QuestionTarget {mustPayWithCreditCard, removeProductFromSale};
    private QuestionTarget questionTarget;
    /**
     * Replaced and released by the threads that playRawResourceSound starts, not by the UI thread.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Control ids passed to the form helpers (setControlVisibility, setLabelValue,
     * setCenteredTextValue and similar) to find the control to change.
     */
    private final int LABEL_PRODUCT_ACTION = 105;
    private final int SHAPE_PRODUCT_ACTION = 106;
    private final int LABEL_TOTAL = 107;
    private final int IMAGE_PRODUCT = 120;
    private final int LABEL_PRODUCT_NAME = 130;
    private final int LABEL_PRODUCT_PRICE = 140;
    private final int LABEL_TOTAL_AMOUNT = 150;
    private final int RECEIPT = 160;
    private final int BUTTON_LANGUAGE = 165;
    private final int BUTTON_ASSISTENT = 166;
    private final int BUTTON_PAYMENT = 167;
    private final int LABEL_DISCOUNT_CAPTION = 168;
    private final int LABEL_DISCOUNT_AMOUNT = 169;

    private final int OPTIONS_POPUP = 190;

    private final int SHAPE_BACKGROUMD = 200;
    private final int LABEL_WINDOW_TEXT = 201;
    private final int BUTTON_ASSISTENT2 = 202;
    private final int BUTTON_ACCEPT = 203;
    private final int BUTTON_CANCEL = 204;
    private final int BUTTON_ASSISTENT2_DUP = 205;
    private final int BUTTON_BACK = 206;

    private final int IMAGE_CONNECTION = 300;

    private final int PANEL_ASSISTANCE = 320;
    private final int PANEL_LOYALTY_REMAINDER = 321;

    private final int BUTTON_EXIT_SUPERVISOR_MODE = 400;
    private final int BUTTON_MENU_SUPERVISOR = 401;

    /**
     * Option ids added to the assistance popup and matched in onAssistanceOptionSelected.
     */
    private final int ASSISTANCE_KEYBOARD_INPUT = 1000;
    private final int ASSISTANCE_CANCEL_SALE = 1002;
    private final int ASSISTANCE_TARE = 1003;

    /**
     * Saved when supervisor mode is entered and passed back to initializeLanguage when it is left.
     * It stays -1 until the first entry.
     */
    private int currentLanguageId = -1;
    /**
     * True from showQueryWindow until hideMessageWindow. While it is set, changeState returns at
     * once, so state updates from the controller cannot redraw the screen over the open
     * Accept/Cancel question.
     */
    private boolean isShowingQuery = false;
    private Document currentDocument = null;
    /**
     * The document and line the customer asked to delete, kept while the removal question is open.
     * They are used when Accept is pressed with questionTarget removeProductFromSale.
     */
    private Document currentDocumentToRemoveLine = null;
    private DocumentLine currentLineToRemove = null;

    /**
     * Read by changeState in state 99 to decide whether the window's help button, captioned Cancel
     * there, is shown.
     */
    public boolean canCancelAssistance = true;

    private final ImageView banner;
    private final FormShape actionShape;
    final FormCenteredText actionText;
    final FormTemplateButton buttonMenuSupervisor;
    final FormTemplateButton buttonExitSupervisorMode;
    final LoyaltyCardView loyaltyCardView;
    final SelfCheckoutReceipt receipt;
    final TextView labelDiscountCaption;
    final TextView labelDiscountAmount;
    final TextView labelTotal;
    final TextView labelTotalAmount;
    final FormImageCaptionButton assistanceButton;
    final FormImageCaptionButton languageButton;
    final FormImageCaptionButton backButton;
    final FormImageCaptionButton paymentButton;
    final FormImageView imageProduct;
    final FormCenteredText labelProductName;

    final SelfCheckoutAssistancePanel assistancePanel;
    private final FormShape backgroundShape;
    final SelfCheckoutLoyaltyRemainder loyaltyRemainderPanel;
    private final FormShape backgroundWindow;
    final FormCenteredText windowText;
    final FormImageCaptionButton assistanceButton2;
    final FormImageCaptionButton assistanceButton2Dup;
    final FormImageCaptionButton buttonCancel;
    final FormImageCaptionButton buttonAccept;
    private final VideoFrameLanguagesSelector languageSelector;
    private final AssistancePopup optionsPopup;

    /**
     * Volatile because the sound threads read and write it. While a beep is playing, a newly
     * started sound thread does not stop or release the current player.
     */
    private volatile boolean isPlayingBeep = false;

    /**
     * Every control is placed at fixed scaled coordinates derived from ScreenHelper's screen size.
     * Views added later draw above earlier ones, so the dimming shape, loyalty panel, message
     * window, its buttons, the language selector and the popup are added last so they can cover
     * the sale screen.
     */
    public SelfCheckoutFrame(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);

        layoutManager = new LayoutManagerSelfCheckoutFrame();

        //banner
        banner = new ImageView(context);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        banner.setId(Utils.generateViewId());
        addView(banner);

        // addView has already attached the banner, so its layout params are the RelativeLayout
        // params this cast expects. The banner spans the full width and is 200 scaled pixels high.
        LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenHelper.getScaled(200);

        // Online image
        addImageScaled(IMAGE_CONNECTION, ScreenHelper.screenWidth - ScreenHelper.getScaled(70), ScreenHelper.getScaled(20), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_online_status_red));
        // Hidden until showDisconnectionImage(true) is called.
        setControlVisibility(IMAGE_CONNECTION, false);

        //action frame
        int top = ScreenHelper.getScaled(220);
        // The action bar starts at 220 scaled, just below the 200-high banner. Its colour is reset
        // by changeState for every state.
        actionShape = addShapeScaled(SHAPE_PRODUCT_ACTION, ScreenHelper.getScaled(20), top, ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(95), 0xFFD73141, 0xFFD73141, 1);
        actionText = addCenteredTextScaled(LABEL_PRODUCT_ACTION, "", ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(22), ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(80), FontType.SEGOE, ScreenHelper.getScaled(34), 0xFF000000);

        //admin lock
        int imgRes = ResourcesUtils.getResourceId(context, "self_menu", "drawable");
        // Supervisor menu and exit buttons sit inside the action bar at its left and right ends.
        // setAssistanceEditMode shows them.
        buttonMenuSupervisor = addCustomButton(BUTTON_MENU_SUPERVISOR, ScreenHelper.getScaled(40), top + ScreenHelper.getScaled(25), ScreenHelper.getScaled(42), ScreenHelper.getScaled(42), "", ImageLibrary.INSTANCE.getImage(getContext(), imgRes), null, new ImageButtonTemplate());
        setControlVisibility(BUTTON_MENU_SUPERVISOR, false);

        //admin exit
        imgRes = ResourcesUtils.getResourceId(context, "self_close", "drawable");
        buttonExitSupervisorMode = addCustomButton(BUTTON_EXIT_SUPERVISOR_MODE, ScreenHelper.screenWidth - ScreenHelper.getScaled(85), top + ScreenHelper.getScaled(25), ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), "", ImageLibrary.INSTANCE.getImage(getContext(), imgRes), null, new ImageButtonTemplate());
        setControlVisibility(BUTTON_EXIT_SUPERVISOR_MODE, false);

        //loyalty card
        top += ScreenHelper.getScaled(100);
        loyaltyCardView = new LoyaltyCardView(context);
        loyaltyCardView.setId(Utils.generateViewId());
        addView(loyaltyCardView);
        loyaltyCardView.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(150));
        loyaltyCardView.setMargins(0, top);

        //receipt
        top = ScreenHelper.getScaled(350);
        // The receipt starts at 350 and is screenHeight minus 350 minus 350 high, which leaves the
        // bottom 350 for totals and buttons. If getScaled returns its argument unchanged and the
        // screen is 1920 high, the receipt is 1220 high. The receipt reports line deletions and
        // price taps back to this frame.
        receipt = new SelfCheckoutReceipt(context, attrs);
        receipt.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top - ScreenHelper.getScaled(350));
        receipt.setListener(this);
        addCustomViewScaled(RECEIPT, 0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top - ScreenHelper.getScaled(350), receipt);

        //receipt footer separator
        addLineScaled(0, ScreenHelper.getScaled(30), ScreenHelper.screenHeight - ScreenHelper.getScaled(360), ScreenHelper.screenWidth - ScreenHelper.getScaled(30), ScreenHelper.screenHeight - ScreenHelper.getScaled(360), Color.GRAY);

        // Totals block: the discount caption and amount are at the top and stay hidden until
        // refreshTotal finds a non-zero discount. The TOTAL caption and amount are 55 scaled below
        // them.
        int left = ScreenHelper.screenWidth - ScreenHelper.getScaled(480);
        top = ScreenHelper.screenHeight - ScreenHelper.getScaled(360);
        top += ScreenHelper.getScaled(15);
        labelDiscountCaption = addLabelFramed(LABEL_DISCOUNT_CAPTION, left, top, "", ScreenHelper.getScaled(200), ScreenHelper.getScaled(50), FontType.SEGOE, ScreenHelper.getScaled(25), Color.BLACK, Gravity.END);
        setControlVisibility(LABEL_DISCOUNT_CAPTION, false);

        left = ScreenHelper.screenWidth - ScreenHelper.getScaled(262);
        top -= ScreenHelper.getScaled(10);
        labelDiscountAmount = addLabelFramed(LABEL_DISCOUNT_AMOUNT, left, top, "", ScreenHelper.getScaled(220), ScreenHelper.getScaled(60), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(30), Color.BLACK, Gravity.END);
        setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);

        left = ScreenHelper.screenWidth - ScreenHelper.getScaled(360);
        top += ScreenHelper.getScaled(55);
        labelTotal = addLabelFramed(LABEL_TOTAL, left, top, MsgCloud.getMessage("Total").toUpperCase(), ScreenHelper.getScaled(200), ScreenHelper.getScaled(50), FontType.SEGOE, ScreenHelper.getScaled(30), Color.BLACK, Gravity.START);

        left = ScreenHelper.screenWidth - ScreenHelper.getScaled(310);
        top -= ScreenHelper.getScaled(15);
        int size = ScreenHelper.getScaled(40);
        // Shows zero until a document is refreshed. The currency is assigned later by initialize.
        labelTotalAmount = addLabelFramed(LABEL_TOTAL_AMOUNT, left, top, DecimalUtils.getAmountAsString(BigDecimal.ZERO, currency), ScreenHelper.getScaled(270), ScreenHelper.getScaled(60), FontType.MONSERRAT_BOLD, size , Color.BLACK, Gravity.END | Gravity.CENTER_VERTICAL);

        //bottom row buttons
        left = ScreenHelper.screenWidth - ScreenHelper.getScaled(190);
        top = ScreenHelper.screenHeight - ScreenHelper.getScaled(130);
        int image = ResourcesUtils.getResourceId(context, "self_help", "drawable");
        assistanceButton = addSelfCheckoutButton(BUTTON_ASSISTENT, left, top, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Help"), ImageLibrary.INSTANCE.getImage(getContext(), image));
        left -= ScreenHelper.getScaled(170);

        image = ResourcesUtils.getResourceId(context, "self_globe", "drawable");
        languageButton = addSelfCheckoutButton(BUTTON_LANGUAGE, left, top, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Language"), ImageLibrary.INSTANCE.getImage(getContext(), image));

        backButton = addSelfCheckoutButton(BUTTON_BACK, left, top, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.round_arrow_back));

        // The payment button sits 105 above the row and is 330 wide from the language button's
        // left, so it spans both bottom buttons. It starts disabled and addDocumentLine enables
        // it.
        paymentButton = addSelfCheckoutButton(BUTTON_PAYMENT, left, top - ScreenHelper.getScaled(105), ScreenHelper.getScaled(330), ScreenHelper.getScaled(90), MsgCloud.getMessage("FinishAndPay").toUpperCase(), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_TOTAL);
        setControlEnabled(BUTTON_PAYMENT, false);

        //product info
        top = ScreenHelper.screenHeight - ScreenHelper.getScaled(310);
        size = ScreenHelper.getScaled(240);
        left = ScreenHelper.getScaled(30);
        left += (ScreenHelper.getScaled(340) - size) / 2;
        imageProduct = addImageViewFit(IMAGE_PRODUCT, left, top, size, size, null);
        labelProductName = addCenteredTextScaled(LABEL_PRODUCT_NAME, "", ScreenHelper.getScaled(30), top + ScreenHelper.getScaled(240), ScreenHelper.getScaled(340), ScreenHelper.getScaled(120), FontType.SEGOE, ScreenHelper.getScaled(21), 0xFF000000);

        // Assistance panel
        assistancePanel = new SelfCheckoutAssistancePanel(context, attrs);
        addCustomViewScaled(PANEL_ASSISTANCE, ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(340), ScreenHelper.getScaled(380), ScreenHelper.getScaled(320), assistancePanel);
        assistancePanel.setVisibility(INVISIBLE);

        // Message window
        int width = ScreenHelper.screenWidth - ScreenHelper.getScaled(200);
        int height = ScreenHelper.getScaled(300);
        backgroundShape = addShapeScaled(SHAPE_BACKGROUMD, 0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight, 0x99000000, 0x80000000, 1);
        backgroundShape.setVisibility(INVISIBLE);

        // The loyalty reminder panel is centered horizontally at 520 scaled and sized by its own
        // PANEL_WIDTH and PANEL_HEIGHT constants.
        loyaltyRemainderPanel = new SelfCheckoutLoyaltyRemainder(context, attrs);
        addCustomViewScaled(PANEL_LOYALTY_REMAINDER, (ScreenHelper.screenWidth - SelfCheckoutLoyaltyRemainder.PANEL_WIDTH) / 2, ScreenHelper.getScaled(520), SelfCheckoutLoyaltyRemainder.PANEL_WIDTH, SelfCheckoutLoyaltyRemainder.PANEL_HEIGHT, loyaltyRemainderPanel);
        loyaltyRemainderPanel.setVisibility(INVISIBLE);

        left = (ScreenHelper.screenWidth - width) / 2;
        top = (ScreenHelper.screenHeight - height) / 2;
        backgroundWindow = addShapeScaled(SHAPE_BACKGROUMD, left, top, width, height, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));
        backgroundWindow.setVisibility(INVISIBLE);

        windowText = addCenteredTextScaled(LABEL_WINDOW_TEXT, "", left + ScreenHelper.getScaled(25), top + ScreenHelper.getScaled(80), width - ScreenHelper.getScaled(50), ScreenHelper.getScaled(120), FontType.SEGOE, ScreenHelper.getScaled(28), 0xFF000000);
        windowText.setVisibility(INVISIBLE);

        int buttonWidth = ScreenHelper.getScaled(200);
        // The help button is centered in the window. The duplicate is placed for two 200-wide
        // buttons with a 50 gap, at left + (width - 450) / 2.
        assistanceButton2 = addSelfCheckoutButton(BUTTON_ASSISTENT2, left + (width - buttonWidth) / 2, (top + height) - ScreenHelper.getScaled(90), buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Help").toUpperCase(), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE2);
        assistanceButton2.setVisibility(INVISIBLE);

        assistanceButton2Dup = addSelfCheckoutButton(BUTTON_ASSISTENT2_DUP, left + (width - (buttonWidth * 2) - ScreenHelper.getScaled(50)) / 2, (top + height) - ScreenHelper.getScaled(90), buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("DeleteProduct"), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
        assistanceButton2Dup.setVisibility(INVISIBLE);

        // Cancel and Accept are 170 wide, inset 90 from the window's left and right edges. They
        // are shown only by showQueryWindow.
        buttonWidth = ScreenHelper.getScaled(170);
        buttonCancel = addSelfCheckoutButton(BUTTON_CANCEL, left + ScreenHelper.getScaled(90), (top + height) - ScreenHelper.getScaled(90), buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Cancel").toUpperCase(), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
        buttonCancel.setButtonColor(0xffaaaaaa, 0xff999999);
        buttonCancel.setTextColor(Color.WHITE);
        buttonCancel.setVisibility(INVISIBLE);

        buttonAccept = addSelfCheckoutButton(BUTTON_ACCEPT, left + width - buttonWidth - ScreenHelper.getScaled(90), (top + height) - ScreenHelper.getScaled(90), buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Accept").toUpperCase(), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
        buttonAccept.setButtonColor(0xff009622, 0xff23752b);
        buttonAccept.setTextColor(Color.WHITE);
        buttonAccept.setVisibility(INVISIBLE);

        // LANGUAGE SELECTOR
        languageSelector = new VideoFrameLanguagesSelector(context);
        languageSelector.setId(Utils.generateViewId());
        languageSelector.setDimensions(130,7,110,80);
        languageSelector.setOnLanguageSelectorListener(this);
        addView(languageSelector);

        layoutParams = (LayoutParams) languageSelector.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenHelper.screenHeight -  ScreenHelper.getScaled(150);
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = ScreenHelper.getScaled(140);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        languageSelector.setVisibility(INVISIBLE);

        //popup for assistance options
        optionsPopup = new AssistancePopup(context, attrs);
        optionsPopup.setListener(this);
        optionsPopup.hide();
        addCustomView(OPTIONS_POPUP, 0, 0, optionsPopup);
    }

    /**
     * Both panels get the same activity, so it must be set before they are used.
     */
    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
        assistancePanel.setActivity(activity);
        loyaltyRemainderPanel.setActivity(activity);
    }

    /**
     * Keeps the configuration for later reads by the sound, delete and formatting code. It decodes
     * the banner from the POS configuration bytes; with no bytes the banner stays empty, and bytes
     * BitmapFactory cannot decode give a null bitmap.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        languageSelector.setConfiguration(configuration);
        byte[] imageData = configuration.getPosConfiguration().bannerImage;
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            banner.setImageBitmap(bitmap);
        }
    }

    /**
     * The language button is shown only when there is more than one language to choose from. The
     * list must not be null.
     */
    public void setLanguages(List<Integer> languageList) {
        this.languageList = languageList;
        if (languageList.size() > 1) {
            languageSelector.setData(languageList);
            setControlVisibility(BUTTON_LANGUAGE, true);
        } else {
            setControlVisibility(BUTTON_LANGUAGE, false);
        }
    }

    /**
     * Switches language, hides the selector and restores the three buttons that the language
     * button click hid. The activity's last-activity time is also refreshed.
     */
    @Override
    public void onLanguageSelected(int languageId) {
        activity.updateLastActivityTime();
        activity.initializeLanguage(languageId);
        languageSelector.setVisibility(INVISIBLE);
        setControlVisibility(BUTTON_LANGUAGE, true);
        setControlVisibility(BUTTON_ASSISTENT, true);
        setControlVisibility(BUTTON_PAYMENT, true);
    }

    /**
     * Re-captions every fixed label after a language change, then redraws the current state and
     * the totals so texts built by changeState and refreshTotal also switch language.
     */
    public void refreshLanguage() {
        setLabelValue(LABEL_TOTAL, MsgCloud.getMessage("Total").toUpperCase());
        languageButton.setCaption(MsgCloud.getMessage("Language"));
        backButton.setCaption(MsgCloud.getMessage("Back"));
        assistanceButton.setCaption(MsgCloud.getMessage("Help"));
        assistanceButton2Dup.setCaption(MsgCloud.getMessage("DeleteProduct"));
        buttonCancel.setCaption(MsgCloud.getMessage("Cancel"));
        buttonAccept.setCaption(MsgCloud.getMessage("Accept"));

        //state 4: payment
        if (currentState != 4) {
            if (activity != null && activity.selfCheckoutController != null) {
                refreshPaymentButton(activity.selfCheckoutController.getCurrentDocument());
            }
        }else {
            paymentButton.setCaption(MsgCloud.getMessage("Pay").toUpperCase());
        }

        // Re-runs the current state with no product info, so the action texts are rebuilt but the
        // product name and image are cleared. No sound plays because the state has not changed,
        // and nothing happens while a query is open.
        changeState(currentState, null);

        if (activity != null && activity.selfCheckoutController != null) {
            activity.selfCheckoutController.refreshProductDescriptions();
        }

        // Uses the document remembered by refreshTotal, so a header-less or null one shows zero.
        refreshTotal(currentDocument);
        loyaltyRemainderPanel.refreshLanguage();
        assistancePanel.refreshLanguage();
        optionsPopup.refreshLanguage();
        layoutManager.refreshLanguage(this);
    }

    /**
     * Called to close the selector without choosing. The language button comes back only when more
     * than one language exists.
     */
    public void hideLanguageSelector() {
        languageSelector.setVisibility(INVISIBLE);
        if (languageList.size() > 1) {
            setControlVisibility(BUTTON_LANGUAGE, true);
        }

        setControlVisibility(BUTTON_ASSISTENT, true);
        setControlVisibility(BUTTON_PAYMENT, true);
    }

    /**
     * Resets the screen for a new sale from activity.controller's document. The currency is read
     * first so the zero total and later amounts use the sale's currency; if the header is null,
     * the previous currency is kept.
     */
    public void initialize() {
        if (activity.controller.getCurrentDocument().getHeader() != null) {
            currency = activity.controller.getCurrentDocument().getHeader().getCurrency();
        }

        loyaltyCardView.clear();
        receipt.clear();
        // The receipt returns to the layout without a loyalty card and the payment button is
        // disabled until a line is added.
        setReceiptLayoutWithoutLoyalty();
        setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
        setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);
        setLabelValue(LABEL_DISCOUNT_CAPTION, "");
        setLabelValue(LABEL_DISCOUNT_AMOUNT, "");
        setLabelValue(LABEL_TOTAL_AMOUNT, DecimalUtils.getAmountAsString(BigDecimal.ZERO, currency));
        setControlEnabled(BUTTON_PAYMENT, false);

        // Stores the new document and shows its total. A header-less document leaves
        // currentDocument at its old value, as refreshTotal documents.
        currentDocument = activity.controller.getCurrentDocument();
        refreshTotal(currentDocument);
    }

    // states: 0 waiting, 1 put product, 2 remove product, 3 unknown product, 4 payment, 5 loyalty, 99 assistance
    public void changeState(int state, SelfCheckoutProductInfo productInfo) {
        //controller not ready yet
        if (activity == null || activity.selfCheckoutController == null) {
            return;
        }

        if (isShowingQuery) {
            return;
        }

        if (activity.selfCheckoutController.isInAssistanceMode) {
            setControlEnabled(BUTTON_PAYMENT, false);
            return;
        }

        if (currentState != state) {
            if (!activity.selfCheckoutStartFrame.isVisible()) {
                if (state == 0 ||
                        state == 1 ||
                        state == 2 ||
                        state == 3 ||
                        state == 99 ||
                        state == 4 ||
                        state == 5 ) {
                    playSound(state);
                }
            }
        }

        currentState = state;

        Document currentDocument = activity.selfCheckoutController.getCurrentDocument();
        // A null document counts as empty, so in state 0 payment is enabled only when the
        // controller's document has lines.
        boolean documentIsEmpty = (currentDocument == null || currentDocument.isEmpty());

        // Resets assistanceButton2 on every call because state 99 recaptions it as Cancel and
        // restyles it. The x is always the screen centre: with unit scale and width 1080, q = 880,
        // left = 100 and x = 100 + 340 = 440, which equals (1080 - 200) / 2.
        assistanceButton2.setCaption(MsgCloud.getMessage("Help"));
        assistanceButton2.setButtonStyle(FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE2);
        int width = ScreenHelper.getScaled(200);
        int q = (ScreenHelper.screenWidth - width);
        int left = (ScreenHelper.screenWidth - q) / 2;
        assistanceButton2.setX(left + ((q - width) / 2f));
        assistanceButton2Dup.setVisibility(INVISIBLE);

        String text = "";
        int color = Color.WHITE;
        SelfCheckoutProductInfo info = productInfo;
        switch (state) {
            case 0:
                text = MsgCloud.getMessage("ScanAProduct");
                setBackgroundColor(0xFFFFFFFF);
                actionShape.setShape(0xFF112567, 0xFF112567, 1);
                setControlEnabled(BUTTON_PAYMENT, !documentIsEmpty);
                // State 0 drops any product info, so the preview is cleared.
                info = null;
                break;
            case 1:
                text = MsgCloud.getMessage("PutProductOnPlate");
                setBackgroundColor(0xFFFEFEFE);
                actionShape.setShape(0xFF1E561F, 0xFF1E561F, 1);
                setControlEnabled(BUTTON_PAYMENT, false);
                break;
            case 2:
                text = MsgCloud.getMessage("PleaseReturnProductsToPlate");
                setBackgroundColor(0xFFFEFEFE);
                actionShape.setShape(0xFFB54C4B, 0xFFB54C4B, 1);
                setControlEnabled(BUTTON_PAYMENT, false);
                assistanceButton2Dup.setVisibility(VISIBLE);
                layoutManager.setXAssistanceButton2(this);
                break;
            case 3:
                // State 3 shows a different message when the sale is starting, asking for an empty
                // scale instead of removing an unknown product.
                if (activity.selfCheckoutController.isStartingSale()) {
                    text = MsgCloud.getMessage("EmptyScaleBeforeStart");
                } else {
                    text = MsgCloud.getMessage("UnknownProductAdded");
                    text += ". ";
                    text += MsgCloud.getMessage("PleaseRemoveProductFromPlate");
                }
                setBackgroundColor(0xFFFEFEFE);
                actionShape.setShape(0xFFB54C4B, 0xFFB54C4B, 1);
                setControlEnabled(BUTTON_PAYMENT, false);
                break;
            case 99:
                text = MsgCloud.getMessage("WaitForAssistance");
                text += ". ";
                text += MsgCloud.getMessage("OnlyWillBeAFewSeconds");
                setBackgroundColor(0xFFFEFEFE);
                actionShape.setShape(0xFFB54C4B, 0xFFB54C4B, 1);

                assistanceButton2.setCaption(MsgCloud.getMessage("Cancel"));
                assistanceButton2.setButtonStyle(FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
                break;
            // State 4 enables the payment view directly and recaptions it Pay. buttonClick treats
            // state 4 as going straight to payment selection.
            case 4:
                text = MsgCloud.getMessage("PushPayButtonToFinishPurchase");
                actionShape.setShape(0xFF1E561F, 0xFF1E561F, 1);
                paymentButton.setEnabled(true);
                paymentButton.setCaption(MsgCloud.getMessage("Pay").toUpperCase());
                break;
            // Reached by state 5 and any undefined code: the text stays empty and its colour turns
            // blue, while the action bar keeps its previous colour.
            default:
                color = 0xFF005797;
                break;
        }

        setCenteredTextValue(LABEL_PRODUCT_ACTION, text);
        setCenteredTextColor(LABEL_PRODUCT_ACTION, color);
        // State 3 never shows the product, even when info is passed. When info.price is null, the
        // price text is not touched and keeps its previous value.
        if (info == null || state == 3) {
            setCenteredTextValue(LABEL_PRODUCT_NAME, "");
            setCenteredTextValue(LABEL_PRODUCT_PRICE, "");
        } else {
            setCenteredTextValue(LABEL_PRODUCT_NAME, info.productName);
            if (info.price != null) {
                setCenteredTextValue(LABEL_PRODUCT_PRICE, DecimalUtils.getAmountAsString(info.price, currency));
            }
        }

        // The image is cleared unless there is info with non-empty image bytes and the state is
        // not 3.
        if (info == null || info.image == null || info.image.length <= 0 || state == 3) {
            setFormImageBitmap(IMAGE_PRODUCT, null);
        } else {
            byte[] imageData = info.image;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            setFormImageBitmap(IMAGE_PRODUCT, bitmap);
        }

        // The window text mirrors the action text, so the modal in states 2, 3 and 99 repeats the
        // same message.
        windowText.setText(text);

        // Language can be changed only while waiting for a scan. In payment state 4 the back
        // button replaces it.
        languageButton.setEnabled(state == 0);

        if (state == 4) {
            languageButton.setVisibility(GONE);
            backButton.setVisibility(VISIBLE);
        } else {
            if (languageList.size() > 1) {
                languageButton.setVisibility(VISIBLE);
            }

            backButton.setVisibility(GONE);
        }

        // States 2, 3 and 99 cover the screen with the modal and hide the action bar. State 5 only
        // adds the overlay and the loyalty panel and leaves the other controls as they were. All
        // other states remove the modal and restore the action bar.
        if (state == 3 || state == 2 || state == 99) {
            backgroundShape.setVisibility(VISIBLE);
            backgroundWindow.setVisibility(VISIBLE);
            windowText.setVisibility(VISIBLE);
            if (state == 99) {
                assistanceButton2.setVisibility((canCancelAssistance? VISIBLE : INVISIBLE));
            } else {
                assistanceButton2.setVisibility(VISIBLE);
            }

            buttonAccept.setVisibility(INVISIBLE);
            buttonCancel.setVisibility(INVISIBLE);
            actionShape.setVisibility(INVISIBLE);
            actionText.setVisibility(INVISIBLE);
            loyaltyRemainderPanel.setVisibility(INVISIBLE);
        } else if (state == 5) {
            backgroundShape.setVisibility(VISIBLE);
            loyaltyRemainderPanel.setVisibility(VISIBLE);
        } else {
            actionShape.setVisibility(VISIBLE);
            actionText.setVisibility(VISIBLE);
            windowText.setVisibility(INVISIBLE);
            backgroundShape.setVisibility(INVISIBLE);
            backgroundWindow.setVisibility(INVISIBLE);
            assistanceButton2.setVisibility(INVISIBLE);
            buttonAccept.setVisibility(INVISIBLE);
            buttonCancel.setVisibility(INVISIBLE);
            loyaltyRemainderPanel.setVisibility(INVISIBLE);
        }

        //animation
        actionText.setTop(ScreenHelper.getScaled(244));
        actionText.clearAnimation();
        if (state == 1 || state == 3 || state == 2 || state == 4) {
            executeTextAnimation();
        }
    }

    /**
     * Shows a red action-bar message without changing currentState, so the next changeState call
     * replaces it.
     */
    public void showMessage(String message) {
        actionShape.setShape(0xFFB54C4B, 0xFFB54C4B, 1);
        setControlVisibility(SHAPE_PRODUCT_ACTION, true);
        setCenteredTextValue(LABEL_PRODUCT_ACTION, message);
        setCenteredTextColor(LABEL_PRODUCT_ACTION, Color.WHITE);

        //animation
        actionText.setTop(ScreenHelper.getScaled(230));
        actionText.clearAnimation();
        executeTextAnimation();
    }

    /**
     * Unlike showQueryWindow, it does not set isShowingQuery, so a later changeState can replace
     * or hide this window.
     */
    public void showMessageWindow(String message) {
        windowText.setText(message);
        backgroundShape.setVisibility(VISIBLE);
        backgroundWindow.setVisibility(VISIBLE);
        windowText.setVisibility(VISIBLE);
        assistanceButton2.setVisibility(VISIBLE);
        buttonAccept.setVisibility(INVISIBLE);
        buttonCancel.setVisibility(INVISIBLE);
        actionShape.setVisibility(INVISIBLE);
        actionText.setVisibility(INVISIBLE);
    }

    /**
     * The public entry always asks the credit-card question. The line-removal question is opened
     * only from onSelfCheckoutReceiptLineDeleted.
     */
    public void showQueryWindow(String message) {
        showQueryWindow(message, QuestionTarget.mustPayWithCreditCard);
    }

    /**
     * Sets the flag first so a changeState arriving meanwhile cannot redraw. The window stays
     * until Accept or Cancel calls hideMessageWindow.
     */
    private void showQueryWindow(String message, QuestionTarget questionTarget) {
        isShowingQuery = true;
        this.questionTarget = questionTarget;
        windowText.setText(message);
        backgroundShape.setVisibility(VISIBLE);
        backgroundWindow.setVisibility(VISIBLE);
        windowText.setVisibility(VISIBLE);
        buttonAccept.setVisibility(VISIBLE);
        buttonCancel.setVisibility(VISIBLE);
        assistanceButton2.setVisibility(INVISIBLE);
        assistanceButton2Dup.setVisibility(INVISIBLE);
        actionShape.setVisibility(INVISIBLE);
        actionText.setVisibility(INVISIBLE);
    }

    /**
     * Clears the query flag and hides the window, but does not restore the action bar. Callers
     * follow it with refreshCurrentState or set the action bar's visibility themselves.
     */
    private void hideMessageWindow() {
        isShowingQuery = false;
        backgroundShape.setVisibility(INVISIBLE);
        backgroundWindow.setVisibility(INVISIBLE);
        windowText.setVisibility(INVISIBLE);
        assistanceButton2.setVisibility(INVISIBLE);
        assistanceButton2Dup.setVisibility(INVISIBLE);
        buttonAccept.setVisibility(INVISIBLE);
        buttonCancel.setVisibility(INVISIBLE);
    }

    /**
     * A null card puts the receipt back in its full-height layout, and a card shifts it below the
     * card view. The receipt and total are then refreshed for the given document.
     */
    public void showLoyaltyCard(Document document, LoyaltyCard loyaltyCard) {
        if (loyaltyCard == null) {
            setReceiptLayoutWithoutLoyalty();
        } else {
            setReceiptLayoutWithLoyalty();
        }
        loyaltyCardView.setLoyaltyCard(loyaltyCard);

        receipt.refresh();
        refreshTotal(document);
    }

    /**
     * Top 330, height screenHeight - 320 - 380. For a 1920 screen at unit scale the height is
     * 1220.
     */
    private void setReceiptLayoutWithoutLoyalty() {
        int topMargin = ScreenHelper.getScaled(330);
        receipt.setTopMargin(topMargin);
        int height = ScreenHelper.screenHeight - ScreenHelper.getScaled(320) - ScreenHelper.getScaled(380);
        receipt.setHeight(height);
        requestLayout();
    }

    /**
     * Top 470, the bottom edge of the loyalty card view (320 + 150). For a 1920 screen at unit
     * scale the height is 1920 - 470 - 380 = 1070.
     */
    private void setReceiptLayoutWithLoyalty() {
        int topMargin = ScreenHelper.getScaled(470);
        receipt.setTopMargin(topMargin);
        int height = ScreenHelper.screenHeight - ScreenHelper.getScaled(470) - ScreenHelper.getScaled(380);
        receipt.setHeight(height);
        requestLayout();
    }

    /**
     * Returns true as soon as one line is flagged. A document with no lines gives false.
     */
    private boolean hasMixAndMatchPromotions(Document document) {
        for (DocumentLine documentLine : document.getLines()) {
            if (documentLine.hasMixAndMatchPromotion) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables payment for any added line, appends it to the receipt, then updates the payment
     * caption and total from the same document.
     */
    public void addDocumentLine(Document document, DocumentLine line) {
        setControlEnabled(BUTTON_PAYMENT, true);
        receipt.addDocumentLine(line, document);

        //refresh caption payment button
        refreshPaymentButton(document);

        refreshTotal(document);
    }

    /**
     * A null document, or one without a header, shows a zero total and hides the discount. It does
     * not replace currentDocument.
     */
    private void refreshTotal(Document document) {
        // Avoids reading the discount or net amount when there is no header, and hides the
        // discount rows in that case.
        if (document == null || document.getHeader() == null) {
            setTotalAmountLabelValue(DecimalUtils.getAmountAsString(BigDecimal.ZERO, currency));

            setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
            setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);
            return;
        }

        currentDocument = document;

        // The discount rows are hidden when the header has no discount or its amount with taxes is
        // zero. compareTo ignores scale, so 0.00 also counts as zero.
        if (document.getHeader().getDiscount() == null || document.getHeader().getDiscount().getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) == 0) {

            setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
            setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);
        } else {

            setControlVisibility(LABEL_DISCOUNT_CAPTION, true);
            setControlVisibility(LABEL_DISCOUNT_AMOUNT, true);

            // A non-zero percentage is appended with two decimals, for example "DISCOUNT 10.00 %"
            // style text. Otherwise only the caption is shown.
            if (document.getHeader().getDiscount().discountPercentage != 0) {
                setLabelValue(LABEL_DISCOUNT_CAPTION,MsgCloud.getMessage("Discount2").toUpperCase() + " "+ DecimalUtils.getDoubleAsString(document.getHeader().getDiscount().discountPercentage, 2, false)+ " %");
            } else {
                setLabelValue(LABEL_DISCOUNT_CAPTION,MsgCloud.getMessage("Discount2").toUpperCase());
            }

            setLabelValue(LABEL_DISCOUNT_AMOUNT,"-"+ document.getHeader().getAmountAsString(document.getHeader().getDiscount().getDiscountAmountWithTaxes(), true));
        }

        // The total shown is the header's net amount, formatted by the header.
        setTotalAmountLabelValue(document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true));
    }

    /**
     * Shrinks the font as the text grows: under 11 characters uses size 40, 11 to 15 uses 30, and
     * 16 or more uses 20. A 12-character amount, for example, is drawn at 30.
     */
    private void setTotalAmountLabelValue(String text) {
        if (text.length() < 11) {
            setTextSize(LABEL_TOTAL_AMOUNT, 40);
        } else if (text.length() < 16) {
            setTextSize(LABEL_TOTAL_AMOUNT, 30);
        } else {
            setTextSize(LABEL_TOTAL_AMOUNT, 20);
        }
        setLabelValue(LABEL_TOTAL_AMOUNT, text);
    }

    /**
     * Mix-and-match documents get the shorter Finish caption. A null document gets FinishAndPay.
     */
    private void refreshPaymentButton(Document document) {
        if (document != null && hasMixAndMatchPromotions(document)) {
            paymentButton.setCaption(MsgCloud.getMessage("Finish").toUpperCase());
        } else {
            paymentButton.setCaption(MsgCloud.getMessage("FinishAndPay").toUpperCase());
        }
    }

    /**
     * Only disables payment, when the document exists and is empty. It never enables it.
     */
    private void refreshEnabledPaymentButton(Document document) {
        if (document != null && document.isEmpty()) {
            setControlEnabled(BUTTON_PAYMENT, false);
        }
    }

    /**
     * Fades alpha from 0.5 to 1 over 700 ms and back, repeating until clearAnimation is called.
     */
    private void executeTextAnimation() {
        actionText.clearAnimation();
        Animation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(700);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        actionText.startAnimation(animation);
    }

    /**
     * Closes any message window first, which also clears isShowingQuery. At sale start only Cancel
     * sale is offered; otherwise Tare, Keyboard input and Cancel sale are listed in that order.
     */
    public void showAssistanceOptions(boolean isStartingSale) {
        hideMessageWindow();
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Options").toUpperCase());
        if (!isStartingSale) {
            optionsPopup.addOption(ASSISTANCE_TARE, MsgCloud.getMessage("TareScale"), null);
            optionsPopup.addOption(ASSISTANCE_KEYBOARD_INPUT, MsgCloud.getMessage("KeyboardInput"), null);
        }
        optionsPopup.addOption(ASSISTANCE_CANCEL_SALE, MsgCloud.getMessage("CancelSale"), null);
        optionsPopup.show();
    }

    @Override
    public void onSelfCheckoutReceiptLineDeleted(Object sender, Document document, DocumentLine documentLine) {

        if (activity.selfCheckoutController.isInAssistanceMode) {
            deleteLine(document, documentLine, true);
            return;
        }

        if (configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts) {
            currentDocumentToRemoveLine = document;
            currentLineToRemove = documentLine;
            showQueryWindow(MsgCloud.getMessage("AreYouSureToRemoveProductFromSale"), QuestionTarget.removeProductFromSale);
        } else {
            activity.selfCheckoutController.askForLineDeletion(documentLine);
        }
    }

    /**
     * The controller deletes first, then the receipt row goes and the total, payment caption and
     * payment enabled state follow the same document. refreshState is passed through to the
     * controller.
     */
    public void deleteLine(Document document, DocumentLine documentLine, boolean refreshState) {

        activity.selfCheckoutController.deleteLine(documentLine, refreshState);

        receipt.deleteLine(documentLine);
        refreshTotal(document);
        //refresh caption payment button
        refreshPaymentButton(document);
        //refresh enabled status payment button
        refreshEnabledPaymentButton(document);

    }

    @Override
    public void onSelfCheckoutReceiptLinePricePressed(Object sender, Document document, DocumentLine documentLine) {
        activity.selfCheckoutController.setLineToChangePrice(documentLine);
        activity.selfCheckoutEnterPrice();
    }

    /**
     * Entering saves the customer's language, switches to the shop language, closes any window or
     * loyalty panel and shows the red supervisor banner. Leaving restores the saved language and
     * hides the options popup.
     */
    public void setAssistanceEditMode(boolean editMode) {

        if (editMode) {
            currentLanguageId = MsgCloud.getLanguageId();
            activity.initializeLanguage(configuration.getShop().languageId);//sets the shop language

            hideMessageWindow();
            hideLoyaltyRemainderPanel();
            setControlEnabled(BUTTON_PAYMENT, false);

            actionShape.setShape(0xFFB54C4B, 0xFFB54C4B, 1);
            setCenteredTextValue(LABEL_PRODUCT_ACTION, MsgCloud.getMessage("SupervisorMode").toUpperCase());
            setCenteredTextColor(LABEL_PRODUCT_ACTION, Color.WHITE);
            actionShape.setVisibility(VISIBLE);
            actionText.setVisibility(VISIBLE);

            //animation
            executeTextAnimation();
        } else {
            activity.initializeLanguage(currentLanguageId);//restores the previous language
            optionsPopup.hide();
        }

        // Both directions set the supervisor buttons, assistance panel and the receipt's
        // delete-line mode from editMode. setCanDeleteLine(true) is applied either way.
        setControlVisibility(BUTTON_EXIT_SUPERVISOR_MODE, editMode);
        setControlVisibility(BUTTON_MENU_SUPERVISOR, editMode);
        receipt.setDeleteLineMode(editMode);
        receipt.setCanDeleteLine(true);
        setControlVisibility(PANEL_ASSISTANCE, editMode);
    }

    public void setBarCodeReadMode() {
        receipt.setCanDeleteLine(true);
    }

    public void updateAssistancePanelState(SelfCheckoutController.AssistancePanelState assistancePanelState) {
        assistancePanel.updateState(assistancePanelState);
    }

    /**
     * Rebuilds the receipt from the document and, when it has offers, a savings section. For each
     * line the saving is computed first, then its mix-and-match flag and name are cleared, so
     * later hasMixAndMatchPromotions calls return false until something sets them again.
     */
    public void refreshReceipt(Document document) {
        ArrayList<DataProviderOffer> offers = null;

        if (document.offers != null && document.offers.size() > 0) {
            BigDecimal totalDiscountOffers = BigDecimal.ZERO;
            int auxUnitsWithDiscounts = 0;

            //calculate before price and totalDiscountOffers
            for (DocumentLine documentLine : document.getLines()) {
                BigDecimal calcBeforeAmount;

                // A line whose beforeOfferPrice differs from its price saves beforeOfferPrice ×
                // units, rounded HALF_UP to 2 places, minus the net amount. For example, 2.50 × 3
                // = 7.50 and a net of 6.00 gives 1.50. A line discount uses price × units minus
                // net instead.
                if (documentLine.beforeOfferPrice != null && documentLine.getPrice().compareTo(documentLine.beforeOfferPrice) != 0) {
                    documentLine.beforeDiscountAmount = documentLine.beforeOfferPrice.multiply(BigDecimal.valueOf(documentLine.getUnits())).setScale(2, RoundingMode.HALF_UP);
                    calcBeforeAmount = documentLine.beforeDiscountAmount.subtract(documentLine.getNetAmount());
                } else if (documentLine.discount != 0) {
                    documentLine.beforeDiscountAmount = documentLine.getPrice().multiply(BigDecimal.valueOf(documentLine.getUnits())).setScale(2, RoundingMode.HALF_UP);
                    calcBeforeAmount = documentLine.beforeDiscountAmount.subtract(documentLine.getNetAmount());
                } else {
                    documentLine.beforeDiscountAmount = BigDecimal.ZERO;
                    calcBeforeAmount = documentLine.beforeDiscountAmount;
                }

                // Mix-and-match lines are left out of the total. The counter counts lines with a
                // non-zero saving, not units, although the row prints it as "n x ".
                if (!documentLine.hasMixAndMatchPromotion) {
                    totalDiscountOffers = totalDiscountOffers.add(calcBeforeAmount);
                    if (calcBeforeAmount.compareTo(BigDecimal.ZERO) != 0) {
                        auxUnitsWithDiscounts++;
                    }
                }

                documentLine.hasMixAndMatchPromotion = false;
                documentLine.mixAndMatchPromotionName = "";
            }

            offers = new ArrayList<>();

            // One summary row shows the line savings negated, for example "1 x" DiscountedPrices
            // "-1.50", and it appears only when the savings are non-zero.
            if (totalDiscountOffers.compareTo(BigDecimal.ZERO) != 0) {
                String amount = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscountOffers.negate());
                offers.add(new DataProviderOffer(auxUnitsWithDiscounts + " x ", MsgCloud.getMessage("DiscountedPrices"), amount));
            }

            // Each document offer gets its own row. Subtracting discountedAmount from the running
            // total means the stored total savings equal the sum of discountedAmount minus the
            // line savings; with 1.50 line savings and one offer of -2.00, that gives -3.50.
            for (DocumentOffer documentOffer : document.offers) {
                String units = String.valueOf(documentOffer.units) + " x ";
                String offerDescription = documentOffer.offerName == null ? "" : documentOffer.offerName;
                String amount = getRightFormattedAmount(document.getHeader().getCurrency(), documentOffer.discountedAmount);
                offers.add(new DataProviderOffer(units, offerDescription, amount));

                //offers also add to the total discount
                totalDiscountOffers = totalDiscountOffers.add((documentOffer.discountedAmount.negate()));
            }

            document.getHeader().setTotalSavings(totalDiscountOffers.negate());
        }

        // The receipt is cleared and refilled in document order, and the offer section is appended
        // only when there are offer rows.
        receipt.clear();

        if (configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts == false) {
            receipt.setCanDeleteLine(true);
        } else {
            receipt.setCanDeleteLine(false);
        }

        for (DocumentLine documentLine : document.getLines()) {
            receipt.addDocumentLine(documentLine, document);
        }

        if (offers != null && offers.size() > 0) {
            receipt.addOfferTitle();
            for (DataProviderOffer dataProviderOffer : offers) {
                receipt.addOffer(dataProviderOffer, document);
            }
            receipt.addOfferTotal(document);
        }

        refreshTotal(document);
    }

    /**
     * A null amount formats as zero and a null currency falls back to the configuration's default.
     * The result uses the currency's decimal count, initials and whether the initials come first.
     */
    private String getRightFormattedAmount(Currency currency, BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        if (currency == null) {
            currency = configuration.getDefaultCurrency();
        }
        return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    @Override
    protected void buttonClick(int id) {
        switch (id) {
            case BUTTON_BACK:
                activity.selfCheckoutController.enterBarCodeReadMode();
                break;
            case BUTTON_PAYMENT:
                //state 4: payment
                if (currentState == 4) {
                    activity.showSelfCheckoutPaymentSelection();
                } else {

                    if (activity.canApplyLoyalty() && !activity.selfCheckoutController.hasLoyaltyCardAssigned()) {
                        showLoyaltyRemainderPanel();
                    } else if (!activity.selfCheckoutController.applyPromotionsAndApis()){
                        activity.showSelfCheckoutPaymentSelection();
                    }
                }
                break;
            case BUTTON_ACCEPT:
                if (questionTarget == QuestionTarget.mustPayWithCreditCard) {
                    activity.globalAuditManager.audit("SELF QUIOSK - CONTINUE SALE", "Customer has accepted to pay with credit card");
                    hideMessageWindow();
                    activity.selfCheckoutController.isAcceptedToPayWithCreditCard = true;
                    activity.selfCheckoutController.refreshCurrentState();
                    // In assistance mode changeState returns early, so the action bar hidden by
                    // the query window has to be shown again here.
                    if (activity.selfCheckoutController.isInAssistanceMode) {
                        actionShape.setVisibility(VISIBLE);
                        actionText.setVisibility(VISIBLE);
                    }
                } else if (questionTarget == QuestionTarget.removeProductFromSale) {
                    activity.globalAuditManager.audit("SELF QUIOSK - REMOVE PRODUCT FROM SALE", "Customer has accepted to remove product from sale");
                    hideMessageWindow();
                    // The line is deleted without the controller refreshing its state, then
                    // refreshCurrentState runs once after the window is closed.
                    deleteLine(currentDocumentToRemoveLine, currentLineToRemove, false);
                    activity.selfCheckoutController.refreshCurrentState();

                }
                break;
            case BUTTON_ASSISTENT:
                activity.selfCheckoutController.enterWaitForAssistantMode(true);
                break;
            case BUTTON_ASSISTENT2:
                //state 99: waiting for assistance
                if (currentState == 99) {
                    activity.selfCheckoutController.exitWaitForAssistanceMode();
                } else {
                    activity.selfCheckoutController.enterWaitForAssistantMode(true);
                }

                break;
            case BUTTON_ASSISTENT2_DUP:
                //state 2: remove product
                if (currentState == 2) {
                    activity.selfCheckoutController.customerIsWaitingToDeleteProduct = true;
                    activity.selfCheckoutController.enterWaitForAssistantMode(true);
                }
                break;
            case BUTTON_CANCEL:
                // Cancelling the credit-card question cancels the whole sale. Cancelling the
                // removal question keeps the line and only refreshes the state.
                if (questionTarget == QuestionTarget.mustPayWithCreditCard) {
                    activity.globalAuditManager.audit("SELF QUIOSK - SALE CANCELED", "Customer has canceled sale because Cashdro is down");
                    hideMessageWindow();
                    activity.selfCheckoutCancelSale();
                } else if (questionTarget == QuestionTarget.removeProductFromSale) {
                    activity.globalAuditManager.audit("SELF QUIOSK - REMOVE PRODUCT FROM SALE CANCELED", "Customer has canceled removing product from sale");
                    hideMessageWindow();
                    activity.selfCheckoutController.refreshCurrentState();
                }
                break;
            case BUTTON_LANGUAGE:
                // Hides payment, help and language while the selector is open. onLanguageSelected
                // or hideLanguageSelector bring them back.
                languageSelector.setVisibility(VISIBLE);
                setControlVisibility(BUTTON_PAYMENT, false);
                setControlVisibility(BUTTON_ASSISTENT, false);
                setControlVisibility(BUTTON_LANGUAGE, false);
                break;
            case BUTTON_MENU_SUPERVISOR:
                showAssistanceOptions(false);
                break;
            case BUTTON_EXIT_SUPERVISOR_MODE:
                activity.selfCheckoutController.exitAssistanceEditMode();
                break;
        }
    }

    /**
     * Asks the controller for state 5, then shows the overlay and panel directly, because
     * changeState does not show the panel in assistance mode or while a query is open.
     */
    public void showLoyaltyRemainderPanel() {
        //state 5: loyalty
        activity.selfCheckoutController.changeState(5);
        backgroundShape.setVisibility(VISIBLE);
        loyaltyRemainderPanel.show();
    }

    /**
     * Posted through runOnUiThread so it can be called from other threads; on the UI thread it
     * runs at once.
     */
    public void hideLoyaltyRemainderPanel() {
        activity.runOnUiThread(() -> {
            backgroundShape.setVisibility(INVISIBLE);
            loyaltyRemainderPanel.hide();
        });
    }

    @Override
    public void onAssistanceOptionSelected(Object sender, int optionId, String title, Object object) {
        switch (optionId) {
            case ASSISTANCE_CANCEL_SALE:
                activity.selfCheckoutController.exitAssistanceEditMode();
                activity.selfCheckoutCancelSale();
                break;
            case -5: //popup cancel
                optionsPopup.hide();
                break;
            case ASSISTANCE_TARE:
                activity.selfCheckoutController.exitAssistanceEditMode();
                activity.selfCheckoutController.tare();
                break;
            case ASSISTANCE_KEYBOARD_INPUT:
                activity.showKeyboardInput(KioskAppActivity.BARCODE_FIELD);
                break;
        }
    }

    /**
     * Posted to the UI thread so callers on any thread can toggle the red connection icon.
     */
    public void showDisconnectionImage(boolean visible) {
        activity.runOnUiThread(() -> setControlVisibility(IMAGE_CONNECTION, visible));
    }

    /**
     * No sound is played when the configuration works without weight validation. Otherwise the
     * controller picks the resource from the state and the current language.
     */
    public void playSound(int currentState) {
        if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation) {
            return;
        }
        int idSound = activity.selfCheckoutController.getSoundResource(currentState, MsgCloud.getLanguageId());
        playRawResourceSound(idSound);
    }

    /**
     * Each call starts its own thread, so several may overlap on the shared mediaPlayer field. The
     * same weight-validation setting disables this entry point too.
     */
    public void playRawResourceSound(int idResource) {
        if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation) {
            return;
        }

        new Thread(() -> {
            try {
                // Unless a beep is playing, the previous player is stopped and released before a
                // new one is made.
                if (!isPlayingBeep) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                mediaPlayer = new MediaPlayer();
                // A resource id of -1 plays nothing.
                if (idResource != -1) {
                    // Beeps set the flag and this thread spins until playback ends, so sound
                    // threads started meanwhile skip releasing the beep's player. The flag is
                    // cleared once the beep finishes.
                    if (idResource == R.raw.beep) {
                        isPlayingBeep = true;
                    }
                    mediaPlayer = MediaPlayer.create(getContext(), idResource);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                    while (isPlayingBeep && mediaPlayer.isPlaying());

                    if (isPlayingBeep) {
                        isPlayingBeep = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }
}
