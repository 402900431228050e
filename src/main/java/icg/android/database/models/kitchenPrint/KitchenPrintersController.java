/*
 * Connects the kitchen printers editor to a screen listener. The controller registers itself as
 * the editor's device listener and turns its saved, modified and exception events into screen
 * callbacks. Loading and saving run on new threads, so those callbacks may arrive off the calling
 * thread.
 */
package icg.android.database.models.kitchenPrint;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.KitchenPrintersEditor;
import icg.android.database.models.devices.OnDeviceEditorListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.List;

import javax.inject.Inject;

/**
 * Drives the screen of the kitchen printers: loads them, passes the changes of the editor on to
 * the screen and saves them, on threads of its own.
 */
public class KitchenPrintersController implements OnDeviceEditorListener {

    private final KitchenPrintersEditor editor;
    private OnKitchenPrintersControllerListener listener;

    @Inject
    public KitchenPrintersController(KitchenPrintersEditor editor) {
        this.editor = editor;
        // Registering here routes the editor's saved, modified and exception events through the
        // methods below.
        this.editor.setOnDeviceEditorListener(this);
    }

    /**
     * The name a kitchen situation is known by: the name of its printer, else "Situation n".
     */
    public static String getKitchenSituationName(IConfiguration configuration, int situation) {
        // A null configuration, or a printer with no name, falls back to the translated word plus
        // the number; for example, situation 3 with no printer gives "Situation 3" in the current
        // language.
        PrinterDevice printer = configuration == null ? null : configuration.getKitchenPrinter(situation);
        if (printer != null && printer.getDeviceName() != null && !printer.getDeviceName().isEmpty())
            return printer.getDeviceName();
        return MsgCloud.getMessage("Situation") + " " + situation;
    }

    public void setOnKitchenPrintersControllerListener(OnKitchenPrintersControllerListener listener) {
        this.listener = listener;
    }

    public KitchenPrintersEditor getEditor() {
        return editor;
    }

    public void loadKitchenPrinters() {
        new Thread(() -> {
            try {
                List<PrinterDevice> printers = editor.loadKitchenPrinters();
                if (listener != null)
                    listener.onPrintersLoaded(printers);
            } catch (Exception e) {
                // A failed load reaches the listener's onException on the worker thread, and
                // onPrintersLoaded is not called.
                onException(e);
            }
        }).start();
    }

    public void save() {
        // When nothing is modified, no thread starts and onPrintersSaved is called at once on the
        // caller's thread.
        if (!editor.isModified()) {
            if (listener != null)
                listener.onPrintersSaved();
            return;
        }
        // This method returns without waiting for the save to end.
        new Thread(editor::save).start();
    }

    @Override
    public void onDeviceSaved() {
        if (listener != null)
            listener.onKitchenPrintersSaved();
    }

    @Override
    public void onDeviceModified() {
        if (listener != null)
            listener.onPrintersChanged();
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }
}
