/*
 * Builds and drives the seller editing screen: a form of seller fields on one side and a tab panel
 * holding passcodes, profile, photo and fingerprint controls, plus optional seller group and card
 * registration tabs. Callers must call setConfiguration and setDallasKeyConnected before
 * initializeLayout, because the card tab and the Dallas key box are only created when those are
 * already set. setSeller copies a Seller into the controls and keeps it as currentSeller. The
 * form's click, edit and selection callbacks write control values back into currentSeller with
 * getSellerValues, then hand the work to the SellerActivity set through setActivity.
 */
package icg.android.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.fingerprint.FingerprintActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerGroup;

import java.util.List;

/**
 * The frame listens to its own SellerFields child for text and combo events, and to the group list
 * for item selection, so edits made in either place reach the same currentSeller.
 */
public class SellerFrame extends RelativeLayoutForm implements OnEditTextChangedListener, OnRelativeLayoutFormListener {

	/**
	 * Public so that code outside the frame can refer to the Dallas key and HiOffice passcode
	 * boxes by the same ids the form uses.
	 */
	public static final int DALLASKEY_TEXTBOX = 41;
	public static final int HIOFFICE_TEXTBOX = 39;

    /**
     * Control ids within this form; getViewById resolves a control by the id it was added with, so
     * each id must stay unique in the frame.
     */
    private final int PROFILE_LABEL = 30;
    private final int PROFILE_COMBO = 31;
    private final int ENTRY_LABEL = 33;
    private final int ENTRY_TEXTBOX = 34;
    private final int REGISTER_LABEL = 35;
    private final int REGISTER_TEXTBOX = 36;
    private final int REGISTER_LABEL_IBUTTON = 37;
    private final int HIOFFICE_LABEL = 38;
    private final int DALLASKEY_LABEL = 40;
    private final int IMAGE_BOX = 50;

    private final int TAB_PANEL = 100;
    private final int TAB_PASSWORD = 101;
    private final int TAB_IBUTTON = 102;
    private final int TAB_CARD_REGISTER = 103;
    private final int TAB_SELLER_GROUPS = 104;

    private final int BUTTON_IMAGE = 105;
	private final int BUTTON_REGISTER = 109;
    private final int BUTTON_UNREGISTER = 110;
    private final int BUTTON_CANCEL_REGISTER = 111;
	private final int EDIT_FIELDS = 112;
	private final int BUTTON_PHOTO = 113;
	private final int BUTTON_FINGERPRINT = 114;
    private final int CARD_REGISTER_ICON = 1001;

    private TabPanel tabPanel;
    private TabItem tabIButton;
    private TabItem tabCardRegister;
    private ImageView dallasKeyIcon;
    private ImageView cardRegisterIcon;
    private FlatButton registerButton;
    private FlatButton unregisterButton;
    private FlatButton cancelRegisterButton;

    private ScrollListBox checkListBox;

    /**
     * Guards initializeLayout so that controls are built once; updateLayout clears it to rebuild.
     */
    private boolean isInitialized = false;
    /**
     * Public one-shot switch for setHasFingerprint: after one icon update it turns false, and
     * later updates are ignored until something sets it back to true.
     */
    public boolean updateFingerprintIcon = true;
	/**
	 * Read by initializeLayout and setSeller; it must be set before the layout is built for the
	 * Dallas key passcode box to exist.
	 */
	private boolean isDallasKeyConnected = false;
	/**
	 * Placeholder picture shown in the image box when the seller has no stored image.
	 */
	private final Bitmap buddyBitmap;
	private final Bitmap enabledDallasKey;
	private final Bitmap disabledDallasKey;
	private final Bitmap enabledCreditCard;
	private final Bitmap disabledCreditCard;
    private final SellerFields fields;

    private SellerActivity activity;
    private Seller currentSeller;
    private IConfiguration configuration;

