/*
 * Shows the serial-port settings of an LED display device as a grid of labelled editions. The
 * constructor lays out port and bauds on the first row, then data bits, stop bits, parity and flow
 * control on a second row. onDraw turns the numeric codes of the device given to setDevice into
 * text and writes it into those editions.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.LedDisplayDevice;

public class ViewLedDisplay extends ViewDeviceBase {

	private final int LABEL_SERIAL_PORT = 1002;
	private final int LABEL_BAUDS = 1003;
	private final int LABEL_DATABITS = 1004;
	private final int LABEL_STOPBITS = 1005;
	private final int LABEL_PARITY = 1006;
	private final int LABEL_FLOW = 1007;
	private LedDisplayDevice ledDevice;

	public ViewLedDisplay(Context context) {
		super(context);
		
		this.setImageId(20);
		this.setDeviceName(MsgCloud.getMessage("LedDisplay"));

		// Every size passes through ScreenHelper.getScaled, so the grid keeps its proportions
		// across screen densities. px is reset to the same scaled 160 at the start of each row.
		int sizeName = ScreenHelper.getScaled(160);
		int py = ScreenHelper.getScaled(25);
		int pxSize = ScreenHelper.getScaled(160);
		int pxColumnsSize = ScreenHelper.getScaled(85);
		int pxColumnsSize2 = ScreenHelper.getScaled(120);
		int pxColumnSpace = ScreenHelper.getScaled(10);
		int py_Edit = ScreenHelper.getScaled(33);
		int py_label_correction = ScreenHelper.getScaled(0);
		int sizeEdit = ScreenHelper.getScaled(30);
		int sizePortListEdit = ScreenHelper.getScaled(36);
		int tfs = ScreenHelper.getScaled(20);
		int px = ScreenHelper.getScaled(160);
		
		//serial port
		addSegoeCondensedLabel(this.LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py+py_label_correction, pxSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		// Each edition sits py_Edit below the top of its label, in the same column.
		addEdition(90, px, py+py_Edit, pxSize, sizePortListEdit, Layout.Alignment.ALIGN_NORMAL, tfs, true);
		
		//bauds
		px += pxSize+pxColumnSpace;
		addSegoeCondensedLabel(this.LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py+py_label_correction, pxColumnsSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		addEdition(91, px, py+py_Edit, pxColumnsSize, sizePortListEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, true);
		
		// The second row starts below the first row's editions plus a gap. In unscaled units that
		// is 25+33+36+10 = 104.
		py += py_Edit + sizePortListEdit + pxColumnSpace;
		px = ScreenHelper.getScaled(160);
		
		//data bits
		addSegoeCondensedLabel(this.LABEL_DATABITS, MsgCloud.getMessage("DataBits"), px, py+py_label_correction, pxSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		// Edition ids follow the column order 92, 94, 93, 95 for data bits, stop bits, parity and
		// flow. onDraw writes to them by these same ids.
		addEdition(92, px, py+py_Edit, pxColumnsSize2, sizePortListEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, true);
		
		px += pxColumnsSize2 + pxColumnSpace;
		
		//stop bits
		addSegoeCondensedLabel(this.LABEL_STOPBITS, MsgCloud.getMessage("StopBits"), px, py+py_label_correction, pxSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		addEdition(94, px, py+py_Edit, pxColumnsSize2, sizePortListEdit, Layout.Alignment.ALIGN_OPPOSITE, tfs, true);
		px += pxColumnsSize2+pxColumnSpace;
		
		//parity
		addSegoeCondensedLabel(this.LABEL_PARITY, MsgCloud.getMessage("Parity"), px, py+py_label_correction, pxSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		addEdition(93, px, py+py_Edit, pxColumnsSize2, sizePortListEdit, Layout.Alignment.ALIGN_NORMAL, tfs, true);
		px += pxColumnsSize2 + pxColumnSpace;
		
		//flow control
		addSegoeCondensedLabel(this.LABEL_FLOW, MsgCloud.getMessage("FlowControl"), px, py+py_label_correction, pxSize, sizeEdit, Layout.Alignment.ALIGN_NORMAL, tfs, -6710887);
		addEdition(95, px, py + py_Edit, pxColumnsSize2, sizePortListEdit, Layout.Alignment.ALIGN_NORMAL, tfs, true);
	}
	
	public void setDevice(LedDisplayDevice ledDevice) {
		this.ledDevice = ledDevice;
	}
	
	public LedDisplayDevice getDevice(){
		return ledDevice;
	}
	
	/**
	 * Only connection code 4 has a name here. Every other code gives an empty string.
	 */
	private String getConnectionDescription(int connection){
		switch (connection) {
		case 4:
			return MsgCloud.getMessage("SerialPort").toUpperCase();
			
		default:
			return "";
		}
	}

	/**
	 * Parity codes 0, 1 and 2 map to messages. Any other code leaves the edition empty.
	 */
	private String getParityDescription(int parityType) {
		switch (parityType) {
		case 0:
			return MsgCloud.getMessage("None");
		case 1:
			return MsgCloud.getMessage("Odd");
		case 2:
			return MsgCloud.getMessage("Even");	
		
		default:
			return "";
		}
	}
	
	/**
	 * Flow codes 0, 1 and 2 map to text. Any other code leaves the edition empty.
	 */
	private String getFlowDescription(int flowType) {
		switch (flowType) {
		case 0:
			return MsgCloud.getMessage("None");
		case 1:
			return "XOn-XOff";
		case 2:
			return "Rs-Cs";
		
		default:
			return "";
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		// super.onDraw runs only inside this branch, so with no device set the base view is not
		// drawn at all.
		if (ledDevice != null) {
			String port, strBauds, strDatabits, strStopbits, parity, flow;
			
			port = getSerialPortByHardware(ledDevice.comPort);
			// A zero value shows as a blank edition instead of "0".
			strBauds = ledDevice.comBauds==0?"":String.valueOf(ledDevice.comBauds);
			strDatabits = ledDevice.dataBits==0?"":String.valueOf(ledDevice.dataBits);
			strStopbits = ledDevice.stopBits==0?"":String.valueOf(ledDevice.stopBits);
			parity = getParityDescription(ledDevice.comParity);
			flow = getFlowDescription(ledDevice.flow);
			
			setEditionValue(90, port);
			setEditionValue(91, strBauds);
			setEditionValue(92, strDatabits);
			setEditionValue(94, strStopbits);
			setEditionValue(93, parity);
			setEditionValue(95, flow);

			super.onDraw(canvas);
		}
	}

	/**
	 * On HIOPOS_14 hardware, the four /dev/ttymxc paths are shown as COM 1 to COM 4. Any other
	 * path, other hardware or null is returned unchanged.
	 */
	private String getSerialPortByHardware(String strPort) {
		if (strPort != null && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
			if (strPort.equals("/dev/ttymxc0"))
				return "COM 1";
			else if (strPort.equals("/dev/ttymxc1"))
				return "COM 2";
			else if (strPort.equals("/dev/ttymxc2"))
				return "COM 3";
			else if (strPort.equals("/dev/ttymxc3"))
				return "COM 4";
		}
		return strPort;
	}
}
