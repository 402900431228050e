package icg.android.database.models.display;

import icg.cloud.messages.MsgCloud;
import icg.devices.display.IDisplay;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Writes the sale on the customer display: the line just added, the total, or what was tendered
 * and the change. Each text goes on a row of its own, with the label on the left and the amount on
 * the right as far as the columns of the display allow. A display that fails tells the listener;
 * without a display nothing is shown.
 */
public class DisplayManager {

    private OnDisplayManagerListener listener;

    @Inject
    public DisplayManager() {
    }

    public void setOnDisplayManagerListener(OnDisplayManagerListener listener) {
        this.listener = listener;
    }

    public void showDocumentLine(IDisplay display, double units, BigDecimal price, String productName, BigDecimal amount, Currency currency) {
        String name = productName == null ? "" : productName;
        if (units != 1)
            name = DecimalUtils.getDoubleAsString(units, 3, false) + " x " + name;
        show(display, name, formatAmount(amount, currency));
    }

    public void showTotalDocument(IDisplay display, BigDecimal amount, Currency currency) {
        show(display, MsgCloud.getMessage("Total"), formatAmount(amount, currency));
    }

    public void showTenderedAndChangeAmounts(IDisplay display, BigDecimal tendered, BigDecimal change, Currency currency) {
        show(display, MsgCloud.getMessage("Tendered") + " " + formatAmount(tendered, currency),
                MsgCloud.getMessage("Change") + " " + formatAmount(change, currency));
    }

    public void clearDisplay(IDisplay display) {
        if (display == null) return;
        try {
            display.clearDisplay();
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void show(IDisplay display, String firstRow, String secondRow) {
        if (display == null) return;
        try {
            int columns = Math.max(1, display.getTotalColumns());
            display.clearDisplay();
            display.moveCursorToLeftMost();
            display.setText(fit(firstRow, columns), Alignment.LEFT);
            if (display.getTotalRows() > 1) {
                display.moveCursorNRows(1);
                display.moveCursorToLeftMost();
                display.setText(fit(secondRow, columns), Alignment.RIGHT);
            } else
                display.setText(" " + secondRow, Alignment.RIGHT);
        } catch (Exception e) {
            sendException(e);
        }
    }

    private static String fit(String text, int columns) {
        return text.length() > columns ? text.substring(0, columns) : text;
    }

    private static String formatAmount(BigDecimal amount, Currency currency) {
        BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
        return currency == null ? DecimalUtils.getAmountAsString(value, 2) : DecimalUtils.getAmountAsString(value, currency);
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e.getMessage());
    }
}
