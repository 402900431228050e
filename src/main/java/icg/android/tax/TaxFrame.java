/*
 * Builds and runs the tax editing form. A tab panel's basic tab holds name, code, percentage or
 * fixed amount, linked tax, tax type and country-specific fiscal fields, and each dynamic module
 * with visible fields gets one more tab. Callers set the activity, dynamic provider and
 * configuration, call updateLayout to create the panel and views, then call setTax to fill them.
 * setTax reads configuration without a null check, so configuration must be set first. Combo
 * clicks and popup selections are handed to the owning activity, which performs the edits. Dynamic
 * handlers find their DynamicFields through the current tab's dynamicModuleId, so they act only on
 * the module tab being shown.
 */
package icg.android.tax;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for edit-text, form, options-popup and dynamic-field events, so
 * callbacks from every DynamicFields instance and from the ISO popup are handled here.
 */
public class TaxFrame extends RelativeLayoutForm implements OnEditTextChangedListener, OnRelativeLayoutFormListener, OnOptionsPopupListener, OnDynamicFieldEditListener{

	/**
	 * View ids used when building the layout; each label and its combo take consecutive ids, and
	 * TAX_BY_AMOUNT_LABEL is the id of the checkbox itself.
	 */
	private final int TAB = 101;
	private final int NAME_LABEL = 109;
	private final int NAME_COMBO = 110;
	private final int PERCENTAGE_LABEL = 111;
	private final int PERCENTAGE_COMBO = 112;
	private final int INITIAL_LABEL = 113;
	private final int INITIAL_COMBO = 114;
	private final int ID_LABEL = 115;
	private final int ID_COMBO = 116;
	private final int FISCAL_ID_LABEL = 117;
	private final int FISCAL_ID_COMBO = 118;
	private final int ISO_CODE_LABEL = 119;
	private final int ISO_CODE_COMBO = 120;
	private final int EXEMPT_REASON_LABEL = 122;
	private final int EXEMPT_REASON_COMBO = 123;
	private final int EXEMPT_REASON_LAW_LABEL = 124;
	public final int EXEMPT_REASON_LAW_COMBO = 125;
	private final int LINKED_TAX_LABEL = 126;
	private final int LINKED_TAX_COMBO = 127;
	private final int TAX_TYPE_LABEL = 128;
	private final int TAX_TYPE_COMBO = 129;
	private final int TAX_BY_AMOUNT_LABEL = 130;
	private final int FIX_AMOUNT_BASE_LABEL = 135;
	private final int FIX_AMOUNT_BASE_COMBO = 136;
	
	/**
	 * Base for dynamic module tab ids: a module's tab gets TAB_FISCAL plus its module id, e.g.
	 * module 2 becomes tab 502.
	 */
	private final int TAB_FISCAL = 500;
	
	public static final String TAX_FISCAL_ID_LITERAL_PT = "Código da isenção";
	public static final String TAX_EXEMPT_REASON_LAW_PT = "Norma Aplicável";
	/**
	 * Option ids for the ISO code popup; the chosen code itself travels as the option's data
	 * string, not as this id.
	 */
	private static final int ISO_NOR = 200;
	private static final int ISO_RED = 201;
	private static final int ISO_INT = 202;
	private static final int ISO_ISE = 203;
	private static final int ISO_OUT = 204;
	private static final int ISO_NS = 205;
	/**
	 * One entry per module key in DynamicTable.TABLES, created once in the constructor; layout
	 * rebuilds clear and reuse the same instances.
	 */
	private final List<DynamicFields> dynamicFields;
	private TaxActivity activity;
	private Tax currentTax;
	private TabPanel panel;
	private IConfiguration configuration;
	/**
	 * Created once and re-added to the form on every layout build; its options are rebuilt each
	 * time it is shown.
	 */
	private final OptionsPopup isoCodesPopup;
	
	
	public TaxFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		dynamicFields = new ArrayList<>();
		configuration = null; 
		
		isoCodesPopup = new OptionsPopup(context, attrs);
		isoCodesPopup.setOnOptionsPopupListener(this);

