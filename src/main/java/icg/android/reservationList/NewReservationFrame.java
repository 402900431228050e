/*
 * Builds and fills the form for creating or editing a reservation, with one layout for portrait
 * and one for landscape, plus extra fields taken from the booking configuration. The screen must
 * be set up in a fixed order: setActivity, then updateLayout, then the setters. updateLayout needs
 * the activity to create the scroll view and to read the custom fields, and every setter writes
 * into combos that updateLayout creates. Taps on combos, buttons and checkboxes are handed to
 * NewReservationActivity by view id. The activity then pushes chosen values back through the
 * setters, such as setName or refreshRoomTablesComboBoxes. Custom field views are stored by field
 * type id so that later values can reach them.
 */
package icg.android.reservationList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseBookingCustomField;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerType;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Channel;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener only for the trash and table buttons. Taps on combos and checkboxes
 * arrive through the comboClick and checkChanged overrides of RelativeLayoutForm.
 */
public class NewReservationFrame extends RelativeLayoutForm implements OnEditTextChangedListener, View.OnClickListener {
    /**
     * Set through setActivity and must be non-null before updateLayout runs. The scroll view is
     * built with it, custom fields read its booking configuration, and every tap handler calls
     * into it.
     */
    private NewReservationActivity activity;
    /**
     * Fixed view ids 100 to 135 for the built-in labels, combos and buttons. Custom fields use
     * their type id as the view id, so comboClick and checkChanged treat any id outside this set
     * as a custom field.
     */
    private final int NAME_LABEL = 100;
    private final int NAME_COMBO = 101;
    private final int PHONE_LABEL = 102;
    private final int PHONE_COMBO = 103;
    private final int EMAIL_LABEL = 104;
    private final int EMAIL_COMBO = 105;
    private final int PAX_LABEL = 106;
    private final int PAX_COMBO = 107;
    private final int INTERNAL_COMMENT_LABEL = 108;
    private final int INTERNAL_COMMENT_COMBO = 109;
    private final int REQUIREDFIELDS_LABEL = 110;
    private final int LANGUAGE_LABEL = 111;
    private final int LANGUAGE_COMBO = 112;
    private final int COUNTRY_COMBO = 113;
    private final int INFO_LABEL = 114;
    private final int DATE_LABEL = 115;
    private final int DATE_COMBO = 116;
    private final int TIME_LABEL = 117;
    private final int TIME_COMBO = 118;
    private final int TRASH_BUTTON = 119;
    private final int ROOM_LABEL = 120;
    private final int ROOM_COMBO = 121;
    private final int TABLE_LABEL = 122;
    private final int TABLE_COMBO = 123;
    private final int TABLE_BUTTON = 124;
    private final int COMMENTS_LABEL = 125;
    private final int COMMENTS_COMBO = 126;
    private final int CUS_TYPE_LABEL = 127;
    private final int CUS_TYPE_COMBO = 128;
    private final int LOCATOR_LABEL = 129;
    private final int LOCATOR_COMBO = 130;
    private final int CHANNEL_LABEL = 131;
    private final int CHANNEL_COMBO = 132;
    private final int STATE_LABEL = 133;
    private final int STATE_COMBO = 134;
    /**
     * View id of the guarantee checkbox, not a combo. checkChanged compares incoming checkbox ids
     * with it to tell it apart from custom checkboxes.
     */
    private final int GUARANTEE_COMBO = 135;

    /**
     * Unscaled text size for all landscape labels and for the custom field labels in both
     * orientations. The portrait built-in labels use 28 instead.
     */
    private final int textSize = 21;

    /**
     * Scrolling container created fresh by each updateLayout. Custom fields always go into it; in
     * landscape the whole left column is moved into it as well.
     */
    private RelativeLayout layout;

    private TextView titleLabel;
    private Button tableButton;
    private Button trashButton;
    private FormComboBox comboName;
    private FormComboBox comboEmail;
    private FormComboBox comboPhone;
    private FormComboBox comboPax;
    private FormComboBox comboCountry;
    private FormComboBox comboLanguage;
    private FormComboBox comboComments;
    private FormComboBox comboDate;
    private FormComboBox comboTime;
    private FormComboBox comboRoom;
    private FormComboBox comboTable;
    private FormComboBox comboLocator;
    private FormComboBox comboInternalComments;
    private FormComboBox comboCusType;
    private FormComboBox comboChannel;
    private FormComboBox comboState;
    private FormCheckBox checkBoxGuarantee;

    /**
     * Unscaled width of a full-width combo. getWidthByFieldType and createCustomCheckField read
     * it, so each layout method sets it before addCustomFields runs.
     */
    private int comboWidth;
    /**
     * Upper-case ISO code of the app language, fixed when the frame is constructed. Locale.ROOT
     * keeps the upper-casing independent of the device locale; it selects which translation of a
     * custom field name is shown.
     */
    private final String languageISO;
    /**
     * Custom field views keyed by field type id, filled as the custom fields are created.
     * setDynamicFieldValue reads it to show values.
     */
    private final HashMap<Integer, View> dynamicFields;

