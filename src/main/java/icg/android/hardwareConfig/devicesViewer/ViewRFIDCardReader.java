/*
 * Shows an RFID card reader's model in one labelled edit. The edit is built in the constructor
 * with the same orientation-dependent sizes as the RFID power view and filled from the device in
 * onDraw after setDevice.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.RFIDCardReaderDevice;

public class ViewRFIDCardReader extends ViewDeviceBase{
	
	public final int LABEL_MODEL = 400;
	private RFIDCardReaderDevice device;
	
	public ViewRFIDCardReader(Context context) {
		super(context);
		
		setImageId(16);
		setDeviceName(MsgCloud.getMessage("RFIDCardReader"));
		
		int editionWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 180 : 240);
		int editionHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int textHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 60);
		int py  = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 5);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 35);
		int px = ScreenHelper.getScaled(160);
		int posY = ScreenHelper.getScaled(40);

		addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py + posY, editionWidth, textHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, -6710887);
		// Unlike the RFID power edits, this edit is left-aligned. As there, the label sits at py +
		// posY and the edit at posY + textHeight.
		addEdition(220, px, posY + textHeight, editionWidth, editionHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
		
		isTestButtonVisible = false;
	}
	
	public void setDevice(RFIDCardReaderDevice device){
		this.device = device;
	}
	
	public RFIDCardReaderDevice getDevice(){
		return device;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While no device is set, onDraw leaves the model edit unchanged and only draws the base
		// view.
		if (device != null) {
			setEditionValue(220, device.getModel());
		}
		
		super.onDraw(canvas);
	}
}
