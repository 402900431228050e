package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.util.Date;

/**
 * What a cash transaction made outside the sale screens takes from the current POS: shop, POS,
 * number of the open cash count, date and currency.
 */
public class CashTransactionDefaultValues {
    public int shopId;
    public int posId;
    public int posNumber;
    public int z;
    public Date date;
    public Currency currency;
}
