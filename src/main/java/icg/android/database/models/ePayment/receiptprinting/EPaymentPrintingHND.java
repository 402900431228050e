package icg.android.database.models.ePayment.receiptprinting;

/**
 * Card-payment receipts of the Central American gateways (BAC Credomatic in Honduras and Costa
 * Rica). Their terminals answer with the same transaction fields as the US gateways, and the
 * receipt is laid out as the US one: transaction rows between the shop header and the tip and
 * signature blocks.
 */
public class EPaymentPrintingHND extends EPaymentPrintingUSA {
}
