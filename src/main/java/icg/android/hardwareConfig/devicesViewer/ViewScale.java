/*
 * Builds the configuration panel for a scale device: labelled edit fields for model, connection,
 * port or device name, serial settings, measuring unit, max/min/e and version, on a grid whose
 * sizes depend on ScreenHelper.isHorizontal. The constructor creates every control once; some
 * pairs share a position (device name over serial port, data bits over measuring unit) and onDraw
 * shows only one of each. setDevice stores the ScaleDevice, and each onDraw with a device set
 * fills the values and sets visibility and enabled state from the model string and the connection
 * code (3 shown as USB, 4 as serial) before drawing the base view.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScaleDevice;

public class ViewScale extends ViewDeviceBase {
	 /**
	  * Label ids 1000 to 1013 go to the label calls; edition ids and the version value label (70
	  * to 83) are literal numbers in the calls below.
	  */
	 private final int LABEL_MODEL = 1000;
	 private final int LABEL_CONNECTION = 1001;
	 private final int LABEL_SERIAL_PORT = 1002;
     private final int LABEL_BAUDS = 1003;
     private final int LABEL_DATABITS = 1004;
     private final int LABEL_STOPBITS = 1005;
     private final int LABEL_PARITY = 1006;
     private final int LABEL_FLOW = 1007;
     private final int LABEL_MAX = 1008;
     private final int LABEL_MIN = 1009;
     private final int LABEL_INTERVAL = 1010;
     private final int LABEL_VERSION = 1011;
     private final int LABEL_DEVICENAME = 1012;
     private final int LABEL_MEASURE = 1013;
	
	 private ScaleDevice scaleDevice;
	
	public ViewScale(Context context) {
		super(context);
		
        setImageId(17);
        setDeviceName(MsgCloud.getMessage("Scale"));
        
        //label properties
        int px = ScreenHelper.getScaled(160);
        int py = ScreenHelper.getScaled(25);
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 160 : 200);
        int smallWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 85 : 125);
        int editWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 120 : 150);        
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 30 : 40);
        int dyText = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 0 : 15);
        int dyEdit = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 33 : 60);
        int margin = ScreenHelper.getScaled(10);
        int editHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 36 : 54);
        int fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 20 : 30);        
        
        //common to all screen orientations
        addSegoeCondensedLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(70, px, py + dyEdit, width, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);
        
        // Columns advance by width + margin, e.g. connection at 160 + 160 + 10 = 330 unscaled
        // horizontally, 160 + 200 + 10 = 370 vertically.
        px += (width + margin);
        addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(71, px, py + dyEdit, width, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);
        
        // Horizontal keeps everything on one row, so the device/port column lands at 500 unscaled;
        // vertical wraps to a new row at x 160, moving down by dyEdit + editHeight + margin = 60 +
        // 54 + 10 = 124 unscaled.
        if (ScreenHelper.isHorizontal)
        	px += (width + margin);
        else {
        	px = ScreenHelper.getScaled(160);
        	py += dyEdit + editHeight + margin;
        }
        
        // Device name (edition 82) shares its spot with the port controls added next; onDraw shows
        // the device name only for connection 3 and the port only for connection 4.
        addSegoeCondensedLabel(LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(82, px, py + dyEdit, width, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);
        
        //visible when RS232 connection is selected
        addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(72, px, py + dyEdit, width, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);
        
        px += (width + margin);
        addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py + dyText, smallWidth, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(73, px, py + dyEdit, smallWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        // Only the vertical layout places the delete and test buttons here, after the bauds column
        // (delete at 370 + 125 + 10 = 505 unscaled); horizontally they keep the base view's
        // positions.
        if (!ScreenHelper.isHorizontal) {
        	px += (smallWidth + margin);
        
        	CustomViewerButton button = getDeleteButton();
	        button.setBounds(px, py + dyEdit, button.getBounds().width(), button.getBounds().height());
	        px += (button.getBounds().width() + margin);
	        
	        button = getTestButton();
	        button.setBounds(px, py + dyEdit, button.getBounds().width(), button.getBounds().height());
        }
        
        // The serial-settings row always starts a new line at x 160.
        px = ScreenHelper.getScaled(160);
        py += dyEdit + editHeight + margin;
        addSegoeCondensedLabel(LABEL_DATABITS, MsgCloud.getMessage("DataBits"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(74, px, py + dyEdit, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        // Measuring unit (edition 83) overlaps data bits (edition 74); onDraw hides data bits
        // whenever the measuring unit is shown.
        addSegoeCondensedLabel(LABEL_MEASURE, MsgCloud.getMessage("MeasuringUnit"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(83, px, py + dyEdit, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        // Columns in this row step by margin + editWidth, e.g. 160, 290, 420, 550 unscaled
        // horizontally.
        px += (margin + editWidth); 
        addSegoeCondensedLabel(LABEL_STOPBITS, MsgCloud.getMessage("StopBits"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(76, px, py + dyEdit, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);

        px += (margin + editWidth); 
        addSegoeCondensedLabel(LABEL_PARITY, MsgCloud.getMessage("Parity"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(75, px, py + dyEdit, editWidth, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);
        
        px += (margin + editWidth);
        addSegoeCondensedLabel(LABEL_FLOW, MsgCloud.getMessage("FlowControl"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(77, px, py + dyEdit, editWidth, editHeight, Alignment.ALIGN_NORMAL, fontSize, true);

        py += dyEdit + editHeight + margin;
        px = ScreenHelper.getScaled(160);        
        addSegoeCondensedLabel(LABEL_MAX, "Max", px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(78, px, dyEdit + py, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        px += (margin + editWidth); 
        addSegoeCondensedLabel(LABEL_MIN, "Min", px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(79, px, dyEdit + py, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        px += (margin + editWidth); 
        addSegoeCondensedLabel(LABEL_INTERVAL, "e", px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        addEdition(80, px, dyEdit + py, editWidth, editHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        
        // The version column is pushed 250 scaled units further right; horizontally, with e at
        // 420, version lands at 420 + 250 + 120 = 790 unscaled.
        px += (ScreenHelper.getScaled(250) + editWidth); 
        addSegoeCondensedLabel(LABEL_VERSION, MsgCloud.getMessage("Version"), px, py + dyText, width, height, Alignment.ALIGN_NORMAL, fontSize, -6710887);
        // The version value is a plain label with id 81, not an edition, placed 27 scaled units
        // below the row top and drawn slightly larger than the other text.
        addDroidLabel(81, "", px, py + ScreenHelper.getScaled(27), editWidth, editHeight, Alignment.ALIGN_NORMAL, fontSize + ScreenHelper.getScaled(3), 0xFF555555);
	}  
		
	public void setDevice(ScaleDevice scaleDevice){
		this.scaleDevice = scaleDevice;
	}
	
	public ScaleDevice getDevice(){
		return scaleDevice;
	}

	/**
	 * Maps the connection code to an upper-cased localized name: 3 gives the USB port text, 4 the
	 * serial port text, any other code an empty string.
	 */
	private String getConnectionDescription(int connection){
		switch (connection) {
			case 3:
				return MsgCloud.getMessage("USBPort").toUpperCase();
			case 4:
				return MsgCloud.getMessage("SerialPort").toUpperCase();
			default:
				return "";
		}
	}	
		
	/**
	 * Parity codes 0, 1 and 2 map to None, Odd and Even; any other code shows as empty.
	 */
	private String getParityDescription(int parity){
		switch (parity) {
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
     * Flow-control codes 0, 1 and 2 map to None, XOn-XOff and Rs-Cs; any other code shows as
     * empty.
     */
    private String getFlowDescription(int flowControl){
        switch (flowControl) {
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
		// super.onDraw is called only inside this branch, so with no device set the base view
		// draws nothing.
		if (scaleDevice != null){			
			//show or hide the test button according to model
			boolean testVisible = !scaleDevice.getModel().equals("EXA");
			boolean EXAVisible = scaleDevice.getModel().equals("EXA");
            boolean TSVisible = scaleDevice.getModel().equals("TS10") || scaleDevice.getModel().equals("TS20");
            boolean measureVisible = scaleDevice.getModel().equals("TS10");
			
			// The test button shows only for models that are neither EXA nor TS10/TS20, e.g.
			// "TS20" gives testVisible true but TSVisible true, so it stays hidden.
			this.isTestButtonVisible = testVisible && !TSVisible;
			
			// Connection 4 drives all serial fields and max/min/e; connection 3 shows the
			// device-name field instead; any other code hides both groups.
			boolean serialPortVisible = scaleDevice.connection == 4;
            boolean usbPortVisible = scaleDevice.connection == 3;
            
            String connection = getConnectionDescription(scaleDevice.connection);
			setEditionValue(70, scaleDevice.getModel());
			setEditionValue(71, connection);
			setLabelVisible(LABEL_SERIAL_PORT, serialPortVisible);
			setEditionVisible(72, serialPortVisible);			
			// The port value is set even while hidden, converted by getSerialPortByHardware.
			setEditionValue(72, getSerialPortByHardware(scaleDevice.comPort));
			
			setLabelVisible(LABEL_BAUDS, serialPortVisible);
			setEditionVisible(73, serialPortVisible);
			// A zero bauds, data bits or stop bits value is shown as an empty field rather than
			// "0".
			setEditionValue(73, scaleDevice.comBauds == 0? "" : String.valueOf(scaleDevice.comBauds));
			
			// For a TS10 on serial, data bits is hidden so the measuring unit can take its place.
			setLabelVisible(LABEL_DATABITS, serialPortVisible && !measureVisible);
			setEditionVisible(74, serialPortVisible && !measureVisible);
			setEditionValue(74, scaleDevice.dataBits == 0? "" : String.valueOf(scaleDevice.dataBits));
			
			setLabelVisible(LABEL_STOPBITS, serialPortVisible);
			setEditionVisible(76, serialPortVisible);
			setEditionValue(76, scaleDevice.stopBits == 0? "" : String.valueOf(scaleDevice.stopBits));

			setLabelVisible(LABEL_PARITY, serialPortVisible);
			setEditionVisible(75, serialPortVisible);
			setEditionValue(75, getParityDescription(scaleDevice.comParity));

            setLabelVisible(LABEL_FLOW, serialPortVisible);
            setEditionVisible(77, serialPortVisible);
            setEditionValue(77, getFlowDescription(scaleDevice.flow));
            
            setLabelVisible(LABEL_MEASURE, measureVisible);
            setEditionVisible(83, measureVisible);
            // A null unit is shown as "kg".
            setEditionValue(83, scaleDevice.measure == null? "kg" : scaleDevice.measure);
            
            // For TS10/TS20 the serial settings are displayed but cannot be edited.
            setEditionEnabled(73, !TSVisible);
            setEditionEnabled(74, !TSVisible);
            setEditionEnabled(76, !TSVisible);
            setEditionEnabled(75, !TSVisible);
            setEditionEnabled(77, !TSVisible);
            
            setLabelVisible(LABEL_MAX, serialPortVisible);
            setEditionVisible(78, serialPortVisible);            
            setEditionValue(78, scaleDevice.max);
            
            setLabelVisible(LABEL_MIN, serialPortVisible);
            setEditionVisible(79, serialPortVisible);            
            setEditionValue(79, scaleDevice.min);
            
            setLabelVisible(LABEL_INTERVAL, serialPortVisible);
            setEditionVisible(80, serialPortVisible);            
            setEditionValue(80, scaleDevice.interval);

            // Max, min and e are editable only for models other than EXA, TS10 and TS20.
            setEditionEnabled(78, (!EXAVisible && !TSVisible));
            setEditionEnabled(79, (!EXAVisible && !TSVisible));
            setEditionEnabled(80, (!EXAVisible && !TSVisible));

            // EXAVisible is reused as the version flag: true for EXA, TS10 or TS20 only when a
            // version string is present.
            EXAVisible = (EXAVisible || TSVisible) && scaleDevice.version != null;

            setLabelVisible(LABEL_VERSION, EXAVisible);
            setLabelVisible(81, EXAVisible);
            setLabelValue(81, scaleDevice.version != null? scaleDevice.version : "");

            // The label reads "Port" for connection 3 and "Device" otherwise, but it is visible
            // only for connection 3, so on screen it always reads "Port".
            setLabelValue(LABEL_DEVICENAME, MsgCloud.getMessage(scaleDevice.connection == 3? "Port" : "Device"));
            setLabelVisible(LABEL_DEVICENAME, usbPortVisible);
            setEditionVisible(82, usbPortVisible);
            setEditionValue(82, scaleDevice.getDeviceName());

            super.onDraw(canvas);
		}
	}

    /**
     * Returns null unchanged; on the hardware kind tested below it maps the four /dev/ttymxc0 to
     * /dev/ttymxc3 paths to "COM 1" to "COM 4" and leaves any other value, or any value on other
     * hardware, as it is.
     */
    private String getSerialPortByHardware(String value) {
        if (value == null) return  value;
        //on HIOPOS_14 the serial devices are shown as COM names
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14)
            switch (value){
                case "/dev/ttymxc0": value = "COM 1"; break;
                case "/dev/ttymxc1": value = "COM 2"; break;
                case "/dev/ttymxc2": value = "COM 3"; break;
                case "/dev/ttymxc3": value = "COM 4"; break;
            }
        return value;
    }
}
