package icg.android.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;

/**
 * "Generate tags" on the labels screen (permission 154): the labels of products sold with serial
 * numbers need a number per unit. The first line of such a product that still lacks numbers is
 * selected and the serial numbers screen opens for it, where the numbers (or RFID tags, on the
 * RFID terminals) are generated from a mask; once its numbers are in, the option is used again
 * for the next line. Without any line missing numbers the cashier is told so.
 */
public enum GenerateSerialNumbersProcess {
    INSTANCE;

    public void execute(DocumentActivity activity) {
        if (activity.controller.getCurrentDocument() == null)
            return;
        DocumentLine pending = null;
        for (DocumentLine line : activity.controller.getCurrentDocument().getLines()) {
            if (line.productId <= 0 || !activity.controller.productUseSerialNumbers(line.productId))
                continue;
            int withNumber = 0;
            if (line.getLineSerialNumbers() != null)
                for (DocumentLineSerialNumber serial : line.getLineSerialNumbers())
                    if (serial.getSerialNumber() != null && !serial.getSerialNumber().isEmpty())
                        withNumber++;
            if (withNumber < Math.abs(line.getUnits())) {
                pending = line;
                break;
            }
        }

        if (pending == null) {
            activity.showMessage(MsgCloud.getMessage("GenerateTags"), MsgCloud.getMessage("NoLinesPendingOfSerialNumbers"));
            return;
        }

        for (DocumentLine line : activity.controller.getCurrentDocument().getLines())
            line.isSelected = line == pending;
        activity.showSerialNumbersInput();
    }
}
