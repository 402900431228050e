/*
 * Lets a user edit and save the order-display configuration of the local POS. onCreate builds the
 * screen, filters the printer model list and asks the injected PosEditor to load the POS;
 * PosEditor answers through onCurrentPosChanged, which fills the controls from the loaded
 * PosConfiguration. Combo clicks, check changes, color picks and selection dialogs write straight
 * into that PosConfiguration object and call setModified so the menu offers saving. Saving goes
 * through PosEditor, whose onPosSaved callback sets configurationSaved, the flag reported to the
 * caller on close. Background threads load service types and run test prints, and hand their
 * results back with runOnUiThread.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.color_picker.ColorPickerDialog;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.systemConfiguration.OnPosTypeFrameControllerListener;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.selectionDialog.SelectionDialog;
import icg.android.popups.selectionDialog.SelectionDialog.SelectionItem;
import icg.android.popups.selectionDialog.SelectionDialogModes;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.android.start.databinding.KdsConfigurationActivityBinding;
import icg.android.utils.AppUtils;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.inject.Inject;

import src.icg.android.hioscreen.activities.configuration.ordersConfiguration.OnKDSOrderConfigurationListener;
import src.icg.android.hioscreen.components.KdsNumbersKeyboard;
import src.icg.android.hioscreen.entities.KDSWorkMode;

/**
 * One instance receives every callback the screen uses: combo clicks, check changes, menu items,
 * POS loads and saves, color picks, order configuration and POS type list loads.
 */
