/*
 * Runs a three-stage cloud registration on one form: an activation-code panel, a business-data
 * form, and a scrollable grid of business templates, with only one stage visible at a time.
 * initialize builds or re-shows the code panel. validate sends the code on a worker thread, and
 * the versions and countries it returns fill and open the form. accept checks the fields, asks the
 * server whether the email is already used, then either loads templates or calls createDemo
 * directly. Flags block a second request while one is running, and each result is handed back to
 * the UI through activity.runOnUiThread.
 */
package icg.android.setup.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageView;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.device.DevicesProvider;
import icg.android.erp.utils.Utils;
import icg.android.hwdetection.HWDetector;
import icg.android.setup.SetupMainActivity;
import icg.android.setup.frames.selectors.CountryRegionListActivity;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.VersionMode;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.CountryList;
import icg.tpv.entities.country.CountryRegion;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own form listener. The form helpers create each child view under a numeric ID,
 * and getViewById later finds the view by that ID.
 */
public class FrameRegister extends RelativeLayoutForm implements ISetupFrame, OnRelativeLayoutFormListener {
	
	/**
	 * Each label ID is followed by the ID of its input, so every field uses two consecutive
	 * numbers.
	 */
	private final int NAME_LABEL = 2;
	private final int NAME_TEXTBOX = 3;
	private final int PHONE_LABEL = 4;
	private final int PHONE_TEXTBOX = 5;
	private final int MAIL_LABEL = 6;
	private final int MAIL_TEXTBOX = 7;
	private final int CITY_LABEL = 8;
	private final int CITY_TEXTBOX = 9;	
	private final int POSTAL_LABEL = 10;
	private final int POSTAL_TEXTBOX = 11;
	private final int COUNTRY_LABEL = 12;
	private final int COUNTRY_TEXTBOX = 13;
	private final int REGION_LABEL = 14;
	private final int REGION_TEXTBOX = 15;
	private final int PROMOTIONAL_LABEL = 16;
	private final int PROMOTIONAL_TEXTBOX = 17;
	private final int FISCAL_LABEL = 18;
	private final int FISCAL_TEXTBOX = 19;
	private final int NIF_LABEL = 20;
	private final int NIF_TEXTBOX = 21;
	private final int ADDRESS_LABEL = 22;
	private final int ADDRESS_TEXTBOX = 23;
	private final int PROVINCE_LABEL = 24;
	private final int PROVINCE_TEXTBOX = 25;
	private final int DEMO = 26;
	private final int SERIAL_LABEL = 27;
	private final int SERIAL_TEXTBOX = 28;
	private final int VERSION_LABEL = 29;
	private final int VERSION_TEXTBOX = 30;
	
	/**
	 * These inputs are only created by createPromotionalLayout, so looking them up before that
	 * returns nothing.
	 */
	private final int PROMOTIONAL_VALIDATE_TEXTBOX = 32;
	private final int SERIAL_VALIDATE_TEXTBOX = 34;
	
	private final int REGISTER_ACCOUNT_TITLE = 100;
	private final int REGISTER_ACCOUNT_VALIDATE_TITLE = 101;
	private final int BUSINESS_TYPE_TITLE = 102;
	/**
	 * Template tiles take IDs from 201 upward, two per template: one for the image and one for its
	 * name label.
	 */
	private final int DYNAMIC_VIEWS_START_ID = 200;
	
	/**
	 * Base endpoint. Each request appends an operation name to it: checkCustomerEmail,
	 * getTemplatesByApkType, createNewCustomerBusinessType or validatePromoCode.
	 */
	private final String url = "https://cloudlicense.vendor.example/CloudServerAgentJSON/services/cloudweb/";
	/**
	 * Looked up in the public Downloads folder. When this file holds text, that text is used as
	 * the activation code and the manual entry step is skipped.
	 */
	private final String promoCodeFileName = "PROMOCODE.HIO";
	
	/**
	 * Set after the code panel's views are added, so later initialize calls only show the panel
	 * and do not add the views a second time.
	 */
	private boolean isPromotionalLayoutCreated;
	/**
	 * Set from accept's email check until the templates step or createDemo finishes. Every failing
	 * path clears it, and accept does nothing while it is set.
	 */
	private boolean isChekingEmail;
	/**
	 * Set for the whole validatePromoCode request and cleared in its finally block, so a second
	 * validate during the request is ignored.
	 */
	private boolean isValidatingPromoCode;
	
	private final ScrollView scroll;
	private final RelativeLayout businessLayout;
	private final RelativeLayout promotionalLayout;
	/**
	 * The last postal code that was looked up. loadCityFromPostalCode compares the box against it
	 * and skips a repeat lookup of the same code.
	 */
	private PostalCode currentPostalCode;
	/**
	 * Countries allowed by the activation code, in the server's order. The first one is
	 * preselected, and the full list is handed to the country picker.
	 */
	private List<Country> countries;
	private Country selectedCountry;
	private CountryRegion selectedRegion;
	
	/**
	 * Versions allowed by the activation code. The list is null when the response had no versions
	 * or one entry failed to parse.
	 */
	private List<VersionMode> versions;
	private VersionMode selectedVersion;
	
	/**
	 * Kept so updateLayout can rebuild the template grid after a layout change without sending a
	 * new request.
	 */
	private JSONArray lastTemplates;
	/**
	 * Maps each template image's view ID to the template's customerId, which is sent to the server
	 * as custTypeId.
	 */
	private final SparseArray<Integer> businessTypes = new SparseArray<>();
	/**
	 * -1 means no template is chosen. createDemo sends -1 for the SelfQuiosk and TS20 builds and
	 * resets the value to -1 after every attempt.
	 */
	private int selectedBusinessType = -1;
	private SetupMainActivity activity;
	
	/**
	 * setCountryRegionSelected clears this flag, but only after setCountrySelected has had the
	 * chance to run the pending lookup.
	 */
	public boolean isLoadingCityFromPostalCode;//If true, it means that after choosing a country, we also wish to get the city from the postal code if it exists
	
	/**
	 * Places every field on a grid in unscaled units. Labels sit on rows 90 apart, each input sits
	 * 28 below its label, and portrait mode adds extra spacing. The form starts with the
	 * activation-code and serial rows hidden; showRegisterLayout decides which rows to show later.
	 */
	public FrameRegister(SetupMainActivity context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// On HIOPOS_GO hardware the title is centred across the full screen width in a smaller
		// font. Other hardware gets a fixed-width title at the left.
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO)
			addLabel(REGISTER_ACCOUNT_TITLE, 0, 35, MsgCloud.getMessage("EnterBusinessData"), ScreenHelper.screenWidth, FontType.SEGOE_CONDENSED, 20, -8947849, Gravity.CENTER_HORIZONTAL); 
		else
			addLabel(REGISTER_ACCOUNT_TITLE, 50, 40, MsgCloud.getMessage("RegisterAccount"), 500, FontType.BEBAS, 36, -9393819);

