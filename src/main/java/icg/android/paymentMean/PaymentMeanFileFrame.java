/*
 * Builds and drives the edit form for one payment mean: a header with name, ISO code and image,
 * and a tab panel holding totalization options, cash count declaration, charges and discounts,
 * optional tips, and one tab per dynamic-field module. The hosting PaymentMeanActivity must be
 * attached with setActivity before updateLayout, which clears the form and rebuilds every control
 * from the configuration. setPaymentMean then copies a PaymentMean into the controls and sets
 * visibility for the current tab, and onTabChanged recomputes that visibility when the user
 * switches tabs. User edits flow back through check, combo, list and popup callbacks that call
 * setters on the activity; only dynamic-field changes mark the PaymentMean modified directly. A
 * single OptionsPopup is reused for ISO codes, gateways, rounding and dynamic-field choices, told
 * apart by the id set before each show.
 */
package icg.android.paymentMean;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.EditText;

import icg.android.controls.Combo;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.RoundTotalOption;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for text edits, form events, option popup choices and dynamic-field
 * callbacks; most of those interface methods are empty here, and the work happens in the
 * RelativeLayoutForm overrides checkChanged, comboClick, comboListClick and imageBoxClick.
 */
public class PaymentMeanFileFrame extends RelativeLayoutForm implements OnEditTextChangedListener, OnRelativeLayoutFormListener, OnOptionsPopupListener, OnDynamicFieldEditListener {
	/**
	 * One DynamicFields group per key of DynamicTable.TABLES, built in the constructor; every
	 * dynamic-field operation finds its group by matching getModuleId against the current tab's
	 * dynamicModuleId.
	 */
	private final List<DynamicFields> dynamicFields;

	/**
	 * Tab ids passed to tabPanel.addTab; tabs for dynamic modules are numbered module id + 500 in
	 * initializeLayout.
	 */
	public static final int TAB_PANEL = 50;
	public static final int TAB_PAYMENTMEAN = 1;
	public static final int TAB_CASHCOUNT = 2;
	public static final int TAB_CHARGE_DISCOUNT = 3;
	public static final int TAB_TIPS = 5;
	public static final int TAB_FISCAL = 500;

	/**
	 * Control ids given to addLabel, addCheckBox and addComboBox, then used by getViewById,
	 * setControlVisibility and the click callbacks, which switch on them.
	 */
	public static final int NAME_LABEL = 100;
	public static final int NAME_COMBO = 101;
	public static final int IS_CASH_CHECK = 102;
	public static final int IS_CREDIT_CHECK = 103;
	public static final int IS_VISIBLE_CHECK = 104;
	public static final int OPEN_DRAWER_CHECK = 105;
	public static final int CUSTOMER_REQUIRED_CHECK = 106;
	public static final int IS_TAX_EXCLUDED_CHECK = 108;
	public static final int RECALCULATE_PROMOTIONS_CHECK = 109;
	public static final int SUPPORT_CHANGE_CHECK = 110;
	public static final int OVERPAYMENT_LABEL = 111;
	public static final int OVERPAYMENT_COMBO = 112;

	public static final int MIN_AMOUNT_LABEL = 114;
	public static final int MIN_AMOUNT_EDIT = 113;
	public static final int ROUNDING_TYPE_LABEL = 115;
	public static final int ROUNDING_TYPE_COMBO = 116;

	public static final int ISO_CODE_LABEL = 120;
	public static final int ISO_CODE_COMBO = 121;
	public static final int ALIAS_LABEL = 118;
	public static final int ALIAS_EDIT = 117;
	public static final int IMAGE_BOX = 145;
	public static final int CASHCOUNT_LABEL = 123;
	public static final int CASHCOUNT_COMBO = 124;
	public static final int CHARGE_DISCOUNT_LABEL = 160;
	public static final int CHARGE_DISCOUNT_TYPE_COMBO = 161;
	public static final int CHARGE_DISCOUNT_AMOUNT_LABEL = 162;
	public static final int CHARGE_DISCOUNT_VALUE = 163;
	public static final int GATEWAY_LABEL = 180;
	public static final int GATEWAY_COMBO = 181;
	public static final int CHARGE_DISCOUNT_TAX_LABEL = 800;
	public static final int CHARGE_DISCOUNT_TAX = 801;
	public static final int EXPIRATION_DAYS_LABEL = 165;
	public static final int EXPIRATION_DAYS_EDIT = 166;

	/**
	 * The tips checkboxes are created only when the configuration uses tips, yet setPaymentMean
	 * initializes them by id in every case.
	 */
	public static final int SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN = 200;
	public static final int SHOW_SUGGESTED_TIPS = 201;
	public static final int SHOW_TIP_INPUT_ON_PRINT = 202;

	/**
	 * Ids assigned to the shared optionsPopup before each show; onOptionSelected switches on
	 * optionsPopup.getId() to route the chosen option.
	 */
	public static final int OPTIONS_POPUP = 170;
	public static final int GATEWAYS_POPUP = 172;
	public static final int ISO_POPUP = 171;
	public static final int ROUNDING_POPUP = 173;

	public static final int SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION = 107;

	private TabPanel tabPanel;
	/**
	 * Kept as a field so setIsEnabledCashdro can append an option after layout; initializeLayout
	 * replaces it on every rebuild.
	 */
	private Combo overPaymentCombo;

	/**
	 * Payment mean currently shown; it is null after setPaymentMean(null), and the tab and
	 * charge-value handlers check for that before reading it.
	 */
	private PaymentMean paymentMean;
	private PaymentMeanActivity activity;

	public OptionsPopup optionsPopup;

	/**
	 * Creates only the shared popup and the dynamic-field groups; no form controls exist until
	 * updateLayout runs. Each group gets this frame as its dynamic-edit, text-change and form
	 * listener, group id 13, the module id and name from DynamicTable, and a fixed table name.
	 */
	public PaymentMeanFileFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		optionsPopup = new OptionsPopup(context, attrs);
		optionsPopup.setOnOptionsPopupListener(this);

		dynamicFields = new ArrayList<>();

