/*
 * Shows a configured scanner as a vertical card: a connection row, a device-name row used only for
 * Bluetooth, then delete and test buttons. The constructor lays out both rows and the buttons with
 * the shared vertical metrics. Once setDevice has supplied a ScannerDevice, onDraw fills the
 * values and hides the device row when the connection is not Bluetooth. It then moves the buttons
 * up to close that gap and sets the view height to the result.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.ViewGroup;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScannerDevice;

public class ViewScanner_Vertical extends ViewDeviceBase_Vertical {
    /**
     * Caption ids; the two edit boxes use ids 30 and 31.
     */
    private int LABEL_CONNECTION =1001;
    private int LABEL_BLUETOOTHNAME =1002;

    private ScannerDevice scanner;

    public ViewScanner_Vertical(Context context){
        super(context);

        setImageId(13);
        setDeviceName(MsgCloud.getMessage("Scanner"));

        int px= ConstantsView_Vertical.px;
        int py= ConstantsView_Vertical.py;
        int pxEdit=ConstantsView_Vertical.pxEdit;
        int dyText=ConstantsView_Vertical.dyText;
        int fontSize=ConstantsView_Vertical.fontSize;
        int rowHeight=ConstantsView_Vertical.rowHeight;
        int editWidth=ConstantsView_Vertical.editWidth;
        int buttonTestWidth=ConstantsView_Vertical.buttonTestWidth;
        int pxButtonTest=ConstantsView_Vertical.pxButtonTest;
        int adjustPy=ConstantsView_Vertical.adjustPy;
        CustomViewerEdition.EditFont fontEdit=ConstantsView_Vertical.fontEdit;

        addPoppinsRegularLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(30, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        py+=dyText;
        addPoppinsRegularLabel(LABEL_BLUETOOTHNAME, MsgCloud.getMessage("Device"), px, py, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(88, 88, 88));
        addEdition(31, pxEdit, py-adjustPy, editWidth, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, Color.rgb(152, 152, 152), true, fontEdit, Color.WHITE);

        // The initial button bounds assume both rows are visible; onDraw pulls them up one row
        // when the device row is hidden.
        py+=dyText;
        CustomViewerButton BDelete=getDeleteButton();
        BDelete.setBounds(px, py, BDelete.getBounds().width(), BDelete.getBounds().height());

        CustomViewerButton BTest=getTestButton();
        BTest.setBounds(pxButtonTest, py, buttonTestWidth, BTest.getBounds().height());
    }

    public void setDevice(ScannerDevice scanner) {
        this.scanner = scanner;
    }

    public ScannerDevice getDevice() {
        return scanner;
    }

    /**
     * The code mapping matches the landscape scanner view: codes 2, 3, 7 and 9 get captions, and
     * any other code gets an empty string.
     */
    private String getConnectionDescription(int connection){
        switch(connection){
            case 2:
                return MsgCloud.getMessage("BlueTooth").toUpperCase();
            case 3:
                return MsgCloud.getMessage("USBPort").toUpperCase();
            case 7:
                return MsgCloud.getMessage("Terminal").toUpperCase();
            case 9:
                return MsgCloud.getMessage("Keyboard").toUpperCase();
            default:
                return "";
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        if (scanner!=null){
            int marginY = ConstantsView_Vertical.marginY;
            int dyText=ConstantsView_Vertical.dyText;
            int px=ConstantsView_Vertical.px;
            int py=ConstantsView_Vertical.py;
            int pxButtonTest=ConstantsView_Vertical.pxButtonTest;

            // connection 2 = Bluetooth
            boolean isBluetooth = scanner.connection==2;
            int connection = scanner.connection;

            setEditionValue(30, getConnectionDescription(connection));
            // The connection row always shows, so py moves past it; the device row needs no
            // repositioning because it already sits directly below.
            py+=dyText;

            setLabelVisible(LABEL_BLUETOOTHNAME, isBluetooth);
            setEditionVisible(31, isBluetooth);
            setEditionValue(31, scanner.getDeviceName());
            if (isBluetooth) py+=dyText;

            // A Bluetooth scanner puts the buttons at py plus 2 dyText plus adjustPyButtons; any
            // other connection puts them one dyText higher.
            py+=ConstantsView_Vertical.adjustPyButtons;
            getDeleteButton().setPosition(px, py);
            getTestButton().setPosition(pxButtonTest, py);

            // Height covers the buttons and the bottom margin; requestLayout lets the parent apply
            // it.
            py+=ConstantsView_Vertical.buttonTestHeight+ConstantsView_Vertical.marginBottom;
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = py;
            this.setLayoutParams(params);
            requestLayout();
        }

        super.onDraw(canvas);
    }
}
