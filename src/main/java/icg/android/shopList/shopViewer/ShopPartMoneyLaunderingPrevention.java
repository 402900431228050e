/*
 * Shows the anti money laundering settings of a shop configuration as eight rows. The constructor
 * adds six value rows and two check rows. fillValues then copies the matching ShopConfiguration
 * fields into them. Amounts go through amount(), the FTP row shows only a server URL, and the two
 * flags set booleanValue instead of value.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * The limits against money laundering: the amount over which a ticket cannot be issued, the
 * most cash residents, non residents and companies may pay, the FTP the documents go to, the most
 * a gift card may hold, partial cash payments over the limit and pending payments of tickets.
 */
public class ShopPartMoneyLaunderingPrevention extends ShopConfigPart {

    /**
     * Six of these rows hold text in value; partialCashOverMax and ticketAllowsPendingPayments are
     * check rows read through booleanValue.
     */
    private final ViewerField maxAmountToGenerateTicket, maxCashResidents, maxCashNonResidents, documentFtp, giftCardMaxAmount, maxCashJuridicPersons, partialCashOverMax, ticketAllowsPendingPayments;

    public ShopPartMoneyLaunderingPrevention(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        maxAmountToGenerateTicket = addValueRow(53, MsgCloud.getMessage("MaxAmountToGenerateTicket"));
        maxCashResidents = addValueRow(54, MsgCloud.getMessage("MaxCashAmountResidents"));
        maxCashNonResidents = addValueRow(55, MsgCloud.getMessage("MaxCashAmountForNonResidents"));
        documentFtp = addValueRow(56, MsgCloud.getMessage("FtpSettings"));
        giftCardMaxAmount = addValueRow(57, MsgCloud.getMessage("GiftCardMaxAmount"));
        maxCashJuridicPersons = addValueRow(58, MsgCloud.getMessage("MaxCashAmountForJuridicPersons"));
        partialCashOverMax = addCheckRow(59, MsgCloud.getMessage("PartialCashOverMax"));
        ticketAllowsPendingPayments = addCheckRow(64, MsgCloud.getMessage("TicketAllowsPendingPayment"));
        // Comes after the last row is added, so the sizing step runs with all eight rows in place.
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.moneyLaunderingPrevention;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        // Every row is overwritten on each call, so nothing from an earlier configuration survives
        // a refill.
        maxAmountToGenerateTicket.value = amount(configuration.maxAmountToGenerateTicket);
        maxCashResidents.value = amount(configuration.maxCashAmountResidents);
        maxCashNonResidents.value = amount(configuration.maxCashAmountNonResidents);
        // A configuration without an FTP setting shows an empty row; otherwise only its serverURL
        // is shown, and no other FTP data.
        documentFtp.value = configuration.documentFTP == null ? "" : text(configuration.documentFTP.serverURL);
        giftCardMaxAmount.value = amount(configuration.giftCardMaxAmount);
        maxCashJuridicPersons.value = amount(configuration.maxCashAmountJuridicPersons);
        partialCashOverMax.booleanValue = configuration.partialCashIfTotalOverMax;
        ticketAllowsPendingPayments.booleanValue = configuration.ticketAllowsPendingPayments;
    }
}