@AndroidEntryPoint
public class KDSConfigurationActivity extends Hilt_KDSConfigurationActivity implements
		OnComboClickListener, OnCheckChangedListener, OnMenuSelectedListener,
		OnPosEditorListener, ColorPickerDialog.OnColorSelectedListener,
		OnKDSOrderConfigurationListener, OnPosTypeFrameControllerListener {

	/**
	 * View ids given with setId in configureComboBox and configureCheckBox; onComboClick and
	 * onCheckChanged switch on getId(), so each value must stay distinct within the group its
	 * switch reads.
	 */
	private static final int COMBO_COLUMN_COUNT = 1;
	private static final int COMBO_ROWS_COUNT = 2;
	private static final int COMBO_ORDER_WIDTH = 3;
	private static final int COMBO_EXTRA_ROWS = 4;

	private static final int CHECK_SHOW_SELLER = 5;
	private static final int CHECK_VOICE_NOTIFICATIONS = 8;
	private static final int CHECK_AUTOSCROLL_TEXT = 9;
	
	private static final int COMBO_ALARM_1 = 10;
	private static final int COMBO_ALARM_2 = 11;
	private static final int COMBO_ALARM_3 = 12;
	private static final int COMBO_ALARM_4 = 13;
	
	private static final int CHECK_TIME_PER_LINE = 14;
	private static final int CHECK_SHOW_SUMMARY = 15;

	private static final int COMBO_PRINTER_MODEL = 17;
	private static final int COMBO_PRINTER_COLUMNS = 18;
	private static final int COMBO_PRINTER_IP_ADDRESS = 19;
	private static final int COMBO_PRINTER_PORT = 20;
	private static final int COMBO_PRINTER_SITUATIONS = 21;
	
	private static final int CHECK_PRINTER = 22;

	private static final int COMBO_SITUATIONS_STATES = 23;
	private static final int COMBO_SITUATIONS_STATES_COMPLEMENTARY = 24;
	private static final int COMBO_POS_TYPE = 25;
	private static final int COMBO_ADMIN_PASSWORD = 26;

	/**
	 * Tags given to the shared color picker when it is shown; onColorSelected reads the tag back
	 * to decide which alarm color to write.
	 */
	private static final String ALARM1 = "alarm1";
	private static final String ALARM2 = "alarm2";
	private static final String ALARM3 = "alarm3";
	private static final String ALARM4 = "alarm4";

	private MessageDialog messageDialog;
	private ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

	/**
	 * Menu mode passed to mainMenu.reconfigure: 1 while the main scroll is shown, 3 while the
	 * printer section is shown.
	 */
	private int currentMode = 1;

	private KdsConfigurationActivityBinding layout;

	@Inject
	PosEditor posEditor;

	@Inject
	PosTypeController posTypeController;

	/**
	 * Makes a second tap on the test button do nothing while a test print is still running; set
	 * before the worker thread starts and cleared when it ends.
	 */
	private boolean isPrintingTest = false;
	/**
	 * Filled once in onCreate; the model selection dialog uses list positions as item ids, so this
	 * order is what maps a chosen id back to a name.
	 */
	private final List<String> printerModels = new ArrayList<>();
	private HashMap<Integer, FormCheckBox> stateCheckBoxes;
	/**
	 * Situation number to kitchen printer name, built on first use by getSituationsNameMap and
	 * reused afterwards.
	 */
	private Map<Integer, String> situationsName = null;
	/**
	 * Service type id to name, filled on the UI thread after the background query in
	 * loadServiceTypes; while it is empty, showServiceTypesDialog returns without a dialog.
	 */
	private final Map<Integer, String> serviceTypeNames = new HashMap<>();
	private DaoServiceType daoServiceType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated here, so it must run before anything below touches
		// layout.buttonPosType.
		initializeUI();

		// The caller must pass allowPosTypeEdition=true to keep the button that opens the POS type
		// editor; without the extra the default is false and the button is removed from the
		// layout.
		if(!getIntent().getBooleanExtra("allowPosTypeEdition", false))
			layout.buttonPosType.setVisibility(View.GONE);

		// Builds printerModels from the non-POS printer list, keeping only the entries that pass
		// the hardware and country checks below.
		String[] printers = ResourceGetter.getNonPOSPrinters();

		for (String printer : printers) {
			// it can only be shown if the HP-POS is active.
			if (printer.equals(ResourceGetter.Printer.POS_HP.getFriendlyName())) {
				if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.HP_POS)
					continue;
			}

			// Star Micronics TSP650II and TSP100III can only be shown for Germany
			if(!configuration.isGermany() && (printer.equals(ResourceGetter.Printer.STAR_TSP100III.getFriendlyName()) ||
					printer.equals(ResourceGetter.Printer.STAR_TSP650II.getFriendlyName())))
					continue;

			// Entries keep the order of the source list, which becomes the id order in the model
			// dialog.
			printerModels.add(printer);
		}

		// Listeners are registered before loadPos so the onCurrentPosChanged call it leads to has
		// a receiver.
		posEditor.setOnPosEditorListener(this);
		posTypeController.setOnPosTypeFrameControllerListener(this);
		// Service types load on their own thread, alongside the POS load.
		loadServiceTypes();
		loadPos();
	}

	/**
	 * Defaults for the shorter overloads: a last margin of 10 on the row and a combo width of 180
	 * before scaling.
	 */
	private void configureComboBox(LinearLayout linearLayout, CustomTextView couchesTextView, FormComboBox comboBox, int comboId) {
		configureComboBox(linearLayout, couchesTextView, comboBox, comboId, 10, 180);
	}

	private void configureComboBox(LinearLayout linearLayout, CustomTextView couchesTextView, FormComboBox comboBox, int comboId, int margins) {
		configureComboBox(linearLayout, couchesTextView, comboBox, comboId, margins, 180);
	}

	/**
	 * Lays out one label and combo row and wires the combo to this activity; the id set here is
	 * what onComboClick switches on. Each view is checked for null on its own, so a row may be set
	 * up without its wrapper or label.
	 */
	private void configureComboBox(LinearLayout linearLayout, CustomTextView couchesTextView, FormComboBox comboBox, int comboId, int margins, int width) {
		if (linearLayout != null) {
			ViewUtils.setViewMargins(linearLayout, 0, 0, 0, margins);
		}

		if (couchesTextView != null) {
			ViewUtils.setViewWidth(couchesTextView, 380);
			ViewUtils.setViewMargins(couchesTextView, 0, 0, 10, 0);
		}

		if (comboBox != null) {
			comboBox.setId(comboId);
			comboBox.setWidth(ScreenHelper.getScaled(width));
			comboBox.setTextSize(ScreenHelper.getScaled(20));
			comboBox.setStyle(FormComboBox.ComboStyle.small);
			comboBox.setImage(null);
			comboBox.setOnComboClickListener(this);
		}
	}

	/**
	 * Sizes each check box 700 by 45 before scaling; initializeDefaultValues later narrows the
	 * printer check, so that call must come after this one.
	 */
	private void configureCheckBox(FormCheckBox formCheckBox, int checkBoxId, String checkBoxCaption) {
		if (formCheckBox != null) {
			formCheckBox.setId(checkBoxId);
			formCheckBox.setCaption(checkBoxCaption);
			formCheckBox.setSize(ScreenHelper.getScaled(700),
					ScreenHelper.getScaled(45));
			formCheckBox.setOnCheckChangedListener(this);
			formCheckBox.setFontSize(20);
		}
	}

	private void initializeUI() {
		// View binding inflation; every other initializer reads views through layout, so this must
		// come first.
		layout = KdsConfigurationActivityBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		this.messageDialog = new MessageDialog();
		messageDialog.initialize(null, globalAuditManager);

		layout.mainMenu.setOnMenuSelectedListener(this);

		// A fresh picker with this activity as its listener, so picks reach onColorSelected.
		this.colorPickerDialog = new ColorPickerDialog();
		this.colorPickerDialog.setListener(this);

		ViewUtils.setViewPaddings(layout.mainContent, 40, 25, 40, 25);
		ViewUtils.setViewWidth(layout.mainScroll, 800);
		ViewUtils.setViewWidth(layout.sectionPrinter.getRoot(), 840);

		ViewUtils.setViewMargins(layout.labelPosName, 0, 0, 15, 0);
		ViewUtils.setViewMargins(layout.separator, 0, 0, 0, 15);

		ViewUtils.setViewSize(layout.iconPos, 34, 34);
		ViewUtils.setViewMargins(layout.labelShopCode, 15, 0, 0, 0);

		// These only lay out and wire controls; values arrive later through setDataToControls once
		// the POS has loaded.
		initializePosType();
		initializeWorkMode();
		initializeDefaultValues();
		initializeAlarms();
		initializePrinter();
	}

	private void initializePosType() {
		configureComboBox(layout.layoutPosType,layout.labelPosType, layout.comboPosType, COMBO_POS_TYPE);

		// These margins and the 200 width override what configureComboBox just set, so they must
		// come after it.
		ViewUtils.setViewMargins(layout.comboPosType, 0, 0, 10, 0);
		ViewUtils.setViewWidth(layout.labelPosType, 200);
		ViewUtils.setViewMargins(layout.layoutPosType, 0, 0, 0, 30);

		// The POS type id is read at click time, so the button uses whichever POS is current then.
		layout.buttonPosType.setListener(button -> {
			launchPosTypeActivity(posEditor.getCurrentPos().posTypeId);
		});
	}

	private void initializeWorkMode() {
		ViewUtils.setViewMargins(layout.sectionDefaultValues.getRoot(), 0, 0, 0, 15);
		ViewUtils.setViewMargins(layout.sectionWorkMode.separator, 0, 0, 0, 10);

		ViewUtils.setViewWidth(layout.sectionWorkMode.buttonsWorkMode, 300);
		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonsWorkMode, 0, 0, 0, 10);

		ViewUtils.setViewSize(layout.sectionWorkMode.buttonGridMode, 92, 75);
		ViewUtils.setViewSize(layout.sectionWorkMode.buttonRowsMode, 92, 75);

		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonGridMode, 0, 0, 15, 0);
		ViewUtils.setViewMargins(layout.sectionWorkMode.buttonRowsMode, 15, 0, 0, 0);

		layout.sectionWorkMode.buttonGridMode.setVerticalMode();
		layout.sectionWorkMode.buttonRowsMode.setVerticalMode();

		// Passing true writes the mode into the configuration and marks it modified;
		// setDataToWorkMode passes false so showing stored data changes nothing.
		layout.sectionWorkMode.buttonGridMode.setListener(button -> {
			setWorkMode(KDSWorkMode.GRID, true);
		});

		layout.sectionWorkMode.buttonRowsMode.setListener(button -> {
			setWorkMode(KDSWorkMode.ROWS, true);
		});

		// Columns and rows belong to grid mode, order size and extra rows to rows mode;
		// setWorkMode shows one pair and hides the other.
		configureComboBox(layout.sectionWorkMode.layoutColumns, layout.sectionWorkMode.labelColumns,
				layout.sectionWorkMode.comboColumns, COMBO_COLUMN_COUNT);
		configureComboBox(layout.sectionWorkMode.layoutRows, layout.sectionWorkMode.labelRows,
				layout.sectionWorkMode.comboRows, COMBO_ROWS_COUNT);
		configureComboBox(layout.sectionWorkMode.layoutOrderSize, layout.sectionWorkMode.labelOrderSize,
				layout.sectionWorkMode.comboOrderSize, COMBO_ORDER_WIDTH);
		configureComboBox(layout.sectionWorkMode.layoutRowsExtra, layout.sectionWorkMode.labelRowsExtra,
				layout.sectionWorkMode.comboRowsExtra, COMBO_EXTRA_ROWS);
	}

	private void initializeDefaultValues() {
		ViewUtils.setViewMargins(layout.sectionDefaultValues.getRoot(), 0, 0, 0, 15);

		ViewUtils.setViewMargins(layout.sectionDefaultValues.separator, 0, 0, 0, 10);
		ViewUtils.setViewWidth(layout.sectionDefaultValues.labelServiceTypes, 390);
		ViewUtils.setViewMargins(layout.sectionDefaultValues.layoutServiceTypes, 0, 0, 0, 20);

		layout.sectionDefaultValues.buttonConfigPrinter.setListener(button -> showPrinterConfiguration());
		layout.sectionDefaultValues.buttonServiceTypes.setListener(button -> showServiceTypesDialog());

		// The two situations and states combos are widened to 260 to hold the combined text built
		// by getSituationsAndStatesLabel.
		configureComboBox(layout.sectionDefaultValues.layoutAdminPassword,
				layout.sectionDefaultValues.labelAdminPassword, layout.sectionDefaultValues.comboAdminPassword,
				COMBO_ADMIN_PASSWORD, 10);
		configureComboBox(layout.sectionDefaultValues.layoutSituationsStates, layout.sectionDefaultValues.labelSituationsStates,
				layout.sectionDefaultValues.comboSituationsStates, COMBO_SITUATIONS_STATES, 10, 260);
		configureComboBox(layout.sectionDefaultValues.layoutSituationsStatesComp,
				layout.sectionDefaultValues.labelStatesSituationsStatesComp,
				layout.sectionDefaultValues.comboSituationsStatesComplementary,
				COMBO_SITUATIONS_STATES_COMPLEMENTARY, 10, 260);

		configureCheckBox(layout.sectionDefaultValues.checkShowSummary, CHECK_SHOW_SUMMARY, MsgCloud.getMessage("KDSShowSummary"));
		configureCheckBox(layout.sectionDefaultValues.checkAutoScrollText, CHECK_AUTOSCROLL_TEXT, MsgCloud.getMessage("HioScreenAutoScrollText"));
		configureCheckBox(layout.sectionDefaultValues.checkShowTimePerLine, CHECK_TIME_PER_LINE, MsgCloud.getMessage("HioScreenTimePerLine"));
		configureCheckBox(layout.sectionDefaultValues.checkShowSeller, CHECK_SHOW_SELLER, MsgCloud.getMessage("ShowSellerOrder"));
		configureCheckBox(layout.sectionDefaultValues.checkVoiceNotifications, CHECK_VOICE_NOTIFICATIONS, MsgCloud.getMessage("HioScreenVoiceNotifications"));
		configureCheckBox(layout.sectionDefaultValues.checkPrinter, CHECK_PRINTER, MsgCloud.getMessage("Printer"));

		// Narrows the printer check from the 700 set by configureCheckBox to 380;
		// configureCheckBox would undo this if it ran later.
		layout.sectionDefaultValues.checkPrinter.setSize(ScreenHelper.getScaled(380), ScreenHelper.getScaled(45));
		ViewUtils.setViewMargins(layout.sectionDefaultValues.checkPrinter, 0, 0, 10, 0);
	}

	private void initializeAlarms() {
		// Gives a caption such as "Alarms (minutes)" from the translated messages; only the unit
		// is lower-cased.
		layout.sectionAlarms.caption.setText(String.format("%s (%s)", MsgCloud.getMessage("Alarms"), MsgCloud.getMessage("Minutes").toLowerCase()));
		ViewUtils.setViewMargins(layout.sectionAlarms.separator, 0, 0, 0, 12);

		layout.sectionAlarms.labelAlarm1.setText(MsgCloud.getMessage("Alarm") + " 1");
		layout.sectionAlarms.labelAlarm2.setText(MsgCloud.getMessage("Alarm") + " 2");
		layout.sectionAlarms.labelAlarm3.setText(MsgCloud.getMessage("Alarm") + " 3");
		layout.sectionAlarms.labelAlarm4.setText(MsgCloud.getMessage("Alarm") + " 4");

		// Alarm rows use 5 as the last margin instead of the default 10.
		configureComboBox(layout.sectionAlarms.alarm1,	layout.sectionAlarms.labelAlarm1,
				layout.sectionAlarms.comboAlarm1, COMBO_ALARM_1, 5);
		configureComboBox(layout.sectionAlarms.alarm2, layout.sectionAlarms.labelAlarm2,
				layout.sectionAlarms.comboAlarm2, COMBO_ALARM_2, 5);
		configureComboBox(layout.sectionAlarms.alarm3, layout.sectionAlarms.labelAlarm3,
				layout.sectionAlarms.comboAlarm3, COMBO_ALARM_3, 5);
		configureComboBox(layout.sectionAlarms.alarm4, layout.sectionAlarms.labelAlarm4,
				layout.sectionAlarms.comboAlarm4, COMBO_ALARM_4, 5);

		ViewUtils.setViewMargins(layout.sectionAlarms.alarmColor1, 10, 0, 0, 0);
		ViewUtils.setViewMargins(layout.sectionAlarms.alarmColor2, 10, 0, 0, 0);
		ViewUtils.setViewMargins(layout.sectionAlarms.alarmColor3, 10, 0, 0, 0);
		ViewUtils.setViewMargins(layout.sectionAlarms.alarmColor4, 10, 0, 0, 0);

		// The stored color string is parsed at click time and passed as both the initial and the
		// default color; Color.parseColor throws IllegalArgumentException for a string it cannot
		// read.
		layout.sectionAlarms.alarmColor1.setListener(button -> {
			showColorPickerDialog(ALARM1, Color.parseColor(
							posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color),
					Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color));
		});

		layout.sectionAlarms.alarmColor2.setListener(button -> {
			showColorPickerDialog(ALARM2, Color.parseColor(
							posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color),
					Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color));
		});

		layout.sectionAlarms.alarmColor3.setListener(button -> {
			showColorPickerDialog(ALARM3, Color.parseColor(
							posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color),
					Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color));
		});

		layout.sectionAlarms.alarmColor4.setListener(button -> {
			showColorPickerDialog(ALARM4, Color.parseColor(
							posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color),
					Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color));
		});
	}

	private void initializePrinter() {
		ViewUtils.setViewMargins(layout.sectionPrinter.separator, 0, 0, 0, 10);

		configureComboBox(layout.sectionPrinter.layoutModel, layout.sectionPrinter.labelModel,
				layout.sectionPrinter.comboModel, COMBO_PRINTER_MODEL);
		configureComboBox(layout.sectionPrinter.layoutColumns, layout.sectionPrinter.labelColumns,
				layout.sectionPrinter.comboColumns, COMBO_PRINTER_COLUMNS);
		configureComboBox(layout.sectionPrinter.layoutIp, layout.sectionPrinter.labelIp,
				layout.sectionPrinter.comboIp, COMBO_PRINTER_IP_ADDRESS);
		configureComboBox(layout.sectionPrinter.layoutPort, layout.sectionPrinter.labelPort,
				layout.sectionPrinter.comboPort, COMBO_PRINTER_PORT);
		configureComboBox(layout.sectionPrinter.layoutSituations, layout.sectionPrinter.labelSituations,
				layout.sectionPrinter.comboSituations, COMBO_PRINTER_SITUATIONS);

		// The test print uses the values currently held in the configuration, saved or not.
		layout.sectionPrinter.buttonPrinterTest.setListener(button -> doPrintTest());
		ViewUtils.setDrawableRadius(layout.sectionPrinter.buttonPrinterTest.getBackground(), 6);
		ViewUtils.setViewMargins(layout.sectionPrinter.buttonPrinterTest, 0, 10, 0, 0);
	}

	/**
	 * Fills the controls from the current POS after each load or reload. The header labels are set
	 * even when there is no configuration, but the section setters are skipped because each of
	 * them dereferences getPosConfiguration().
	 */
	private void setDataToControls() {
		layout.labelPosName.setText(this.posEditor.getCurrentPos().getPosName());
		layout.labelPosIp.setText(AppUtils.getIp());
		// Shows the customer id in parentheses, e.g. 1234 becomes "(1234)".
		layout.labelShopCode.setText(String.format("(%s)", configuration.getLocalConfiguration().customerId));
		layout.comboPosType.setValue(posEditor.getCurrentPos().getPosTypeName());

		if (getPosConfiguration() != null) {
			setDataToWorkMode();
			setDataToDefaultValues();
			setDataToAlarms();
			setDataToPrinter();
		}
	}

	private void setDataToWorkMode() {
		// false keeps the stored mode from marking the configuration modified; setWorkMode returns
		// early if byValue yields null.
		setWorkMode(KDSWorkMode.byValue(getPosConfiguration().hioScreenWorkMode), false);
		layout.sectionWorkMode.comboColumns.setValue(String.valueOf(getPosConfiguration().hioScreenColumnCount));
		layout.sectionWorkMode.comboRows.setValue(String.valueOf(getPosConfiguration().hioScreenRowsCount));
		layout.sectionWorkMode.comboOrderSize.setValue(String.valueOf(getPosConfiguration().hioScreenOrderWidth));
		layout.sectionWorkMode.comboRowsExtra.setValue(String.valueOf(getPosConfiguration().hioScreenExtraRows));
	}

	private void setDataToDefaultValues() {
		// Shows one asterisk per character, e.g. a four-digit password appears as "****", so the
		// combo holds no password text.
		layout.sectionDefaultValues.comboAdminPassword.setValue("*".repeat(getPosConfiguration().kdsAdminPassword.length()));

		layout.sectionDefaultValues.comboSituationsStates.setValue(
				getSituationsAndStatesLabel(false));

		layout.sectionDefaultValues.comboSituationsStatesComplementary.setValue(
				getSituationsAndStatesLabel(true));

		layout.sectionDefaultValues.checkShowSummary.initializeValue(getPosConfiguration().hioScreenShowSummary);
		layout.sectionDefaultValues.checkShowSeller.initializeValue(getPosConfiguration().hioScreenShowSeller);
		layout.sectionDefaultValues.checkVoiceNotifications.initializeValue(getPosConfiguration().hioScreenVoiceNotifications);
		layout.sectionDefaultValues.checkAutoScrollText.initializeValue(getPosConfiguration().hioScreenAutoScrollText);
		layout.sectionDefaultValues.checkShowTimePerLine.initializeValue(getPosConfiguration().hioScreenTimePerLine);
		layout.sectionDefaultValues.checkPrinter.initializeValue(getPosConfiguration().hioScreenPrinterEnabled);
		// The printer settings button is enabled only while printing is on; onCheckChanged keeps
		// it in step after this.
		layout.sectionDefaultValues.buttonConfigPrinter.setEnabled(getPosConfiguration().hioScreenPrinterEnabled);
	}

	private void setDataToAlarms() {
		layout.sectionAlarms.comboAlarm1.setValue(String.valueOf(getPosConfiguration().hioScreenAlarm1));
		layout.sectionAlarms.comboAlarm2.setValue(String.valueOf(getPosConfiguration().hioScreenAlarm2));
		layout.sectionAlarms.comboAlarm3.setValue(String.valueOf(getPosConfiguration().hioScreenAlarm3));
		layout.sectionAlarms.comboAlarm4.setValue(String.valueOf(getPosConfiguration().hioScreenAlarm4));

		layout.sectionAlarms.alarmColor1.setImageColor(Color.parseColor(getPosConfiguration().hioScreenAlarm1Color));
		layout.sectionAlarms.alarmColor2.setImageColor(Color.parseColor(getPosConfiguration().hioScreenAlarm2Color));
		layout.sectionAlarms.alarmColor3.setImageColor(Color.parseColor(getPosConfiguration().hioScreenAlarm3Color));
		layout.sectionAlarms.alarmColor4.setImageColor(Color.parseColor(getPosConfiguration().hioScreenAlarm4Color));
	}
	
	private void setDataToPrinter() {
		layout.sectionPrinter.comboModel.setValue(getPosConfiguration().hioScreenPrinterModel);
		layout.sectionPrinter.comboColumns.setValue(String.valueOf(getPosConfiguration().hioScreenPrinterColumns));
		layout.sectionPrinter.comboIp.setValue(getPosConfiguration().hioScreenPrinterIp);
		layout.sectionPrinter.comboPort.setValue(String.valueOf(getPosConfiguration().hioScreenPrinterPort));
		// For the printer, an empty situations string is labelled as all situations, since
		// isComplementary is false.
		layout.sectionPrinter.comboSituations.setValue(getSituationsLabel(getPosConfiguration().hioScreenPrinterSituations, false));
	}

	@Override
	public void onMenuSelected(Object sender, int menuId) {
		switch (menuId) {
			case 2: // save
				// The progress dialog is hidden by onPosSaved or onException, whichever PosEditor
				// calls.
				showProgressDialog();
				// The screen-specific configuration is saved before the POS record itself, both
				// through posEditor.
				this.posEditor.saveHioScreenConfiguration();
				posEditor.savePos(posEditor.getCurrentPos());
				break;
			case 1: // close the activity
				// configurationSaved turns true after any successful save in this session or when
				// the POS type editor reports a change, so the caller hears of it even if later
				// edits were dropped.
				if (configurationSaved) {
					Intent resultData = new Intent();
					resultData.putExtra("ConfigurationChanged", configurationSaved);
					setResult(RESULT_OK, resultData);
				} else {
					setResult(RESULT_CANCELED);
				}

				finish();
				overridePendingTransition(0, 0);
				break;
			case 4: // back from the printer configuration
				// The modified flag is read again from posEditor so edits made in the printer
				// section still show in the restored main menu.
				currentMode = 1;
				layout.mainMenu.reconfigure(posEditor.isModified(), currentMode);

				layout.mainScroll.setVisibility(View.VISIBLE);
				layout.sectionPrinter.getRoot().setVisibility(View.GONE);
				break;
			case 5: // reload the POS
				// Reloading drops unsaved edits, because onCurrentPosChanged clears the modified
				// flag and refills the controls.
				showProgressDialog();
				loadPos();
				break;
		}
	}

	/**
	 * Set by onPosSaved and by the result of the POS type editor; read when the activity closes.
	 */
	private boolean configurationSaved = false;

	// OnPosEditorListener implementation

	@Override
	public void onException(Exception ex) {
		// Each PosEditor callback in this class posts its work with runOnUiThread, so the calls
		// may come from any thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			showError(ex.getMessage());
		});
	}

	@Override
	public void onPosModified(Pos pos) {
		runOnUiThread(() -> {

		});
	}

	@Override
	public void onCurrentPosChanged(Pos pos, PosType posType) {
		runOnUiThread(() -> {
			// A fresh load clears the modified state before the controls are refilled from it.
			setModified(false);
			setDataToControls();
			hideProgressDialog();
		});
	}

	@Override
	public void onPosSaved() {
		runOnUiThread(() -> {
			// Remembered for the result sent back when the screen closes.
			configurationSaved = true;
			setModified(false);
			hideProgressDialog();
		});
	}

	@Override
	public void onComboClick(Object sender, int comboId) {
		// Clicks that come before the configuration exists are ignored, since every case below
		// writes into it.
		if (getPosConfiguration() == null || !(sender instanceof FormComboBox)) {
			return;
		}

		FormComboBox comboBox = (FormComboBox) sender;

		// In each case the field and the combo text change only inside the callback, after the
		// input has been accepted.
		switch (comboBox.getId()) {
			case COMBO_COLUMN_COUNT:
				showKeyboardInput(MsgCloud.getMessage("ColumnCount"), true, comboBox.getValue(), inputValue -> {
					// The accepted range is 1 to 10, so an entry of 12 shows the MaxColumnsSize
					// warning formatted with 10 and keeps the old value.
					int inputValueNumber = StringUtils.parseString(inputValue);

					if (inputValueNumber > 0 && inputValueNumber <= 10) {
						setModified(true);
						getPosConfiguration().hioScreenColumnCount = inputValueNumber;
						comboBox.setValue(inputValue);
					} else {
						showError(String.format(MsgCloud.getMessage("MaxColumnsSize"), 10));
					}
				});
				break;

			case COMBO_ROWS_COUNT:
				showKeyboardInput(MsgCloud.getMessage("RowsCount"), true, comboBox.getValue(), inputValue -> {
					int inputValueNumber = StringUtils.parseString(inputValue);

					// The accepted range is 1 to 4, e.g. 0 or 5 shows MaxRowSize formatted with 4.
					if (inputValueNumber > 0 && inputValueNumber <= 4) {
						setModified(true);
						getPosConfiguration().hioScreenRowsCount = Integer.parseInt(inputValue);
						comboBox.setValue(inputValue);
					} else {
						showError(String.format(MsgCloud.getMessage("MaxRowSize"), 4));
					}
				});
				break;

			case COMBO_ORDER_WIDTH:
				showKeyboardInput(MsgCloud.getMessage("OrderWidth"), true,
						comboBox.getValue(), inputValue -> {
							setModified(true);
							// A text that Integer.parseInt cannot read throws
							// NumberFormatException, which the result handler in showKeyboardInput
							// catches and shows as InvalidValue.
							getPosConfiguration().hioScreenOrderWidth = Integer.parseInt(inputValue);
							comboBox.setValue(inputValue);
						});
				break;

			case COMBO_EXTRA_ROWS:
				showKeyboardInput(MsgCloud.getMessage("ExtraRowsCount"), true, comboBox.getValue(), inputValue -> {
					int inputValueNumber = StringUtils.parseString(inputValue);

					// The accepted range is 1 to 5 extra rows.
					if (inputValueNumber > 0 && inputValueNumber <= 5) {
						setModified(true);
						getPosConfiguration().hioScreenExtraRows = inputValueNumber;
						comboBox.setValue(inputValue);
					} else {
						showError(String.format(MsgCloud.getMessage("MaxExtraRowSize"), 5));
					}
				});
				break;

			case COMBO_ALARM_1:
				// Each alarm case passes a setter for its own field, so handleAlarmInput validates
				// input once for all four.
				handleAlarmInput(1, value -> getPosConfiguration().hioScreenAlarm1 = value, comboBox);
				break;

			case COMBO_ALARM_2:
				handleAlarmInput(2, value -> getPosConfiguration().hioScreenAlarm2 = value, comboBox);
				break;

			case COMBO_ALARM_3:
				handleAlarmInput(3, value -> getPosConfiguration().hioScreenAlarm3 = value, comboBox);
				break;

			case COMBO_ALARM_4:
				handleAlarmInput(4, value -> getPosConfiguration().hioScreenAlarm4 = value, comboBox);
				break;

			case COMBO_PRINTER_MODEL:
				// Item ids are positions in printerModels, so the callback maps the chosen id back
				// to a name by index.
				SelectionDialog selectModel = new SelectionDialog();
				List<SelectionItem> printerItems = new ArrayList<>();

				for (int i = 0; i < printerModels.size(); i++)
					printerItems.add(new SelectionItem(i, printerModels.get(i)));

				selectModel.withItems(printerItems)
						.withMode(SelectionDialogModes.SINGLE_SELECTION)
						.withHeaderCaption(MsgCloud.getMessage("PrinterModel"))
						.withCallback(selectedPrinterModelsIds -> {
							// An empty selection leaves the stored model unchanged.
							if (selectedPrinterModelsIds.isEmpty())
								return;

							setModified(true);

							int selectedPrinterModelId = selectedPrinterModelsIds.get(0);
							String selectedPrinterModelsValue = printerModels.get(selectedPrinterModelId);

							getPosConfiguration().hioScreenPrinterModel = selectedPrinterModelsValue;
							comboBox.setValue(selectedPrinterModelsValue);
						})
						.show(getSupportFragmentManager());
				break;

			case COMBO_PRINTER_COLUMNS:
				showKeyboardInput(MsgCloud.getMessage("Columns"), true,
						String.valueOf(getPosConfiguration().hioScreenPrinterColumns), inputValueString -> {
							// As with the order width, text that is not an integer ends in the
							// InvalidValue warning from showKeyboardInput.
							int inputValue =  Integer.parseInt(inputValueString);

							setModified(true);
							getPosConfiguration().hioScreenPrinterColumns = inputValue;
							comboBox.setValue(inputValueString);
						});
				break;

			case COMBO_PRINTER_IP_ADDRESS:
				// Uses the non-numeric keyboard, and the text is stored as entered.
				showKeyboardInput(MsgCloud.getMessage("IPAddress"), false,
						getPosConfiguration().hioScreenPrinterIp, inputValue -> {
							setModified(true);
							getPosConfiguration().hioScreenPrinterIp = inputValue;
							comboBox.setValue(inputValue);
						});
				break;

			case COMBO_PRINTER_PORT:
				showKeyboardInput(MsgCloud.getMessage("Port"), true,
						String.valueOf(getPosConfiguration().hioScreenPrinterPort), inputValueString -> {
							int inputValue =  Integer.parseInt(inputValueString);

							setModified(true);
							getPosConfiguration().hioScreenPrinterPort = inputValue;
							comboBox.setValue(inputValueString);
						});
				break;

			case COMBO_PRINTER_SITUATIONS:
				// Only a real change marks the configuration modified; buildSituationsString
				// returns a 20-character flag string, or an empty string when nothing is chosen.
				showSituationsDialog(getPosConfiguration().hioScreenPrinterSituations, values -> {
					String newSituations = buildSituationsString(values);
					if (!newSituations.equals(getPosConfiguration().hioScreenPrinterSituations)) {
						setModified(true);
						getPosConfiguration().hioScreenPrinterSituations = newSituations;
						comboBox.setValue(getSituationsLabel(getPosConfiguration().hioScreenPrinterSituations, false));
					}
				});
				break;

			case COMBO_SITUATIONS_STATES:
				// The dialog has two callbacks, the first for situation ids and the second for
				// state ids; the combo label is rebuilt in the state callback from both stored
				// fields.
				showSituationsStatesDialog(false, values -> {
					String newSituations = buildSituationsString(values);
					if (!newSituations.equals(getPosConfiguration().hioScreenSituations)) {
						setModified(true);
						getPosConfiguration().hioScreenSituations = newSituations;
					}
				}, values -> {
					// false: an empty state selection is stored with every default state on.
					String newStates = buildStatesString(values, false);

					if (!newStates.equals(getPosConfiguration().hioScreenStates)) {
						setModified(true);
						getPosConfiguration().hioScreenStates = newStates;
					}

					comboBox.setValue(getSituationsAndStatesLabel(false));
				}
				);
				break;

			case COMBO_SITUATIONS_STATES_COMPLEMENTARY:
				// The complementary filter takes the same path, but its labels read an empty
				// situations string as none.
				showSituationsStatesDialog(true, values -> {
					String newSituations = buildSituationsString(values);
					if (!newSituations.equals(getPosConfiguration().hioScreenSituationsComplementary)) {
						setModified(true);
						getPosConfiguration().hioScreenSituationsComplementary = newSituations;
					}
				}, values -> {
					// true: an empty state selection is stored as an empty string for the
					// complementary filter.
					String newStates = buildStatesString(values, true);

					if (!newStates.equals(getPosConfiguration().hioScreenStatesComplementary)) {
						setModified(true);
						getPosConfiguration().hioScreenStatesComplementary = newStates;
					}

					comboBox.setValue(getSituationsAndStatesLabel(true));
				}
				);
				break;

			case COMBO_POS_TYPE:
				// POS types load on demand: the first click starts the load and returns, then
				// onPosTypeListLoaded opens the dialog. launchPosTypeActivity clears the list
				// after an OK result, so the next click loads it again.
				if (posTypeController.getLoadedPosTypes().isEmpty()) {
					posTypeController.loadPosTypeList();
					return;
				}

				showPosTypeDialog();
				break;

			case COMBO_ADMIN_PASSWORD:
				// The password is stored as entered, the on-screen keyboard is hidden and the
				// combo shows as many asterisks as the password has characters.
				showPasswordKeyboard(getPosConfiguration().kdsAdminPassword, kdsAdminPassword -> {
					getPosConfiguration().kdsAdminPassword = kdsAdminPassword;
					setModified(true);

					layout.kdsPasswordKeyboard.hide();
					comboBox.setValue("*".repeat(kdsAdminPassword.length()));
				});
				break;
		}
	}

	/**
	 * Shows the numeric keyboard in password mode, filled with the current password;
	 * onConfirmListener receives the confirmed text.
	 */
	private void showPasswordKeyboard(String currentPassword, KdsNumbersKeyboard.OnConfirmListener onConfirmListener) {
		layout.kdsPasswordKeyboard.show(
				MsgCloud.getMessage("IntroducePassword"),
				currentPassword,
				KdsNumbersKeyboard.KeyboardType.PASSWORD,
				onConfirmListener);
	}

	/**
	 * Items use POS type ids as their ids, so the callback looks the chosen type up directly in
	 * the loaded map and returns quietly if it is gone.
	 */
	private void showPosTypeDialog() {
		ArrayList<SelectionItem> posTypeItems = new ArrayList<>();

		for (PosType posType : posTypeController.getLoadedPosTypes().values())
			posTypeItems.add(new SelectionItem(posType.id, posType.name));

		SelectionDialog selectPosTypeDialog = new SelectionDialog();

		selectPosTypeDialog.withItems(posTypeItems)
				.withMode(SelectionDialogModes.SINGLE_SELECTION)
				.withHeaderCaption(MsgCloud.getMessage("PosType"))
				.withCallback(selectedPosTypeId -> {
					if (selectedPosTypeId.isEmpty())
						return;

					int selectedId = selectedPosTypeId.get(0);
					PosType posType = posTypeController.getLoadedPosTypes().get(selectedId);

					if (posType == null)
						return;

					// The combo label is set here from the chosen type before the type is applied
					// to the current POS.
					layout.comboPosType.setValue(posType.getName());
					this.posEditor.setPosTypeToCurrentPos(posType, false);
					this.setModified(true);
				})
				.show(getSupportFragmentManager());
	}

	@Override
	public void onCheckChanged(Object sender, boolean value) {
		// Ignored before the configuration exists; each case stores one boolean and marks the
		// configuration modified.
		if (getPosConfiguration() == null || !(sender instanceof FormCheckBox)) {
			return;
		}

		// Read value of the checkbox
		FormCheckBox checkBox = (FormCheckBox) sender;
		switch (checkBox.getId()) {
			case CHECK_SHOW_SELLER:
				this.setModified(true);
				getPosConfiguration().hioScreenShowSeller = value;
				break;
			case CHECK_PRINTER:
				this.setModified(true);
				getPosConfiguration().hioScreenPrinterEnabled = value;

				// Printer settings can be opened only while printing is enabled.
				layout.sectionDefaultValues.buttonConfigPrinter.setEnabled(value);
				break;
			case CHECK_VOICE_NOTIFICATIONS:
				this.setModified(true);
				getPosConfiguration().hioScreenVoiceNotifications = value;
				break;
			case CHECK_AUTOSCROLL_TEXT:
				this.setModified(true);
				getPosConfiguration().hioScreenAutoScrollText = value;
				break;
			case CHECK_TIME_PER_LINE:
				this.setModified(true);
				getPosConfiguration().hioScreenTimePerLine = value;
				break;
			case CHECK_SHOW_SUMMARY:
				this.setModified(true);
				getPosConfiguration().hioScreenShowSummary = value;
				break;
		}
	}

	private void showColorPickerDialog(String signalTag, int initialColor, int defaultColor) {
		// The same dialog instance serves all four alarms, so a picker already added to the
		// fragment manager is not shown again.
		if (this.colorPickerDialog.isAdded()) {
			return;
		}

		this.colorPickerDialog.setTitle(MsgCloud.getMessage("PickAColor"));
		this.colorPickerDialog.show(getSupportFragmentManager(), signalTag, initialColor, defaultColor);
	}

	@Override
	public void onColorSelected(int dialogId, String selectedColor) {
		if (getPosConfiguration() == null) {
			return;
		}

		// An empty color or a missing tag is ignored; the tag given in showColorPickerDialog
		// decides which color field is written and which swatch is repainted.
		if (!selectedColor.isEmpty() && colorPickerDialog.getTag() != null) {
			String colorSignalTag = colorPickerDialog.getTag();

			switch (colorSignalTag) {
				case ALARM1:
					setModified(true);
					getPosConfiguration().hioScreenAlarm1Color = selectedColor;
					layout.sectionAlarms.alarmColor1.setImageColor(Color.parseColor(
							getPosConfiguration().hioScreenAlarm1Color));
					break;
				case ALARM2:
					setModified(true);
					getPosConfiguration().hioScreenAlarm2Color = selectedColor;
					layout.sectionAlarms.alarmColor2.setImageColor(Color.parseColor(
							getPosConfiguration().hioScreenAlarm2Color));
					break;
				case ALARM3:
					setModified(true);
					getPosConfiguration().hioScreenAlarm3Color = selectedColor;
					layout.sectionAlarms.alarmColor3.setImageColor(Color.parseColor(
							getPosConfiguration().hioScreenAlarm3Color));
					break;
				case ALARM4:
					setModified(true);
					getPosConfiguration().hioScreenAlarm4Color = selectedColor;
					layout.sectionAlarms.alarmColor4.setImageColor(Color.parseColor(
							getPosConfiguration().hioScreenAlarm4Color));
					break;
			}
		}
	}

	/**
	 * Fetched through posEditor's current POS on each call rather than stored, so it follows a
	 * reload.
	 */
	public PosConfiguration getPosConfiguration() {
		return posEditor.getCurrentPos().getPosConfiguration();
	}

	/**
	 * Reads a 1-based state from hioScreenStates, e.g. "01100" gives true for states 2 and 3 and
	 * false for the rest.
	 */
	private boolean isStateChecked(int state) {
		String currentStates = getPosConfiguration().hioScreenStates;

		if (currentStates.length() != 5) {
			return false; // if the stored length isn't the expected one
		}

		// Validate index range to prevent exceptions
		if (state <= 0 || state > 5) {
			return false;
		}

		return currentStates.charAt(state - 1) == '1';
	}

	/**
	 * Keeps the selected states one unbroken run. It finds the lowest and highest selected index,
	 * moves one end of the range according to the click, then rewrites the set to exactly that
	 * range; the set passed in is changed and returned.
	 */
	public Set<Integer> normalizeStateCircuit(int state, boolean isChecked, Set<Integer> selectedStates) {
		if ((state > HioScreenOrderLineState.DEFAULT_ORDER_STATES.length) || state < 0) {
			// invalid state index: the states are returned unchanged
			return selectedStates;
		}

		// Sentinels: if the minimum is still MAX_VALUE after the scan, nothing was selected.
		int minChecked = Integer.MAX_VALUE;
		int maxChecked = Integer.MIN_VALUE;

		for (int i = 0; i < HioScreenOrderLineState.DEFAULT_ORDER_STATES.length; i++) {
			if (selectedStates.contains(i)) {
				minChecked = Math.min(minChecked, i);
				maxChecked = Math.max(maxChecked, i);
			}
		}

		if (minChecked == Integer.MAX_VALUE) {
			// No state was selected yet: the checked state becomes the only one
			if (isChecked) {
				selectedStates.add(state);
			}
		} else {
			if (isChecked) {
				// Expand circuit
				minChecked = Math.min(minChecked, state);
				maxChecked = Math.max(maxChecked, state);
			} else {
				// Contract circuit
				if (state <= minChecked) {
					minChecked = state + 1; // movimiento hacia arriba
				} else {
					maxChecked = state - 1; // movimiento hacia abajo
				}
			}

			// Updated range
			for (int i = 0; i < HioScreenOrderLineState.DEFAULT_ORDER_STATES.length; i++) {
				if (i >= minChecked && i <= maxChecked) {
					selectedStates.add(i);
				} else {
					selectedStates.remove(i);
				}
			}
		}

		return selectedStates;
	}

	/**
	 * The progress dialog stays until onCurrentPosChanged or onException hides it.
	 */
	private void loadPos() {
		this.showProgressDialog();
		this.posEditor.loadPos(configuration.getLocalConfiguration().posId);
	}

	/**
	 * Shows a warning with a single OK button whose id is 0; messageDialog is created in
	 * initializeUI, so this must not run before that.
	 */
	private void showError(String errorMessage) {
		List<MessageDialogButton> messageDialogButtons = new ArrayList<>();
		messageDialogButtons.add(new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK));
		messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), errorMessage, messageDialogButtons, true);
	}

	/**
	 * Keeps the editor's flag and the menu in step; the menu is rebuilt for currentMode, so the
	 * printer section keeps its own menu layout.
	 */
	private void setModified(boolean modified) {
		this.posEditor.setModified(modified);
		this.layout.mainMenu.reconfigure(modified, currentMode);
	}

	/**
	 * Writes one character per default state, '1' if its id was selected; with five states, ids
	 * [1, 2] give "01100". Only positions 0 to length-1 are written, so other ids have no effect.
	 */
	private String buildStatesString(List<Integer> stateIds, boolean allowEmptyStates) {
		int length = HioScreenOrderLineState.DEFAULT_ORDER_STATES.length;

		// An empty selection becomes "" when allowed, otherwise every state on.
		if (stateIds.isEmpty()) {
			if (allowEmptyStates) {
				return "";
			}

			return "1".repeat(length);
		}

		Set<Integer> activeStates = new HashSet<>(stateIds);

		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(activeStates.contains(i) ? '1' : '0');
		}

		return builder.toString();
	}

	private void handleAlarmInput(int alarmNumber, IntConsumer setter, FormComboBox comboBox) {
		// The number is appended without a space, e.g. "Alarm" and 3 give "Alarm3", unlike the row
		// labels set in initializeAlarms.
		String alarmKey = MsgCloud.getMessage("Alarm") + alarmNumber;
		showKeyboardInput(alarmKey, true, comboBox.getValue(), inputValue -> {
			try {
				int alarmTime = Integer.parseInt(inputValue);
				// A negative value goes through the same catch as text that is not a number, so
				// both show TimeMustBePositive; zero is accepted.
				if (alarmTime < 0) {
					throw new NumberFormatException();
				}

				setModified(true);
				setter.accept(alarmTime);
				comboBox.setValue(inputValue);

			} catch (NumberFormatException nfe) {
				showError(MsgCloud.getMessage("TimeMustBePositive"));
			}
		});
	}

	private Map<Integer, String> getSituationsNameMap() {
		// Kitchen printers are read from the configuration once; if two share a situation, the
		// later one in the list wins, as HashMap.put replaces the name.
		if (situationsName == null) {
			situationsName = new HashMap<>();
			List<PrinterDevice> kitchenPrinters = configuration.getKitchenPrinters();

			for (PrinterDevice printer : kitchenPrinters) {
				situationsName.put(printer.situation, printer.getDeviceName());
			}
		}

		return situationsName;
	}

	/**
	 * Joins the two labels as "situations / states", from the complementary or the main fields.
	 */
	private String getSituationsAndStatesLabel(boolean isComplementary){
		String situations;

		if (isComplementary)
			situations = getPosConfiguration().hioScreenSituationsComplementary;
		else
			situations = getPosConfiguration().hioScreenSituations;

		String states;

		if (isComplementary)
			states = getPosConfiguration().hioScreenStatesComplementary;
		else
			states = getPosConfiguration().hioScreenStates;

		return getSituationsLabel(situations, isComplementary) + " / " + getStatesLabel(states);
	}

	/**
	 * For the complementary filter an empty situations string reads as none; for the main filter
	 * and the printer it reads as all.
	 */
	private String getSituationsLabel(String situations, boolean isComplementary) {
		return getFlagsLabel(situations,
				"Situation", "Situations", "All2",
				isComplementary ? "None2" : "All2"
		);
	}

	private String getStatesLabel(String states) {
		return getFlagsLabel(states,
				"Status", "States", "All",
				"All"
		);
	}

	/**
	 * Summarises a string of '0' and '1' flags: the count of '1's when some but not all are on,
	 * otherwise the all label. E.g. "01100" has 2 of 5 on and gives "2" plus the plural message,
	 * while "11111" and "00000" both give the all label.
	 */
	private String getFlagsLabel(String bitmask, String singularKey, String pluralKey,
								 String allKey, String noneKey
	) {
		String label = MsgCloud.getMessage(allKey);

		if (bitmask == null || bitmask.isEmpty()) {
			return MsgCloud.getMessage(noneKey);
		}

		// A string longer than 64 characters does not fit a long, so it gets the all label without
		// parsing.
		if (bitmask.length() > Long.SIZE) {
			return label;
		}

		// Parsed in base 2; a character other than '0' or '1' makes Long.parseLong throw
		// NumberFormatException.
		long flags = Long.parseLong(bitmask, 2);
		int selectedCount = Long.bitCount(flags);

		if (selectedCount > 0 && selectedCount < bitmask.length()) {
			String key = selectedCount == 1 ? singularKey : pluralKey;
			label = String.format("%d %s", selectedCount, MsgCloud.getMessage(key));
		}

		return label;
	}

	private void doPrintTest() {
		// Returns without printing if the model, IP or a positive port is missing, or while a test
		// is already running.
		if (getPosConfiguration().hioScreenPrinterModel.isEmpty() ||
				getPosConfiguration().hioScreenPrinterIp.isEmpty() ||
				getPosConfiguration().hioScreenPrinterPort <= 0 ||
				isPrintingTest) {
			return;
		}

		isPrintingTest = true;

		// Builds a printer object from the current, possibly unsaved, settings, used only for this
		// test.
		PrinterDevice printerDevice = new PrinterDevice();
		printerDevice.setDeviceName("KDS Printer");
		printerDevice.connection = 1;
		printerDevice.setModel(getPosConfiguration().hioScreenPrinterModel);
		printerDevice.numCols = getPosConfiguration().hioScreenPrinterColumns;
		printerDevice.setIpAddress(getPosConfiguration().hioScreenPrinterIp);
		printerDevice.ipPort = getPosConfiguration().hioScreenPrinterPort;

		showProgressDialog(String.format("%s...", MsgCloud.getMessage("Printing")));
		// The print runs off the UI thread; the error dialog and the hiding of the progress dialog
		// are posted back with runOnUiThread.
		Thread printingThread = new Thread(() -> {
			PrintResult printResult = PrintManagement.printerTestKitchen(configuration, this, printerDevice);
			runOnUiThread(() -> {
				if (!printResult.isPrintJobOK()){
					this.showError(printResult.getErrorMessage());
				}

				hideProgressDialog();
			});

			isPrintingTest = false;
		});

		printingThread.start();
	}

	/**
	 * Highlights the chosen mode button with full alpha and the accent background, dims the other,
	 * then shows the grid combos or the rows combos. Only the mode buttons pass
	 * saveOnConfiguration as true.
	 */
	private void setWorkMode(KDSWorkMode workMode, boolean saveOnConfiguration) {
		if (workMode == null) {
			return;
		}

		boolean isGridMode = workMode == KDSWorkMode.GRID;

		layout.sectionWorkMode.buttonGridMode.setAlpha(isGridMode ? 1.0F : 0.8F);
		layout.sectionWorkMode.buttonRowsMode.setAlpha(!isGridMode ? 1.0F : 0.8F);

		if (isGridMode) {
			layout.sectionWorkMode.buttonGridMode.setBackgroundImage(R.drawable.background_rounded,
					-6635688);
			layout.sectionWorkMode.buttonRowsMode.setBackgroundImage(R.drawable.background_rounded,
					Color.DKGRAY);
		} else {
			layout.sectionWorkMode.buttonRowsMode.setBackgroundImage(R.drawable.background_rounded,
					-6635688);
			layout.sectionWorkMode.buttonGridMode.setBackgroundImage(R.drawable.background_rounded,
					Color.DKGRAY);
		}

		layout.sectionWorkMode.layoutColumns.setVisibility(isGridMode ? View.VISIBLE : View.GONE);
		layout.sectionWorkMode.layoutRows.setVisibility(isGridMode ? View.VISIBLE : View.GONE);

		layout.sectionWorkMode.layoutOrderSize.setVisibility(isGridMode ? View.GONE : View.VISIBLE);
		layout.sectionWorkMode.layoutRowsExtra.setVisibility(isGridMode ? View.GONE : View.VISIBLE);

		// Skipped when data is loaded, so showing the stored mode marks nothing as modified.
		if (saveOnConfiguration && getPosConfiguration() != null) {
			getPosConfiguration().hioScreenWorkMode = workMode.getValue();
			setModified(true);
		}
	}

	/**
	 * Opens one dialog with situations as the primary items and states as the secondary items,
	 * both preselected from the stored flag strings. Situation ids start at 1 and state ids at 0,
	 * matching buildSituationsString and buildStatesString.
	 */
	private void showSituationsStatesDialog(boolean isComplementary,
											Consumer<List<Integer>> onSituationUpdated,
											Consumer<List<Integer>> onStateUpdated) {

		String situations = isComplementary ?
				getPosConfiguration().hioScreenSituationsComplementary :
				getPosConfiguration().hioScreenSituations;

		List<SelectionItem> situationItems = new ArrayList<>();
		List<Integer> selectedSituationIds = new ArrayList<>();
		String states = isComplementary ?
				getPosConfiguration().hioScreenStatesComplementary :
				getPosConfiguration().hioScreenStates;

		List<SelectionItem> stateItems = new ArrayList<>();
		List<Integer> selectedStateIds = new ArrayList<>();

		initializeSituationsForDialog(situations, situationItems, selectedSituationIds);
		initializeStatesForDialog(states, stateItems, selectedStateIds);

		// Only clicks on state items keep the selected states contiguous
		Set<SelectionItem> stateItemSet = new HashSet<>(stateItems);

		SelectionDialog situationsStatesDialog = new SelectionDialog(true);

		situationsStatesDialog.withItems(situationItems)
				.withSelected(selectedSituationIds)
				.withItemsSecondary(stateItems)
				.withSelectedSecondary(selectedStateIds)
				.withMode(SelectionDialogModes.MULTI_SELECTION)
				.withHeaderCaption(MsgCloud.getMessage("SituationsAndStates"))
				.withCallback(onSituationUpdated)
				.withCallbackSecondary(onStateUpdated)
				.withListener((stateSource, isChecked) -> {
					// Reads the dialog's current state selection, turns it into an unbroken range
					// and pushes it back, so with state 1 selected, checking 4 also ticks 2 and 3.
					if (stateItemSet.contains(stateSource)) {
						int stateId = stateSource.id();
						Set<Integer> stateSelectedIds = situationsStatesDialog.getSelectedIdsSecondary();
						Set<Integer> updatedStates = normalizeStateCircuit(stateId, isChecked, stateSelectedIds);

						situationsStatesDialog.setSelectedItemsSecondary(updatedStates);
					}
				})
				.show(getSupportFragmentManager());
	}

	/**
	 * Lists situations 1 to 20, each named after its kitchen printer, or "Situation n" when there
	 * is none or the name is blank. Character i of the flag string selects id i+1, so "01" selects
	 * situation 2.
	 */
	private void initializeSituationsForDialog(String situations,
											   List<SelectionItem> situationItems,
											   List<Integer> selectedSituationIds) {

		Map<Integer, String> situationsNameMap = getSituationsNameMap();
		int situationCount = 20;

		for (int i = 1; i <= situationCount; i++) {
			String situationName = Optional.ofNullable(situationsNameMap.get(i))
					.filter(name -> !name.isEmpty())
					.orElse(String.format("%s %s", MsgCloud.getMessage("Situation"), i));

			situationItems.add(new SelectionItem(i, situationName));
		}

		for (int i = 0; i < situations.length(); i++)
			if (situations.charAt(i) == '1')
				selectedSituationIds.add(i + 1);
	}

	private void initializeStatesForDialog(String states,
										   List<SelectionItem> stateItems,
										   List<Integer> selectedStateIds) {
		// Five state names in a fixed order; list positions are the state ids and also the
		// character positions in the states string.
		List<String> posStatesNames = new ArrayList<>(HioScreenOrderLineState.DEFAULT_ORDER_STATES.length);
		posStatesNames.add(MsgCloud.getMessage("Pending"));
		posStatesNames.add(MsgCloud.getMessage("ToPrepare"));
		posStatesNames.add(MsgCloud.getMessage("Preparing"));
		posStatesNames.add(MsgCloud.getMessage("Ready"));
		posStatesNames.add(MsgCloud.getMessage("Served"));

		for (int i = 0; i < posStatesNames.size(); i++)
			stateItems.add(new SelectionItem(i, posStatesNames.get(i)));

		for (int i = 0; i < states.length(); i++)
			if (states.charAt(i) == '1')
				selectedStateIds.add(i);
	}

	/**
	 * Same situation list and preselection as the combined dialog, in a plain multi-selection
	 * dialog for the printer's situations.
	 */
	private void showSituationsDialog(String situations, Consumer<List<Integer>> callback) {
		List<SelectionItem> situationItems = new ArrayList<>();
		Map<Integer, String> situationsNameMap = getSituationsNameMap();
		int situationCount = 20;

		for (int i = 1; i <= situationCount; i++) {
			String situationName = Optional.ofNullable(situationsNameMap.get(i))
					.filter(name -> !name.isEmpty())
					.orElse(String.format("%s %s", MsgCloud.getMessage("Situation"), i));

			situationItems.add(new SelectionItem(i, situationName));
		}

		List<Integer> selectedSituationIds = new ArrayList<>();

		for (int i = 0; i < situations.length(); i++)
			if (situations.charAt(i) == '1')
				selectedSituationIds.add(i + 1);

		SelectionDialog situationsDialog = new SelectionDialog();
		situationsDialog.withItems(situationItems)
				.withMode(SelectionDialogModes.MULTI_SELECTION)
				.withHeaderCaption(MsgCloud.getMessage("Situations"))
				.withSelected(selectedSituationIds)
				.withCallback(callback)
				.show(getSupportFragmentManager());
	}

	/**
	 * Swaps the main scroll for the printer section and switches the menu to mode 3; menu item 4
	 * undoes it.
	 */
	private void showPrinterConfiguration() {
		layout.mainScroll.setVisibility(View.GONE);
		layout.sectionPrinter.getRoot().setVisibility(View.VISIBLE);

		currentMode = 3;
		layout.mainMenu.reconfigure(posEditor.isModified(), currentMode);
	}

	private void showServiceTypesDialog() {
		List<SelectionItem> serviceTypeItems = new ArrayList<>();

		// Service types are loaded by the thread started in onCreate. Until it has finished, a
		// tap shows no dialog.
		if (serviceTypeNames.isEmpty()) {
			return;
		}

		// Blank or missing names fall back to "ServiceType " plus the id, e.g. "ServiceType 3".
		for (Map.Entry<Integer, String> entry : serviceTypeNames.entrySet()) {
			Integer id = entry.getKey();
			String name = Optional.ofNullable(entry.getValue())
					.filter(nameValue -> !nameValue.isEmpty())
					.orElse("ServiceType " + id);

			serviceTypeItems.add(new SelectionItem(id, name));
		}

		List<Integer> selectedServiceTypeIds = new ArrayList<>(getPosConfiguration().kdsVisibleServiceTypes);

		// Sorted by id, since HashMap iteration has no fixed order.
		serviceTypeItems.sort(Comparator.comparingInt(SelectionItem::id));

		SelectionDialog configureServiceTypeDialog = new SelectionDialog();
		configureServiceTypeDialog
				.withItems(serviceTypeItems)
				.withMode(SelectionDialogModes.MULTI_SELECTION)
				.withHeaderCaption(MsgCloud.getMessage("ServiceTypes"))
				.withSelected(selectedServiceTypeIds)
				.withCallback(selectedServiceTypeValues -> {
					// Replaces the stored collection's contents in place, and marks the
					// configuration modified, only when it differs from a HashSet of the new
					// selection.
					if (!getPosConfiguration().kdsVisibleServiceTypes.equals(new HashSet<>(selectedServiceTypeValues))) {
						getPosConfiguration().kdsVisibleServiceTypes.clear();
						getPosConfiguration().kdsVisibleServiceTypes.addAll(selectedServiceTypeValues);
						setModified(true);
					}
				})
				.show(getSupportFragmentManager());
	}

	/**
	 * Puts '1' at position id-1 for each selected situation in a 20-character string, e.g. [2, 5]
	 * gives "01001" followed by fifteen '0's. Ids outside 1 to 20 are skipped, and an empty
	 * selection returns "" instead.
	 */
	private String buildSituationsString(List<Integer> values) {
		int situationCount = 20;
		String flags = StringUtils.repeat("0", situationCount);

		if (values.isEmpty()) {
			return "";
		}

		for (Integer value : values) {
			if (value >= 1 && value <= situationCount) {
				flags = flags.substring(0, value - 1) + "1" + flags.substring(value);
			}
		}

		return flags;
	}

	private void showKeyboardInput(String caption, boolean isNumeric, String defaultValue,
								   Consumer<String> callback) {
		// Caption, default text and keyboard type go to keyboardInputActivity as extras; the typed
		// text comes back in the "value" extra.
		Intent keyboardInput = new Intent(this, keyboardInputActivity.class);
		keyboardInput.putExtra("caption", caption);
		keyboardInput.putExtra("defaultValue", defaultValue);
		keyboardInput.putExtra("isNumeric", isNumeric);

		// If the keyboard is cancelled or returns no data, the callback never runs and the value
		// stays as it was. A number a field cannot take (a decimal, or none) shows a warning
		// instead of closing the screen.
		startActivityForResult(keyboardInput, result -> {
			if (result.getResultCode() == RESULT_OK && result.getData() != null) {
				String value = result.getData().getStringExtra("value");
				try {
					callback.accept(value);
				} catch (NumberFormatException e) {
					showError(MsgCloud.getMessage("InvalidValue"));
				}
			}
		});
	}

	/**
	 * Queries service types on a new thread and fills serviceTypeNames on the UI thread with one
	 * putAll, so the dialog sees either none of the entries or all of them.
	 */
	private void loadServiceTypes() {
		daoServiceType = new DaoServiceType();

		new Thread(() -> {
			Map<Integer, String> loadedNames = new HashMap<>();
			for (ServiceType serviceType : daoServiceType.getServiceTypes()) {
				// service type 7 is not offered in the selection
				if (serviceType.serviceTypeId == 7) {
					continue;
				}

				loadedNames.put(serviceType.serviceTypeId, serviceType.getName());
			}
			// The map is written only on the UI thread, where showServiceTypesDialog also reads
			// it.
			runOnUiThread(() -> serviceTypeNames.putAll(loadedNames));
		}).start();
	}

	/**
	 * Opens the POS type editor for one type, without its list or create options. On OK,
	 * configurationSaved stays true once set and otherwise takes the editor's ConfigurationChanged
	 * flag, and the loaded POS types are cleared so the next combo click loads them again.
	 */
	private void launchPosTypeActivity(int posTypeId) {
		Intent intent = new Intent(this, KDSPosTypeConfigurationActivity.class);
		intent.putExtra("PosTypeId", posTypeId);
		intent.putExtra("showList", false);
		intent.putExtra("allowCreate", false);
		startActivityForResult(intent, result -> {
			if (result.getResultCode() == RESULT_OK) {
				if (!configurationSaved)
					configurationSaved = result.getData().getBooleanExtra("ConfigurationChanged", false);

				posTypeController.getLoadedPosTypes().clear();
			}
		});
	}

	@Override
	public void onPosTypeListLoaded(List<PosType> posTypeList) {
		showPosTypeDialog();
	}
}
