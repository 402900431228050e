/*
 * Draws a HioBotConfiguration settings panel for one Pos and handles touches on it: battery
 * thresholds, passcode, mode, table-return settings, action toggles, kitchen-state filters, four
 * media slots and a sound-list edit button. The constructor fills a 27-slot ViewerField array,
 * laying fields out top to bottom, and precomputes the hit rectangles for the trash and edit
 * buttons. setDataContext supplies the Pos and configuration, and each onDraw copies configuration
 * values into the fields before painting them. A touch is a sequence: touchDown records what was
 * hit, touchUp forwards a click with a payload to the PosViewer given by setPosViewer, and touchUp
 * or touchCancel clears every pressed flag.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Layout.Alignment;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.kitchenScreen.KitchenScreenState;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotSoundList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;

public class PosHioBotConfiguration extends ViewerPart {

    /**
     * Public field-type ids in the 3000 range; they become ViewerField.fieldType and are the ids
     * passed to PosViewer.sendFieldClick. EDIT_SOUNDS has no field slot and is sent only from the
     * sound edit button.
     */
    public static final int GO_TABLE_ACTION = 3010;
    public static final int GO_KITCHEN_ACTION = 3011;
    public static final int CHARGE_ACTION = 3012;
    public static final int GO_POS_ACTION = 3013;
    public static final int GO_RECYCLE_ACTION = 3014;
    public static final int CELEBRATION_ACTION = 3015;
    public static final int EDIT_SOUNDS = 3027;
    /**
     * Vertical steps used by the constructor: a section title advances the cursor by
     * TITLE_LABEL_HEIGHT and an ordinary row by STANDARD_EDITION_HEIGHT.
     */
    private final int TITLE_LABEL_HEIGHT = ScreenHelper.getScaled(50);
    private final int STANDARD_EDITION_HEIGHT = ScreenHelper.getScaled(38);
    /**
     * Media slots are square. The same size bounds the thumbnail built in getBitmapValue, so the
     * image fits its button.
     */
    private final int IMAGE_FIELD_SIZE = ScreenHelper.getScaled(220);
    public final int LEFT = ScreenHelper.getScaled(30);
    public final int RIGHT = ScreenHelper.getScaled(600);
    /**
     * Set by setDataContext and read on every draw by loadFields. While it is null, the fields
     * keep whatever values they last held.
     */
    private HioBotConfiguration posConfiguration;
    private Pos pos;
    private PosViewer viewer;
    /**
     * Each public id pairs with a private *_FIELD constant, which is its index in the fields array
     * (0 to 26). The two numbering schemes must stay in step when a field is added.
     */
    public static final int TITLE = 3000;
    private static final int TITLE_FIELD = 0;
    public static final int MINIMUM_BATTERY_CHARGE = 3001;
    private final int MINIMUM_BATTERY_CHARGE_FIELD = 1;
    public static final int SUFFICIENT_BATTERY_CHARGE = 3002;
    private final int SUFFICIENT_BATTERY_CHARGE_FIELD = 2;
    public static final int PASSWORD = 3003;
    private final int PASSWORD_FIELD = 3;
    public static final int MODE = 3004;
    private final int MODE_FIELD = 4;
    public static final int TABLE_RETURN = 3005;
    private final int TABLE_RETURN_FIELD = 5;
    public static final int TABLE_RETURN_TIME = 3006;
    private final int TABLE_RETURN_TIME_FIELD = 6;
    public static final int TABLE_RETURN_POINT = 3007;
    private final int TABLE_RETURN_POINT_FIELD = 7;
    public static final int TITLE_ACTIONS  = 3008;
    private final int TITLE_ACTIONS_FIELD = 8;
    public static final int WELCOME_ACTION = 3009;
    private final int WELCOME_ACTION_FIELD = 9;
    private final int GO_TABLE_ACTION_FIELD = 10;
    private final int GO_KITCHEN_ACTION_FIELD = 11;
    private final int CHARGE_ACTION_FIELD = 12;
    private final int GO_POS_ACTION_FIELD = 13;
    private final int GO_RECYCLE_ACTION_FIELD = 14;
    private final int CELEBRATION_ACTION_FIELD = 15;
    public static final int TITLE_KITCHEN_STATE  = 3016;
    private final int TITLE_KITCHEN_STATE_FIELD = 16;
    public static final int PENDING_KITCHEN_STATE  = 3017;
    private final int PENDING_KITCHEN_STATE_FIELD = 17;
    public static final int TO_PREPARE_KITCHEN_STATE  = 3018;
    private final int TO_PREPARE_KITCHEN_STATE_FIELD = 18;
    public static final int PREPARING_KITCHEN_STATE  = 3019;
    private final int PREPARING_KITCHEN_STATE_FIELD = 19;
    public static final int READY_KITCHEN_STATE  = 3020;
    private final int READY_KITCHEN_STATE_FIELD = 20;
    public static final int TITLE_IMAGES  = 3021;
    private final int TITLE_IMAGES_FIELD = 21;
    public static final int SECOND_SCREEN_MEDIA = 3022;
    private final int SECOND_SCREEN_MEDIA_FIELD = 22;
    public static final int WELCOME_MEDIA = 3023;
    private final int WELCOME_MEDIA_FIELD = 23;
    public static final int CELEBRATION_MEDIA = 3024;
    private final int CELEBRATION_MEDIA_FIELD = 24;
    public static final int ON_HOLD_SCREEN_MEDIA = 3025;
    private final int ON_HOLD_SCREEN_MEDIA_FIELD = 25;
    public static final int TITLE_SOUNDS  = 3026;
    private final int TITLE_SOUNDS_FIELD = 26;

    /**
     * Hit and draw bounds for the four media trash buttons, filled in by defineTrashButtonBounds
     * in the constructor.
     */
    private final Rect secondScreenMediaTrashButton = new Rect();
    private final Rect welcomeMediaTrashButton = new Rect();
    private final Rect celebrationMediaTrashButton = new Rect();
    private final Rect onHoldScreenMediaTrashButton = new Rect();
    /**
     * Set in touchDown, read in onDraw and touchUp, and cleared at the end of touchUp or in
     * touchCancel.
     */
    private boolean secondScreenMediaTrashPressed = false;
    private boolean welcomeMediaTrashPressed = false;
    private boolean celebrationMediaTrashPressed = false;
    private boolean onHoldScreenMediaTrashPressed = false;
    private boolean soundEditPressed = false;

    /**
     * Icon bitmaps are fetched once per instance when fields are initialised, using the context
     * passed to the constructor.
     */
    private final Bitmap editBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit);
    private final Bitmap trashBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2);

    private final ViewerField[] fields;
    private final Rect soundEditButton;

    public PosHioBotConfiguration(Context context) {
        super(context);

        // 27 slots, one per *_FIELD index from 0 to 26. The constructor assigns every slot.
        fields = new ViewerField[27];

        // pxLabel is the label column and px the value column. py is a running y cursor that each
        // section advances, so the order of the blocks below sets the on-screen order.
        int pxLabel = ScreenHelper.getScaled(60);
        int px = ScreenHelper.getScaled(300);
        int py = ScreenHelper.getScaled(42);
        int sizeX = ScreenHelper.getScaled(220);
        int soundsSizeX = ScreenHelper.getScaled(300);

        //--- Pos Information
        fields[TITLE_FIELD] = new ViewerField(TITLE, MsgCloud.getMessage(""), pxLabel, 0, py, sizeX);
        py += TITLE_LABEL_HEIGHT;

        //--- Configuration passcode
        fields[PASSWORD_FIELD] = new ViewerField(PASSWORD, MsgCloud.getMessage("ConfigurationPasscode"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- HioBot mode
        fields[MODE_FIELD] = new ViewerField(MODE, MsgCloud.getMessage("Mode"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Low battery
        fields[MINIMUM_BATTERY_CHARGE_FIELD] = new ViewerField(MINIMUM_BATTERY_CHARGE, MsgCloud.getMessage("MinimumBatteryCharge"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- High battery
        fields[SUFFICIENT_BATTERY_CHARGE_FIELD] = new ViewerField(SUFFICIENT_BATTERY_CHARGE, MsgCloud.getMessage("SufficientBatteryCharge"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Table return mode
        fields[TABLE_RETURN_FIELD] = new ViewerField(TABLE_RETURN, MsgCloud.getMessage("TableReturn"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Time to return to the table
        fields[TABLE_RETURN_TIME_FIELD] = new ViewerField(TABLE_RETURN_TIME, MsgCloud.getMessage("WaitTime"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Return point
        fields[TABLE_RETURN_POINT_FIELD] = new ViewerField(TABLE_RETURN_POINT, MsgCloud.getMessage("ReturnPoint"), pxLabel, px, py, sizeX);
        // Advancing by a title height here leaves extra room before the Actions section header.
        py += TITLE_LABEL_HEIGHT;

        //--- Actions
        fields[TITLE_ACTIONS_FIELD] = new ViewerField(TITLE_ACTIONS, MsgCloud.getMessage("Actions"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Welcome
        fields[WELCOME_ACTION_FIELD] = new ViewerField(WELCOME_ACTION, MsgCloud.getMessage("Welcome"), pxLabel, px, py, sizeX);

        //--- Go table
        fields[GO_TABLE_ACTION_FIELD] = new ViewerField(GO_TABLE_ACTION, MsgCloud.getMessage("GoTable"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Go kitchen
        fields[GO_KITCHEN_ACTION_FIELD] = new ViewerField(GO_KITCHEN_ACTION, MsgCloud.getMessage("GoKitchen"), pxLabel, px, py, sizeX);

        //--- Charge
        fields[CHARGE_ACTION_FIELD] = new ViewerField(CHARGE_ACTION, MsgCloud.getMessage("Charge"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Go pos
        fields[GO_POS_ACTION_FIELD] = new ViewerField(GO_POS_ACTION, MsgCloud.getMessage("GoPos"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Go recycle
        fields[GO_RECYCLE_ACTION_FIELD] = new ViewerField(GO_RECYCLE_ACTION, MsgCloud.getMessage("GoRecicle"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Celebration
        fields[CELEBRATION_ACTION_FIELD] = new ViewerField(CELEBRATION_ACTION, MsgCloud.getMessage("Celebration"), pxLabel, px, py, sizeX);
        py += TITLE_LABEL_HEIGHT;

        //--- Kitchen State
        fields[TITLE_KITCHEN_STATE_FIELD] = new ViewerField(TITLE_KITCHEN_STATE, MsgCloud.getMessage("KitchenStates"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Pending
        fields[PENDING_KITCHEN_STATE_FIELD] = new ViewerField(PENDING_KITCHEN_STATE, null, pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- To prepare
        fields[TO_PREPARE_KITCHEN_STATE_FIELD] = new ViewerField(TO_PREPARE_KITCHEN_STATE, null, pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Preparing
        fields[PREPARING_KITCHEN_STATE_FIELD] = new ViewerField(PREPARING_KITCHEN_STATE, null, pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Ready
        fields[READY_KITCHEN_STATE_FIELD] = new ViewerField(READY_KITCHEN_STATE, null, pxLabel, px, py, sizeX);
        py += TITLE_LABEL_HEIGHT;

        //--- Images
        fields[TITLE_IMAGES_FIELD] = new ViewerField(TITLE_IMAGES, MsgCloud.getMessage("Pictures"), pxLabel, px, py, sizeX);
        py += STANDARD_EDITION_HEIGHT;

        //--- Second Screen Media
        fields[SECOND_SCREEN_MEDIA_FIELD] = new ViewerField(SECOND_SCREEN_MEDIA, MsgCloud.getMessage("SecondScreen"), pxLabel, px, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        // The trash button's bounds are computed from the same px and py, so it stays attached to
        // its image however the cursor moves.
        defineTrashButtonBounds(px, py, secondScreenMediaTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);

        //--- Welcome Media
        fields[WELCOME_MEDIA_FIELD] = new ViewerField(WELCOME_MEDIA, MsgCloud.getMessage("Welcome"), pxLabel, px, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px, py, welcomeMediaTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);

        //--- Celebration Media
        fields[CELEBRATION_MEDIA_FIELD] = new ViewerField(CELEBRATION_MEDIA, MsgCloud.getMessage("Celebration"), pxLabel, px, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px, py, celebrationMediaTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);

        //--- On Hold Screen Media
        fields[ON_HOLD_SCREEN_MEDIA_FIELD] = new ViewerField(ON_HOLD_SCREEN_MEDIA, MsgCloud.getMessage("OnHoldScreen"), pxLabel, px, py, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
        defineTrashButtonBounds(px, py, onHoldScreenMediaTrashButton);
        py += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);

        //--- Sounds
        py += STANDARD_EDITION_HEIGHT;
        fields[TITLE_SOUNDS_FIELD] = new ViewerField(TITLE_SOUNDS, MsgCloud.getMessage("Sounds"), pxLabel, px, py, soundsSizeX);
        // The edit button spans x 500 to 600 scaled and runs from 25 scaled pixels above the title
        // baseline down to the baseline. onDraw places the edit icon at 504 and its text at 530,
        // inside this rectangle.
        soundEditButton = new Rect(ScreenHelper.getScaled(500), py - ScreenHelper.getScaled(25), ScreenHelper.getScaled(600), py);
    }

    /**
     * Turns an empty Rect into a 60-by-60 scaled square 5 scaled pixels to the right of the image
     * slot and 148 scaled pixels below its py. offsetTo moves only the top-left corner, which is
     * why right and bottom are set afterwards. Unscaled, with px 300 and IMAGE_FIELD_SIZE 220,
     * left is 525 and right 585.
     */
    private void defineTrashButtonBounds(int px, int py, Rect rect) {
        rect.offsetTo(px + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5), py + ScreenHelper.getScaled(148));
        rect.right = rect.left + ScreenHelper.getScaled(60);
        rect.bottom = rect.top + ScreenHelper.getScaled(60);
    }

    public void setPosViewer(PosViewer newPosViewer) {
        viewer = newPosViewer;
    }

    /**
     * Only stores the references. Nothing is redrawn here, and field values are copied on the next
     * onDraw.
     */
    public void setDataContext(Pos pos, HioBotConfiguration posConfiguration) {
        this.pos = pos;
        this.posConfiguration = posConfiguration;
    }

    /**
     * Requires pos to be set: its license type and number are read below without a null check. The
     * configuration, by contrast, may still be null.
     */
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        if (posConfiguration != null) {
            // Refreshes field values on every draw, so changes to the shared configuration object
            // show up on the next invalidate without any explicit update call.
            loadFields();
        }
        bitmap = resources.getBitmap(ViewerResources.BitmapType.pos);
        DrawBitmapHelper.drawBitmap(canvas, bitmap, LEFT, 9, null);

        // The header line shows license name plus terminal number on the left, the IP address
        // (empty when null) toward the right, and the customer id in parentheses at the far right.
        // It is drawn at the title field's py.
        drawSubTitle(canvas, LEFT + ScreenHelper.getScaled(50), fields[TITLE_FIELD].py, pos.getLicenseType().getName() + " " + pos.getPosNumberAsString());
        drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(210), fields[TITLE_FIELD].py, pos.ip == null ? "" : pos.ip);
        // The configuration field here is inherited from ViewerPart, not this class's
        // posConfiguration.
        drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(50), fields[TITLE_FIELD].py, "(" + configuration.getLocalConfiguration().customerId + ")");

        drawSubTitleLine(canvas, LEFT, fields[TITLE_FIELD].py + ScreenHelper.getScaled(13), RIGHT, fields[TITLE_FIELD].py + ScreenHelper.getScaled(13));

        for (ViewerField field : fields) {
            if (field != null) {
                // Each field is dispatched on its fieldType id rather than its array index. Labels
                // are drawn at py as a baseline, and edit boxes are drawn 23 scaled pixels higher
                // so they line up with the label text.
                switch (field.fieldType) {
                    case TITLE:
                        break;
                    case MINIMUM_BATTERY_CHARGE:
                    case SUFFICIENT_BATTERY_CHARGE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // Numeric values are right-aligned with ALIGN_OPPOSITE. Text values below
                        // use ALIGN_NORMAL.
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, String.valueOf(field.intValue), Alignment.ALIGN_OPPOSITE, false, true);
                        break;
                    case PASSWORD:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEditPassword(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, Alignment.ALIGN_NORMAL, false, true);
                        break;
                    case MODE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, getModeLiteral(field.intValue), Alignment.ALIGN_NORMAL, false, true);
                        break;
                    case TABLE_RETURN:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, getTableReturnLiteral(field.intValue), Alignment.ALIGN_NORMAL, false, true);
                        break;
                    case WELCOME_ACTION:
                    case GO_KITCHEN_ACTION:
                    case GO_POS_ACTION:
                    case GO_RECYCLE_ACTION:
                    case CELEBRATION_ACTION:
                        // Boolean actions display a localized Active or Inactive word instead of
                        // the raw flag.
                        String text = field.booleanValue ? MsgCloud.getMessage("Active") : MsgCloud.getMessage("Inactive");
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, text, Alignment.ALIGN_NORMAL, false, true);
                        break;
                    case TABLE_RETURN_TIME:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, Alignment.ALIGN_OPPOSITE, false, true);
                        break;
                    case TABLE_RETURN_POINT:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.value, Alignment.ALIGN_NORMAL, false, true);
                        break;
                    case TITLE_ACTIONS:
                    case TITLE_IMAGES:
                    case TITLE_KITCHEN_STATE:
                        drawSubTitle2(canvas, field.pxLabel, field.py, field.caption);
                        // The underline runs from the label column to the right edge of the value
                        // column.
                        drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
                        break;
                    case PENDING_KITCHEN_STATE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        // For kitchen states the field's boolean is passed to drawEdit where other
                        // rows pass false, together with the matching KitchenScreenState color, so
                        // the row's look follows whether that state is on.
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, MsgCloud.getMessage("Pending"), Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.pendingKitchenStateColor);
                        break;
                    case TO_PREPARE_KITCHEN_STATE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, MsgCloud.getMessage("ToPrepare"), Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.toPrepareKitchenStateColor);
                        break;
                    case PREPARING_KITCHEN_STATE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, MsgCloud.getMessage("Preparing"), Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.preparingKitchenStateColor);
                        break;
                    case READY_KITCHEN_STATE:
                        drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
                        drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, MsgCloud.getMessage("Ready"), Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.readyKitchenStateColor);
                        break;
                    case SECOND_SCREEN_MEDIA:
                        // The text in parentheses is shown under the caption as the expected media
                        // size for that slot.
                        drawImageButton(canvas, field, "(1080x1920)", secondScreenMediaTrashButton);
                        break;
                    case WELCOME_MEDIA:
                        drawImageButton(canvas, field, "(1024x600)", welcomeMediaTrashButton);
                        break;
                    case CELEBRATION_MEDIA:
                        drawImageButton(canvas, field, "(1024x600)", celebrationMediaTrashButton);
                        break;
                    case ON_HOLD_SCREEN_MEDIA:
                        drawImageButton(canvas, field, "(1024x600)", onHoldScreenMediaTrashButton);
                        break;
                    case TITLE_SOUNDS:
                        drawSubTitle(canvas, field.pxLabel, field.py, field.caption);
                        drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
                        // The selection highlight is drawn before the icon and text so they stay
                        // visible on top of it while the button is held.
                        if (soundEditPressed)
                            drawSelectionRect(canvas, soundEditButton.left, soundEditButton.top, soundEditButton.width(), soundEditButton.height());
                        DrawBitmapHelper.drawBitmap(canvas, editBitmap, ScreenHelper.getScaled(504), field.py - ScreenHelper.getScaled(21), null);
                        canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(530), field.py - ScreenHelper.getScaled(3), resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));
                        break;
                }
            }
        }
    }

    /**
     * Maps the stored mode number to display text: 2 gives "HioPos", and 1 or any other value,
     * including 0 or negatives, falls back to the Autonomous message.
     */
    private String getModeLiteral(int mode) {
        switch (mode) {
            case 1:
                return MsgCloud.getMessage("Autonomous");
            case 2:
                return "HioPos";
            default:
                return MsgCloud.getMessage("Autonomous");
        }
    }

    /**
     * 2 maps to Automatic. 1 and every other value map to Manual, which matches loadFields
     * enabling the return-time and return-point fields only when the value is 2.
     */
    private String getTableReturnLiteral(int tableReturn) {
        switch (tableReturn) {
            case 1:
                return MsgCloud.getMessage("Manual");
            case 2:
                return MsgCloud.getMessage("Automatic");
            default:
                return MsgCloud.getMessage("Manual");
        }
    }

    /**
     * Copies configuration values into the fields. Callers must check posConfiguration for null
     * first, as onDraw does.
     */
    private void loadFields() {
        // Thumbnails are costly to build, so they are rebuilt only when the configuration flags a
        // media change or when all four slots are still empty, as on the first draw. If all four
        // media files are null, the slots stay null and this check passes again on every draw.
        if (posConfiguration.aMediaHasChanged
                || (fields[SECOND_SCREEN_MEDIA_FIELD].bitmapValue == null && fields[WELCOME_MEDIA_FIELD].bitmapValue == null && fields[CELEBRATION_MEDIA_FIELD].bitmapValue == null
                    && fields[ON_HOLD_SCREEN_MEDIA_FIELD].bitmapValue == null)) {
            fields[SECOND_SCREEN_MEDIA_FIELD].bitmapValue = getBitmapValue(posConfiguration.secondScreenResourceMedia);
            fields[WELCOME_MEDIA_FIELD].bitmapValue = getBitmapValue(posConfiguration.welcomeResourceMedia);
            fields[CELEBRATION_MEDIA_FIELD].bitmapValue = getBitmapValue(posConfiguration.celebrationResourceMedia);
            fields[ON_HOLD_SCREEN_MEDIA_FIELD].bitmapValue = getBitmapValue(posConfiguration.onHoldScreenResourceMedia);
            // Clearing the flag here stops later draws from rebuilding thumbnails until the
            // configuration sets it again.
            posConfiguration.aMediaHasChanged = false;
        }

        fields[MINIMUM_BATTERY_CHARGE_FIELD].intValue = posConfiguration.minimumBatteryCharge;
        fields[SUFFICIENT_BATTERY_CHARGE_FIELD].intValue = posConfiguration.sufficientBatteryCharge;
        fields[PASSWORD_FIELD].value = posConfiguration.password;
        fields[MODE_FIELD].intValue = posConfiguration.mode;
        fields[TABLE_RETURN_FIELD].intValue = posConfiguration.tableReturn;
        // Substitutes the first literal "{0}" in the localized template with the seconds, so a
        // tableReturnTime of 30 makes the template's placeholder read 30. The int is also kept for
        // the click payload.
        fields[TABLE_RETURN_TIME_FIELD].value = MsgCloud.getMessage("IntervalSeconds").replaceFirst("\\{0\\}", String.valueOf(posConfiguration.tableReturnTime));
        fields[TABLE_RETURN_TIME_FIELD].intValue = posConfiguration.tableReturnTime;
        fields[TABLE_RETURN_POINT_FIELD].value = posConfiguration.tableReturnPoint;
        fields[WELCOME_ACTION_FIELD].booleanValue = posConfiguration.welcomeAction;
        fields[GO_TABLE_ACTION_FIELD].booleanValue = posConfiguration.goTableAction;
        fields[GO_KITCHEN_ACTION_FIELD].booleanValue = posConfiguration.goKitchenAction;
        fields[CHARGE_ACTION_FIELD].booleanValue = posConfiguration.chargeAction;
        fields[GO_POS_ACTION_FIELD].booleanValue = posConfiguration.goPosAction;
        fields[GO_RECYCLE_ACTION_FIELD].booleanValue = posConfiguration.goRecycleAction;
        fields[CELEBRATION_ACTION_FIELD].booleanValue = posConfiguration.celebrationAction;
        // The kitchen-state string is read as flags by position: index 0 pending, 1 to-prepare, 2
        // preparing, 3 ready, where '1' means on. For "1010", pending and preparing are on. The
        // string must have at least four characters, or charAt throws.
        fields[PENDING_KITCHEN_STATE_FIELD].booleanValue = posConfiguration.getKitchenStates().charAt(0) == '1';
        fields[TO_PREPARE_KITCHEN_STATE_FIELD].booleanValue = posConfiguration.getKitchenStates().charAt(1) == '1';
        fields[PREPARING_KITCHEN_STATE_FIELD].booleanValue = posConfiguration.getKitchenStates().charAt(2) == '1';
        fields[READY_KITCHEN_STATE_FIELD].booleanValue = posConfiguration.getKitchenStates().charAt(3) == '1';

        //--- Enabled/disabled fields
        fields[MINIMUM_BATTERY_CHARGE_FIELD].isEnabled = true;
        fields[SUFFICIENT_BATTERY_CHARGE_FIELD].isEnabled = true;
        fields[PASSWORD_FIELD].isEnabled = true;
        fields[MODE_FIELD].isEnabled = true;
        fields[TABLE_RETURN_FIELD].isEnabled = true;
        // Return time and return point are editable only in automatic table-return mode, value 2.
        // Disabled fields are greyed by drawEditLabel and ignored by touchDown and touchUp.
        fields[TABLE_RETURN_TIME_FIELD].isEnabled = fields[TABLE_RETURN_FIELD].intValue == 2;
        fields[TABLE_RETURN_POINT_FIELD].isEnabled = fields[TABLE_RETURN_FIELD].intValue == 2;
        fields[TITLE_ACTIONS_FIELD].isEnabled = true;
        fields[WELCOME_ACTION_FIELD].isEnabled = true;
        fields[GO_TABLE_ACTION_FIELD].isEnabled = true;
        fields[GO_KITCHEN_ACTION_FIELD].isEnabled = true;
        fields[CHARGE_ACTION_FIELD].isEnabled = true;
        fields[GO_POS_ACTION_FIELD].isEnabled = true;
        fields[GO_RECYCLE_ACTION_FIELD].isEnabled = true;
        fields[CELEBRATION_ACTION_FIELD].isEnabled = true;
        fields[TITLE_KITCHEN_STATE_FIELD].isEnabled = true;
        fields[PENDING_KITCHEN_STATE_FIELD].isEnabled = true;
        fields[TO_PREPARE_KITCHEN_STATE_FIELD].isEnabled = true;
        fields[PREPARING_KITCHEN_STATE_FIELD].isEnabled = true;
        fields[READY_KITCHEN_STATE_FIELD].isEnabled = true;
        fields[TITLE_IMAGES_FIELD].isEnabled = true;
        fields[SECOND_SCREEN_MEDIA_FIELD].isEnabled = true;
        fields[WELCOME_MEDIA_FIELD].isEnabled = true;
        fields[CELEBRATION_MEDIA_FIELD].isEnabled = true;
        fields[ON_HOLD_SCREEN_MEDIA_FIELD].isEnabled = true;
        fields[TITLE_SOUNDS_FIELD].isEnabled = true;
    }

    /**
     * Button hits are recorded first. Only when no trash or edit button is under the finger are
     * fields hit-tested, so one touch never arms both a button and a field.
     */
    protected void touchDown(int x, int y) {
        secondScreenMediaTrashPressed = secondScreenMediaTrashButton.contains(x, y);
        welcomeMediaTrashPressed = welcomeMediaTrashButton.contains(x, y);
        celebrationMediaTrashPressed = celebrationMediaTrashButton.contains(x, y);
        onHoldScreenMediaTrashPressed = onHoldScreenMediaTrashButton.contains(x, y);
        soundEditPressed = soundEditButton.contains(x, y);

        if (!(secondScreenMediaTrashPressed || welcomeMediaTrashPressed || celebrationMediaTrashPressed || onHoldScreenMediaTrashPressed || soundEditPressed))
            for (ViewerField field : fields) {
                if (field != null) {
                    // A field counts as pressed only if it is enabled and testHit accepts the
                    // point, so disabled rows cannot start a click.
                    field.isPressed = field.isEnabled && field.testHit(x, y);
                }
            }
    }

    /**
     * Acts on the state recorded by touchDown, not on where the finger is lifted. The x and y
     * passed in are not used.
     */
    protected void touchUp(int x, int y) {
        for (ViewerField field : fields) {
            if (field != null && field.isEnabled && field.isPressed && viewer != null) {
                switch (field.fieldType) {
                    case SECOND_SCREEN_MEDIA:
                    case WELCOME_MEDIA:
                    case CELEBRATION_MEDIA:
                    case ON_HOLD_SCREEN_MEDIA:
                        // Tapping a media slot sends false, while its trash button below sends
                        // true for the same field id, so the viewer can tell choosing media apart
                        // from removing it.
                        viewer.sendFieldClick(field.fieldType, pos, false);
                        break;
                    case PENDING_KITCHEN_STATE:
                    case TO_PREPARE_KITCHEN_STATE:
                    case PREPARING_KITCHEN_STATE:
                    case READY_KITCHEN_STATE:
                        // Kitchen states send the inverted flag, which is the value the state
                        // should take after the tap.
                        viewer.sendFieldClick(field.fieldType, pos, !field.booleanValue);
                        break;
                    case TABLE_RETURN:
                    case TABLE_RETURN_POINT:
                    case WELCOME_ACTION:
                    case GO_KITCHEN_ACTION:
                    case GO_POS_ACTION:
                    case GO_RECYCLE_ACTION:
                    case CELEBRATION_ACTION:
                    case PASSWORD:
                    case MODE:
                        // These types send the field's string value, which for mode and other
                        // numeric fields is whatever value was last stored, since loadFields fills
                        // only their int or boolean.
                        viewer.sendFieldClick(field.fieldType, pos, field.value);
                        break;
                    case MINIMUM_BATTERY_CHARGE:
                    case SUFFICIENT_BATTERY_CHARGE:
                    case TABLE_RETURN_TIME:
                        // Numeric fields send the int value, which for the return time is the raw
                        // seconds, not the formatted text.
                        viewer.sendFieldClick(field.fieldType, pos, field.intValue);
                        break;
                }
            }
        }

        // At most one trash click is sent per gesture. Only one of the rectangles can contain the
        // touch point anyway.
        if (secondScreenMediaTrashPressed)
            viewer.sendFieldClick(SECOND_SCREEN_MEDIA, pos, true);
        else if (welcomeMediaTrashPressed)
            viewer.sendFieldClick(WELCOME_MEDIA, pos, true);
        else if (celebrationMediaTrashPressed)
            viewer.sendFieldClick(CELEBRATION_MEDIA, pos, true);
        else if (onHoldScreenMediaTrashPressed)
            viewer.sendFieldClick(ON_HOLD_SCREEN_MEDIA, pos, true);

        // The sound list is wrapped in a new HioBotSoundList and sent with the EDIT_SOUNDS id,
        // which has no field of its own.
        if (soundEditPressed)
            viewer.sendFieldClick(EDIT_SOUNDS, pos, new HioBotSoundList(posConfiguration.getSoundList()));

        // Every pressed flag is cleared after dispatch so the next touchDown starts fresh and no
        // highlight remains.
        for (ViewerField field : fields) {
            if (field != null)
                field.isPressed = false;
        }

        secondScreenMediaTrashPressed = false;
        welcomeMediaTrashPressed = false;
        celebrationMediaTrashPressed = false;
        onHoldScreenMediaTrashPressed = false;
        soundEditPressed = false;
    }

    /**
     * Clears the same state as the end of touchUp but sends no clicks, so an interrupted gesture
     * has no effect.
     */
    protected void touchCancel() {
        for (ViewerField field : fields) {
            if (field != null)
                field.isPressed = false;
        }

        secondScreenMediaTrashPressed = false;
        welcomeMediaTrashPressed = false;
        celebrationMediaTrashPressed = false;
        onHoldScreenMediaTrashPressed = false;
        soundEditPressed = false;
    }

    /**
     * Draws a media slot: the caption on the field's row, the expected-size hint one row lower,
     * the thumbnail button aligned 23 scaled pixels up like other edits, and the trash icon in its
     * precomputed 60-pixel square. This call resolves to the inherited overload that takes
     * coordinates, not to this method.
     */
    private void drawImageButton(Canvas canvas, ViewerField viewerField, String format, Rect trashButtonBounds) {
        drawEditLabel(canvas, viewerField.pxLabel, viewerField.py, viewerField.caption, viewerField.isEnabled);
        drawEditLabel(canvas, viewerField.pxLabel, viewerField.py + STANDARD_EDITION_HEIGHT, format, viewerField.isEnabled);
        drawImageButton(canvas, viewerField.px, viewerField.py - ScreenHelper.getScaled(23), viewerField.width, viewerField.height, viewerField.bitmapValue, true);
        if (trashButtonBounds != null)
            drawImageButton(canvas, trashButtonBounds.left, trashButtonBounds.top, ScreenHelper.getScaled(60), ScreenHelper.getScaled(60), trashBitmap, false);
    }

    /**
     * A null file gives a null bitmap and so an empty slot. Video files get a MINI_KIND thumbnail
     * from ThumbnailUtils. Anything else is scaled by ImageUtil to fit the square slot size.
     */
    private Bitmap getBitmapValue(File file) {
        return (file != null) ? (FileUtils.isVideoFile(file))
                ? ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND)
                : ImageUtil.getScaledBitmap(file, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE) : null;
    }
}