		// Sets the top of the first row; on HIOPOS_GO it starts 20 units higher than on other
		// hardware.
		int verticalMargin = 0;
		if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO)
			verticalMargin = 70;
		else
			verticalMargin = 90;

		// Only used as the extra text padding of the demo checkbox.
		int horizontalExtraMargin = 0;
		if (!ScreenHelper.isHorizontal)
			horizontalExtraMargin = 10;

		int verticalExtraMargin = 0;
		if (!ScreenHelper.isHorizontal)
			verticalExtraMargin = 10;

		// Worked example with a 1280-wide screen, scale 1 and getScaled(10) giving 10: the work
		// area is 1100, widthColumn3 is (1100-20)/3 = 360 and widthColumn2 is (1100-10)/2 = 545.
		// The three columns then start at 90, 460 and 830.
		int workareaWidth = (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale() - 180.0));
		int widthColumn3 = (workareaWidth - 2 * ScreenHelper.getScaled(10)) / 3;
		int widthColumn2 = (workareaWidth - ScreenHelper.getScaled(10)) / 2;

		// The trade name spans two columns plus the gap between them (2*w3+10), so its right edge
		// lines up with the start of the fiscal-ID column.
		addLabel(NAME_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("Tradename"), widthColumn3 * 2 + 10);
		addLabel(NIF_LABEL, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin, MsgCloud.getMessage("FiscalId"), widthColumn3);

		verticalMargin += verticalExtraMargin;

		addTextBox(NAME_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn3 * 2 + 10);
		addTextBox(NIF_TEXTBOX, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin + 28, widthColumn3);

		verticalMargin += verticalExtraMargin + 90;

		addLabel(FISCAL_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("Tradename2"), widthColumn2);
		addLabel(ADDRESS_LABEL, 50 + 50 + widthColumn2, verticalMargin, MsgCloud.getMessage("Address"), widthColumn2);

		verticalMargin += verticalExtraMargin;

		addTextBox(FISCAL_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn2);
		addTextBox(ADDRESS_TEXTBOX, 50 + 50 + widthColumn2, verticalMargin + 28, widthColumn2);

		verticalMargin += verticalExtraMargin + 90;

		addLabel(POSTAL_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("PostalCode"), widthColumn3);
		addLabel(CITY_LABEL, 50 + 50 + widthColumn3, verticalMargin, MsgCloud.getMessage("City"), widthColumn3);
		addLabel(PROVINCE_LABEL, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin, MsgCloud.getMessage("State"), widthColumn3);

		if (selectedCountry != null)
			if (selectedCountry.getCountryId() == 44 && selectedCountry.getISOCodeAlpha3().equals("CHE"))
				getViewById(PROVINCE_LABEL).setVisibility(View.GONE);

		verticalMargin += verticalExtraMargin;

		// The search icon on the postal box reaches onImageBoxClick, which runs the city lookup.
		addTextBoxWithImage(POSTAL_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn3, R.drawable.find);
		addTextBox(CITY_TEXTBOX, 50 + 50 + widthColumn3, verticalMargin + 28, widthColumn3);
		addTextBox(PROVINCE_TEXTBOX, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin + 28, widthColumn3);

		if(selectedCountry != null)
			if (selectedCountry.getCountryId() == 44 && selectedCountry.getISOCodeAlpha3().equals("CHE"))
				getViewById(PROVINCE_TEXTBOX).setVisibility(View.GONE);

		verticalMargin += verticalExtraMargin + 90;

		addLabel(PHONE_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("Phone"), widthColumn3);
		addLabel(MAIL_LABEL, 50 + 50 + widthColumn3, verticalMargin, MsgCloud.getMessage("Email"), widthColumn3);
		addLabel(SERIAL_LABEL, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin, MsgCloud.getMessage("ProductSerialNumberName"), widthColumn3);

		// Hidden here, and showRegisterLayout hides it again every time it runs, so the serial is
		// never shown on this form.
		getViewById(SERIAL_LABEL).setVisibility(View.GONE);

		verticalMargin += verticalExtraMargin;

		addTextBox(PHONE_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn3);
		// The email box spans the second and third columns. Its Done key closes the keyboard
		// through textBoxValueChanged.
		EditText fEText = addTextBox(MAIL_TEXTBOX, 50 + 50 + widthColumn3, verticalMargin + 28, widthColumn3 * 2 + 10);
		fEText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		addTextBox(SERIAL_TEXTBOX, 50 + 40 + (widthColumn3 + 10) * 2, verticalMargin + 28, widthColumn3);

		getViewById(SERIAL_TEXTBOX).setVisibility(View.GONE);

		// Edit text no editable
		getViewById(SERIAL_TEXTBOX).setEnabled(false);
		((EditText) getViewById(SERIAL_TEXTBOX)).setTextColor(-6710887);

		verticalMargin += verticalExtraMargin + 90;

		addLabel(COUNTRY_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("Country"), widthColumn2);
		addLabel(REGION_LABEL, 50 + 50 + widthColumn2, verticalMargin, MsgCloud.getMessage("Region"), widthColumn2);

		verticalMargin += verticalExtraMargin;

		// Country and region are combo boxes. Tapping one calls comboClick, which opens a picker
		// activity; no inline list is shown.
		addComboBox(COUNTRY_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn2, true, false);
		((FormComboBox) getViewById(COUNTRY_TEXTBOX)).setHeight(ScreenHelper.getScaled(53));
		((FormComboBox) getViewById(COUNTRY_TEXTBOX)).setVerticalExtraY();

		addComboBox(REGION_TEXTBOX, 50 + 50 + widthColumn2, verticalMargin + 28, widthColumn2, true, false);
		((FormComboBox) getViewById(REGION_TEXTBOX)).setHeight(ScreenHelper.getScaled(53));
		((FormComboBox) getViewById(REGION_TEXTBOX)).setVerticalExtraY();

		verticalMargin += verticalExtraMargin + 90;

		// In landscape the version box is half a column wide, which leaves room for the demo
		// checkbox to its right.
		int inputWidth = (ScreenHelper.isHorizontal) ? widthColumn3/2:widthColumn2;

		// The activation-code row stays hidden. initializeRegisterLayout copies the validated code
		// into it so that getTemplates and createDemo can read it from there.
		addLabel(PROMOTIONAL_LABEL, 50 + 40, verticalMargin, MsgCloud.getMessage("ActivationCode"), widthColumn2).setVisibility(View.GONE);
		addLabel(VERSION_LABEL, 50 + 50 + widthColumn2, verticalMargin, MsgCloud.getMessage("Version"), inputWidth);

		verticalMargin += verticalExtraMargin;

		// Read-only, because its value comes from the code panel.
		EditText promoTxt = addTextBox(PROMOTIONAL_TEXTBOX, 50 + 40, verticalMargin + 28, widthColumn2);
		promoTxt.setVisibility(View.GONE);
		promoTxt.setEnabled(false);
		promoTxt.setTextColor(-6710887);

		FormComboBox versionTxt = addComboBox(VERSION_TEXTBOX, 50 + 50 + widthColumn2, verticalMargin + 28, inputWidth);
		versionTxt.setHeight(ScreenHelper.getScaled(53));
		versionTxt.setVerticalExtraY();

		verticalMargin += verticalExtraMargin;

		// In landscape the demo checkbox sits in the third column, 33 units below the version row.
		// In portrait it takes its own row under the version box.
		int demoCheckboxPaddingLeft = (ScreenHelper.isHorizontal)?50+40+(widthColumn3+10)*2:50+50+widthColumn2;
		verticalMargin += (ScreenHelper.isHorizontal) ? 33 : 90;
		// DEMO CHECKBOX
		addCheckBox(DEMO, demoCheckboxPaddingLeft, verticalMargin, MsgCloud.getMessage("DemoVersion"), widthColumn2, (ScreenHelper.isHorizontal) ? 50 : 80,
				20+horizontalExtraMargin);

		((FormCheckBox) getViewById(DEMO)).setOrientationMode();
		// Starts hidden and unchecked; setDemoVisible decides later whether it appears.
		getViewById(DEMO).setVisibility(View.GONE);
		setCheckBoxValue(DEMO, false);


	    // The ScrollView holds the template grid. It fills the screen below an 80-pixel scaled
	    // band that keeps the title visible.
	    scroll = new ScrollView(context);
		scroll.setId(Utils.generateViewId());
		this.addView(scroll);

		int scrolledViewsHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(80);
		LayoutParams scrollParams = new LayoutParams(ScreenHelper.screenWidth, scrolledViewsHeight);
		scrollParams.topMargin = ScreenHelper.getScaled(80);
		scroll.setLayoutParams(scrollParams);
		scroll.setVisibility(View.GONE);

		// Tiles are moved into this layout, so they scroll while the form's own title stays fixed.
		businessLayout = new RelativeLayout(context);
		businessLayout.setId(Utils.generateViewId());
		scroll.addView(businessLayout);

		// The activation-code panel. createPromotionalLayout fills it with views it first creates
		// on the form and then moves here.
		promotionalLayout = new RelativeLayout(context);
		promotionalLayout.setId(Utils.generateViewId());
		this.addView(promotionalLayout);
		promotionalLayout.setVisibility(View.GONE);

		// Portrait mode enlarges every label and input to size 30.
		if (!ScreenHelper.isHorizontal) {
			this.setTextSize(NAME_LABEL, 30);
			this.setTextSize(NAME_TEXTBOX, 30);

			this.setTextSize(PHONE_LABEL, 30);
			this.setTextSize(PHONE_TEXTBOX, 30);

			this.setTextSize(MAIL_LABEL, 30);
			this.setTextSize(MAIL_TEXTBOX, 30);

			this.setTextSize(CITY_LABEL, 30);
			this.setTextSize(CITY_TEXTBOX, 30);

			this.setTextSize(POSTAL_LABEL, 30);
			this.setTextSize(POSTAL_TEXTBOX, 30);

			this.setTextSize(COUNTRY_LABEL, 30);
			this.setTextSize(COUNTRY_TEXTBOX, 30);
			((FormComboBox) getViewById(COUNTRY_TEXTBOX)).setOrientationMode();

			this.setTextSize(REGION_LABEL, 30);
			this.setTextSize(REGION_TEXTBOX, 30);
			((FormComboBox) getViewById(REGION_TEXTBOX)).setOrientationMode();

			this.setTextSize(PROMOTIONAL_LABEL, 30);
			this.setTextSize(PROMOTIONAL_TEXTBOX, 30);

			this.setTextSize(FISCAL_LABEL, 30);
			this.setTextSize(FISCAL_TEXTBOX, 30);

			this.setTextSize(NIF_LABEL, 30);
			this.setTextSize(NIF_TEXTBOX, 30);

			this.setTextSize(ADDRESS_LABEL, 30);
			this.setTextSize(ADDRESS_TEXTBOX, 30);

			this.setTextSize(PROVINCE_LABEL, 30);
			this.setTextSize(PROVINCE_TEXTBOX, 30);

			this.setTextSize(VERSION_LABEL, 30);
			this.setTextSize(VERSION_TEXTBOX, 30);
			((FormComboBox) getViewById(VERSION_TEXTBOX)).setOrientationMode();

			this.setTextSize(DEMO, 30);
			this.setTextSize(SERIAL_LABEL, 30);
			this.setTextSize(SERIAL_TEXTBOX, 30);
			((FormCheckBox) getViewById(DEMO)).setFontSize(30);
		}

		this.setOnRelativeLayoutFormListener(this);
	}

	/**
	 * The title is created lazily in createBusinessLayout, so it may not exist yet; hence the null
	 * check.
	 */
	private void hideBusinessTypeLayout() {
		if (getViewById(BUSINESS_TYPE_TITLE) != null)
			getViewById(BUSINESS_TYPE_TITLE).setVisibility(View.GONE);
		scroll.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the form and shows the grid. The continue button is hidden because tapping a template
	 * starts the account creation directly.
	 */
	private void showBusinessTypeLayout() {
		hideRegisterLayout();
		if (getViewById(BUSINESS_TYPE_TITLE) != null)
			getViewById(BUSINESS_TYPE_TITLE).setVisibility(VISIBLE);
		scroll.setVisibility(View.VISIBLE);
		activity.showContinueOnMenu(false);
	}
	
	private void hidePromotionLayout() {
		if (getViewById(REGISTER_ACCOUNT_VALIDATE_TITLE) != null)
			getViewById(REGISTER_ACCOUNT_VALIDATE_TITLE).setVisibility(View.GONE);
		promotionalLayout.setVisibility(View.GONE);
	}
	
	/**
	 * When the Downloads file holds a code, the panel is skipped: the code is filled in and
	 * validated right away. validate needs PROMOTIONAL_VALIDATE_TEXTBOX, so
	 * createPromotionalLayout must have run before this method.
	 */
	private void showPromotionLayout() {
		String promoCodeFromFile = getPromoCodeFromFile();
		if (promoCodeFromFile != null && !promoCodeFromFile.isEmpty()) {
			setTextBoxValue(PROMOTIONAL_VALIDATE_TEXTBOX, promoCodeFromFile);
			validate();
		} else {
			hideRegisterLayout();
			hideBusinessTypeLayout();
			if (getViewById(REGISTER_ACCOUNT_VALIDATE_TITLE) != null)
				getViewById(REGISTER_ACCOUNT_VALIDATE_TITLE).setVisibility(VISIBLE);
			promotionalLayout.setVisibility(View.VISIBLE);
		}
		activity.showContinueOnMenu(true);
	}
	
	/**
	 * Passing false takes the branch that applies GONE to the version row as well.
	 */
	private void hideRegisterLayout() {
		showRegisterLayout(GONE, false);
	}

	/**
	 * Requires versions to be non-null, so it is only called after a validation succeeded. The
	 * version selector is disabled when there is at most one choice, and the first version becomes
	 * the default.
	 */
	public void showRegisterLayout() {
		hidePromotionLayout();
		hideBusinessTypeLayout();
		List<VersionMode> selectableVersions = getVersionsSelectable(true);
		showRegisterLayout(VISIBLE, isOnlyLiteAvailable(selectableVersions));
		activity.showContinueOnMenu(true);

		if (selectableVersions.size()<=1)
            disableVersionSelector();

		if (selectedVersion == null && !versions.isEmpty())
			selectedVersion = versions.get(0);

		setDemoVisible();

		// The field loop in showRegisterLayout(int, boolean) has just made the province visible
		// again, so for Switzerland it is hidden once more here.
		if (selectedCountry != null) {
			if (selectedCountry.getCountryId() == Country.Switzerland.getCountryId()) {
				getViewById(PROVINCE_LABEL).setVisibility(GONE);
				getViewById(PROVINCE_TEXTBOX).setVisibility(GONE);
			}
		}
	}

	/**
	 * Drops NORMAL unless includeNormal is set, and returns an empty list when versions is null.
	 * Example: [NORMAL, LITE] gives [NORMAL, LITE] with true and [LITE] with false.
	 */
	public List<VersionMode> getVersionsSelectable(boolean includeNormal) {
		List<VersionMode> selectableVersions = new ArrayList<>();
		if (versions != null && !versions.isEmpty()) {
			for (VersionMode version : versions) {
				if (version!=VersionMode.NORMAL)
					selectableVersions.add(version);
				else if (includeNormal)
					selectableVersions.add(version);
			}
		}
		return selectableVersions;
	}

	public boolean isOnlyLiteAvailable(List<VersionMode> versions) {
		// Compares ordinals and is true only for a list holding exactly one entry, LITE. With
		// [LITE] from the example above, setDemoVisible hides the demo option even though the
		// version selector is still shown.
		return versions != null && versions.size()==1 && versions.get(0).ordinal()==VersionMode.LITE.ordinal();
	}
	
	/**
	 * Applies the given visibility to each business field. The activation-code, serial and demo
	 * views are always set to GONE here; setDemoVisible can show the demo checkbox again
	 * afterwards.
	 */
	private void showRegisterLayout(int visibility, boolean isOnlyLiteAvailable) {
		getViewById(REGISTER_ACCOUNT_TITLE).setVisibility(visibility);
		
		getViewById(NAME_LABEL).setVisibility(visibility);
		getViewById(NAME_TEXTBOX).setVisibility(visibility);
		
		getViewById(PHONE_LABEL).setVisibility(visibility);
		getViewById(PHONE_TEXTBOX).setVisibility(visibility);
		
		getViewById(MAIL_LABEL).setVisibility(visibility);
		getViewById(MAIL_TEXTBOX).setVisibility(visibility);
		
		getViewById(CITY_LABEL).setVisibility(visibility);
		getViewById(CITY_TEXTBOX).setVisibility(visibility);
		
		getViewById(POSTAL_LABEL).setVisibility(visibility);
		getViewById(POSTAL_TEXTBOX).setVisibility(visibility);
		
		getViewById(COUNTRY_LABEL).setVisibility(visibility);
		getViewById(COUNTRY_TEXTBOX).setVisibility(visibility);
		
		getViewById(REGION_LABEL).setVisibility(visibility);
		getViewById(REGION_TEXTBOX).setVisibility(visibility);

        getViewById(PROMOTIONAL_LABEL).setVisibility(View.GONE);
        getViewById(PROMOTIONAL_TEXTBOX).setVisibility(View.GONE);
		
		getViewById(FISCAL_LABEL).setVisibility(visibility);
		getViewById(FISCAL_TEXTBOX).setVisibility(visibility);
		
		getViewById(NIF_LABEL).setVisibility(visibility);
		getViewById(NIF_TEXTBOX).setVisibility(visibility);
		
		getViewById(ADDRESS_LABEL).setVisibility(visibility);
		getViewById(ADDRESS_TEXTBOX).setVisibility(visibility);
		
		getViewById(PROVINCE_LABEL).setVisibility(visibility);
		getViewById(PROVINCE_TEXTBOX).setVisibility(visibility);
		
		getViewById(VERSION_LABEL).setVisibility(visibility);

        // With only LITE available, the version row is hidden because there is nothing to choose.
        if (isOnlyLiteAvailable) {
            getViewById(VERSION_LABEL).setVisibility(View.GONE);
            getViewById(VERSION_TEXTBOX).setVisibility(View.GONE);
			getViewById(DEMO).setVisibility(View.GONE);
        } else {
			getViewById(VERSION_LABEL).setVisibility(visibility);
			getViewById(VERSION_TEXTBOX).setVisibility(visibility);
			getViewById(DEMO).setVisibility(View.GONE);
        }

		getViewById(SERIAL_LABEL).setVisibility(View.GONE);
		getViewById(SERIAL_TEXTBOX).setVisibility(View.GONE);
	}
	
	/**
	 * Resizes the form to the screen and rebuilds whichever stage is visible. For the code panel,
	 * showPromotionLayout reads the Downloads file again and may start a new validation.
	 */
	@Override
	public void updateLayout() {
		try {
			this.getLayoutParams().height = ScreenHelper.screenHeight;
			this.getLayoutParams().width = ScreenHelper.screenWidth;
			
			if (isRequestingPromotional()) {
				showPromotionLayout();
			}
			else if (isChoosingBusinessType()) {
				scroll.getLayoutParams().width = ScreenHelper.screenWidth;
				scroll.getLayoutParams().height = ScreenHelper.screenHeight - ScreenHelper.getScaled(80);
				businessLayout.getLayoutParams().width = ScreenHelper.screenWidth;
				createBusinessLayout(lastTemplates);
			}
		} catch (JSONException e) {
			activity.showException(e.getMessage());
		}
	}
	
	/**
	 * Handles the result of the country/region picker; the "isCountryMode" extra tells which one
	 * returned. Cancelling the country clears both country and region. Cancelling the region
	 * clears only the region.
	 */
	public void setCountryRegionSelected(Intent data, boolean cancel) {
		if (data.getExtras() != null) {
			if (data.getExtras().getBoolean("isCountryMode")) {
				if (!cancel) {
					int code = data.getExtras().getInt("code");
					setCountrySelected(Country.getCountryById(code));
				} else {
					selectedCountry = null;
					setComboBoxValue(COUNTRY_TEXTBOX, "");
					
					selectedRegion = null;
					setComboBoxValue(REGION_TEXTBOX, "");
				}
			} else {//region
				if (!cancel) {
					int code = data.getExtras().getInt("code");
					// selectedRegion is only replaced when a region of the selected country has
					// the returned id; the box always shows the returned name.
					for (CountryRegion countryRegion : CountryRegion.getCountryRegions(selectedCountry.getCountryId())) {
						if (countryRegion.regionId == code) {
							selectedRegion = countryRegion;
						}
					}
					setComboBoxValue(REGION_TEXTBOX, data.getExtras().getString("name"));
				} else {
					selectedRegion = null;
					setComboBoxValue(REGION_TEXTBOX, "");
				}
			}
		}
		isLoadingCityFromPostalCode = false;
	}
	
	/**
	 * Preselects the country's first region, or none when it has no regions. It then continues a
	 * postal lookup that was waiting for the country, and shows or hides the province field.
	 */
	private void setCountrySelected(Country country) {
		selectedCountry = country;
		setComboBoxValue(COUNTRY_TEXTBOX, selectedCountry.getCountryNameTranslated());
		if (selectedCountry != null) {
			List<CountryRegion> regions = CountryRegion.getCountryRegions(selectedCountry.getCountryId());
			selectedRegion = regions.isEmpty() ? null : regions.get(0);
			setComboBoxValue(REGION_TEXTBOX, selectedRegion == null ? "" : selectedRegion.regionName);
			if(isLoadingCityFromPostalCode)	//If true, it means that after choosing a country, we also wish to get the city from the postal code if it exists
				activity.loadCityFromPostalCode(selectedCountry.getCountryId(), getTextBoxValue(POSTAL_TEXTBOX));

			if (selectedCountry.getCountryId() == 44 && selectedCountry.getISOCodeAlpha3().equals("CHE")) {
				getViewById(PROVINCE_LABEL).setVisibility(GONE);
				getViewById(PROVINCE_TEXTBOX).setVisibility(GONE);
			}
			else {
				getViewById(PROVINCE_LABEL).setVisibility(VISIBLE);
				getViewById(PROVINCE_TEXTBOX).setVisibility(VISIBLE);
			}
		}
	}
	
	/**
	 * Also refreshes the demo checkbox, because its visibility depends on the chosen version.
	 */
	public void setVersionSelected(VersionMode versionMode) {
		selectedVersion = versionMode;
		setComboBoxValue(VERSION_TEXTBOX, selectedVersion.getName());
		setDemoVisible();
	}

	/**
	 * Unchecking the box matters, not only hiding it: createDemo reads the checkbox value even
	 * when the box is hidden.
	 */
	private void setDemoVisible() {
		if (selectedVersion == VersionMode.BASIC || isOnlyLiteAvailable(getVersionsSelectable(false))) {
			getViewById(DEMO).setVisibility(View.GONE);
			setCheckBoxValue(DEMO, false);
		} else {
			getViewById(DEMO).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only fields the lookup returned overwrite the city and province boxes; null fields leave
	 * what the user typed.
	 */
	public void setPostalCodeValue(PostalCode postalCode) {
		this.currentPostalCode = postalCode;
		if (postalCode.name != null)
			setTextBoxValue(CITY_TEXTBOX, postalCode.name);
		if (postalCode.state != null)
			setTextBoxValue(PROVINCE_TEXTBOX, postalCode.state);
	}
	
	public void setActivity(SetupMainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The business type the next createDemo sends, when it was chosen outside this frame.
	 */
	public void setSelectedBusinessType(int selectedBusinessType) {
		this.selectedBusinessType = selectedBusinessType;
	}
	
	/**
	 * The first call builds the panel, which also shows it; later calls only show it again.
	 */
	public void initialize() {
		if (isPromotionalLayoutCreated)
			showPromotionLayout();
		else
			createPromotionalLayout();
	}

	@Override
	protected void textBoxValueChanged(int id, boolean lastKey, String text) {
		if (lastKey)
			hideKeyboard();
		if (id == POSTAL_TEXTBOX)
			loadCityFromPostalCode();
	}
	
	@Override
	protected void textBoxFocusLost(int id) {
		if (id == POSTAL_TEXTBOX)
			loadCityFromPostalCode();
	}
	
	/**
	 * Example: if the box holds the same code as currentPostalCode, nothing happens. A new code
	 * with no country selected opens the country picker and sets the flag, so setCountrySelected
	 * can finish the lookup.
	 */
	private void loadCityFromPostalCode() {
		if (!getTextBoxValue(POSTAL_TEXTBOX).isEmpty())//If we have a postal code
			if ((currentPostalCode == null ||//And we don't have a current postalcode
				!currentPostalCode.postalCode.equals(getTextBoxValue(POSTAL_TEXTBOX)))//Or the current postalcode is different
				)//We search the city that matches the postal code
				if (selectedCountry == null) {//If we don't have a selected country
					isLoadingCityFromPostalCode = true;
					comboClick(COUNTRY_TEXTBOX, 0);
				}else
					activity.loadCityFromPostalCode(selectedCountry.getCountryId(), getTextBoxValue(POSTAL_TEXTBOX));
	}
	
	@Override
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Both pickers open CountryRegionListActivity with request code 500. The country picker gets
	 * the allowed countries as a serializable CountryList. The region picker needs a selected
	 * country, and the version list opens only when there is more than one version.
	 */
	@Override		
	protected void comboClick(int id, int index) {
		
		if (id == COUNTRY_TEXTBOX) {
			Intent intent = new Intent(activity, CountryRegionListActivity.class);
			Bundle extras = new Bundle();
			extras.putBoolean("countryMode", true);
			extras.putSerializable("countries", new CountryList(countries));
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 500);
		}
		else if (id == REGION_TEXTBOX) {
			if (selectedCountry != null) {
				Intent intent = new Intent(activity, CountryRegionListActivity.class);
				intent.putExtra("countryMode", false);
				intent.putExtra("countryId", selectedCountry.getCountryId());
				activity.startActivityForResult(intent, 500);
			}
		}
		else if (id == VERSION_TEXTBOX) {
			if (versions.size() > 1)
				activity.showVersions(versions);
		}
	}
	
	/**
	 * Ignored while a validation is running or while the code box is empty.
	 */
	public void validate() {
		if (!isValidatingPromoCode)
			if (arePromotionValuesValid())
				validatePromotionalCode();
	}
	
	private boolean arePromotionValuesValid() {
		hideKeyboard();
		
		//Validate Promotional Code
		if (getTextBoxValue(PROMOTIONAL_VALIDATE_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("MustEnterAnActivationCode"));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Ignored while the email check chain is still running. Otherwise the fields are checked and
	 * the server is asked about the email.
	 */
	public void accept() {
		if (!isChekingEmail)
			if (areValuesValid()) {
				checkEmailExists();
			}
	}
	
	/**
	 * Checks run in the order shown, and the first failure shows its message and stops. Region is
	 * not required: createDemo sends an empty region id when none is selected.
	 */
	private boolean areValuesValid() {
		hideKeyboard();
		
		//Validate Name
		if (getTextBoxValue(NAME_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("CustomerMustHaveName"));
			return false;
		}
		
		//Validate NIF
		if (getTextBoxValue(NIF_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("FiscalIdNotValid"));
			return false;
		}
		
		//Validate Fiscal Name
		if (getTextBoxValue(FISCAL_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("MustEnterName"));
			return false;
		}
		
		//Validate Address
		if (getTextBoxValue(ADDRESS_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("InvalidAddress"));
			return false;
		}
		
		//Validate City
		if (getTextBoxValue(CITY_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("InvalidCity"));
			return false;
		}
		
		//Validate State
		if (getTextBoxValue(PROVINCE_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("WrongProvince"));
			return false;
		}
		
		//Validate Phone
		if (getTextBoxValue(PHONE_TEXTBOX).isEmpty()) {
			activity.showException(MsgCloud.getMessage("EnterPhone"));
			return false;
		}
		
		//Validate Email
		if (!isValidEmail(getTextBoxValue(MAIL_TEXTBOX).trim())) {
			activity.showException(MsgCloud.getMessage("IncorrectEmail"));
			return false;
		}
		
		//Validate Country
		if (selectedCountry == null) {
			activity.showException(MsgCloud.getMessage("UnknowCountry"));
			return false;
		}
		
		//Validate Version
		if (selectedVersion == null) {
			activity.showException(MsgCloud.getMessage("UnknownVersion"));
			return false;
		}
		
		return true;
	}
	
	public boolean isValidEmail(String email) {
		return email.indexOf("@") > 0 && email.lastIndexOf(".") > email.indexOf("@") + 1 && !email.endsWith(".") && email.split("@").length == 2;
	}
	
	/**
	 * The reply's "response" string decides the path. "false" means the email is free and the flow
	 * continues; "true" shows the already-used message; any other text is shown as the error.
	 */
	private void checkEmailExists() {
		isChekingEmail = true;
		activity.showProgressDialog();
		
		new Thread() {
			@Override
			public void run() {
				JsonObject json = new JsonObject();
				json.addProperty("Email", getTextBoxValue(MAIL_TEXTBOX));
				String data = json.toString();
				try {
					JSONObject response = CloudLicenseRequest.sendJsonPost(url + "checkCustomerEmail", data);
					String checkEmailResult = response.getString("response");
					
					if (checkEmailResult.equals("false")) {
						// The SelfQuiosk and TS20 builds have no template choice, so they create
						// the account right away.
						if (AppUtils.getAppName(activity).equals("SelfQuiosk") || AppUtils.getAppName(activity).equals("TS20")) {
							createDemo();
						} else {
							getTemplates();
						}
					} else {
						isChekingEmail = false;
						activity.runOnUiThread(() -> {
							if (checkEmailResult.equals("true"))
								activity.showException(MsgCloud.getMessage("CannotUseExistingEmail"));
							else
								activity.showException(checkEmailResult);
						});
					}
				} catch (IOException | JSONException e) {
					isChekingEmail = false;
					activity.runOnUiThread(() -> activity.showException(e.getMessage()));
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the email-check worker thread. The ApkType defaults to 15, or is 100 for SelfQuiosk
	 * and 102 for TS20. PromoCode is only sent when the hidden code box has text.
	 */
	private void getTemplates() throws IOException {
		try {
			JSONObject data = new JSONObject();
			data.put("IsoCode", selectedCountry.getISOCodeAlpha3());
			int apk=15;
			if(AppUtils.getAppName(activity).equals("SelfQuiosk"))
				apk = 100;
			else if(AppUtils.getAppName(activity).equals("TS20"))
				apk = 102;

			data.put("ApkType", apk);
			if(!getTextBoxValue(PROMOTIONAL_TEXTBOX).isEmpty())
				data.put("PromoCode",getTextBoxValue(PROMOTIONAL_TEXTBOX));

			JSONObject response = CloudLicenseRequest.sendJsonPost(url + "getTemplatesByApkType", data.toString());
			
			if (response.has("serverError")) {
				JSONObject serverError = response.getJSONObject("serverError");
				
				isChekingEmail = false;
				
				if (serverError.has("message"))
					activity.showException(serverError.getString("message"));
				else
					activity.showException(MsgCloud.getMessage("Error") + " " + serverError.getString("code"));
			} else {
				JSONObject jsonResponse = response.getJSONObject("response");
				// A null template list is turned into a JSONException carrying the wrong-code
				// message, so the catch below shows that message to the user.
				if(jsonResponse.isNull("templates"))
					throw new JSONException(MsgCloud.getMessage("WrongPromotionCode"));
				lastTemplates = jsonResponse.getJSONArray("templates");
				activity.runOnUiThread(() -> {
					try {
						createBusinessLayout(lastTemplates);
						// With a single business type, createBusinessLayout starts createDemo,
						// which opens its own progress dialog. So this one is hidden in every
						// other case.
						if(businessTypes.size()!=1)
							activity.hideProgressDialog();
						isChekingEmail = false;
					} catch (JSONException e) {
						isChekingEmail = false;
						activity.showException(e.getMessage());
					}
				});
			}
		} catch (JSONException e) {
			isChekingEmail = false;
			activity.showException(e.getMessage());
		}
	}
	
	/**
	 * The current stage is read from view visibility; no separate state field is kept.
	 */
	public boolean isChoosingBusinessType() {
		return scroll.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Lays tiles 250 wide and 270 tall and wraps when marginLeft+530, scaled, reaches the screen
	 * width. In landscape at scale 1 on a 1280-wide screen, tiles sit at 30, 280, 530 and 780,
	 * then wrap. In portrait on an 800-wide screen, the start is (800-500)/2 = 150, giving two
	 * centred tiles per row.
	 */
	private void createBusinessLayout(JSONArray templates) throws JSONException {
		showBusinessTypeLayout();
		businessLayout.removeAllViews();
		
		if (getViewById(BUSINESS_TYPE_TITLE) == null) {
			TextView lblTitle = addLabel(BUSINESS_TYPE_TITLE, 50, 40, MsgCloud.getMessage("SelectBusinessType"), ScreenHelper.screenWidth, FontType.BEBAS, 36, -9393819);

			if (!ScreenHelper.isHorizontal) {
				lblTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			}

		}
		
		// IDs restart at 201 on every rebuild, so a rebuild writes to the same businessTypes keys
		// again.
		int lastId = DYNAMIC_VIEWS_START_ID + 1;
		double scale = ScreenHelper.getScale();
		int marginTop;
		int marginLeft;
		if (!ScreenHelper.isHorizontal) {
			marginTop = 50;
			marginLeft = (int) ((ScreenHelper.screenWidth - ScreenHelper.getScaled(500))/2.0/scale);
		} else {
			marginTop = 0;
			marginLeft = 30;
		}
		
		for (int i = 0; i < templates.length(); i++) {
			JSONObject template = templates.getJSONObject(i);
			Bitmap bitmap = getBitmapFromJson(template.getString("photo"));
			
			FormImageView fImageView = addImageView(lastId++, marginLeft, marginTop, bitmap);
			fImageView.setCenterImage(true);
			businessTypes.put(lastId-1, template.getInt("customerId"));
			// Tapping a template stores its customerId and starts the account creation.
			fImageView.setOnClickListener(v -> {
				selectedBusinessType = businessTypes.get(v.getId());
				createDemo();
			});
			String name = template.getString("name");
			TextView lblName = addLabel(lastId++, marginLeft, marginTop+250,name,250,Gravity.CENTER_HORIZONTAL);

			if (ScreenHelper.getScaled(marginLeft+530) >= ScreenHelper.screenWidth ) {
				if(ScreenHelper.isHorizontal){
					marginLeft = 30;
				}
				else
				marginLeft =  (int) ((ScreenHelper.screenWidth - ScreenHelper.getScaled(500))/2.0/scale);
				marginTop += 270;
			} else {
				marginLeft += 250;
			}
			
			((ViewGroup) fImageView.getParent()).removeView(fImageView);
			((ViewGroup) lblName.getParent()).removeView(lblName);
			
			// addImageView and addLabel put views on the form itself, so each view is detached
			// from there first and then added to the scrolling grid.
			businessLayout.addView(fImageView);
			businessLayout.addView(lblName);
		}
		
		// With a single template, no choice is offered and the account is created at once.
		if (businessTypes.size()==1) {
			selectedBusinessType = businessTypes.get(businessTypes.keyAt(0));
			createDemo();
		}
	}
	
	public boolean isRequestingPromotional() {
		return promotionalLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The labels use ID 0 because they are never looked up again. Each view is created by the form
	 * helpers and then moved into promotionalLayout. The flag is set only after
	 * showPromotionLayout has run.
	 */
	private void createPromotionalLayout() {
		promotionalLayout.removeAllViews();

		addLabel(REGISTER_ACCOUNT_VALIDATE_TITLE, 50, 40, MsgCloud.getMessage("RegisterAccount"), ScreenHelper.screenWidth, FontType.BEBAS, 36, -9393819);

		int verticalExtraMargin = 0;
		if (!ScreenHelper.isHorizontal)
			verticalExtraMargin = 10;
		
		int workareaWidth = (int) ( ScreenHelper.screenWidth/ ScreenHelper.getScale() - 180.0);
		int widthColumn3 = (workareaWidth - 2 * ScreenHelper.getScaled(10)) / 3;
		int widthColumn2 = (workareaWidth - ScreenHelper.getScaled(10)) / 2;
		
		// In landscape the input is half a column wide; in portrait it spans two thirds of the
		// work area.
		int columnWidth = (ScreenHelper.isHorizontal)? widthColumn2 : widthColumn3*2+10;
		
		TextView lblPromotional = addLabel(0, 50+40, 90, MsgCloud.getMessage("ActivationCode"), columnWidth);
		EditText txtPromotional = addTextBox(PROMOTIONAL_VALIDATE_TEXTBOX, 50+40, 90+verticalExtraMargin+28, columnWidth);
		
		TextView lblSerial = addLabel(0, 50+40, 90+verticalExtraMargin+90+verticalExtraMargin, MsgCloud.getMessage("ProductSerialNumberName"), columnWidth);
		lblSerial.setVisibility(View.GONE);

		EditText txtSerial = addTextBox(SERIAL_VALIDATE_TEXTBOX, 50+40, 90+verticalExtraMargin+90+verticalExtraMargin+verticalExtraMargin+28, columnWidth);
		txtSerial.setVisibility(View.GONE);
		
		if (!ScreenHelper.isHorizontal) {
			setTextSize(lblPromotional.getId(), 30);
			setTextSize(txtPromotional.getId(), 30);
			setTextSize(lblSerial.getId(), 30);
			setTextSize(txtSerial.getId(), 30);
		}

		((ViewGroup) lblPromotional.getParent()).removeView(lblPromotional);
		((ViewGroup) txtPromotional.getParent()).removeView(txtPromotional);
		promotionalLayout.addView(lblPromotional);
		promotionalLayout.addView(txtPromotional);

		((ViewGroup) lblSerial.getParent()).removeView(lblSerial);
		((ViewGroup) txtSerial.getParent()).removeView(txtSerial);
		promotionalLayout.addView(lblSerial);
		promotionalLayout.addView(txtSerial);
		
		showPromotionLayout();
		
		isPromotionalLayoutCreated = true;
	}
	
	/**
	 * Empty input, null, or the literal text "null" gives the default template image. A data-URI
	 * prefix such as "data:image/png;base64," is cut off at its first comma before decoding.
	 */
	private Bitmap getBitmapFromJson(String base64) {
		
		if (base64 == null || base64.isEmpty() || base64.equals("null"))
			return BitmapFactory.decodeResource(getResources(), R.drawable.default_template);
		
		if (base64.contains(";base64,"))
			base64 = base64.substring(base64.indexOf(",") + 1);
		
		byte[] bitmapAsBytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bitmapAsBytes, 0, bitmapAsBytes.length);
	}
	
	/**
	 * The demo flag is read from the checkbox before the worker thread starts. Every form value,
	 * the region id, language, version id and chosen template go into one request, and the
	 * progress dialog stays open until the reply is handled on the UI thread.
	 */
	public void createDemo() {
        final boolean isDemo = getCheckBoxValue(DEMO);
		activity.showProgressDialog(MsgCloud.getMessage("GeneratingDatabase"), MsgCloud.getMessage("WaitPlease"));
		
		new Thread() {
			@Override
			public void run() {
				String regionId = "";
				if (selectedRegion != null)
					regionId = String.valueOf(selectedRegion.regionId);
				
				String error = "";
				String email = "";
				String password = "";
				
				try {
					JsonObject json = new JsonObject();
					json.addProperty("name", getTextBoxValue(NAME_TEXTBOX));
					json.addProperty("fiscalName", getTextBoxValue(FISCAL_TEXTBOX));
					json.addProperty("nif", getTextBoxValue(NIF_TEXTBOX));
					json.addProperty("mail", getTextBoxValue(MAIL_TEXTBOX).trim());
					json.addProperty("phone", getTextBoxValue(PHONE_TEXTBOX));
					json.addProperty("city", getTextBoxValue(CITY_TEXTBOX));
					json.addProperty("cp", getTextBoxValue(POSTAL_TEXTBOX));
					json.addProperty("address", getTextBoxValue(ADDRESS_TEXTBOX));
					json.addProperty("province", getTextBoxValue(PROVINCE_TEXTBOX));
					json.addProperty("country", selectedCountry.getISOCodeAlpha3());
					json.addProperty("region", regionId);
					json.addProperty("cpromo", getTextBoxValue(PROMOTIONAL_TEXTBOX));
					json.addProperty("language", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
					json.addProperty("isDemo", isDemo);
					json.addProperty("versionMode", selectedVersion.id);

					PrinterDevice printerDevice = null;
					CashDrawerDevice cashDrawerDevice = null;
					// Only on hardware with an integrated printer: the default printer is set up
					// and detected. A cash drawer is added for one hardware and printer
					// combination.
					if (HWDetector.hasIntegratedPrinter()) {
						PrinterDevice defPrinterDevice = new PrinterDevice();
						defPrinterDevice.connection = DevicesProvider.getDefaultDeviceConnection();
						DevicesProvider.instantiatePrinter(defPrinterDevice, null);
						DevicesProvider.getPrinter(activity);

						printerDevice = DevicesProvider.getPrinterDevice();
						if ((HWDetector.getKindOfHardware() == HWDetector.POSHardware.TECKTRONIC_PRINTER ||
								HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_GO) && printerDevice != null &&
								printerDevice.vendorId.equals("1137") && printerDevice.productId.equals("85")) {

							cashDrawerDevice = new CashDrawerDevice();
							cashDrawerDevice.connection = 6;
						}
					}

					// A serialization failure is swallowed, so the request is still sent without
					// that device.
					if (printerDevice != null)
						try {
							json.addProperty("printerDevice", printerDevice.serialize());
						} catch (Exception e) {

						}

					if (cashDrawerDevice != null)
						try {
							json.addProperty("cashDrawerDevice", cashDrawerDevice.serialize());
						} catch (Exception e) {

						}

					if (AppUtils.getAppName(activity).equals("SelfQuiosk")) {
						json.addProperty("posTypeId", LicenseType.getCodeFromLicenseType(LicenseType.SELF_CHECKOUT));
						json.addProperty("serial", getTextBoxValue(SERIAL_TEXTBOX));
						selectedBusinessType=-1;
					}
					else if(AppUtils.getAppName(activity).equals("TS20")){
						json.addProperty("posTypeId", LicenseType.getCodeFromLicenseType(LicenseType.TS20));
						json.addProperty("serial", getTextBoxValue(SERIAL_TEXTBOX));
						selectedBusinessType=-1;
					}

					json.addProperty("custTypeId",selectedBusinessType);

					JSONObject response = CloudLicenseRequest.sendJsonPost(url + "createNewCustomerBusinessType", json.toString());


					if (response.has("serverError")) {
						if (response.getJSONObject("serverError").has("message")) {
							error = response.getJSONObject("serverError").getString("message");
						} else {
							String errorCode = response.getJSONObject("serverError").getString("code");
							error = MsgCloud.getMessage("Error") + " " + errorCode;
						}
					} else if (response.has("response")) {
						// A null email in the reply leaves mailToShow null, so the UI step below
						// starts nothing.
						if(!response.getJSONObject("response").isNull("email"))
							email = response.getJSONObject("response").getString("email");
						else
							email = null;
						password = response.getJSONObject("response").getString("pass");
					}
				} catch (JSONException | IOException e) {
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				} finally {
					selectedBusinessType=-1;
					isChekingEmail = false;

					String errorToShow = error;
					String mailToShow = email;
					String passwordToShow = password;
					activity.runOnUiThread(() -> {
						activity.hideProgressDialog();
						// On error the activity shows frame 2 and the message. On success, the
						// stored user and password are cleared and initializePos starts with the
						// returned credentials and the device serial from ro.serialno.
						if (!errorToShow.isEmpty()) {
							activity.showFrame(2);
							activity.showException(errorToShow);
						} else {
							if (mailToShow != null) {
								if (activity.getConfiguration()!=null&&activity.getConfiguration().getLocalConfiguration() != null)
									activity.getConfiguration().getLocalConfiguration().setUser("");
								if (activity.getConfiguration()!=null&&activity.getConfiguration().getLocalConfiguration() != null)
									activity.getConfiguration().getLocalConfiguration().setPassword("");

								activity.initializePos(mailToShow, passwordToShow,"", false,"14.22.0.0",
										GuiceActivity.getSystemProperties("ro.serialno",""));
							}
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Sends the code, UI language, app name and serial from the code panel. The reply lists the
	 * versions and country ISO codes this code allows.
	 */
	public void validatePromotionalCode() {
		isValidatingPromoCode = true;
		activity.showProgressDialog(MsgCloud.getMessage("ValidatingActivationCode"), MsgCloud.getMessage("WaitPlease"));
		
		new Thread() {
			@Override
			public void run() {
				String error = "";
				JSONArray possibleVersions = null;
				JSONArray possibleCountries = null;
				
				try {
					JsonObject json = new JsonObject();
					json.addProperty("cpromo",getTextBoxValue(PROMOTIONAL_VALIDATE_TEXTBOX));
					json.addProperty("language", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
					json.addProperty("posType", AppUtils.getAppName(activity));
					json.addProperty("serial", getTextBoxValue(SERIAL_VALIDATE_TEXTBOX));

					JSONObject response = CloudLicenseRequest.sendJsonPost(url + "validatePromoCode", json.toString());
					if (response.has("serverError")) {
						if (response.getJSONObject("serverError").has("message")) {
							error = response.getJSONObject("serverError").getString("message");
						} else {
							String errorCode = response.getJSONObject("serverError").getString("code");
							error = MsgCloud.getMessage("Error") + " " + errorCode;
						}
					}else if (response.has("response")) {
						possibleVersions = response.getJSONObject("response").getJSONArray("versions");
						possibleCountries = response.getJSONObject("response").getJSONArray("countries");
					}
				} catch (JSONException | IOException e) {
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				} finally {
					// Assigned in finally, so after any failure both lists become null.
					versions = createVersionsFromJson(possibleVersions);
					countries = createCountriesFromJson(possibleCountries);

					// A reply with no error but no countries is treated as a wrong code; an
					// explicit error is kept as it is.
					final String errorToShow = (error != null && error.isEmpty() && (countries==null || countries.isEmpty()))?MsgCloud.getMessage("WrongPromotionCode"):error;

					isValidatingPromoCode = false;
					activity.runOnUiThread(() -> {
						activity.hideProgressDialog();
						if (!errorToShow.isEmpty()) {
							activity.showFrame(2);
							activity.showException(errorToShow);
						} else if (versions != null && countries != null) {
							initializeRegisterLayout();
							showRegisterLayout();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Copies both codes into the hidden form fields that later requests read. The version arrow is
	 * shown only when there is a choice, and the first allowed country is preselected.
	 */
	private void initializeRegisterLayout() {
		((EditText) getViewById(PROMOTIONAL_TEXTBOX)).setText(getTextBoxValue(PROMOTIONAL_VALIDATE_TEXTBOX));
		((EditText) getViewById(SERIAL_TEXTBOX)).setText(getTextBoxValue(SERIAL_VALIDATE_TEXTBOX));
		
		((FormComboBox) getViewById(VERSION_TEXTBOX)).showImage(versions.size() > 1);
		
		if (!countries.isEmpty())
			setCountrySelected(countries.get(0));//If there are ne countries, means something went wrong
	}
	
	/**
	 * Any parse error turns the whole result into null instead of a partial list.
	 */
	private List<VersionMode> createVersionsFromJson(JSONArray possibleVersions) {
		if (possibleVersions == null)
			return null;
		
		try {
			List<VersionMode> versions = new ArrayList<>();
			for (int i = 0; i < possibleVersions.length(); i++)
				versions.add(VersionMode.getVersionModeById(possibleVersions.getInt(i)));
			
			return versions;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Maps each ISO alpha-3 code to a Country; like the version parser, any parse error gives
	 * null.
	 */
	private List<Country> createCountriesFromJson(JSONArray possibleCountries) {
		if (possibleCountries == null)
			return null;
		
		try {
			List<Country> countries = new ArrayList<>();
			for (int i = 0; i < possibleCountries.length(); i++)
				countries.add(Country.getCountryByISOCodeAlpha3(possibleCountries.getString(i)));
			
			return countries;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Creates the Downloads folder if it is missing. Returns null when the file does not exist, or
	 * its content with newlines removed.
	 */
	private String getPromoCodeFromFile() {
		java.io.File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		
		String path = downloadsDirectory.getAbsolutePath();
		new java.io.File(path).mkdirs();
		
		java.io.File promoCodeFile = new java.io.File(path, promoCodeFileName);
		if (promoCodeFile.exists()) {
			String promoCode = FileUtils.readFile(promoCodeFile.getAbsolutePath());
			return promoCode.replace("\n", "");
		}
		return null;
	}

	/**
	 * Called by showRegisterLayout when there is at most one version to choose from.
	 */
	public void  disableVersionSelector(){
		getViewById(VERSION_TEXTBOX).setEnabled(false);
	}

	/**
	 * The search icon on the postal box runs the same lookup as typing in the box or leaving it.
	 */
	@Override
	public void onImageBoxClick(int id) {
		if(id==POSTAL_TEXTBOX)
			loadCityFromPostalCode();
	}
}
