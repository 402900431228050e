/*
 * Shows an RFID device's read and write power as two label/edit rows in the vertical device
 * layout, followed by the delete button, with the test button hidden. The constructor creates the
 * rows at fixed ConstantsView_Vertical offsets. setDevice stores the device, and each onDraw with
 * a device set writes both power values as text into editions 254 and 255, moves the delete button
 * below them and sets the view height to fit the content.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout.Alignment;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.RFIDDevice;

public class ViewRFID_Vertical extends ViewDeviceBase_Vertical {	 
    /**
     * Label ids 304 and 305 name the two rows; their values live in editions 254 and 255.
     */
    public final int LABEL_READ_POWER = 304;
    public final int LABEL_WRITE_POWER = 305;

    private RFIDDevice rfidDevice;
		
	public ViewRFID_Vertical(Context context) {
		super(context);
		
        setImageId(22);
        setDeviceName(MsgCloud.getMessage("RFIDDevice"));

        //label properties
        int editWidth = ConstantsView_Vertical.editWidth;
        int rowHeight = ConstantsView_Vertical.rowHeight;
        int dyText = ConstantsView_Vertical.dyText;
        int fontSize = ConstantsView_Vertical.fontSize;
        int px = ConstantsView_Vertical.px;
        int py = ConstantsView_Vertical.py;
        int pxEdit = ConstantsView_Vertical.pxEdit;
        int adjustPy = ConstantsView_Vertical.adjustPy;
        CustomViewerEdition.EditFont fontEdit = ConstantsView_Vertical.fontEdit;

        CustomViewerButton button;

        // The label appends " (db)" to the localized text, so the edition next to it holds only
        // the number.
        addPoppinsRegularLabel(LABEL_READ_POWER, MsgCloud.getMessage("ReadPower") + " (db)", px, py, editWidth, rowHeight, Alignment.ALIGN_NORMAL, fontSize, -10987432);
        addEdition(254, pxEdit, py - adjustPy, editWidth, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, -6776680, true, fontEdit, 0xffffffff);

        // Each row advances py by dyText; with two rows the delete button starts at py + 2 ×
        // dyText.
        py = py + dyText;

        addPoppinsRegularLabel(LABEL_WRITE_POWER, MsgCloud.getMessage("WritePower") + " (db)", px, py, editWidth, rowHeight, Alignment.ALIGN_NORMAL, fontSize, -10987432);
        addEdition(255, pxEdit, py - adjustPy, editWidth, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, -6776680, true, fontEdit, 0xffffffff);

        py = py + dyText;

        //we put the button on the default position, so then can be moved on the onDraw
        button = getDeleteButton();
        button.setBounds(px, py, button.getBounds().width(), button.getBounds().height());

        // Only the delete button is used by this view.
        isTestButtonVisible = false;
    }
	
	public void setDevice(RFIDDevice rfidDevice) {
        this.rfidDevice = rfidDevice;
    }


    public RFIDDevice getDevice() {
        return rfidDevice;
    }

    @Override
	protected void onDraw(Canvas canvas) {
        
        if (rfidDevice != null) {
            int py = ConstantsView_Vertical.py;

            // String.valueOf turns the power field into the text the edition shows.
            setEditionValue(254, String.valueOf(rfidDevice.readPower));

            // py follows the same row offsets as the constructor so the button and height line up
            // with the edits.
            py += ConstantsView_Vertical.dyText;
            setEditionValue(255, String.valueOf(rfidDevice.writePower));

            py += ConstantsView_Vertical.dyText;
            // Final height is py + 2 × dyText + adjustPyButtons + buttonTestHeight + marginBottom;
            // a new row needs one more dyText here and in the constructor.
            py += ConstantsView_Vertical.adjustPyButtons;
            getDeleteButton().setPosition(ConstantsView_Vertical.px, py);

            py += ConstantsView_Vertical.buttonTestHeight;
            py += ConstantsView_Vertical.marginBottom;

            // Relies on the view already having layout params; the height is rewritten on every
            // draw while a device is set, and requestLayout applies it.
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = py;
            this.setLayoutParams(params);
            this.requestLayout();
        }
        
     	super.onDraw(canvas);
	}
}
