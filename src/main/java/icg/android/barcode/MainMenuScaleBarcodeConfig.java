package icg.android.barcode;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/** Menu of the scale barcode configuration: Accept (save) and Cancel. */
public class MainMenuScaleBarcodeConfig extends MainMenuBase {

    public MainMenuScaleBarcodeConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAcceptCancelStyle();
        setTitle(MsgCloud.getMessage("ScaleBarcodeConfiguration"));
    }
}