    public NewReservationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        dynamicFields = new HashMap<>();
        // Resolves the language once from MsgCloud's language id. A later language change does not
        // update the custom field names until a new frame is built.
        languageISO = Language.getLanguageById(MsgCloud.getLanguageId()).getIsoCode().toUpperCase(Locale.ROOT);
    }


    /**
     * Reads ScreenHelper.isHorizontal only at build time, so the chosen arrangement stays in place
     * until updateLayout runs again.
     */
    private void initializeLayout() {
        if (ScreenHelper.isHorizontal) {
            initializeLayoutHorizontal();
        } else {
            initializeLayoutVertical();
        }
    }

    /**
     * Portrait layout in unscaled units. Apart from the custom fields, the controls stay directly
     * on the form. comboWidth is set to the portrait full combo width of 620.
     */
    private void initializeLayoutVertical() {
        // Set before anything else because addCustomFields, called at the end, sizes custom combos
        // and checkboxes from it.
        comboWidth = 620;
        titleLabel = addLabel(0, 40, 20, MsgCloud.getMessage("NewReservation"), 700, FontType.BEBAS, 40, 0xFF70A965);
        // The separator runs from x 40 to 50 units short of the screen's right edge, with the
        // width converted to unscaled units by dividing by the scale.
        addLine(1, 40, 63, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50), 63, 0xFF999999);
        // Starts empty; setPreviousReservations writes the previous-reservation notice into it
        // later.
        addLabel(INFO_LABEL, 430, 15, "", 360, FontType.SEGOE_CONDENSED, 32, 0xFF999999);

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(LANGUAGE_LABEL, 65, 110, MsgCloud.getMessage("Language"), 280, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboLanguage = addComboBox(LANGUAGE_COMBO, 65, 145, 280);
        comboLanguage.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
        comboLanguage.setTextSize(ScreenHelper.getScaled(28));

        // Must come after comboLanguage is created, since setLanguage writes straight into it; it
        // shows the current app language by name.
        setLanguage(LanguageUtils.getLanguageName(MsgCloud.getLanguageId()));

        addLabel(LOCATOR_LABEL, 355, 110, MsgCloud.getMessage("BookingReference"), 280, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboLocator = addComboBox(LOCATOR_COMBO, 355, 145, 280);
        comboLocator.setTextSize(ScreenHelper.getScaled(28));
        comboLocator.setImage(null);

        addLabel(DATE_LABEL, 65, 220, MsgCloud.getMessage("Date"), 280, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboDate = addComboBox(DATE_COMBO, 65, 255, 280);
        comboDate.setImage(null);
        comboDate.setTextSize(ScreenHelper.getScaled(28));
        // Shows the Today placeholder until setDate replaces it.
        comboDate.setValue(MsgCloud.getMessage("Today"));

        addLabel(PAX_LABEL, 355, 220, MsgCloud.getMessage("Pax"), 80, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboPax = addComboBox(PAX_COMBO, 355, 255, 80);
        comboPax.setImage(null);
        comboPax.setTextSize(ScreenHelper.getScaled(28));

        addLabel(TIME_LABEL, 445, 220, MsgCloud.getMessage("Hour"), 190, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboTime = addComboBox(TIME_COMBO, 445, 255, 190);
        comboTime.setImage(null);
        comboTime.setTextSize(ScreenHelper.getScaled(28));
        comboTime.setValue(MsgCloud.getMessage("Now"));

        // Created by hand rather than through addComboBox so that this frame is its click listener
        // and the tap reaches onClick as TRASH_BUTTON.
        trashButton = new Button(getContext());
        trashButton.setId(TRASH_BUTTON);
        trashButton.setBackgroundResource(R.drawable.ico_delete2);
        trashButton.setOnClickListener(this);

        super.addView(trashButton);
        // The cast holds because the parent is a RelativeLayout, which gives the button default
        // RelativeLayout.LayoutParams on addView. Values go straight into the params, so they are
        // converted with getScaled here.
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) trashButton.getLayoutParams();
        layoutParams.leftMargin = ScreenHelper.getScaled(635);
        layoutParams.topMargin = ScreenHelper.getScaled(244);
        layoutParams.width = ScreenHelper.getScaled(55);
        layoutParams.height = ScreenHelper.getScaled(55);

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(ROOM_LABEL, 65, 330, MsgCloud.getMessage("Room"), 280, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboRoom = addComboBox(ROOM_COMBO, 65, 365, 280);
        comboRoom.setImage(null);
        comboRoom.setTextSize(ScreenHelper.getScaled(28));

        addLabel(TABLE_LABEL, 355, 330, MsgCloud.getMessage("Tables"), 280, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboTable = addComboBox(TABLE_COMBO, 355, 365, 280);
        comboTable.setImage(null);
        comboTable.setTextSize(ScreenHelper.getScaled(28));

        // Same hand-built pattern as the trash button, with the tap routed to onClick as
        // TABLE_BUTTON.
        tableButton = new Button(getContext());
        tableButton.setId(TABLE_BUTTON);
        tableButton.setBackgroundResource(R.drawable.toolbar_table);
        tableButton.setOnClickListener(this);

        super.addView(tableButton);
        LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tableButton.getLayoutParams();
        layoutParams1.leftMargin = ScreenHelper.getScaled(645);
        layoutParams1.topMargin = ScreenHelper.getScaled(355);
        layoutParams1.width = ScreenHelper.getScaled(40);
        layoutParams1.height = ScreenHelper.getScaled(50);

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(CHANNEL_LABEL, 65, 440, MsgCloud.getMessage("Channel"), 65, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        // The channel combo keeps whatever image and text size addComboBox gives it; the other
        // portrait combos override both.
        comboChannel = addComboBox(CHANNEL_COMBO, 65, 470, 305);

        addLabel(STATE_LABEL, 380, 440, MsgCloud.getMessage("Status"), 305, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboState = addComboBox(STATE_COMBO, 380, 470, 305);
        comboState.setImage(null);
        comboState.setTextSize(ScreenHelper.getScaled(28));
        // The state combo starts disabled. setTime with a non-null time or setDate with a date
        // other than today enables it.
        comboState.setEnabled(false);

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(INTERNAL_COMMENT_LABEL, 65, 550, MsgCloud.getMessage("InternalComment"), 410, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboInternalComments = addComboBox(INTERNAL_COMMENT_COMBO, 65, 585, 620);
        comboInternalComments.setHeight(ScreenHelper.getScaled(125));
        comboInternalComments.setImage(null);
        comboInternalComments.setTextSize(ScreenHelper.getScaled(28));

        //---------------------------------------------------------------------------------------------------------------------

        comboCountry = addComboBox(COUNTRY_COMBO, 65, 775, 100);
        comboCountry.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
        comboCountry.setTextSize(ScreenHelper.getScaled(28));

        addLabel(PHONE_LABEL, 175, 740, MsgCloud.getMessage("Mobile") + " *", 260, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboPhone = addComboBox(PHONE_COMBO, 175, 775, 260);
        comboPhone.setImage(null);
        comboPhone.setTextSize(ScreenHelper.getScaled(28));

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(CUS_TYPE_LABEL, 445, 740, MsgCloud.getMessage("CustomerTypeShort"), 240, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboCusType = addComboBox(CUS_TYPE_COMBO, 445, 775, 240);
        comboCusType.setImage(null);
        comboCusType.setTextSize(ScreenHelper.getScaled(28));

        //---------------------------------------------------------------------------------------------------------------------

        addLabel(NAME_LABEL, 65, 850, MsgCloud.getMessage("Name") + " *", 620, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboName = addComboBox(NAME_COMBO, 65, 885, 620);
        comboName.setImage(null);
        comboName.setTextSize(ScreenHelper.getScaled(28));

        addLabel(EMAIL_LABEL, 65, 960, MsgCloud.getMessage("Email"), 620, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboEmail = addComboBox(EMAIL_COMBO, 65, 995, 620);
        comboEmail.setImage(null);
        comboEmail.setTextSize(ScreenHelper.getScaled(28));

        addLabel(COMMENTS_LABEL, 65, 1070, MsgCloud.getMessage("CustomerObservation"), 620, FontType.SEGOE_CONDENSED, 28, 0xFF999999);
        comboComments = addComboBox(COMMENTS_COMBO, 65, 1105, 620);
        comboComments.setImage(null);
        comboComments.setHeight(ScreenHelper.getScaled(125));
        comboComments.setTextSize(ScreenHelper.getScaled(28));

        //---------------------------------------------------------------------------------------------------------------------

        checkBoxGuarantee = addCheckBox(GUARANTEE_COMBO, 425, 1250, MsgCloud.getMessage("DoNotRequireGuarantee"), 620);

        // The asterisk marks fields flagged as required: the name, the mobile and any custom field
        // whose isRequired is true.
        addLabel(REQUIREDFIELDS_LABEL, 65, 1250, "* " + MsgCloud.getMessage("RequiredFields"), 360, FontType.SEGOE_CONDENSED, 26, 0xFF999999);

        //---------------------------------------------------------------------------------------------------------------------

        addCustomFields(65, 1170);
    }

    /**
     * Landscape layout in unscaled units taken from screen fractions. The order, date, room,
     * channel and internal comment controls plus the custom fields are moved into the scrolling
     * layout. The customer controls stay directly on the frame. For example, with screenWidth 1920
     * and scale 1.5, comboWidth is 358.
     */
    private void initializeLayoutHorizontal() {

        // Customer fields start at 35% of the screen width
        comboWidth = (int) (ScreenHelper.screenWidth * 0.28 / ScreenHelper.getScale());
        // Left edge of the customer column at 35% of the screen. With screenWidth 1920 and scale
        // 1.5 this gives 448, so the 358-wide customer combos end at 806.
        int comboWidth2 = (int) (ScreenHelper.screenWidth * 0.35 / ScreenHelper.getScale());

        titleLabel = addLabel(0, 40, 20, MsgCloud.getMessage("NewReservation"), 700, FontType.BEBAS, 40, 0xFF70A965);
        addLine(1, 40, 63, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50), 63, 0xFF999999);
        // Placed at 36% of the screen, just right of where the customer column begins.
        addLabel(INFO_LABEL, (int) (ScreenHelper.screenWidth * 0.36 / ScreenHelper.getScale()), 30, "", 360, FontType.SEGOE_CONDENSED, 25, 0xFF999999);

        //---------------------------------------------------------------------------------------------------------------------

        TextView languageLabel = addLabel(LANGUAGE_LABEL, 40, 0, MsgCloud.getMessage("Language"),  (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        // The language column is 12% of the screen wide. With 1920 and 1.5 it runs from 40 to 193.
        comboLanguage = addComboBox(LANGUAGE_COMBO, 40, 30,  (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()));
        comboLanguage.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
        setLanguage(LanguageUtils.getLanguageName(MsgCloud.getLanguageId()));

        // Detaches the label and combo from the frame and re-adds them to the scrolling layout.
        // addView without params reuses the view's existing LayoutParams, so the margins set by
        // addLabel and addComboBox move along with it.
        removeView(languageLabel);
        removeView(comboLanguage);

        layout.addView(languageLabel);
        layout.addView(comboLanguage);

        // Starts at 12.5% of the screen plus 40. With 1920 and 1.5 that is 200, leaving a small
        // gap after the language combo ending at 193.
        TextView referenceLabel = addLabel(LOCATOR_LABEL, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 0, MsgCloud.getMessage("BookingReference"), (int) (ScreenHelper.screenWidth * 0.155 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboLocator = addComboBox(LOCATOR_COMBO, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 30, (int) (ScreenHelper.screenWidth * 0.155 / ScreenHelper.getScale()));
        comboLocator.setTextSize(ScreenHelper.getScaled(textSize));
        comboLocator.setImage(null);

        removeView(referenceLabel);
        removeView(comboLocator);

        layout.addView(referenceLabel);
        layout.addView(comboLocator);

        TextView dateLabel = addLabel(DATE_LABEL, 40, 100, MsgCloud.getMessage("Date"), (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboDate = addComboBox(DATE_COMBO, 40, 130, (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()));
        comboDate.setValue(MsgCloud.getMessage("Today"));
        comboDate.setImage(null);

        removeView(dateLabel);
        removeView(comboDate);

        layout.addView(dateLabel);
        layout.addView(comboDate);

        // The landscape Pax label carries the required asterisk, which the portrait label does
        // not. The combo is 3.5% wide, so with 1920 and 1.5 it spans 200 to 244.
        TextView paxLabel = addLabel(PAX_LABEL, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 100, MsgCloud.getMessage("Pax") + " *", (int) (ScreenHelper.screenWidth * 0.035 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboPax = addComboBox(PAX_COMBO, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 130, (int) (ScreenHelper.screenWidth * 0.035 / ScreenHelper.getScale()));
        comboPax.setImage(null);

        removeView(paxLabel);
        removeView(comboPax);

        layout.addView(paxLabel);
        layout.addView(comboPax);

        // Starts at 16.5% plus 40, giving 251 with 1920 and 1.5, just past the pax combo.
        TextView hourLabel = addLabel(TIME_LABEL, (int) (ScreenHelper.screenWidth * 0.165 / ScreenHelper.getScale()) + 40, 100, MsgCloud.getMessage("Hour"), (int) (ScreenHelper.screenWidth * 0.09 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboTime = addComboBox(TIME_COMBO, (int) (ScreenHelper.screenWidth * 0.165 / ScreenHelper.getScale()) + 40, 130, (int) (ScreenHelper.screenWidth * 0.09 / ScreenHelper.getScale()));
        comboTime.setValue(MsgCloud.getMessage("Now"));
        comboTime.setImage(null);

        removeView(hourLabel);
        removeView(comboTime);

        layout.addView(hourLabel);
        layout.addView(comboTime);

        trashButton = new Button(getContext());
        trashButton.setId(TRASH_BUTTON);
        trashButton.setBackgroundResource(R.drawable.ico_delete2);
        trashButton.setOnClickListener(this);
        super.addView(trashButton);

        LayoutParams layoutParams = (RelativeLayout.LayoutParams) trashButton.getLayoutParams();
        // Sits at 25.5% plus 40, where the 9%-wide hour combo ends (16.5% + 9%). getScaled
        // converts the summed unscaled value because it goes straight into the params.
        layoutParams.leftMargin = ScreenHelper.getScaled((int) (ScreenHelper.screenWidth * 0.255 / ScreenHelper.getScale()) + 40);
        layoutParams.topMargin = ScreenHelper.getScaled(128);
        layoutParams.width = ScreenHelper.getScaled(40);
        layoutParams.height = ScreenHelper.getScaled(40);

        // The params object changed above stays attached to the button, so the position survives
        // the move into the scrolling layout.
        removeView(trashButton);
        layout.addView(trashButton);

        //---------------------------------------------------------------------------------------------------------------------

        TextView roomLabel = addLabel(ROOM_LABEL, 40, 200, MsgCloud.getMessage("Room"), (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboRoom = addComboBox(ROOM_COMBO, 40, 230, (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()));
        comboRoom.setImage(null);

        removeView(roomLabel);
        removeView(comboRoom);

        layout.addView(roomLabel);
        layout.addView(comboRoom);

        TextView tablesLabel = addLabel(TABLE_LABEL, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 200, MsgCloud.getMessage("Tables"), (int) (ScreenHelper.screenWidth * 0.13 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboTable = addComboBox(TABLE_COMBO, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()) + 40, 230, (int) (ScreenHelper.screenWidth * 0.13 / ScreenHelper.getScale()));
        comboTable.setImage(null);

        removeView(tablesLabel);
        removeView(comboTable);

        layout.addView(tablesLabel);
        layout.addView(comboTable);

        tableButton = new Button(getContext());
        tableButton.setId(TABLE_BUTTON);
        tableButton.setBackgroundResource(R.drawable.toolbar_table);
        tableButton.setOnClickListener(this);
        super.addView(tableButton);

        LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tableButton.getLayoutParams();
        // Placed at 26% plus 40, just past the tables combo, which spans 12.5% to 25.5% plus 40.
        layoutParams1.leftMargin = ScreenHelper.getScaled((int) (ScreenHelper.screenWidth * 0.26 / ScreenHelper.getScale()) + 40);
        layoutParams1.topMargin = ScreenHelper.getScaled(231);
        layoutParams1.width = ScreenHelper.getScaled(30);
        layoutParams1.height = ScreenHelper.getScaled(35);

        removeView(tableButton);
        layout.addView(tableButton);

        //---------------------------------------------------------------------------------------------------------------------

        TextView channelLabel = addLabel(CHANNEL_LABEL, 40, 300, MsgCloud.getMessage("Channel"), (int) (ScreenHelper.screenWidth * 0.15 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboChannel = addComboBox(CHANNEL_COMBO, 40, 330, (int) (ScreenHelper.screenWidth * 0.15 / ScreenHelper.getScale()));

        removeView(channelLabel);
        removeView(comboChannel);

        layout.addView(channelLabel);
        layout.addView(comboChannel);


        // The status column starts at 15.5% plus 40, just after the 15%-wide channel combo.
        TextView statusLabel = addLabel(STATE_LABEL, (int) (ScreenHelper.screenWidth * 0.155 / ScreenHelper.getScale()) + 40, 300, MsgCloud.getMessage("Status"), (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboState = addComboBox(STATE_COMBO, (int) (ScreenHelper.screenWidth * 0.155 / ScreenHelper.getScale()) + 40, 330, (int) (ScreenHelper.screenWidth * 0.125 / ScreenHelper.getScale()));
        comboState.setImage(null);
        comboState.setEnabled(false);

        removeView(statusLabel);
        removeView(comboState);

        layout.addView(statusLabel);
        layout.addView(comboState);

        //---------------------------------------------------------------------------------------------------------------------

        TextView internalCommentLabel = addLabel(INTERNAL_COMMENT_LABEL, 40, 400, MsgCloud.getMessage("InternalComment"), comboWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboInternalComments = addComboBox(INTERNAL_COMMENT_COMBO, 40, 430, comboWidth);
        // Both comment combos get the multiline style only in landscape; the portrait layout only
        // gives them a taller height.
        comboInternalComments.setStyle(FormComboBox.ComboStyle.multiline);
        comboInternalComments.setHeight(ScreenHelper.getScaled(125));
        comboInternalComments.setImage(null);

        removeView(internalCommentLabel);
        removeView(comboInternalComments);

        layout.addView(internalCommentLabel);
        layout.addView(comboInternalComments);

        //---------------------------------------------------------------------------------------------------------------------

        addCustomFields(40, 510);

        //---------------------------------------------------------------------------------------------------------------------

        //Clients
        comboCountry = addComboBox(COUNTRY_COMBO, comboWidth2, 110, (int) (ScreenHelper.screenWidth * 0.07 / ScreenHelper.getScale()));
        comboCountry.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));

        // These customer controls are not moved into the scrolling layout, so they stay fixed
        // while the left column scrolls. Phone and type are offset from comboWidth2 by 7.5% and
        // 20% of the screen.
        addLabel(PHONE_LABEL, comboWidth2 + (int) (ScreenHelper.screenWidth * 0.075 / ScreenHelper.getScale()), 80, MsgCloud.getMessage("Mobile") + " *", (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboPhone = addComboBox(PHONE_COMBO, (int) (ScreenHelper.screenWidth * 0.075 / ScreenHelper.getScale()) + comboWidth2, 110, (int) (ScreenHelper.screenWidth * 0.12 / ScreenHelper.getScale()));
        comboPhone.setImage(null);

        addLabel(CUS_TYPE_LABEL, comboWidth2 + (int) (ScreenHelper.screenWidth * 0.2 / ScreenHelper.getScale()), 80, MsgCloud.getMessage("CustomerTypeShort"), (int) (ScreenHelper.screenWidth * 0.08 / ScreenHelper.getScale()), FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboCusType = addComboBox(CUS_TYPE_COMBO, (int) (ScreenHelper.screenWidth * 0.2 / ScreenHelper.getScale()) + comboWidth2, 110, (int) (ScreenHelper.screenWidth * 0.08 / ScreenHelper.getScale()));
        comboCusType.setImage(null);

        addLabel(NAME_LABEL, comboWidth2, 180, MsgCloud.getMessage("Name") + " *", comboWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboName = addComboBox(NAME_COMBO, comboWidth2, 210, comboWidth);
        comboName.setImage(null);

        addLabel(EMAIL_LABEL, comboWidth2, 280, MsgCloud.getMessage("Email"), comboWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboEmail = addComboBox(EMAIL_COMBO, comboWidth2, 310, comboWidth);
        comboEmail.setImage(null);

        addLabel(COMMENTS_LABEL, comboWidth2, 380, MsgCloud.getMessage("CustomerObservation"), comboWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        comboComments = addComboBox(COMMENTS_COMBO, comboWidth2, 410, comboWidth);
        comboComments.setStyle(FormComboBox.ComboStyle.multiline);
        comboComments.setImage(null);
        comboComments.setHeight(ScreenHelper.getScaled(125));

        // The checkbox width is a fixed 620 in both orientations, not comboWidth.
        checkBoxGuarantee = addCheckBox(GUARANTEE_COMBO, comboWidth2, 540, MsgCloud.getMessage("DoNotRequireGuarantee"), 620);

        addLabel(REQUIREDFIELDS_LABEL, (int) (ScreenHelper.screenWidth * 0.4 / ScreenHelper.getScale()), 620, "* " + MsgCloud.getMessage("RequiredFields"), 360, FontType.SEGOE_CONDENSED, 19, 0xFF999999);

    }

    /**
     * Lays out one control per supported custom field and threads the vertical position through
     * each one. Each creator returns the position the next field starts from. Starting at top
     * 1170, a combo field puts its label at 1235 and its combo at 1265, and the next field starts
     * from 1265. Field types not listed below are skipped and do not advance top.
     */
    private void addCustomFields(int left, int top) {
        // With no booking configuration no custom fields are shown. activity must already be set,
        // or this line throws a NullPointerException.
        BookingConfiguration bookingConfiguration = activity.getConfiguration().getBookingConfiguration();

        if (bookingConfiguration != null) {
            for (LicenseBookingCustomField field : bookingConfiguration.getBookingCustomFields()) {
                // Selector fields always become combos and keep addComboBox's default image,
                // whatever their field type.
                if (field.getIsSelector()) {
                    top = createCustomComboField(left, top, field, false);
                } else {
                    // Non-selector types in this list become icon-free combos, type 61 becomes a
                    // checkbox, and any other type gets no control.
                    switch (field.getFieldType()) {
                        case 1:
                        case 3:
                        case 11:
                        case 12:
                        case 15:
                        case 21:
                        case 22:
                        case 23:
                            top = createCustomComboField(left, top, field, true);
                            break;
                        case 61:
                            top = createCustomCheckField(left, top, field);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Adds a label at top + 65 and a combo at top + 95, and returns top + 95 as the next starting
     * position. The label uses view id 0 and the field name in languageISO, with " *" added when
     * the field is required.
     */
    private int createCustomComboField(int left, int top, LicenseBookingCustomField field, boolean removeIco) {
        int titleTop = top + 65;
        String fieldName = field.isRequired() ? " *" : "";
        int widthByFieldType = getWidthByFieldType(field);
        TextView label = addLabel(0, left, titleTop, field.getName(languageISO) + fieldName, widthByFieldType, FontType.SEGOE_CONDENSED, textSize, 0xFF999999);
        top += 95;

        // The combo's view id is the field type id. An id that matched one of the fixed ids 100 to
        // 135 would be dispatched by comboClick as that built-in field instead of reaching
        // editDynamicField.
        FormComboBox combo = addComboBox(field.getTypeId(), left, top, widthByFieldType);

        if (removeIco) {
            combo.setImage(null);
        }

        // Field types 21 and 22 get an extra delete button next to their combo.
        if (field.getFieldType() == 21 || field.getFieldType() == 22) {
            Button deleteBtn = new Button(getContext());
            deleteBtn.setBackgroundResource(R.drawable.ico_delete2);
            // Clears both the shown text and the value kept in the activity's dynamicFieldValues
            // for this type id, storing null there.
            deleteBtn.setOnClickListener(view -> {
                setDynamicFieldValue(field.getTypeId(), "");
                activity.dynamicFieldValues.put(field.getTypeId(), null);
            });

            removeView(deleteBtn);
            layout.addView(deleteBtn);

            // Read after layout.addView, so the params are the RelativeLayout.LayoutParams
            // generated by the scrolling layout. The button sits 200 unscaled units right of the
            // field's left edge, whatever the combo's width.
            LayoutParams deleteBtnLayoutParams = (RelativeLayout.LayoutParams) deleteBtn.getLayoutParams();
            deleteBtnLayoutParams.leftMargin = ScreenHelper.getScaled(left + 200);
            deleteBtnLayoutParams.topMargin = ScreenHelper.getScaled(top - 2);
            deleteBtnLayoutParams.width = ScreenHelper.getScaled(40);
            deleteBtnLayoutParams.height = ScreenHelper.getScaled(40);
        }

        removeView(label);
        removeView(combo);

        layout.addView(label);
        layout.addView(combo);

        // HashMap.put replaces an earlier entry with the same type id. With duplicate type ids,
        // only the last view created can be reached by setDynamicFieldValue.
        dynamicFields.put(field.getTypeId(), combo);
        return top;
    }

    /**
     * The checkbox carries the field name itself, so no separate label is added. It is placed at
     * top + 65 and that value is returned, so a field after it starts 65 units lower. From 1265,
     * the checkbox lands at 1330 and the next field continues from 1330.
     */
    private int createCustomCheckField(int left, int top, LicenseBookingCustomField field) {
        int titleTop = top + 65;
        String fieldName = field.isRequired() ? " *" : "";
        FormCheckBox label = addCheckBox(field.getTypeId(), left, titleTop, field.getName(languageISO) + fieldName, comboWidth);

        removeView(label);
        layout.addView(label);

        dynamicFields.put(field.getTypeId(), label);
        return titleTop;
    }

    /**
     * Types 11, 12, 15, 21, 22 and 23 get half of comboWidth and every other type gets the full
     * width. In portrait that is 310 against 620.
     */
    public int getWidthByFieldType(LicenseBookingCustomField field) {
        switch (field.getFieldType()) {
            case 11:
            case 12:
            case 15:
            case 21:
            case 22:
            case 23:
                return comboWidth / 2;
        }
        return comboWidth;
    }

    /**
     * Only updates combo views. An unknown id or a checkbox id does nothing, and a non-String
     * value for a combo throws ClassCastException at the cast.
     */
    public void setDynamicFieldValue(Integer fieldId, Object value) {
        View view = dynamicFields.get(fieldId);
        if (view != null) {
            if (view instanceof FormComboBox) {
                ((FormComboBox) view).setValue((String) value);
            }
        }
    }

    /**
     * Replaces the first literal "{0}" in the localized message with the count; the braces are
     * escaped because replaceFirst takes a regex. For example, 3 turns "{0}" into "3". Zero or a
     * negative count clears the label. The label must already exist, so this needs updateLayout
     * first.
     */
    public void setPreviousReservations(int numReservaions) {
        TextView reservationInfoLabel = (TextView)getViewById(INFO_LABEL);
        if (numReservaions > 0) {
            reservationInfoLabel.setText(MsgCloud.getMessage("ThereArePreviousReservations").replaceFirst("\\{0\\}", String.valueOf(numReservaions)));
        } else {
            reservationInfoLabel.setText("");
        }
    }

    public void setActivity(NewReservationActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the whole screen: clears the form, adds a ScrollView starting at top 80, creates a
     * new scrolling RelativeLayout inside it, then lays out the controls for the current
     * orientation. Values shown before are lost, so the setters must be called again afterwards.
     */
    public void updateLayout() {
        clear();

        ScrollView scrollView = new ScrollView(activity);

        addCustomView(0, 0, 80, scrollView);
        LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Fills the screen height below the system bar, minus the 80 scaled units above the scroll
        // view.
        layoutParams.height = ScreenHelper.screenHeight - ScreenHelper.barHeight - ScreenHelper.getScaled(80);

        layout = new RelativeLayout(activity);
        scrollView.addView(layout);

        initializeLayout();
    }

    /**
     * Null checks let this run before the layout exists. Hiding the trash button keeps the date
     * and time of an edited reservation from being cleared through it.
     */
    public void setReservationEditingMode() {
        if (titleLabel != null)
            titleLabel.setText(MsgCloud.getMessage("ReservationEdition"));

        if (trashButton != null)
            trashButton.setVisibility(View.GONE);
    }

    /**
     * Like the other setters that follow, this writes into a combo created by updateLayout, so
     * calling it earlier throws NullPointerException.
     */
    public void setName(String nameStr) {
        comboName.setValue(nameStr);
    }

    public void setPhone(String phoneStr) {
        comboPhone.setValue(phoneStr);
    }

    public void setEmail(String mailStr) {
        comboEmail.setValue(mailStr);
    }

    public void setPax(String paxStr) {
        comboPax.setValue(paxStr);
    }

    public void setInternalComments(String paxStr) {
        comboInternalComments.setValue(paxStr);
    }

    public void setLanguage(String languageName) {
        comboLanguage.setValue(languageName);
    }

    /**
     * A null country leaves both the country and the phone unchanged. Otherwise both are
     * overwritten, so a later setPhone is needed to show a different number.
     */
    public void setCountry(Country country, String mobile) {
        if (country != null) {
            comboCountry.setValue(country.getISOCodeAlpha3());
            setPhone(mobile);
        }
    }

    public void setComments(String commentStr) {
        comboComments.setValue(commentStr);
    }

    public void setLocator(String locatorStr) {
        comboLocator.setValue(locatorStr);
    }

    /**
     * A null type clears the combo rather than leaving the previous name.
     */
    public void setCustomerType(CustomerType customerType) {
        if (customerType != null)
            comboCusType.setValue(customerType.getName());
        else
            comboCusType.setValue("");
    }

    /**
     * Disables the combo so the customer type can no longer be changed from this form.
     */
    public void blockCustomerType() {
        comboCusType.setEnabled(false);
    }

    /**
     * Clears the combo first, so an id with no matching ReservationState leaves it empty.
     * Otherwise the first state whose id matches supplies the shown name.
     */
    public void setReservationState(int reservationState) {
        comboState.setValue("");
        for (ReservationState state : ReservationState.values()) {
            if (state.id == reservationState) {
                comboState.setValue(state.getName());
                break;
            }
        }
    }

    public void setMainRoomName(String roomName) {
        comboRoom.setValue(roomName);
    }

    public void clearRoomsSelection() {
        comboRoom.setValue("");
    }

    public void clearRoomElementsSelection() {
        comboTable.setValue("");
    }

    public void setMainRoomElement(String roomElementName) {
        comboTable.setValue(roomElementName);
    }

    /**
     * Shows the names of the reservation's tables and rooms. Both lists empty clears both combos.
     * Exactly one entry shows its name directly, and more entries are joined with ", ", so tables
     * A and B show "A, B". If only one list is empty, it takes the loop branch and its combo gets
     * an empty string.
     */
    public void refreshRoomTablesComboBoxes(List<Room> rooms, List<RoomElement> tableList) {

        boolean firstTable = true;
        boolean firstRoom = true;

        if (tableList.isEmpty() && rooms.isEmpty()) {
            comboRoom.setValue("");
            comboTable.setValue("");
            return;
        }

        //Tables
        if (tableList.size() == 1) {
            // A single table's name is passed as-is; the loop below turns null table names into
            // empty text.
            RoomElement table = tableList.get(0);
            comboTable.setValue(table.name);
        } else {

            StringBuilder tablesString = new StringBuilder();

            for (RoomElement table : tableList) {
                if (firstTable) {
                    tablesString.append(table.name == null ? "" : table.name);
                    firstTable = false;
                } else {
                    tablesString.append(", ");
                    tablesString.append(table.name == null ? "" : table.name);
                }
            }

            comboTable.setValue(tablesString.toString());
        }

        //Rooms
        if (rooms.size() == 1) {
            Room room = rooms.get(0);
            comboRoom.setValue(room.getName());
        } else {

            StringBuilder roomsString = new StringBuilder();

            for (Room room : rooms) {
                if (firstRoom) {
                    roomsString.append(room.getName());
                    firstRoom = false;
                } else {
                    roomsString.append(", ");
                    roomsString.append(room.getName());
                }
            }
            comboRoom.setValue(roomsString.toString());
        }
    }

    /**
     * Date.equals compares exact milliseconds, so date and today must be normalized the same way
     * to count as today. For today, the state combo is disabled only when no time is set and is
     * otherwise left as it is; any other date enables it.
     */
    public void setDate(Date date, Date today, Time currentTime) {
        if (date.equals(today)) {
            comboDate.setValue(MsgCloud.getMessage("Today"));
            if (currentTime == null) {
                comboState.setEnabled(false);
            }
        } else {
            comboDate.setValue(DateUtils.getDateAsString(date, "MMM d y"));
            comboState.setEnabled(true);
        }
    }

    public void setTime(Time time) {
        if (time != null) {
            // String.valueOf on a java.sql.Time yields its hh:mm:ss text, which getHourFormatted
            // turns into the shown value. A null time shows Now and leaves the state combo's
            // enabled flag alone.
            comboTime.setValue(DateUtils.getHourFormatted(String.valueOf(time)));
            comboState.setEnabled(true);
        } else {
            comboTime.setValue(MsgCloud.getMessage("Now"));
        }
    }

    /**
     * A null channel or a channel without a name leaves the combo showing its previous value.
     */
    public void setChannel(Channel channel) {
        if (channel != null) {
            if (channel.name != null) {
                comboChannel.setValue(channel.name);
            }
        }
    }

    /**
     * Disables the combo so the channel can no longer be picked from this form.
     */
    public void blockChannel() {
        comboChannel.setEnabled(false);
    }

    /**
     * Fills every field from an existing reservation and its customer. For a sitting reservation
     * for today at 13:00, setTime is skipped and setDate sees today with a non-null time. Neither
     * call touches the state combo, so it stays disabled as the layout left it. The same
     * reservation dated tomorrow enables it. A null reservation or customer changes nothing and
     * lets the activity report it.
     */
    public void setReservationToEdit(Reservation reservation, List<Room> rooms, Customer customer, Country phoneCountry, Date today) {
        if (reservation != null && customer != null) {

            setLanguage(LanguageUtils.getLanguageName(reservation.languageId));
            setLocator(reservation.getLocator());

            // Ask to set the time - don't ask on a sitting reservation. This bloks the state field
            if (reservation.source != ReservationSource.sitting.ordinal()) {
                setTime(reservation.reservationTime);
            }

            // But ALWAYS ASK to set the date so the state field will be updated.
            setDate(reservation.reservationDate, today, reservation.reservationTime);

            setPax(String.valueOf(reservation.pax));

            //Get only the rooms that have at least 1 table
            List<Room> reservationRooms = new ArrayList<>();

            //Reservation tables
            List<Integer> roomIdList = reservation.getRoomIdListFromRoomElements();
            // Keeps, in the order of rooms, only the rooms whose id appears among the
            // reservation's room elements.
            for (Room room : rooms) {
                if (roomIdList.contains(room.roomId)) {
                    reservationRooms.add(room);
                }
            }

            refreshRoomTablesComboBoxes(reservationRooms, reservation.getRoomElements());
            setInternalComments(reservation.getInternalComment());
            // Passing "" for the mobile clears the phone first, so setPhone must follow to show
            // the customer's number. A null phoneCountry skips both changes.
            setCountry(phoneCountry, "");
            setPhone(customer.getPhone());
            setCustomerType(customer.getCustomerType());
            setReservationState(reservation.state);
            setName(customer.getName());
            setEmail(customer.getEmail());
            setComments(reservation.getComments());
        } else {
            activity.showNoReservationToEdit();
        }
    }

    public void setVisibilityCheckBoxGuarantee(boolean isVisibility) {
        if (isVisibility) {
            checkBoxGuarantee.setVisibility(VISIBLE);
        } else {
            checkBoxGuarantee.setVisibility(GONE);
        }
    }

    /**
     * Only the trash and table buttons use this listener; custom delete buttons have their own
     * lambda, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case TRASH_BUTTON:
                activity.deleteDateTimeSelection();
                break;
            case TABLE_BUTTON:
                // Passes the table-button tap to the activity method named for showing room and
                // table selection after reservations are loaded.
                activity.showRoomTableSelectionAfterReservationsLoaded();
                break;
        }
    }

    /**
     * Maps each fixed combo id to its activity handler. The y position is not used.
     */
    @Override
    protected void comboClick(int comboId, int y) {

        switch (comboId) {
            case NAME_COMBO:
                activity.editName();
                break;
            case EMAIL_COMBO:
                activity.editEmail();
                break;
            case PHONE_COMBO:
                activity.editPhone();
                break;
            case PAX_COMBO:
                activity.editPax();
                break;
            case LANGUAGE_COMBO:
                activity.showLanguageSelection();
                break;
            case COUNTRY_COMBO:
                activity.showCountrySelection();
                break;
            case DATE_COMBO:
                activity.showDateSelection();
                break;
            case TIME_COMBO:
                activity.showTimeSelection();
                break;
            case ROOM_COMBO:
                activity.showRoomSelection();
                break;
            case TABLE_COMBO:
                activity.showTableSelection();
                break;
            case INTERNAL_COMMENT_COMBO:
                activity.editInternalComment();
                break;
            case COMMENTS_COMBO:
                activity.editComments();
                break;
            case CUS_TYPE_COMBO:
                activity.showCustomerTypeSelection();
                break;
            case LOCATOR_COMBO:
                activity.editLocator();
                break;
            case CHANNEL_COMBO:
                activity.showChannelSelection();
                break;
            case STATE_COMBO:
                activity.showStateSelection();
                break;
            default:
                // Every id not in the fixed set is treated as a custom field combo, whose view id
                // is its field type id.
                activity.editDynamicField(comboId);
                break;
        }
    }

    /**
     * The guarantee checkbox goes to setGuarantee; any other checkbox is a custom check field
     * identified by its type id.
     */
    @Override
    protected void checkChanged(int checkBoxId, boolean checked) {
        if (checkBoxId == GUARANTEE_COMBO) {
            activity.setGuarantee(checked);
        } else {
            activity.setDynamicCheckValue(checkBoxId, checked);
        }
    }
}
