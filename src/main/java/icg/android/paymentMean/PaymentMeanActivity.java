/*
 * Edits a single payment mean in a tabbed form. onCreate prepares the dynamic field sets and the
 * static controls, then asks the injected PaymentMeanEditor to load the payment mean whose id came
 * in the intent, or to create a new one. The editor answers through listener callbacks (loaded,
 * saved, deleted, modified, exception), and those callbacks move all view work onto the UI thread.
 * Tabs are built in onPaymentMeanLoaded, because which tabs and checks appear depends on the
 * payment mean's id, its flags and the country configuration. Input from combos, check boxes,
 * option popups, the numeric keyboard and child activities is written into the editor and echoed
 * into the tab pager through updateData. Saving stores the payment mean first, then the dynamic
 * fiscal fields keyed by its old and new ids.
 */
package icg.android.paymentMean;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.Combo;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPressedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageBox;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.tabPager.OnTabFragmentListener;
import icg.android.controls.tabPager.OnTabPagerListener;
import icg.android.controls.tabPager.TabItem;
import icg.android.database.models.paymentMean.OnPaymentMeanEditorEventListener;
import icg.android.database.models.paymentMean.PaymentMeanEditor;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageGallery.ImageGalleryActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.start.databinding.PaymentMeanActivityBinding;
import icg.android.taxList.TaxListActivity;
import icg.android.utils.ViewUtils;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects the editor, the gateway utilities and the dynamic provider during super.onCreate,
 * so they are ready before onCreate uses them. The listener interfaces make this activity the
 * single receiver of events from every control and popup on the screen.
 */
