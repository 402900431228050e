/*
 * Shows an RFID device's read and write power as two side-by-side edits, each under its own label.
 * They are created once in the constructor and filled from the RFIDDevice in onDraw once setDevice
 * has supplied one.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.RFIDDevice;

public class ViewRFID extends ViewDeviceBase{
	
	public final int LABEL_READ_POWER = 304;
	public final int LABEL_WRITE_POWER = 305;

	private RFIDDevice rfidDevice;
	
	public ViewRFID(Context context) {
		super(context);
		
		setImageId(22);
		setDeviceName(MsgCloud.getMessage("RFIDDevice"));
		
		// Sizes depend on ScreenHelper.isHorizontal and pass through getScaled; px, dx and posY
		// are the same in both orientations.
		int editionWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 180 : 240);
		int editionHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 54);
		int dx = ScreenHelper.getScaled(20);
		int textHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 60);
		int py  = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 5);
		int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 35);
		int px = ScreenHelper.getScaled(160);
		int posY = ScreenHelper.getScaled(40);

		addSegoeCondensedLabel(LABEL_READ_POWER, MsgCloud.getMessage("ReadPower") + " (db)", px, py + posY, editionWidth, textHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, -6710887);
		// Labels sit at py + posY but edits at posY + textHeight, so py shifts only the labels.
		addEdition(254, px, posY + textHeight, editionWidth, editionHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true);
		
		// The write column starts one edit width plus dx to the right of the read column; before
		// scaling, in horizontal mode, that is 160 + 180 + 20 = 360.
		addSegoeCondensedLabel(LABEL_WRITE_POWER, MsgCloud.getMessage("WritePower") + " (db)", px + editionWidth + dx, py + posY, editionWidth, textHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, -6710887);
		addEdition(255, px + editionWidth + dx, posY + textHeight, editionWidth, editionHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true);
		
		isTestButtonVisible = false;
	}
	
	public void setDevice(RFIDDevice device){
		this.rfidDevice = device;
	}
	
	public RFIDDevice getDevice(){
		return rfidDevice;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a device, the edits keep whatever they last showed.
		if (rfidDevice != null) {
			setEditionValue(254, String.valueOf(rfidDevice.readPower));
			setEditionValue(255, String.valueOf(rfidDevice.writePower));
		}
		
		super.onDraw(canvas);
	}
}
