/*
 * Loads one ScaleBarcodeConfigurationEditor per DEVICE_TYPES entry on a worker thread and hands
 * the list to the frame; list position i holds row i + 1, and the last position holds the QR
 * format. Frame events open small text or number dialogs and write the answer into the matching
 * editor's current configuration, marking that editor modified. Until loading ends the list is
 * empty and most events return early. Accept calls save on every editor on a worker thread and
 * gathers the errors they report. It ends with RESULT_OK only when there were none; otherwise the
 * first error is shown and the screen stays open.
 */
package icg.android.barcode;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.devices.ScaleBarcodeConfigurationEditor;
import icg.android.database.services.device.DaoDevice;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.start.databinding.ScaleBarcodeConfigurationBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * Edits the scale barcode formats of the terminal: the nine rows of the BarcodeConfigurationFrame
 * (EAN-13 1, 2, 4 and 5, EAN-128 3, UPC 6 to 9, kept as the devices of types 15, 16, 17, 20, 21
 * and 23 to 26) and the QR format (type 28), a list of text separators and parameters. No
 * extras. Accept saves every format changed and returns RESULT_OK; Cancel returns
 * RESULT_CANCELED.
 */
public class BarcodeConfigurationActivity extends Hilt_BarcodeConfigurationActivity implements OnMenuSelectedListener, OnScaleBarcodeConfigurationFrameListener {

    /**
     * Order matters: row n of the frame is index n - 1 here, and the last entry, at QR_INDEX, is
     * the QR device type.
     */
    private static final int[] DEVICE_TYPES = {15, 16, 17, 20, 21, 23, 24, 25, 26, 28};
    private static final int QR_INDEX = 9;

    @Inject
    DaoDevice daoDevice;
    @Inject
    DocumentApiController documentApiController;

    private ScaleBarcodeConfigurationBinding binding;
    private final List<ScaleBarcodeConfigurationEditor> editors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ScaleBarcodeConfigurationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.messageBox.hide();
        binding.keyboardPopup.setVisibility(View.GONE);
        binding.keyboard.setVisibility(View.GONE);
        binding.infoPopup.setVisibility(View.GONE);
        binding.mainMenu.setOnMenuSelectedListener(this);

        int top = binding.mainMenu.getMenuHeight();
        // The frame fills the screen below the menu, whose height sets both the frame's top margin
        // and how much is taken off its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
        params.topMargin = top;
        binding.frame.setLayoutParams(params);
        binding.frame.setOnScaleBarcodeConfigurationFrameListener(this);
        // Initialized before any configuration is loaded; the frame only receives data later,
        // through setBarcodeConfiguration.
        binding.frame.initialize(this, documentApiController);

