package icg.android.rfidPurchaseReception.frame_document;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame of the document being received.
 */
public class DocumentFrame extends RelativeLayout {

    public DocumentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
