/*
 * Shows a configured scanner as a card with two side-by-side columns: the connection type and, for
 * Bluetooth scanners, the device name. The constructor sizes everything through ScreenHelper and
 * picks larger values when the screen is not horizontal. onDraw fills both columns from the
 * ScannerDevice set through setDevice before the base class paints.
 */
package icg.android.hardwareConfig.devicesViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScannerDevice;

public class ViewScanner extends ViewDeviceBase {
    private int LABEL_CONNECTION =1001;
    private int LABEL_BLUETOOTHNAME =1002;

    private ScannerDevice scanner;

    public ViewScanner(Context context){
        super(context);

        setImageId(13);
        setDeviceName(MsgCloud.getMessage("Scanner"));

        int px= ScreenHelper.getScaled(160);
        int py= ScreenHelper.getScaled(ScreenHelper.isHorizontal?0:15);
        int dyText=ScreenHelper.getScaled(25);
        int dyEdit=ScreenHelper.getScaled(ScreenHelper.isHorizontal?33: 60);
        int labelSize=ScreenHelper.getScaled(ScreenHelper.isHorizontal?36: 54);
        int rowHeight=ScreenHelper.getScaled(ScreenHelper.isHorizontal?30:40);
        int fontSize=ScreenHelper.getScaled(ScreenHelper.isHorizontal?20: 30);
        int editWidth=ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);

        addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), px, py+dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
        // Edit boxes sit at dyText+dyEdit, ignoring py, so their y does not follow the caption's
        // vertical offset.
        addEdition(30, px, dyText+dyEdit, editWidth, labelSize, Layout.Alignment.ALIGN_NORMAL, fontSize, true);

        //Bluetooth name
        int bx=px + editWidth +ScreenHelper.getScaled(10);

        // The device column starts 10 scaled pixels to the right of the connection column.
        addSegoeCondensedLabel(LABEL_BLUETOOTHNAME, MsgCloud.getMessage("Device"), bx, py+dyText, editWidth, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, Color.rgb(153, 153, 153));
        addEdition(31, bx, dyText+dyEdit, editWidth, labelSize, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
    }

    public void setDevice(ScannerDevice scanner) {
        this.scanner = scanner;
    }

    public ScannerDevice getDevice() {
        return scanner;
    }

    /**
     * Codes 2, 3, 7 and 9 map to upper-cased captions; any other code gives an empty box.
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
        // Unlike the vertical card, this view neither moves rows nor resizes; for non-Bluetooth
        // scanners it only hides the device column.
        if (scanner!=null){
            // connection 2 = Bluetooth
            boolean isBluetooth = scanner.connection==2;

            setEditionValue(30, getConnectionDescription(scanner.connection));
            setLabelVisible(LABEL_BLUETOOTHNAME, isBluetooth);
            setEditionVisible(31, isBluetooth);
            setEditionValue(31, scanner.getDeviceName());
        }

        super.onDraw(canvas);
    }

}