        loadConfigurations();
    }

    private void loadConfigurations() {
        showProgressDialog();
        new Thread(() -> {
            try {
                // Without a POS, 0 is used as the id for every load.
                int posId = configuration.getPos() == null ? 0 : configuration.getPos().posId;
                List<ScaleBarcodeConfigurationEditor> loaded = new ArrayList<>();
                for (int deviceType : DEVICE_TYPES) {
                    // A fresh editor is made per device type. A failure in any load stops the loop
                    // and shows the error, leaving the editor list empty.
                    ScaleBarcodeConfigurationEditor editor = new ScaleBarcodeConfigurationEditor(configuration, daoDevice);
                    editor.loadBarcodeConfiguration(posId, deviceType);
                    loaded.add(editor);
                }
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // Filled on the UI thread only once every type has loaded, so handlers reading
                    // editors never see a partial list.
                    editors.addAll(loaded);
                    binding.frame.setBarcodeConfiguration(editors);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    /**
     * The editor of a barcode row (1 to 9), or of the QR format for QR_INDEX + 1.
     */
    private ScaleBarcodeConfigurationEditor getEditor(int barcodeConfigurationType) {
        ScaleBarcodeConfigurationEditor editor = editors.get(barcodeConfigurationType - 1);
        // Every write goes through here, so fetching an editor this way marks it modified even if
        // the value set is unchanged. Reads for dialog defaults use editors.get directly instead.
        editor.setModified(true);
        return editor;
    }

    private ScaleBarcodeConfiguration getQrConfiguration() {
        // QR_INDEX + 1 is type 10, which getEditor maps back to index 9.
        return getEditor(QR_INDEX + 1).getCurrentBarcodeConfiguration();
    }

    // ---------------------------------------------------------------- frame events

    @Override
    public void onPrefixEditing(int barcodeConfigurationType) {
        if (editors.isEmpty())
            return;
        // Read without marking the editor modified, so cancelling the dialog changes nothing.
        int prefix = editors.get(barcodeConfigurationType - 1).getCurrentBarcodeConfiguration().prefixCode;
        askNumber(MsgCloud.getMessage("Prefix"), prefix, value -> {
            getEditor(barcodeConfigurationType).getCurrentBarcodeConfiguration().prefixCode = value;
            binding.frame.setPrefixNumberValue(barcodeConfigurationType, value);
        });
    }

    @Override
    public void onDataDecimalDigitsEditing(int barcodeConfigurationType) {
        if (editors.isEmpty())
            return;
        int decimals = editors.get(barcodeConfigurationType - 1).getCurrentBarcodeConfiguration().decimalDigits;
        askNumber(MsgCloud.getMessage("DecimalPlaces"), decimals, value -> {
            // Decimal digits above 5 are refused with a warning, and the old value stays.
            if (value > 5) {
                binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
                return;
            }
            getEditor(barcodeConfigurationType).getCurrentBarcodeConfiguration().decimalDigits = value;
            binding.frame.setDataDecimalNumber(barcodeConfigurationType, value);
        });
    }

    @Override
    public void onBarcodeFormatHasChanged(int barcodeConfigurationType, String format) {
        if (!editors.isEmpty())
            getEditor(barcodeConfigurationType).getCurrentBarcodeConfiguration().barcodeFormat = format;
    }

    @Override
    public void onQrFreeFieldSelected() {
        if (editors.isEmpty())
            return;
        askText(MsgCloud.getMessage("FreeField"), "", value -> {
            // An empty free field is ignored rather than added.
            if (!value.isEmpty())
                addQrConfiguration(0, value);
        });
    }

    /**
     * The parameters a QR of the scale can hold, by the id the QR reading gives them.
     */
    @Override
    public void onQrParameterSelected() {
        if (editors.isEmpty())
            return;
        // LinkedHashMap keeps insertion order, so the dialog's item index which picks the same
        // position in ids; for example, the third item maps to id 3.
        Map<Integer, String> parameters = new LinkedHashMap<>();
        parameters.put(1, MsgCloud.getMessage("Ean"));
        parameters.put(2, MsgCloud.getMessage("Batch"));
        parameters.put(3, MsgCloud.getMessage("ManufactureDate"));
        parameters.put(4, MsgCloud.getMessage("ExpirationDate"));
        parameters.put(5, MsgCloud.getMessage("IdentificationCode"));
        parameters.put(6, MsgCloud.getMessage("WeightInGrams"));
        parameters.put(7, MsgCloud.getMessage("Amount"));
        parameters.put(8, MsgCloud.getMessage("PricePerKilo"));
        List<Integer> ids = new ArrayList<>(parameters.keySet());
        new AlertDialog.Builder(this)
                .setTitle(MsgCloud.getMessage("Parameter"))
                .setItems(parameters.values().toArray(new String[0]), (dialog, which) -> addQrConfiguration(ids.get(which), parameters.get(ids.get(which))))
                .show();
    }

    /**
     * Adds a field at the end of the QR format: a text separator (parameterId 0) or a parameter.
     */
    private void addQrConfiguration(int parameterId, String text) {
        List<DeviceConfiguration> qrList = getQrConfiguration().getConfigurationList();
        DeviceConfiguration field = new DeviceConfiguration();
        // The new id is one above the highest found: with ids 2 and 5 present and a field whose id
        // starts below 5, the field gets 6.
        for (DeviceConfiguration other : qrList)
            field.configurationId = Math.max(field.configurationId, other.configurationId);
        field.configurationId++;
        // intValue carries the parameter id, or 0 for a free text separator; stringValue carries
        // the text shown.
        field.intValue = parameterId;
        field.stringValue = text;
        qrList.add(field);
        binding.frame.addQrField(field);
        binding.frame.refreshParamsList();
    }

    // ---------------------------------------------------------------- called by the frame

    public void changeFreeFieldValue(DeviceConfiguration deviceConfiguration) {
        askText(MsgCloud.getMessage("FreeField"), deviceConfiguration.stringValue, value -> {
            if (value.isEmpty())
                return;
            deviceConfiguration.stringValue = value;
            // The QR editor is marked modified directly, because this edit changes the field
            // object in place and bypasses getEditor.
            editors.get(QR_INDEX).setModified(true);
            binding.frame.refreshEditingField(value);
        });
    }

    public void removeQrConfiguration(int configurationId) {
        List<DeviceConfiguration> qrList = getQrConfiguration().getConfigurationList();
        Iterator<DeviceConfiguration> iterator = qrList.iterator();
        while (iterator.hasNext()) {
            // Every field with this id is removed, not just the first.
            if (iterator.next().configurationId == configurationId)
                iterator.remove();
        }
        binding.frame.refreshQRFields(qrList);
    }

    /**
     * The section scale module that reads the codes of a barcode row; 0 for none.
     */
    public void setSectionScaleModule(int barcodeConfigurationType, int moduleId, String moduleName) {
        // Only the nine barcode rows take a scale module; the QR type and out-of-range rows are
        // ignored.
        if (editors.isEmpty() || barcodeConfigurationType < 1 || barcodeConfigurationType > QR_INDEX)
            return;
        // A module id of 0 or below stores an empty name.
        getEditor(barcodeConfigurationType).getCurrentBarcodeConfiguration().setSectionScaleModule(moduleId, moduleId > 0 ? moduleName : "");
    }

    // ---------------------------------------------------------------- input dialogs

    private void askText(String title, String value, Consumer<String> onValue) {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null value starts the dialog empty.
        edit.setText(value == null ? "" : value);
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> onValue.accept(edit.getText().toString()))
                .setNegativeButton(MsgCloud.getMessage("Cancel"), null)
                .show();
    }

    private void askNumber(String title, int value, IntConsumer onValue) {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setText(String.valueOf(value));
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> {
                    try {
                        // Empty or non-numeric input, or a number too large for an int, raises
                        // NumberFormatException and shows the warning instead of calling onValue.
                        onValue.accept(Integer.parseInt(edit.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
                    }
                })
                .setNegativeButton(MsgCloud.getMessage("Cancel"), null)
                .show();
    }

    // ---------------------------------------------------------------- save / leave

    private void save() {
        showProgressDialog();
        new Thread(() -> {
            List<Exception> errors = new ArrayList<>();
            for (ScaleBarcodeConfigurationEditor editor : editors) {
                // Each editor reports failures through this listener into one list on the same
                // worker thread. The loop goes on after an error, so every editor's save is
                // called.
                editor.setOnDeviceEditorListener(errors::add);
                editor.save();
            }
            // Runs after every editor, whether or not any save reported an error.
            configuration.loadScaleBarcodeConfiguration();
            runOnUiThread(() -> {
                hideProgressDialog();
                if (errors.isEmpty()) {
                    // Audited only when no editor reported an error; otherwise only the first
                    // error message is shown.
                    globalAuditManager.audit("CONFIG - SCALE BARCODES SAVED", "");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    binding.messageBox.show(MsgCloud.getMessage("Error"), errors.get(0).getMessage());
                }
            });
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, like Cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MainMenu.ACCEPT:
                save();
                break;
            case MainMenu.CANCEL:
            // Close behaves as Cancel: nothing is saved.
            case MainMenu.CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
