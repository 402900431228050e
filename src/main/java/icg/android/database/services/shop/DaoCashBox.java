package icg.android.database.services.shop;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.shop.CashBoxTransaction;

import java.util.List;

import javax.inject.Inject;

/**
 * Access to the cash boxes of the shop (ShopCashBox) and of each terminal (PosCashBox).
 */
public class DaoCashBox extends DaoBase {

    @Inject
    public DaoCashBox() {
    }

    /**
     * The cash boxes of the shop, by name, as movements of the given kind (6 in, 7 out).
     */
    public List<CashBoxTransaction> getShopCashBoxes(int shopId, int kind) throws ConnectionException {
        return getConnection().<CashBoxTransaction>query("SELECT CashBoxId, Name FROM ShopCashBox WHERE ShopId = ? ORDER BY Name, CashBoxId", rs -> {
            CashBoxTransaction transaction = new CashBoxTransaction();
            transaction.cashBoxId = rs.getInt("CashBoxId");
            transaction.cashBoxName = rs.getString("Name");
            transaction.kind = kind;
            return transaction;
        }).withParameters(shopId).go();
    }

    /**
     * The name of a cash box of the shop or of a terminal; null when it has none.
     */
    public String getCashBoxName(int cashBoxId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM ShopCashBox WHERE CashBoxId = ? \n" +
                " UNION ALL SELECT Name FROM PosCashBox WHERE CashBoxId = ? LIMIT 1").withParameters(cashBoxId, cashBoxId).go();
    }
}
