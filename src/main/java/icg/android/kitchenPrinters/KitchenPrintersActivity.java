/*
 * Screen for editing the kitchen printer list. The injected controller loads and saves the
 * printers and reports back through the listener callbacks, and its editor holds the working copy
 * and the current printer. The frame shows that copy and calls back into the public methods here
 * to test, add, remove or edit a printer. Most settings are picked from one shared options popup:
 * each show method sets currentPopupType before filling it, and onOptionSelected reads that field
 * to decide which editor setter gets the choice. Typed values go through a keyboard activity and
 * come back in onActivityResult under the same ACT_KEYBOARD_* request code.
 */
package icg.android.kitchenPrinters;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbConstants;
import android.os.Bundle;
import android.os.Handler;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.devices.KitchenPrintersEditor;
import icg.android.database.models.kitchenPrint.KitchenPrintersController;
import icg.android.database.models.kitchenPrint.OnKitchenPrintersControllerListener;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.device.filters.BluetoothDeviceEnvelope;
import icg.android.device.filters.BluetoothDeviceFilter;
import icg.android.device.filters.SerialPortDeviceFilter;
import icg.android.device.filters.SerialPortEnvelope;
import icg.android.device.filters.USBDeviceEnvelope;
import icg.android.device.filters.USBDeviceFilter;
import icg.android.hardwareConfig.frames.FrameTabletDevices;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posType.OnServiceTypesPopupListener;
import icg.android.posType.ServiceTypesPopup;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class KitchenPrintersActivity extends Hilt_KitchenPrintersActivity implements OnMenuSelectedListener, OnMessageBoxEventListener,
        OnKitchenPrintersControllerListener, OnOptionsPopupListener, OnServiceTypesPopupListener {

    /**
     * Result codes for the message box; onMessageBoxResult switches on these values, whatever
     * request code the box was opened with.
     */
    private final int RETRY = 1;
    private final int CANCEL = 2;
    private final int DELETE = 3;
    private final int DISCARD_CHANGES = 4;

    private LayoutHelperKitchenPrinters layoutHelper;
    private MainMenuBase mainMenu;
    private KitchenPrintersFrame frame;
    private MessageBox messageBox;
    private OptionsPopup optionsPopup;
    private ServiceTypesPopup serviceTypesPopup;

    /**
     * Set by every show method that fills optionsPopup, and by getAvailableKitchenSituations even
     * when it does not show the popup; onOptionSelected switches on it, so it must match the
     * options currently listed.
     */
    private FrameTabletDevices.PopupType currentPopupType;

    /*
        Indica si se está guardando para mostrar el diálogo de progreso.
        Si se produce un error mientras se está guardando, mostraremos el interrogante para repetir la llamada.
        Si se produce un error mientras no se guarda mostraremos el mismo error.
         ---------------------- */
    private boolean isSaving = false;

    /*
        Indica que estamos añadiendo una impresora (false = cambiar la situación de la impresora actual)
     */
    private boolean isAddingNewPrinter = false;

    @Inject
    KitchenPrintersController controller;

    @Inject
    DaoServiceType daoServiceType;

    @Inject
    ServiceTypeManager serviceTypeManager;

    /**
     * Request codes shared by showKeyboard(int) and onActivityResult; public so the frame can ask
     * for a specific field.
     */
    public static final int ACT_KEYBOARD_IP = 10;
    public static final int ACT_KEYBOARD_PORT = 11;
    public static final int ACT_KEYBOARD_COLUMNS = 12;
    public static final int ACT_KEYBOARD_DOTS = 13;
    public static final int ACT_KEYBOARD_DEVICENAME = 14;
    public static final int ACT_KEYBOARD_MELODY_BOX_SEQ = 15;
    public static final int ACT_KEYBOARD_PLAY_SOUND_PRINTER = 16;

    /**
     * Wires each view to this activity as its listener and starts loading printers last. By then
     * frame, popups and layout exist, so onPrintersLoaded always has a frame to fill. The menu
     * starts clean, showing Close rather than Accept and Cancel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kitchen_printers);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        setKitchenPrinterStyle(false);

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        optionsPopup = findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        frame = findViewById(R.id.frame);
        frame.setActivity(this);
        // user and configuration are used here without being declared in this class.
        frame.getViewer().setUser(user);

        serviceTypesPopup = findViewById(R.id.serviceTypesPopup);
        serviceTypesPopup.setItemsSource(configuration, serviceTypeManager, daoServiceType);
        serviceTypesPopup.setListener(this);
        serviceTypesPopup.hide();
        serviceTypesPopup.setIsEditEnabled(false);

        layoutHelper = new LayoutHelperKitchenPrinters(this);
        configureLayout();

        controller.setOnKitchenPrintersControllerListener(this);
        controller.loadKitchenPrinters();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        configureLayout();
    }

    /**
     * Posts to the UI thread because the controller may call back from another thread; the frame
     * must only be touched there.
     */
    @Override
    public void onPrintersLoaded(List<PrinterDevice> printers) {
        runOnUiThread(() -> frame.setPrinters(printers));
    }

    public KitchenPrintersController getController() {
        return controller;
    }

    public OptionsPopup getOptionsPopup() {
        return optionsPopup;
    }

    /**
     * Runs at creation and again on every configuration change, so sizes and positions follow the
     * new screen.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);
        layoutHelper.centerPopup(optionsPopup);

        serviceTypesPopup.centerInScreen();
    }

    /**
     * Reloads the POS device list into the shared configuration before the activity goes away,
     * whether or not anything was saved.
     */
    @Override
    protected void onDestroy() {
        configuration.loadPosDevices();
        super.onDestroy();
    }

    /**
     * Ids match those added in setKitchenPrinterStyle. Close and Cancel both finish without
     * saving, so unsaved editor changes are dropped.
     */
    @Override
    public void onMenuSelected(Object sender, int id) {
        // 1 = cerrar, 2 = aceptar, 5 = cancelar, 8 = añadir impresora
        switch (id) {
            case 1:
            case 5:
                finish();
                break;
            case 2:
                saveAndClose();
                break;
            case 8:
                showKitchenSituations(true);
                break;
        }
    }

    /**
     * Result for button one is RETRY and for button two is CANCEL; DELETE is only passed as the
     * request code. onMessageBoxResult looks at the result alone.
     */
    public void showQueryMessage(String title, String content, String button1Text, String button2Text) {
        messageBox.showQuery(title, content, DELETE, button1Text, RETRY, DISCARD_CHANGES, button2Text, CANCEL, false);
    }

    /**
     * Any change in the frame turns the menu into Accept and Cancel. The situation list is rebuilt
     * without being shown, which also sets currentPopupType to availableKitchenSituations.
     */
    @Override
    public void onPrintersChanged() {
        setKitchenPrinterStyle(true);
        getAvailableKitchenSituations(false);
        frame.refreshPrinters();
    }

    /**
     * isDirty false gives only Close (id 1); true gives Accept (2) and Cancel (5). Add (8) is
     * always there. The menu is cleared first so items never pile up across calls.
     */
    private void setKitchenPrinterStyle(boolean isDirty) {
        mainMenu.clear();

        if (isDirty) {
            mainMenu.addItemRight(2, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
            mainMenu.addItemRight(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
        } else {
            mainMenu.addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_return));
        }

        mainMenu.addItem(8, MsgCloud.getMessage("Add"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_printer));
        mainMenu.invalidate();
    }

    /**
     * Reads the current value of the chosen field from the editor's current printer so the
     * keyboard opens prefilled. Port, columns, dots and sound index open as numeric input; IP,
     * name and melody sequence as text. Unknown codes do nothing.
     */
    public void showKeyboard(int requestCode) {
        switch (requestCode) {
            case ACT_KEYBOARD_IP:
                String ipAddress = controller.getEditor().getCurrentPrinter().getIpAddress();
                showKeyboard(MsgCloud.getMessage("IPAddress"), ipAddress, requestCode, false);
                break;
            case ACT_KEYBOARD_PORT:
                String port = String.valueOf(controller.getEditor().getCurrentPrinter().ipPort);
                showKeyboard(MsgCloud.getMessage("Port"), port, requestCode, true);
                break;
            case ACT_KEYBOARD_COLUMNS:
                String printerWidth = String.valueOf(controller.getEditor().getCurrentPrinter().numCols);
                showKeyboard(MsgCloud.getMessage("NumberColumns"), printerWidth, requestCode, true);
                break;
            case ACT_KEYBOARD_DOTS:
                String printerSize = String.valueOf(controller.getEditor().getCurrentPrinter().horizontalDots);
                showKeyboard(MsgCloud.getMessage("WidthPaperDots"), printerSize, requestCode, true);
                break;
            case ACT_KEYBOARD_DEVICENAME:
                String deviceName = String.valueOf(controller.getEditor().getCurrentPrinter().getDeviceName());
                showKeyboard(MsgCloud.getMessage("PrinterName"), deviceName, requestCode, false);
                break;
            case ACT_KEYBOARD_MELODY_BOX_SEQ:
                String sequence = String.valueOf(controller.getEditor().getCurrentPrinter().getMelodyBoxSeq());
                showKeyboard(MsgCloud.getMessage("Sequence"), sequence, requestCode, false);
                break;
            case ACT_KEYBOARD_PLAY_SOUND_PRINTER:
                String sound = String.valueOf(controller.getEditor().getCurrentPrinter().playSoundIndex);
                showKeyboard(MsgCloud.getMessage("InsertSoundNumber"), sound, requestCode, true);
                break;
        }
    }

    /**
     * The default value extra is only put when present, so a null field opens an empty keyboard.
     */
    private void showKeyboard(String caption, String defaultValue, int requestCode, boolean onlyNumbers) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        if (defaultValue != null) {
            intent.putExtra("defaultValue", defaultValue);
        }
        intent.putExtra("isNumeric", onlyNumbers);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Ignores anything but RESULT_OK, so a cancelled keyboard leaves the printer as it was. data
     * is read without a null check on that path.
     */
    @Override
    protected void onActivityResult(int requestedCode, int resultCode, Intent data) {
        super.onActivityResult(requestedCode, resultCode, data);

        int parsed;

        if (resultCode == android.app.Activity.RESULT_OK) {
            String value = data.getStringExtra("value");

            switch (requestedCode) {
                case ACT_KEYBOARD_IP:
                    controller.getEditor().setCurrentPrinterIp(value);
                    break;
                case ACT_KEYBOARD_PORT:
                    // Numeric fields fall back to 0 when the value is null or not an integer, e.g.
                    // "abc" or "" both store port 0, while "9100" stores 9100.
                    parsed = 0;
                    if (value != null) {
                        try {
                            parsed = Integer.parseInt(value);
                        } catch (Exception ex) {
                        }
                    }
                    controller.getEditor().setCurrentPrinterPort(parsed);
                    break;
                case ACT_KEYBOARD_COLUMNS:
                    parsed = 0;
                    if (value != null) {
                        try {
                            parsed = Integer.parseInt(value);
                        } catch (Exception ex) {
                        }
                    }
                    controller.getEditor().setCurrentPrinterColumns(parsed);
                    break;
                case ACT_KEYBOARD_DOTS:
                    parsed = 0;
                    if (value != null) {
                        try {
                            parsed = Integer.parseInt(value);
                        } catch (Exception ex) {
                        }
                    }
                    controller.getEditor().setCurrentDots(parsed);
                    break;
                case ACT_KEYBOARD_DEVICENAME:
                    controller.getEditor().setCurrentDeviceName(value);
                    break;
                case ACT_KEYBOARD_MELODY_BOX_SEQ:
                    controller.getEditor().setCurrentMelodyBoxSequence(value);
                    break;
                case ACT_KEYBOARD_PLAY_SOUND_PRINTER:
                    parsed = 0;
                    if (value != null) {
                        try {
                            parsed = Integer.parseInt(value);
                        } catch (Exception ex) {
                        }
                    }
                    controller.getEditor().setCurrentPlaySoundIndex(parsed);
                    break;
            }
        }
    }

    /**
     * isSaving must be set before save so that an onException raised while saving offers a retry
     * instead of a plain warning.
     */
    private void saveAndClose() {
        final String SYNCHRONIZING = MsgCloud.getMessage("Saving");

        showProgressDialog(SYNCHRONIZING);

        isSaving = true;
        controller.save();
    }

    /**
     * RETRY starts the save again with a new progress dialog, CANCEL closes without saving, and
     * DELETE marks the editor's current printer for deletion.
     */
    @Override
    public void onMessageBoxResult(int requestCode, boolean checkBoxState, int result) {
        switch (result) {
            case RETRY:
                saveAndClose();
                break;
            case CANCEL:
                finish();
                break;
            case DELETE:
                removeKitchenPrinter(controller.getEditor().getCurrentPrinter());
                break;
        }
    }

    /**
     * Waits 500 ms on a handler before closing so the progress dialog stays briefly visible;
     * isSaving is cleared there too.
     */
    @Override
    public void onPrintersSaved() {
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            isSaving = false;
            hideProgressDialog();
            finish();
        }, 500));
    }

    /**
     * Returns RESULT_OK to the caller with the editor's mustSync flag, so the caller can decide
     * whether to sync.
     */
    @Override
    public void onKitchenPrintersSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();

            Intent intent = new Intent();
            intent.putExtra("mustSync", controller.getEditor().getMustSync());
            setResult(RESULT_OK, intent);

            finish();
        });
    }

    /**
     * Creates the printer in the editor first, then shows the same object in the viewer, so later
     * edits in the frame reach the editor's copy.
     */
    public void addNewKitchenPrinter(int situation, String situationName) {
        setKitchenPrinterStyle(true);
        PrinterDevice kitchenPrinter = controller.getEditor().createNewKitchenPrinter(situation, situationName);
        frame.getViewer().addNewPrinter(kitchenPrinter);
    }

    /**
     * The printer leaves the view at once, but in the editor it is only marked; the deletion takes
     * effect on save, and Cancel throws it away.
     */
    public void removeKitchenPrinter(PrinterDevice kitchenPrinter) {
        setKitchenPrinterStyle(true);
        frame.getViewer().removePrinter(kitchenPrinter);
        controller.getEditor().markPrinterForDeletion(kitchenPrinter);
    }

    /**
     * The test button is disabled before the print and enabled again after it, whether the test
     * passes or fails. The print runs in a callback posted 50 ms later on the calling thread's
     * looper, so this method returns before printing starts. Only a failed job shows a warning.
     */
    public void testPrinter(PrinterDevice kitchenPrinter) {
        frame.disableCurrentTestButton();

        final int PAUSE = 50;
        new Handler().postDelayed(() -> {

            PrintResult res = PrintManagement.printerTestKitchen(configuration, this, kitchenPrinter);

            if (!res.isPrintJobOK()) {
                messageBox.show(MsgCloud.getMessage("Warning"), res.getErrorMessage());
            }

            frame.enableCurrentTestButton();
        }, PAUSE);
    }

    /**
     * Same posting pattern as testPrinter, but with a progress dialog that is hidden before either
     * the success or the warning message appears.
     */
    public void loadPrinterSounds(PrinterDevice kitchenPrinter) {
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        final int PAUSE = 50;
        new Handler().postDelayed(() -> {
            PrintResult res = PrintManagement.loadPrinterSounds(this, configuration, kitchenPrinter);
            hideProgressDialog();

            if (res.isPrintJobOK()) {
                messageBox.show("", MsgCloud.getMessage("LoadSuccessfully"));
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), res.getErrorMessage());
            }
        }, PAUSE);
    }

    /**
     * Option ids 101 for big and 100 for small go straight to setCurrentKitchenLinesSize as the
     * size value.
     */
    public void showKitchenLinesSizeSelector() {
        currentPopupType = FrameTabletDevices.PopupType.printerKitchenLinesSize;
        optionsPopup.setTitle(MsgCloud.getMessage("KitchenLinesSize"));
        optionsPopup.clearOptions();
        optionsPopup.addOption(101, MsgCloud.getMessage("Big"), null);
        optionsPopup.addOption(100, MsgCloud.getMessage("Small"), null);
        optionsPopup.show();
    }

    /**
     * Wraps each allowed id of the current printer in a record with 0 as first argument, so the
     * popup starts with those types checked.
     */
    public void showSituationServiceTypePopUp() {
        List<SystemParameterRecord> serviceTypes = new ArrayList<>();
        for(int serviceTypeId : controller.getEditor().getCurrentPrinter().getAllowedServiceTypeIds())
            serviceTypes.add(new SystemParameterRecord(0, serviceTypeId));

        serviceTypesPopup.setServiceTypes(serviceTypes);
        serviceTypesPopup.show();
    }

    /**
     * Runs on the UI thread and always hides the progress dialog first. If isSaving is set, the
     * error comes with Retry and Exit buttons that map to RETRY and CANCEL; otherwise it is shown
     * as a plain warning. The flag is cleared either way, so a later error outside saving never
     * offers a retry.
     */
    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (isSaving) { //si se estaba guardando debemos mostrar el interrogante para repetir.
                messageBox.showQuery(MsgCloud.getMessage("Warning"), ex.getMessage(), RETRY, MsgCloud.getMessage("Retry"), RETRY, CANCEL, MsgCloud.getMessage("Exit"), CANCEL);
            } else { //en caso contrario mostramos el error
                messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
            }

            isSaving = false;
        });
    }

    /**
     * Option ids and tags mean different things per popup: connection, line size, alternative
     * situation and available situation use the id; USB, serial and baud read the tag; model and
     * Bluetooth use the name.
     */
    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionName, Object optionTag) {

        KitchenPrintersEditor editor = controller.getEditor();

        switch (currentPopupType) {
            case printerConnection:
                editor.setCurrentPrinterConnection(optionId);
                break;
            case printerModel:
                // The connected-to-POS entry is compared in upper case; on JEPOWER hardware it is
                // stored as that printer's model name, elsewhere under its displayed name. The
                // ESCPOS entry with a trailing asterisk is stored as the POS_BANK model name.
                if (optionName.equals(MsgCloud.getMessage("ConnectedToPos").toUpperCase())) {
                    if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.JEPOWER) {
                        optionName = ResourceGetter.Printer.JePower.getName();
                    }
                } else if (optionName.equals(ResourceGetter.Printer.ESCPOS.getName() + "*")) {
                    optionName = ResourceGetter.Printer.POS_BANK.getName();
                }

                editor.setCurrentPrinterModel(optionName);
                break;
            case printerBlueToothDevices:
                editor.setBlueToothDevice(optionName, (String) optionTag);
                break;
            case printerUsbDevices:
                USBDeviceEnvelope selectedDevice = (USBDeviceEnvelope) optionTag;
                editor.setCurrentUsbDevice(optionName, selectedDevice.vendorId, selectedDevice.productId);
                break;
            case printerSerialDevices:
                // On most hardware the tag holds the SerialPortEnvelope and its absolute path is
                // stored. On HIOPOS_14 the options have no tag, so the displayed "COM n" name is
                // turned into a device path.
                if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.HIOPOS_14) {
                    SerialPortEnvelope selectedPort = (SerialPortEnvelope) optionTag;
                    editor.setCurrentSerialPort(selectedPort.getSerialPort().getAbsolutePath());
                } else {
                    //En la HioPos 1.4 debemos identificar el puerto con el que está asociado de verdad
                    String port = getHioPos14RightSerialPort(optionName);
                    editor.setCurrentSerialPort(port);
                }
                break;
            case printerSerialBauds:
                editor.setBaudRate((Integer) optionTag);
                break;
            case printerKitchenLinesSize:
                editor.setCurrentKitchenLinesSize(optionId);
                break;
            case alternativeSituation:
                editor.setAlternativeSituationId(optionId, optionName);
                break;
            // isAddingNewPrinter chooses between creating a printer for that situation and moving
            // the current printer to it; an option id of -5 never changes the current printer's
            // situation.
            case availableKitchenSituations:
                if (isAddingNewPrinter) {
                    addNewKitchenPrinter(optionId, optionName);
                } else {
                    if (optionId != -5) {
                        editor.setNewAvailableSituation(optionId, optionName);
                    }
                }
                break;
        }
    }

    /**
     * Only connection types 1, 3 and 4 are offered; the option id is the type code stored by
     * setCurrentPrinterConnection.
     */
    public void showPrinterConnections() {
        currentPopupType = FrameTabletDevices.PopupType.printerConnection;
        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        optionsPopup.addOption(1, getConnectionDescription(1), null);
        optionsPopup.addOption(3, getConnectionDescription(3), null);
        optionsPopup.addOption(4, getConnectionDescription(4), null);
        optionsPopup.show();
    }

    /**
     * Option 0 means no alternative. Other printers are listed under their situation number,
     * skipping the current one and any marked for deletion. A printer at situation 3 with an empty
     * name shows as "Situation 3".
     */
    public void showAlternativePrinters() {
        currentPopupType = FrameTabletDevices.PopupType.alternativeSituation;
        optionsPopup.setTitle(MsgCloud.getMessage("AlternativePrinter").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(0, MsgCloud.getMessage("None2"), null);

        for (PrinterDevice printer : controller.getEditor().getKitchenPrinters()) {
            if ((printer != controller.getEditor().getCurrentPrinter()) && (!printer.toDelete)) {
                if (!printer.getDeviceName().isEmpty()) {
                    optionsPopup.addOption(printer.situation, printer.getDeviceName(), null);
                } else {
                    optionsPopup.addOption(printer.situation, MsgCloud.getMessage("Situation") + " " + printer.situation, null);
                }
            }
        }
        optionsPopup.show();
    }

    /**
     * Builds one option per situation from 1 to the configured count. The label is the name of the
     * first printer at that situation that is not marked for deletion and has a name, else
     * "Situation N". With a count of 3 and a printer named Bar at situation 2, the options are
     * Situation 1, Bar and Situation 3. A count of 0 gives an empty list. visible false only
     * rebuilds the options.
     */
    public void getAvailableKitchenSituations(boolean visible) {
        currentPopupType = FrameTabletDevices.PopupType.availableKitchenSituations;
        optionsPopup.setTitle(MsgCloud.getMessage("KitchenSituations").toUpperCase());
        optionsPopup.clearOptions();

        int max = configuration.getKitchenSituationCount();
        for (int idx = 1; idx <= max; idx++) {
            String description = MsgCloud.getMessage("Situation") + " " + idx;

            for (PrinterDevice printer : controller.getEditor().getKitchenPrinters()) {
                if (!printer.toDelete && !printer.getDeviceName().isEmpty()) {
                    if (printer.situation == idx) {
                        description = printer.getDeviceName();
                        break;
                    }
                }
            }

            optionsPopup.addOption(idx, description, null);
        }

        if(visible)
            optionsPopup.show();
    }

    /**
     * The flag is stored before the popup opens because onOptionSelected reads it later, when the
     * user picks a situation.
     */
    public void showKitchenSituations(boolean isAddingNewPrinter) {
        this.isAddingNewPrinter = isAddingNewPrinter;

        getAvailableKitchenSituations(true);
    }

    /**
     * Every option gets the same id; the handler reads the USBDeviceEnvelope in the tag for name,
     * vendor and product id.
     */
    public void showUSBPrinters() {
        currentPopupType = FrameTabletDevices.PopupType.printerUsbDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("USBDevices").toUpperCase());
        optionsPopup.clearOptions();

        for (USBDeviceEnvelope deviceName : USBDeviceFilter.getDevicesNamesList(this, UsbConstants.USB_CLASS_PRINTER)) {
            optionsPopup.addOption(FrameTabletDevices.PopupType.printerUsbDevices.ordinal(), deviceName.name, deviceName);
        }

        optionsPopup.show();
    }

    /**
     * The MAC address travels as the option tag and is cast back to String in onOptionSelected.
     */
    public void showBluetoothDevices() {
        currentPopupType = FrameTabletDevices.PopupType.printerBlueToothDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("BlueToothDevices").toUpperCase());
        optionsPopup.clearOptions();

        for (BluetoothDeviceEnvelope deviceName : BluetoothDeviceFilter.getDevicesNamesList()) {
            optionsPopup.addOption(FrameTabletDevices.PopupType.printerBlueToothDevices.ordinal(), deviceName.name, deviceName.macAddress);
        }

        optionsPopup.show();
    }

    /**
     * The USB ordinal is used as the option id here too; the serial handler never reads the id.
     */
    public void showSerialPortDevices() {
        currentPopupType = FrameTabletDevices.PopupType.printerSerialDevices;
        optionsPopup.setTitle(MsgCloud.getMessage("SerialPortDevices").toUpperCase());
        optionsPopup.clearOptions();

        if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.HIOPOS_14) {
            for (SerialPortEnvelope port : SerialPortDeviceFilter.getSerialPorts()) {
                optionsPopup.addOption(FrameTabletDevices.PopupType.printerUsbDevices.ordinal(), port.getSerialPort().getName(), port);
            }

            optionsPopup.show();
        } else {
            //En la HioPOS 1.4 los puertos se rellenan de forma manual
            //y al seleccionarlos se asigna a cada puerto su puerto real.
            optionsPopup.addOption(1, "COM 1", null);
            // Ids 1 to 4 match the COM names that getHioPos14RightSerialPort maps to device paths.
            optionsPopup.addOption(2, "COM 2", null);
            optionsPopup.addOption(3, "COM 3", null);
            optionsPopup.addOption(4, "COM 4", null);

            optionsPopup.show();
        }
    }

    /**
     * Each tag is an Integer holding the same rate as the label, which onOptionSelected casts and
     * passes to setBaudRate.
     */
    public void showBaudRates() {
        currentPopupType = FrameTabletDevices.PopupType.printerSerialBauds;
        optionsPopup.setTitle(MsgCloud.getMessage("Bauds").toUpperCase());
        optionsPopup.clearOptions();

        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "50", 50);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "75", 75);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "110", 110);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "134", 134);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "150", 150);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "200", 200);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "300", 300);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "600", 600);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "1200", 1200);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "1800", 1800);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "2400", 2400);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "4800", 4800);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "9600", 9600);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "19200", 19200);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "38400", 38400);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "57600", 57600);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "115200", 115200);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "230400", 230400);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "460800", 460800);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "500000", 500000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "576000", 576000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "921600", 921600);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "1000000", 1000000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "1152000", 1152000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "1500000", 1500000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "2000000", 2000000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "2500000", 2500000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "3000000", 3000000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "3500000", 3500000);
        optionsPopup.addOption(FrameTabletDevices.PopupType.printerSerialBauds.ordinal(), "4000000", 4000000);

        optionsPopup.show();
    }

    /**
     * Maps a connection type code to its upper-case localized label; codes with no case give an
     * empty string.
     */
    private String getConnectionDescription(int connectionType) {
        switch (connectionType) {
            case 1:
                return MsgCloud.getMessage("LocalNetwork").toUpperCase();
            case 2:
                return MsgCloud.getMessage("BlueTooth").toUpperCase();
            case 3:
                return MsgCloud.getMessage("USBPort").toUpperCase();
            case 4:
                return MsgCloud.getMessage("SerialPort").toUpperCase();
            case 7:
                return MsgCloud.getMessage("HioPosSerialPort").toUpperCase();
        }

        return "";
    }

    /**
     * COM 1 to COM 4 map to /dev/ttymxc0 to /dev/ttymxc3. Null, empty or any other name gives an
     * empty string, which is still stored as the port.
     */
    private String getHioPos14RightSerialPort(String serialPort) {
        if ((serialPort == null) || (serialPort.isEmpty())) {
            return "";
        }

        switch (serialPort) {
            case "COM 1":
                return "/dev/ttymxc0";
            case "COM 2":
                return "/dev/ttymxc1";
            case "COM 3":
                return "/dev/ttymxc2";
            case "COM 4":
                return "/dev/ttymxc3";
        }

        return "";
    }

    /**
     * Only the selected records are used; optionId and optionQuantity are ignored. They replace
     * the allowed service types of the editor's current printer.
     */
    @Override
    public void onServiceTypesSelected(int optionId, int optionQuantity, List<SystemParameterRecord> selectedItems) {
        controller.getEditor().setAllowedServiceTypeIdsToCurrentPrinter(selectedItems);
    }
}
