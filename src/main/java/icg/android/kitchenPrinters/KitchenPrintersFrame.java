package icg.android.kitchenPrinters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.kitchenPrinters.printersViewer.KitchenPrintersViewer;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.List;

/**
 * The screen body of {@link KitchenPrintersActivity}: a scrolling list with one settings row per
 * kitchen printer, filling the frame.
 */
public class KitchenPrintersFrame extends RelativeLayout {

    private final KitchenPrintersViewer viewer;

    public KitchenPrintersFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
        viewer = new KitchenPrintersViewer(context, null);
        addView(viewer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setActivity(KitchenPrintersActivity activity) {
        viewer.setActivity(activity);
    }

    public KitchenPrintersViewer getViewer() {
        return viewer;
    }

    public void setPrinters(List<PrinterDevice> printers) {
        viewer.setPrinters(printers);
    }

    public void refreshPrinters() {
        viewer.refreshPrinters();
    }

    /** Greys out the Test button of the printer being tested, so it is not pressed twice. */
    public void disableCurrentTestButton() {
        setCurrentTestButtonEnabled(false);
    }

    public void enableCurrentTestButton() {
        setCurrentTestButtonEnabled(true);
    }

    private void setCurrentTestButtonEnabled(boolean enabled) {
        CustomViewerButton button = viewer.getCurrentTestButton();
        if (button != null) {
            button.setEnabled(enabled);
            viewer.getCurrentView().invalidate();
        }
    }
}
