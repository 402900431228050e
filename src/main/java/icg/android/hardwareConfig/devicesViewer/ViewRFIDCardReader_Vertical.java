/*
 * Shows one RFID card reader's model in a single label/edit row of the vertical device layout,
 * with the delete button below it and the test button hidden. The constructor lays out the
 * controls at fixed ConstantsView_Vertical offsets; setDevice stores the device, and each onDraw
 * with a device set copies its model into edition 220, moves the delete button and resizes the
 * view to fit.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout.Alignment;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.RFIDCardReaderDevice;

public class ViewRFIDCardReader_Vertical extends ViewDeviceBase_Vertical {	 
    /**
     * Id of the model label, separate from edition id 220 that holds the model value.
     */
    public final int LABEL_MODEL = 400;
    private RFIDCardReaderDevice device;
		
	public ViewRFIDCardReader_Vertical(Context context) {
		super(context);
		
        setImageId(16);
        setDeviceName(MsgCloud.getMessage("RFIDCardReader"));

        //label properties
        int editWidth = ConstantsView_Vertical.editWidth;
        int rowHeight = ConstantsView_Vertical.rowHeight;
        int fontSize = ConstantsView_Vertical.fontSize;
        int px = ConstantsView_Vertical.px;
        int py = ConstantsView_Vertical.py;
        int pxEdit = ConstantsView_Vertical.pxEdit;

        CustomViewerButton button;

        addPoppinsRegularLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py, editWidth, rowHeight, Alignment.ALIGN_NORMAL, fontSize, -10987432);
        // Edition 220 is the id onDraw writes the model into; it sits on the label's row, shifted
        // by adjustPy.
        addEdition(220, pxEdit, py - ConstantsView_Vertical.adjustPy, editWidth, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, -6776680, true, ConstantsView_Vertical.fontEdit, 0xffffffff);

        // Advances one row so the delete button starts below the model row.
        py += ConstantsView_Vertical.dyText;

        //we put the button on the default position, so then can be moved on the onDraw
        button = getDeleteButton();
        button.setBounds(px, py, button.getBounds().width(), button.getBounds().height());

        // Only the delete button is used by this view.
        isTestButtonVisible = false;
    }
	
	public void setDevice(RFIDCardReaderDevice device) {
        this.device = device;
    }


    public RFIDCardReaderDevice getDevice() {
        return device;
    }

    @Override
	protected void onDraw(Canvas canvas) {
        
        if (device != null) {
            int py = ConstantsView_Vertical.py;

            setEditionValue(220, device.getModel());

            // py follows the same row offsets as the constructor so the button and height line up
            // with the edit.
            py += ConstantsView_Vertical.dyText;
            py += ConstantsView_Vertical.adjustPyButtons;
            getDeleteButton().setPosition(ConstantsView_Vertical.px, py);

            // Final height is py + dyText + adjustPyButtons + buttonTestHeight + marginBottom;
            // adding a row means adding one dyText here and in the constructor.
            py += ConstantsView_Vertical.buttonTestHeight;
            py += ConstantsView_Vertical.marginBottom;

            // Relies on the view already having layout params; the height is rewritten on every
            // draw while a device is set.
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = py;
            this.setLayoutParams(params);
            this.requestLayout();
        }
        
     	super.onDraw(canvas);
	}
}
