package icg.android.database.models.loyalty;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The block a receipt prints for the loyalty card of the sale: the card, its points before, the
 * points the sale adds and redeems, the points after, the balance and the expiration date. Each
 * line fits the columns of the printer.
 */
public class LoyaltyPrintBlockGenerator {

    private LoyaltyPrintBlockGenerator() {
    }

    public static String buildPrintBlock(String cardLabel, Date expirationDate, BigDecimal points, BigDecimal pointsToAdd, BigDecimal pointsToRedeem,
                                         BigDecimal balance, int numCols, IConfiguration configuration) {
        BigDecimal previous = points == null ? BigDecimal.ZERO : points;
        BigDecimal added = pointsToAdd == null ? BigDecimal.ZERO : pointsToAdd;
        BigDecimal redeemed = pointsToRedeem == null ? BigDecimal.ZERO : pointsToRedeem;
        String pointsLabel = MsgCloud.getMessage("Points");

        StringBuilder block = new StringBuilder();
        block.append(fit(MsgCloud.getMessage("LoyaltyCard") + ": " + (cardLabel == null ? "" : cardLabel), numCols));
        block.append('\n').append(twoValues(pointsLabel, formatPoints(previous), numCols));
        if (added.signum() != 0)
            block.append('\n').append(twoValues(MsgCloud.getMessage("Accumulated"), "+" + formatPoints(added), numCols));
        if (redeemed.signum() != 0)
            block.append('\n').append(twoValues(MsgCloud.getMessage("PrintRedeemedPoints"), "-" + formatPoints(redeemed), numCols));
        if (added.signum() != 0 || redeemed.signum() != 0)
            block.append('\n').append(twoValues(pointsLabel, formatPoints(previous.add(added).subtract(redeemed)), numCols));
        if (balance != null)
            block.append('\n').append(twoValues(MsgCloud.getMessage("Balance"), DecimalUtils.getAmountAsString(balance, configuration.getDefaultCurrency()), numCols));
        if (expirationDate != null)
            block.append('\n').append(twoValues(MsgCloud.getMessage("ExpirationDate"),
                    new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(expirationDate), numCols));
        return block.toString();
    }

    private static String formatPoints(BigDecimal points) {
        return points.stripTrailingZeros().toPlainString();
    }

    /**
     * The label on the left and the value on the right of a line of numCols columns; the label is
     * cut when both do not fit.
     */
    private static String twoValues(String label, String value, int numCols) {
        int labelWidth = Math.max(0, numCols - value.length() - 1);
        String left = label.length() > labelWidth ? label.substring(0, labelWidth) : label;
        StringBuilder line = new StringBuilder(left);
        while (line.length() + value.length() < numCols)
            line.append(' ');
        return line.append(value).toString();
    }

    private static String fit(String text, int numCols) {
        return text.length() > numCols ? text.substring(0, numCols) : text;
    }
}
