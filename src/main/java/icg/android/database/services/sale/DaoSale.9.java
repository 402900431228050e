package icg.android.database.services.sale;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.DaoBase;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DriversFilter;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase{

    private final DaoCashType daoCashType;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Deletes every per-sale child row. A ConnectionException silently stops the sequence, and
     * tables already cleared stay cleared.
     */
    public void removeSaleLineAndRelated(UUID saleId) {
        try {
            getConnection().execute("DELETE FROM SaleLine WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLineTax WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLineTag WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleCoupon WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleUsedCoupon WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleLinePromotion WHERE SaleId = ?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SalePromotion WHERE SaleId =?").withParameters(saleId.toString()).go();
            getConnection().execute("DELETE FROM SaleSerialNumber WHERE SaleId =?").withParameters(saleId.toString()).go();
        } catch (ConnectionException ignored) {
        }
    }

    public List<DocumentHeader> loadSalesDeliveryState(int terminalShopId, DriversFilter filter) throws ConnectionException {
        List<DocumentHeader> documentHeaders;
        List<Object> params = new ArrayList<>();
        StringBuilder strQuery = new StringBuilder();

        strQuery.append("SELECT SaleId, DeliveryStateId FROM Sale \n");
        strQuery.append(" WHERE ShopId=? AND ServiceTypeId=3 \n");
        params.add(terminalShopId);

        // Without a coded start, only a lower bound on Date applies. With one, both bounds on
        // StartDate are inclusive and the end must also be set.
        if (filter.codedStartDateTime == null) {
            strQuery.append(" AND Date >=? ");
            params.add(filter.getDate());
        } else {
            strQuery.append(" AND StartDate >=? ");
            strQuery.append(" AND StartDate <=? ");
            params.add(filter.codedStartDateTime);
            params.add(filter.codedEndDateTime);
        }

        // An empty serie means no serie filter; getSerie must not return null.
        if (!filter.getSerie().isEmpty()) {
            strQuery.append(" AND Serie=? ");
            params.add(filter.getSerie());
        }

        // Number and contact filters apply only when above zero.
        if (filter.getDocumentNumber() > 0) {
            strQuery.append(" AND Number=? ");
            params.add(filter.getDocumentNumber());
        }

        if (filter.getContactId() > 0) {
            strQuery.append(" AND CustomerId =? ");
            params.add(filter.getContactId());
        }

        // An empty state list matches nothing. Placeholders are added in the same order as params,
        // so the two must stay in step.
        if (filter.getStatesFilter().isEmpty()) {
            strQuery.append(" AND FALSE "); //IF THERE IS NO STATES, DON'T RETRIEVE ANY DATA.
        } else {
            strQuery.append(" AND DeliveryStateId IN(");
            for (int i = 0; i < filter.getStatesFilter().size(); i++) {
                if (i > 0) {
                    strQuery.append(",");
                }
                strQuery.append("?");
                params.add(filter.getStatesFilter().get(i));
            }
            strQuery.append(")");
        }

        documentHeaders = getConnection()
                .query(strQuery.toString(), resultSet -> {
                DocumentHeader documentHeader = new DocumentHeader();
                documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
                documentHeader.deliveryStateId = resultSet.getInt("DeliveryStateId");

                return documentHeader;
            }).withParameters(params.toArray()).go();

        // Any seller id above zero, or -2, empties the result after the query has run. The SQL
        // itself never filters by seller.
        if (filter.getSellerId() > 0 || filter.getSellerId() == -2) {
            // a seller filter yields no results
            documentHeaders.clear();
        }
        return documentHeaders;
    }

    public List<DocumentHeader> loadSalesToDeliver(int terminalShopId, DriversFilter filter,
                                                   int pageNumber, int drivers_page_size) throws ConnectionException {
        List<DocumentHeader> documentHeaders;
        List<Object> params = new ArrayList<>();
        StringBuilder strQuery = new StringBuilder();

        strQuery.append("SELECT SaleId, Date, Time, DeliveryStateId FROM Sale \n");
        strQuery.append(" WHERE ShopId=? AND ServiceTypeId=3  \n");
        params.add(terminalShopId);

        if (filter.codedStartDateTime == null) {
            strQuery.append(" AND Date >=? ");
            params.add(filter.getDate());
        } else {
            strQuery.append(" AND StartDate >=? ");
            strQuery.append(" AND StartDate <=? ");
            params.add(filter.codedStartDateTime);
            params.add(filter.codedEndDateTime);
        }

        if (!filter.getSerie().isEmpty()) {
            strQuery.append(" AND Serie=? ");
            params.add(filter.getSerie());
        }

        if (filter.getDocumentNumber() > 0) {
            strQuery.append(" AND Number=? ");
            params.add(filter.getDocumentNumber());
        }

        if (filter.getContactId() > 0) {
            strQuery.append(" AND CustomerId =? ");
            params.add(filter.getContactId());
        }

        // Same rule as loadSalesDeliveryState: no states means no rows, and one placeholder is
        // added per state.
        if (filter.getStatesFilter().isEmpty()) {
            strQuery.append(" AND FALSE "); //IF THERE IS NO STATES, DON'T RETRIEVE ANY DATA.
        } else {
            strQuery.append(" AND DeliveryStateId IN(");
            for (int i = 0; i < filter.getStatesFilter().size(); i++) {
                if (i > 0) {
                    strQuery.append(",");
                }
                strQuery.append("?");
                params.add(filter.getStatesFilter().get(i));
            }
            strQuery.append(")");
        }

        // pageNumber is zero-based. Example: page 2 with size 20 gives OFFSET 40, rows 41 to 60.
        int rowFrom = (pageNumber * drivers_page_size);
        strQuery.append(" LIMIT ").append(drivers_page_size).append(" OFFSET ").append(rowFrom);

        documentHeaders = getConnection().query(strQuery.toString(), resultSet -> {
            DocumentHeader documentHeader = new DocumentHeader();
            documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
            documentHeader.deliveryStateId = resultSet.getInt("DeliveryStateId");

            return documentHeader;
        }).withParameters(params.toArray()).go();

        // Only seller ids above zero empty this result; -2 keeps the rows here.
        if (filter.getSellerId() > 0) {
            // a seller filter yields no results
            documentHeaders.clear();
        }
        return documentHeaders;
    }


    public boolean hasOtherSplits(DocumentHeader header) {
        try {

            Number countNotClosedSplits = (Number) getConnection()
                    .getNumber("SELECT COUNT(SaleId) as count FROM Sale WHERE SplitId = ?")
                    .withParameters(header.splitId)
                    .go();

            // A count above one means this sale shares its SplitId with at least one other. The
            // flag is only ever set to true here, never cleared.
            if (countNotClosedSplits != null && countNotClosedSplits.intValue() > 1) {
                header.hasOtherSplits = true;
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public String getNextAlias() throws ConnectionException {
        // Aliases are trimmed, so " 7" counts as 7. Non-numeric aliases are skipped.
        List<String> aliasList = getConnection().query("SELECT DISTINCT TRIM(Alias) as Alias FROM Sale WHERE  IsClosed=false ",
                resultSet -> resultSet.getString("Alias")).go();

        int alias = 0;
        for (String currentAlias : aliasList) {
            if (IsInt(currentAlias)) {
                int iAlias = Integer.parseInt(currentAlias);
                if (iAlias > alias) {
                    alias = iAlias;
                }
            }
        }
        // Example: open aliases "3", "7" and "A" give "8". With no numeric alias the result is
        // "1".
        alias = alias + 1;

        return String.valueOf(alias);
    }

    private boolean IsInt(String value) {
        if (value == null) {
            return false;
        }
        int length = value.length();
        if (length == 0) {
            return false;
        }

        if (value.charAt(0) == '-') {
            return false;
        }

        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // Only ASCII '0' to '9' pass; '/' and ':' are the characters on either side of that
            // range. Signs, spaces and decimals are rejected.
            if (c <= '/' || c >= ':') {
                return false;
            }
        }
        return true;
    }

    public void updateFiscalData(UUID docGuid, String barcode, String fiscalData) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET ControlCode = ?, BlockToPrint = ? WHERE SaleId = ?")
                .withParameters(
                    barcode.substring(0, Math.min(300, barcode.length())), fiscalData.substring(0, Math.min(1000, fiscalData.length())), docGuid.toString()
                ).go();
    }

    public void setSaleAccounted(UUID saleId) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId=?").withParameters(saleId.toString()).go();
    }

    public void addGateControlSaleRegister(UUID saleId, int numOfUses) {
        try {
            Number hasRegister = (Number) getConnection().getNumber("SELECT COUNT (*) FROM OpenDoorSale WHERE SaleId = ? ")
                    .withParameters(saleId.toString())
                    .go();

            // An existing registration is kept as is: its uses are not reset and no purge runs.
            if(hasRegister.intValue() > 0){
                return;
            }

            // Registrations for sales dated more than one month ago are purged before each new
            // insert.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, - 1);
            Date ago = cal.getTime();
            getConnection().delete("OpenDoorSale", "SaleId IN (SELECT SaleId FROM Sale WHERE Date < ?)", ago);

            SQLContentValues values = new SQLContentValues();
            values.put("SaleId", saleId.toString());
            values.put("Uses", numOfUses);
            getConnection().insert("OpenDoorSale", values);
        } catch (Exception ignored) {
        }
    }

    public boolean useSaleToOpenDoor(UUID saleId) throws Exception {
        if (saleId == null) {
            return false;
        }

        // A null Uses counts as one remaining use. Example: Uses 1 opens the door, drops to 0 and
        // the row is deleted; Uses 0 refuses and deletes the row.
        Number uses = (Number) getConnection().getNumber("SELECT COALESCE(Uses, 1) FROM OpenDoorSale WHERE SaleId = ? LIMIT 1")
                .withParameters(saleId.toString())
                .go();

        int usesInt = uses.intValue();

        boolean canOpen = usesInt > 0;
        if (canOpen) {
            getConnection().execute("UPDATE OpenDoorSale SET Uses = Uses - 1 WHERE SaleId = ?")
                    .withParameters(saleId.toString())
                    .go();
            usesInt--;
        }

        // Rows that reach zero or below are removed, so an exhausted sale leaves no OpenDoorSale
        // row behind.
        if (usesInt <= 0) {
            getConnection().execute("DELETE FROM OpenDoorSale WHERE SaleId = ?").withParameters(saleId.toString()).go();
        }
        return canOpen;
    }

    public List<Integer> getInvoicedLineNumbers(UUID saleId) throws ConnectionException {

        // The join is on OrderId, so isClosed is checked on the sale whose id was passed in. Lines
        // come back only when that sale is closed.
        String sql = "SELECT OrderLineNumber FROM SaleLine sl " +
                "INNER JOIN Sale s ON s.SaleId = sl.orderId " +
                "WHERE sl.OrderId = ? AND s.isClosed = true";

        return getConnection().query(sql, resultSet -> resultSet.getInt("OrderLineNumber"))
                .withParameters(saleId.toString()).go();
    }

    public void insertPrintCount(UUID docId, int printCount, BigDecimal netAmount, int posId,
                           int zNumber, String controlCode, boolean isSynchronized) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("DocId", docId.toString());
        values.put("PrintCount", printCount);
        values.put("NetAmount", netAmount);
        values.put("PosId", posId);
        values.put("Z", zNumber);
        values.put("ControlCode", controlCode);
        values.put("IsSynchronized", isSynchronized);
        getConnection().insert("PrintCopyControl", values);
    }

    public void countNewPrint(DocumentHeader header, int posId, boolean isSynchronized) throws ConnectionException {
        // The first time a document prints with a given printCount, a row is inserted and takes
        // the next number from the cash type counter as its Z. Later calls with the same count
        // only update and consume no number.
        if (!this.existsPrintCount(header.getDocumentId(), header.printCount)) {
            this.insertPrintCount(
                header.getDocumentId(), header.printCount, header.getNetAmount(), posId,
                this.daoCashType.getNextNumber(6, posId), header.controlCode, isSynchronized
            );
        } else {
            this.updatePrintCount(header.getDocumentId(), header.printCount);
        }
    }

    public boolean existsPrintCount(UUID docId, int printCount) throws ConnectionException {
        Number count = (Number) this.getConnection()
                .getNumber("SELECT count(*) FROM PrintCopyControl WHERE DocId = ? AND PrintCount = ?")
                .withParameters(docId.toString(), printCount).go();
        return count.intValue() > 0;
    }

    public void updateCoverCount(UUID saleId, int nCovers) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET CoverCount = ? WHERE SaleId = ?").withParameters(nCovers, saleId.toString()).go();
    }

    public void reloadZAndPos(DocumentHeader header) throws ConnectionException {
        // The mapper writes into header and returns null. If no row is found, header keeps its old
        // values.
        this.getConnection().query("SELECT Z, PosId FROM Sale  WHERE SaleId = ?", (rs) -> {
            header.z = rs.getInt("Z");
            header.posId = rs.getInt("PosId");
            return null;
        }).withParameters(header.getDocumentId().toString()).go();
    }

    public void setRecoverIfCrash(UUID invoiceDocumentId, boolean recover) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET RecoverIfCrash = ? WHERE SaleId = ?").withParameters(recover, invoiceDocumentId.toString()).go();
    }

    /**
     * The two updates run separately and are not wrapped in a transaction.
     */
    public void clearHubSaleStateOfSale(String saleId) throws ConnectionException {
        getConnection().execute("UPDATE HubSale SET HubSaleStateId=0  WHERE saleId=? ").withParameters(saleId).go();
        getConnection().execute("UPDATE Sale SET HubSaleStateId=0  WHERE saleId=? ").withParameters(saleId).go();
    }

    public void removeCustomerData(String saleId) throws ConnectionException {
        String strDeleteCustomerData = "DELETE FROM SaleData WHERE saleId=? " +
                "AND FieldId IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                // The first parameter is the sale id, followed by one field id per placeholder.
                // Adding or removing an id needs a matching "?".
                getConnection().execute(strDeleteCustomerData).withParameters(saleId, 5000001,
                        5000002, 5000003, 5000070, 5000071,
                        5000072, 5000073, 5000074, 5000075, 5000004,
                        5000005, 5000006, 5000007, 5000008,
                        5000018, 5000019, 5000020, 5000021,
                        5000022, 5000023, 5000024).go();
    }

    public boolean isDirectSale(UUID saleId) throws ConnectionException {
        // The default of 0 also covers a sale that is missing or already closed, so those count as
        // direct.
        String strSql = "SELECT COALESCE(TableId,0) FROM Sale WHERE saleId = ? AND isClosed = false";

        Number tableId = (Number) getConnection().getNumber(strSql, 0)
                .withParameters(saleId.toString())
                .go();

        return tableId.intValue() == 0;
    }

    public boolean existsSale(UUID saleId) throws ConnectionException {
        String strSql = "SELECT count(*) FROM Sale WHERE SaleId = ?";

        Number recordCount = (Number) getConnection().getNumber(strSql)
                .withParameters(saleId.toString())
                .go();

        return recordCount.intValue() > 0;
    }

    public int getOpenSalesCount(UUID splitId) {
        try {
            // The inner join already drops sales with no lines. Only open sales in the split that
            // have at least one line are counted.
            String strSql = " SELECT S.SaleId, COUNT(SL.lineNumber) AS lineCount FROM Sale S " +
                    " INNER JOIN SaleLine SL ON (SL.SaleId = S.SaleId) " +
                    " WHERE S.SplitId = ? AND S.IsClosed = false " +
                    " GROUP BY S.SaleId ";

            List<Integer> counts  = getConnection().query(strSql, (resultSet) -> resultSet.getInt("lineCount"))
                    .withParameters(splitId.toString())
                    .go();

            int countSales = 0;
            for(Integer lineCount: counts) {
                if(lineCount > 0) {
                    countSales++;
                }
            }
            return countSales;
        } catch (Exception ignored) {
        }
        return 0;
    }

    public void removeGateControlFromSale(UUID saleId) throws ConnectionException {
        removeGateControlFromSale(getConnection(), saleId);
    }

    /**
     * This overload takes the connection so the delete can join a transaction the caller has
     * already opened.
     */
    public void removeGateControlFromSale(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        connection.execute("DELETE FROM OpenDoorSale WHERE SaleId = ?").withParameters(saleId.toString()).go();
    }

    /**
     * The state change and the gate-control removal commit or roll back together; the original
     * exception is rethrown after the rollback.
     */
    public void setInternalStateToDocument(int internalStateId, UUID saleId) throws ConnectionException {
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();
        try {
            String sql = " UPDATE Sale SET InternalState = ? WHERE SaleId = ?";
            connection.execute(sql).withParameters(internalStateId, saleId.toString()).go();
            removeGateControlFromSale(connection, saleId);
            connection.transactionCommit();
        } catch (RuntimeException | ConnectionException e) {
            connection.transactionRollback();
            throw e;
        }
    }

    public String getOrderTicketsSerieAsString(UUID docGuid) {
        try {
            String sql = " SELECT COALESCE(Serie, '') AS Serie, COALESCE(Number, 0) AS Number FROM OrderTicket " +
                    " WHERE DocGuid = ? " +
                    " ORDER BY Serie, Number ";

            // Entries are joined with commas, for example "A-12,A-13". A null Serie gives "-12".
            // Any error returns an empty string.
            List<String> orderTicketSeries = getConnection()
                    .query(sql, (rs) -> rs.getString("Serie") + "-" + rs.getInt("Number"))
                    .withParameters(docGuid.toString())
                    .go();

            StringBuilder sb = new StringBuilder();
            for (String serie : orderTicketSeries) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(serie);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public void saveDocumentComments(String docGuid, List<Comment> comments) {
        try {
            getConnection().transactionOpen();

            // All earlier comments for the document are replaced, inside the same transaction as
            // the inserts.
            getConnection().delete("DocumentComment", "SaleId = ?", docGuid);

            // CommentIds run from 1 with no gaps, because comments with a null description are
            // skipped without using up an id. Example: three comments with the second null are
            // stored as ids 1 and 2.
            int commentId = 1;
            for (Comment comment : comments) {
                if (comment.description != null) {
                    SQLContentValues values = new SQLContentValues();
                    values.put("SaleId", docGuid);
                    values.put("CommentId", commentId);
                    values.put("CommentText", comment.description);
                    getConnection().insert("DocumentComment", values);
                    commentId++;
                }
            }

            getConnection().transactionCommit();
        } catch (Exception e) {
            getConnection().transactionRollback();
            globalAuditManager.auditException("SAVE DOCUMENT COMMENTS ERROR", e);
        }
    }

    public HashMap<String, List<String>> getDocumentsCommentsFromDocuments(List<Document> documents) {
        if (documents == null || documents.isEmpty()) {
            return new HashMap<>();
        }

        List<String> saleIds = new ArrayList<>();
        for (Document document : documents) {
            saleIds.add(document.getHeader().getDocumentId().toString());
        }

        return getDocumentCommentsBySaleIds(saleIds);
    }

    public HashMap<String, List<String>> getDocumentsComments(List<KitchenScreenDocument> documents) {
        if (documents == null || documents.isEmpty()) {
            return new HashMap<>();
        }

        List<String> saleIds = new ArrayList<>();
        for (KitchenScreenDocument document : documents) {
            // Documents without a sale id are skipped. The other overload does not check for this.
            if (document.saleId != null) {
                saleIds.add(document.saleId.toString());
            }
        }

        return getDocumentCommentsBySaleIds(saleIds);
    }

    public HashMap<String, List<String>> getDocumentCommentsBySaleIds(List<String> saleIds) {
        HashMap<String, List<String>> commentsMap = new HashMap<>();

        if (saleIds != null && !saleIds.isEmpty()) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT SaleId, CommentText FROM DocumentComment \n");
                sql.append(" WHERE SaleId IN (");
                for (int i = 0; i < saleIds.size(); i++) {
                    if (i > 0) {
                        sql.append(",");
                    }
                    sql.append("?");
                }
                sql.append(")").append(" ORDER BY SaleId, CommentId ASC");

                getConnection().query(sql.toString(), (resultSet) -> {
                    String saleId = resultSet.getString("SaleId");
                    String commentText = resultSet.getString("CommentText");

                    // Only documents that have comments appear as keys, and a null text is stored
                    // as "". Comment order follows CommentId.
                    if (saleId != null) {
                        commentsMap.computeIfAbsent(saleId, k -> new ArrayList<>());
                        commentsMap.get(saleId).add(commentText != null ? commentText : "");
                    }
                    return null;
                }).withParameters(saleIds.toArray()).go();
            } catch (Exception e) {
                globalAuditManager.auditException("GET DOCUMENT COMMENTS BY SALE IDS ERROR", e);
            }
        }

        return commentsMap;
    }

    public List<String> getDocumentComments(UUID docGuid) {
        try {
            List<String> comments = getConnection()
                    .query("SELECT CommentText FROM DocumentComment WHERE SaleId = ? ORDER BY CommentId ASC",
                            resultSet -> resultSet.getString("CommentText"))
                    .withParameters(docGuid.toString())
                    .go();

            return comments != null ? comments : new ArrayList<>();
        } catch (Exception e) {
            globalAuditManager.auditException("GET DOCUMENT COMMENTS ERROR", e);
            return new ArrayList<>();
        }
    }

    /**
     * Moves all comments from the draft id to the invoice id; the draft keeps none.
     */
    public void updateCommentsGuid(String draftDocGuid, String invoiceDocGuid) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("SaleId", invoiceDocGuid);
        getConnection().update("DocumentComment", values, "SaleId = ?", draftDocGuid);
    }

}
