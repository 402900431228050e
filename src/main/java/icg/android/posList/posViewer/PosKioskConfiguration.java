/*
 * Draws and handles touches for a kiosk settings panel made of ViewerField rows, checkboxes, edit
 * and delete buttons, and image pickers with trash buttons. The constructor builds every row at an
 * absolute position and fills the hit rectangles. setDataContext stores the Pos and
 * KioskConfiguration and moves rows up to fill the space of sections the license type hides.
 * onDraw copies configuration values into the fields and paints the visible ones. touchDown
 * records which row or button the touch landed on, and touchUp reports that to PosViewer through
 * sendFieldClick and then clears every pressed flag.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Relies on the superclass for configuration, resources, the layout constants
 * (STANDARD_EDITION_HEIGHT, TITLE_LABEL_HEIGHT, IMAGE_FIELD_SIZE) and the draw helpers. None of
 * these are declared here and there are no static imports.
 */
public class PosKioskConfiguration extends PosImageBaseConfiguration {

    /**
     * Its license type picks the layout, the visible rows and part of the drawing. It is also sent
     * back with every sendFieldClick. It stays null until setDataContext runs, and every license
     * helper dereferences it.
     */
    private Pos pos;
    /**
     * Read on each onDraw to refresh the field values. Its anImageHasChanged flag is cleared there
     * once the bitmaps are reloaded.
     */
    private KioskConfiguration posConfiguration;
    /**
     * Receives every click report. The per-field loop in touchUp skips all fields while it is
     * null.
     */
    private PosViewer viewer;

	//service type.
    private final int TYPE_OF_SERVICE_LOCAL_FIELD = 0;
    /**
     * Like the other constants, this is an index into fields and not the fieldType. The takeaway
     * row at index 1 is built with type 41, and onDraw, touchUp and getEditButtonRect switch on
     * that type.
     */
    private final int TYPE_OF_SERVICE_TAKEAWAY_FIELD = 1;
    private final int TYPE_OF_SERVICE_TABLE_FIELD = 2;

    //payment means
    private final int ALLOW_CASH_PAYMENT_FIELD = 3;
    private final int ALLOW_CARD_PAYMENT_FIELD = 4;

    /**
     * Its caption becomes the table text for the tablet license in updatePropertyFieldsPosition,
     * and getAlignment right-aligns its value only for that license.
     */
    private final int ALIAS_FOR_SALES_FIELD = 6;
    private final int INACTIVITY_TIME_FIELD = 7;

    //images
    private final int COVER_IMAGE_FIELD = 8;
    private final int BANNER_IMAGE_FIELD = 9;
    private final int LOGO_IMAGE_FIELD = 10;

    //sections
    private final int TITLE_SERVICE_TYPE = 11;
    private final int TITLE_PAYMENTMEANS = 12;
    private final int TITLE_PROPERTIES = 13;
    private final int TITLE_IMAGES = 14;
    private final int SUBTOTALIZE_BEFORE_PAYMENT = 15;
    private final int USE_SUGGESTED_SALE = 16;
    private final int MAX_TICKET_AMOUNT = 17;
    private final int END_LITERAL_TIME = 18;
    private final int USE_INPUT_BUTTON = 19;
    private final int INPUT_BUTTON_CAPTION = 20;
    private final int OUT_OF_SERVICE_IMAGE_FIELD = 21;
    private final int COVER_MODE_SELECTOR = 22;
    private final int COVER_IMAGE_SEQUENCE_INTERVAL = 23;
    private final int TITLE_LOYALTY_CARD = 24;
    private final int LOYALTY_CARD_NAME_FIELD = 25;
    private final int LOYALTY_CARD_IMAGE_FIELD = 26;
    private final int USE_WARNING_MODE = 27;
    private final int KIOSK_ONLY_ACCEPT_LOYALTY = 28;
    private final int KIOSK_GO_TO_RECEIPT_ON_READ_CARD = 29;
    private final int EXTERNAL_URL = 30;
    private final int DOOR_CONTROL_IP = 31;
    private final int RFID_READER_IP = 32;
    private final int ADD_COMMENTS = 33;
    private final int FINAL_CONSUMER_CUSTOMER = 34;
    private final int NOTICE_ORDER_READY = 35;
    private final int SUBTRACT_LOYALTY_BALANCE = 36;
    private final int ENABLE_SALE = 37;
    private final int END_SALE_IMAGE_FIELD = 38;

    /**
     * Drawn as a title with a "+ Edit" button, whose bounds editMultiBusinesstBounds are filled
     * only while the title is drawn.
     */
    private final int TITLE_MULTI_BUSINESS = 39;
    private final int ALLOW_MULTI_BUSINESS_FIELD = 40;
    private final int SEND_TICKET_MAIL = 41;


    /**
     * Each is placed by defineTrashButtonBounds, passed to drawImageButton and hit-tested in
     * touchDown. A hit sends the image's type with true.
     */
    private final Rect coverImageTrashButton, bannerImageTrashButton, logoImageTrashButton, outOfServiceImageTrashButton, endSaleImageTrashButton;
    /**
     * Filled by defineCheckWithEditButtonBounds at the row's baseline. They mark where the edit
     * button is drawn and tested.
     */
    private final Rect serviceTypeLocalBounds, serviceTypeTakeAwayBounds, serviceTypeTableBounds;
    /**
     * Set only by drawSubTitle2Button during onDraw. Before the first draw it is an empty Rect, so
     * contains returns false and no press can be recorded.
     */
    private final Rect editKioskPaymentMeansBounds;
    /**
     * The cash and card rects come from defineCheckWithEditButtonBounds. The loyalty rect holds
     * the edit button of the loyalty row (type 70).
     */
    private final Rect editCashPaymentMeanBounds, editCreditCardPaymentMeanBounds, editLoyaltyPaymentMeanBounds;
    /**
     * editFinalConsumerCustomerBounds is the delete button area for type 78.
     * editMultiBusinesstBounds is filled while drawing. allowMultiBusinessBounds holds the edit
     * button of the multi-business checkbox.
     */
    private final Rect editFinalConsumerCustomerBounds, editMultiBusinesstBounds, allowMultiBusinessBounds;

    /**
     * Set in touchDown and read by the else-if chain in touchUp, which sends at most one of them.
     * They are cleared again at the end of touchUp and in touchCancel.
     */
    private boolean coverImageTrashPressed, bannerImageTrashPressed, logoImageTrashPressed, outOfServiceImageTrashPressed, endSaleImageTrashPressed;
    private boolean serviceTypeLocalPressed, serviceTypeTakeAwayPressed, serviceTypeTablePressed;
    private boolean editKioskPaymentMeansPressed, editCashPaymentMeanPressed, editCreditCardPaymentMeanPressed, editLoyaltyPaymentMeanPressed,  deleteFinalConsumerCustomerPressed;
    private boolean editKioskMultiBusinessPressed, allowMultiBusinessPressed;


