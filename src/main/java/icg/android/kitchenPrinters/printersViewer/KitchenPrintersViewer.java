package icg.android.kitchenPrinters.printersViewer;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.devices.KitchenPrintersEditor;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@link KitchenPrinterView} per kitchen printer (printers marked for deletion are skipped).
 * Every touch first makes the touched printer the editor's current printer, because the activity's
 * keyboards and option lists always act on that printer, and then asks the activity for the
 * matching input:
 * <ul>
 * <li>editions 11 connection, 12 USB/Bluetooth device, 13 IP, 14 port, 15 columns, 17 dots,
 * 18 serial port, 19 bauds, 111/113 melody box sequence, 116 sound number, 117 kitchen lines size,
 * 124 service types, 256 alternative printer (10, the model, is read only here);</li>
 * <li>buttons 13 test and 18 load sounds;</li>
 * <li>check boxes 14 offline, 16 graphic mode, 110 melody box, 112 one unit per receipt,
 * 115 consumption mode, 118 receipt for kitchen order, 119 extra space on top, 120 only assigned
 * situations, 121 prices per line, 122 only table sale, 123 customer data for delivery;</li>
 * <li>the name column (rename), the situation caption and the delete caption.</li>
 * </ul>
 */
public class KitchenPrintersViewer extends CustomViewer implements OnPrintersViewerListener {

    /** Resource id of the printer picture drawn on top of each name column. */
    public static final int PRINTER_IMAGE = 10;

    /** The default sequence of the TK21 buzzer, the one KitchenPrinterView shows as "Buzzer TK21". */
    public static final String DEFAULT_MELODY_BOX_SEQUENCE = "27,112,1,255,255,27,112,1,255,255";

    private KitchenPrintersActivity activity;
    private User user;
    private KitchenPrinterView currentView;