    /**
     * Decodes all the state bitmaps once, so tab changes and seller loads only swap images. It
     * also creates the fields form with a generated id and registers this frame as its listener;
     * the form is only placed on screen later, by initializeLayout.
     */
    public SellerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        buddyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_buddy);
        enabledDallasKey = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.button_dallaskey);
        disabledDallasKey = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.button_dallaskey_disabled);

        this.enabledCreditCard = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.id_card_enabled);
        this.disabledCreditCard = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.id_card_disabled);

        fields = new SellerFields(context, attrs);
        fields.setId(Utils.generateViewId());
        fields.setOnEditTextChangedListener(this);
        fields.setOnRelativeLayoutFormListener(this);
    }

    /**
     * Builds all controls once, choosing a horizontal or vertical arrangement. Each branch lays
     * out the passcode tab by stacking label and box pairs on a running offset, sepration, so
     * optional rows shift the rows below them instead of leaving gaps. canReadCards and
     * canReadSunRFID read the configuration field, not the config argument, so setConfiguration
     * must have been called first.
     */
    public void initializeLayout(boolean isHorizontal, final IConfiguration config) {

		String countryIsoCode = config.getShop().getCountryIsoCode();

        // A second call does nothing while isInitialized is true, whatever the orientation;
        // updateLayout resets the flag to force a rebuild.
        if (!isInitialized && isHorizontal) {
            int captionWidth = 0;
            int valueWidth = 0;
            int frameWidth = 0;
            int tabPanelWidth = 0;
            int frameMargin = 0;
            int tabPanelY = 0;
            int imageOffset = 0;
            int controlWidth = 280;

            addLabel(3, 50, 20, MsgCloud.getMessage("Seller").toUpperCase(), 350, FontType.BEBAS, 40, 0xFF70A965);
            addLine(1, 50, 65, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50, 65, 0xFF999999);

            // In this arrangement the fields are wrapped in a ScrollView. ScrollView is a
            // FrameLayout, so the child receives FrameLayout.LayoutParams, which is why the cast
            // on the next line holds and why the width can then be set per resolution.
            ScrollView svFields = new ScrollView(getContext());
            svFields.addView(fields);
            FrameLayout.LayoutParams fieldParams = (FrameLayout.LayoutParams) fields.getLayoutParams();

            // For any resolution other than 16:9 or 4:3, only frameWidth is set and controlWidth
            // becomes 0; every other size and offset stays at 0.
            switch (ScreenHelper.screenResolution) {
                case RES16_9:
                    captionWidth = 150;
                    valueWidth = 315;
                    frameWidth = 480;
                    frameMargin = 50;
                    tabPanelWidth = 665;
                    tabPanelY = 560;
                    imageOffset = 420;

                    fieldParams.width = ScreenHelper.getScaled(frameWidth);
                    fields.setCaptionWidth(captionWidth);
                    fields.setValueWidth(valueWidth);
                    fields.initializeFields(countryIsoCode);
                    break;

                case RES4_3:
                    captionWidth = 145;
                    valueWidth = 275;
                    frameWidth = 360;
                    frameMargin = 5;
                    tabPanelWidth = 550;
                    tabPanelY = 450;
                    imageOffset = 320;

                    fieldParams.width = ScreenHelper.getScaled(frameWidth);
                    fields.setCaptionWidth(captionWidth);
                    fields.setValueWidth(valueWidth);
                    fields.initializeFields(countryIsoCode);
                    controlWidth = 250;
                    break;

                default:
                    frameWidth = 480;
                    controlWidth = 0;
                    break;
            }

            // The fields frame goes on the left at frameMargin; the tab panel is then placed using
            // tabPanelY as its first coordinate, beside the frame.
            addCustomView(EDIT_FIELDS, frameMargin, 105, frameWidth, 480, svFields);
			tabPanel = addTabPanel(TAB_PANEL, tabPanelY, 100, tabPanelWidth, 540);
			TabItem tabPassword = tabPanel.addTab(TAB_PASSWORD, MsgCloud.getMessage("Access"));
			// Running vertical offset for the passcode tab rows, starting at 100. With the time
			// clock module active, no Dallas key and no HiOffice scale license, the time clock
			// label lands at 170 (box 200), the entry label at 255 (box 285), the HiOffice label
			// at 340 (box 370) and the profile label at 425 (combo 455).
			int sepration = 100;

			// The time clock passcode row exists only when POS module 1 is active. Its box is
			// placed at sepration + 30 without advancing sepration, so the next step of 85 covers
			// both the label and the box.
			if (config.getPos().isModuleActive(1)) {
				// Time clock password
				sepration+=70;
				addLabel(REGISTER_LABEL, tabPanelY + 30, sepration, MsgCloud.getMessage("TimeClockPasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);		
				addPasswordBox(REGISTER_TEXTBOX, tabPanelY + 30, sepration + 30, controlWidth, false);
				// Each control is first added to the frame and then also attached to the tab, so
				// that it shows and hides with the Access tab.
				tabPassword.addView(getViewById(REGISTER_LABEL));
				tabPassword.addView(getViewById(REGISTER_TEXTBOX));
			}
			// Entry password
			sepration+=85;
			addLabel(ENTRY_LABEL, tabPanelY + 30, sepration, MsgCloud.getMessage("ProgramAccessPasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
			sepration+=30;
			addPasswordBox(ENTRY_TEXTBOX, tabPanelY + 30, sepration, controlWidth, false);
			tabPassword.addView(getViewById(ENTRY_LABEL));
			tabPassword.addView(getViewById(ENTRY_TEXTBOX));
			// Uses the flag as it stands at this moment; calling setDallasKeyConnected(true) after
			// the layout is built adds no row until updateLayout runs.
			if (isDallasKeyConnected) {
				sepration+=55;
				addLabel(DALLASKEY_LABEL, tabPanelY + 30, sepration, MsgCloud.getMessage("DallasKeyPassword"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
				sepration+=30;
				addPasswordBox(DALLASKEY_TEXTBOX, tabPanelY + 30, sepration, controlWidth, false);
				tabPassword.addView(getViewById(DALLASKEY_LABEL));
				tabPassword.addView(getViewById(DALLASKEY_TEXTBOX));
			}
			// HiOffice password
			if (!config.isHioScaleLicense()) {
				sepration+=55;
				addLabel(HIOFFICE_LABEL, tabPanelY + 30, sepration, MsgCloud.getMessage("HiOfficePasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
				sepration+=30;
				addPasswordBox(HIOFFICE_TEXTBOX, tabPanelY + 30, sepration, controlWidth, false);
				tabPassword.addView(getViewById(HIOFFICE_LABEL));
				tabPassword.addView(getViewById(HIOFFICE_TEXTBOX));
			}
            // Profile
			sepration+=55;
            addLabel(PROFILE_LABEL, tabPanelY + 30, sepration, MsgCloud.getMessage("Profile"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
			sepration+=30;
            addComboBox(PROFILE_COMBO, tabPanelY + 30, sepration, controlWidth);
            tabPassword.addView(getViewById(PROFILE_LABEL));
            tabPassword.addView(getViewById(PROFILE_COMBO));

			//image section
            addImageBox(IMAGE_BOX, tabPanelY + imageOffset, 175, 200, 200);
            tabPassword.addView(getViewById(IMAGE_BOX));

            Bitmap bmpImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_image);
            addImageButton(BUTTON_IMAGE, tabPanelY + imageOffset + 150, 380, 50, 50, bmpImage);
            tabPassword.addView(getViewById(BUTTON_IMAGE));

            //photo button
            if (HWDetector.hasIntegratedCamera() && !HWDetector.isM278()) {
                Bitmap photoButtonIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_photo);
                addImageButton(BUTTON_PHOTO, tabPanelY + imageOffset, 380, 50, 50, photoButtonIcon);
                tabPassword.addView(getViewById(BUTTON_PHOTO));
            }

			//fingerprint button
            if (HWDetector.hasFingerprintScanner()) {
                Bitmap fingerprintButtonIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fingerprint);
                // The fingerprint button moves 75 to the right only when the photo button was
                // added under the same hardware test; otherwise it takes the photo button's slot.
                addImageButton(BUTTON_FINGERPRINT, tabPanelY + imageOffset + ((HWDetector.hasIntegratedCamera() && !HWDetector.isM278())?75:0), 380, 50, 50, fingerprintButtonIcon);
                tabPassword.addView(getViewById(BUTTON_FINGERPRINT));
            }



			// The seller groups tab and its check list exist only under a hairdresser license.
			// Otherwise checkListBox stays null, and setSellerGroupDataSource tests for that.
			if (config.isHairDresserLicense()) {
				TabItem tabSellerGroups = tabPanel.addTab(TAB_SELLER_GROUPS, MsgCloud.getMessage("Groups"));
				checkListBox = new ScrollListBox(getContext(), null);
				checkListBox.setId(Utils.generateViewId());
				checkListBox.setItemTemplate(new SellerGroupCheckTemplate(getContext()));
				addCustomView(0, tabPanelY + 30, 160, checkListBox);
				checkListBox.setSize(ScreenHelper.getScaled(420), ScreenHelper.getScaled(300));
				checkListBox.setOnItemSelectedListener(this);
				checkListBox.setClickOnTouchDown(false);
				checkListBox.setOnItemSelectedListener(this);
				
				tabSellerGroups.addView(checkListBox);
			}

            //create card register tab
            if(canReadCards() || canReadSunRFID()){
                tabCardRegister = tabPanel.addTab(TAB_CARD_REGISTER, MsgCloud.getMessage("Card"));
                cardRegisterIcon = new ImageView(getContext());
                cardRegisterIcon.setId(Utils.generateViewId());
                // The card icon starts in its disabled state; setSeller and onTabChanged switch it
                // to enabled once the current seller has identity data.
                cardRegisterIcon.setImageBitmap(disabledCreditCard);
                cardRegisterIcon.setEnabled(false);
				int offsetX = 19;
                addCustomView(CARD_REGISTER_ICON, tabPanelY + 30, 160, 164, 164, cardRegisterIcon);
                tabCardRegister.addView(cardRegisterIcon);

                // The empty label and all three buttons share one position; only one button is
                // made visible at a time by setSeller, onTabChanged, enableRegisterButton and
                // enableCancelRegisterButton.
                TextView txtRegisterIButton = addLabel(REGISTER_LABEL_IBUTTON, tabPanelY + 30 + offsetX, 339, "", 350);
                tabCardRegister.addView(txtRegisterIButton);

                registerButton = addFlatButton(BUTTON_REGISTER, tabPanelY + 30 + offsetX, 339, 125, 47, MsgCloud.getMessage("Register"));
                tabCardRegister.addView(registerButton);

                unregisterButton = addFlatButton(BUTTON_UNREGISTER, tabPanelY + 30 + offsetX, 339, 125, 47, MsgCloud.getMessage("Delete"));
                unregisterButton.setRedStyle();
                tabCardRegister.addView(unregisterButton);

                cancelRegisterButton = addFlatButton(BUTTON_CANCEL_REGISTER, tabPanelY + 30 + offsetX, 339, 125, 47, MsgCloud.getMessage("Cancel"));
                tabCardRegister.addView(cancelRegisterButton);
            }

            isInitialized = true;

        }
        else if(!isInitialized){
            int captionWidth = 0;
            int valueWidth = 0;
            int yFields = 0;
            int tabPanelY = 0;
            int tabPanelX = 0;
            int tabPanelWidth = 0;
            int controlWidth = 0;
            int frameMargin = 0;
            int imageOffset = 0;

            addLabel(3, 50, 20, MsgCloud.getMessage("Seller").toUpperCase(), 350, FontType.BEBAS, 40, 0xFF70A965);
            addLine(1, 50, 65, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50, 65, 0xFF999999);

            switch (ScreenHelper.screenResolution) {
                case RES16_9:
                    tabPanelX = 20;
                    tabPanelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50;
                    captionWidth = 150;
                    valueWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 250;
                    yFields = 105;
                    tabPanelY = 620;
                    controlWidth = 280;
                    frameMargin = 50;
                    imageOffset = 420;

                    fields.setCaptionWidth(captionWidth);
                    fields.setValueWidth(valueWidth);
                    fields.setSize(480,450);
                    fields.initializeFields(countryIsoCode);
                    break;

                case RES4_3:
                    tabPanelX = 20;
                    tabPanelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50;
                    captionWidth = 150;
                    valueWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 250;
                    yFields = 75;
                    tabPanelY = 450;
                    controlWidth = 280;
                    frameMargin = 50;
                    imageOffset = 420;

                    fields.setCaptionWidth(captionWidth);
                    fields.setValueWidth(valueWidth);
                    fields.setSize(480,450);
                    fields.initializeFields(countryIsoCode);
                    break;
            }

            // Here the fields are added directly, not through a ScrollView, at their fixed 480 by
            // 450 size.
            addCustomView(0, frameMargin, yFields, fields);

			tabPanel = addTabPanel(TAB_PANEL, tabPanelX, tabPanelY, tabPanelWidth, 540);
			TabItem tabPassword = tabPanel.addTab(TAB_PASSWORD, MsgCloud.getMessage("Access"));
			// Row offsets start from tabPanelY here. For 16:9 (620) without the time clock module
			// or Dallas key, the entry label is at 705, the HiOffice label at 790 and the profile
			// label at 875.
			int sepration = tabPanelY;

			if (config.getPos().isModuleActive(1)) {
				// Time clock password
				sepration+=70;
				addLabel(REGISTER_LABEL, tabPanelX + 30, sepration, MsgCloud.getMessage("TimeClockPasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);		
				addPasswordBox(REGISTER_TEXTBOX, tabPanelX + 30, sepration + 30, controlWidth, false);
				tabPassword.addView(getViewById(REGISTER_LABEL));
				tabPassword.addView(getViewById(REGISTER_TEXTBOX));
			}
			// Entry password
			sepration+=85;
			addLabel(ENTRY_LABEL, tabPanelX + 30, sepration, MsgCloud.getMessage("ProgramAccessPasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
			sepration+=30;
			addPasswordBox(ENTRY_TEXTBOX, tabPanelX + 30, sepration, controlWidth, false);
			tabPassword.addView(getViewById(ENTRY_LABEL));
			tabPassword.addView(getViewById(ENTRY_TEXTBOX));
			if (isDallasKeyConnected) {
				sepration+=55;
				addLabel(DALLASKEY_LABEL, tabPanelX + 30, sepration, MsgCloud.getMessage("DallasKeyPassword"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
				sepration+=30;
				addPasswordBox(DALLASKEY_TEXTBOX, tabPanelX + 30, sepration, controlWidth, false);
				tabPassword.addView(getViewById(DALLASKEY_LABEL));
				tabPassword.addView(getViewById(DALLASKEY_TEXTBOX));
			}
			// HiOffice password
			sepration+=55;
			addLabel(HIOFFICE_LABEL, tabPanelX + 30, sepration, MsgCloud.getMessage("HiOfficePasscode"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
			sepration+=30;
			addPasswordBox(HIOFFICE_TEXTBOX, tabPanelX + 30, sepration, controlWidth, false);
			tabPassword.addView(getViewById(HIOFFICE_LABEL));
			tabPassword.addView(getViewById(HIOFFICE_TEXTBOX));
			// Profile
			sepration+=55;
            addLabel(PROFILE_LABEL, tabPanelX + 30, sepration , MsgCloud.getMessage("Profile"), 350, FontType.SEGOE_CONDENSED, 21, 0xFF999999);
			sepration+=30;
            addComboBox(PROFILE_COMBO, tabPanelX + 30, sepration , controlWidth);
            tabPassword.addView(getViewById(PROFILE_LABEL));
            tabPassword.addView(getViewById(PROFILE_COMBO));

            // This arrangement adds no photo button. The fingerprint button still shifts by 75
            // when the camera condition holds, leaving the slot the photo button takes in the
            // horizontal arrangement.
            addImageBox(IMAGE_BOX, tabPanelX + imageOffset, tabPanelY + 75, 200, 200);
            tabPassword.addView(getViewById(IMAGE_BOX));

            Bitmap bmpImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_image);
            addImageButton(BUTTON_IMAGE, tabPanelX + imageOffset + 150, tabPanelY + 280, 50, 50, bmpImage);
            tabPassword.addView(getViewById(BUTTON_IMAGE));

            if (HWDetector.hasFingerprintScanner()) {
                Bitmap fingerprintButtonIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fingerprint);
                addImageButton(BUTTON_FINGERPRINT, tabPanelX + imageOffset + ((HWDetector.hasIntegratedCamera() && !HWDetector.isM278())?75:0), tabPanelY + 280, 50, 50, fingerprintButtonIcon);
                tabPassword.addView(getViewById(BUTTON_FINGERPRINT));
            }

			if (config.isHairDresserLicense()) {
				TabItem tabSellerGroups = tabPanel.addTab(TAB_SELLER_GROUPS, MsgCloud.getMessage("Groups"));
				checkListBox = new ScrollListBox(getContext(), null);
				checkListBox.setId(Utils.generateViewId());
				checkListBox.setItemTemplate(new SellerGroupCheckTemplate(getContext()));
				addCustomView(0, tabPanelX + 30, tabPanelY + 30, checkListBox);
				checkListBox.setSize(ScreenHelper.getScaled(420), ScreenHelper.getScaled(300));
				checkListBox.setOnItemSelectedListener(this);
				checkListBox.setClickOnTouchDown(false);
				checkListBox.setOnItemSelectedListener(this);
				
				tabSellerGroups.addView(checkListBox);
			}

            //create card register tab
            if(canReadCards() || canReadSunRFID()){
                tabCardRegister = tabPanel.addTab(TAB_CARD_REGISTER, MsgCloud.getMessage("Card"));

                cardRegisterIcon = new ImageView(getContext());
                cardRegisterIcon.setImageBitmap(disabledCreditCard);
                cardRegisterIcon.setEnabled(false);
                addCustomView(CARD_REGISTER_ICON, tabPanelX + 30, 170, 164, 164, cardRegisterIcon);
                tabCardRegister.addView(cardRegisterIcon);

                TextView txtRegisterIButton = addLabel(REGISTER_LABEL_IBUTTON, tabPanelX + 30 + 19, 349, "", 350);
                tabCardRegister.addView(txtRegisterIButton);

                registerButton = addFlatButton(BUTTON_REGISTER, tabPanelX + 30 + 19, 349, 125, 47, MsgCloud.getMessage("Register"));
                tabCardRegister.addView(registerButton);

                unregisterButton = addFlatButton(BUTTON_UNREGISTER, tabPanelX + 30 + 19, 349, 125, 47, MsgCloud.getMessage("Delete"));
                unregisterButton.setRedStyle();
                tabCardRegister.addView(unregisterButton);

                cancelRegisterButton = addFlatButton(BUTTON_CANCEL_REGISTER, tabPanelX + 30 + 19, 349, 125, 47, MsgCloud.getMessage("Cancel"));
                tabCardRegister.addView(cancelRegisterButton);
            }

            isInitialized = true;

        }
    }
	
	/**
	 * True only when a default card reader is configured and its connection is non-zero; requires
	 * setConfiguration to have been called.
	 */
	private boolean canReadCards(){
        return ( configuration.getDefaultCardReader() != null
                && configuration.getDefaultCardReader().connection != 0 );
    }

    /**
     * True only when the default RFID reader's model string equals "SUN".
     */
    private boolean canReadSunRFID(){
        return ( configuration.getDefaultRFIDCardReaderDevice() != null
                && configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN") );
    }

    /**
     * Rebuilds the whole frame, for example after the orientation changes. The fields view is
     * detached from its old parent first because an Android view may have only one parent, and
     * adding it to a new ScrollView would otherwise throw. isInitialized is then cleared so that
     * initializeLayout runs again.
     */
    public void updateLayout(final IConfiguration config) {
        clear();
        fields.clear();
        if(fields.getParent() != null){
            ((ViewGroup)fields.getParent()).removeView(fields);
        }
        isInitialized = false;
        initializeLayout(ScreenHelper.isHorizontal, config);
    }

    public void setActivity(SellerActivity activity) {
        this.activity = activity;
    }

    public void setDallasKeyConnected(boolean isConnected) {
        this.isDallasKeyConnected = isConnected;
    }

    public void setConfiguration(final IConfiguration config) {
        this.configuration = config;
    }

    /**
     * Loads a seller into every control and keeps it as currentSeller, the object that the later
     * click and edit callbacks write back into. The seller must not be null. Passcodes are written
     * with setComboBoxValue, because the password boxes are handled by that same setter.
     */
    public void setSeller(Seller seller) {

        currentSeller = seller;
        fields.setSellerFields(seller, this.configuration);
        setComboBoxValue(REGISTER_TEXTBOX, seller.registerPassword);
        setComboBoxValue(ENTRY_TEXTBOX, seller.entryPassword);
        setComboBoxValue(HIOFFICE_TEXTBOX, seller.erpPassword);
		if (isDallasKeyConnected) {
			// The Dallas key box shows identityData read as a String, or an empty string when
			// there is none.
			setComboBoxValue(DALLASKEY_TEXTBOX, (seller.identityData!=null) ? new String(seller.identityData) : "");
		}
		if (seller.profile != null)
			setComboBoxValue(PROFILE_COMBO, seller.profile.getName());
		
		if (seller.image != null)
			setImageBoxValue(IMAGE_BOX, BitmapFactory.decodeByteArray(seller.image, 0, seller.image.length));
		else
			setImageBoxValue(IMAGE_BOX, buddyBitmap);

        // Because of the updateFingerprintIcon switch, only the first setSeller call updates the
        // fingerprint icon unless that field is reset.
        setHasFingerprint(seller.hasFingerprint);
        setHasFacePhoto(seller.hasFace);

        //enable card register layout
        if(canReadCards() || canReadSunRFID()){
            if(tabPanel.getCurrentTabId() == tabCardRegister.id){
                cardRegisterIcon.setVisibility(VISIBLE);
                registerButton.setVisibility(INVISIBLE);
                unregisterButton.setVisibility(INVISIBLE);
                cancelRegisterButton.setVisibility(INVISIBLE);
                // With no identity data, the card is shown disabled and Register is offered;
                // otherwise it is shown enabled and Delete is offered.
                if(currentSeller.identityData == null) {
                    cardRegisterIcon.setImageBitmap(disabledCreditCard);
                    cardRegisterIcon.setEnabled(false);
                    registerButton.setVisibility(VISIBLE);
                }else{
                    cardRegisterIcon.setImageBitmap(enabledCreditCard);
                    cardRegisterIcon.setEnabled(true);
                    unregisterButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setImage(Bitmap image) {
        setImageBoxValue(IMAGE_BOX, image);
    }

    /**
     * Switches the fingerprint button between its green and plain icons. It acts once and then
     * turns updateFingerprintIcon off, so repeated calls are ignored until that field is set back
     * to true.
     */
    public void setHasFingerprint(boolean hasFingerprint){
        if(!updateFingerprintIcon)
            return;

        updateFingerprintIcon = false;

        if (hasFingerprint)
            setImageButtonImage(BUTTON_FINGERPRINT, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fingerprint_green));
        else
            setImageButtonImage(BUTTON_FINGERPRINT, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fingerprint));
    }

    /**
     * Switches the camera button between its green and plain icons; the BUTTON_PHOTO control is
     * only created in the horizontal arrangement.
     */
    public void setHasFacePhoto(boolean hasFacePhoto){
        if (hasFacePhoto)
            setImageButtonImage(BUTTON_PHOTO, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_photo_green));
        else
            setImageButtonImage(BUTTON_PHOTO, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_photo));
    }

    /**
     * Copies the values in the fields form into the given seller; the callbacks call it before
     * handing control to the activity.
     */
    public void getSellerValues(Seller seller){
        fields.getSellerFields(seller);
    }

    @Override
    public void onTabChanged(int previousTabId, int newTabId) {
        super.onTabChanged(previousTabId, newTabId);

        if(newTabId == TAB_IBUTTON){
            dallasKeyIcon.setVisibility(VISIBLE);
            registerButton.setVisibility(INVISIBLE);
            unregisterButton.setVisibility(INVISIBLE);
            cancelRegisterButton.setVisibility(INVISIBLE);
            if(currentSeller.identityData == null) {
                dallasKeyIcon.setImageBitmap(disabledDallasKey);
                registerButton.setVisibility(VISIBLE);
            }else{
                dallasKeyIcon.setImageBitmap(enabledDallasKey);
                unregisterButton.setVisibility(VISIBLE);
            }
        }else if(newTabId == TAB_CARD_REGISTER){
            cardRegisterIcon.setVisibility(VISIBLE);
            registerButton.setVisibility(INVISIBLE);
            unregisterButton.setVisibility(INVISIBLE);
            cancelRegisterButton.setVisibility(INVISIBLE);
            if(currentSeller.identityData == null) {
                cardRegisterIcon.setImageBitmap(disabledCreditCard);
                cardRegisterIcon.setEnabled(false);
                registerButton.setVisibility(VISIBLE);
            }else{
                cardRegisterIcon.setImageBitmap(enabledCreditCard);
                cardRegisterIcon.setEnabled(true);
                unregisterButton.setVisibility(VISIBLE);
            }
        }
    }

	@Override
	protected void comboClick(int comboId, int X) {
		if (comboId != PROFILE_COMBO) {
            if(!(comboId == HIOFFICE_TEXTBOX || comboId == ENTRY_TEXTBOX) && activity.restrictedByLite())
                return;
        }

        getSellerValues(currentSeller);

		if (comboId == PROFILE_COMBO) {
			activity.showProfilePopup();
		}
		else if (comboId == REGISTER_TEXTBOX && X==0) {
			activity.showKeyboardPopupForRegisterPassword();
		}
		else if (comboId == ENTRY_TEXTBOX && X==0) {
			activity.showKeyboardPopupForEntryPassword();
		}
		else if (comboId == HIOFFICE_TEXTBOX && X==0) {
			activity.showKeyboardPopupForErpPassword();
		}
		else if (comboId == DALLASKEY_TEXTBOX) {
			activity.showKeyboardActivityForDallasKeyPassword();
		}
	}

    @Override
    protected void imageBoxClick(int imageBoxId) {
        getSellerValues(currentSeller);
        activity.showImageSelectionActivity();
    }
	
    @Override
    protected void buttonClick(int buttonId){
        switch(buttonId){
            case BUTTON_IMAGE:
                activity.showImageSelectionActivity();
                break;
            // Shows Cancel in place of Register before starting the identity data registration;
            // BUTTON_CANCEL_REGISTER reverses both steps.
            case BUTTON_REGISTER:
                enableCancelRegisterButton();
                activity.startCurrentSellerIdentityDataRegister();
                break;
            case BUTTON_UNREGISTER:
                activity.removeCurrentSellerIdentityData();
                break;
            case BUTTON_CANCEL_REGISTER:
                enableRegisterButton();
                activity.cancelCurrentSellerIdentityDataRegister();
                break;
			case BUTTON_PHOTO:
                // Any exception from starting the camera, for example when no app handles image
                // capture, is swallowed and nothing happens.
                try{
                    Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    activity.startActivityForResult(pictureIntent, 303);
                }catch (Exception ex){
                    // ignored
                }
				break;
			case BUTTON_FINGERPRINT:
				Intent captureFingerprintIntent = new Intent(activity, FingerprintActivity.class);
				activity.startActivityForResult(captureFingerprintIntent, 304);
				break;
        }
    }

    /**
     * Leaves only the Cancel button visible in the shared button slot.
     */
    private void enableCancelRegisterButton(){
        registerButton.setVisibility(INVISIBLE);
        unregisterButton.setVisibility(INVISIBLE);
        cancelRegisterButton.setVisibility(VISIBLE);
    }

    /**
     * Leaves only the Register button visible in the shared button slot.
     */
    private void enableRegisterButton(){
        cancelRegisterButton.setVisibility(INVISIBLE);
        unregisterButton.setVisibility(INVISIBLE);
        registerButton.setVisibility(VISIBLE);
    }

    @Override
    public void onEditTextChanged(Object sender, EditText editText, String text) {

        switch(editText.getId()){
            case 2:
                if(text != null && !text.isEmpty())
                    activity.fiscalIdChanged();
                break;
            case 7:
                if(text != null && !text.isEmpty())
                    activity.phoneChanged();
                break;
        }
        getSellerValues(currentSeller);
        activity.setSellerModified();
    }

    @Override
    public void onEditTextFocusChanged(Object sender, EditText editText, boolean hasFocus) {
        // Id 12 triggers a city lookup on any focus change, whether focus is gained or lost.
        switch(editText.getId()){
            case 12:
                activity.loadCityFromPostalCode();
                break;
        }
    }
	
	/**
	 * Does nothing when the groups tab was not built, which happens without a hairdresser license.
	 */
	public void setSellerGroupDataSource(List<SellerGroup> items) {
		if (checkListBox != null)
			checkListBox.setItemsSource(items);
	}

    @Override
    public void onItemSelected(Object sender, int id, Object data){
        if(sender == checkListBox){
            SellerGroup itemData = (SellerGroup)data;
            if (itemData != null) {
                itemData.isSelected = !itemData.isSelected;
                checkListBox.refresh();
                activity.setSellerRelationsModified();
            }
        }else{
            super.onItemSelected(sender, id, data);
        }
    }

    @Override
    public void onButtonClick(int buttonId) {

    }

    @Override
    public void onHotSpotClick(int hotSpotId) {
        return;
    }

    @Override
    public void onViewClick(int viewId) {
        return;
    }

    @Override
    public void onCheckBoxChanged(int checkBoxId, boolean isChecked) {
        return;
    }

    @Override
    public void onImageBoxClick(int imageBoxId) {
        activity.loadCityFromPostalCode();
    }

    @Override
    public void onComboClick(int comboId, int x) {
        return;
    }

    @Override
    public void onComboClick(Object sender, int id, boolean secondAction) {
        final SellerFields sellerFields = (SellerFields)sender;
        sellerFields.requestFocus();

        if(id == 9){
            if(secondAction)
                activity.clearFiscalIdDocumentType();
            else
                activity.showFiscalIdDocumentTypeSelection();
        }else if(id == 10){
            if(secondAction)
                activity.clearGender();
            else
                activity.showGenderSelection();
        }else if(id == 11){
            activity.showContactTypeSelection();
        }

    }

}
