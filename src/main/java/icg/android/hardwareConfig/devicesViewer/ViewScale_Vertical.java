/*
 * Shows a configured scale as a vertical card of caption and edit-box rows, with delete and test
 * buttons below. The constructor creates every row once at fixed spacing. onDraw then fills the
 * boxes from the ScaleDevice given to setDevice and hides the rows that do not apply to its
 * connection and model. It walks a running y position so the visible rows stack without gaps,
 * places the buttons, and sets the view height to fit. Nothing is filled or resized until a device
 * has been set.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScaleDevice;

public class ViewScale_Vertical extends ViewDeviceBase_Vertical {

    /**
     * Device read by onDraw; while it is null, onDraw leaves the rows, buttons and height as the
     * constructor built them.
     */
    private ScaleDevice scaleDevice;

    /**
     * Ids for the row captions, starting at 1000; the edit boxes and the version value use plain
     * ids 70 to 83, so the two ranges never collide.
     */
    private final int LABEL_MODEL=1000;
    private final int LABEL_CONNECTION=1001;
    private final int LABEL_SERIAL_PORT=1002;
    private final int LABEL_BAUDS=1003;
    private final int LABEL_DATABITS=1004;
    private final int LABEL_STOPBITS=1005;
    private final int LABEL_PARITY=1006;
    private final int LABEL_FLOW=1007;
    private final int LABEL_MAX = 1008;
    private final int LABEL_MIN = 1009;
    private final int LABEL_INTERVAL = 1010;
    private final int LABEL_VERSION = 1011;
    private final int LABEL_DEVICENAME = 1012;
    private final int LABEL_MEASURE = 1013;

    public ViewScale_Vertical(Context context) {
        super(context);

        setImageId(17);
        setDeviceName(MsgCloud.getMessage("Scale"));

        // Shared vertical-layout metrics keep every device card aligned; dyText is the step
        // between rows and adjustPy lifts each edit box above its caption's y.
        int dyText=ConstantsView_Vertical.dyText;
        int px=ConstantsView_Vertical.px;
        int py=ConstantsView_Vertical.py;
        int pxEdit=ConstantsView_Vertical.pxEdit;
        int editWidth=ConstantsView_Vertical.editWidth;
        int rowHeight=ConstantsView_Vertical.rowHeight;
        int fontSize=ConstantsView_Vertical.fontSize;
        int adjustPy=ConstantsView_Vertical.adjustPy;
        CustomViewerEdition.EditFont fontEdit=ConstantsView_Vertical.fontEdit;

        // Each row pairs a left-aligned grey caption at px with a right-aligned, white-background
        // edit box at pxEdit on the same line.
        addPoppinsRegularLabel(LABEL_MODEL, MsgCloud.getMessage("Model"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(70, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(71, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        // Created third here, but onDraw moves this row below the version row and shows it only
        // for USB connections.
        addPoppinsRegularLabel(LABEL_DEVICENAME, MsgCloud.getMessage("Device"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(82, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(72, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(73, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);


        py+=dyText;
        addPoppinsRegularLabel(LABEL_DATABITS, MsgCloud.getMessage("DataBits"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(74, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_MEASURE, MsgCloud.getMessage("MeasuringUnit"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(83, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_STOPBITS, MsgCloud.getMessage("StopBits"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(76, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_PARITY, MsgCloud.getMessage("Parity"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(75, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_FLOW, MsgCloud.getMessage("FlowControl"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(77, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        // The Max, Min and e captions are literal text, not looked up through MsgCloud.
        addPoppinsRegularLabel(LABEL_MAX, "Max", px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(78, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_MIN, "Min", px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(79, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_INTERVAL, "e", px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(80, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_VERSION, MsgCloud.getMessage("Version"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        // The version value is a plain label rather than an edit box, drawn 27 scaled pixels lower
        // and 3 scaled points larger; onDraw moves it to the edit column on the version line.
        addDroidLabel(81, "", px, py+ScreenHelper.getScaled(27), editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize+ScreenHelper.getScaled(3), Color.rgb(88, 88, 88));

        // Buttons start one row below the version row; these bounds hold only until onDraw
        // repositions them.
        py+=dyText;
        CustomViewerButton BDelete=getDeleteButton();
        BDelete.setBounds(px, py, BDelete.getBounds().width(), BDelete.getBounds().height());

        CustomViewerButton BTest=getTestButton();
        BTest.setBounds(ConstantsView_Vertical.pxButtonTest, py, ConstantsView_Vertical.buttonTestWidth, BTest.getBounds().height());
    }

    public void setDevice(ScaleDevice scaleDevice) {
        this.scaleDevice = scaleDevice;
    }

    public ScaleDevice getDevice() {
        return scaleDevice;
    }

    /**
     * Only USB (3) and serial (4) have a caption; any other code shows an empty connection box.
     */
    private String getConnectionDescription(int connection){
        switch(connection){
            case 3:
                return MsgCloud.getMessage("USBPort").toUpperCase();
            case 4:
                return MsgCloud.getMessage("SerialPort").toUpperCase();
            default:
                return "";
        }
    }

    /**
     * Parity codes 0 to 2 become None, Odd and Even; any other code yields an empty string, so the
     * box shows blank.
     */
    private String getParityDescription(int parity){
        switch(parity) {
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
     * Flow-control codes 0 to 2 become None, XOn-XOff or Rs-Cs; unknown codes give an empty
     * string.
     */
    private String getFlowDescription(int flow){
        switch(flow){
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

    /**
     * Rebuilds values, visibility and layout on every draw from the current device, then lets the
     * base class paint.
     */
    @Override
    protected void onDraw(Canvas canvas){
        if (scaleDevice!=null){
            // getModel() must not return null here, since equals is called on it; EXA and the
            // TS10/TS20 pair hide the test button and lock several fields.
            boolean isEXA = scaleDevice.getModel().equals("EXA");
            boolean isTS = scaleDevice.getModel().equals("TS10") || scaleDevice.getModel().equals("TS20");
            boolean TS10 = scaleDevice.getModel().equals("TS10");
            isTestButtonVisible=!isEXA && !isTS;

            int dyText=ConstantsView_Vertical.dyText;
            int px=ConstantsView_Vertical.px;
            int py=ConstantsView_Vertical.py;
            int pxEdit=ConstantsView_Vertical.pxEdit;
            int adjustPy=ConstantsView_Vertical.adjustPy;

            // connection 4 = serial port, 3 = USB port
            boolean isSerialPort=scaleDevice.connection==4;
            boolean isUSBPort=scaleDevice.connection==3;

            String connectionStr=getConnectionDescription(scaleDevice.connection);

            // The model and connection rows never move or hide, so py skips straight past both.
            setEditionValue(70, scaleDevice.getModel());
            setEditionValue(71, connectionStr);
            py+=2*dyText;

            // Each optional row is placed at the current py even when hidden, and py advances only
            // if the row is shown, which keeps the visible rows packed; the serial rows show only
            // for connection 4 and are read-only for TS models.
            setLabelVisible(LABEL_SERIAL_PORT, isSerialPort);
            setEditionVisible(72, isSerialPort);
            setEditionValue(72, getSerialPortByHardware(scaleDevice.comPort));
            getLabelById(LABEL_SERIAL_PORT).setPosition(px, py);
            getEditionById(72).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_BAUDS, isSerialPort);
            setEditionVisible(73, isSerialPort);
            // A zero baud, data-bit or stop-bit value shows as an empty box rather than 0.
            setEditionValue(73, (scaleDevice.comBauds==0)? "": String.valueOf(scaleDevice.comBauds));
            setEditionEnabled(73, !isTS);
            getLabelById(LABEL_BAUDS).setPosition(px, py);
            getEditionById(73).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_DATABITS, isSerialPort);
            setEditionVisible(74, isSerialPort);
            setEditionValue(74, (scaleDevice.dataBits==0)? "": String.valueOf(scaleDevice.dataBits));
            setEditionEnabled(74, !isTS);
            getLabelById(LABEL_DATABITS).setPosition(px, py);
            getEditionById(74).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_STOPBITS, isSerialPort);
            setEditionVisible(76, isSerialPort);
            setEditionValue(76, (scaleDevice.stopBits==0)? "": String.valueOf(scaleDevice.stopBits));
            setEditionEnabled(76, !isTS);
            getLabelById(LABEL_STOPBITS).setPosition(px, py);
            getEditionById(76).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_PARITY, isSerialPort);
            setEditionVisible(75, isSerialPort);
            setEditionValue(75, getParityDescription(scaleDevice.comParity));
            setEditionEnabled(75, !isTS);
            getLabelById(LABEL_PARITY).setPosition(px, py);
            getEditionById(75).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_FLOW, isSerialPort);
            setEditionVisible(77, isSerialPort);
            setEditionValue(77, getFlowDescription(scaleDevice.flow));
            setEditionEnabled(77, !isTS);
            getLabelById(LABEL_FLOW).setPosition(px, py);
            getEditionById(77).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            // The unit row appears only for TS10 and falls back to kg when no unit is stored.
            setLabelVisible(LABEL_MEASURE, TS10);
            setEditionVisible(83, TS10);
            setEditionValue(83,  (scaleDevice.measure !=null) ? scaleDevice.measure : "kg");
            getLabelById(LABEL_MEASURE).setPosition(px, py);
            getEditionById(83).setPosition(pxEdit, py-adjustPy);
            if(TS10) py+=dyText;

            // The max, min and e rows show for serial connections and are locked for EXA and TS
            // models.
            setLabelVisible(LABEL_MAX, isSerialPort);
            setEditionVisible(78, isSerialPort);
            setEditionValue(78, scaleDevice.max);
            setEditionEnabled(78, !isEXA && !isTS);
            getLabelById(LABEL_MAX).setPosition(px, py);
            getEditionById(78).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_MIN, isSerialPort);
            setEditionVisible(79, isSerialPort);
            setEditionValue(79, scaleDevice.min);
            setEditionEnabled(79, !isEXA && !isTS);
            getLabelById(LABEL_MIN).setPosition(px, py);
            getEditionById(79).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            setLabelVisible(LABEL_INTERVAL, isSerialPort);
            setEditionVisible(80, isSerialPort);
            setEditionValue(80, scaleDevice.interval);
            setEditionEnabled(80, !isEXA && !isTS);
            getLabelById(LABEL_INTERVAL).setPosition(px, py);
            getEditionById(80).setPosition(pxEdit, py-adjustPy);
            if(isSerialPort) py+=dyText;

            // Version shows only for EXA or TS models that report one; a TS10 on serial with a
            // version stacks 2 fixed, 6 serial, 1 unit, 3 limit and 1 version row, so py ends 13
            // dyText below the start.
            boolean isVisible= (isEXA|| isTS) && (scaleDevice.version!=null);
            setLabelVisible(LABEL_VERSION, isVisible);
            setLabelVisible(81, isVisible);
            setLabelValue(81, (scaleDevice.version!=null)?scaleDevice.version:"");
            getLabelById(LABEL_VERSION).setPosition(px, py);
            getLabelById(81).setPosition(pxEdit, py);
            if (isVisible) py+=dyText;

            // The caption becomes Port for connection 3 and Device otherwise, but the row is
            // visible only for connection 3, so the caption that shows is always Port.
            setLabelValue(LABEL_DEVICENAME, MsgCloud.getMessage((scaleDevice.connection==3)? "Port": "Device"));
            setLabelVisible(LABEL_DEVICENAME, isUSBPort);
            setEditionVisible(82, isUSBPort);
            setEditionValue(82, scaleDevice.getDeviceName());
            getLabelById(LABEL_DEVICENAME).setPosition(px, py);
            getEditionById(82).setPosition(pxEdit, py-adjustPy);
            if (isUSBPort) py+=dyText;

            // Buttons follow the last visible row; a non-EXA, non-TS scale on serial has 11
            // visible rows, so they sit 11 dyText plus adjustPyButtons below the start.
            py+=ConstantsView_Vertical.adjustPyButtons;
            getDeleteButton().setPosition(px, py);
            getTestButton().setPosition(ConstantsView_Vertical.pxButtonTest, py);

            // Height is the final y plus the test button height and the bottom margin;
            // requestLayout makes the parent take up the new size.
            py+=ConstantsView_Vertical.buttonTestHeight+ConstantsView_Vertical.marginBottom;
            
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = py;
            this.setLayoutParams(params);
            requestLayout();
        }

        super.onDraw(canvas);
    }

    /**
     * On HIOPOS_14 hardware, device paths /dev/ttymxc0 to /dev/ttymxc3 show as COM 1 to COM 4; any
     * other path, any other hardware, or a null port is returned unchanged.
     */
    private String getSerialPortByHardware(String comPort) {

        if (comPort!= null && HWDetector.getKindOfHardware() == HWDetector.POSHardware.HIOPOS_14) {
            switch (comPort) {
                case "/dev/ttymxc0":
                    return "COM 1";
                case "/dev/ttymxc1":
                    return "COM 2";
                case "/dev/ttymxc2":
                    return "COM 3";
                case "/dev/ttymxc3":
                    return "COM 4";
                default:
                    return comPort;
            }
        }else {
            return comPort;
        }
    }

}