    public KitchenPrintersViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources.addBitmap(PRINTER_IMAGE, ImageLibrary.INSTANCE.getImage(context, R.drawable.img_printer_gray_dark_80));
    }

    public void setActivity(KitchenPrintersActivity activity) {
        this.activity = activity;
    }

    /** The user's permissions decide whether the delete caption is shown, so it is set before any printer. */
    public void setUser(User user) {
        this.user = user;
        for (CustomViewerPart part : parts)
            ((KitchenPrinterView) part).setUser(user);
    }

    /** Height of one printer row, enough for the lowest control of KitchenPrinterView's form. */
    public static int getRowHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 530 : 1040);
    }

    public void setPrinters(List<PrinterDevice> printers) {
        clear();
        currentView = null;
        if (printers != null) {
            for (PrinterDevice printer : printers) {
                if (!printer.toDelete)
                    addPrinterView(printer);
            }
        }
        scrollTo(0, 0);
    }

    /** Adds the row of a new printer at the end and scrolls to it. */
    public void addNewPrinter(PrinterDevice printer) {
        final KitchenPrinterView view = addPrinterView(printer);
        currentView = view;
        post(() -> smoothScrollTo(0, view.getTop()));
    }

    public void removePrinter(PrinterDevice printer) {
        KitchenPrinterView view = findView(printer);
        if (view != null) {
            if (view == currentView)
                currentView = null;
            removeViewerPart(view);
        }
    }

    /** Redraws every row, after the editor changed one of the printers. */
    public void refreshPrinters() {
        unSelectAll();
        for (CustomViewerPart part : parts)
            part.invalidate();
    }

    /** The Test button of the row last touched, or null when no row was touched yet. */
    public CustomViewerButton getCurrentTestButton() {
        return currentView == null ? null : currentView.getTestButton();
    }

    public KitchenPrinterView getCurrentView() {
        return currentView;
    }

    private KitchenPrinterView addPrinterView(final PrinterDevice printer) {
        final KitchenPrinterView view = new KitchenPrinterView(getContext());
        view.setUser(user);
        view.setDevice(printer);
        view.setOnPrintersViewerListener(this);
        // KitchenPrinterView performs a click when its name column is released (not for USB or
        // Bluetooth printers, whose name comes from the device): the printer is renamed.
        view.setOnClickListener(v -> {
            if (selectPrinter(view))
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_DEVICENAME);
        });
        addViewerPart(view, getRowHeight());
        return view;
    }

    private KitchenPrinterView findView(PrinterDevice printer) {
        for (CustomViewerPart part : parts) {
            KitchenPrinterView view = (KitchenPrinterView) part;
            if (view.getDevice() == printer)
                return view;
        }
        return null;
    }

    /** Makes the row's printer the current one of the editor; false when there is nothing to edit. */
    private boolean selectPrinter(KitchenPrinterView view) {
        if (activity == null || view.getDevice() == null)
            return false;
        currentView = view;
        activity.getController().getEditor().setCurrentPrinter(view.getDevice());
        return true;
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        if (!isSelected || !(part instanceof KitchenPrinterView))
            return;
        KitchenPrinterView view = (KitchenPrinterView) part;
        if (!selectPrinter(view))
            return;
        PrinterDevice printer = view.getDevice();

        switch (type) {
            case 11:
                activity.showPrinterConnections();
                break;
            case 12:
                if (printer.connection == 2)
                    activity.showBluetoothDevices();
                else
                    activity.showUSBPrinters();
                break;
            case 13:
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_IP);
                break;
            case 14:
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_PORT);
                break;
            case 15:
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_COLUMNS);
                break;
            case 17:
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_DOTS);
                break;
            case 18:
                activity.showSerialPortDevices();
                break;
            case 19:
                activity.showBaudRates();
                break;
            case 111:
            case 113:
                // The model shown in 113 follows the sequence: empty is MelodyBox, the TK21
                // default is "Buzzer TK21" and anything else is custom.
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_MELODY_BOX_SEQ);
                break;
            case 116:
                activity.showKeyboard(KitchenPrintersActivity.ACT_KEYBOARD_PLAY_SOUND_PRINTER);
                break;
            case 117:
                activity.showKitchenLinesSizeSelector();
                break;
            case 124:
                activity.showSituationServiceTypePopUp();
                break;
            case 256:
                activity.showAlternativePrinters();
                break;
        }
    }

    @Override
    protected void onButtonClick(CustomViewerPart part, int buttonId) {
        super.onButtonClick(part, buttonId);
        if (!(part instanceof KitchenPrinterView))
            return;
        KitchenPrinterView view = (KitchenPrinterView) part;
        if (!selectPrinter(view))
            return;

        switch (buttonId) {
            case 13:
                activity.testPrinter(view.getDevice());
                break;
            case 18:
                activity.loadPrinterSounds(view.getDevice());
                break;
        }
    }

    @Override
    protected void onCheckBoxChanged(CustomViewerPart part, int checkBoxId, boolean isChecked) {
        if (!(part instanceof KitchenPrinterView)) {
            super.onCheckBoxChanged(part, checkBoxId, isChecked);
            return;
        }
        KitchenPrinterView view = (KitchenPrinterView) part;
        if (!selectPrinter(view))
            return;
        PrinterDevice printer = view.getDevice();
        KitchenPrintersEditor editor = activity.getController().getEditor();

        switch (checkBoxId) {
            case 14:
                printer.isOffLine = isChecked;
                break;
            case 16:
                printer.graphicMode = isChecked;
                break;
            case 110:
                printer.melodyBox = isChecked;
                // A melody box starts with the TK21 buzzer sequence, and switching it off clears
                // the sequence (the editor ties melodyBox to a non-empty sequence).
                editor.setCurrentMelodyBoxSequence(isChecked ? DEFAULT_MELODY_BOX_SEQUENCE : "");
                break;
            case 112:
                printer.setPrintOneProductUnitForReceipt(isChecked);
                break;
            case 115:
                printer.isConsumptionModeActive = isChecked;
                break;
            case 118:
                printer.setPrintReceiptForKitchenOrder(isChecked);
                break;
            case 119:
                printer.setExtraSpaceAdded(isChecked);
                break;
            case 120:
                printer.printOnlyAssignedSituations = isChecked;
                break;
            case 121:
                printer.printPricesPerLine = isChecked;
                break;
            case 122:
                printer.printOnlyTableSale = isChecked;
                break;
            case 123:
                printer.printCustomerDataForDelivery = isChecked;
                break;
            default:
                super.onCheckBoxChanged(part, checkBoxId, isChecked);
                return;
        }
        printer.setModified(true);
        // Marking the editor modified makes the controller report onPrintersChanged, which
        // switches the menu to Accept/Cancel and redraws the rows.
        editor.setModified(true);
    }

    @Override
    public void onPrinterDeleteClick(PrinterDevice printer) {
        KitchenPrinterView view = findView(printer);
        if (view == null || !selectPrinter(view))
            return;
        // The query's first button reports DELETE, which removes the editor's current printer.
        activity.showQueryMessage(MsgCloud.getMessage("Delete"), MsgCloud.getMessage("AreYouSureDeleteDevice"),
                MsgCloud.getMessage("Delete"), MsgCloud.getMessage("Cancel"));
    }

    @Override
    public void onPrinterSituationClick(PrinterDevice printer) {
        KitchenPrinterView view = findView(printer);
        if (view == null || !selectPrinter(view))
            return;
        activity.showKitchenSituations(false);
    }

    /** The printers currently shown, in row order. */
    public List<PrinterDevice> getShownPrinters() {
        List<PrinterDevice> result = new ArrayList<>();
        for (CustomViewerPart part : parts)
            result.add(((KitchenPrinterView) part).getDevice());
        return result;
    }
}