		// Registers this frame on every module's DynamicFields so their edit, text-change and form
		// events come back here; all modules share the same group id and table name and differ
		// only in module id and name.
		for (int moduleId : DynamicTable.TABLES.keySet()) {
			DynamicFields dynamicField = new DynamicFields(context, attrs);
			dynamicField.setOnDynamicFieldEditListener(this);
			dynamicField.setOnEditTextChangedListener(this);
			dynamicField.setOnRelativeLayoutFormListener(this);
			dynamicField.setGroupId(23);
			dynamicField.setModuleId(moduleId);
			dynamicField.setModuleName(DynamicTable.MODULE_NAMES.get(moduleId));
			dynamicField.setTableName("TaxFiscal_");
			dynamicFields.add(dynamicField);
		}
	}

	/**
	 * Returns false at the first module that refuses, so saving needs every module's consent; with
	 * no modules it returns true.
	 */
	public boolean canSaveDynamicFields() {
		for (DynamicFields dynamicField : dynamicFields)
			if (!dynamicField.canSaveEntity())
				return false;

		return true;
	}

	/**
	 * Each field resets y to the top row (155 in landscape, 175 in portrait) and adds its own
	 * offset, so any field can be moved without shifting the others.
	 */
	private void initializeLayout() {
		
		addLabel(3, 40, 20, MsgCloud.getMessage("Tax").toUpperCase(), 350, FontType.BEBAS, 40, -9393819);
		
		// Example: a 1280-wide screen at scale 1 gives a rule 1230 units wide.
		int lineWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50.0);
		addLine(1, 40, 65, lineWidth, 65, -6710887);

		int separation = 80;
		
		if (ScreenHelper.isHorizontal)
			separation += 10;
		
		// Landscape leaves 90 units of margin and portrait 80; e.g. a 1280 by 800 screen at scale
		// 1 in landscape gives panelWidth 1190 and panelHeight 650.
		int panelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - separation);
		int panelHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale() - 150.0);
		
		//tab
		panel = addTabPanel(100, 40, 90, panelWidth, panelHeight);
		panel.setOrientationMode();
		panel.setOnTabChangedListener(this);
		
		int tabWidth = ScreenHelper.isHorizontal? 190 : 240;
		tabWidth = ScreenHelper.getScaled(tabWidth);

		int usableWidth, y;
		TabItem mainTab;
		// TAB is the id that onTabChanged and setControlsVisibility test to recognise the basic
		// tab.
		mainTab = panel.addTab(TAB, MsgCloud.getMessage("BasicData"), tabWidth);
		
		y = ScreenHelper.isHorizontal? 155 : 175;
		addLabel(NAME_LABEL, 90, y, MsgCloud.getMessage("Name"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;		
		addComboBox(NAME_COMBO, 90, y, 350).setImage(null); 
		
		//id
		y = ScreenHelper.isHorizontal? 155 : 175;
		addLabel(ID_LABEL, 470, y, MsgCloud.getMessage("Code"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		FormComboBox idCombo = addComboBox(ID_COMBO, 470, y, 90); 
		idCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		idCombo.setImage(null);
		idCombo.setEnabled(false);		
		
		//iso code
		y = ScreenHelper.isHorizontal? 155 : 175;
		// ISO code and initial share this slot at x 590; setControlsVisibility shows ISO code only
		// under Portugal or Angola and the initial only under Colombia or Paraguay.
		addLabel(ISO_CODE_LABEL, 590, y, MsgCloud.getMessage("IsoCode"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;		
		addComboBox(ISO_CODE_COMBO, 590, y, 90).setImage(null); 
		
		//initial
		y = ScreenHelper.isHorizontal? 155 : 175;
		addLabel(INITIAL_LABEL, 590, y, MsgCloud.getMessage("Initial"), 100, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;		
		addComboBox(INITIAL_COMBO, 590, y, 90).setImage(null); 
		
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 95;
		addCheckBox(TAX_BY_AMOUNT_LABEL, 90, y, MsgCloud.getMessage("TaxByAmount"), 350, 40, -6710887);

		//tax type
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 150;		
		addLabel(TAX_TYPE_LABEL, 470, y, MsgCloud.getMessage("TaxType"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;		
		addComboBox(TAX_TYPE_COMBO, 470, y, 180); 
		
		//percentage
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 150;		
		addLabel(PERCENTAGE_LABEL, 90, y, MsgCloud.getMessage("Percentage"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;		
		
		// Percentage and fixed-amount base share this slot; setTax shows the amount for by-amount
		// taxes and the percentage otherwise.
		FormComboBox percentageCombo = addComboBox(PERCENTAGE_COMBO, 90, y, 180);
		percentageCombo.setImage(null);
		percentageCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		
		// Fix amount base
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 150;
		addLabel(FIX_AMOUNT_BASE_LABEL, 90, y, MsgCloud.getMessage("Tax"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		
		FormComboBox fixAmountBaseCombo = addComboBox(FIX_AMOUNT_BASE_COMBO, 90, y, 180);
		fixAmountBaseCombo.setImage(null);
		fixAmountBaseCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		
		//linked tax
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 235;
		addLabel(LINKED_TAX_LABEL, 90, y, MsgCloud.getMessage("LinkedTax"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		addComboBox(LINKED_TAX_COMBO, 90, y, 350);
		
		//exempt status code
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 320;
		addLabel(FISCAL_ID_LABEL, 90, y, MsgCloud.getMessage("ExemptCode"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		FormComboBox fiscalIdCombo = addComboBox(FISCAL_ID_COMBO, 90, y, 180); 
		fiscalIdCombo.setImage(null);
		
		//exempt reason code
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 320;
		addLabel(EXEMPT_REASON_LABEL, 290, y, MsgCloud.getMessage("ExemptReason"), 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		FormComboBox exemptReasonCombo = addComboBox(EXEMPT_REASON_COMBO, 290, y, 300); 
		exemptReasonCombo.setImage(null);
		
		//exempt reason law
		y = ScreenHelper.isHorizontal? 155 : 175;
		y += 405;
		// The law caption is the fixed Portuguese literal, not a MsgCloud message.
		addLabel(EXEMPT_REASON_LAW_LABEL, 290, y, TAX_EXEMPT_REASON_LAW_PT, 350, FontType.SEGOE_CONDENSED, 21, -6710887);
		y += 30;
		FormComboBox exemptReasonLawCombo = addComboBox(EXEMPT_REASON_LAW_COMBO, 290, y, 300); 
		exemptReasonLawCombo.setImage(null);

		mainTab.addView(getViewById(NAME_LABEL));
		mainTab.addView(getViewById(NAME_COMBO));
		mainTab.addView(getViewById(ID_LABEL));
		mainTab.addView(getViewById(ID_COMBO));
		mainTab.addView(getViewById(ISO_CODE_LABEL));
		mainTab.addView(getViewById(ISO_CODE_COMBO));
		mainTab.addView(getViewById(INITIAL_LABEL));
		mainTab.addView(getViewById(INITIAL_COMBO));
		
		mainTab.addView(getViewById(PERCENTAGE_LABEL));
		mainTab.addView(getViewById(PERCENTAGE_COMBO));
		mainTab.addView(getViewById(FISCAL_ID_LABEL));
		mainTab.addView(getViewById(FISCAL_ID_COMBO));
		
		mainTab.addView(getViewById(EXEMPT_REASON_LABEL));
		mainTab.addView(getViewById(EXEMPT_REASON_COMBO));
		mainTab.addView(getViewById(EXEMPT_REASON_LAW_LABEL));
		mainTab.addView(getViewById(EXEMPT_REASON_LAW_COMBO));
		
		mainTab.addView(getViewById(LINKED_TAX_LABEL));
		mainTab.addView(getViewById(LINKED_TAX_COMBO));
		mainTab.addView(getViewById(TAX_TYPE_LABEL));
		mainTab.addView(getViewById(TAX_TYPE_COMBO));
		
		int dynamicTabWidth = ScreenHelper.isHorizontal? 260 : 380;
		dynamicTabWidth = ScreenHelper.getScaled(dynamicTabWidth);

		for (DynamicFields dynamicField : dynamicFields) {

			// Because && short-circuits, initializeFields runs only for modules with visible
			// fields in their group; it gets 2 in landscape and 1 in portrait, and a false result
			// leaves the module without a tab.
			if (dynamicField.hasVisibleDynamicFieldsInGroup() && dynamicField.initializeFields(ScreenHelper.isHorizontal? 2 : 1)) {
				int moduleTabId = TAB_FISCAL + dynamicField.getModuleId();
				TabItem dynamicTab = panel.addTab(moduleTabId, dynamicField.getModuleName(), dynamicTabWidth);
				// Storing the module id on the tab is how the dynamic handlers later map
				// panel.getCurrentTab() back to this module.
				dynamicTab.dynamicModuleId = dynamicField.getModuleId();

				dynamicField.setCaptionWidth(150);
				dynamicField.setValueWidth(350);
				
				y = ScreenHelper.isHorizontal? 155 : 175;
				usableWidth = panelWidth - 80;
				// Example: panelWidth 1190 and panelHeight 650 in landscape leave 1110 by 510
				// units for the module's fields.
				int usableHeight = panelHeight - (ScreenHelper.isHorizontal? 140 : 170);

				addCustomView(0, 80, y, usableWidth, usableHeight, dynamicField);
				dynamicTab.addView(dynamicField);
			}
		}
		
		//popups
		isoCodesPopup.hide();
		isoCodesPopup.setTitle(MsgCloud.getMessage("IsoCode"));
		addCustomView(121, 430, 90, isoCodesPopup); 
		isoCodesPopup.centerInScreen();
	}
	
	/**
	 * Clears the form and every module's fields before rebuilding, so repeated calls do not stack
	 * duplicate views; the panel field is replaced by the new panel.
	 */
	public void updateLayout() {
		clear();
		for (DynamicFields dynamicField : dynamicFields)
			dynamicField.clear();
		
		initializeLayout();
	}
	
	public void setActivity(TaxActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every module receives the same provider.
	 */
	public void setDynamicProvider(DynamicProvider dynamicProvider) {
		for (DynamicFields dynamicField : dynamicFields)
			dynamicField.setDynamicProvider(dynamicProvider);
	}
	
	/**
	 * With a loaded tax under Portugal or Angola, copies its ISO code, fiscal id, exempt reason
	 * and law into the combos without the zero-percent rule setTax applies; visibility is
	 * recomputed in every case, including a null configuration.
	 */
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;

		if (configuration != null && (configuration.isPortugal() || configuration.isAngola())) {
			if (currentTax != null) {
				this.setComboBoxValue(ISO_CODE_COMBO, currentTax.getIsoCode());
			}

			if (currentTax != null) {
				this.setComboBoxValue(FISCAL_ID_COMBO, currentTax.getFiscalId());
			}

			if (currentTax != null) {
				this.setComboBoxValue(EXEMPT_REASON_COMBO, currentTax.getExemptReason());
			}

			if (currentTax != null) {
				this.setComboBoxValue(EXEMPT_REASON_LAW_COMBO, currentTax.getExemptReasonLaw());
			}
		}
		
		setControlsVisibility();
	}
	
	/**
	 * A null tax is ignored and the previously loaded tax stays current.
	 */
	public void setTax(Tax tax) {
		if (tax == null)
			return;

		currentTax = tax;
		setComboBoxValue(NAME_COMBO, currentTax.getName());
		setComboBoxValue(ID_COMBO, String.valueOf(currentTax.taxId));
		// Under Portugal or Angola this value is replaced below according to the percentage.
		setComboBoxValue(FISCAL_ID_COMBO, currentTax.getFiscalId());
		setComboBoxValue(PERCENTAGE_COMBO, currentTax.getPercentageAsString());
		setComboBoxValue(INITIAL_COMBO, currentTax.getInitial());
		
		// Tax By Amount
		setCheckBoxValue(TAX_BY_AMOUNT_LABEL, currentTax.isTaxByAmount);

		// Tax Fix amount combo
		setComboBoxValue(FIX_AMOUNT_BASE_COMBO, currentTax.getAmountAsString());
		// By-amount taxes show the amount and hide percentage and linked tax; percentage taxes do
		// the reverse.
		setControlVisibility(FIX_AMOUNT_BASE_LABEL, currentTax.isTaxByAmount);
		setControlVisibility(FIX_AMOUNT_BASE_COMBO, currentTax.isTaxByAmount);
		setControlVisibility(PERCENTAGE_LABEL, !currentTax.isTaxByAmount);
		setControlVisibility(PERCENTAGE_COMBO, !currentTax.isTaxByAmount);
		setControlVisibility(LINKED_TAX_LABEL, !currentTax.isTaxByAmount);
		setControlVisibility(LINKED_TAX_COMBO, !currentTax.isTaxByAmount);
		
		// Linked id 0 means no linked tax; any other id is resolved to a name through the
		// configuration's tax map, so that map must contain the id.
		if (currentTax.linkedTaxId == 0)
			setComboBoxValue(LINKED_TAX_COMBO, "");
		else
			setComboBoxValue(LINKED_TAX_COMBO, configuration.getTaxMap().get(currentTax.linkedTaxId).getName());
		
		// Type ids 1, 2 and 3 show Normal, Exempt and Excluded; any other id leaves the combo
		// blank.
		switch (currentTax.taxTypeId) {
			case 1:
				setComboBoxValue(TAX_TYPE_COMBO, MsgCloud.getMessage("Normal"));
				break;
			case 2:
				setComboBoxValue(TAX_TYPE_COMBO, MsgCloud.getMessage("Exempt"));
				break;
			case 3:
				setComboBoxValue(TAX_TYPE_COMBO, MsgCloud.getMessage("Excluded"));
				break;
			default:
				setComboBoxValue(TAX_TYPE_COMBO, "");
		}
		
		// Colombian taxes with id 3 or 4 skip the fiscal fields and hide the delete action; every
		// other tax, in any country, goes on to the Portugal/Angola check.
		if ((!configuration.isColombia()) || (currentTax.taxId != 3 && currentTax.taxId != 4)) {
			if (configuration.isPortugal() || configuration.isAngola()) {
				setComboBoxValue(ISO_CODE_COMBO, currentTax.getIsoCode());

				// Exemption fields apply only to zero-percent taxes: percentage 0 enables the
				// three combos and shows the stored values, while e.g. percentage 23 disables and
				// blanks them.
				setControlEnabled(FISCAL_ID_COMBO, currentTax.percentage == 0);
				setComboBoxValue(FISCAL_ID_COMBO, currentTax.percentage == 0 ? currentTax.getFiscalId() : "");
				setControlEnabled(EXEMPT_REASON_COMBO, currentTax.percentage == 0);
				setComboBoxValue(EXEMPT_REASON_COMBO, currentTax.percentage == 0 ? currentTax.getExemptReason() : "");
				setControlEnabled(EXEMPT_REASON_LAW_COMBO, currentTax.percentage == 0);
				setComboBoxValue(EXEMPT_REASON_LAW_COMBO, currentTax.percentage == 0 ? currentTax.getExemptReasonLaw() : "");
			}
		}
		else
			activity.setShowDelete(false);
		
		// Each module loads its own values for this taxId.
		for (DynamicFields dynamicField : dynamicFields)
			dynamicField.setDynamicFields(currentTax.taxId);
		
		setControlsVisibility();
	}
	
	@Override
	protected void comboClick(int comboId, int index) {		
		switch (comboId) {
			case NAME_COMBO:			
				if (index == 0)
					activity.editName();
				break;
			case PERCENTAGE_COMBO:			
				if (index == 0)
					activity.editPercentage();
				break;
			case INITIAL_COMBO:			
				if (index == 0)
					activity.editInitial();
				break;
			case FISCAL_ID_COMBO:			
				if (index == 0)
					activity.editFiscalId();
				break;
			case EXEMPT_REASON_COMBO:			
				if (index == 0)
					activity.editExemptReason();
				break;
			case EXEMPT_REASON_LAW_COMBO:			
				if (index == 0)
					activity.editExemptReasonLaw();
				break;
			case LINKED_TAX_COMBO:			
				activity.showLinkedTaxSelector();
				break;
			case TAX_TYPE_COMBO:			
				activity.showTaxTypeSelector();
				break;
			case ISO_CODE_COMBO:
				showIsoCodesDialog();
				break;
			case FIX_AMOUNT_BASE_COMBO:
				if (index == 0)
					activity.editAmount();
				break;
		}
	}
	
	@Override
	protected void checkChanged(int checkId, boolean value) {
		activity.setIsTaxByAmount(value);
	}
	
	/**
	 * Rebuilt on each show so the list follows the current configuration: Portugal gets six codes,
	 * Angola five (no INT) and other countries three (NOR, ISE, OUT); configuration must be set
	 * here.
	 */
	private void showIsoCodesDialog() {
		isoCodesPopup.clearOptions();
		
		isoCodesPopup.addOption(ISO_NOR, "Taxa normal", "NOR");
		
		if (configuration.isPortugal() || configuration.isAngola()) {
			isoCodesPopup.addOption(ISO_RED, "Taxa reduzida", "RED");
			
			if (configuration.isPortugal())
				isoCodesPopup.addOption(ISO_INT, "Taxa intermedia", "INT");

			isoCodesPopup.addOption(ISO_NS, "Não sujeito", "NS");
		}
		
		isoCodesPopup.addOption(ISO_ISE, "Isento", "ISE");
		isoCodesPopup.addOption(ISO_OUT, "Outros", "OUT");

		isoCodesPopup.show();
	}
	
	@Override
	public void onTabChanged(int oldTabId, int newTabId) {
		if (newTabId == TAB)
			setControlsVisibility();
		else if (newTabId == TAB_FISCAL) {
			setControlVisibility(NAME_LABEL, false);
			setControlVisibility(NAME_COMBO, false);
			setControlVisibility(ID_LABEL, false);
			setControlVisibility(ID_COMBO, false);
			setControlVisibility(ISO_CODE_LABEL, false);
			setControlVisibility(ISO_CODE_COMBO, false);
			setControlVisibility(INITIAL_LABEL, false);
			setControlVisibility(INITIAL_COMBO, false);
			
			setControlVisibility(PERCENTAGE_LABEL, false);
			setControlVisibility(PERCENTAGE_COMBO, false);
			setControlVisibility(FISCAL_ID_LABEL, false);
			setControlVisibility(FISCAL_ID_COMBO, false);
			
			setControlVisibility(EXEMPT_REASON_LABEL, false);
			setControlVisibility(EXEMPT_REASON_COMBO, false);
			setControlVisibility(EXEMPT_REASON_LAW_LABEL, false);
			setControlVisibility(EXEMPT_REASON_LAW_COMBO, false);
		}
	}

	/**
	 * Hides every country-specific field first and then reveals some. Nothing is revealed unless
	 * the basic tab is current and configuration is known. The initial fields are shown only for
	 * Colombia or Paraguay.
	 */
	private void setControlsVisibility() {
		setControlVisibility(ISO_CODE_LABEL, false);
		setControlVisibility(ISO_CODE_COMBO, false);
		setControlVisibility(INITIAL_LABEL, false);
		setControlVisibility(INITIAL_COMBO, false);
		setControlVisibility(FISCAL_ID_LABEL, false);
		setControlVisibility(FISCAL_ID_COMBO, false);
		setControlVisibility(EXEMPT_REASON_LABEL, false);
		setControlVisibility(EXEMPT_REASON_COMBO, false);
		setControlVisibility(EXEMPT_REASON_LAW_LABEL, false);
		setControlVisibility(EXEMPT_REASON_LAW_COMBO, false);
		setControlVisibility(TAX_TYPE_LABEL, false);
		setControlVisibility(TAX_TYPE_COMBO, false);

		if (panel != null && panel.getCurrentTabId() == TAB) {
			if (configuration != null) {

				if (configuration.isColombia() || configuration.isParaguay()) {
					setControlVisibility(INITIAL_LABEL, true);
					setControlVisibility(INITIAL_COMBO, true);
				}
				
				// The tax-by-amount checkbox follows useAmountTaxes; it keeps its previous
				// visibility when configuration is null or another tab is current.
				setControlVisibility(TAX_BY_AMOUNT_LABEL, configuration.useAmountTaxes());
				
				// Colombian taxes 3 and 4 lose the percentage field; for other Colombian taxes tax
				// type is shown only for a zero-percent tax that is not by amount, e.g. shown for
				// a 0% percentage tax, hidden for a 0% by-amount tax.
				if (configuration.isColombia() && currentTax != null) {
					if (currentTax.taxId == 3 || currentTax.taxId == 4) {
						setControlVisibility(PERCENTAGE_LABEL, false);
						setControlVisibility(PERCENTAGE_COMBO, false);
					} else {
						setControlVisibility(TAX_TYPE_LABEL, (currentTax.percentage == 0 && !currentTax.isTaxByAmount));
						setControlVisibility(TAX_TYPE_COMBO, (currentTax.percentage == 0 && !currentTax.isTaxByAmount));
					}
				} else if (configuration.isPortugal() || configuration.isAngola()) {
					setControlVisibility(ISO_CODE_LABEL, true);
					setControlVisibility(ISO_CODE_COMBO, true);
					setControlVisibility(FISCAL_ID_LABEL, true);
					setControlVisibility(FISCAL_ID_COMBO, true);
					setControlVisibility(EXEMPT_REASON_LABEL, true);
					setControlVisibility(EXEMPT_REASON_COMBO, true);
					setControlVisibility(EXEMPT_REASON_LAW_LABEL, true);
					setControlVisibility(EXEMPT_REASON_LAW_COMBO, true);
				}			
			}
		}
	}
	
	@Override
	public void onComboClick(Object sender, int comboId, boolean alreadyExists) {
		// Only ids from 1500000 upward, the range this class treats as dynamic attributes, open
		// dynamic editing; lower ids are ignored here.
		if (comboId >= 1500000)
			showDynamicEdition(comboId);
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String selectedOption,  Object data) {
		// The ISO popup's data is the code string; a null code is ignored.
		if (optionsPopup == isoCodesPopup) {
			String isoCode = (String) data;

			if (isoCode != null)
				activity.setIsoCode(isoCode);
		}

		// The selection also goes to the current tab's module, but only when that module last
		// recorded a click on an id of 1500000 or more; panel must already exist.
		TabItem tabItem = panel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId) {

					if (dynamicField.getAttributeIdClicked() >= 1500000)
						changeDynamicField(dynamicField.getAttributeIdClicked(), data);
					break;
				}
			}
		}
	}

	/**
	 * Stops at the first module that fails; earlier modules have already been asked to save into
	 * the same lists, and later ones are not asked.
	 */
	public boolean saveDynamicFields(List<Object> idsToInsert, List<Object> idsToModify) {
		for (DynamicFields dynamicField : dynamicFields) {
			if (!dynamicField.saveDynamicFields(idsToInsert, idsToModify))
				return false;
		}

		return true;
	}

	public void discardDynamicFields() {
		for (DynamicFields dynamicField : dynamicFields) {
			dynamicField.discardDynamicFields();
		}
	}

	/**
	 * Acts only on the current tab's module; when it reports a change, the tax is flagged modified
	 * both on the entity and in the activity, so a tax must be loaded.
	 */
	public void changeDynamicField(int attributeId, Object data) {
		TabItem tabItem = panel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId){
					if (dynamicField.changeDynamicField(attributeId, data, currentTax.taxId)) {
						currentTax.setModified(true);
						activity.setTaxModified();
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns -1 when no tab is current or no module's id matches the tab's dynamicModuleId.
	 */
	public int getAttributeIdClicked() {
		TabItem tabItem = panel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId)
					return dynamicField.getAttributeIdClicked();
			}
		}

		return -1;
	}

	@Override
	public void showDynamicEdition(int comboId) {
		TabItem tabItem = panel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId){
					dynamicField.showDynamicEdition(comboId, currentTax, currentTax.taxId);
					break;
				}
			}
		}
	}

	@Override
	public Activity getOwnerActivity() {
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
	public void onCheckBoxChanged(int chkId, boolean checked) {
		TabItem tabItem = panel.getCurrentTab();

		if (tabItem != null) {
			for (DynamicFields dynamicField : dynamicFields) {
				if (dynamicField.getModuleId() == tabItem.dynamicModuleId) {
					if (chkId >= 1500000 && dynamicField.areFieldsInitialized()) {
						showDynamicEdition(chkId);
						currentTax.setModified(true);
						activity.setTaxModified();
					}
					break;
				}
			}
		}
	}

	@Override
	public RelativeLayoutForm getFrame() {
		return this;
	}

	@Override
	public OnOptionsPopupListener getOptionsPopupListener() {
		return this;
	}
}
