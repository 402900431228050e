package icg.android.database.services.cashCount;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Writes the cash movements: money put into a cash box (CashIn, with the sales a collection pays
 * in CashInDocument) and taken out of one (CashOut). Each movement has a cash type (1 deposit,
 * 2 and 9 cash machine entries, 3 revert, 4 withdrawal, 5 transfer, 10 cash machine exit, 19
 * advance payment ...). A movement counts in a cash count once it is marked accounted, and is
 * sent to the cloud while IsSynchronized is false.
 */
public class DaoCashTransaction extends DaoBase {

    private final DaoCashType daoCashType;

    @Inject
    public DaoCashTransaction(DaoCashType daoCashType) {
        this.daoCashType = daoCashType;
    }

    /**
     * Stores a cash in made on this terminal into the given cash box; it counts in the next Z.
     */
    public void saveNewCashIn(Document document, int cashType, int cashBoxId) throws ConnectionException {
        insertCashIn(document, cashType, 0, cashBoxId, false);
    }

    /**
     * Stores a cash out made on this terminal from the given cash box; it counts in the next Z.
     */
    public void saveNewCashOut(Document document, int cashType, int cashBoxId) throws ConnectionException {
        insertCashOut(document, cashType, cashBoxId, 0, false);
    }

    /**
     * Stores a cash in made on this terminal, moved from one cash box into another.
     */
    public void saveNewCashIn(Document document, int cashType, int sourceCashBoxId, int targetCashBoxId) throws ConnectionException {
        insertCashIn(document, cashType, sourceCashBoxId, targetCashBoxId, false);
    }

    /**
     * Stores a cash out made on this terminal, moved from one cash box into another.
     */
    public void saveNewCashOut(Document document, int cashType, int sourceCashBoxId, int targetCashBoxId) throws ConnectionException {
        insertCashOut(document, cashType, sourceCashBoxId, targetCashBoxId, false);
    }

    /**
     * Stores a sale paid by a collection.
     */
    public void saveNewCashInDocument(CashInDocument cashInDocument) throws ConnectionException {
        getConnection().execute("INSERT INTO CashInDocument (CashInId, SaleId, SaleSerie, SaleNumber, PaymentMeanLineNumber, NetAmount) VALUES (?,?,?,?,?,?)")
                .withParameters(cashInDocument.cashInId, cashInDocument.saleId, cashInDocument.saleSerie, cashInDocument.saleNumber,
                        cashInDocument.paymentMeanLineNumber, cashInDocument.getNetAmount()).go();
    }

    /**
     * Stores a cash in received from the cloud, as it was made, already synchronized.
     */
    public void saveReceivedCashIn(Document document) throws ConnectionException {
        getConnection().execute("DELETE FROM CashIn WHERE CashInId = ?").withParameters(document.getHeader().getDocumentId()).go();
        insertCashIn(document, document.getHeader().cashType, document.getHeader().sourceCashBoxId, document.getHeader().targetCashBoxId, true);
    }

    /**
     * Stores a cash out received from the cloud, as it was made, already synchronized.
     */
    public void saveReceivedCashOut(Document document) throws ConnectionException {
        getConnection().execute("DELETE FROM CashOut WHERE CashOutId = ?").withParameters(document.getHeader().getDocumentId()).go();
        insertCashOut(document, document.getHeader().cashType, document.getHeader().sourceCashBoxId, document.getHeader().targetCashBoxId, true);
    }

    public void markCashInAsCashCountAccounted(UUID cashInId, boolean accounted) throws ConnectionException {
        getConnection().execute("UPDATE CashIn SET IsCashCountAccounted = ? WHERE CashInId = ?").withParameters(accounted, cashInId.toString()).go();
    }

    public void markCashOutAsCashCountAccounted(UUID cashOutId, boolean accounted) throws ConnectionException {
        getConnection().execute("UPDATE CashOut SET IsCashCountAccounted = ? WHERE CashOutId = ?").withParameters(accounted, cashOutId.toString()).go();
    }

    /**
     * Sends the cash in to the cloud again with the next synchronization.
     */
    public void markCashInAsPendingToExport(UUID cashInId) throws ConnectionException {
        getConnection().execute("UPDATE CashIn SET IsSynchronized = ? WHERE CashInId = ?").withParameters(false, cashInId.toString()).go();
    }

    /**
     * The currency a sale's cash was collected in; 0 when the sale was not collected here.
     */
    public int getCashInCurrencyId(UUID saleId) throws ConnectionException {
        Number currencyId = getConnection().getNumber("SELECT C.CurrencyId FROM CashIn C \n" +
                " INNER JOIN CashInDocument CD ON (CD.CashInId = C.CashInId) WHERE CD.SaleId = ? LIMIT 1", 0)
                .withParameters(saleId.toString()).go();
        return currencyId == null ? 0 : currencyId.intValue();
    }

    private void insertCashIn(Document document, int cashType, int sourceCashBoxId, int targetCashBoxId, boolean synchronizedMovement) throws ConnectionException {
        DocumentHeader header = document.getHeader();
        DocumentPaymentMean paymentMean = document.getPaymentMeans().isEmpty() ? null : document.getPaymentMeans().get(0);
        int z = header.z > 0 ? header.z : daoCashType.getNextNumber(6, header.posId);

        getConnection().execute("INSERT INTO CashIn (CashInId, PosId, ShopId, Z, CashType, Date, SellerId, CurrencyId, ExchangeRate, PaymentMeanId, CashdroId, \n" +
                " NetAmount, SourceCashBoxId, TargetCashBoxId, IsCashCountAccounted, IsSynchronized) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(header.getDocumentId().toString(), header.posId, header.shopId, z, cashType, header.getStartDate(), header.cashierId,
                        header.currencyId, header.exchangeRate, paymentMean == null ? 1 : paymentMean.paymentMeanId, paymentMean == null ? 0 : paymentMean.cashdroId,
                        getAmount(document, paymentMean), sourceCashBoxId, targetCashBoxId, false, synchronizedMovement).go();
    }

    private void insertCashOut(Document document, int cashType, int sourceCashBoxId, int targetCashBoxId, boolean synchronizedMovement) throws ConnectionException {
        DocumentHeader header = document.getHeader();
        DocumentPaymentMean paymentMean = document.getPaymentMeans().isEmpty() ? null : document.getPaymentMeans().get(0);
        int z = header.z > 0 ? header.z : daoCashType.getNextNumber(6, header.posId);

        getConnection().execute("INSERT INTO CashOut (CashOutId, PosId, ShopId, Z, CashType, Date, SellerId, CurrencyId, ExchangeRate, PaymentMeanId, CashdroId, \n" +
                " Amount, SourceCashBoxId, TargetCashBoxId, IsCashCountAccounted, IsSynchronized) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(header.getDocumentId().toString(), header.posId, header.shopId, z, cashType, header.getStartDate(), header.cashierId,
                        header.currencyId, header.exchangeRate, paymentMean == null ? 1 : paymentMean.paymentMeanId, paymentMean == null ? 0 : paymentMean.cashdroId,
                        getAmount(document, paymentMean), sourceCashBoxId, targetCashBoxId, false, synchronizedMovement).go();
    }

    private BigDecimal getAmount(Document document, DocumentPaymentMean paymentMean) {
        if (paymentMean != null && paymentMean.getAmount() != null)
            return paymentMean.getAmount();
        return document.getHeader().getNetAmount() == null ? BigDecimal.ZERO : document.getHeader().getNetAmount();
    }
}