		for (int moduleId : DynamicTable.TABLES.keySet()) {
			DynamicFields dynamicFieldsGroup = new DynamicFields(context, attrs);

			dynamicFieldsGroup.setOnDynamicFieldEditListener(this);
			dynamicFieldsGroup.setOnEditTextChangedListener(this);
			dynamicFieldsGroup.setOnRelativeLayoutFormListener(this);

			dynamicFieldsGroup.setGroupId(13);
			dynamicFieldsGroup.setModuleId(moduleId);
			dynamicFieldsGroup.setModuleName(DynamicTable.MODULE_NAMES.get(moduleId));
			dynamicFieldsGroup.setTableName("PaymentMeanFiscal_");

			dynamicFields.add(dynamicFieldsGroup);
		}
	}

	/**
	 * Creates all header controls, tabs and their contents; most rows start at y 250 in landscape
	 * and 300 in portrait. It reads activity.configuration without a null check, so setActivity
	 * must run first; it is reached only from updateLayout, after the form has been cleared.
	 */
	private void initializeLayout() {
		addLabel(0, 40, 20, MsgCloud.getMessage("PaymentMean"), 700, RelativeLayoutForm.FontType.BEBAS, 40, 0xFF70A965);
		// Rule under the title, spanning from x 40 to the screen width divided by the scale, minus
		// 50.
		addLine(1, 40, 63, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50), 63, 0xFF999999);

		// useTip decides the Tip overpayment option, the Tips tab and the narrower charges tab
		// caption in portrait.
		boolean useTip = activity.configuration.getPosTypeConfiguration().useTip;
		addLabel(NAME_LABEL, 40, 90, MsgCloud.getMessage("Name"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		FormComboBox comboTemp = addComboBox(NAME_COMBO, 40, 120, 350);
		comboTemp.setImage(null);
		addLabel(ISO_CODE_LABEL, 400, 90, MsgCloud.getMessage("IsoCode"), 200, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		addComboBox(ISO_CODE_COMBO, 400, 120, 150);

		// Image box sits at the right edge: scaled screen width minus 165, 115 wide.
		addImageBox(IMAGE_BOX, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 40 - 125), 90, 115, 110);

		int y0, tabPaneX, tabPaneWidth, tabPaneHeight;

		// Example in landscape with a scaled screen of 1280 by 800: y0 180, tabPaneX 90, pane
		// width 1280 - 90 = 1190, pane height 800 - 240 = 560.
		y0 = (ScreenHelper.isHorizontal ? 180 : 210);
		tabPaneX = (ScreenHelper.isHorizontal ? 90 : 80);
		tabPaneWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - tabPaneX);
		tabPaneHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale() - 240);
		tabPanel = addTabPanel(TAB_PANEL, 40, y0, tabPaneWidth, tabPaneHeight);
		tabPanel.setOrientationMode();
		tabPanel.setOnTabChangedListener(this);

		TabItem tabPaymentMean = tabPanel.addTab(TAB_PAYMENTMEAN, MsgCloud.getMessage("Total"));
		TabItem tabCashCount = tabPanel.addTab(TAB_CASHCOUNT, MsgCloud.getMessage("CashCountZ"));
		int sz;

		// In portrait with the tips tab the charges tab is narrower, so its caption is shortened
		TabItem tabSettings=null;
		// Charges tab width before scaling is 220 in landscape, 200 in portrait with tips and 340
		// in portrait without; ScreenHelper.getScaled then converts it.
		sz=(ScreenHelper.isHorizontal ? 220 : (useTip ? 200 : 340));
		sz=ScreenHelper.getScaled(sz);
		if (!ScreenHelper.isHorizontal && useTip)
			tabSettings = tabPanel.addTab(TAB_CHARGE_DISCOUNT, ellipsize(MsgCloud.getMessage("ChargesAndDiscounts"),13), sz);
		else
			tabSettings = tabPanel.addTab(TAB_CHARGE_DISCOUNT, MsgCloud.getMessage("ChargesAndDiscounts"), sz);
		tabPanel.updateTabsPosition();

		int y;
		// Total tab checks stack 40 apart; the visible and customer-screen checks share the first
		// 80 units, so in landscape the drawer check lands at 330, credit at 370 and
		// customer-required at 410.
		y=(ScreenHelper.isHorizontal ? 250 : 300);
		addCheckBox(IS_VISIBLE_CHECK, 70, y, MsgCloud.getMessage("VisibleInTotalScreen"), 375);
		addCheckBox(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION, 70, y+40, MsgCloud.getMessage("ShowOnCustomerScreenTotalization"), 375);
		y+=80;
		addCheckBox(OPEN_DRAWER_CHECK, 70, y, MsgCloud.getMessage("OpenCashdrawerWhenTotalize"), 375);
		y+=40;
		addCheckBox(IS_CREDIT_CHECK, 70, y, MsgCloud.getMessage("IsACreditPaymentMean"), 375);
		y+=40;
		// setPaymentMean disables this check for credit payment means;
		// showCurrentValueWhenDisabled keeps its stored value displayed while disabled.
		addCheckBox(CUSTOMER_REQUIRED_CHECK, 70, y, MsgCloud.getMessage("IsMandatoryToAssignCustomer"), 375).showCurrentValueWhenDisabled(true);
		y+=40;
		// The tax-excluded check is created only for a non-basic license in Costa Rica, so the tab
		// wiring below checks getViewById for null before adding it.
		if (!((PaymentMeanActivity) activity).configuration.isBasicLicense()) {
			if (activity.configuration.isCostaRica())
				addCheckBox(IS_TAX_EXCLUDED_CHECK, 70, y + 80, MsgCloud.getMessage("TaxExcluded"), 375);
		}
		// After the increments y is 450 in landscape, so the tax row uses 530 and recalculate
		// promotions 570; the tax slot stays empty when that check is not created.
		addCheckBox(RECALCULATE_PROMOTIONS_CHECK, 70, y + 120, MsgCloud.getMessage("RecalculatePromotions"), 375);
		// y is reset to the base so the gateway label and combo sit 200 and 230 below it, in the
		// left column.
		y = (ScreenHelper.isHorizontal ? 250 : 300);
		addLabel(GATEWAY_LABEL, 70, y+200, MsgCloud.getMessage("ElectronicPayment"), 390);
		comboTemp = addComboBox(GATEWAY_COMBO, 70, y+230, 360);
		comboTemp.setImage(null);
		comboTemp.setTextAlignment(Layout.Alignment.ALIGN_NORMAL);
		y = (ScreenHelper.isHorizontal ? 250 : 300);
		// Right column at x 470, starting again at the base y.
		addCheckBox(SUPPORT_CHANGE_CHECK, 470, y, MsgCloud.getMessage("AllowsOverPayment"), 350);
		addLabel(OVERPAYMENT_LABEL, 470, y+50, MsgCloud.getMessage("OverPaymentTarget"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		// Option order is the combo index: Change 0, Tip 1 only with tips, Spare last;
		// getOverPaymentTypeIndex and comboListClick convert between these indexes and the stored
		// overPaymentType.
		List<String> overPaymentTypeOptions=new ArrayList<>();
		overPaymentTypeOptions.add(MsgCloud.getMessage("Change"));
		if (useTip) overPaymentTypeOptions.add(MsgCloud.getMessage("Tip"));
		overPaymentTypeOptions.add(MsgCloud.getMessage("Spare"));

		// Minimum amount is a tap-to-edit combo with right-aligned text; comboClick opens an
		// amount keypad for it.
		addLabel(MIN_AMOUNT_LABEL, 470, y+140, MsgCloud.getMessage("MinimumAmount"), 400);
		comboTemp = addComboBox(MIN_AMOUNT_EDIT, 470, y+170, 200);
		comboTemp.setImage(null);
		comboTemp.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);

		// France gets expiration days and Colombia gets alias in the same slot below the minimum
		// amount; for other countries neither control is created.
		if (this.activity != null && this.activity.configuration.isFrance()) {
			addLabel(EXPIRATION_DAYS_LABEL, 470, y+215, MsgCloud.getMessage("DaysForExpiration"), 400);
			comboTemp = addComboBox(EXPIRATION_DAYS_EDIT, 470, y+245, 200);
			comboTemp.setImage(null);
			comboTemp.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		} else {
			if (this.activity != null && this.activity.configuration.isColombia()) {
				addLabel(ALIAS_LABEL, 470, y+215, MsgCloud.getMessage("Alias"), 400);
				comboTemp = addComboBox(ALIAS_EDIT, 470, y+245, (ScreenHelper.isHorizontal ? 350: 220));
				// hide icon in combo of alias
				comboTemp.setImage(null);
			}
		}

		// Created after the country branch but placed at y + 80, between the overpayment check and
		// the minimum amount label.
		overPaymentCombo = addComboList(OVERPAYMENT_COMBO, 470, y + 80, (ScreenHelper.isHorizontal ? 280 : 220), overPaymentTypeOptions);
		addLabel(ROUNDING_TYPE_LABEL, 70, y + 145, MsgCloud.getMessage("RoundTotal"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		addComboBox(ROUNDING_TYPE_COMBO, 70, y + 175, 280).showImage(false);

		// Each control created above is added to the Total tab item, which groups it with that
		// tab.
		tabPaymentMean.addView(getViewById(IS_VISIBLE_CHECK));
		tabPaymentMean.addView(getViewById(IS_CREDIT_CHECK));
		tabPaymentMean.addView(getViewById(CUSTOMER_REQUIRED_CHECK));
		if (getViewById(IS_TAX_EXCLUDED_CHECK)!=null) tabPaymentMean.addView(getViewById(IS_TAX_EXCLUDED_CHECK));
		tabPaymentMean.addView(getViewById(RECALCULATE_PROMOTIONS_CHECK));
		tabPaymentMean.addView(getViewById(OPEN_DRAWER_CHECK));
		tabPaymentMean.addView(getViewById(SUPPORT_CHANGE_CHECK));
		tabPaymentMean.addView(getViewById(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION));
		tabPaymentMean.addView(getViewById(GATEWAY_LABEL));
		tabPaymentMean.addView(getViewById(GATEWAY_COMBO));
		tabPaymentMean.addView(getViewById(OVERPAYMENT_LABEL));
		tabPaymentMean.addView(getViewById(OVERPAYMENT_COMBO));
		tabPaymentMean.addView(getViewById(MIN_AMOUNT_LABEL));
		tabPaymentMean.addView(getViewById(MIN_AMOUNT_EDIT));
		tabPaymentMean.addView(getViewById(ROUNDING_TYPE_LABEL));
		tabPaymentMean.addView(getViewById(ROUNDING_TYPE_COMBO));
		// These conditions mirror the ones that created the controls, so getViewById is asked only
		// for views that exist.
		if (this.activity != null && this.activity.configuration.isFrance()) {
			tabPaymentMean.addView(getViewById(EXPIRATION_DAYS_LABEL));
			tabPaymentMean.addView(getViewById(EXPIRATION_DAYS_EDIT));
		}
		if (this.activity != null && this.activity.configuration.isColombia()) {
			tabPaymentMean.addView(getViewById(ALIAS_LABEL));
			tabPaymentMean.addView(getViewById(ALIAS_EDIT));
		}

		// The cash count and charges controls reuse the base y of the Total tab's first row
		// because they belong to other tabs.
		addLabel(CASHCOUNT_LABEL, 70, y, MsgCloud.getMessage("MustBeDeclared"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		// The list index is the zDeclarationType itself: setPaymentMean selects by that value and
		// comboListClick stores itemIndex unchanged, so Optional 0, Mandatory 1, Never 2, HideInZ
		// 3.
		List<String> zDeclarationTypes = new ArrayList<>();

		zDeclarationTypes.add(MsgCloud.getMessage("Optional"));
		zDeclarationTypes.add(MsgCloud.getMessage("Mandatory"));
		zDeclarationTypes.add(MsgCloud.getMessage("Never"));
		zDeclarationTypes.add(MsgCloud.getMessage("HideInZ"));

		addComboList(CASHCOUNT_COMBO, 70, y + 30, 280, zDeclarationTypes);

		tabCashCount.addView(getViewById(CASHCOUNT_LABEL));
		tabCashCount.addView(getViewById(CASHCOUNT_COMBO));

		List<String> chargeOrDiscountTypeOptions;

		addLabel(CHARGE_DISCOUNT_LABEL, 70, y, MsgCloud.getMessage("TypeOfChargeDiscount"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);

		tabSettings.addView(getViewById(CHARGE_DISCOUNT_LABEL));

		// Created with empty text; nothing in this class sets a caption for it later.
		addLabel(CHARGE_DISCOUNT_AMOUNT_LABEL, 70, y + 60, "", 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		addComboBox(CHARGE_DISCOUNT_VALUE, 70, y + 90, 380, false, true);

		tabSettings.addView(getViewById(CHARGE_DISCOUNT_AMOUNT_LABEL));
		tabSettings.addView(getViewById(CHARGE_DISCOUNT_VALUE));

		addLabel(CHARGE_DISCOUNT_TAX_LABEL, 70, y + 150, MsgCloud.getMessage("Tax"), 350, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 21, 0xFF999999);
		addComboBox(CHARGE_DISCOUNT_TAX, 70, y + 180, 380, false, false);

		tabSettings.addView(getViewById(CHARGE_DISCOUNT_TAX_LABEL));
		tabSettings.addView(getViewById(CHARGE_DISCOUNT_TAX));

		// The chosen index 0..3 goes unchanged to setChargeDiscountType, while setPaymentMean
		// selects the entry by text from getChargeDiscountTypeLiteral, which maps stored types
		// 100, 101 and 102 and falls back to None.
		chargeOrDiscountTypeOptions = new ArrayList<>();
		chargeOrDiscountTypeOptions.add(MsgCloud.getMessage("None"));
		chargeOrDiscountTypeOptions.add(MsgCloud.getMessage("ByAmount"));
		chargeOrDiscountTypeOptions.add(MsgCloud.getMessage("ByPercentageAfterTaxes"));
		chargeOrDiscountTypeOptions.add(MsgCloud.getMessage("ByPercentageBeforeTaxes"));

		addComboList(CHARGE_DISCOUNT_TYPE_COMBO, 70, y + 30, 380, chargeOrDiscountTypeOptions);

		tabSettings.addView(getViewById(CHARGE_DISCOUNT_TYPE_COMBO));

		// The Tips tab is added after the fixed tabs and its three checks share the Total tab's
		// base y.
		if (useTip) {
			TabItem tabTips = tabPanel.addTab(TAB_TIPS, MsgCloud.getMessage("Tips"));

			int y2;
			y2=(ScreenHelper.isHorizontal ? 250 : 300);
			addCheckBox(SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN, 70, y2, MsgCloud.getMessage("ShowSuggestedTipsOnSelectPaymentMean"), 600);
			addCheckBox(SHOW_SUGGESTED_TIPS, 70, y2+40, MsgCloud.getMessage("ShowSuggestedTip"), 375);
			addCheckBox(SHOW_TIP_INPUT_ON_PRINT, 70, y2+80, MsgCloud.getMessage("ShowTipInputOnPrint"), 375);

			tabTips.addView(findViewById(SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN));
			tabTips.addView(findViewById(SHOW_SUGGESTED_TIPS));
			tabTips.addView(findViewById(SHOW_TIP_INPUT_ON_PRINT));
		}

		// A module tab is added only if its group has visible fields and initializeFields returns
		// true; initializeFields receives 2 in landscape and 1 in portrait.
		for (DynamicFields dynamicField : dynamicFields) {
			if (dynamicField.hasVisibleDynamicFieldsInGroup()) {
				int moduleCaptionWidth = 150;
				int moduleValueWidth = 350;

				if (dynamicField.initializeFields(ScreenHelper.isHorizontal ? 2 : 1)) {
					// A group without a view id gets a generated one before being added as a
					// custom view.
					if (dynamicField.getId() == 0)
						dynamicField.setId(Utils.generateViewId());

					int moduleTabWidth = (ScreenHelper.isHorizontal ? 190 : 240);
					moduleTabWidth = ScreenHelper.getScaled(moduleTabWidth);
					// Tab id is module id + 500, and dynamicModuleId is what changeDynamicField,
					// getAttributeIdClicked, showDynamicEdition and onCheckBoxChanged match on
					// later.
					TabItem tabVatDataTax = tabPanel.addTab(dynamicField.getModuleId() + 500, dynamicField.getModuleName(), moduleTabWidth);
					tabVatDataTax.dynamicModuleId = dynamicField.getModuleId();

					dynamicField.setCaptionWidth(moduleCaptionWidth);
					dynamicField.setValueWidth(moduleValueWidth);

					// Sized to the pane less 60 wide and less 140 (landscape) or 180 (portrait)
					// tall; a 1190 by 560 pane gives 1130 by 420.
					addCustomView(0, 70, (ScreenHelper.isHorizontal ? 250 : 300), tabPaneWidth - 60, tabPaneHeight - (ScreenHelper.isHorizontal ? 140 : 180), dynamicField);
					tabVatDataTax.addView(dynamicField);
				}
			}
		}

		// The shared popup is added last, hidden and centered; each show method sets its id and
		// options first.
		addCustomView(OPTIONS_POPUP, 420, 90, optionsPopup);
		optionsPopup.hide();
		optionsPopup.centerInScreen();

		// The ISO code controls are visible only for Portugal or Angola, the only two countries
		// showIsoPaymentPopup has option lists for.
		if (this.activity.configuration != null) {
			setControlVisibility(ISO_CODE_LABEL, this.activity.configuration.isPortugal() || this.activity.configuration.isAngola());
			setControlVisibility(ISO_CODE_COMBO, this.activity.configuration.isPortugal() || this.activity.configuration.isAngola());
		}
	}

	/**
	 * Cuts to latestOffset characters including the dots: a 20-character caption with 13 becomes
	 * its first 10 characters plus "...", 13 in total. Null and short strings are returned
	 * unchanged.
	 */
	private String ellipsize(String input, int latestOffset) {
		String ret = input;
		if (ret!=null && ret.length() > latestOffset)
			ret=ret.substring(0, latestOffset - 3) + "...";
		return ret;
	}

	/**
	 * Public entry for building the form: clears the form and every dynamic group so a rebuild
	 * does not stack old views, then lays everything out again. Call it after setActivity and
	 * before setPaymentMean or setIsEnabledCashdro, which use controls created here.
	 */
	public void updateLayout() {
		this.clear();

		for (DynamicFields dynamicField : dynamicFields) {
			dynamicField.clear();
		}

		initializeLayout();
	}

	private void showIsoPaymentPopup() {
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("IsoCode"));

		optionsPopup.setId(ISO_POPUP);

		// getCountryIsoCode is compared with alpha-3 codes; for any other country no options are
		// added and the popup opens empty, but the combo that opens it is hidden outside these two
		// countries.
		String isoCode = this.activity.configuration.getCountryIsoCode();
		if (isoCode.equals(Country.Portugal.getISOCodeAlpha3())) {
			// Each option's data is the two-letter code, which onOptionSelected stores through
			// activity.setIsoCode.
			optionsPopup.addOption(0, "NU-Numerário", "NU");
			optionsPopup.addOption(1, "CD-Cartão débito", "CD");
			optionsPopup.addOption(2, "CC-Cartão crédito", "CC");
			optionsPopup.addOption(3, "CH-Cheque bancário", "CH");
			optionsPopup.addOption(4, "CO-Cheque ou cartão oferta", "CO");
			optionsPopup.addOption(5, "DE-Dinheiro eletrónico", "DE");
			optionsPopup.addOption(6, "TB-Transferência bancária", "TB");
			optionsPopup.addOption(7, "MB-Referências de pagamento Multibanco", "MB");
			optionsPopup.addOption(8, "CI-Crédito documentário internacional", "CI");
			optionsPopup.addOption(9, "CS-Compensação de saldos em conta corrente", "CS");
			optionsPopup.addOption(10, "LC-Letra comercial", "LC");
			optionsPopup.addOption(11, "PR-Permuta de bens", "PR");
			optionsPopup.addOption(12, "TR-Títulos de compensação extrassalarial", "TR");
			optionsPopup.addOption(13, "OU-Outros meios aqui não assinalados", "OU");
		} else if (isoCode.equals(Country.Angola.getISOCodeAlpha3())) {
			// Angola keeps the same id for each code but lists them in another order and has no LC
			// or TR entries.
			optionsPopup.addOption(0, "NU-Numerário", "NU");
			optionsPopup.addOption(1, "CD-Cartão débito", "CD");
			optionsPopup.addOption(2, "CC-Cartão crédito", "CC");
			optionsPopup.addOption(3, "CH-Cheque bancário", "CH");
			optionsPopup.addOption(8, "CI-Crédito documentário internacional", "CI");
			optionsPopup.addOption(4, "CO-Cheque ou cartão oferta", "CO");
			optionsPopup.addOption(9, "CS-Compensação de saldos em conta corrente", "CS");
			optionsPopup.addOption(5, "DE-Dinheiro eletrónico", "DE");
			optionsPopup.addOption(7, "MB-Referências de pagamento Multibanco", "MB");
			optionsPopup.addOption(11, "PR-Permuta de bens", "PR");
			optionsPopup.addOption(6, "TB-Transferência bancária", "TB");
			optionsPopup.addOption(13, "OU-Outros meios aqui não assinalados", "OU");
		}

		optionsPopup.show();
	}


	/**
	 * Options 0 to 6 are always offered and 7 to 10 only for Colombia; data is null, and
	 * onOptionSelected hands the option position to setRoundingType through its default branch.
	 */
	public void showRoundTotalOptions() {
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setId(ROUNDING_POPUP);
		optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
		optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
		optionsPopup.addOption(1, MsgCloud.getMessage("RoundNearZeroOrFive"), null);
		optionsPopup.addOption(2, MsgCloud.getMessage("RoundTopZeroOrFive"), null);
		optionsPopup.addOption(3, MsgCloud.getMessage("RoundBottomZeroOrFive"), null);
		optionsPopup.addOption(4, MsgCloud.getMessage("RoundNearZero"), null);
		optionsPopup.addOption(5, MsgCloud.getMessage("RoundTopZero"), null);
		optionsPopup.addOption(6, MsgCloud.getMessage("RoundBottomZero"), null);
		if (activity.configuration.isColombia()) {
			optionsPopup.addOption(7, MsgCloud.getMessage("RoundTopZeroOrFifty"), null);
			optionsPopup.addOption(8, MsgCloud.getMessage("RoundBottomZeroOrFifty"), null);
			optionsPopup.addOption(9, MsgCloud.getMessage("RoundNearZeroOrFiftyTop"), null);
			optionsPopup.addOption(10, MsgCloud.getMessage("RoundNearZeroOrFiftyBottom"), null);
		}

		optionsPopup.show();
	}

	public void showGatewaysPopup() {

		// With no gateway platforms the popup is not shown at all, so the stored gateway is left
		// as it was.
		List<String> paymentGatewayPlatforms = activity.loadPaymentGatewayPlatforms();

		if (!paymentGatewayPlatforms.isEmpty()) {

			optionsPopup.clearOptions();
			optionsPopup.setTitle(MsgCloud.getMessage("ElectronicPayment"));
			optionsPopup.setId(GATEWAYS_POPUP);

			int counter = 0;
			// None has id -1 and empty data, so choosing it stores an empty gateway name; gateways
			// are numbered from 0 and carry their name as data.
			optionsPopup.addOption(-1, MsgCloud.getMessage("None"), "");
			for (String gateway : paymentGatewayPlatforms) {
				optionsPopup.addOption(counter++, gateway, gateway);
			}

			optionsPopup.show();
		}
	}

	public void setActivity(PaymentMeanActivity activity) {
		this.activity = activity;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider) {
		for (DynamicFields dynamicField : dynamicFields) {
			dynamicField.setDynamicProvider(dynamicProvider);
		}
	}

	/**
	 * Appends a further overpayment option after Spare: with tips it is index 3 and stored as 3,
	 * without tips it is index 2 and stored as 3 through the shift in comboListClick.
	 * overPaymentCombo exists only after updateLayout.
	 */
	public void setIsEnabledCashdro(boolean enabled) {
		if (enabled)
			overPaymentCombo.addOption("Cashdro");
	}

	/**
	 * Toggles the editable header and Total controls together with the activity's delete option,
	 * so a form without a payment mean cannot be deleted.
	 */
	private void enableControls(boolean enabled) {
		setControlEnabled(NAME_COMBO, enabled);
		setControlEnabled(IS_CASH_CHECK, enabled);
		setControlEnabled(IS_CREDIT_CHECK, enabled);
		setControlEnabled(IS_TAX_EXCLUDED_CHECK, enabled);
		setControlEnabled(RECALCULATE_PROMOTIONS_CHECK, enabled);
		setControlEnabled(SUPPORT_CHANGE_CHECK, enabled);
		setControlEnabled(IMAGE_BOX, enabled);

		activity.setShowDelete(enabled);
	}

	/**
	 * The configuration argument only decides whether the charges tab is removed; every other
	 * country or license test reads activity.configuration.
	 */
	public void setPaymentMean(IConfiguration configuration, PaymentMean paymentMean) {
		this.paymentMean = paymentMean;

		// Clears values and hides the charge value and tax controls, then returns early, so the
		// dynamic-field loop at the end, which reads paymentMeanId, runs only with a payment mean.
		if (paymentMean == null) {
			enableControls(false);
			setComboBoxValue(NAME_COMBO, "");
			setComboBoxValue(ALIAS_EDIT, "");
			initializeCheckBoxValue(IS_CASH_CHECK, false);
			initializeCheckBoxValue(IS_CREDIT_CHECK, false);
			initializeCheckBoxValue(IS_TAX_EXCLUDED_CHECK, false);
			initializeCheckBoxValue(RECALCULATE_PROMOTIONS_CHECK, false);
			initializeCheckBoxValue(IS_VISIBLE_CHECK, false);
			initializeCheckBoxValue(SUPPORT_CHANGE_CHECK, false);
			setImageBoxValue(IMAGE_BOX, null);
			setComboListValue(CHARGE_DISCOUNT_TYPE_COMBO, getChargeDiscountTypeLiteral(0));
			setComboBoxValue(EXPIRATION_DAYS_EDIT, "");
			setComboBoxValue(CHARGE_DISCOUNT_TAX, "");
			setControlVisibility(CHARGE_DISCOUNT_VALUE, false);
			setControlVisibility(CHARGE_DISCOUNT_TAX_LABEL, false);
			setControlVisibility(CHARGE_DISCOUNT_TAX, false);

			initializeCheckBoxValue(SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN, false);
			initializeCheckBoxValue(SHOW_SUGGESTED_TIPS, false);
			initializeCheckBoxValue(SHOW_TIP_INPUT_ON_PRINT, false);

			initializeCheckBoxValue(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION, false);

			return;
		} else {
			enableControls(true);
			setComboBoxValue(NAME_COMBO, paymentMean.getName());
			setComboBoxValue(ALIAS_EDIT, paymentMean.getAlias());
			setComboBoxValue(ISO_CODE_COMBO, paymentMean.getIsoCode());
			initializeCheckBoxValue(IS_CASH_CHECK, paymentMean.isCash);

			// Id 1 or 2 hides the credit check; only id 1 also hides customer-required and minimum
			// amount below.
			boolean sameAsPaymentMeanId = paymentMean.paymentMeanId == 1;
			boolean sameAsPaymentMeanTake = paymentMean.paymentMeanId == 2;
			// Visibility below combines each condition with the current tab; onTabChanged repeats
			// the same tests when the user moves to the Total or charges tab.
			boolean totalTab = tabPanel.getCurrentTabId() == TAB_PAYMENTMEAN;
			boolean chargeTab = tabPanel.getCurrentTabId() == TAB_CHARGE_DISCOUNT;

			// Portugal and Angola have no charges and discounts tab
			if (configuration.isPortugal() || configuration.isAngola()) {
				tabPanel.deleteTab(TAB_CHARGE_DISCOUNT);
				tabPanel.invalidate();
			}

			// Example: id 3 on the Total tab shows the credit check; the same id on the cash count
			// tab leaves it hidden.
			setControlVisibility(IS_CREDIT_CHECK, !sameAsPaymentMeanId && !sameAsPaymentMeanTake && totalTab);
			initializeCheckBoxValue(IS_CREDIT_CHECK, paymentMean.isCredit);
			initializeCheckBoxValue(IS_VISIBLE_CHECK, paymentMean.isVisible);
			initializeCheckBoxValue(OPEN_DRAWER_CHECK, paymentMean.openCashDrawer);
			setControlVisibility(CUSTOMER_REQUIRED_CHECK, paymentMean.paymentMeanId != 1 && totalTab);
			// A credit payment mean cannot change customer-required or overpayment support here;
			// checkChanged likewise turns support change off when credit is checked.
			setControlEnabled(CUSTOMER_REQUIRED_CHECK, !paymentMean.isCredit);
			setControlEnabled(SUPPORT_CHANGE_CHECK, !paymentMean.isCredit);
			initializeCheckBoxValue(CUSTOMER_REQUIRED_CHECK, paymentMean.isCustomerRequired);
			initializeCheckBoxValue(IS_TAX_EXCLUDED_CHECK, paymentMean.isTaxExcluded);
			initializeCheckBoxValue(RECALCULATE_PROMOTIONS_CHECK, paymentMean.mustRecalculatePromotions);
			initializeCheckBoxValue(SUPPORT_CHANGE_CHECK, paymentMean.supportOverPayment);
			// Stored type is converted to the list index; see getOverPaymentTypeIndex.
			setComboListValue(OVERPAYMENT_COMBO, getOverPaymentTypeIndex());
			// A semi-transparent grey label marks the overpayment target as inactive while
			// overpayment is off.
			setLabelColor(OVERPAYMENT_LABEL, paymentMean.supportOverPayment ? 0xFF999999 : 0x50999999);
			setControlEnabled(OVERPAYMENT_COMBO, paymentMean.supportOverPayment);

			// Rounding applies only to ids 1 and 1000000 on the Total tab, but its value is set
			// below for every payment mean.
			if ((paymentMean.paymentMeanId == 1 || paymentMean.paymentMeanId == 1000000) && totalTab) {
				setControlVisibility(ROUNDING_TYPE_LABEL, true);
				setControlVisibility(ROUNDING_TYPE_COMBO, true);
			} else {
				setControlVisibility(ROUNDING_TYPE_LABEL, false);
				setControlVisibility(ROUNDING_TYPE_COMBO, false);
			}
			// RoundTotalOption.getName turns the stored rounding type into its caption, with "" as
			// the fallback; a type of 0 or less also greys the label.
			setComboBoxValue(ROUNDING_TYPE_COMBO, RoundTotalOption.getName(paymentMean.roundingType, ""));
			setLabelColor(ROUNDING_TYPE_LABEL, paymentMean.roundingType > 0 ? 0xFF999999 : 0x50999999);
			setControlEnabled(ROUNDING_TYPE_COMBO, true);

			setControlVisibility(MIN_AMOUNT_EDIT, paymentMean.paymentMeanId != 1 && totalTab);
			setControlVisibility(MIN_AMOUNT_LABEL, paymentMean.paymentMeanId != 1 && totalTab);

			setControlVisibility(ALIAS_LABEL, totalTab);
			setControlVisibility(ALIAS_EDIT, totalTab);
			// Expiration days are shown only for credit payment means on the Total tab.
			setControlVisibility(EXPIRATION_DAYS_LABEL, paymentMean.isCredit && totalTab);
			setControlVisibility(EXPIRATION_DAYS_EDIT, paymentMean.isCredit && totalTab);

			setControlVisibility(MIN_AMOUNT_LABEL, paymentMean.paymentMeanId != 1 && totalTab);

			// Shows at most two decimals with no trailing zeros: 10.0 becomes "10", 12.5 stays
			// "12.5", 3.456 becomes "3.46".
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			setComboBoxValue(MIN_AMOUNT_EDIT, decimalFormat.format(paymentMean.getMinAmount()));

			setComboListValue(CASHCOUNT_COMBO, paymentMean.zDeclarationType);
			setComboListValue(CHARGE_DISCOUNT_TYPE_COMBO, getChargeDiscountTypeLiteral(paymentMean.typeOfChargeDiscount));
			setComboBoxValue(EXPIRATION_DAYS_EDIT, String.valueOf(paymentMean.expirationDays));
			setComboBoxValue(CHARGE_DISCOUNT_TAX, paymentMean.chargeDiscountTaxName);

			// Type 0 hides the value and tax; any other type fills the value and shows both only
			// while the charges tab is current.
			if (paymentMean.typeOfChargeDiscount != 0) {
				setComboBoxValue(CHARGE_DISCOUNT_VALUE, String.valueOf(paymentMean.chargeOrDiscountValue));

				setControlVisibility(CHARGE_DISCOUNT_VALUE, chargeTab);
				setControlVisibility(CHARGE_DISCOUNT_TAX_LABEL, chargeTab);
				setControlVisibility(CHARGE_DISCOUNT_TAX, chargeTab);

			} else {
				setControlVisibility(CHARGE_DISCOUNT_VALUE, false);
				setControlVisibility(CHARGE_DISCOUNT_TAX_LABEL, false);
				setControlVisibility(CHARGE_DISCOUNT_TAX, false);
			}

			// When no gateway can be assigned, the combo's text is left as it was and only hidden.
			if (canPaymentMeanAssignAPaymentGateway(paymentMean)) {
				setControlVisibility(GATEWAY_LABEL, totalTab);
				setControlVisibility(GATEWAY_COMBO, totalTab);
				setComboBoxValue(GATEWAY_COMBO, paymentMean.getPaymentGatewayName());
			} else {
				setControlVisibility(GATEWAY_LABEL, false);
				setControlVisibility(GATEWAY_COMBO, false);
			}

			initializeCheckBoxValue(SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN, paymentMean.isShowSuggestedTipsOnSelectPaymentMean());
			initializeCheckBoxValue(SHOW_SUGGESTED_TIPS, paymentMean.showSuggestedTips);
			initializeCheckBoxValue(SHOW_TIP_INPUT_ON_PRINT, paymentMean.showTipInputOnPrint);

			initializeCheckBoxValue(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION, paymentMean.isShowOnCustomerScreenTotalization());
			// The customer-screen check depends on the activity as well as the tab.
			setControlVisibility(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION, totalTab && activity.isCheckShowOnCustomerScreenTotalizationVisible());

			if (paymentMean.image != null) {
				// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
				// leaves the image box empty.
				setImageBoxValue(IMAGE_BOX, BitmapFactory.decodeByteArray(paymentMean.image, 0, paymentMean.image.length));
			} else {
				setImageBoxValue(IMAGE_BOX, null);
			}

			// This must run after all visibility above, because it overrides it and removes the
			// cash count tab. Any other payment mean gets the tab back, at the end of the row.
			if (paymentMean.paymentMeanId == 1000000)
				hideControlsWhenIsCashDro();
			else if (tabPanel.getTab(TAB_CASHCOUNT) == null) {
				TabItem tabCashCount = tabPanel.addTab(TAB_CASHCOUNT, MsgCloud.getMessage("CashCountZ"));
				tabCashCount.addView(getViewById(CASHCOUNT_LABEL));
				tabCashCount.addView(getViewById(CASHCOUNT_COMBO));
			}
		}

		// Each dynamic group loads its values for this payment mean's id.
		for (DynamicFields dynamicField : dynamicFields) {
			dynamicField.setDynamicFields(paymentMean.paymentMeanId);
		}
	}

	/**
	 * Without tips the list lacks Tip, so stored types above 0 drop by one: stored 2 (Spare)
	 * becomes index 1, stored 0 stays 0. With tips the stored type is the index. Reads
	 * paymentMean, so it needs a payment mean set.
	 */
	private int getOverPaymentTypeIndex() {
		if (activity.configuration.getPosTypeConfiguration().useTip)
			return paymentMean.overPaymentType;
		else {
			return paymentMean.overPaymentType != 0
					? paymentMean.overPaymentType - 1
					: paymentMean.overPaymentType;
		}
	}

	/**
	 * Hides the Total tab controls that do not apply to id 1000000 and removes the cash count tab;
	 * setPaymentMean adds that tab back for the next payment mean that is not 1000000.
	 */
	private void hideControlsWhenIsCashDro() {
		setControlVisibility(OPEN_DRAWER_CHECK, false);
		setControlVisibility(IS_CREDIT_CHECK, false);
		setControlVisibility(CUSTOMER_REQUIRED_CHECK, false);
		setControlVisibility(MIN_AMOUNT_EDIT, false);
		setControlVisibility(MIN_AMOUNT_LABEL, false);
		setControlVisibility(EXPIRATION_DAYS_LABEL, false);
		setControlVisibility(EXPIRATION_DAYS_EDIT, false);
		setControlVisibility(GATEWAY_LABEL, false);
		setControlVisibility(GATEWAY_COMBO, false);

		tabPanel.deleteTab(TAB_CASHCOUNT);
		tabPanel.invalidate();
	}

	/**
	 * These setters only change what is displayed; the payment mean is updated by the activity.
	 */
	public void setName(String name) {
		setComboBoxValue(NAME_COMBO, name);
	}

	public void setImage(Bitmap image) {
		setImageBoxValue(IMAGE_BOX, image);
	}

	public void setAlias(String alias) {
		setComboBoxValue(ALIAS_EDIT, alias);
	}

	@Override
	protected void checkChanged(int checkId, boolean checked) {
		switch (checkId) {
			case IS_CASH_CHECK:
				activity.setIsCash(checked);
				break;
			case IS_CREDIT_CHECK:
				// When the basic license restricts the feature the change is not applied;
				// sendPaymentMeanChanged is called instead and the method returns.
				if (!activity.restrictedByBasic(FeatureURL.paymentCredit)) {
					activity.setIsCredit(checked);

					// Checking credit also turns off overpayment support and greys its target;
					// unchecking does not restore them here.
					if (checked) {
						activity.setSupportChange(false);

						setLabelColor(OVERPAYMENT_LABEL, 0x50999999);
						setControlEnabled(OVERPAYMENT_COMBO, false);
					}
				} else {
					activity.sendPaymentMeanChanged();

					return;
				}
				break;
			case IS_VISIBLE_CHECK:
				activity.setPaymentMeanVisible(checked);
				break;
			case OPEN_DRAWER_CHECK:
				activity.setOpenCashDrawer(checked);
				break;
			case CUSTOMER_REQUIRED_CHECK:
				if (!activity.restrictedByBasic(FeatureURL.paymentCustomerRequired)) {
					activity.setCustomerRequired(checked);
				} else {
					activity.sendPaymentMeanChanged();

					return;
				}
				break;
			case SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION:
				activity.setIsOnCustomerScreenTotalization(checked);
				break;
			case IS_TAX_EXCLUDED_CHECK:
				activity.setTaxExcluded(checked);
				break;
			case RECALCULATE_PROMOTIONS_CHECK:
				activity.setMustRecalculatePromotions(checked);
				break;
			case SUPPORT_CHANGE_CHECK:
				// The overpayment target follows the support check: full grey and enabled when
				// checked, faded and disabled when not.
				activity.setSupportChange(checked);

				setLabelColor(OVERPAYMENT_LABEL, checked ? 0xFF999999 : 0x50999999);
				setControlEnabled(OVERPAYMENT_COMBO, checked);
				break;
			case SHOW_SUGGESTED_TIPS_ON_SELECT_PAYMENT_MEAN:
				activity.setShowSuggestedTipsOnSelectPaymentMean(checked);
				break;
			case SHOW_SUGGESTED_TIPS:
				activity.setShowSuggestedTips(checked);
				break;
			case SHOW_TIP_INPUT_ON_PRINT:
				activity.setShowTipInputOnPrint(checked);
				break;
			default:
				break;
		}
	}

	@Override
	protected void comboClick(int comboId, int clickX) {
		switch (comboId) {
			case NAME_COMBO:
				activity.editName();

				break;
			case ALIAS_EDIT:
				activity.showAliasSelector();

				break;
			case ISO_CODE_COMBO:
				showIsoPaymentPopup();

				break;
			case MIN_AMOUNT_EDIT:
				activity.showNumericKeyboard(MIN_AMOUNT_EDIT, KeyboardPopupType.AMOUNT);

				break;
			case EXPIRATION_DAYS_EDIT:
				activity.showNumericKeyboard(EXPIRATION_DAYS_EDIT, KeyboardPopupType.DAYS);
				break;

			case GATEWAY_COMBO:
				showGatewaysPopup();

				break;
			case CHARGE_DISCOUNT_TAX:
				activity.showTaxSelection();
				break;

			case ROUNDING_TYPE_COMBO:
				showRoundTotalOptions();
				break;

			case CHARGE_DISCOUNT_VALUE:
				if (paymentMean != null) {
					// Types 101 and 102 get a percentage keypad and 100 an amount keypad; type 0
					// opens nothing.
					if (paymentMean.typeOfChargeDiscount == 101
							|| paymentMean.typeOfChargeDiscount == 102) {
						activity.showNumericKeyboard(CHARGE_DISCOUNT_VALUE, KeyboardPopupType.PERCENTAGE);
					} else if (paymentMean.typeOfChargeDiscount == 100)
						activity.showNumericKeyboard(CHARGE_DISCOUNT_VALUE, KeyboardPopupType.AMOUNT);
				}

				break;
		}
	}

	@Override
	protected void comboListClick(int comboId, int itemIndex, String itemKey) {
		switch (comboId) {
			case OVERPAYMENT_COMBO:
				// Without tips, indexes above 0 move up one to skip the missing Tip: index 1
				// (Spare) is stored as 2, index 0 stays 0. With tips the index is stored as it is.
				activity.setOverPaymentType(!activity.configuration.getPosTypeConfiguration().useTip && itemIndex != 0 ? itemIndex + 1 : itemIndex);

				break;
			case CASHCOUNT_COMBO:
				activity.setZDeclarationType(itemIndex);

				break;
			case CHARGE_DISCOUNT_TYPE_COMBO:

				activity.setChargeDiscountType(itemIndex);
				break;
		}
	}

	@Override
	protected void imageBoxClick(int imageBoxId) {
		activity.showImageGallery();
	}

	@Override
	public void onTabChanged(int previousTabId, int currentTabId) {
		// Same conditions as setPaymentMean, minus the tab test since the Total tab is now
		// current; the customer-screen check still depends on the activity.
		if (currentTabId == TAB_PAYMENTMEAN && paymentMean != null) {
			setControlVisibility(IS_CREDIT_CHECK, paymentMean.paymentMeanId != 1 && paymentMean.paymentMeanId != 2);
			setControlVisibility(CUSTOMER_REQUIRED_CHECK, paymentMean.paymentMeanId != 1);
			setControlVisibility(SHOW_ON_CUSTOMER_SCREEN_TOTALIZATION, activity.isCheckShowOnCustomerScreenTotalizationVisible());

			setControlVisibility(MIN_AMOUNT_EDIT, paymentMean.paymentMeanId != 1);
			setControlVisibility(MIN_AMOUNT_LABEL, paymentMean.paymentMeanId != 1);
			setControlVisibility(ALIAS_LABEL, true);
			setControlVisibility(ALIAS_EDIT, true);
			setControlVisibility(EXPIRATION_DAYS_LABEL, paymentMean.isCredit);
			setControlVisibility(EXPIRATION_DAYS_EDIT, paymentMean.isCredit);

			if (paymentMean.paymentMeanId == 1 || paymentMean.paymentMeanId == 1000000) {
				setControlVisibility(ROUNDING_TYPE_LABEL, true);
				setControlVisibility(ROUNDING_TYPE_COMBO, true);
			} else {
				setControlVisibility(ROUNDING_TYPE_LABEL, false);
				setControlVisibility(ROUNDING_TYPE_COMBO, false);
			}

			boolean canViewPaymentGateway = canPaymentMeanAssignAPaymentGateway(paymentMean);
			setControlVisibility(GATEWAY_LABEL, canViewPaymentGateway);
			setControlVisibility(GATEWAY_COMBO, canViewPaymentGateway);

		} else if (currentTabId == TAB_CHARGE_DISCOUNT) {
			if (paymentMean != null) {
				setControlVisibility(CHARGE_DISCOUNT_VALUE, paymentMean.typeOfChargeDiscount != 0);
				setControlVisibility(CHARGE_DISCOUNT_TAX_LABEL, paymentMean.typeOfChargeDiscount != 0);
				setControlVisibility(CHARGE_DISCOUNT_TAX, paymentMean.typeOfChargeDiscount != 0);
			}
		}

		// Runs after the branches above for any tab change, so id 1000000 never shows the controls
		// they just made visible.
		if (paymentMean != null && paymentMean.paymentMeanId == 1000000)
			hideControlsWhenIsCashDro();
	}

	/**
	 * Maps stored types 100, 101 and 102 to their list captions; 0 and any other value give None.
	 */
	private String getChargeDiscountTypeLiteral(int chargeDiscount) {
		String value;

		switch (chargeDiscount) {
			case 100:
				value = MsgCloud.getMessage("ByAmount");
				break;
			case 101:
				value = MsgCloud.getMessage("ByPercentageAfterTaxes");
				break;
			case 102:
				value = MsgCloud.getMessage("ByPercentageBeforeTaxes");
				break;
			default:
				value = MsgCloud.getMessage("None");
				break;
		}

		return value;
	}

	@Override
	public void onViewClick(int viewId) {
	}

	@Override
	public void onButtonClick(int buttonId) {
	}

	@Override
	public void onHotSpotClick(int hotSpotId) {
	}

	@Override
	public void onComboClick(int comboId, int clickX) {
	}

	@Override
	public void onEditTextChanged(Object sender, EditText editText, String text) {
	}

	@Override
	public void onEditTextFocusChanged(Object sender, EditText editText, boolean hasFocus) {
	}

	@Override
	public void onComboClick(Object sender, int strId, boolean unused) {
		if (strId >= 1500000) {
			showDynamicEdition(strId);
		}
	}

	@Override
	public void onImageBoxClick(int imageBoxId) {
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionPos, String optionName, Object data) {
		switch (optionsPopup.getId()) {
			case ISO_POPUP:
				// Data holds the two-letter code; a null code leaves the stored one unchanged.
				String isoCode = (String) data;
				if (isoCode != null) {
					activity.setIsoCode(isoCode);
				}
				break;

			case GATEWAYS_POPUP:
				// Null data is stored as an empty gateway name.
				String paymentGatewayName = data == null ? "" : (String) data;
				activity.setPaymentGatewayName(paymentGatewayName);
				break;

			default:
				// A dynamic attribute clicked on the current tab takes priority, and the rounding
				// popup is handled only otherwise; getAttributeIdClicked gives -1 when no dynamic
				// tab is current.
				if (getAttributeIdClicked() >= 1500000) {
					changeDynamicField(getAttributeIdClicked(), data);
					break;
				}
				if (optionsPopup.getId() == ROUNDING_POPUP)
					activity.setRoundingType(optionPos);
				break;
		}
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup popup, List<Object> dataList) {
	}

	/**
	 * A gateway can be assigned only to a payment mean that is not credit, whose id is not 1 or
	 * 1000000 to 1000003, and when the activity reports at least one gateway.
	 */
	private boolean canPaymentMeanAssignAPaymentGateway(PaymentMean paymentMean) {
		if (!paymentMean.isCredit &&
				paymentMean.paymentMeanId != 1 &&
				paymentMean.paymentMeanId != 1000000 &&
				paymentMean.paymentMeanId != 1000001 &&
				paymentMean.paymentMeanId != 1000002 &&
				paymentMean.paymentMeanId != 1000003) {
			if (activity != null && activity.getPaymentGatewayUtils().getPaymentGatewayCount() > 0)
				return true;
		}
		return false;
	}

	/***********************************************************************************************
	 Dynamic Fields
	 ***********************************************************************************************/

	public boolean canSaveDynamicFields() {
		// Every group must allow saving; the first refusal returns false.
		for (DynamicFields dynamicField : dynamicFields) {
			if (!dynamicField.canSaveEntity()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Passes the caller's lists to each group in order and stops at the first failure, so groups
	 * after it are not saved.
	 */
	public boolean saveDynamicFields(List<Object> modifiedObjects, List<Object> deletedObjects) {
		for (DynamicFields dynamicField : dynamicFields) {
			boolean success = dynamicField.saveDynamicFields(modifiedObjects, deletedObjects);
			if (!success)
				return false;
		}

		return true;
	}

	public void discardDynamicFields() {
		for (DynamicFields dynamicField : dynamicFields) {
			dynamicField.discardDynamicFields();
		}
	}

	@Override
	public void manageDynamicFieldEdition(Object sender, Object data, int attributeId) {
	}

	/**
	 * Routes the change to the current tab's group; when it reports a change, both the payment
	 * mean and the activity are marked modified. Reads paymentMean, so a payment mean must be set.
	 */
	public void changeDynamicField(int attributeId, Object data) {
		TabItem tabItem = tabPanel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId) {
					boolean modified = dynamicField.changeDynamicField(attributeId, data, paymentMean.paymentMeanId);
					if (modified) {
						paymentMean.setModified(true);
						activity.setPaymentMeanModified();
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns the clicked attribute of the current tab's group, or -1 when no tab is current or it
	 * is not a dynamic-module tab.
	 */
	public int getAttributeIdClicked() {
		TabItem tabItem = tabPanel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId) {
					return dynamicField.getAttributeIdClicked();
				}
			}
		}

		return -1;
	}

	@Override
	public void showDynamicEdition(int attributeId) {
		TabItem tabItem = tabPanel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId) {
					dynamicField.showDynamicEdition(attributeId, paymentMean, paymentMean.paymentMeanId);
					break;
				}
			}
		}
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public DatePickerDialog.OnDateSetListener getDateListener() {
		return activity;
	}

	@Override
	public TimePickerDialog.OnTimeSetListener getTimeListener() {
		return activity;
	}

	@Override
	public MessageBox getMessageBox() {
		return activity.getMessageBox();
	}

	@Override
	public void onCheckBoxChanged(int attributeId, boolean value) {
		TabItem tabItem = tabPanel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId && attributeId >= 1500000) {
					if (dynamicField.areFieldsInitialized()) {
						// open the edition of the dynamic field
						showDynamicEdition(attributeId);
						paymentMean.setModified(true);
						activity.setPaymentMeanModified();
					}
				}
			}
		}
	}

	@Override
	public OnOptionsPopupListener getOptionsPopupListener() {
		return this;
	}

	@Override
	public RelativeLayoutForm getFrame() {
		return this;
	}

}
