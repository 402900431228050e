/*
 * Lets the user look up one signed fiscal record, see its values and have the fiscal module check
 * its signature. The public load methods take the typed search values and parse them. Then load()
 * fetches the record on a worker thread through FiscalEntityLoader, stores it in lastEntityLoaded,
 * shows it in the frame and passes it to the fiscal printer. The module's answer arrives in
 * onExternalModuleResult and is shown in the message box. Keyboard edits of the two signature
 * fields are written into lastEntityLoaded, so Accept tests the edited values.
 */
package icg.android.testSignatureFrance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.TestSignatureFranceBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Tests the signatures of the fiscal records of France: the record chosen in the frame (a
 * document, a cash count, the audit of actions) is loaded, its values are shown and the fiscal
 * module checks its signature against the one before it; a fiscal file is validated as a whole.
 * The signatures shown can be changed and tested again (Accept). The screen returns no result.
 */
@AndroidEntryPoint
public class TestSignatureFranceActivity extends Hilt_TestSignatureFranceActivity implements OnMenuSelectedListener, ExternalModuleCallback {

    private static final int REQUEST_KEYBOARD = 1;
    private static final int REQUEST_FILE = 400;
    /**
     * Frame field ids whose keyboard edits are also copied into the loaded record's lastSignature
     * and signature, so that a new test uses them.
     */
    private static final int LAST_SIGNATURE_FIELD = 5003;
    private static final int SIGNATURE_FIELD = 5028;

    @Inject
    FiscalEntityLoader fiscalEntityLoader;

    private TestSignatureFranceBinding binding;
    /**
     * The record last shown and tested. It is null after a search that found nothing or after
     * initializeLastEntityLoaded, and then Accept tests nothing.
     */
    private FiscalEntityLoader.Result lastEntityLoaded;
    /**
     * Field whose keyboard input is pending. Only one edit at a time is tracked, because the
     * keyboard result carries only the value.
     */
    private int editingFieldId;
    /**
     * One pattern both parses typed dates and formats picked ones, so a date chosen in the picker
     * reads back through parseDate.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TestSignatureFranceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("ValidateFiscalFile"));
        binding.mainMenu.setAcceptCancelStyle();
        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.frame.setActivity(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setFrame(binding.frame);
        layoutHelper.setMessageBox(binding.messageBox);
    }

    public void loadTicket(String serie, String number) {
        loadDocument(serie, number);
    }

    public void loadInvoice(String serie, String number) {
        loadDocument(serie, number);
    }

    public void loadSubTotal(String serie, String number) {
        loadDocument(serie, number);
    }

    private void loadDocument(String serie, String number) {
        // The record kind currently chosen in the frame decides what is looked up, so tickets,
        // invoices and subtotals share this path.
        int fiscalType = binding.frame.currentEntityType;
        String name = binding.frame.getEntityName(fiscalType);
        try {
            // Surrounding spaces are dropped before parsing, so " 42 " gives 42. A value such as
            // "4a", or an empty one, shows the InvalidValue toast and loads nothing.
            int documentNumber = Integer.parseInt(number.trim());
            load(() -> fiscalEntityLoader.loadDocument(fiscalType, name, serie.trim(), documentNumber));
        } catch (NumberFormatException e) {
            showToastMessage(MsgCloud.getMessage("InvalidValue"));
        }
    }

    public void loadDailyCashCount(String date) {
        Date day = parseDate(date);
        // parseDate has already shown a toast when it returns null, so nothing is loaded then.
        if (day != null)
            load(() -> fiscalEntityLoader.loadDailyCashCount(MsgCloud.getMessage("DailyCashCount"), day));
    }

    public void loadMonthlyCashCount(String date) {
        Date day = parseDate(date);
        if (day != null)
            load(() -> fiscalEntityLoader.loadMonthlyCashCount(MsgCloud.getMessage("MonthlyCashCount"), day));
    }

    public void loadYearlyCashCount(String date) {
        Date day = parseDate(date);
        if (day != null)
            load(() -> fiscalEntityLoader.loadYearlyCashCount(MsgCloud.getMessage("YearlyCashCount"), day));
    }

    public void loadZCashCount(String z) {
        try {
            int cashCountNumber = Integer.parseInt(z.trim());
            load(() -> fiscalEntityLoader.loadZCashCount(MsgCloud.getMessage("CashCountZ"), cashCountNumber));
        } catch (NumberFormatException e) {
            showToastMessage(MsgCloud.getMessage("InvalidValue"));
        }
    }

    public void loadAudit(String date, String time) {
        Date day = parseDate(date);
        Time timeOfDay = parseTime(time);
        if (day != null && timeOfDay != null)
            load(() -> fiscalEntityLoader.loadAudit(MsgCloud.getMessage("Audit"), day, timeOfDay));
    }

    private Date parseDate(String date) {
        try {
            // Only the leading part of the text has to match dd/MM/yyyy. Parsing is lenient by
            // default, so an out-of-range day rolls over instead of failing.
            return dateFormat.parse(date.trim());
        } catch (ParseException e) {
            showToastMessage(MsgCloud.getMessage("InvalidValue"));
            return null;
        }
    }

    /** A time typed as hh:mm or hh:mm:ss. */
    private Time parseTime(String time) {
        String value = time.trim();
        // A five-character value such as "09:30" gets seconds added and becomes "09:30:00". "9:30"
        // is not padded, and Time.valueOf rejects it.
        if (value.length() == 5)
            value += ":00";
        try {
            return Time.valueOf(value);
        } catch (IllegalArgumentException e) {
            showToastMessage(MsgCloud.getMessage("InvalidValue"));
            return null;
        }
    }