    /**
     * Reused on every draw; the alpha is set each time from the enabled flag before the bitmap is
     * painted.
     */
    private Paint editButtonPaint, deleteButtonPaint;

    /**
     * Sixty slots addressed by the index constants. Slots that are never assigned stay null, and
     * every loop over the array skips null entries. The final consumer and loyalty balance rows
     * exist only when their constructor conditions hold.
     */
    private final ViewerField[] fields;

    /**
     * Lays the rows out top to bottom. py starts at 25 scaled and grows by STANDARD_EDITION_HEIGHT
     * per row and by TITLE_LABEL_HEIGHT before most section titles. It reads configuration from
     * the superclass, so super(context) must have set that up before this runs.
     */
    public PosKioskConfiguration(Context context) {
        super(context);

        coverImageTrashButton = new Rect();
        bannerImageTrashButton = new Rect();
        logoImageTrashButton = new Rect();
        outOfServiceImageTrashButton = new Rect();
        endSaleImageTrashButton = new Rect();
        serviceTypeLocalBounds = new Rect();
        serviceTypeTakeAwayBounds = new Rect();
        serviceTypeTableBounds = new Rect();
        editKioskPaymentMeansBounds = new Rect();
        editCashPaymentMeanBounds = new Rect();
        editCreditCardPaymentMeanBounds = new Rect();
        editLoyaltyPaymentMeanBounds = new Rect();
        editFinalConsumerCustomerBounds = new Rect();
        editMultiBusinesstBounds = new Rect();
        allowMultiBusinessBounds = new Rect();

        coverImageTrashPressed = false;
        bannerImageTrashPressed = false;
        logoImageTrashPressed = false;
        outOfServiceImageTrashPressed = false;
        endSaleImageTrashPressed = false;
        serviceTypeLocalPressed = false;
        serviceTypeTakeAwayPressed = false;
        serviceTypeTablePressed = false;
        editKioskPaymentMeansPressed = false;
        editCashPaymentMeanPressed = false;
        editCreditCardPaymentMeanPressed = false;
        editLoyaltyPaymentMeanPressed = false;
        deleteFinalConsumerCustomerPressed = false;
        editKioskMultiBusinessPressed = false;
        allowMultiBusinessPressed = false;

        editButtonPaint = new Paint();
        deleteButtonPaint = new Paint();

        // The size only has to exceed the largest index constant; the slots above it stay null.
        fields = new ViewerField[60];

        // px0 is the label column and px1 the value column, with width as the value box width.
        // Each is passed through ScreenHelper.getScaled, so at scale 1 they are 60, 405 and 200.
        int px0 = ScreenHelper.getScaled(60);
        int px1 = ScreenHelper.getScaled(405);
        int py = ScreenHelper.getScaled(25);
        int width = ScreenHelper.getScaled(200);

        fields[TITLE_MULTI_BUSINESS] = new ViewerField(TITLE_MULTI_BUSINESS, MsgCloud.getMessage("MultiBusiness"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        // Checkbox rows pass px0 + 35 and then px0, the reverse of the edit rows, which pass px0
        // and then px1. The type code 94 differs from the index 40.
        fields[ALLOW_MULTI_BUSINESS_FIELD] = new ViewerField(94, MsgCloud.getMessage("AllowMultiBusiness"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        // Every check row with an edit button gets the same horizontal band. Only the vertical
        // position follows the row.
        defineCheckWithEditButtonBounds(py, allowMultiBusinessBounds);
        // Section titles are preceded by TITLE_LABEL_HEIGHT rather than the standard row height,
        // except Properties and Pictures below.
        py += TITLE_LABEL_HEIGHT;
        fields[TITLE_SERVICE_TYPE] = new ViewerField(TITLE_SERVICE_TYPE,  MsgCloud.getMessage("ServiceType"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[TYPE_OF_SERVICE_LOCAL_FIELD] = new ViewerField(40,  MsgCloud.getMessage("Local"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, serviceTypeLocalBounds);
        py += STANDARD_EDITION_HEIGHT;
        // This is the only caption localized with the country ISO code rather than the plain
        // message lookup.
        fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD] = new ViewerField(41,  MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, serviceTypeTakeAwayBounds);
        py += STANDARD_EDITION_HEIGHT;
        fields[TYPE_OF_SERVICE_TABLE_FIELD] = new ViewerField(42,  MsgCloud.getMessage("Table"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, serviceTypeTableBounds);
        py += TITLE_LABEL_HEIGHT;
        fields[TITLE_PAYMENTMEANS] = new ViewerField(TITLE_PAYMENTMEANS, MsgCloud.getMessage("PaymentMeans"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[ALLOW_CASH_PAYMENT_FIELD] = new ViewerField(44,  MsgCloud.getMessage("AllowCash"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, editCashPaymentMeanBounds);
        py += STANDARD_EDITION_HEIGHT;
        fields[ALLOW_CARD_PAYMENT_FIELD] = new ViewerField(45,  MsgCloud.getMessage("AllowCreditCard"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, editCreditCardPaymentMeanBounds);
        py += STANDARD_EDITION_HEIGHT;
        // The loyalty row sits in the payment section and has its own edit button bounds. onDraw
        // may relabel it and force it on for the KIOSK license.
        fields[KIOSK_ONLY_ACCEPT_LOYALTY] = new ViewerField(70,  MsgCloud.getMessage("OnlyAcceptLoyalty"), px0 + ScreenHelper.getScaled(35), px0, py, width);
        defineCheckWithEditButtonBounds(py, editLoyaltyPaymentMeanBounds);
        py += STANDARD_EDITION_HEIGHT;
        // The Properties title is advanced by the standard row height, not TITLE_LABEL_HEIGHT, so
        // it sits closer to the loyalty row above.
        fields[TITLE_PROPERTIES] = new ViewerField(TITLE_PROPERTIES,  MsgCloud.getMessage("Properties"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[ALIAS_FOR_SALES_FIELD] = new ViewerField(50,  MsgCloud.getMessage("AliasToAsign"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[INACTIVITY_TIME_FIELD] = new ViewerField(49,  MsgCloud.getMessage("InactivityTime"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[END_LITERAL_TIME] = new ViewerField(54,  MsgCloud.getMessage("EndLiteralTime"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[MAX_TICKET_AMOUNT] = new ViewerField(53,  MsgCloud.getMessage("MaxTiquetAmount"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        // Checkbox rows in this section place the box at px1 + width - 28, near the right edge of
        // the value box. At scale 1 that is 405 + 200 - 28 = 577.
        fields[SUBTOTALIZE_BEFORE_PAYMENT] = new ViewerField(51,  MsgCloud.getMessage("SubtotalizeBeforePayment"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[USE_SUGGESTED_SALE] = new ViewerField(52,  MsgCloud.getMessage("UseSuggestedSale"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[NOTICE_ORDER_READY] = new ViewerField(120, MsgCloud.getMessage("NoticeOrderReady"),  px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[USE_WARNING_MODE] = new ViewerField(68,  MsgCloud.getMessage("UseWarningMode"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[USE_INPUT_BUTTON] = new ViewerField(55,  MsgCloud.getMessage("UseInputButton"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[INPUT_BUTTON_CAPTION] = new ViewerField(56, MsgCloud.getMessage("InputButtonName"),  px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[KIOSK_GO_TO_RECEIPT_ON_READ_CARD] = new ViewerField(71,  MsgCloud.getMessage("GoToReceiptOnReadCard"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[EXTERNAL_URL] = new ViewerField(75,  MsgCloud.getMessage("ExternalURL"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[DOOR_CONTROL_IP] = new ViewerField(202,  MsgCloud.getMessage("DoorControlIP"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[RFID_READER_IP] = new ViewerField(204,  MsgCloud.getMessage("RFIDReaderIP"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        // updatePropertyFieldsPosition does not move this row, so it always keeps the position
        // assigned here.
        fields[ADD_COMMENTS] = new ViewerField(76,  MsgCloud.getMessage("AddComments"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);

        // When the condition fails, the slot stays null and no height is added, so the rows below
        // move up by one row. updatePropertyFieldsPosition and onDraw repeat the same condition
        // before touching the slot.
        if (configuration.isKioskLicense() && configuration.isColombia()) {
            py += STANDARD_EDITION_HEIGHT;
            fields[FINAL_CONSUMER_CUSTOMER] = new ViewerField(78, MsgCloud.getMessage("FinalConsumerCustomer"), px0, px1, py, width);
        }

        // Same pattern: the row and its height exist only when both loyalty-module checks hold,
        // and onDraw tests the same pair before writing its value.
        if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
            py += STANDARD_EDITION_HEIGHT;
            fields[SUBTRACT_LOYALTY_BALANCE] = new ViewerField(210, MsgCloud.getMessage("EnableBalanceReturn"), px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        }

        py += STANDARD_EDITION_HEIGHT;
        fields[ENABLE_SALE] = new ViewerField(213, MsgCloud.getMessage("EnableSale"),  px0, px1 + width - ScreenHelper.getScaled(28), py, width);
        // The final consumer delete area is placed on this row's py, to the right of the value
        // box. It spans x from px1 + width + 20 to + 52 and y from py - 18 to py + 5, which at
        // scale 1 on a row at py 900 is (625, 882, 657, 905).
        defineEditWithDeleteButtonBounds(px1 + width, py, editFinalConsumerCustomerBounds);
        py += TITLE_LABEL_HEIGHT;
        fields[TITLE_IMAGES] = new ViewerField(TITLE_IMAGES, MsgCloud.getMessage("Pictures"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        fields[COVER_MODE_SELECTOR] = new ViewerField(59,  MsgCloud.getMessage("CoverMode"), px0, px1, py, width);
        py += STANDARD_EDITION_HEIGHT;
        // Image rows use the overload with an explicit square size of IMAGE_FIELD_SIZE instead of
        // a standard height.
        fields[COVER_IMAGE_FIELD] = new ViewerField(46,  MsgCloud.getMessage("SelectImageCover"), px0, px1, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px1, py, coverImageTrashButton);
        // Each image row advances by its own size plus a 5 scaled gap, so the next row starts just
        // below the picture.
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[COVER_IMAGE_SEQUENCE_INTERVAL] = new ViewerField(60,  MsgCloud.getMessage("IntervalTime"), px0, px1, py, width);
        // Space for the interval row is always reserved, even though onDraw paints it only in
        // sequence mode.
        py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(5);
        fields[BANNER_IMAGE_FIELD] = new ViewerField(47,  MsgCloud.getMessage("SelectImageBanner"), px0, px1, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px1, py, bannerImageTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[LOGO_IMAGE_FIELD] = new ViewerField(48,  MsgCloud.getMessage("SelectImageLogo"), px0, px1, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px1, py, logoImageTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[OUT_OF_SERVICE_IMAGE_FIELD] = new ViewerField(58,  MsgCloud.getMessage("SelectImage"), px0, px1, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px1, py, outOfServiceImageTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[END_SALE_IMAGE_FIELD] = new ViewerField(93,  MsgCloud.getMessage("SelectImage"), px0, px1, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px1, py, endSaleImageTrashButton);
    }

    /**
     * Ignores the row's x position. It fixes x to 400..525 scaled and y from 25 above to 5 below
     * the baseline. At scale 1 with py 100 that gives (400, 75, 525, 105). drawEditButton uses
     * left and top as its origin.
     */
    private void defineCheckWithEditButtonBounds(int py, Rect bounds){
        bounds.set(ScreenHelper.getScaled(400), py - ScreenHelper.getScaled(25), ScreenHelper.getScaled(525), py + ScreenHelper.getScaled(5));
    }

    /**
     * The rect is 32 scaled wide and 23 tall, starting 20 to the right of posX and reaching 18
     * above and 5 below py.
     */
    private void defineEditWithDeleteButtonBounds(int posX, int py, Rect bounds){
        bounds.set(posX + ScreenHelper.getScaled(20), py - ScreenHelper.getScaled(18), posX + ScreenHelper.getScaled(52), py + ScreenHelper.getScaled(5));
    }

    /**
     * offsetTo moves the rect while keeping its old size, then right and bottom are overwritten.
     * The result is always 60 by 60 scaled, whatever the rect held before. Its left edge is px1 +
     * IMAGE_FIELD_SIZE + 5 and its top is py + 148, so the button sits beside the lower part of
     * the picture.
     */
    private void defineTrashButtonBounds(int px1, int py, Rect bounds){
        bounds.offsetTo(px1 + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5), py + ScreenHelper.getScaled(148));
        bounds.right = bounds.left +  ScreenHelper.getScaled(60);
        bounds.bottom = bounds.top + ScreenHelper.getScaled(60);

    }

    /**
     * Must be set before touches can produce clicks. The field loop in touchUp skips every field
     * while it is null.
     */
    public void setPosViewer(PosViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Must be called before the first onDraw or touch, because the license helpers dereference
     * pos. It recomputes row positions but does not itself request a redraw.
     */
    public void setDataContext(Pos pos, KioskConfiguration posConfiguration) {
        this.pos = pos;
        this.posConfiguration = posConfiguration;
        updateFieldsPosition();
    }

    /**
     * Every layout starts from the service-type title's py, and none of these methods change that
     * value, so repeated calls give the same positions. KIOSK and any unlisted license keep the
     * constructor layout. The electronic menu puts the images first, RKIOSK and self-checkout
     * start with payment means, and the tablet starts with properties.
     */
    private void updateFieldsPosition(){
        if(isElectronicMenuLicense()) {
            updateImageFieldsPosition(fields[TITLE_SERVICE_TYPE].py);
        }
        else if(isRKioskLicense() || isSelfCheckOutLicense()) {
            int py = updatePaymentMeansPosition(fields[TITLE_SERVICE_TYPE].py);
            // updatePaymentMeansPosition returns the loyalty row's py, so one row height is added
            // before the Properties title.
            py = updatePropertyFieldsPosition(py + STANDARD_EDITION_HEIGHT);

            // The returned value is the ENABLE_SALE row's py, and the title gap is added so the
            // images section does not overlap it.
            updateImageFieldsPosition(py + TITLE_LABEL_HEIGHT);
        }
        else if(isKioskTabletLicense()) {
            int py = updatePropertyFieldsPosition(fields[TITLE_SERVICE_TYPE].py);

            updateImageFieldsPosition(py + TITLE_LABEL_HEIGHT);
        }
    }

    /**
     * Returns the py of the last row placed (the loyalty row), not the next free position; callers
     * add the spacing themselves. It also moves the three edit buttons with their rows.
     */
    private int updatePaymentMeansPosition(int py){
        fields[TITLE_PAYMENTMEANS].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[ALLOW_CASH_PAYMENT_FIELD].py = py;
        defineCheckWithEditButtonBounds(py, editCashPaymentMeanBounds);
        py += STANDARD_EDITION_HEIGHT;
        fields[ALLOW_CARD_PAYMENT_FIELD].py = py;
        defineCheckWithEditButtonBounds(py, editCreditCardPaymentMeanBounds);
        py += STANDARD_EDITION_HEIGHT;
        fields[KIOSK_ONLY_ACCEPT_LOYALTY].py = py;
        defineCheckWithEditButtonBounds(py, editLoyaltyPaymentMeanBounds);
        return py;
    }

    /**
     * Returns the py of the ENABLE_SALE row. The four check rows in the conditional block are
     * skipped for RKIOSK and self-checkout, which isVisibleField hides for those licenses, so no
     * gaps are left.
     */
    private int updatePropertyFieldsPosition(int py){
        fields[TITLE_PROPERTIES].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[ALIAS_FOR_SALES_FIELD].py = py;
        // The caption is replaced only under the tablet license.
        if(isKioskTabletLicense())
            fields[ALIAS_FOR_SALES_FIELD].caption = MsgCloud.getMessage("TableToAsign");
        
        py += STANDARD_EDITION_HEIGHT;
        fields[INACTIVITY_TIME_FIELD].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[END_LITERAL_TIME].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[MAX_TICKET_AMOUNT].py = py;
        
        if(!isRKioskLicense() && !isSelfCheckOutLicense()) {
            py += STANDARD_EDITION_HEIGHT;
            fields[SUBTOTALIZE_BEFORE_PAYMENT].py = py;
            py += STANDARD_EDITION_HEIGHT;
            fields[USE_SUGGESTED_SALE].py = py;
            py += STANDARD_EDITION_HEIGHT;
            fields[NOTICE_ORDER_READY].py = py;
            py += STANDARD_EDITION_HEIGHT;
            fields[USE_WARNING_MODE].py = py;
        }

        py += STANDARD_EDITION_HEIGHT;
        fields[USE_INPUT_BUTTON].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[INPUT_BUTTON_CAPTION].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[KIOSK_GO_TO_RECEIPT_ON_READ_CARD].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[EXTERNAL_URL].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[DOOR_CONTROL_IP].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[RFID_READER_IP].py = py;

        // Uses the same test as the constructor, so the slot is non-null whenever it is written
        // here.
        if (configuration.isKioskLicense() && configuration.isColombia()) {
            py += STANDARD_EDITION_HEIGHT;
            fields[FINAL_CONSUMER_CUSTOMER].py = py;
        }
        // The loyalty balance and comments rows are not moved here and keep their constructor
        // positions.
        py += STANDARD_EDITION_HEIGHT;
        fields[ENABLE_SALE].py = py;
        return py;
    }

    /**
     * Reuses the images title's px as the column for the trash buttons. The logo row and its
     * button are left in place for RKIOSK and self-checkout, whose visibility rules hide the logo,
     * so the later images close the gap.
     */
    private void updateImageFieldsPosition(int py){
        int imageFieldX = fields[TITLE_IMAGES].px;

        fields[TITLE_IMAGES].py = py;
        py += STANDARD_EDITION_HEIGHT;
        fields[COVER_MODE_SELECTOR].py = py;

        py += STANDARD_EDITION_HEIGHT;
        fields[COVER_IMAGE_FIELD].py = py;
        defineTrashButtonBounds(imageFieldX, py, coverImageTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[COVER_IMAGE_SEQUENCE_INTERVAL].py = py;
        py += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(5);
        fields[BANNER_IMAGE_FIELD].py = py;
        defineTrashButtonBounds(imageFieldX, py, bannerImageTrashButton);
        py +=  IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        if(!isRKioskLicense() && !isSelfCheckOutLicense()) {
            fields[LOGO_IMAGE_FIELD].py = py;
            defineTrashButtonBounds(imageFieldX, py, logoImageTrashButton);
            py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        }
        fields[OUT_OF_SERVICE_IMAGE_FIELD].py = py;
        defineTrashButtonBounds(imageFieldX, py, outOfServiceImageTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
        fields[END_SALE_IMAGE_FIELD].py = py;
        defineTrashButtonBounds(imageFieldX, py, endSaleImageTrashButton);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewerField field;
        // Set only for cover mode 100001. It makes the cover case draw an extra small button over
        // the picture.
        boolean showIntervalSequence = false;
		
        if (posConfiguration != null) {
            fields[TYPE_OF_SERVICE_LOCAL_FIELD].booleanValue = posConfiguration.serviceTypeLocal;
            fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD].booleanValue = posConfiguration.serviceTypeTakeaway;
            fields[TYPE_OF_SERVICE_TABLE_FIELD].booleanValue = posConfiguration.serviceTypeTable;
            fields[ALLOW_CASH_PAYMENT_FIELD].booleanValue = posConfiguration.allowCash;
            fields[ALLOW_CARD_PAYMENT_FIELD].booleanValue = posConfiguration.allowCreditCard;
            fields[KIOSK_ONLY_ACCEPT_LOYALTY].booleanValue = posConfiguration.allowOnlyLoyaltyCard;
            fields[ALIAS_FOR_SALES_FIELD].value = posConfiguration.alias;
            fields[INACTIVITY_TIME_FIELD].intValue = posConfiguration.inactivityPeriod;
            fields[END_LITERAL_TIME].intValue = posConfiguration.endLiteralTime;
            fields[SUBTOTALIZE_BEFORE_PAYMENT].booleanValue = posConfiguration.subtotalizeBeforePayment;
            fields[USE_SUGGESTED_SALE].booleanValue = posConfiguration.useSuggestedSale;
            fields[NOTICE_ORDER_READY].booleanValue = posConfiguration.noticeOrderReady;
            // A null amount is shown as 0, which case 53 formats as an amount with two decimals.
            fields[MAX_TICKET_AMOUNT].doubleValue = (posConfiguration.maxTicketAmount != null) ? posConfiguration.maxTicketAmount.doubleValue() : 0;
            fields[USE_INPUT_BUTTON].booleanValue = posConfiguration.useInputButton;
            fields[INPUT_BUTTON_CAPTION].value = posConfiguration.inputButtonCaption;
            fields[USE_WARNING_MODE].booleanValue = posConfiguration.useWarningMode;
            fields[KIOSK_GO_TO_RECEIPT_ON_READ_CARD].booleanValue = posConfiguration.goToReceiptOnReadCard;
            fields[EXTERNAL_URL].value = posConfiguration.externalURL;
            fields[DOOR_CONTROL_IP].value = posConfiguration.doorControlIp;
            fields[RFID_READER_IP].value = posConfiguration.rfidReaderIp;
            fields[ADD_COMMENTS].booleanValue = posConfiguration.addComments;
            fields[ENABLE_SALE].booleanValue = posConfiguration.enableSale;
            fields[ALLOW_MULTI_BUSINESS_FIELD].booleanValue = posConfiguration.allowMultiBusiness;

            // This value comes from the shared configuration's POS settings, not from
            // posConfiguration. The guard matches the constructor, so the slot exists here.
            if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                fields[SUBTRACT_LOYALTY_BALANCE].booleanValue = configuration.getPosConfiguration().canRefundLoyaltyBalance;

            if(configuration.isKioskLicense() && configuration.isColombia()){
                fields[FINAL_CONSUMER_CUSTOMER].value = posConfiguration.finalConsumerCustomerName;
            }

            // For KIOSK, the loyalty row is relabelled and forced to true, overwriting
            // allowOnlyLoyaltyCard. Case 70 then skips its checkbox and touchDown leaves it out of
            // field hit-testing. Its edit button is drawn at full alpha and can still be pressed.
            if(isKioskLicense()){
                fields[KIOSK_ONLY_ACCEPT_LOYALTY].caption = MsgCloud.getMessage("LoyaltyCard");
                fields[KIOSK_ONLY_ACCEPT_LOYALTY].booleanValue = true;
            }

            // Bitmaps are rebuilt only when the configuration flags a change or when cover, banner
            // and logo are all null, as on the first draw. If all three stay null, the reload
            // repeats on every draw.
            if (posConfiguration.anImageHasChanged || (fields[COVER_IMAGE_FIELD].bitmapValue == null && fields[BANNER_IMAGE_FIELD].bitmapValue == null && fields[LOGO_IMAGE_FIELD].bitmapValue == null)) {
                fields[COVER_IMAGE_FIELD].bitmapValue = getCoverBitmapValue(posConfiguration);
                fields[BANNER_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.bannerImage);
                fields[LOGO_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.logoImage);
                fields[OUT_OF_SERVICE_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.outOfServiceImage);
                fields[END_SALE_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.endSaleImage);

                // Cleared so that later draws reuse the decoded bitmaps instead of rebuilding
                // them.
                posConfiguration.anImageHasChanged = false;
            }

            // Modes 0 and 100000 use the select-image caption. Any value outside the listed ones
            // leaves the caption as it was.
            fields[COVER_MODE_SELECTOR].intValue = posConfiguration.coverMode;

            // cover modes: 100001 is an image sequence, 100002 a video
            if (posConfiguration.coverMode == 0
                    || posConfiguration.coverMode == 100000) {
                fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("SelectImageCover");
            }
            else if(posConfiguration.coverMode == 100001) {
                showIntervalSequence = true;
                // The braces are escaped because replaceFirst takes a regular expression. With an
                // interval of 5, the first "{0}" in the message becomes "5".
                fields[COVER_IMAGE_SEQUENCE_INTERVAL].value = MsgCloud.getMessage("IntervalSeconds").replaceFirst("\\{0\\}", String.valueOf(posConfiguration.coverImageSequenceInterval));
                fields[COVER_IMAGE_SEQUENCE_INTERVAL].intValue = posConfiguration.coverImageSequenceInterval;
                fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("EditImageSequence");
            }
            else if(posConfiguration.coverMode == 100002)
                fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("SelectVideoCover");
        }

        // The switch below tests fieldType, not the array index. Null slots and rows hidden for
        // the current license are skipped.
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];

            if (field != null && isVisibleField(field))
                switch (field.fieldType) {
                    case 53:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // The edit box is drawn 23 scaled above the label baseline. The amount
                        // goes through BigDecimal and DecimalUtils with two decimals and is
                        // right-aligned.
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, DecimalUtils.getAmountAsString(new BigDecimal(field.doubleValue), 2), Layout.Alignment.ALIGN_OPPOSITE, false, true);
                        break;

                    case 54:
                    case 49:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // The integer is shown with a trailing double-quote mark, so 30 is drawn
                        // as 30".
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, String.valueOf(field.intValue) + "\"", Layout.Alignment.ALIGN_OPPOSITE, false, true);
                        break;

                    case 50:
                    case 56:
                    case 64:
                    case 202:
                    case 204:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // Text rows; getAlignment right-aligns only the alias value, and only for
                        // the tablet license.
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, getAlignment(field.fieldType), false, true);
                        break;

                    case 44:
                    case 45:
                    case 40:
                    case 41:
                    case 42:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(18), field.booleanValue);

                        // The edit button uses the stored bounds for this type and is drawn at
                        // alpha 125 when the box is unchecked. touchDown ignores it in that state.
                        Rect editButtonBounds = getEditButtonRect(field.fieldType);
                        drawEditButton(canvas, editButtonBounds.left, editButtonBounds.top, field.booleanValue);
                        break;

                    case 70:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // Only the checkbox is suppressed for KIOSK. The label and edit button are
                        // still drawn.
                        if(!isKioskLicense())
                            drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(18), field.booleanValue);

                        Rect loyaltyEditButtonBounds = getEditButtonRect(field.fieldType);
                        drawEditButton(canvas, loyaltyEditButtonBounds.left, loyaltyEditButtonBounds.top, field.booleanValue);
                        break;

                    case 78:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, getAlignment(field.fieldType), false, true);

                        // getEditButtonRect returns the final consumer bounds set in the
                        // constructor, and the delete icon is always drawn at full alpha.
                        Rect deleteButtonBounds = getEditButtonRect(field.fieldType);
                        drawDeleteButton(canvas, deleteButtonBounds.left, deleteButtonBounds.top, true);
                        break;

                    case 210:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // The drawing depends on the loyalty-module pair at draw time: a checkbox
                        // when both hold, otherwise a text box.
                        if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                            drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(18), field.booleanValue);
                        else
                            drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, getAlignment(field.fieldType), false, true);
                        break;

                    case 51:
                    case 52:
                    case 55:
                    case 57:
                    case 68:
                    case 71:
                    case 76:
                    case 94:
                    case 120:
                    case 213:
                    case 214:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(18), field.booleanValue);
                        break;

                    case 75:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, getAlignment(field.fieldType), false, true);
                        break;

                    case 59:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, getCoverModeLiteral(field.intValue), Layout.Alignment.ALIGN_NORMAL, false, true);
                        break;

                    case 60:
                        // Drawn only in sequence mode. Its vertical space stays reserved in the
                        // other modes.
                        if (posConfiguration.coverMode == 100001) {
                            drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                            drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, Layout.Alignment.ALIGN_OPPOSITE, false, true);
                        }
                        break;

                    case 46:
                        String resolution;
                        // The size hint follows the screen orientation reported by ScreenHelper.
                        if (ScreenHelper.isHorizontal)
                            resolution = "(1920x1080)";
                        else resolution = "(1080x1412)";
                        drawImageButton(canvas, field, MsgCloud.getMessage("ScreenWithLanguages"), resolution, coverImageTrashButton, null);

                        // Draws a 45 by 45 scaled button centred horizontally on the cover image
                        // and raised 20 scaled above its vertical centre.
                        if(showIntervalSequence){
                            int trashWidth = ScreenHelper.getScaled(45), trashHeight = ScreenHelper.getScaled(45), offset = ScreenHelper.getScaled(20);
                            drawImageButton(canvas, (field.width - trashWidth) / 2 + field.px, field.py + (field.height - trashHeight) / 2 - offset, trashWidth, trashHeight);
                        }
                        break;
                    case 48:
                        drawImageButton(canvas, field, "(150x150)", logoImageTrashButton, null);
                        break;
                    case 47:
                        drawImageButton(canvas, field, "(1080x297)", bannerImageTrashButton, null);
                        break;
                    case 58:
                        if (ScreenHelper.isHorizontal)
                            resolution = "(1920x1080)";
                        else resolution = "(1080x1412)";
                        drawImageButton(canvas, field, MsgCloud.getMessage("OutOfService").toLowerCase(), resolution, outOfServiceImageTrashButton, null);
                        break;

                    case 93:
                        drawImageButton(canvas, field, MsgCloud.getMessage("EndSale").toLowerCase(), "(1080x1872)", endSaleImageTrashButton, null);
                        break;

                    // The "+ Others" button writes its bounds into editKioskPaymentMeansBounds
                    // while drawing, and touchDown tests against those bounds.
                    case TITLE_PAYMENTMEANS:
                        drawSubTitle2Button(canvas, field.px, field.py, field.pxLabel, field.caption, field.width, field.height, MsgCloud.getMessage("Others"), editKioskPaymentMeansBounds);
                        drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
                        break;
                    case TITLE_MULTI_BUSINESS:
                        drawSubTitle2Button(canvas, field.px, field.py, field.pxLabel, field.caption, field.width, field.height, MsgCloud.getMessage("Edit"), editMultiBusinesstBounds);
                        drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
                        break;
                    case TITLE_LOYALTY_CARD:
                    case TITLE_PROPERTIES:
                    case TITLE_IMAGES:
                    case TITLE_SERVICE_TYPE:
                        drawSubTitle2(canvas, field.pxLabel, field.py, field.caption);
                        drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
                        break;
                }
        }
    }

    /**
     * Maps a fieldType to its stored button rectangle. Unknown types get a fresh empty Rect, so a
     * caller that draws at its left and top draws at 0,0.
     */
    private Rect getEditButtonRect(int fieldType){

        switch (fieldType){
            case 44:
                return editCashPaymentMeanBounds;
            case 45:
                return editCreditCardPaymentMeanBounds;
            case 70:
                return  editLoyaltyPaymentMeanBounds;
            case 78:
                return editFinalConsumerCustomerBounds;
            case 40:
                return serviceTypeLocalBounds;
            case 41:
                return serviceTypeTakeAwayBounds;
            case 42:
                return serviceTypeTableBounds;
            case 94:
                return allowMultiBusinessBounds;
            default:
                return new Rect();
        }
    }

    /**
     * For type 50 outside the tablet license, control falls through to the default case and
     * returns ALIGN_NORMAL.
     */
    private Layout.Alignment getAlignment(int fieldType){
        switch (fieldType){
            case 50:
                if(isKioskTabletLicense())
                    return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }

    /**
     * The icon is drawn 38 and 8 scaled from the rect's top-left and the text 62 and 26 from it,
     * so both sit inside the 125 scaled band set by defineCheckWithEditButtonBounds.
     */
    private void drawEditButton(Canvas canvas, int x, int y, boolean enabled){
        Bitmap editBitmap = resources.getBitmap(ViewerResources.BitmapType.edit);
        editButtonPaint.setAlpha(enabled ? 255 : 125);
        editButtonPaint.setAntiAlias(true);
        editButtonPaint.setFilterBitmap(true);
        DrawBitmapHelper.drawBitmap(canvas, editBitmap, x + ScreenHelper.getScaled(38), y + ScreenHelper.getScaled(8), editButtonPaint);
        canvas.drawText(MsgCloud.getMessage("Edit"), x + ScreenHelper.getScaled(62), y + ScreenHelper.getScaled(26), resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));
    }

    /**
     * The delete icon is drawn at the rect's top-left corner; enabled selects alpha 255 over 125.
     */
    private void drawDeleteButton(Canvas canvas, int x, int y, boolean enabled){
        Bitmap deleteBitmap = resources.getBitmap(ViewerResources.BitmapType.delete);
        deleteButtonPaint.setAlpha(enabled ? 255 : 125);
        deleteButtonPaint.setAntiAlias(true);
        deleteButtonPaint.setFilterBitmap(true);
        DrawBitmapHelper.drawBitmap(canvas, deleteBitmap, x, y, deleteButtonPaint);
    }

    /**
     * Draws the caption on the left at pxText and "+ buttonText" right-aligned to end at px +
     * width. It then sets buttonBounds to the whole strip from pxText to px + width, reaching
     * height above the baseline, so the title line is the touch target.
     */
    protected final void drawSubTitle2Button(Canvas canvas, int px, int py, int pxText, String text, int width, int height, String buttonText, Rect buttonBounds) {
        TextPaint paint = resources.getSegoeLight(ScreenHelper.getScaled(20), Color.DKGRAY);

        canvas.drawText(text, pxText, py, paint);

        paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("+ "+buttonText, px + width, py, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        // Bounds are refreshed on every draw, so hits are always tested against the last painted
        // position.
        buttonBounds.set(pxText, py - height, px + width, py);
    }

    @Override
    protected void touchDown(int px, int py) {
        boolean buttonPressed;
        coverImageTrashPressed = coverImageTrashButton.contains(px, py);
        bannerImageTrashPressed = bannerImageTrashButton.contains(px, py);
        buttonPressed = coverImageTrashPressed || bannerImageTrashPressed;
        logoImageTrashPressed = logoImageTrashButton.contains(px, py);
        buttonPressed = buttonPressed || logoImageTrashPressed;
        outOfServiceImageTrashPressed = outOfServiceImageTrashButton.contains(px, py);
        buttonPressed = buttonPressed || outOfServiceImageTrashPressed;
        endSaleImageTrashPressed = endSaleImageTrashButton.contains(px, py);
        buttonPressed = buttonPressed || endSaleImageTrashPressed;
        // The edit button beside the multi-business checkbox responds only while that checkbox is
        // on.
        allowMultiBusinessPressed = allowMultiBusinessBounds.contains(px, py) && fields[ALLOW_MULTI_BUSINESS_FIELD].booleanValue;
        buttonPressed = buttonPressed || allowMultiBusinessPressed;
        // Hidden service-type rows are not tested, so their invisible buttons cannot be pressed.
        if(isVisibleField(fields[TYPE_OF_SERVICE_LOCAL_FIELD])){
            serviceTypeLocalPressed = serviceTypeLocalBounds.contains(px, py) && fields[TYPE_OF_SERVICE_LOCAL_FIELD].booleanValue;
            buttonPressed = buttonPressed || serviceTypeLocalPressed;
        }
        if(isVisibleField(fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD])){
            serviceTypeTakeAwayPressed = serviceTypeTakeAwayBounds.contains(px, py) && fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD].booleanValue;
            buttonPressed = buttonPressed || serviceTypeTakeAwayPressed;
        }
        if(isVisibleField(fields[TYPE_OF_SERVICE_TABLE_FIELD])){
            serviceTypeTablePressed = serviceTypeTableBounds.contains(px, py) && fields[TYPE_OF_SERVICE_TABLE_FIELD].booleanValue;
            buttonPressed = buttonPressed || serviceTypeTablePressed;
        }
        editKioskMultiBusinessPressed = editMultiBusinesstBounds.contains(px, py);
        buttonPressed = buttonPressed || editKioskMultiBusinessPressed;
        editKioskPaymentMeansPressed = editKioskPaymentMeansBounds.contains(px, py);
        buttonPressed = buttonPressed || editKioskPaymentMeansPressed;
        editCashPaymentMeanPressed = editCashPaymentMeanBounds.contains(px, py) && fields[ALLOW_CASH_PAYMENT_FIELD].booleanValue;
        buttonPressed = buttonPressed || editCashPaymentMeanPressed;
        if(isVisibleField(fields[ALLOW_CARD_PAYMENT_FIELD])){
            editCreditCardPaymentMeanPressed = editCreditCardPaymentMeanBounds.contains(px, py) && fields[ALLOW_CARD_PAYMENT_FIELD].booleanValue;
            buttonPressed = buttonPressed || editCreditCardPaymentMeanPressed;
        }
        editLoyaltyPaymentMeanPressed = editLoyaltyPaymentMeanBounds.contains(px, py) && fields[KIOSK_ONLY_ACCEPT_LOYALTY].booleanValue;
        buttonPressed = buttonPressed || editLoyaltyPaymentMeanPressed;
        deleteFinalConsumerCustomerPressed = editFinalConsumerCustomerBounds.contains(px, py);
        buttonPressed = buttonPressed || deleteFinalConsumerCustomerPressed;
        // A field counts as pressed only if it is enabled and testHit matches. For KIOSK the
        // loyalty row is excluded because its checkbox is not drawn.
        if(!buttonPressed){
            for (ViewerField field : fields)
                if (field != null && isVisibleField(field))
                    if (!(isKioskLicense() && field.equals(fields[KIOSK_ONLY_ACCEPT_LOYALTY])))
                        field.isPressed = field.isEnabled && field.testHit(px, py);
        }
    }

    @Override
    protected void touchUp(int px, int py) {
        // Each pressed field reports its current value. Boolean rows send the negated value, the
        // state a toggle would produce. Image rows send false, while the trash buttons below send
        // the same types with true.
        for (ViewerField field : fields)
            if (field != null && field.isEnabled && field.isPressed && viewer != null)
                switch (field.fieldType) {
                    case 53:
                        viewer.sendFieldClick(field.fieldType, pos, field.doubleValue);
                        break;
                    case 54:
                    case 49:
                    case 59:
                    case 60:
                        viewer.sendFieldClick(field.fieldType, pos, field.intValue);
                        break;

                    case 50:
                    case 56:
                    case 64:
                    case 75:
                    case 78:
                    case 202:
                    case 204:
                        viewer.sendFieldClick(field.fieldType, pos, field.value);
                        break;

                    case 94:
                    case 44:
                    case 45:
                    case 70:
                    case 40:
                    case 41:
                    case 42:
                    case 51:
                    case 52:
                    case 57:
                    case 55:
                    case 71:
                    case 76:
                    case 210:
                    case 120:
                    case 68:
                    case 213:
                    case 214:
                        viewer.sendFieldClick(field.fieldType, pos, !field.booleanValue);
                        break;

                    case 46:
                    case 48:
                    case 47:
                    case 58:
                    case 93:
                    case 65:
                        viewer.sendFieldClick(field.fieldType, pos, false);
                        break;
                }

        // Only the first pressed button in this order is reported, and touchDown already withholds
        // field presses when any button was hit.
        if (coverImageTrashPressed)
            viewer.sendFieldClick(46, pos, true);
        else if (bannerImageTrashPressed)
            viewer.sendFieldClick(47, pos, true);
        else if(logoImageTrashPressed)
            viewer.sendFieldClick(48, pos, true);
        else if(outOfServiceImageTrashPressed)
            viewer.sendFieldClick(58, pos, true);
        else if(endSaleImageTrashPressed)
            viewer.sendFieldClick(93, pos, true);
        else if(serviceTypeLocalPressed)
            viewer.sendFieldClick(61, pos, true);
        else if(serviceTypeTakeAwayPressed)
            viewer.sendFieldClick(62, pos, true);
        else if(serviceTypeTablePressed)
            viewer.sendFieldClick(63, pos, true);
        else if(editKioskPaymentMeansPressed)
            viewer.sendFieldClick(69, pos, true);
        else if(editKioskMultiBusinessPressed)
            viewer.sendFieldClick(95, pos, true);
        else if(editCashPaymentMeanPressed)
            viewer.sendFieldClick(72, pos, true);
        else if(editCreditCardPaymentMeanPressed)
            viewer.sendFieldClick(73, pos, true);
        else if(editLoyaltyPaymentMeanPressed)
            viewer.sendFieldClick(74, pos, true);
        else if(deleteFinalConsumerCustomerPressed)
            viewer.sendFieldClick(79, pos, true);

        // Presses last only from touchDown to touchUp, so every field flag is cleared here whether
        // or not it was reported.
        for (ViewerField field : fields)
            if (field != null)
                field.isPressed = false;

        coverImageTrashPressed = false;
        bannerImageTrashPressed = false;
        logoImageTrashPressed = false;
        outOfServiceImageTrashPressed = false;
        endSaleImageTrashPressed = false;
        serviceTypeLocalPressed = false;
        serviceTypeTakeAwayPressed = false;
        serviceTypeTablePressed = false;
        editKioskPaymentMeansPressed = false;
        editCashPaymentMeanPressed = false;
        editKioskMultiBusinessPressed = false;
        editCreditCardPaymentMeanPressed = false;
        editLoyaltyPaymentMeanPressed = false;
        deleteFinalConsumerCustomerPressed = false;
        allowMultiBusinessPressed = false;
    }

    @Override
    protected void touchCancel() {
        for (ViewerField field : fields) {
            if (field != null)
                field.isPressed = false;
        }

        coverImageTrashPressed = false;
        bannerImageTrashPressed = false;
        logoImageTrashPressed = false;
        outOfServiceImageTrashPressed = false;
        endSaleImageTrashPressed = false;
        serviceTypeLocalPressed = false;
        serviceTypeTakeAwayPressed = false;
        serviceTypeTablePressed = false;
        editKioskPaymentMeansPressed = false;
        editKioskMultiBusinessPressed = false;
        editLoyaltyPaymentMeanPressed = false;
        deleteFinalConsumerCustomerPressed = false;
        allowMultiBusinessPressed = false;
    }

    /**
     * The license checks run in order and the first match decides. Fields are compared by identity
     * with the array slots, and a null slot never equals a real field. The tablet, RKIOSK and
     * self-checkout licenses hide listed rows, KIOSK hides only warning mode, the electronic menu
     * shows only the image section, and any other license shows everything.
     */
    private boolean isVisibleField(ViewerField field){
        if(isKioskTabletLicense()){
            return !(field == fields[TITLE_SERVICE_TYPE] || field == fields[TYPE_OF_SERVICE_LOCAL_FIELD] || field == fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD] || field == fields[TYPE_OF_SERVICE_TABLE_FIELD]
                    || field == fields[SUBTOTALIZE_BEFORE_PAYMENT] || field == fields[TITLE_PAYMENTMEANS]|| field == fields[ALLOW_CASH_PAYMENT_FIELD]|| field == fields[ALLOW_CARD_PAYMENT_FIELD] || field == fields[KIOSK_ONLY_ACCEPT_LOYALTY]
                    || field == fields[KIOSK_GO_TO_RECEIPT_ON_READ_CARD] || field == fields[EXTERNAL_URL] || field == fields[ALLOW_MULTI_BUSINESS_FIELD] || field == fields[DOOR_CONTROL_IP]
                    || field == fields[END_SALE_IMAGE_FIELD] || field == fields[SEND_TICKET_MAIL]);
        }
        else if(isRKioskLicense()){
            return !(field == fields[TITLE_SERVICE_TYPE] || field == fields[TYPE_OF_SERVICE_LOCAL_FIELD] || field == fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD] || field == fields[TYPE_OF_SERVICE_TABLE_FIELD]
                    || field == fields[SUBTOTALIZE_BEFORE_PAYMENT] || field == fields[USE_SUGGESTED_SALE] || field == fields[NOTICE_ORDER_READY] || field == fields[USE_WARNING_MODE]
                    || field == fields[LOGO_IMAGE_FIELD]  || field == fields[ALLOW_MULTI_BUSINESS_FIELD] || field == fields[EXTERNAL_URL]);
        }
        else if(isSelfCheckOutLicense()){
            return !(field == fields[TITLE_SERVICE_TYPE] || field == fields[TYPE_OF_SERVICE_LOCAL_FIELD] || field == fields[TYPE_OF_SERVICE_TAKEAWAY_FIELD] || field == fields[TYPE_OF_SERVICE_TABLE_FIELD]
                    || field == fields[SUBTOTALIZE_BEFORE_PAYMENT] || field == fields[USE_SUGGESTED_SALE] || field == fields[NOTICE_ORDER_READY] || field == fields[USE_WARNING_MODE]
                    || field == fields[LOGO_IMAGE_FIELD]  || field == fields[ALLOW_MULTI_BUSINESS_FIELD] || field == fields[EXTERNAL_URL]);
        }
        else if (isKioskLicense()) {
            return field != fields[USE_WARNING_MODE];
        }

        if(isElectronicMenuLicense()){
            return (field == fields[TITLE_IMAGES] || field == fields[COVER_MODE_SELECTOR] || field == fields[COVER_IMAGE_SEQUENCE_INTERVAL] || field == fields[COVER_IMAGE_FIELD]
                    || field == fields[BANNER_IMAGE_FIELD] || field == fields[LOGO_IMAGE_FIELD] || field == fields[END_SALE_IMAGE_FIELD]
                    || field == fields[OUT_OF_SERVICE_IMAGE_FIELD] || field == fields[SEND_TICKET_MAIL]);
        }

        return true;
    }

    /**
     * Both the electronic menu license and its S_ variant count. Like the helpers below, this
     * needs pos set by setDataContext.
     */
    private boolean isElectronicMenuLicense(){
        return pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU;
    }

    /**
     * Decides the tablet layout, the alias caption and alignment, and the rows hidden by
     * isVisibleField.
     */
    private boolean isKioskTabletLicense(){
        return pos.getLicenseType() == LicenseType.KIOSKTABLET;
    }

    /**
     * Together with self-checkout, this drops the four check rows and the logo from the layout.
     */
    private boolean isRKioskLicense(){
        return pos.getLicenseType() == LicenseType.RKIOSK;
    }

    /**
     * Handled the same way as RKIOSK in both layout and visibility.
     */
    private boolean isSelfCheckOutLicense(){
        return pos.getLicenseType() == LicenseType.SELF_CHECKOUT;
    }

    /**
     * Controls the loyalty row's caption, its forced value and its missing checkbox, and hides
     * only the warning-mode row.
     */
    private boolean isKioskLicense(){
        return pos.getLicenseType() == LicenseType.KIOSK;
    }

}
