package icg.android.document;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.tpv.entities.document.DocumentHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

/**
 * The header option "date" of the document screen: asks for a date and sets it on the current
 * document. In an inventory or stock adjustment (modes 3 and 11) it is the inventory's date; in a
 * purchase it is the date of the supplier's document (reference document date). A date after
 * today is refused for an inventory (stock can't be counted in the future).
 */
public enum SetDocumentDateProcess {
    INSTANCE;

    private static final int REQUEST_CODE = 9180;

    public void execute(final DocumentActivity activity) {
        if (activity.controller.getCurrentDocument() == null)
            return;

        Intent intent = new Intent(activity, DateSelectionActivity.class);
        intent.putExtra("isHorizontal", ScreenHelper.isHorizontal);
        intent.putExtra("showWeek", false);
        intent.putExtra("showMonth", false);
        intent.putExtra("showQuarter", false);
        intent.putExtra("showYear", false);
        intent.putExtra("rangeMode", false);

        DocActivityResultHandler.listener = (requestCode, resultCode, data) -> {
            if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                    || activity.controller.getCurrentDocument() == null)
                return;
            Date date = DateUtils.getDateWithoutTime(new Date(data.getLongExtra("startDate", System.currentTimeMillis())));
            DocumentHeader header = activity.controller.getCurrentDocument().getHeader();
            boolean isInventory = activity.currentMode == 3 || activity.currentMode == 11;
            if (isInventory) {
                if (date.after(DateUtils.getDateWithoutTime(new Date()))) {
                    activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"));
                    return;
                }
                header.setDate(date);
            } else
                header.setReferenceDocDate(date);
            activity.globalAuditManager.audit("DOCUMENT - SET DATE", DateUtils.getDateAsString(date, "dd/MM/yyyy"), activity.controller.getCurrentDocument());
            activity.totalToolbar.refresh();
            activity.receiptViewer.refresh();
        };
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
