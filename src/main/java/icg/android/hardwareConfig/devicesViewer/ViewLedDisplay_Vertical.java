/*
 * Shows a LED display device's serial settings as a portrait card. The constructor lays out six
 * label and edit rows at fixed steps taken from ConstantsView_Vertical: port, bauds, data bits,
 * stop bits, parity and flow control. It then places delete and test buttons under them. setDevice
 * stores the device, and onDraw reads it on each draw: it fills the edits, turns parity and flow
 * codes into text and maps serial device paths to COM names. It also moves the buttons below the
 * last row and grows the view's layout height to fit, so the fields stay empty until a device is
 * set before drawing.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.LedDisplayDevice;

public class ViewLedDisplay_Vertical extends ViewDeviceBase_Vertical {
	private final int LABEL_SERIAL_PORT = 1002;
	private final int LABEL_BAUDS = 1003;
	private final int LABEL_DATABITS = 1004;
	private final int LABEL_STOPBITS = 1005;
	private final int LABEL_PARITY = 1006;
	private final int LABEL_FLOW = 1007;
	/**
	 * Read by onDraw on every draw; while it is null, drawing leaves the edit fields as they were.
	 */
	private LedDisplayDevice ledDevice;
	
	public ViewLedDisplay_Vertical(Context context) {
		super(context);
		setImageId(20);
		setDeviceName(MsgCloud.getMessage("LedDisplay"));

		// Each row sits dyText below the one before it, and each edit field is drawn adjustPy
		// above its label's py.
		int dyText = ConstantsView_Vertical.dyText;
		int px = ConstantsView_Vertical.px; 
		int py = ConstantsView_Vertical.py;
		int pxEdit = ConstantsView_Vertical.pxEdit;
		int editWidth = ConstantsView_Vertical.editWidth;
		int heightEdit = ConstantsView_Vertical.rowHeight;
		int textSize = ConstantsView_Vertical.fontSize;
		int adjustPy = ConstantsView_Vertical.adjustPy;
		
		//serial port
		addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		// Edition ids 90 to 95 are the keys that onDraw passes to setEditionValue. Stop bits uses
		// 94 and parity 93, so the ids do not follow row order.
		addEdition(90, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);

		//bauds
		py += dyText;
		addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		addEdition(91, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);

		//data bits
		py += dyText;
		addSegoeCondensedLabel(LABEL_DATABITS, MsgCloud.getMessage("DataBits"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		addEdition(92, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);

		//stop bits
		py += dyText;
		addSegoeCondensedLabel(LABEL_STOPBITS, MsgCloud.getMessage("StopBits"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		addEdition(94, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);

		//parity
		py += dyText;
		addSegoeCondensedLabel(LABEL_PARITY, MsgCloud.getMessage("Parity"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		addEdition(93, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);

		//flow control
		py += dyText;
		addSegoeCondensedLabel(LABEL_FLOW, MsgCloud.getMessage("FlowControl"), px, py, editWidth, heightEdit, Alignment.ALIGN_NORMAL, textSize, -10987432);
		addEdition(95, pxEdit, py - adjustPy, editWidth, heightEdit, Alignment.ALIGN_OPPOSITE, textSize, -6776680, true, ConstantsView_Vertical.fontEdit, Color.WHITE);
		
		//delete and test buttons
		py += dyText;
		CustomViewerButton btnDelete = getDeleteButton();
		btnDelete.setBounds(px, py, btnDelete.getBounds().width(), btnDelete.getBounds().height());
		
		CustomViewerButton btnTest = getTestButton();
		btnTest.setBounds(pxEdit, py, editWidth, btnTest.getBounds().height());
	}
	
	public void setDevice(LedDisplayDevice ledDevice) {
		this.ledDevice = ledDevice;
	}
	
	public LedDisplayDevice getDevice() {
		return ledDevice;		
	}
	
	/**
	 * Connection code 4 gives the upper-cased serial port text, and any other code gives an empty
	 * string.
	 */
	private String getConnectionDescription(int connection) {
		String text = "";
		
		switch (connection) {
			case 4: {
				text = MsgCloud.getMessage("SerialPort").toUpperCase();
				break;
			}
			default: {
				break;
			}
		}
		
		return text;
	}
	
	/**
	 * Codes outside 0 to 2 give an empty string, which leaves the parity field blank.
	 */
	private String getParityDescription(int parity) {
		String text = "";
		
		switch (parity) {
			case 0: {
				text = MsgCloud.getMessage("None");
				break;
			}
			case 1: {
				text = MsgCloud.getMessage("Odd");
				break;
			}
			case 2: {
				text = MsgCloud.getMessage("Even");
				break;
			}
			default: {
				break;
			}
		}
		
		return text;
	}
	
	/**
	 * Codes 1 and 2 use fixed labels that are not looked up in MsgCloud; unknown codes give an
	 * empty string.
	 */
	private String getFlowDescription(int flow) {
		String text = "";
		
		switch (flow) {
			case 0: {
				text = MsgCloud.getMessage("None");
				break;
			}
			case 1: {
				text = "XOn-XOff";
				break;
			}
			case 2: {
				text = "Rs-Cs";
				break;
			}
			default: {
				break;
			}
		}
		
		return text;
	}

	@Override protected void onDraw(Canvas canvas) {

		if (ledDevice != null) {
			int dyText = ConstantsView_Vertical.dyText;        
			int px = ConstantsView_Vertical.px;
			int py = ConstantsView_Vertical.py;
			
			setEditionValue(90, getSerialPortByHardware(ledDevice.comPort));			
			// A bauds, data bits or stop bits value of zero is shown as an empty field rather than
			// as 0.
			setEditionValue(91, (ledDevice.comBauds == 0 ? "" : String.valueOf(ledDevice.comBauds)));
			setEditionValue(92, (ledDevice.dataBits == 0 ? "" : String.valueOf(ledDevice.dataBits)));
			setEditionValue(94, (ledDevice.stopBits == 0 ? "" : String.valueOf(ledDevice.stopBits)));
			
			setEditionValue(93, getParityDescription(ledDevice.comParity));
			setEditionValue(95, getFlowDescription(ledDevice.flow));

			// The buttons go six rows below the top, plus adjustPyButtons. For example, with py
			// 20, dyText 50 and an adjustment of 10 they land at 20 + 300 + 10 = 330.
			py += dyText * 6 + ConstantsView_Vertical.adjustPyButtons;
			getDeleteButton().setPosition(px, py);
			getTestButton().setPosition(ConstantsView_Vertical.pxButtonTest, py);

			// The height is set to the button row plus the button height and the bottom margin, so
			// the view grows to include the buttons; requestLayout makes the new height take
			// effect.
			int finalHeight = py + (ConstantsView_Vertical.buttonTestHeight + ConstantsView_Vertical.marginBottom);
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = finalHeight;
			setLayoutParams(lp);
			requestLayout();		
		}
		
		super.onDraw(canvas);
	}

	/**
	 * On HIOPOS_14 hardware, /dev/ttymxc0 to /dev/ttymxc3 become COM 1 to COM 4. On other
	 * hardware, for other paths or for null, the stored value is returned unchanged.
	 */
	private String getSerialPortByHardware(String selectedPort){
		if (selectedPort != null && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
			switch (selectedPort) {
				case "/dev/ttymxc0":
					return  "COM 1";
				case "/dev/ttymxc1":
					return "COM 2";
				case "/dev/ttymxc2":
					return "COM 3";
				case "/dev/ttymxc3":
					return  "COM 4";
			}
		}
		return selectedPort;
	}
}