    /** Loads the record on a worker thread, shows it and tests its signature. */
    private void load(Callable<FiscalEntityLoader.Result> loading) {
        // The dialog is hidden on the UI thread on both the success path and the failure path.
        showProgressDialog(MsgCloud.getMessage("Loading"));
        new Thread(() -> {
            try {
                // The loader runs off the UI thread. Any exception it throws is shown in the
                // message box and leaves lastEntityLoaded as it was.
                FiscalEntityLoader.Result result = loading.call();
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // Stored even when null, so a record that was not found cannot be tested again
                    // with Accept.
                    lastEntityLoaded = result;
                    if (result == null)
                        binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotFound"));
                    else {
                        binding.frame.setEntityValues(result.entity);
                        testLastEntityLoaded();
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
                });
            }
        }).start();
    }

    private FiscalPrinter getFiscalPrinter() {
        // externalModuleProvider is inherited. When there is no fiscal module, the warning is
        // shown here and callers skip the test.
        FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        if (fiscalPrinter == null)
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalModuleNotInstalled"));
        return fiscalPrinter;
    }

    private void testLastEntityLoaded() {
        FiscalPrinter fiscalPrinter = getFiscalPrinter();
        if (fiscalPrinter != null && lastEntityLoaded != null)
            fiscalPrinter.testSignature(this, this, lastEntityLoaded.entity, lastEntityLoaded.parameter1, lastEntityLoaded.parameter2);
    }

    /** Validates the fiscal file chosen as a whole. */
    public void executeFileTest() {
        String path = binding.frame.getComboBoxValue(TestSignatureFranceFrame.FILE_COMBO);
        if (path == null || path.isEmpty()) {
            showToastMessage(MsgCloud.getMessage("InvalidValue"));
            return;
        }
        FiscalPrinter fiscalPrinter = getFiscalPrinter();
        if (fiscalPrinter != null)
            fiscalPrinter.testXMLSignature(this, this, path);
    }

    /** A search value changed: the record shown no longer answers to it. */
    public void initializeLastEntityLoaded() {
        lastEntityLoaded = null;
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showKeyboard(int fieldId, String caption, String defaultValue, boolean isNumeric) {
        // Remembered so that onActivityResult knows which field the typed value belongs to.
        editingFieldId = fieldId;
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", defaultValue);
        intent.putExtra("isNumeric", isNumeric);
        startActivityForResult(intent, REQUEST_KEYBOARD);
    }

    public void showDateInput(int fieldId) {
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today. The chosen date only fills the field and does not load
        // anything.
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // clear() drops the current time, so only the picked day, month and year remain. The
            // month is zero-based both in the picker and in Calendar.
            chosen.clear();
            chosen.set(year, month, day);
            binding.frame.setFieldValue(fieldId, dateFormat.format(chosen.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_FILE) {
            binding.frame.setFieldValue(TestSignatureFranceFrame.FILE_COMBO, data.getStringExtra("SELECTED_FILE"));
        } else if (requestCode == REQUEST_KEYBOARD) {
            String value = data.getStringExtra("value");
            if (value == null)
                return;
            binding.frame.setFieldValue(editingFieldId, value);
            // the signatures shown are the ones tested again
            if (lastEntityLoaded != null && editingFieldId == LAST_SIGNATURE_FIELD)
                lastEntityLoaded.entity.lastSignature = value;
            else if (lastEntityLoaded != null && editingFieldId == SIGNATURE_FIELD)
                lastEntityLoaded.entity.signature = value;
        }
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Accept repeats the test on lastEntityLoaded, including any signature edited through the
        // keyboard.
        if (menuId == MainMenu.ACCEPT)
            testLastEntityLoaded();
        else if (menuId == MainMenu.CANCEL || menuId == MainMenu.CLOSE)
            finish();
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
        // Posted to the UI thread, because the thread the module calls back on is not known here.
        runOnUiThread(() -> {
            // Only data that is Boolean true counts as valid. A null or any other object is
            // reported as not valid, whatever isOk holds.
            boolean signatureIsValid = data instanceof Boolean && (Boolean) data;
            String message = MsgCloud.getMessage(signatureIsValid ? "SignatureIsValid" : "SignatureIsNotValid");
            // The module's error text is added on a second line, and only when the result is not
            // valid.
            if (!signatureIsValid && errorMessage != null && !errorMessage.isEmpty())
                message += "\n" + errorMessage;
            binding.messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }
}
