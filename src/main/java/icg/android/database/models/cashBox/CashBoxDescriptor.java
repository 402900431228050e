package icg.android.database.models.cashBox;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shop.DaoCashBox;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import javax.inject.Inject;

/**
 * Describes the cash boxes a cash movement goes between ("Origin: Shop  Destination: Central"),
 * for the movement to show and print. A cash box without a name is shown by its number.
 */
public class CashBoxDescriptor {

    private final IConfiguration configuration;
    private final DaoCashBox daoCashBox;

    @Inject
    public CashBoxDescriptor(IConfiguration configuration, DaoCashBox daoCashBox) {
        this.configuration = configuration;
        this.daoCashBox = daoCashBox;
    }

    /**
     * Empty when the movement is not between cash boxes.
     */
    public String getCashTransactionDescription(Document document) {
        if (document == null)
            return "";
        DocumentHeader header = document.getHeader();
        StringBuilder description = new StringBuilder();
        if (header.sourceCashBoxId != 0)
            description.append(MsgCloud.getMessage("Origin")).append(": ").append(getCashBoxName(header.sourceCashBoxId));
        if (header.targetCashBoxId != 0) {
            if (description.length() > 0)
                description.append("  ");
            description.append(MsgCloud.getMessage("Destination")).append(": ").append(getCashBoxName(header.targetCashBoxId));
        }
        return description.toString();
    }

    /**
     * The name of the cash box; this terminal's own one is named after the terminal when it has
     * no name of its own.
     */
    private String getCashBoxName(int cashBoxId) {
        String name = null;
        try {
            name = daoCashBox.getCashBoxName(cashBoxId);
        } catch (Exception ignored) {
            // shown by its number
        }
        if (name != null && !name.isEmpty())
            return name;
        if (configuration.getPos() != null && cashBoxId == configuration.getPos().cashBoxId && configuration.getPos().getAlias() != null
                && !configuration.getPos().getAlias().isEmpty())
            return MsgCloud.getMessage("CashBox") + " " + configuration.getPos().getAlias();
        return MsgCloud.getMessage("CashBox") + " " + cashBoxId;
    }
}
