package icg.android.fiscalInspector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * Under the fiscalization: one row for each document sent to the fiscal module, with the
 * signature it got or the reason it failed, the last one at the bottom.
 */
public class FiscalInspectorResultGridFrame extends RelativeLayoutForm {

    private static final int TITLE = 1;
    private static final int LIST = 2;

    private final ScrollListBox resultList;

    public FiscalInspectorResultGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(TITLE, 20, 10, MsgCloud.getMessage("Result"), 600, FontType.SEGOE_CONDENSED, 24, 0xFF70A965);
        int width = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40;
        resultList = new ScrollListBox(context, attrs);
        resultList.isMultiSelection = false;
        resultList.setItemTemplate(new TextItemTemplate(width, 45, 20, false, item -> (String) item));
        addCustomView(LIST, 20, 50, width, 300, resultList);
    }

    public void clear() {
        resultList.clear();
    }

    /** The document sent, with its signature when the module signed it or the reason it failed. */
    public void addResult(Document document, boolean isOk, String errorMessage) {
        String name = document.getHeader().getSerieAndNumber();
        if (name == null || name.trim().isEmpty())
            name = String.valueOf(document.getHeader().documentCloudId);
        String result = isOk ? MsgCloud.getMessage("Fiscalized") + "  " + document.getHeader().getControlCode()
                : MsgCloud.getMessage("Error") + (errorMessage == null ? "" : ": " + errorMessage);
        resultList.addItem(name + "   " + result);
        resultList.post(() -> resultList.fullScroll(FOCUS_DOWN));
    }
}