@AndroidEntryPoint
public class PaymentMeanActivity extends Hilt_PaymentMeanActivity
	implements OnMenuSelectedListener, OnMessageBoxEventListener, OnPaymentMeanEditorEventListener, OnKeyboardPopupEventListener,
			   OnSoftKeyClickedListener, OnTabPagerListener, OnTabFragmentListener, OnComboClickListener,
			   OnPressedListener, OnOptionsPopupListener, OnDynamicFieldEditListener, OnEditTextChangedListener, OnRelativeLayoutFormListener,
			   DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Values stored as the payment mean's typeOfChargeDiscount. onComboBoxClicked opens the amount
	 * keyboard only for CHARGE_DISCOUNT_BY_AMOUNT and the percentage keyboard for every other
	 * value, including NO_CHARGE_DISCOUNT_TYPE.
	 */
	public static final int NO_CHARGE_DISCOUNT_TYPE = 0;
	public static final int CHARGE_DISCOUNT_BY_AMOUNT = 100;
	public static final int CHARGE_DISCOUNT_BY_PERCENTAGE_AFTER_TAXES = 101;
	public static final int CHARGE_DISCOUNT_BY_PERCENTAGE_BEFORE_TAXES = 102;

	public static final int OVERPAYMENT_TYPE_CHANGE = 0;
	public static final int OVERPAYMENT_TYPE_TIP = 1;
	public static final int OVERPAYMENT_TYPE_SPARE = 2;

	/**
	 * View binding inflated in initializeUI. Every handler reaches the controls through it, so it
	 * must be set before any listener can fire.
	 */
	private PaymentMeanActivityBinding layout;
	/**
	 * Check-box handlers use it to enable or disable controls on the total tab. It is assigned
	 * only in initializeTabs, so it stays null until the payment mean has loaded.
	 */
	private PaymentMeanTotal tabTotal;
	/**
	 * Assigned only when the country is neither Portugal nor Angola. onComboItemSelected calls
	 * updateLayout on it when the charge/discount type combo changes.
	 */
	private PaymentMeanChargeDiscount tabChargeDiscount;

	@Inject PaymentMeanEditor paymentMeanEditor;
	@Inject PaymentGatewayUtils paymentGatewayUtils;

	/**
	 * Ids set on the shared optionsPopup before it is shown. onOptionSelected reads the popup id
	 * back to tell which list the choice came from; any other id falls through to the
	 * dynamic-field branch.
	 */
	public static final int ISO_POPUP = 200;
	public static final int GATEWAYS_POPUP = 201;
	public static final int ROUNDING_POPUP = 202;

	/**
	 * Request codes kept in keyboardPopupInputId while the numeric keyboard is open. An AMOUNT
	 * result can come from two fields, so this code routes it to either the minimum amount or the
	 * charge/discount amount.
	 */
	public static final int MIN_AMOUNT_EDIT = 203;
	public static final int DAYS_FOR_EXPIRATION = 204;
	public static final int CHARGE_DISCOUNT_AMOUNT = 205;
	public static final int CHARGE_DISCOUNT_PERCENTAGE = 206;

	/**
	 * Base id for dynamic fiscal tabs. Each tab id is TAB_FISCAL plus the module id, so module 3
	 * gives tab 503, and getDynamicTab maps a selected tab back through the same sum.
	 */
	public static final int TAB_FISCAL = 500;

	/**
	 * Unscaled keyboard size, set by setNumericKeyboard for the current resolution.
	 * setKeyboardPopup reads it to place the popup above the keyboard, so the keyboard must be
	 * configured first.
	 */
	private int keyboardHeight;
	private int keyboardWidth;

	/**
	 * Tells onKeyboardPopupResult which field the open numeric keyboard is editing;
	 * showNumericKeyboard sets it.
	 */
	private int keyboardPopupInputId;

	/**
	 * Read from the intent extras and passed on to the name input activity.
	 */
	private boolean isConfiguration;

	/**
	 * Flags computed in initializeTabs from the payment mean and the configuration, then given to
	 * the total tab through setTabItemsConfiguration. All flags default to false.
	 */
	public static class TabsConfiguration {
		public boolean showTotalCustomerScreenCheck = false;
		public boolean showIsCreditPaymentMeanCheck = false;
		public boolean showIsMandatoryToAssignCustomerCheck = false;
		public boolean showTaxExcludedCheck = false;
		public boolean showElectronicPayment = false;
		public boolean enableAllowsOverpayment = false;
		public boolean enableOverpaymentType = false;
		public boolean useTip = false;
		public boolean isFrance = false;
		public boolean isColombia = false;
		public boolean showRoundingType = false;
		public boolean isCashDroActive = false;
		public boolean isPaymentMeanCashDro = false;
	}

	@Inject DynamicProvider dynamicProvider;

	/**
	 * One DynamicFields per dynamic table module, created in initializeDynamicFields whether or
	 * not its fields initialize. Only the sets with visible fields in the group get a tab.
	 */
	private final List<DynamicFields> dynamicFields = new ArrayList<>();
	/**
	 * Holds the id a payment mean had when save was called, but only if it was new.
	 * onPaymentMeanSaved passes it as the old keys and then clears it; for an existing payment
	 * mean it stays empty.
	 */
	private final List<Object> oldPks = new ArrayList<>();
	/**
	 * Dynamic tabs actually added to the pager, in module order. Save, discard, lookup by the
	 * selected tab and popup handling all iterate over this list.
	 */
	private final List<PaymentMeanDynamicTab> paymentMeanDynamicTabs =
			new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Super runs first so Hilt has injected the fields that the calls below use.
		super.onCreate(savedInstanceState);

		// Dynamic fields are prepared before the UI and before the load, so initializeTabs can
		// already ask which modules have visible fields.
		initializeDynamicFields();
		initializeUI();

		// The listener is registered before a load or a new payment mean is requested, so no
		// editor callback is missed.
		paymentMeanEditor.setOnPaymentMeanEditorListener(this);

		Bundle extras = getIntent().getExtras();
		// -1 means no id was passed. A missing extras bundle and a missing key both end in
		// newPaymentMean.
		int paymentMeanId = -1;
		if (extras != null) {
			paymentMeanId = extras.getInt("paymentMeanId", -1);
			isConfiguration = extras.getBoolean("isConfiguration", false);
		}

		if (paymentMeanId != -1)
			loadPaymentMean(paymentMeanId);
		else
			newPaymentMean();
	}

	@Override
	public void onDestroy() {
		// Unsaved dynamic tab edits are discarded before the activity goes away. After a
		// successful save, onPaymentMeanSaved has already stored them.
		discardDynamicFields();
		super.onDestroy();
	}

	/**
	 * Builds one DynamicFields per key of DynamicTable.TABLES, for group 13 and the
	 * PaymentMeanFiscal_ table. Fields use two columns in landscape and one in portrait.
	 */
	private void initializeDynamicFields() {
		for (int moduleId : DynamicTable.TABLES.keySet()) {
			DynamicFields dynamicFields = new DynamicFields(this, null);
			dynamicFields.setGroupId(13);
			dynamicFields.setModuleId(moduleId);
			dynamicFields.setModuleName(
					DynamicTable.MODULE_NAMES.get(moduleId));
			dynamicFields.setTableName("PaymentMeanFiscal_");
			dynamicFields.setDynamicProvider(dynamicProvider);
			// Only a set whose fields initialize gets a view id and column widths here; the set is
			// added to the list either way.
			if (dynamicFields.initializeFields(
					ScreenHelper.isHorizontal ? 2 : 1)) {
				// A zero id means no view id has been assigned yet, so one is generated.
				// initializeTabs repeats this check for sets that skipped this branch.
				if (dynamicFields.getId() == 0) {
					dynamicFields.setId(Utils.generateViewId());
				}

				dynamicFields.setCaptionWidth(150);
				dynamicFields.setValueWidth(350);
			}
			this.dynamicFields.add(dynamicFields);
		}
	}

	private void initializeUI() {
		// The binding is inflated before any view is touched. Listeners are wired right away so
		// every control reports to this activity.
		layout = PaymentMeanActivityBinding.inflate(getLayoutInflater());

		// Name combo width in unscaled units: 400 in landscape, 300 in portrait.
		int comboWidth = ScreenHelper.isHorizontal ? 400 : 300;

		layout.mainMenuPaymentMean.setOnMenuSelectedListener(this);
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
		layout.numericKeyboard.setOnSoftKeyClickedListener(this);
		layout.messageBox.setOnMessageBoxEventListener(this);
		layout.liteMessageBox.setOnMessageBoxEventListener(this);
		layout.optionsPopup.setOnOptionsPopupListener(this);
		layout.optionsPopup.centerInScreen();

		setContentView(layout.getRoot());

		// The pager needs the fragment manager now. Tabs are added only later, in initializeTabs.
		layout.tabPager.initialize(getSupportFragmentManager(), this);

		// The two flags are distinct bits, so adding them gives the same result as OR-ing them.
		layout.titlePaymentMean.getPaint()
				.setFlags(Paint.SUBPIXEL_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);
		layout.titlePaymentMean.setHeight(ScreenHelper.getScaled(52));
		layout.titlePaymentMean.setTypeface(CustomTypeFace.getBebasTypeface());
		layout.titlePaymentMean.getPaint().setAntiAlias(true);
		ViewUtils.setViewWidth(layout.titlePaymentMean, 700);
		ViewUtils.setViewMargins(layout.titlePaymentMean, 30, 30, 30, 0);
		ViewUtils.setViewMargins(layout.formLine1, 30, 0, 30, 20);
		ViewUtils.setViewMargins(layout.tabPager, 0, 0, 0, 50);

        layout.comboNamePaymentMean.setScaledWidth(comboWidth);
		layout.comboNamePaymentMean.setImage(null);
		layout.comboNamePaymentMean.setOnComboClickListener(this);
		layout.comboNamePaymentMean.setTextAlignment(Layout.Alignment.ALIGN_NORMAL);
		ViewUtils.setViewMargins(layout.comboNamePaymentMean, 0, 10, 0, 15);

		layout.comboIsoCodePortugal.setScaledWidth(200);
		layout.comboIsoCodePortugal.setDefaultImage();
		layout.comboIsoCodePortugal.setOnComboClickListener(this);
		ViewUtils.setViewMargins(layout.comboIsoCodePortugal, 15, 10, 0, 15);

		// The ISO code combo and its label are shown only for Portugal and Angola, the two
		// countries that showIsoPaymentPopup fills options for.
		if (configuration.isPortugal() || configuration.isAngola()) {
			layout.comboIsoCodePortugal.setVisibility(View.VISIBLE);
			layout.lableIsoCodePortugal.setVisibility(View.VISIBLE);
		}

		layout.formImageBox.setScaledDimensions(115, 110);
		layout.formImageBox.setOnPressedListener(this);
		ViewUtils.setViewMargins(layout.formImageBox, 0, 0, 0, 10);

		// Keyboard first, popup second, because setKeyboardPopup places itself from the
		// keyboardWidth and keyboardHeight set by setNumericKeyboard.
		setNumericKeyboard(layout.numericKeyboard, true);
		setKeyboardPopup(layout.keyboardPopup, true);
	}

	boolean isInitializedTabs = false;

	/**
	 * Builds the tab pager for the loaded payment mean. Every call adds tabs and appends to
	 * paymentMeanDynamicTabs again, so it must run only once per screen.
	 */
	private void initializeTabs(PaymentMean paymentMean) {
		isInitializedTabs = true;

		tabTotal = new PaymentMeanTotal();
		tabTotal.setListener(this);
		tabTotal.setDataContext(paymentMean);

		// Built-in payment means are recognised by fixed ids, as the helper methods below show: 1
		// is cash, 2 is credit card and 1000_000 is CashDro.
		boolean isPaymentMeanCash = isPaymentMeanCash(paymentMean);
		boolean isPaymentMeanCreditCard = isPaymentMeanCreditCard(paymentMean);
		boolean isPaymentMeanCashDro = isPaymentMeanCashDro(paymentMean);

		TabsConfiguration tabsConfiguration = new TabsConfiguration();
		tabsConfiguration.showTotalCustomerScreenCheck = isCheckShowOnCustomerScreenTotalizationVisible();
		// The credit option is hidden for cash and credit card. For example, id 2 gives false and
		// id 5 gives true.
		tabsConfiguration.showIsCreditPaymentMeanCheck = !isPaymentMeanCash && !isPaymentMeanCreditCard;
		tabsConfiguration.showIsMandatoryToAssignCustomerCheck = !isPaymentMeanCash;
		tabsConfiguration.showTaxExcludedCheck = !configuration.isBasicLicense() && configuration.isCostaRica();
		tabsConfiguration.showElectronicPayment = canPaymentMeanAssignAPaymentGateway(paymentMean);
		// Overpayment can't be enabled for a credit payment mean. This matches the check-box
		// handler, which turns overpayment off when credit is checked.
		tabsConfiguration.enableAllowsOverpayment = !paymentMean.isCredit;
		tabsConfiguration.enableOverpaymentType = paymentMean.supportOverPayment;
		tabsConfiguration.useTip = configuration.getPosTypeConfiguration().useTip;
		tabsConfiguration.isFrance = configuration.isFrance();
		tabsConfiguration.isColombia = configuration.isColombia();
		// The rounding type is offered only for ids 1 and 1000_000.
		tabsConfiguration.showRoundingType = isPaymentMeanCash || isPaymentMeanCashDro;
		tabsConfiguration.isCashDroActive = configuration.getCashdroConfiguration().isActive();
		tabsConfiguration.isPaymentMeanCashDro = isPaymentMeanCashDro;

		tabTotal.setTabItemsConfiguration(tabsConfiguration);

		// Tab ids 10 to 13 are fixed. Dynamic tabs use ids counted from TAB_FISCAL.
		layout.tabPager.addTab(10, MsgCloud.getMessage("Total"), tabTotal);

		// The cash count tab is left out for the CashDro payment mean.
		if (!isPaymentMeanCashDro) {
			PaymentMeanCashCountZ tabCashCountZ = new PaymentMeanCashCountZ();
			tabCashCountZ.setListener(this);
			tabCashCountZ.setDataContext(paymentMean);
			layout.tabPager.addTab(11, MsgCloud.getMessage("CashCount"), tabCashCountZ);
		}

		// The charge/discount tab is left out for Portugal and Angola, so tabChargeDiscount stays
		// null in those countries.
		if (!configuration.isPortugal() && !configuration.isAngola()) {
			tabChargeDiscount = new PaymentMeanChargeDiscount();
			tabChargeDiscount.setListener(this);
			tabChargeDiscount.setDataContext(paymentMean);
			layout.tabPager.addTab(12, MsgCloud.getMessage("TypeOfChargeDiscount"),
					tabChargeDiscount);
		}

		// The tips fragment is always built and bound, but it is added to the pager only when
		// useTip is set.
		PaymentMeanTips tabTips = new PaymentMeanTips();
		tabTips.setListener(this);
		tabTips.setDataContext(paymentMean);

		if (configuration.getPosTypeConfiguration().useTip)
			layout.tabPager.addTab(13, MsgCloud.getMessage("Tips"), tabTips);

		// Each module with visible fields in group 13 gets a tab. The tab shares its DynamicFields
		// instance with this activity's list, so edits made through the tab are the ones that get
		// saved.
		for (DynamicFields dynamicFields : dynamicFields) {
			if (dynamicFields.hasVisibleDynamicFieldsInGroup()) {
				if (dynamicFields.getId() == 0) {
					dynamicFields.setId(Utils.generateViewId());
				}

				PaymentMeanDynamicTab paymentMeanDynamicTab =
						new PaymentMeanDynamicTab();
				paymentMeanDynamicTab.setListener(this);
				paymentMeanDynamicTab.dynamicModuleId =
						dynamicFields.getModuleId();
				paymentMeanDynamicTab.fields = dynamicFields;
				paymentMeanDynamicTab.activity = this;
				paymentMeanDynamicTab.setDataContext(paymentMean);
				layout.tabPager.addTab(TAB_FISCAL + dynamicFields.getModuleId(),
						dynamicFields.getModuleName(), paymentMeanDynamicTab);
				paymentMeanDynamicTabs.add(paymentMeanDynamicTab);
            }
        }
	}

	/**
	 * Finds the dynamic tab whose TAB_FISCAL plus module id equals the tab's id. It returns null
	 * for null input and for the fixed tabs, and callers read null as "not on a fiscal tab".
	 */
	private PaymentMeanDynamicTab getDynamicTab(TabItem tabItem) {
		if (tabItem != null) {
			for (PaymentMeanDynamicTab paymentMeanDynamicTab :
					paymentMeanDynamicTabs) {
				if (tabItem.getId() ==
						TAB_FISCAL + paymentMeanDynamicTab.dynamicModuleId)
					return paymentMeanDynamicTab;
			}
		}
		return null;
	}

	//Loads

	private void loadPaymentMean(int paymentMeanId) {
		// The progress dialog stays until onPaymentMeanLoaded or onException hides it.
		showProgressDialog();
		paymentMeanEditor.loadPaymentMean(paymentMeanId);
	}

	@Override
	public void onPaymentMeanLoaded(PaymentMean paymentMean) {
		// The editor may call back off the UI thread, so view work is posted to it. Tabs are built
		// before setPaymentMean because setPaymentMean fills the dynamic tabs created there.
		runOnUiThread(() -> {
			hideProgressDialog();
			initializeTabs(paymentMean);
			setPaymentMean(paymentMean);
		});
	}

	/**
	 * Returns embedded gateway names first, then external ones. Any exception is shown in the
	 * message box and an empty list is returned, so showPaymentGatewayOptions then shows nothing.
	 */
	public List<String> loadPaymentGatewayPlatforms() {
		try {
			List<String> pgPlatformNames = new ArrayList<>();
			pgPlatformNames.addAll(paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames());
			pgPlatformNames.addAll(paymentGatewayUtils.getAllExternalPaymentGatewayNames());
			return pgPlatformNames;
		} catch (Exception ex) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), ex.getClass() + " " + ex.getMessage());
			return new ArrayList<>();
		}
	}

	public void newPaymentMean() {
		paymentMeanEditor.newPaymentMean();
	}

	/**
	 * Copies the name, image and ISO code into the header controls, then loads each dynamic tab's
	 * values for this payment mean id.
	 */
	private void setPaymentMean(PaymentMean paymentMean) {
		layout.comboNamePaymentMean.setValue(paymentMean.getName());

		// A null image clears the box. Bytes that BitmapFactory can't decode yield a null bitmap,
		// which is passed on as is.
		if (paymentMean.image != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(
					paymentMean.image, 0, paymentMean.image.length);
			layout.formImageBox.setImage(bitmap);
		} else {
			layout.formImageBox.setImage(null);
        }

		// A blank ISO code leaves the combo as it is. getIsoCode must not return null, since
		// isBlank is called on it.
		if (!paymentMean.getIsoCode().isBlank() &&
				(configuration.isAngola() || configuration.isPortugal())) {
			layout.comboIsoCodePortugal.setValue(paymentMean.getIsoCode());
		}

		for (PaymentMeanDynamicTab paymentMeanDynamicTab :
				paymentMeanDynamicTabs) {
			if (paymentMeanDynamicTab.fields != null)
				paymentMeanDynamicTab.fields.setDynamicFields(
						paymentMean.paymentMeanId);
		}
	}

	public void setPaymentMeanModified() {
		paymentMeanEditor.setModified();
	}

	public void setPaymentGatewayName(String name) {
		paymentMeanEditor.setPaymentGatewayName(name);
	}

	public PaymentGatewayUtils getPaymentGatewayUtils() {
		return paymentGatewayUtils;
	}

	//Save

	public boolean canSaveDynamicFields() {
		// True only if every dynamic tab agrees; with no dynamic tabs it is true.
		for (PaymentMeanDynamicTab paymentMeanDynamicTab :
				paymentMeanDynamicTabs) {
			if (!paymentMeanDynamicTab.canSaveDynamicFields())
				return false;
		}
		return true;
	}

	public boolean saveDynamicFields(List<Object> oldPks, List<Object> newPks) {
		// Stops at the first tab whose save fails and returns false, so the tabs after it are not
		// saved.
		for (PaymentMeanDynamicTab paymentMeanDynamicTab :
				paymentMeanDynamicTabs) {
			if (!paymentMeanDynamicTab.saveDynamicFields(oldPks, newPks))
				return false;
		}
		return true;
	}

	public void discardDynamicFields() {
		for (PaymentMeanDynamicTab paymentMeanDynamicTab :
				paymentMeanDynamicTabs) {
			paymentMeanDynamicTab.discardDynamicFields();
		}
	}

	/**
	 * Applies a value to a dynamic field on the selected fiscal tab; nothing happens when another
	 * tab is selected. The payment mean is marked modified only when the fields report a change.
	 */
	public void changeDynamicField(int attributeId, Object selectedValue) {
		PaymentMeanDynamicTab paymentMeanDynamicTab =
				getDynamicTab(layout.tabPager.getSelectedTab());
		if (paymentMeanDynamicTab != null) {

			if (paymentMeanDynamicTab.fields.changeDynamicField(
					attributeId, selectedValue,
					paymentMeanEditor.getCurrentPaymentMean().paymentMeanId)) {
				paymentMeanEditor.getCurrentPaymentMean().setModified(true);
				setPaymentMeanModified();
			}
		}
	}

	/**
	 * Attribute whose editor was opened last. onOptionSelected compares it with the clicked
	 * attribute before applying a popup value.
	 */
	private int lastAttributeSelectedId = 0;

	@Override
	public void showDynamicField(int attributeId, DynamicFields dynamicFields) {
		// When a DynamicFields is given, the edit opens on it directly. Otherwise the fields of
		// the selected fiscal tab are used.
		if (dynamicFields != null) {
			lastAttributeSelectedId = attributeId;
			dynamicFields.showDynamicEdition(attributeId,
					paymentMeanEditor.getCurrentPaymentMean(),
					paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);
		} else
			showDynamicEdition(attributeId);
	}

	@Override
	public void showDynamicEdition(int attributeId) {
		lastAttributeSelectedId = attributeId;

		PaymentMeanDynamicTab paymentMeanDynamicTab =
				getDynamicTab(layout.tabPager.getSelectedTab());
		if (paymentMeanDynamicTab != null)
			paymentMeanDynamicTab.fields.showDynamicEdition(attributeId,
					paymentMeanEditor.getCurrentPaymentMean(),
					paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);
	}

	/**
	 * Validation runs in two stages: the editor's own check, then every dynamic tab's. A new
	 * payment mean's id is recorded before saving, and onPaymentMeanSaved pairs it with the id
	 * read after the save, so dynamic values follow the stored record.
	 */
	public void save() {
		if (paymentMeanEditor.canSavePaymentMean()) {
			if (canSaveDynamicFields()) {
				showProgressDialog();
				if (paymentMeanEditor.getCurrentPaymentMean().isNew())
					oldPks.add(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);
				paymentMeanEditor.savePaymentMean();
			}
		}
	}

	@Override
	public void onPaymentMeanSaved() {
		// This local list holds the id read after saving. The field this.oldPks holds the id from
		// before the save, but only for a payment mean that was new.
		List<Object> oldPks = new ArrayList<>();
		oldPks.add(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId);

		// Dynamic fields are saved on the callback's thread. Clearing this.oldPks makes the next
		// save start fresh.
		boolean result = saveDynamicFields(this.oldPks, oldPks);
		this.oldPks.clear();
		runOnUiThread(() -> {
			hideProgressDialog();
			// The screen stays open when a dynamic tab fails to save, so the user can correct it.
			if (result)
				finish();
		});
	}

	//Delete

	public void showDeleteConfirmation() {

		// Only ids from 3 to 999,999 can be deleted. Ids 1 and 2 (cash and credit card) and ids
		// from 1000_000 up, which include CashDro, get a message instead.
		if (paymentMeanEditor.getCurrentPaymentMean().paymentMeanId >= 3 &&
				paymentMeanEditor.getCurrentPaymentMean().paymentMeanId < 1000_000) {
			layout.messageBox.showQuery(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("AreYouSureDeletePaymentMean"), -1,
					MsgCloud.getMessage("Cancel"), 2, MSGBOX_CONFIRM_ONDELETE,
					MsgCloud.getMessage("Delete"), 2);
		} else {
			layout.messageBox.show(MsgCloud.getMessage("Warning"),
					MsgCloud.getMessage("CannotDeletePaymentMean"));
		}
	}

	/**
	 * Option id that showQuery attaches to the Delete button; onMessageBoxResult matches it.
	 */
	private final int MSGBOX_CONFIRM_ONDELETE = 32;

	public void deletePaymentMean() {
		// Progress stays until onPaymentMeanDeleted or onException hides it.
		showProgressDialog();
		paymentMeanEditor.deletePaymentMean();
	}

	@Override
	public void onPaymentMeanDeleted() {
		runOnUiThread(() -> {
			hideProgressDialog();
			finish();
		});
	}

	//MainMenu

	@Override
	public void onMenuSelected(Object sender, int buttonId) {
		// Buttons 1 and 5 close without saving, 2 saves and 7 deletes. Deleting with an id of 0 or
		// less skips the confirmation and calls the editor directly.
		switch (buttonId) {
			case 1:
			case 5:
				finish();
				break;
			case 2:
				save();
				break;
			case 7:
				if (paymentMeanEditor.getCurrentPaymentMean().paymentMeanId > 0)
					showDeleteConfirmation();
				else
					deletePaymentMean();
				break;
		}
	}

	@Override
	public void onPaymentMeanModifiedChanged(boolean isModified) {
		runOnUiThread(() -> {
			if (isModified)
				layout.mainMenuPaymentMean.activateCancelSaveMode();
			else
				layout.mainMenuPaymentMean.activateDefaultBehavior();
		});
	}

	//MessageBox

	@Override
	public void onMessageBoxResult(int resultId, boolean value, int optionId) {
		// Only the delete confirmation is acted on; every other result is ignored.
		switch (optionId) {
			case MSGBOX_CONFIRM_ONDELETE:
				deletePaymentMean();
				break;
		}
	}


	//Keyboard

	public void setNumericKeyboard(NumericKeyboard numericKeyboard,
			boolean changeLayout) {
		// Sizes the keyboard for 4:3 or 16:9. Any other resolution leaves the keyboard and the two
		// size fields as they were, which is 0 if never set.
		switch (ScreenHelper.screenResolution) {
			case RES4_3:
				numericKeyboard.setButtonsSize(74, 66);
				numericKeyboard.setFontSize(36);
				keyboardWidth = 302;
				keyboardHeight = 270;
				numericKeyboard.setSize(keyboardWidth, keyboardHeight);
				break;
			case RES16_9:
				numericKeyboard.setButtonsSize(82, 73);
				numericKeyboard.setFontSize(40);
				keyboardWidth = 333;
				keyboardHeight = 300;
				numericKeyboard.setSize(keyboardWidth, keyboardHeight);
				break;
		}

		if (changeLayout) {
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams)
							numericKeyboard.getLayoutParams();
			// Anchors the keyboard to the bottom-right corner: its left and top margins are the
			// screen size minus its scaled size.
			layoutParams.setMargins(
					ScreenHelper.screenWidth -
							ScreenHelper.getScaled(keyboardWidth),
					ScreenHelper.screenHeight
							- ScreenHelper.getScaled(keyboardHeight), 0, 0);
		}
	}

	public void setKeyboardPopup(KeyboardPopup keyboardPopup,
			boolean changeLayout) {
		int width = 356;
		// requireNonNull throws if the resolution has not been determined yet. The starting width
		// of 356 covers any other value.
		switch (Objects.requireNonNull(ScreenHelper.screenResolution)) {
			case RES4_3:
				width = 323;
				break;
			case RES16_9:
				width = 356;
				break;
		}

		if (changeLayout) {
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams)
							keyboardPopup.getLayoutParams();
			// The popup goes 10 units left of the keyboard's left edge. Its top is 370 units above
			// the keyboard top plus 5, so its 370-unit height reaches 5 units into the keyboard.
			layoutParams.setMargins(
					ScreenHelper.screenWidth -
							ScreenHelper.getScaled(keyboardWidth) -
							ScreenHelper.getScaled(10),
					ScreenHelper.screenHeight -
							ScreenHelper.getScaled(keyboardHeight) -
							ScreenHelper.getScaled(370) +
							ScreenHelper.getScaled(5), 0, 0);
		}

		keyboardPopup.setSize(ScreenHelper.getScaled(width),
				ScreenHelper.getScaled(370));
	}

	// Type of payment means

	private boolean isPaymentMeanCash(PaymentMean paymentMean) {
		// Fixed ids: 1 is cash, 2 is credit card and 1000_000 is CashDro. Deletion and gateway
		// assignment rely on the same ids.
		return paymentMean.paymentMeanId == 1;
	}

	private boolean isPaymentMeanCreditCard(PaymentMean paymentMean) {
		return paymentMean.paymentMeanId == 2;
	}

	private boolean isPaymentMeanCashDro(PaymentMean paymentMean) {
		return paymentMean.paymentMeanId == 1000_000;
	}

	// Combos

	@Override
	public void onComboClick(Object source, int id) {

		// Handles the header combos: the ISO code combo opens the code list and the name combo
		// opens text input. Clicks from any other source are ignored.
		if (source instanceof FormComboBox) {
			FormComboBox formComboBox = (FormComboBox) source;

			switch (formComboBox.getId()) {
				case R.id.combo_iso_code_portugal:
					showIsoPaymentPopup();
					break;
				case R.id.combo_name_payment_mean:
					editName();
					break;
			}
		}
	}

	@Override
	public void onComboClick(Object source, int id, boolean checked) {
		// Ids from 1500000 up are dynamic field attribute ids and open their edition.
		if (id >= 1500000) {
			showDynamicEdition(id);
		}
	}

	//Click Options Combo
	@Override
	public void onComboBoxClicked(FormComboBox comboBox) {
		// Combos inside the tabs; each id opens its own editor, keyboard or child activity.
		switch (comboBox.getId()) {
			case R.id.combo_minimum_amount:
				showNumericKeyboard(MIN_AMOUNT_EDIT, KeyboardPopupType.AMOUNT);
				break;
			case R.id.combo_days_for_expiration:
				showNumericKeyboard(DAYS_FOR_EXPIRATION, KeyboardPopupType.DAYS);
				break;
			case R.id.combo_rounding_last_digit:
				showRoundTotalOptions();
				break;
			case R.id.combo_tax_for_charge_discount:
				showTaxSelection();
				break;
			case R.id.combo_electronic_payment:
				showPaymentGatewayOptions();
				break;
			case R.id.combo_charge_discount_amount:
				PaymentMean paymentMean = paymentMeanEditor.getCurrentPaymentMean();
				if (paymentMean != null) {
					// The amount keyboard is used only for the by-amount type. Every other type,
					// including no charge/discount, opens the percentage keyboard.
					if (paymentMean.typeOfChargeDiscount == CHARGE_DISCOUNT_BY_AMOUNT)
						showNumericKeyboard(CHARGE_DISCOUNT_AMOUNT, KeyboardPopupType.AMOUNT);
					else
						showNumericKeyboard(CHARGE_DISCOUNT_PERCENTAGE, KeyboardPopupType.PERCENTAGE);
				}
				break;
			case R.id.combo_alias:
				showAliasSelector();
				break;
		}
	}

	@Override
	public void onCheckBoxChanged(int itemId, boolean checked) {
		// On a fiscal tab, an attribute id from 1500000 up in the selected tab's module opens its
		// edition and marks the payment mean modified, but only if that module's fields
		// initialized.
		PaymentMeanDynamicTab paymentMeanDynamicTab =
				getDynamicTab(layout.tabPager.getSelectedTab());
		if (paymentMeanDynamicTab != null) {
			for (DynamicFields dynamicFields : dynamicFields) {
				if (dynamicFields.getModuleId() ==
						paymentMeanDynamicTab.dynamicModuleId) {
					if (itemId >= 1500000) {
						if (dynamicFields.areFieldsInitialized()) {
							showDynamicEdition(itemId);
							paymentMeanEditor.getCurrentPaymentMean().setModified(true);
							setPaymentMeanModified();
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckBoxChanged(FormCheckBox checkBox) {
		if (checkBox != null) {
			switch (checkBox.getId()) {
				// Each case writes the new state to the editor. The tab pager is refreshed after
				// the switch.
				case R.id.check_visible_total_screen ->
						paymentMeanEditor.setPaymentMeanVisible(checkBox.isChecked());
				case R.id.check_show_total_customer_screen ->
						paymentMeanEditor.setIsOnCustomerScreenTotalization(checkBox.isChecked());
				case R.id.check_is_a_credit_payment_mean -> {
					// When restrictedByBasic returns true, the method returns early, before the
					// pager refresh and setModified.
					if (restrictedByBasic(FeatureURL.paymentCredit)) {
						return;
					}

					paymentMeanEditor.setIsCredit(checkBox.isChecked());
					layout.tabPager.updateData(checkBox.getId(), checkBox.isChecked());

					// Checking credit forces a customer and forbids change. The mandatory-customer
					// check is set and locked, and overpayment is cleared and disabled together
					// with its options. Unchecking only re-enables the two checks and keeps their
					// values.
					if (checkBox.isChecked()) {
						paymentMeanEditor.setCustomerRequired(true);
						tabTotal.updateEnable(R.id.check_is_mandatory_to_assign_customer, false);

						layout.tabPager.updateData(R.id.check_is_mandatory_to_assign_customer, true);

						paymentMeanEditor.setSupportChange(false);
						layout.tabPager.updateData(R.id.check_allows_overpayment, false);

						tabTotal.updateEnable(R.id.check_allows_overpayment, false);
						tabTotal.updateEnable(R.id.label_overpayment_options, false);
						tabTotal.updateEnable(R.id.combo_overpayment_options, false);
					} else {
						tabTotal.updateEnable(R.id.check_is_mandatory_to_assign_customer, true);
						tabTotal.updateEnable(R.id.check_allows_overpayment, true);
					}
				}
				case R.id.check_allows_overpayment -> {
					paymentMeanEditor.setSupportChange(checkBox.isChecked());

					tabTotal.updateEnable(R.id.combo_overpayment_options, checkBox.isChecked());
				}
				case R.id.check_is_mandatory_to_assign_customer -> {
					if (restrictedByBasic(FeatureURL.paymentCustomerRequired)) {
						return;
					}

					paymentMeanEditor.setCustomerRequired(checkBox.isChecked());
				}
				case R.id.check_is_tax_excluded -> paymentMeanEditor.setTaxExcluded(checkBox.isChecked());

				case R.id.check_show_suggested_tips_on_select_payment_mean ->
						paymentMeanEditor.setShowSuggestedTipsOnSelectPaymentMean(checkBox.isChecked());
				case R.id.check_print_suggested_tips ->
						paymentMeanEditor.setShowSuggestedTips(checkBox.isChecked());
				case R.id.check_show_tip_input_on_print ->
						paymentMeanEditor.setShowTipInputOnPrint(checkBox.isChecked());

				case R.id.check_open_cashdrawer_totalize ->
						paymentMeanEditor.setOpenCashDrawer(checkBox.isChecked());

				case R.id.check_recalculate_promotions ->
						paymentMeanEditor.setMustRecalculatePromotions(checkBox.isChecked());
			}

			if (checkBox.getId() != R.id.check_is_a_credit_payment_mean || checkBox.getId() != R.id.check_is_mandatory_to_assign_customer)
				layout.tabPager.updateData(checkBox.getId(), checkBox.isChecked());

			// Reached for every id unless an early return ran, so even an unhandled check box
			// marks the editor modified.
			paymentMeanEditor.setModified();
		}
	}

	@Override
	public void onComboItemSelected(Combo combo, int selectedIndex, String selectedValue) {

		if (combo != null){
			// Changing the charge/discount type resets its value to 0 in both the editor and the
			// screen, then re-lays out the tab for the new index. getIdFromIndex maps the index to
			// the stored type id.
			switch (combo.getId()){
				case R.id.combo_type_of_charge_discount:
					paymentMeanEditor.setChargeDiscountType(PaymentMeanChargeDiscount.getIdFromIndex(selectedIndex));

					paymentMeanEditor.setChargeDiscountValue(0.0);
					layout.tabPager.updateData(R.id.combo_charge_discount_amount, 0.0);
					tabChargeDiscount.updateLayout(selectedIndex);

					break;
				case R.id.combo_overpayment_options:
					// The indices of the overpayment and declaration combos are stored unchanged.
					paymentMeanEditor.setOverPaymentType(selectedIndex);
					break;
				case R.id.combo_must_be_declared:
					paymentMeanEditor.setZDeclarationType(selectedIndex);
					break;
			}
			paymentMeanEditor.setModified();
		}
	}

	@Override
	public void onPressed(Object source) {
		if (source instanceof FormImageBox) {
			// Only the image box responds; it opens the gallery.
			switch (((FormImageBox) source).getId()) {
				case R.id.form_image_box -> showImageGallery();
			}
		}
	}

	//Options

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int position, String text, Object value) {

		// Dispatches on the id that was set on the shared popup when it was shown.
		if (optionsPopup.getId() == ISO_POPUP){
			// ISO options carry the two-letter code as their value. A null value changes nothing.
			String isoCode = (String) value;
			if (isoCode != null) {
				paymentMeanEditor.setIsoCode(isoCode);
				layout.comboIsoCodePortugal.setValue(isoCode);
			}
		}
		else if (optionsPopup.getId() == GATEWAYS_POPUP) {
			// The None option's value is the empty string, and a null value is treated the same
			// way, so either one clears the gateway.
			if (value == null) value = "";
			String gatewayName = (String) value;
			setPaymentGatewayName(gatewayName);
			layout.tabPager.updateData(R.id.combo_electronic_payment, gatewayName);
		} else if (optionsPopup.getId() == ROUNDING_POPUP) {
			// Rounding options are added in order with ids 0 to 10 and null values, so the
			// position is the rounding type and the text is what is displayed.
			paymentMeanEditor.setRoundingType(position);
			layout.tabPager.updateData(R.id.combo_rounding_last_digit, text);
		} else {
			// After any other popup choice, the value is applied to a dynamic field when the clicked
			// attribute matches the last one selected. lastAttributeSelectedId starts at 0.
			for (PaymentMeanDynamicTab dynamicTab : paymentMeanDynamicTabs) {
				if (dynamicTab.fields.getAttributeIdClicked() ==
						lastAttributeSelectedId) {
					changeDynamicField(dynamicTab.fields.getAttributeIdClicked(),
							value);
				}
			}
		}

        // Every branch marks the editor modified, even when the ISO value was null or no dynamic
        // field matched.
        paymentMeanEditor.setModified();
	}

	/**
	 * Fills the shared popup with fixed code options for the configured country; the value of each
	 * option is the code that gets saved. Angola lists a subset in another order but keeps the
	 * Portugal option ids. Any other country gets a popup with no options.
	 */
	private void showIsoPaymentPopup() {
		layout.optionsPopup.clearOptions();
		layout.optionsPopup.setTitle(MsgCloud.getMessage("IsoCode"));
		layout.optionsPopup.setId(ISO_POPUP);

		// getCountryIsoCode must not return null, since equals is called on it.
		String isoCountryCode = configuration.getCountryIsoCode();
		if (isoCountryCode.equals(Country.Portugal.getISOCodeAlpha3())) {
			layout.optionsPopup.addOption(0, "NU-Numerário", "NU");
			layout.optionsPopup.addOption(1, "CD-Cartão débito", "CD");
			layout.optionsPopup.addOption(2, "CC-Cartão crédito", "CC");
			layout.optionsPopup.addOption(3, "CH-Cheque bancário", "CH");
			layout.optionsPopup.addOption(4, "CO-Cheque ou cartão oferta", "CO");
			layout.optionsPopup.addOption(5, "DE-Dinheiro eletrónico", "DE");
			layout.optionsPopup.addOption(6, "TB-Transferência bancária", "TB");
			layout.optionsPopup.addOption(7, "MB-Referências de pagamento Multibanco", "MB");
			layout.optionsPopup.addOption(8, "CI-Crédito documentário internacional", "CI");
			layout.optionsPopup.addOption(9, "CS-Compensação de saldos em conta corrente", "CS");
			layout.optionsPopup.addOption(10, "LC-Letra comercial", "LC");
			layout.optionsPopup.addOption(11, "PR-Permuta de bens", "PR");
			layout.optionsPopup.addOption(12, "TR-Títulos de compensação extrassalarial", "TR");
			layout.optionsPopup.addOption(13, "OU-Outros meios aqui não assinalados", "OU");
		} else if (isoCountryCode.equals(Country.Angola.getISOCodeAlpha3())) {
			layout.optionsPopup.addOption(0, "NU-Numerário", "NU");
			layout.optionsPopup.addOption(1, "CD-Cartão débito", "CD");
			layout.optionsPopup.addOption(2, "CC-Cartão crédito", "CC");
			layout.optionsPopup.addOption(3, "CH-Cheque bancário", "CH");
			layout.optionsPopup.addOption(8, "CI-Crédito documentário internacional", "CI");
			layout.optionsPopup.addOption(4, "CO-Cheque ou cartão oferta", "CO");
			layout.optionsPopup.addOption(9, "CS-Compensação de saldos em conta corrente", "CS");
			layout.optionsPopup.addOption(5, "DE-Dinheiro eletrónico", "DE");
			layout.optionsPopup.addOption(7, "MB-Referências de pagamento Multibanco", "MB");
			layout.optionsPopup.addOption(11, "PR-Permuta de bens", "PR");
			layout.optionsPopup.addOption(6, "TB-Transferência bancária", "TB");
			layout.optionsPopup.addOption(13, "OU-Outros meios aqui não assinalados", "OU");
		}

		layout.optionsPopup.show();
	}

	/**
	 * Shows nothing when no gateway names were found or loading failed. None uses id -1 and
	 * gateways are numbered from 0 in list order, so two gateways give ids -1, 0 and 1.
	 */
	public void showPaymentGatewayOptions() {
		List<String> pgPlatformNames = loadPaymentGatewayPlatforms();
		if (!pgPlatformNames.isEmpty()){
			layout.optionsPopup.clearOptions();
			layout.optionsPopup.setTitle(MsgCloud.getMessage("ElectronicPayment"));
			layout.optionsPopup.setId(GATEWAYS_POPUP);

			layout.optionsPopup.addOption(-1, MsgCloud.getMessage("None"), "");
			int i = 0;
			for (String platformName : pgPlatformNames) {
				layout.optionsPopup.addOption(i, platformName, platformName);
				i++;
			}

			layout.optionsPopup.show();
		}
	}

	/**
	 * Seven rounding choices are always offered, plus four more for Colombia.
	 */
	public void showRoundTotalOptions() {
		layout.optionsPopup.clearOptions();
		layout.optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		layout.optionsPopup.setId(ROUNDING_POPUP);
		layout.optionsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);

		layout.optionsPopup.addOption(0, MsgCloud.getMessage("None"), null);
		layout.optionsPopup.addOption(1, MsgCloud.getMessage("RoundNearZeroOrFive"), null);
		layout.optionsPopup.addOption(2, MsgCloud.getMessage("RoundTopZeroOrFive"), null);
		layout.optionsPopup.addOption(3, MsgCloud.getMessage("RoundBottomZeroOrFive"), null);
		layout.optionsPopup.addOption(4, MsgCloud.getMessage("RoundNearZero"), null);
		layout.optionsPopup.addOption(5, MsgCloud.getMessage("RoundTopZero"), null);
		layout.optionsPopup.addOption(6, MsgCloud.getMessage("RoundBottomZero"), null);

		if (configuration.isColombia()){
			layout.optionsPopup.addOption(7, MsgCloud.getMessage("RoundTopZeroOrFifty"), null);
			layout.optionsPopup.addOption(8, MsgCloud.getMessage("RoundBottomZeroOrFifty"), null);
			layout.optionsPopup.addOption(9, MsgCloud.getMessage("RoundNearZeroOrFiftyTop"), null);
			layout.optionsPopup.addOption(10, MsgCloud.getMessage("RoundNearZeroOrFiftyBottom"), null);
		}

		layout.optionsPopup.show();
	}

	//KeyboardPopup

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondaryResult, boolean isVoidSpecialExitProcess) {
		// Routes by result type. AMOUNT is split further by keyboardPopupInputId because two
		// fields take amounts. After any result the keyboard hides and the editor is marked
		// modified.
		switch (resultType) {
			case AMOUNT:
				switch (keyboardPopupInputId) {
					case MIN_AMOUNT_EDIT:
						paymentMeanEditor.setMinAmount(result.decimalValue);

						// The editor receives the exact decimal value. The screen shows at most
						// two decimals with no trailing zeros: 12.50 shows as 12.5 and 3.0 as 3.
						DecimalFormat df = new DecimalFormat("#.##");
						layout.tabPager.updateData(R.id.combo_minimum_amount, df.format(result.doubleValue));
						break;
					case CHARGE_DISCOUNT_AMOUNT:
						paymentMeanEditor.setChargeDiscountValue(result.decimalValue.doubleValue());
						layout.tabPager.updateData(R.id.combo_charge_discount_amount, result.doubleValue);
						break;
				}
				break;
			// Percentage and discount results both set the charge/discount value;
			// keyboardPopupInputId is not consulted for them.
			case PERCENTAGE:
			case DISCOUNT:
				paymentMeanEditor.setChargeDiscountValue(result.decimalValue.doubleValue());
				layout.tabPager.updateData(R.id.combo_charge_discount_amount, result.doubleValue);
				break;
			case DAYS:
				paymentMeanEditor.setExpirationDaysValue(result.intValue);
				layout.tabPager.updateData(R.id.combo_days_for_expiration, result.intValue);
				break;
		}

		layout.numericKeyboard.hide();
	    paymentMeanEditor.setModified();
	}

	public void showNumericKeyboard(int requestCode, KeyboardPopupType type) {
		layout.numericKeyboard.show();
		// The id must be stored before the popup opens so the result callback can route it.
		keyboardPopupInputId = requestCode;
		layout.keyboardPopup.show(type);
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Soft keys reach the popup only while it is visible.
		if (layout.keyboardPopup.isVisible())
			layout.keyboardPopup.handleSoftKey(key);
	}

	//PaymentMeanAliasList

	public void showAliasSelector(){
		// Opens the alias list and stores the alias that comes back. "None selected" is stored as
		// id 0 with an empty name. A cancelled result or one without data changes nothing.
		Intent intent = new Intent(this, PaymentMeanAliasListActivity.class);
		startActivityForResult(intent, result -> {
			if ((result.getResultCode() == RESULT_OK) && (result.getData() != null)) {
				Intent data = result.getData();

				boolean noneSelected = data.getBooleanExtra("noneSelected", false);
				int aliasId = data.getIntExtra("aliasId", 0);
				String alias = data.getStringExtra("alias");

				if (noneSelected){
					aliasId = 0;
					alias = "";
				}

                paymentMeanEditor.setAlias(aliasId, alias);
                // A null alias is shown as empty text.
                layout.tabPager.updateData(R.id.combo_alias, alias != null ? alias : "");

                paymentMeanEditor.setModified();
			}
		});
	}

	//TaxList

	public void showTaxSelection(){

		// Opens the tax list with a remove option. "None selected" removes the charge/discount
		// tax; otherwise the returned tax id and name are stored and the name is shown.
		Intent intent = new Intent(this, TaxListActivity.class);
		intent.putExtra("showRemoveButton", true);
		startActivityForResult(intent, result -> {
			if ((result.getResultCode() == RESULT_OK) && (result.getData() != null)) {
				Intent data = result.getData();

				boolean noneSelected = data.getBooleanExtra("noneSelected", false);
				if (noneSelected){

					paymentMeanEditor.removeChargeDiscountTax();

					layout.tabPager.updateData(R.id.combo_tax_for_charge_discount, "");
				}
				else{
					int taxId = data.getIntExtra("taxId", 0);
					String taxName = data.getStringExtra("taxName");

					paymentMeanEditor.setChargeDiscountTax(taxId, taxName);

					layout.tabPager.updateData(R.id.combo_tax_for_charge_discount, taxName);
				}
                paymentMeanEditor.setModified();
			}
		});
	}

	//GalleryPaymentMeanImage

	public void showImageGallery() {

		// Handles two result shapes: raw bytes from an external app, or resource ids of a small
		// and a big built-in image.
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		intent.putExtra("imageType", "PAYMENT_MEAN");
		startActivityForResult(intent, result -> {
			if ((result.getResultCode() == RESULT_OK) && (result.getData() != null)) {

				Intent data = result.getData();

				boolean isAnExternalAppImage = data.getBooleanExtra("isAnExternalAppImage", false);

				if (isAnExternalAppImage){

					byte[] externalImage = data.getByteArrayExtra("image");
					if (externalImage != null && externalImage.length > 0){

						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						Bitmap normalBitmap = BitmapFactory.decodeByteArray(externalImage, 0, externalImage.length);
						if (normalBitmap != null) {
							// External images are shrunk to a third of each side, so 900x600
							// becomes 300x200, and stored as PNG, which ignores the quality
							// argument of 100.
							Bitmap smallImage = Bitmap.createScaledBitmap(normalBitmap, normalBitmap.getWidth() / 3, normalBitmap.getHeight() / 3, true);
							smallImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
							byte[] smallImageBytes = baos.toByteArray();

							paymentMeanEditor.setImage(smallImageBytes);
							layout.formImageBox.setImage(smallImage);
						}
					}
				}
				else {
					// -1 marks a missing id. The small and the big image are each stored only if
					// their resource decodes.
					int imageId = data.getIntExtra("imageId", -1);
					int bigImageId = data.getIntExtra("bigImageId", -1);

					if (imageId != -1) {
						Bitmap smallImage = BitmapFactory.decodeResource(getResources(), imageId);

						if (smallImage != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							smallImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
							byte[] smallImageBytes = baos.toByteArray();

							paymentMeanEditor.setImage(smallImageBytes);
							layout.formImageBox.setImage(smallImage);
						}
					}

					if (bigImageId != -1) {
						Bitmap bigImage = BitmapFactory.decodeResource(getResources(), bigImageId);

						if (bigImage != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bigImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
							byte[] bigImageBytes = baos.toByteArray();

							paymentMeanEditor.setBigImage(bigImageBytes);
						}
					}
				}

				// setModified runs on any OK result that has data, even when no image decoded.
				paymentMeanEditor.setModified();
			}
		});
	}


	//Editar nombre

	public void editName(){
		// Opens text input seeded with the current name. A blank or missing value leaves the name
		// unchanged.
		if (paymentMeanEditor.getCurrentPaymentMean() != null) {

			Intent intent = new Intent(this, keyboardInputActivity.class);
			intent.putExtra("caption", MsgCloud.getMessage("PaymentMeanName"));
			intent.putExtra("defaultValue", paymentMeanEditor.getCurrentPaymentMean().getName());
			intent.putExtra("isConfiguration", isConfiguration);
			startActivityForResult(intent, result -> {
				if ((result.getResultCode() == RESULT_OK) && (result.getData() != null) && (result.getData().hasExtra("value"))){
					String newValue = result.getData().getStringExtra("value");
					if (newValue != null && !newValue.isBlank()) {
						paymentMeanEditor.setName(newValue);
						layout.comboNamePaymentMean.setValue(newValue);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Request codes from 60000 up come from dynamic field editors. DynamicField maps the code
        // back to its attribute id, and the returned value is applied on the selected fiscal tab.
        if (requestCode >= 60000 && data != null) {
            changeDynamicField(DynamicField.getAttributeIdFromRequestCode(requestCode),
                    data.getSerializableExtra("value"));
        }
	}

	@Override
	public MessageBox getMessageBox() {
		return layout.messageBox;
	}

	@Override
	public void onException(Exception ex) {
		// Any editor failure hides the progress dialog, so the screen becomes usable again, and
		// shows the message.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
		});
	}

	@Override
	public RelativeLayoutForm getFrame() {
		return layout.getRoot();
	}

	public boolean isCheckShowOnCustomerScreenTotalizationVisible() {
		// True when a gateway can run for the current payment mean, or when it is the CashDro one.
		// It reads the editor's current payment mean, so that must be set before tabs are built.
		return paymentGatewayUtils.canExecutePaymentGateway(paymentMeanEditor.getCurrentPaymentMean().paymentMeanId) ||
				paymentMeanEditor.getCurrentPaymentMean().paymentMeanId == 1000_000;
	}

	private boolean canPaymentMeanAssignAPaymentGateway(PaymentMean paymentMean) {
		// A gateway can't be assigned to credit payment means, to cash (1) or to ids 1000_000
		// through 1000_003, and at least one gateway must be available.
		return !paymentMean.isCredit && paymentMean.paymentMeanId != 1 && paymentMean.paymentMeanId != 1000_000 && paymentMean.paymentMeanId != 1000_001 &&
				paymentMean.paymentMeanId != 1000_002 && paymentMean.paymentMeanId != 1000_003 && getPaymentGatewayUtils().getPaymentGatewayCount() > 0;
	}

	//Edits of the payment mean file frame

	public void setShowDelete(boolean showDelete) {
		layout.mainMenuPaymentMean.setShowDelete(showDelete);
	}

	public void setIsCash(boolean isCash) {
		// Unlike the forwarding setters around it, this one writes the flag directly and marks
		// modified only when a payment mean is current.
		PaymentMean paymentMean = paymentMeanEditor.getCurrentPaymentMean();
		if (paymentMean != null) {
			paymentMean.isCash = isCash;
			paymentMeanEditor.setModified();
		}
	}

	public void setIsCredit(boolean isCredit) {
		paymentMeanEditor.setIsCredit(isCredit);
	}

	public void setSupportChange(boolean supportChange) {
		paymentMeanEditor.setSupportChange(supportChange);
	}

	public void setPaymentMeanVisible(boolean isVisible) {
		paymentMeanEditor.setPaymentMeanVisible(isVisible);
	}

	public void setOpenCashDrawer(boolean openCashDrawer) {
		paymentMeanEditor.setOpenCashDrawer(openCashDrawer);
	}

	public void setCustomerRequired(boolean isCustomerRequired) {
		paymentMeanEditor.setCustomerRequired(isCustomerRequired);
	}

	public void setIsOnCustomerScreenTotalization(boolean value) {
		paymentMeanEditor.setIsOnCustomerScreenTotalization(value);
	}

	public void setTaxExcluded(boolean isTaxExcluded) {
		paymentMeanEditor.setTaxExcluded(isTaxExcluded);
	}

	public void setMustRecalculatePromotions(boolean value) {
		paymentMeanEditor.setMustRecalculatePromotions(value);
	}

	public void setShowSuggestedTipsOnSelectPaymentMean(boolean value) {
		paymentMeanEditor.setShowSuggestedTipsOnSelectPaymentMean(value);
	}

	public void setShowSuggestedTips(boolean value) {
		paymentMeanEditor.setShowSuggestedTips(value);
	}

	public void setShowTipInputOnPrint(boolean value) {
		paymentMeanEditor.setShowTipInputOnPrint(value);
	}

	public void setOverPaymentType(int overPaymentType) {
		paymentMeanEditor.setOverPaymentType(overPaymentType);
	}

	public void setZDeclarationType(int zDeclarationType) {
		paymentMeanEditor.setZDeclarationType(zDeclarationType);
	}

	public void setChargeDiscountType(int typeOfChargeDiscount) {
		paymentMeanEditor.setChargeDiscountType(typeOfChargeDiscount);
	}

	/**
	 * Also updates the header combo, unlike the other forwarding setters.
	 */
	public void setIsoCode(String isoCode) {
		paymentMeanEditor.setIsoCode(isoCode);
		layout.comboIsoCodePortugal.setValue(isoCode);
	}

	public void setRoundingType(int roundingType) {
		paymentMeanEditor.setRoundingType(roundingType);
	}

	/**
	 * Shows the payment mean as it is stored again, undoing on the screen an edit that was not
	 * applied (a feature the licence does not include).
	 */
	public void sendPaymentMeanChanged() {
		// Nothing is redrawn when no payment mean is current.
		PaymentMean paymentMean = paymentMeanEditor.getCurrentPaymentMean();
		if (paymentMean == null)
			return;
		runOnUiThread(() -> {
			setPaymentMean(paymentMean);
			// Every PaymentMeanTab fragment is rebound to the same payment mean object so its
			// controls reload from it.
			for (TabItem tab : layout.tabPager.getTabs()) {
				if (tab.getFragment() instanceof PaymentMeanTab)
					((PaymentMeanTab) tab.getFragment()).setDataContext(paymentMean);
			}
		});
	}

	//Date and time of the dynamic fields

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Dates apply only on a fiscal tab whose clicked attribute is a dynamic id. DatePicker
		// delivers a zero-based month, which is what GregorianCalendar expects.
		PaymentMeanDynamicTab dynamicTab = getDynamicTab(layout.tabPager.getSelectedTab());
		if (dynamicTab != null && dynamicTab.fields.getAttributeIdClicked() >= 1500000)
			changeDynamicField(dynamicTab.fields.getAttributeIdClicked(), new GregorianCalendar(year, month, dayOfMonth).getTime());
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The date part is fixed at 1901 with month index 1, which GregorianCalendar reads as
		// February, and the seconds are 0.
		PaymentMeanDynamicTab dynamicTab = getDynamicTab(layout.tabPager.getSelectedTab());
		// Only the hour and minute carry the value, as the other dynamic editors keep times.
		if (dynamicTab != null && dynamicTab.fields.getAttributeIdClicked() >= 1500000)
			changeDynamicField(dynamicTab.fields.getAttributeIdClicked(), new GregorianCalendar(1901, 1, 1, hourOfDay, minute, 0).getTime());
	}
}
