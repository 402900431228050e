/*
 * Edits the HioScreen settings stored in the current POS's configuration, using the injected
 * PosEditor to load and save that POS and to hold the values being edited. onCreate builds every
 * section of the form, then asks PosEditor to load the POS. When PosEditor reports it through
 * onCurrentPosChanged, setDataToControls copies the configuration into the combos, checkboxes and
 * color buttons. Each edit, whether typed in the keyboard activity, picked in the color or
 * situations dialog or toggled on a checkbox, writes into
 * posEditor.getCurrentPos().getPosConfiguration() and calls setModified(true). The menu then
 * saves, reloads or closes, and the order states are kept as a contiguous run of checked boxes
 * stored as a five-character string of '0' and '1'.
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
import icg.android.controls.textview.CustomTextView;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.pos.PosEditor;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenConfigurationActivityBinding;
import icg.android.utils.AppUtils;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.utilities.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import src.icg.android.hioscreen.entities.HioScreenOrdersMode;

/**
 * Hilt-injected activity that is its own listener for combos, checkboxes, menu, PosEditor, color
 * picker and situations dialog; the combo and checkbox listeners dispatch on the view id set
 * during initialization, so these constants are the only link between a control and the
 * configuration field it edits.
 */
@AndroidEntryPoint
public class HioScreenConfigurationActivity extends Hilt_HioScreenConfigurationActivity implements
        OnComboClickListener, OnCheckChangedListener, OnMenuSelectedListener, OnPosEditorListener, ColorPickerDialog.OnColorSelectedListener, SituationsToShowDialog.Listener {

    /**
     * Tags passed to the color picker when it is shown; onColorSelected reads the picker's tag
     * back and matches it against these to know which alarm color to change.
     */
    private static final String ALARM1 = "alarm1";
    private static final String ALARM2 = "alarm2";
    private static final String ALARM3 = "alarm3";
    private static final String ALARM4 = "alarm4";

    /**
     * View ids given to the combos in configureComboBox and read back in onComboClick. They only
     * need to differ among combos, because checkboxes are dispatched by a separate switch in
     * onCheckChanged, which keeps COMBO_SUMMARY_WIDTH and CHECK_VOICE_NOTIFICATIONS, both 8,
     * apart.
     */
    private static final int COMBO_COLUMN_COUNT = 1;
    private static final int COMBO_ROWS_COUNT = 2;
    private static final int COMBO_EXTRA_ROWS = 4;
    private static final int COMBO_ORDER_WIDTH = 3;
    private static final int COMBO_HEADER_FONT = 6;
    private static final int COMBO_DISHES_FONT = 7;
    private static final int COMBO_SUMMARY_WIDTH = 8;
    private static final int COMBO_ALARM_1 = 10;
    private static final int COMBO_ALARM_2 = 11;
    private static final int COMBO_ALARM_3 = 12;
    private static final int COMBO_ALARM_4 = 13;

    /**
     * Ids of the three option checkboxes; onCheckChanged handles them by name and sends every
     * other checkbox id to the state-normalizing branch.
     */
    private static final int CHECK_SHOW_SELLER = 5;
    private static final int CHECK_VOICE_NOTIFICATIONS = 8;
    private static final int CHECK_AUTOSCROLL_TEXT = 9;

    /**
     * State checkbox ids are offset from this base so they stay clear of the option ids and fall
     * into the default branch of onCheckChanged.
     */
    private static final int BASE_STATE_CHECK = 1000;

    /**
     * The five state ids in workflow order; normalizeStateCircuit lists them in this order, and
     * buildSituationsString and isStateChecked use the same order for the characters of
     * hioScreenStates.
     */
    private static final int CHECK_STATE_PENDING = BASE_STATE_CHECK + 1;
    private static final int CHECK_STATE_TO_PREPARE = BASE_STATE_CHECK + 2;
    private static final int CHECK_STATE_PREPARING = BASE_STATE_CHECK + 3;
    private static final int CHECK_STATE_READY = BASE_STATE_CHECK + 4;
    private static final int CHECK_STATE_SERVED = BASE_STATE_CHECK + 5;

    /**
     * View binding created in initializeUI; every other method reaches the controls through it, so
     * nothing that touches the views may run before onCreate has inflated it.
     */
    private HioscreenConfigurationActivityBinding layout;
    /**
     * Supplies the POS being edited and performs load and save; its listener callbacks drive the
     * progress dialog and the refresh of the controls.
     */
    @Inject
    PosEditor posEditor;

    /**
     * Becomes true after a successful save and is never reset, so closing reports a change even if
     * the POS was reloaded afterwards.
     */
    private boolean configurationSaved = false;

    /**
     * The picker is created again in initializeUI, and that second instance is the one that gets
     * this activity as listener.
     */
    private ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

    /**
     * Created in onCreate after the UI; it receives the current situations string when shown and
     * reports its result through onSituationsDialogResult.
     */
    private SituationsToShowDialog situationsToShowDialog;

    // Mapa de estados para no volver a hacer los mismos find cada vez que se llama a la función normalizeStateCircuit
    private HashMap<Integer, FormCheckBox> stateCheckBoxes;

    /**
     * Order matters: the UI must exist before PosEditor calls back with the POS, because
     * onCurrentPosChanged fills the views, and the listener is registered before loadPos so the
     * load's result reaches this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeUI();

        situationsToShowDialog = new SituationsToShowDialog();
        situationsToShowDialog.setListener(this);

        posEditor.setOnPosEditorListener(this);
        loadPos();
    }

    /**
     * Applies the default bottom margin of 10 used by the work-mode and default-value rows; the
     * alarm rows pass 5 through the overload below.
     */
    private void configureComboBox(LinearLayout layoutBox,
                                   CustomTextView label,
                                   FormComboBox combo,
                                   int id) {
        configureComboBox(layoutBox, label, combo, id, 10);
    }

    /**
     * Lays out one label-and-combo row and registers the combo with this activity; the id assigned
     * here is what onComboClick switches on. Each view is checked for null separately, so a null
     * view only skips its own settings.
     */
    private void configureComboBox(LinearLayout layoutBox,
                                   CustomTextView label,
                                   FormComboBox combo,
                                   int id,
                                   int bottomMargin) {
        if (layoutBox != null) {
            ViewUtils.setViewMargins(layoutBox,0, 0, 0, bottomMargin);
        }

        if (label != null) {
            ViewUtils.setViewWidth(label, 380);
            ViewUtils.setViewMargins(label,0, 0, 10, 0);
        }

        if (combo != null) {
            combo.setId(id);
            combo.setWidth(ScreenHelper.getScaled(125));
            combo.setTextSize(ScreenHelper.getScaled(20));
            combo.setStyle(FormComboBox.ComboStyle.small);
            combo.setImage(null);
            combo.setOnComboClickListener(this);
        }
    }

    /**
     * Gives a checkbox the id and caption that onCheckChanged and the states logic rely on; a null
     * checkbox is ignored.
     */
    private void configureCheckBox(FormCheckBox checkBox, int id, String text) {
        if (checkBox != null) {
            checkBox.setId(id);
            checkBox.setCaption(text);
            checkBox.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(45));
            checkBox.setOnCheckChangedListener(this);
            checkBox.setFontSize(20);
        }
    }

    /**
     * Inflates the binding, sets it as content and wires the menu before building the four
     * sections; no POS data exists yet, so the sections only set sizes, captions, ids and
     * listeners and leave the values to setDataToControls.
     */
    private void initializeUI() {
        layout = HioscreenConfigurationActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.mainMenu.setOnMenuSelectedListener(this);

        colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.setListener(this);

        ViewUtils.setViewPaddings(layout.mainContent, 40, 25, 40, 25);

        ViewUtils.setViewWidth(layout.mainScroll, 800);
        ViewUtils.setViewMargins(layout.labelPosName,0, 0, 15, 0);
        ViewUtils.setViewMargins(layout.separator,0, 0, 0, 25);
        ViewUtils.setViewSize(layout.iconPos, 34, 34);
        ViewUtils.setViewMargins(layout.labelShopCode,15, 0, 0, 0);

        initializeWorkMode();
        initializeDefaultValues();
        initializeStates();
        initializeAlarms();
    }

    /**
     * Sets up the grid and rows mode buttons and the four size combos; which of those combos are
     * visible is decided later by setWorkMode.
     */
    private void initializeWorkMode() {
        ViewUtils.setViewMargins(layout.sectionDefaultValues.getRoot(),0, 0, 0, 15);
        ViewUtils.setViewMargins(layout.sectionWorkMode.separator,0, 0, 0, 10);

        ViewUtils.setViewWidth(layout.sectionWorkMode.buttonsWorkMode, 300);
        ViewUtils.setViewMargins(layout.sectionWorkMode.buttonsWorkMode,0, 0, 0, 10);
        ViewUtils.setViewSize(layout.sectionWorkMode.buttonGridMode, 92, 75);
        ViewUtils.setViewSize(layout.sectionWorkMode.buttonRowsMode, 92, 75);
        ViewUtils.setViewMargins(layout.sectionWorkMode.buttonGridMode,0, 0, 15, 0);
        ViewUtils.setViewMargins(layout.sectionWorkMode.buttonRowsMode,15, 0, 0, 0);
        layout.sectionWorkMode.buttonGridMode.setVerticalMode();
        layout.sectionWorkMode.buttonRowsMode.setVerticalMode();

        // Clicking a mode button passes update=true, so the choice is written to hioScreenWorkMode
        // and the screen marked modified, unlike the call made while loading.
        layout.sectionWorkMode.buttonGridMode.setListener(customImageButton -> setWorkMode(HioScreenOrdersMode.GRID, true));
        layout.sectionWorkMode.buttonRowsMode.setListener(customImageButton -> setWorkMode(HioScreenOrdersMode.ROWS, true));

        configureComboBox(layout.sectionWorkMode.layoutColumns,
                layout.sectionWorkMode.labelColumns, layout.sectionWorkMode.comboColumns, COMBO_COLUMN_COUNT);
        configureComboBox(layout.sectionWorkMode.layoutRows,
                layout.sectionWorkMode.labelRows,  layout.sectionWorkMode.comboRows, COMBO_ROWS_COUNT);

        configureComboBox(layout.sectionWorkMode.layoutOrderSize,
                layout.sectionWorkMode.labelOrderSize, layout.sectionWorkMode.comboOrderSize, COMBO_ORDER_WIDTH);

        configureComboBox(layout.sectionWorkMode.layoutRowsExtra,
                layout.sectionWorkMode.labelRowsExtra, layout.sectionWorkMode.comboRowsExtra, COMBO_EXTRA_ROWS);
    }

    /**
     * Builds the default-values section: the situations and order-names buttons, the font and
     * summary-width combos, and the three option checkboxes whose captions come from MsgCloud.
     */
    private void initializeDefaultValues() {
        ViewUtils.setViewMargins(layout.sectionDefaultValues.getRoot(),0, 0, 0, 15);
        ViewUtils.setViewMargins(layout.sectionDefaultValues.separator,0, 0, 0, 10);

        ViewUtils.setViewWidth(layout.sectionDefaultValues.labelOrdersName, 390);
        ViewUtils.setViewWidth(layout.sectionDefaultValues.labelSituations, 390);

        ViewUtils.setViewMargins(layout.sectionDefaultValues.layoutSituations,0, 0, 0, 20);
        ViewUtils.setViewMargins(layout.sectionDefaultValues.layoutOrdersName,0, 0, 0, 20);

        layout.sectionDefaultValues.buttonSituations.setListener(button -> showSituations());
        layout.sectionDefaultValues.buttonOrderNames.setListener(button -> showOrderNames());

        configureComboBox(layout.sectionDefaultValues.layoutTitleFont,
                layout.sectionDefaultValues.labelTitleFont, layout.sectionDefaultValues.comboTitleFont, COMBO_HEADER_FONT);
        configureComboBox(layout.sectionDefaultValues.layoutDishesFont,
                layout.sectionDefaultValues.labelDishesFont, layout.sectionDefaultValues.comboDishesFont, COMBO_DISHES_FONT);
        configureComboBox(layout.sectionDefaultValues.layoutSummaryWidth,
                layout.sectionDefaultValues.labelSummaryWidth, layout.sectionDefaultValues.comboSummaryWidth, COMBO_SUMMARY_WIDTH);

        configureCheckBox(layout.sectionDefaultValues.checkAutoScrollText,
                CHECK_AUTOSCROLL_TEXT, MsgCloud.getMessage("HioScreenAutoScrollText"));
        configureCheckBox(layout.sectionDefaultValues.checkShowSeller,
                CHECK_SHOW_SELLER, MsgCloud.getMessage("ShowSellerOrder"));
        configureCheckBox(layout.sectionDefaultValues.checkVoiceNotifications,
                CHECK_VOICE_NOTIFICATIONS, MsgCloud.getMessage("HioScreenVoiceNotifications"));
    }

    /**
     * Each state checkbox gets an id from BASE_STATE_CHECK + 1 to + 5 in workflow order;
     * normalizeStateCircuit finds them by scanning the children of sectionStates.content, so they
     * are only handled there while they sit directly in that container.
     */
    private void initializeStates() {
        ViewUtils.setViewMargins(layout.sectionStates.separator,0, 0, 0, 10);

        configureCheckBox(layout.sectionStates.checkPending, CHECK_STATE_PENDING, MsgCloud.getMessage("Pending"));
        configureCheckBox(layout.sectionStates.checkToPrepare, CHECK_STATE_TO_PREPARE, MsgCloud.getMessage("ToPrepare"));
        configureCheckBox(layout.sectionStates.checkPreparing, CHECK_STATE_PREPARING, MsgCloud.getMessage("Preparing"));
        configureCheckBox(layout.sectionStates.checkReady, CHECK_STATE_READY, MsgCloud.getMessage("Ready"));
        configureCheckBox(layout.sectionStates.checkServed, CHECK_STATE_SERVED, MsgCloud.getMessage("Served"));
    }

    /**
     * The section caption joins the localized Alarms text with the lowercased Minutes text in
     * parentheses, matching the minutes the four combos hold.
     */
    private void initializeAlarms() {
        String caption = MsgCloud.getMessage("Alarms") + " (" + MsgCloud.getMessage("Minutes").toLowerCase() + ")";
        layout.sectionAlarms.caption.setText(caption);

        ViewUtils.setViewMargins(layout.sectionAlarms.separator,0, 0, 0, 12);

        layout.sectionAlarms.labelAlarm1.setText(MsgCloud.getMessage("Alarm") + " 1");
        layout.sectionAlarms.labelAlarm2.setText(MsgCloud.getMessage("Alarm") + " 2");
        layout.sectionAlarms.labelAlarm3.setText(MsgCloud.getMessage("Alarm") + " 3");
        layout.sectionAlarms.labelAlarm4.setText(MsgCloud.getMessage("Alarm") + " 4");

        configureComboBox(layout.sectionAlarms.alarm1,
                layout.sectionAlarms.labelAlarm1, layout.sectionAlarms.comboAlarm1, COMBO_ALARM_1, 5);
        configureComboBox(layout.sectionAlarms.alarm2,
                layout.sectionAlarms.labelAlarm2, layout.sectionAlarms.comboAlarm2, COMBO_ALARM_2, 5);
        configureComboBox(layout.sectionAlarms.alarm3,
                layout.sectionAlarms.labelAlarm3, layout.sectionAlarms.comboAlarm3, COMBO_ALARM_3, 5);
        configureComboBox(layout.sectionAlarms.alarm4,
                layout.sectionAlarms.labelAlarm4, layout.sectionAlarms.comboAlarm4, COMBO_ALARM_4, 5);

        // The stored color string is parsed when the button is clicked, not when the section is
        // built, so it reflects the loaded POS and any color already picked; the same value is
        // passed as both current and default color.
        layout.sectionAlarms.alarmColor1.setListener(customImageButton ->
                showColorPickerDialog(ALARM1,
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color),
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color)));
        layout.sectionAlarms.alarmColor2.setListener(customImageButton ->
                showColorPickerDialog(ALARM2,
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color),
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color)));
        layout.sectionAlarms.alarmColor3.setListener(customImageButton ->
                showColorPickerDialog(ALARM3,
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color),
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color)));
        layout.sectionAlarms.alarmColor4.setListener(customImageButton ->
                showColorPickerDialog(ALARM4,
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color),
                        Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color)));
    }

    /**
     * Called from onCurrentPosChanged after each load; the shop code label shows customerId from
     * the local configuration in parentheses, and the sections are filled in the same order they
     * were built.
     */
    private void setDataToControls() {
        layout.labelPosName.setText(posEditor.getCurrentPos().getPosName());
        layout.labelPosIp.setText(AppUtils.getIp());
        layout.labelShopCode.setText("(" + configuration.getLocalConfiguration().customerId + ")");

        setDataToWorkMode();
        setDataToDefaultValues();
        setDataToStates();
        setDataToAlarms();
    }

    private void setDataToWorkMode() {
        HioScreenOrdersMode workMode = HioScreenOrdersMode.byValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenWorkMode);
        // update=false restores the stored mode and section visibility without writing it back or
        // marking the screen modified.
        setWorkMode(workMode, false);

        // Numeric fields appear in the combos as decimal strings; later edits read this text back
        // only as the keyboard's default value.
        layout.sectionWorkMode.comboColumns.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenColumnCount));
        layout.sectionWorkMode.comboRows.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenRowsCount));

        layout.sectionWorkMode.comboOrderSize.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenOrderWidth));
        layout.sectionWorkMode.comboRowsExtra.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenExtraRows));
    }

    private void setDataToDefaultValues() {
        layout.sectionDefaultValues.comboTitleFont.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenHeaderFontSize));
        layout.sectionDefaultValues.comboDishesFont.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenDishesFontSize));
        layout.sectionDefaultValues.comboSummaryWidth.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenSummaryWidth));

        layout.sectionDefaultValues.checkShowSeller.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenShowSeller);
        layout.sectionDefaultValues.checkVoiceNotifications.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenVoiceNotifications);
        layout.sectionDefaultValues.checkAutoScrollText.initializeValue(posEditor.getCurrentPos().getPosConfiguration().hioScreenAutoScrollText);
    }

    /**
     * Each box takes its character from hioScreenStates by 1-based position, so "01110" checks To
     * prepare, Preparing and Ready and leaves Pending and Served unchecked.
     */
    private void setDataToStates() {
        layout.sectionStates.checkPending.initializeValue(isStateChecked(1));
        layout.sectionStates.checkToPrepare.initializeValue(isStateChecked(2));
        layout.sectionStates.checkPreparing.initializeValue(isStateChecked(3));
        layout.sectionStates.checkReady.initializeValue(isStateChecked(4));
        layout.sectionStates.checkServed.initializeValue(isStateChecked(5));
    }

    /**
     * Combos show the alarm minutes and the color buttons are tinted with the parsed stored
     * colors, so each color field has to hold a string Color.parseColor accepts, such as
     * "#FF0000".
     */
    private void setDataToAlarms() {
        layout.sectionAlarms.comboAlarm1.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1));
        layout.sectionAlarms.comboAlarm2.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2));
        layout.sectionAlarms.comboAlarm3.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3));
        layout.sectionAlarms.comboAlarm4.setValue(String.valueOf(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4));

        layout.sectionAlarms.alarmColor1.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color));
        layout.sectionAlarms.alarmColor2.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color));
        layout.sectionAlarms.alarmColor3.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color));
        layout.sectionAlarms.alarmColor4.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color));
    }

    /**
     * Reads one state from hioScreenStates by 1-based index; a string whose length is not exactly
     * five makes every state read as unchecked, and an index outside 1..5 returns false.
     */
    private boolean isStateChecked(int stateIndex) {
        String states = posEditor.getCurrentPos().getPosConfiguration().hioScreenStates;
        if (states.length() != 5) {
            return false;
        }
        return stateIndex > 0 && stateIndex <= 5 && states.charAt(stateIndex - 1) == '1';
    }

    /**
     * Menu id 5 reloads the POS and refills the controls, 2 saves the configuration, 1 closes the
     * screen. Reload and save only start the work; the progress dialog is hidden by the PosEditor
     * callbacks.
     */
    @Override
    public void onMenuSelected(Object sender, int id) {
        switch (id) {
            case 5:
                showProgressDialog();
                loadPos();
                break;
            case 2:
                showProgressDialog();
                posEditor.saveHioScreenConfiguration();
                break;
            // Closing returns RESULT_OK with ConfigurationChanged only when a save succeeded
            // during this screen's lifetime, otherwise RESULT_CANCELED; no save is made on
            // closing, even with pending edits.
            case 1:
                if (configurationSaved) {
                    Intent intent = new Intent();
                    intent.putExtra("ConfigurationChanged", configurationSaved);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
                // Zero animation ids make the activity close without a transition.
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * PosEditor errors hide the progress dialog and show the exception message in the warning box;
     * runOnUiThread lets the callback touch views whatever thread it arrives on.
     */
    @Override
    public void onException(Exception e) {
        runOnUiThread(() -> {
            hideProgressDialog();
            showError(e.getMessage());
        });
    }

    @Override
    public void onPosModified(Pos pos) {
        runOnUiThread(() -> {
        });
    }

    /**
     * Called after a load: clears the modified flag first, so the refreshed controls start
     * unmodified, then fills them and hides the progress dialog.
     */
    @Override
    public void onCurrentPosChanged(Pos pos, PosType posType) {
        runOnUiThread(() -> {
            setModified(false);
            setDataToControls();
            hideProgressDialog();
        });
    }

    /**
     * After a save the modified flag is cleared and configurationSaved records that the caller
     * must be told of the change when the screen closes.
     */
    @Override
    public void onPosSaved() {
        runOnUiThread(() -> {
            configurationSaved = true;
            setModified(false);
            hideProgressDialog();
        });
    }

    /**
     * Each combo opens the numeric keyboard seeded with its current text. The callback validates
     * the value, marks the screen modified, writes the configuration field and then updates the
     * combo text, so a rejected value leaves field, combo and flag unchanged. A value
     * Integer.parseInt rejects throws inside the callback and becomes the InvalidValue warning in
     * showKeyboardInput.
     */
    @Override
    public void onComboClick(Object sender, int id) {
        if (sender instanceof FormComboBox) {
            FormComboBox comboBox = (FormComboBox) sender;
            switch (comboBox.getId()) {
                // Estilos de listado
                case COMBO_COLUMN_COUNT:
                    showKeyboardInput(MsgCloud.getMessage("ColumnCount"),true, comboBox.getValue(), value -> {
                        int columnCount;

                        columnCount = StringUtils.parseString(value);
                        // Column count is kept in 1..10; for example 12 shows MaxColumnsSize
                        // formatted with 10 and nothing is stored.
                        if (columnCount <= 0 || columnCount > 10) {
                            showError(String.format(MsgCloud.getMessage("MaxColumnsSize"), 10));
                            return;
                        }

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenColumnCount = columnCount;
                        comboBox.setValue(value);
                    });
                    break;
                case COMBO_ROWS_COUNT:
                    showKeyboardInput(MsgCloud.getMessage("RowsCount"),true, comboBox.getValue(), value -> {
                        int rowCount;

                        rowCount = StringUtils.parseString(value);
                        // Row count is limited to 1..4 in the same way, with 4 passed to the
                        // MaxRowSize message.
                        if (rowCount <= 0 || rowCount > 4) {
                            showError(String.format(MsgCloud.getMessage("MaxRowSize"), 4));
                            return;
                        }

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenRowsCount = Integer.parseInt(value);
                        comboBox.setValue(value);
                    });
                    break;
                // Order width, header font, dishes font and summary width have no range check;
                // only a value Integer.parseInt cannot read is rejected.
                case COMBO_ORDER_WIDTH:
                    showKeyboardInput(MsgCloud.getMessage("OrderWidth"),true, comboBox.getValue(), value -> {
                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenOrderWidth = Integer.parseInt(value);
                        comboBox.setValue(value);
                    });
                    break;
                case COMBO_EXTRA_ROWS:
                    showKeyboardInput(MsgCloud.getMessage("ExtraRowsCount"),true, comboBox.getValue(), value -> {
                        int extraRowsCount;

                        extraRowsCount = StringUtils.parseString(value);
                        // Extra rows are limited to 1..5, with 5 passed to the MaxExtraRowSize
                        // message.
                        if (extraRowsCount <= 0 || extraRowsCount > 5) {
                            showError(String.format(MsgCloud.getMessage("MaxExtraRowSize"), 5));
                            return;
                        }

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenExtraRows = extraRowsCount;
                        comboBox.setValue(value);
                    });
                    break;
                case COMBO_HEADER_FONT:
                    showKeyboardInput(MsgCloud.getMessage("FontSizeHeader"),true, comboBox.getValue(), value -> {
                        int fontHeaderSize = Integer.parseInt(value);

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenHeaderFontSize = fontHeaderSize;
                        comboBox.setValue(value);
                    });
                    break;
                case COMBO_DISHES_FONT:
                    showKeyboardInput(MsgCloud.getMessage("FontSizeDishes"),true, comboBox.getValue(), value -> {
                        int fontDishesSize = Integer.parseInt(value);

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenDishesFontSize = fontDishesSize;
                        comboBox.setValue(value);
                    });
                    break;
                case COMBO_SUMMARY_WIDTH:
                    showKeyboardInput(MsgCloud.getMessage("SummaryWidth"),true, comboBox.getValue(), value -> {
                        int summaryWidth = Integer.parseInt(value);

                        setModified(true);
                        posEditor.getCurrentPos().getPosConfiguration().hioScreenSummaryWidth = summaryWidth;
                        comboBox.setValue(value);
                    });
                    break;
                // The four alarms share handleAlarmInput and differ only in the number shown in
                // the caption and the setter that chooses which hioScreenAlarm field receives the
                // minutes.
                case COMBO_ALARM_1:
                    handleAlarmInput(1, minutes -> posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1 = minutes, comboBox);
                    break;
                case COMBO_ALARM_2:
                    handleAlarmInput(2, minutes -> posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2 = minutes, comboBox);
                    break;
                case COMBO_ALARM_3:
                    handleAlarmInput(3, minutes -> posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3 = minutes, comboBox);
                    break;
                case COMBO_ALARM_4:
                    handleAlarmInput(4, minutes -> posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4 = minutes, comboBox);
                    break;
            }
        }
    }

    /**
     * Option checkboxes copy their new value straight into the matching flag; any other id is
     * treated as a state checkbox.
     */
    @Override
    public void onCheckChanged(Object sender, boolean checked) {
        if (sender instanceof FormCheckBox) {
            FormCheckBox checkBox = (FormCheckBox) sender;
            switch (checkBox.getId()) {
                case CHECK_SHOW_SELLER:
                    setModified(true);
                    posEditor.getCurrentPos().getPosConfiguration().hioScreenShowSeller = checked;
                    break;
                case CHECK_VOICE_NOTIFICATIONS:
                    setModified(true);
                    posEditor.getCurrentPos().getPosConfiguration().hioScreenVoiceNotifications = checked;
                    break;
                case CHECK_AUTOSCROLL_TEXT:
                    setModified(true);
                    posEditor.getCurrentPos().getPosConfiguration().hioScreenAutoScrollText = checked;
                    break;
                default:
                    // The state boxes are made contiguous first and serialized afterwards, so
                    // hioScreenStates matches the boxes after normalization and not only the one
                    // the user touched.
                    normalizeStateCircuit(checkBox.getId(), checkBox.isChecked());
                    setModified(true);
                    posEditor.getCurrentPos().getPosConfiguration().hioScreenStates = buildSituationsString();
                    break;
            }
        }
    }

    /**
     * Shows the shared picker under the given tag, which onColorSelected reads back through
     * getTag; the isAdded check keeps a second click from showing it again while it is open.
     */
    public void showColorPickerDialog(String tag, int color, int defaultColor) {
        if (colorPickerDialog.isAdded()) {
            return; // Previene que se abra dos veces
        }

        colorPickerDialog.setTitle(MsgCloud.getMessage("PickAColor"));
        colorPickerDialog.show(getSupportFragmentManager(), tag, color, defaultColor);
    }

    /**
     * Ignores an empty color and a picker without tag; otherwise the tag selects the alarm, the
     * new string is stored and the button retinted from the stored value. dialogId is not used,
     * and a tag other than the four alarm tags changes nothing.
     */
    @Override
    public void onColorSelected(int dialogId, String newColor) {
        if (newColor.isEmpty() || colorPickerDialog.getTag() == null) {
            return;
        }

        String tag = colorPickerDialog.getTag();
        switch (tag) {
            case ALARM1:
                setModified(true);
                posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color = newColor;
                layout.sectionAlarms.alarmColor1.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm1Color));
                break;
            case ALARM2:
                setModified(true);
                posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color = newColor;
                layout.sectionAlarms.alarmColor2.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm2Color));
                break;
            case ALARM3:
                setModified(true);
                posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color = newColor;
                layout.sectionAlarms.alarmColor3.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm3Color));
                break;
            case ALARM4:
                setModified(true);
                posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color = newColor;
                layout.sectionAlarms.alarmColor4.setImageColor(Color.parseColor(posEditor.getCurrentPos().getPosConfiguration().hioScreenAlarm4Color));
                break;
        }
    }

    /**
     * Only a situations string different from the stored one marks the screen modified, so closing
     * the dialog without changes keeps an unmodified screen unmodified.
     */
    @Override
    public void onSituationsDialogResult(String situationsToShow) {
        runOnUiThread(() -> {
            if (!situationsToShow.equals(posEditor.getCurrentPos().getPosConfiguration().hioScreenSituations)) {
                setModified(true);
                posEditor.getCurrentPos().getPosConfiguration().hioScreenSituations = situationsToShow;
            }
        });
    }

    //Normaliza el "circuito" de los estados, es decir si solo hay marcados el checkbox badeja y el checkbox Listo y se
    //marca el checkbox de Preparando, se tiene que marcar el tambien el Checkbox To Prepare.
    //stateId = id del estado, checkState = estado del checkbox
    public void normalizeStateCircuit(int stateId, boolean checkState) {

       // The map is filled once, on the first state change, from the FormCheckBox children of
       // sectionStates.content, keyed by their view ids.
       if(stateCheckBoxes == null){
            stateCheckBoxes = new HashMap<>();

           for (int index = 0; index < layout.sectionStates.content.getChildCount(); index++) {
               View view = layout.sectionStates.content.getChildAt(index);
               if (view instanceof FormCheckBox) {
                   FormCheckBox stateCheck = (FormCheckBox) view;
                   stateCheckBoxes.put(stateCheck.getId(), stateCheck);
               }
           }
       }

        // Position in this list is the workflow order used for the range; an id not in it (index
        // -1) leaves every box untouched.
        List<Integer> stateOrder = List.of(CHECK_STATE_PENDING, CHECK_STATE_TO_PREPARE, CHECK_STATE_PREPARING, CHECK_STATE_READY, CHECK_STATE_SERVED);
        int changedStateIndex = stateOrder.indexOf(stateId);

        if(changedStateIndex != -1) {
            // first and last start at the extremes so that, after the scan, MAX_VALUE means no
            // state box is checked.
            int firstChecked = Integer.MAX_VALUE;
            int lastChecked = Integer.MIN_VALUE;

            // Encontrar los estados marcados actualmente, es decir, todos los estados intermedios entre el primer
            // check que seleccionemos hasta el último
            for (int index = 0; index < stateOrder.size(); index++) {
                FormCheckBox stateCheck = stateCheckBoxes.get(stateOrder.get(index));
                if (stateCheck != null && stateCheck.isChecked()) {
                    firstChecked = Math.min(firstChecked, index);
                    lastChecked = Math.max(lastChecked, index);
                }
            }

            // Ningún estado queda marcado: se aplica el valor recibido al estado cambiado
            if (firstChecked == Integer.MAX_VALUE) {
                FormCheckBox stateCheck = stateCheckBoxes.get(stateId);
                if (stateCheck != null) {
                    stateCheck.initializeValue(checkState);
                }
            } else {
                // checkState is the value onCheckChanged read from the box. When checking, the
                // range grows to include the changed state: with Pending and Ready checked,
                // checking Preparing gives first=0 and last=3, so To prepare is checked as well.
                if (checkState) {
                    // Extiende el rango en función del estado marcado
                    firstChecked = Math.min(firstChecked, changedStateIndex);
                    lastChecked = Math.max(lastChecked, changedStateIndex);
                } else {
                    // Retrocede el rango en función del estado desmarcado
                    if (changedStateIndex < firstChecked) {
                        // When the unchecked state lies below the first checked one, the start
                        // moves just past it; otherwise the range ends just before it, which also
                        // unchecks every later state. With Pending to Ready checked, unchecking
                        // Preparing sets last to 1, so Ready is unchecked too and Pending and To
                        // prepare remain.
                        firstChecked = changedStateIndex + 1;
                    } else {
                        lastChecked = changedStateIndex - 1;
                    }
                }

                // Aplicar el cambio a todos los estados en el rango
                for (int index = 0; index < stateOrder.size(); index++) {
                    FormCheckBox stateCheckNew = stateCheckBoxes.get(stateOrder.get(index));
                    if (stateCheckNew != null) {
                        // Boxes inside first..last are checked and all others unchecked; only
                        // boxes whose state differs are set.
                        boolean shouldBeChecked = (index >= firstChecked && index <= lastChecked);
                        if (stateCheckNew.isChecked() != shouldBeChecked) {
                            stateCheckNew.initializeValue(shouldBeChecked);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog and asks PosEditor for the POS whose id is in the local
     * configuration; the result arrives through onCurrentPosChanged or onException.
     */
    private void loadPos() {
        showProgressDialog();
        posEditor.loadPos(configuration.getLocalConfiguration().posId);
    }

    /**
     * Errors show in the layout's message box under the localized Warning title.
     */
    private void showError(String message) {
        layout.messageBox.show(MsgCloud.getMessage("Warning"), message);
    }

    /**
     * Keeps PosEditor's modified flag and the menu in step; the edit paths call this with true and
     * the load and save callbacks with false.
     */
    private void setModified(boolean modified) {
        posEditor.setModified(modified);
        layout.mainMenu.reconfigure(modified);
    }

    /**
     * Produces the five-character string read by isStateChecked, one '1' or '0' per state in
     * workflow order; with To prepare through Ready checked it gives "01110".
     */
    private String buildSituationsString() {
        return (layout.sectionStates.checkPending.isChecked() ? "1" : "0") +
                (layout.sectionStates.checkToPrepare.isChecked() ? "1" : "0") +
                (layout.sectionStates.checkPreparing.isChecked() ? "1" : "0") +
                (layout.sectionStates.checkReady.isChecked() ? "1" : "0") +
                (layout.sectionStates.checkServed.isChecked() ? "1" : "0");
    }

    /**
     * The caption is the localized Alarm text followed by the number. Minutes must parse as an
     * integer of at least 0; a negative number is rethrown as NumberFormatException so it shares
     * the TimeMustBePositive warning with unparsable text, and 0 is accepted.
     */
    private void handleAlarmInput(int alarmNumber, Consumer<Integer> alarmSetter, FormComboBox comboBox) {
        showKeyboardInput(MsgCloud.getMessage("Alarm") + alarmNumber, true, comboBox.getValue(),
                value -> {
                    int minutes;
                    try {
                        minutes = Integer.parseInt(value);
                        if (minutes < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException ex) {
                        showError(MsgCloud.getMessage("TimeMustBePositive"));
                        return;
                    }

                    // After validation the flag is raised, the setter writes the chosen alarm
                    // field and the combo shows the typed text.
                    setModified(true);
                    alarmSetter.accept(minutes);
                    comboBox.setValue(value);
                });
    }

    /**
     * Gives the selected mode full opacity and the first background color, dims the other to 0.8
     * with the second color, and shows only that mode's combos: grid shows columns and rows, rows
     * mode shows order size and extra rows. A null mode changes nothing.
     */
    public void setWorkMode(HioScreenOrdersMode workMode, boolean update) {
        if (workMode != null) {
            boolean gridMode = (workMode == HioScreenOrdersMode.GRID);
            layout.sectionWorkMode.buttonGridMode.setAlpha(gridMode ? 1.0f : 0.8f);
            layout.sectionWorkMode.buttonRowsMode.setAlpha(gridMode ? 0.8f : 1.0f);
            if (gridMode) {
                layout.sectionWorkMode.buttonGridMode.setBackgroundImage(R.drawable.background_rounded, -6635688);
                layout.sectionWorkMode.buttonRowsMode.setBackgroundImage(R.drawable.background_rounded, -12303292);
            } else {
                layout.sectionWorkMode.buttonRowsMode.setBackgroundImage(R.drawable.background_rounded, -6635688);
                layout.sectionWorkMode.buttonGridMode.setBackgroundImage(R.drawable.background_rounded, -12303292);
            }
            layout.sectionWorkMode.layoutColumns.setVisibility(gridMode ? View.VISIBLE : View.GONE);
            layout.sectionWorkMode.layoutRows.setVisibility(gridMode ? View.VISIBLE : View.GONE);
            layout.sectionWorkMode.layoutOrderSize.setVisibility(gridMode ? View.GONE : View.VISIBLE);
            layout.sectionWorkMode.layoutRowsExtra.setVisibility(gridMode ? View.GONE : View.VISIBLE);
            // Only the mode buttons pass update=true; loading passes false, so restoring a stored
            // mode does not mark the screen modified.
            if (update) {
                posEditor.getCurrentPos().getPosConfiguration().hioScreenWorkMode = workMode.getValue();
                setModified(true);
            }
        }
    }

    /**
     * Opens the situations dialog with the stored hioScreenSituations; its result returns through
     * onSituationsDialogResult.
     */
    public void showSituations() {
        situationsToShowDialog.show(getSupportFragmentManager(), posEditor.getCurrentPos().getPosConfiguration().hioScreenSituations);
    }

    public void showOrderNames() {

    }

    /**
     * Launches keyboardInputActivity with the caption, the current text as default value and the
     * numeric flag, and hands the returned "value" extra to onValueReceived.
     */
    public void showKeyboardInput(String caption, boolean isNumeric, String value, Consumer<String> onValueReceived) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", value);
        intent.putExtra("isNumeric", isNumeric);

        startActivityForResult(intent, result -> {
            // onValueReceived runs only on RESULT_OK with data, so a cancelled keyboard leaves the
            // value and the modified state untouched. A number a field cannot take (a decimal, or
            // none) shows a warning instead of closing the screen.
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                String newValue = result.getData().getStringExtra("value");
                try {
                    onValueReceived.accept(newValue);
                } catch (NumberFormatException e) {
                    showError(MsgCloud.getMessage("InvalidValue"));
                }
            }
        });
    }

}
