package icg.android.database.services.sale;
import icg.android.database.services.DaoBase;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.DocumentTaxMapper;
import icg.tpv.mappers.SaleGatewayReceiptMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleReceiptMapper;
import icg.tpv.mappers.SaleTaxFreeMapper;
import icg.tpv.mappers.SaleTaxFreeReceiptMapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;

    public DocumentPaymentMeans getDocumentPaymentMeans(UUID documentId) throws ConnectionException {
        String sqlMeans = "SELECT \n" +
                " P.SaleId, P.LineNumber, P.PaymentMeanId, P.CashdroId, P.Amount, P.NetAmount, \n" +
                " P.CurrencyId, P.ExchangeRate, P.TenderType, P.Type, P.RelatedLineNumber, \n" +
                " P.TransactionId, P.AuthorizationId, P.Token, P.TransactionData, COALESCE(PM.Name,'') AS Name, \n" +
                " PM.ChargeDiscountType, PM.ChargeDiscountValue, \n" +
                " P.EPaymentNumber, P.IsLocked, P.ExpirationDate, P.CardNum, P.CardHolder, P.CardType, P.CardId, P.CardBin, \n" +
                "   P.ReturnedAmount, P.DocIdToReturn, P.LineNumberToReturn, P.DueDate \n" +
                " FROM SalePaymentMean P \n" +
                " LEFT JOIN PaymentMean PM ON (P.PaymentMeanId=PM.PaymentMeanId) \n" +
                " WHERE (P.SaleId = ?) ORDER BY P.LineNumber";

        List<DocumentPaymentMean> paymentMeans = getConnection().query(sqlMeans, SalePaymentMeanMapper.INSTANCE)
                .withParameters(documentId)
                .go();

        DocumentPaymentMeans result = new DocumentPaymentMeans();

        for (DocumentPaymentMean paymentMean : paymentMeans) {

            //we assign the charge / discount settings of the payment mean
            PaymentMean payMeanInfo = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
            // When the payment mean is found, its settings replace the ChargeDiscountType and
            // ChargeDiscountValue read from the join. When it is not found, the joined values stay
            // and the tax id is left as the mapper set it.
            if (payMeanInfo != null) {
                paymentMean.paymentMeanChargeDiscountType = payMeanInfo.typeOfChargeDiscount;
                paymentMean.paymentMeanChargeDiscountValue = payMeanInfo.chargeOrDiscountValue;
                paymentMean.paymentMeanChargeDiscountTaxId = payMeanInfo.chargeDiscountTaxId;
            }

            // Rows just loaded are marked as neither new nor modified, so they count as already
            // stored.
            paymentMean.setNew(false);
            paymentMean.setModified(false);

            // Each payment mean costs two further queries: the lookup above and its gateway
            // receipt lines, keyed by the payment mean's line number.
            List<DocumentGatewayReceiptLine> gatewayReceiptLines
                    = getDocumentGatewayReceiptLines(documentId, paymentMean.lineNumber);
            paymentMean.setGatewayReceiptLines(gatewayReceiptLines);
            result.add(paymentMean);
        }

        return result;
    }

    public List<DocumentGatewayReceiptLine> getDocumentGatewayReceiptLines(UUID documentId, int paymentMeanLineNumber)  throws ConnectionException {
        String sqlLines = "SELECT SaleId, LineNumber, Position, Type, TextValue, ImageValue, FormatCodes FROM SaleGatewayReceipt \n" +
                " WHERE (SaleId = ? AND LineNumber = ?) ORDER BY Position";

        return getConnection().query(sqlLines, SaleGatewayReceiptMapper.INSTANCE)
                .withParameters(documentId, paymentMeanLineNumber)
                .go();
    }

    private DocumentTaxFree getDocumentTaxFree(UUID documentId)  throws ConnectionException {
        String sqlTaxFree = "SELECT \n" +
                " SaleId, TaxFreeNumber, TaxFreeData \n" +
                " FROM SaleTaxFree \n" +
                " WHERE SaleId = ?";

        DocumentTaxFree taxFree = getConnection().getEntity(sqlTaxFree, SaleTaxFreeMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();

        // Returns null when the sale has no tax free row; receipt lines are only loaded when it
        // has one.
        if (taxFree != null)
            taxFree.setTaxFreeReceiptLines(getDocumentTaxFreeReceiptLines(documentId));

        return taxFree;
    }

    public List<DocumentTaxFreeReceiptLine> getDocumentTaxFreeReceiptLines(UUID documentId)  throws ConnectionException {
        String sqlReceiptLines = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes FROM SaleTaxFreeReceipt \n" +
                " WHERE SaleId = ? ORDER BY ReceiptLineNumber";

        return getConnection().query(sqlReceiptLines, SaleTaxFreeReceiptMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();

    }

    public List<DocumentReceiptLine> getDocumentReceiptLines(UUID documentId)  throws ConnectionException {
        String sqlReceiptLines = "SELECT SaleId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes, deviceTypeId FROM SaleReceipt \n" +
                " WHERE SaleId = ? ORDER BY ReceiptLineNumber";

        return getConnection().query(sqlReceiptLines, SaleReceiptMapper.INSTANCE)
                .withParameters(documentId.toString())
                .go();
    }

    private DocumentTaxes getDocumentTaxes(UUID documentId)  throws ConnectionException {
        String sqlTaxes = "SELECT  \n" +
                " SaleId, LineNumber, TaxId, TaxBase, Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw, IsTaxReturn \n" +
                " FROM SaleTax WHERE SaleId = ?";

        List<DocumentTax> taxes = getConnection().query(sqlTaxes, DocumentTaxMapper.INSTANCE)
                .withParameters(documentId)
                .go();

        DocumentTaxes result = new DocumentTaxes();

        for (DocumentTax documentTax : taxes) {
            documentTax.setModified(false);
            documentTax.setNew(false);
            result.add(documentTax);
        }

        return result;
    }

    private List<DocumentLineTax> getDocumentLineTaxes(UUID documentId)  throws ConnectionException {
        String sqlLineTaxes = "SELECT \n" +
                " SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, \n" +
                " IsCustomerTax, MinAmount, IncompatibleTaxId, TaxWeightPercentage, IsTaxByAmount, FixAmount, BaseAmount, TaxAmount  FROM SaleLineTax \n" +
                " WHERE SaleId = ? ORDER BY LineNumber";

        return getConnection().query(sqlLineTaxes, SaleLineTaxMapper.INSTANCE)
                .withParameters(documentId)
                .go();
    }

    public void assignCurrencies(Document document)  throws ConnectionException {

        int mainCurrencyId = document.getHeader().currencyId;

        Currency mainCurrency = daoCurrency.getCurrency(mainCurrencyId);
        document.getHeader().setCurrency(mainCurrency);

        // Payment means in the main currency share the header's Currency object instead of a
        // second lookup.
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans()){

            if (paymentMean.currencyId == mainCurrencyId)
                paymentMean.setCurrency(mainCurrency);
            else
                paymentMean.setCurrency(daoCurrency.getCurrency(paymentMean.currencyId));

        }
    }

    public void updateSubTotalInSaleLine(UUID documentId, int lineNumber, UUID subTotalId) {
        //links the sale line to its parent subtotal; errors are ignored
        try {
            getConnection().execute("UPDATE SaleLine SET ParentSubTotalId=? WHERE SaleId=? AND LineNumber=?")
                    .withParameters(subTotalId.toString(), documentId.toString(), lineNumber)
                    .go();
        }catch (Exception ignored) {
        }
    }
    
    /**
     * Rebuilds the line tree from the flat list. Level 0 lines become roots, type 5 lines go into
     * their parent's charges/discounts, and any other line goes into its parent's modifiers. Every
     * line is marked as neither new nor modified.
     */
    public static DocumentLines buildLinesTree(List<DocumentLine> flattenLines) {

        DocumentLines lines = new DocumentLines();
        DocumentLine parentLineInTree;

        for (DocumentLine line : flattenLines) {
            line.setModified(false);
            line.setNew(false);

            if (line.getDescription() != null && !line.getDescription().isEmpty()) {
                line.setProductName(line.getDescription());
                line.separateProductNameAndDescription();
            }

            if (line.modifierLevel == 0) {
                lines.add(line);
            }
            else {
                // Parents are looked up only among lines already placed in the tree, so the flat
                // list must list each parent before its modifiers. A modifier whose parent is not
                // found is dropped from the result.
                parentLineInTree = getParentLineInTree(line.modifierParentLineNumber, lines);

                if (parentLineInTree != null)
                    // modifier type 5: charge / discount line
                    if (line.modifierType == 5)
                        parentLineInTree.getChargesDiscounts().add(line);
                    else
                        parentLineInTree.getModifiers().add(line);
            }
        }

        return lines;
    }

    /**
     * Depth-first search through the lines and their modifiers. Charge/discount lists are never
     * searched, so those lines cannot act as parents. Returns null when no line matches.
     */
    public static DocumentLine getParentLineInTree(int parentLineNumber, DocumentLines currentLevelLines) {
        DocumentLine res = null;

        for (DocumentLine line:currentLevelLines) {
            if (parentLineNumber == line.lineNumber)
                return line;

            if (line.hasModifiers()) {
                res = getParentLineInTree(parentLineNumber, line.getModifiers());
                if (res != null)
                    return res;
            }
        }

        return res;
    }
    
    public static DocumentLines flattenLinesTree(DocumentLines tree) {

        DocumentLines result = new DocumentLines();
        flattenLinesTree(result, tree);

        return result;
    }

    private static void flattenLinesTree(DocumentLines flattedTree, DocumentLines lines) {

        for (DocumentLine line:lines) {
            flattedTree.add(line);

            if (line.getChargesDiscounts() != null)
                flattedTree.addAll(line.getChargesDiscounts());

            if (line.getModifiers() != null)
                flattenLinesTree(flattedTree, line.getModifiers());
        }
    }

    public List<DocumentHeader> getBrokenSalesOnHold()  throws ConnectionException {
        // Rows come from SaleLine, so only sales with at least one line are returned, once per
        // line and payment mean pair. A sale with 2 lines and 2 payment means yields 4 headers.
        // The COALESCE parameters are 1 and 1000000. A sale with no payment mean row gets 1, which
        // differs from 1000000, so it is kept. A payment mean row whose id is 1000000 is kept only
        // when it is locked.
        return getConnection().query(" SELECT SL.SaleId, S.SplitId  \n" +
                        " FROM SaleLine SL \n" +
                        " LEFT JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
                        "   LEFT JOIN SalePaymentMean SPM  ON (S.SaleId = SPM.SaleId) \n" +
                        " WHERE S.IsClosed = false AND S.RecoverIfCrash = true \n" +
                        " AND (COALESCE(SPM.PaymentMeanId, ?) <> ? OR SPM.IsLocked = true) ",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.splitId = UuidUtils.getUUID(cursor, "SplitId");
                    return header;
                })
                .withParameters(1, 1000000)
                .go();
    }

    /**
     * Only open sales with no alias, or a blank one, dated today are returned, with the date
     * formatted as yyyy-MM-dd. Rows come from SaleLine, so sales without lines are left out and a
     * sale appears once per line.
     */
    public List<DocumentHeader> getLostSale() throws ConnectionException {
        return getConnection().query(" SELECT SL.SaleId, S.SplitId  \n" +
                        " FROM SaleLine SL \n" +
                        " LEFT JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
                        " WHERE (S.Alias is null OR TRIM(s.Alias) = '') AND S.IsClosed = 0 AND S.Date = ? \n",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.splitId = UuidUtils.getUUID(cursor, "SplitId");
                    return header;
                })
                .withParameters(dateFormat.format(DateUtils.getCurrentDate()))
                .go();
    }

    /**
     * deletes open recoverable sales that have no lines and no locked payment means
     */
    public void deleteBrokenSales(boolean isInputDevice) throws ConnectionException {
        StringBuilder query = new StringBuilder(" DELETE FROM Sale S \n");

        // Each branch opens the WHERE clause, so the conditions appended below must start with
        // AND.
        if (isInputDevice) {
            query.append(" WHERE S.IsSentToHub=false AND S.IsPendingToSendToHub=false \n");
        } else {
            query.append(" WHERE S.Alias IS NULL \n");
        }

        query.append("     AND S.IsClosed=false AND S.RecoverIfCrash=true \n" +
                "     AND NOT EXISTS (SELECT SPM.SaleId FROM SalePaymentMean SPM WHERE \n" +
                "              SPM.IsLocked=true AND S.SaleId=SPM.SaleId) \n" +
                "     AND NOT EXISTS (SELECT SL.SaleId FROM SaleLine SL WHERE S.SaleId=SL.SaleId)");

        getConnection().execute(query.toString()).go();
    }

    /**
     * return the count of open docs for each seller. for example, if seller 1 has 2 open docs and seller 2 has 3 open docs
     * the query should return
     * 1 -> 2
     * 2 -> 3
     */
    public List<DocumentCount> getSalesOnHoldCountBySeller()  throws ConnectionException {
        String query = "SELECT CashierId, COUNT(SaleId) AS Total \n" +
                " FROM Sale WHERE IsClosed = false \n" +
                " GROUP BY CashierId";

        return getConnection().query(query,
                cursor -> {
                    DocumentCount  entity = new DocumentCount();
                    entity.sellerId = cursor.getInt("CashierId");
                    entity.count = cursor.getInt("Total");
                    return entity;
                }).go();
    }


    public List<RoomElementState> getRoomElementStateOfRoom(int roomId)  throws ConnectionException {
        String query ="SELECT TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" +
                "       MAX(IsSubtotalized) AS IsSubtotalized \n" +
                "FROM Sale \n" +
                "WHERE  IsClosed=false AND RoomId=? \n" +
                "GROUP BY TableId ";

        // MAX(CashierId) reports the highest seller id when a table holds several open sales. The
        // state is only set for subtotalized tables and otherwise keeps its default.
        return getConnection().query(query,
                cursor -> {
                    RoomElementState state = new RoomElementState();
                    state.roomId = roomId;
                    state.elementId = cursor.getInt("TableId");
                    state.isLocked = false;
                    state.numberOfDocuments = cursor.getInt("NumberOfDocs");
                    state.sellerId = cursor.getInt("SellerId");
                    // -100: subtotalized table
                    if (cursor.getBoolean("IsSubtotalized"))
                        state.state = -100;

                    return state;
                })
                .withParameters(roomId)
                .go();
    }

    public List<RoomElementState> getAllRoomsState()  throws ConnectionException {
        String query ="SELECT RoomId, TableId, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, \n" +
                "       MAX(IsSubtotalized) AS IsSubtotalized \n" +
                "FROM Sale \n" +
                "WHERE  IsClosed=false\n" +
                "GROUP BY RoomId, TableId ";

        // One row per room and table pair with open sales; the seller id and state follow the same
        // rules as for a single room.
        return getConnection().query(query,
                cursor -> {
                    RoomElementState state = new RoomElementState();
                    state.roomId = cursor.getInt("RoomId");
                    state.elementId = cursor.getInt("TableId");
                    state.isLocked = false;
                    state.numberOfDocuments = cursor.getInt("NumberOfDocs");
                    state.sellerId = cursor.getInt("SellerId");
                    // -100: subtotalized table
                    if (cursor.getBoolean("IsSubtotalized"))
                        state.state = -100;

                    return state;
                })
                .go();
    }

    public int getNumberOfSalesOnHold(int roomId, int tableId) throws ConnectionException {
        // Counts rows in HubSale, not in Sale.
        String query = "SELECT COUNT(*) FROM HubSale WHERE RoomId=? AND TableId=? \n";

       int number = ((Number) getConnection().getNumber(query)
                .withParameters(roomId, tableId)
                .go()).intValue();

       return  number;
    }


    public int getTableState(int roomId, int tableId) throws ConnectionException {
        String querySubtotals = " SELECT MAX(IsSubtotalized) AS IsSubtotalized FROM Sale S \n" +
                "    WHERE  IsClosed=false AND RoomId=? AND TableId=? ";
        // The subtotalized check runs first, so a subtotalized table returns -100 even when its
        // hub sale state is 5.
        List<Boolean> isSubtotalized = getConnection().query(querySubtotals, cursor -> cursor.getBoolean("IsSubtotalized"))
                .withParameters(roomId, tableId)
                .go();
        // -100: subtotalized table
        if (!isSubtotalized.isEmpty() && isSubtotalized.get(0))
            return -100;

        String queryHub = "SELECT HubSaleStateId FROM HubSale WHERE RoomId=? AND TableId=? ";
        // Only the first HubSale row for the table is checked; any other state, or no row, gives
        // 0.
        List<Integer> hubSaleStateId = getConnection().query(queryHub, cursor -> cursor.getInt("HubSaleStateId"))
                .withParameters(roomId, tableId)
                .go();
        // hub sale state 5 marks the table as locked (-101)
        if (!hubSaleStateId.isEmpty() && hubSaleStateId.get(0) == 5)
            return -101;

        return 0;
    }

    /**
     * returns the highest seller id among the open sales of the table, or 0 if there is none
     * @throws ConnectionException
     */
    public int getSellerIdOfSalesOnHold(int roomId, int tableId)  throws ConnectionException {
        String query ="SELECT COALESCE(MAX(CashierId),0) FROM Sale S \n" +
                "    WHERE  IsClosed=false AND RoomId=? AND TableId=? \n";
        int number = ((Number) getConnection().getNumber(query, 0)
                .withParameters(roomId, tableId)
                .go()).intValue();

        return  number;
    }

    /**
     * Room and table ids on the headers come from the arguments, not from the query.
     */
    public List<DocumentHeader> getSaleOnHoldHeaderOfTable(int roomId, int tableId)  throws ConnectionException {
        return getConnection().query("SELECT SaleId FROM Sale \n" +
                        "WHERE  IsClosed=false AND RoomId=? AND TableId = ? \n ORDER BY SplitNumber ASC ",
                cursor -> {
                    DocumentHeader header = new DocumentHeader();
                    header.setDocumentId(UuidUtils.getUUID(cursor, "SaleId"));
                    header.roomId = roomId;
                    header.tableId = tableId;
                    return header;
                })
                .withParameters(roomId, tableId)
                .go();

    }

    /** returns the ids of the open sales of the split, ordered by split number */
    public List<UUID> getSaleIdsOfSplitBySplitId(UUID splitId)  throws ConnectionException {
        return getConnection().query("SELECT SaleId FROM Sale \n" +
                        "WHERE  IsClosed=false AND SplitId = ? ORDER BY SplitNumber ASC",
                cursor -> UuidUtils.getUUID(cursor, "SaleId"))
                .withParameters(splitId)
                .go();
    }

    /**
     * Parameters are bound in placeholder order: the split id first, then one per excluded sale.
     * Two excluded ids give "NOT IN (?, ?)" with three parameters in all.
     */
    public void deleteClosedSplitsInOtherPos(UUID splitId, List<UUID> saleIdsToExclude)  throws ConnectionException {

        List<Object> parameters = new ArrayList<>();
        StringBuilder sb = new StringBuilder("DELETE FROM Sale WHERE SplitId = ? AND IsClosed=false AND SaleId NOT IN (");

        parameters.add(splitId.toString());
        boolean first = true;

        for (UUID saleId:saleIdsToExclude) {
            if (!first)
                sb.append(", ");

            sb.append("?");
            parameters.add(saleId.toString());
            first = false;
        }

        sb.append(")");

        getConnection().execute(sb.toString()).withParameters(parameters.toArray()).go();
    }

    public UUID getSplitIdFromDocumentId(UUID documentId)  throws ConnectionException {
        // The split id is carried in the entity's document id field.
        DocumentGuid document = getConnection().getEntity("SELECT SplitId FROM Sale WHERE SaleId = ?",
                            cursor -> {
                                DocumentGuid entity = new DocumentGuid();
                                entity.setDocumentId(UuidUtils.getUUID(cursor, "SplitId"));
                                return entity;
                            })
                            .withParameters(documentId)
                            .go();
        return document.getDocumentId();
    }

    /**
     * Returns an empty list when the sale is not found or is closed. Returns a list with only the
     * sale itself when it has no split. Otherwise returns the open sales of its split, ordered by
     * split number.
     */
    public List<UUID> getSaleIdsOfSplitBySaleId(UUID saleId)  throws ConnectionException {
        List<UUID> saleIds = new ArrayList<>();

        List<UUID> splitIds = getConnection().query("SELECT SplitId FROM Sale WHERE IsClosed=false AND SaleId = ? ",
                                    cursor -> UuidUtils.getUUID(cursor, "SplitId"))
                                    .withParameters(saleId)
                                    .go();

        if (!splitIds.isEmpty()) {
            UUID splitId = splitIds.get(0);
            if (splitId != null)
                return getSaleIdsOfSplitBySplitId(splitId);
            else
                saleIds.add(saleId);
        }

        return saleIds;
    }
}
