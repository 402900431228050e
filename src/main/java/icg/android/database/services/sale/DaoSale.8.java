package icg.android.database.services.sale;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.SaleHeaderMapper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DaoSale extends DaoBase {
	private final DaoDocumentType daoDocumentType;
	/**
	 * SimpleDateFormat is not thread-safe; both formatters are used only inside the synchronized
	 * totalizeSale.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final DaoGlobalAudit daoGlobalAudit;
	/**
	 * Set only after a successful commit, and only for document types 1 and 2.
	 */
	public static UUID lastSaleId;

	/**
	 * Closes the sale in one transaction: the header update, serie counters and loyalty points
	 * commit together or roll back together, and the exception is rethrown. The steps after the
	 * commit are best effort and cannot undo it.
	 */
	public synchronized void totalizeSale(Document document) throws ConnectionException{

		DocumentHeader header = document.getHeader();
		DatabaseConnection db = getConnection();

		db.transactionOpen();

		try {
			SQLContentValues values = new SQLContentValues();
			values.put("PosId", header.posId);
			values.put("DocumentTypeId", header.documentTypeId);
			values.put("Serie", header.getSerie());
			values.put("Number", header.number);
			values.put("ServiceNumber", header.serviceNumber);
			values.put("CashierId", header.cashierId);
			values.put("Date", dateFormat.format(header.getDate()));
			values.put("Time", timeFormat.format(header.getTime()));
			values.put("Z", header.z);
			// Once IsClosed is true, deleteSale(db, id) no longer matches this row; only
			// deleteClosedSale removes it.
			values.put("IsClosed", true);

			values.put("ControlCode", header.controlCode);
			values.put("BlockToPrint", header.blockToPrint);
			values.put("IsoDocumentId", header.isoDocumentId);
			values.put("PosSerialNumber", header.posSerialNumber);
			values.put("PrintCount", header.printCount);
			values.put("TicketToPrint", header.ticketToPrint);

			db.update("Sale", values,"SaleId = ?", header.getDocumentId().toString());

			//Actualizar contadores del tipo de documento y serie
			daoDocumentType.updateInsertSerieCounters(db, header.documentTypeId, header.getSerie(), header.number, 0, 0);

			// Control code counters are touched only when a non-empty control code exists.
			if (header.controlCode != null && !header.controlCode.isEmpty()) {
				daoDocumentType.updateControlCodeOfCounters(db, header.getSerie(), header.controlCode);
			}

			saveEarnedPoints(db, document);
			saveUsedPoints(db, document);

			db.transactionCommit();

		} catch (RuntimeException | ConnectionException ex) {
			db.transactionRollback();
			throw ex;
		}

		// The in-memory header is marked closed only after the commit, so a rollback leaves the
		// document open.
		document.getHeader().isClosed = true;

		if (document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 2)
			lastSaleId = document.getHeader().getDocumentId();


		// Any failure here is swallowed and skips the rest of this block, but the sale stays
		// closed.
		try {
			for (ConsumptionTicket consumptionTicket : document.consumptionTickets) {
				if (consumptionTicket.isEntryTicket)
					this.addGateControlSaleRegister(consumptionTicket.consumptionId, 1);
			}
			this.updateSubTotalStatus(document);
			setLastDocumentDateTime(DateUtils.getCombinedDateTime(header.getDate(), header.getTime()), header.getSerie());
		} catch (Exception ex) {
		}
	}

	/**
	 * Stores earned points as field 5500001. intValue drops any fraction, so 12.7 points are
	 * stored as "12". Zero is skipped, but negative values are not.
	 */
	private void saveEarnedPoints(DatabaseConnection db, Document document) throws ConnectionException{
		int points= document.getEarnedPoints().intValue();
		if (points==0)
			return;

		saveSaleData(db, document.getHeader().getDocumentId(), 5500001, String.valueOf(points));

		// The row is saved first; the document's list gets an entry only when the key is absent,
		// so repeated totalization does not duplicate it.
		if (!DocumentDataBuilder.existsKey(document.getHeader().getDocumentId(), 5500001, document.getDocumentDataList())) {
			DocumentData data = new DocumentData();
			data.setDocumentId(document.getHeader().getDocumentId());
			data.fieldId = 5500001;
			data.value = String.valueOf(points);
			document.getDocumentDataList().add(data);
		}

		insertAudit(document, "Earned " + points + " points");
	}

	/**
	 * Same rules as saveEarnedPoints, using field 5500002.
	 */
	private void saveUsedPoints(DatabaseConnection db, Document document) throws ConnectionException{
		int points= document.getUsedPoints().intValue();
		if (points==0)
			return;

		saveSaleData(db, document.getHeader().getDocumentId(), 5500002, String.valueOf(points));

		if (!DocumentDataBuilder.existsKey(document.getHeader().getDocumentId(), 5500002, document.getDocumentDataList())) {
			DocumentData data = new DocumentData();
			data.setDocumentId(document.getHeader().getDocumentId());
			data.fieldId = 5500002;
			data.value = String.valueOf(points);
			document.getDocumentDataList().add(data);
		}

		insertAudit(document, "Used " + points + " points");
	}

	/**
	 * Audit times come from the current clock, not from the document date.
	 */
	private void insertAudit(Document document, String comment) throws ConnectionException {
		GlobalAudit audit = new GlobalAudit();

		audit.auditId = UUID.randomUUID();
		audit.shopId = document.getHeader().shopId;
		audit.posId = document.getHeader().posId;
		audit.setAuditDate(DateUtils.getCurrentDate());
		audit.auditTime = DateUtils.getCurrentTimeWithSeconds();
		audit.auditMilis = DateUtils.getCurrentTimeMilis();
		audit.timeOrder = System.currentTimeMillis();
		audit.userId = document.getHeader().cashierId;
		audit.isConnected = true;
		audit.action = "POINTS BY AMOUNT";
		audit.comments = comment;
		audit.documentId = document.getHeader().getDocumentId();

		daoGlobalAudit.insertAudit(audit);
	}

	/**
	 * Acts only when the sale is subtotalized and has parent ids. Each parent is set to "F" with
	 * the sale's combined date and time.
	 */
	private void updateSubTotalStatus(Document document) throws ConnectionException {
		//Mark subtotalized parents as finished for totalized sale
		if (document.getHeader().isSubTotalized) {
			List<UUID> subTotalIdList = document.getParentSubTotalIds();

			if (!subTotalIdList.isEmpty()) {
				Date statusDate = DateUtils.getCombinedDateTime(document.getHeader().getDate(), document.getHeader().getTime());

				for (UUID subTotalId : subTotalIdList) {
					SQLContentValues values = new SQLContentValues();
					values.put("Status", "F");
					values.put("StatusDate", statusDate);
					// Uses getConnection() rather than the transaction's db, and runs only after
					// the commit.
					getConnection().update("SubTotal", values, "SubTotalId = ?", subTotalId.toString());
				}
			}
		}
	}

	public void resetSynchronized(UUID saleId) throws ConnectionException {
		SQLContentValues values = new SQLContentValues();
		values.put("IsSynchronized", false);
		DatabaseConnection db = getConnection();
		db.update("Sale", values, "SaleId = ?", saleId.toString());
	}
	/**
	 * Returns false instead of throwing, after rolling back both the delete and the number
	 * recovery.
	 */
	public boolean deleteSaleAndRecoverNumber(UUID saleId, int documentTypeId, String serie, int number) throws ConnectionException {

		DatabaseConnection db = getConnection();

		db.transactionOpen();

		try {
			deleteSale(db, saleId);
			daoDocumentType.recoverNumber(db, documentTypeId, serie, number);
			db.transactionCommit();
			return true;
		} catch (Exception ex) {
			db.transactionRollback();
			return false;
		}
	}
	public void deleteSale(UUID saleId) {
		DatabaseConnection db = getConnection();
		deleteSale(db, saleId);
	}
	/**
	 * Removes only open sales. A null id is ignored and errors are swallowed.
	 */
	public void deleteSale(DatabaseConnection db, UUID saleId) {
		try {
			if (saleId != null) {
				db.execute("DELETE FROM Sale WHERE SaleId = ? AND IsClosed=false")
						.withParameters(saleId)
						.go();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Deletes whether or not the sale is closed.
	 */
	public void deleteClosedSale(UUID saleId) {
		try {
			if (saleId != null) {
				DatabaseConnection db = getConnection();

				db.execute("DELETE FROM Sale WHERE SaleId = ?")
						.withParameters(saleId)
						.go();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Adds to ReturnedUnits rather than setting it, so applying the same return info twice counts
	 * the units twice. Each line updates separately, outside any transaction.
	 */
	public void returnSaleLineUnits(DocumentReturnInfo returnInfo) throws ConnectionException {
		DatabaseConnection db = getConnection();

		for (DocumentLineReturnInfo lineInfo : returnInfo.getLines()) {
			db.execute("UPDATE SaleLine SET ReturnedUnits = ReturnedUnits + ? WHERE LineId=?")
					.withParameters(lineInfo.units, lineInfo.lineId.toString())
					.go();
		}
	}
	/**
	 * Appends AND clauses and pushes their parameters in the same order; each "?" must match one
	 * entry in values. A document number wins: when it is above zero, only the number and the
	 * serie prefix apply.
	 */
	private void setFilter(DocumentFilter filter, StringBuilder sql, List<Object> values) {
		if (filter.documentNumber > 0){
			sql.append("  AND S.Number = ? \n");
			values.add(filter.documentNumber);

			if (!filter.getSerie().isEmpty()){
				// Prefix match, so a serie filter of "A" also matches "AB".
				String seriePattern = filter.getSerie() + "%";
				sql.append("  AND S.Serie LIKE ? \n");
				values.add(seriePattern);
			}
		}else{

			if (!filter.getSerie().isEmpty()){
				String seriePattern = filter.getSerie() + "%";
				sql.append("  AND S.Serie LIKE ? \n");
				values.add(seriePattern);
			}

			// Room and table apply only when both are above zero.
			if (filter.roomId > 0 && filter.tableId > 0){
				sql.append("  AND S.RoomId = ? AND S.TableId = ? \n");
				values.add(filter.roomId);
				values.add(filter.tableId);
			}
			if (filter.getStartDate() != null) {
				sql.append("  AND S.Date >= ? \n");
				values.add(filter.getStartDate());
			}
			if (filter.getEndDate() != null) {
				sql.append("  AND S.Date <= ? \n");
				values.add(filter.getEndDate());
			}
			if (filter.getSellerId() > 0){
				sql.append("  AND S.CashierId = ? \n");
				values.add(filter.getSellerId());
			}
			if (filter.getContactId() > 0){
				sql.append("  AND S.CustomerId = ? \n");
				values.add(filter.getContactId());
			}
			if (filter.cashCountNumber > 0){
				sql.append("  AND S.Z = ? \n");
				values.add(filter.cashCountNumber);
			}

			// The filter's visibility indexes map to the DocumentTypeId lists built below, e.g.
			// invoice gives 2, 26, 27, 50.
			boolean returnCorrection = filter.isDocumentTypeVisible(3);
			boolean invoice = filter.isDocumentTypeVisible(1);
			boolean ticket = filter.isDocumentTypeVisible(0);
			boolean pendingPayment = filter.isDocumentTypeVisible(6);
			boolean budget = filter.isDocumentTypeVisible(4);
			boolean creditNoteFromReturn = filter.isDocumentTypeVisible(9);
			boolean simplifiedInvoice = filter.isDocumentTypeVisible(10);
			boolean roomDocument = filter.isDocumentTypeVisible(2);
			boolean roomReservation = filter.isDocumentTypeVisible(12);

			// If every type is visible, no type clause is added. If none is, SaleId IS NULL
			// empties the result as long as every sale has an id.
			if (returnCorrection && invoice && ticket && pendingPayment && budget && creditNoteFromReturn && simplifiedInvoice && roomDocument
					&& roomReservation ){
				//any document filter
			}else if (!returnCorrection && !invoice && !ticket && !pendingPayment && !budget && !creditNoteFromReturn && !simplifiedInvoice && !roomDocument
					&& !roomReservation) {
				sql.append("   AND S.SaleId IS NULL ");
			}else{
				sql.append("    AND T.DocumentTypeId IN (");
				// Tracks whether a separator is needed. Invoice plus ticket yields "IN (2, 26, 27,
				// 50, 1, 49)". The room branch is last, so it never sets it.
				boolean added = false;

				if (returnCorrection){
					sql.append(7);
					added = true;
				}
				if (invoice){
					sql.append(added? ", ": "");
					sql.append(2);
					sql.append(", ");
					sql.append(26);
					sql.append(", ");
					sql.append(27);
					sql.append(", ");
					sql.append(50);
					added = true;
				}
				if (ticket){
					sql.append(added? ", ": "");
					sql.append(1);
					sql.append(", ");
					sql.append(49);
					added = true;
				}
				// Pending payment and simplified invoice share type 6.
				if (pendingPayment || simplifiedInvoice){
					sql.append(added? ", ": "");
					sql.append(6);
					added = true;
				}

				if (budget){
					sql.append(added? ", ": "");
					sql.append(3);
					sql.append(", ");
					sql.append(51);
					added = true;
				}

				if (creditNoteFromReturn){
					sql.append(added? ", ": "");
					sql.append(4);
					sql.append(", ");
					sql.append(28);
					sql.append(", ");
					sql.append(52);
					added = true;
				}

				if (roomDocument || roomReservation){
					sql.append(added? ", ": "");
					sql.append(10);
					sql.append(", ");
					sql.append(57);
				}

				sql.append(")\n");

				// Types 10 and 57 hold both room documents and reservations; IsRoomCharge splits
				// them when only one of the two is visible.
				if (roomDocument && !roomReservation)
					sql.append(" AND S.IsRoomCharge = false \n");
				if (roomReservation && !roomDocument)
					sql.append(" AND (S.IsRoomCharge = true OR T.DocumentTypeId NOT IN (10,57)) \n");
			}
		}
	}
	/**
	 * Must build the same joins and filter as loadSaleHeaders so the count matches the pages. With
	 * the payment join, a sale yields one row per payment mean in both queries.
	 */
	public int getSaleHeadersCount(DocumentFilter filter) throws ConnectionException {
		List<Object> values = new ArrayList<>();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT COUNT(*) " +
				"FROM Sale S \n" +
				"    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");

		if (filter.ePaymentNumber != -1)
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId) \n");

		sql.append("   WHERE S.IsClosed=true \n");

		setFilter(filter, sql, values);

		Number result = getConnection().getNumber(sql.toString()).withParameters(values.toArray()).go();
		return result.intValue();
	}
	public List<DocumentHeader> loadSaleHeaders(int page, int pageSize, DocumentFilter filter) throws ConnectionException {
		List<Object> values = new ArrayList<>();
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT S.*, COALESCE(T.Kind,0) AS DocumentKind FROM Sale S \n" +
				"    LEFT JOIN DocumentType T ON (T.DocumentTypeId=S.DocumentTypeId) \n");

		if (filter.ePaymentNumber != -1)
			sql.append("    INNER JOIN SalePaymentMean SPM ON (SPM.SaleId = S.SaleId) \n");

		sql.append(" WHERE S.IsClosed=true \n");

		setFilter(filter, sql, values);

		// Page is zero-based, newest first: page 2 with pageSize 20 gives OFFSET 40.
		sql.append(" ORDER BY S.Date DESC, S.Time DESC").append(" LIMIT ").append(pageSize).append(" OFFSET ").append(pageSize* page);

		return getConnection().query(sql.toString(), SaleHeaderMapper.INSTANCE)
				.withParameters(values.toArray())
				.go();

	}

	/**
	 * Returns the lowest SplitNumber open sale on the table, or null. isLocked is always false
	 * here.
	 */
	public SaleOnHoldInfo getSaleHeadersOfTable(int roomId, int tableId) throws ConnectionException {

		String sql =  "SELECT SaleId, CashierId, SplitId FROM Sale  " +
				"WHERE IsClosed = false  " +
				"AND RoomId=? AND TableId=?  " +
				"ORDER BY SplitNumber ASC ";

		List<SaleOnHoldInfo> result = getConnection().query(sql, set -> {
			SaleOnHoldInfo saleInfo = new SaleOnHoldInfo();

			saleInfo.saleId = UuidUtils.getUUID(set, "SaleId");
			saleInfo.splitId = UuidUtils.getUUID(set, "SplitId");
			saleInfo.sellerId = set.getInt("CashierId");
			saleInfo.isLocked = false;

			return saleInfo;
		}).withParameters(roomId, tableId).go();

		if (!result.isEmpty())
			return result.get(0);
		else
			return null;
	}

	/**
	 * Same as getSaleHeadersOfTable, matched by alias.
	 */
	public SaleOnHoldInfo getSaleInfoByAlias(String alias) throws ConnectionException {

		String sql =  "SELECT SaleId, CashierId, SplitId FROM Sale  \n" +
				"  WHERE IsClosed = false " +
				" AND Alias=? ORDER BY SplitNumber ASC" ;

		List<SaleOnHoldInfo> result = getConnection().query(sql, set -> {
			SaleOnHoldInfo saleOnHold = new SaleOnHoldInfo();

			saleOnHold.saleId = UuidUtils.getUUID(set, "SaleId");
			saleOnHold.splitId = UuidUtils.getUUID(set, "SplitId");
			saleOnHold.sellerId = set.getInt("CashierId");
			saleOnHold.isLocked = false;

			return saleOnHold;
		}).withParameters(alias).go();

		if (!result.isEmpty())
			return result.get(0);
		else
			return null;
	}

	public UUID getInvoiceIdFromDocument(UUID documentId) throws ConnectionException {
		// NetAmount >= 0 leaves out negative-amount rows from the same source.
		String sql = "SELECT SaleId FROM Sale WHERE SourceSaleId = ? " +
				" AND NetAmount >= 0";

		return getConnection().getObject(sql, UUID.fromString("00000000-0000-0000-0000-000000000000"))
				.withMapper(set -> UUID.fromString(set.getString("SaleId")))
				.withParameters(documentId)
				.go();
	}
	public List<UUID> getReturnIdsFromDocument(UUID invoiceId) throws ConnectionException{
		// DISTINCT because several lines of one return can point to the same invoice.
		String sql="SELECT DISTINCT SL.SaleId, S.Number FROM SaleLine SL  \n"+
					"INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n" +
					"WHERE SL.ReturnSaleId = ?  \n" +
					"ORDER BY S.Number";

		return getConnection().query(sql, set -> UuidUtils.getUUID(set, "SaleId"))
				.withParameters(invoiceId).go();
	}

	public void setOffLineProperties(UUID saleId, int posId, int sellerId, Date editTime) {
		try {
			String sql = "UPDATE Sale SET IsModifiedOffLine=true, OffLineEditPosId=?, OffLineEditSellerId=?, offLineEditTime = ? WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(posId, sellerId, editTime, saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}
	public void markSaleAsSentToHub(UUID saleId){
		try{
			String sql = "UPDATE Sale SET IsSentToHub=true, IsPendingToSendToHub=false WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}
	public void markSaleAsPendingToSendToHub(UUID saleId) {
		try {
			String sql = "UPDATE Sale SET IsPendingToSendToHub=true WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(saleId.toString())
					.go();

		} catch (Exception e) {
		}
	}

	public void setSentOrders(UUID saleId, String sentOrders) {
		try {
			String sql = "UPDATE Sale SET SentOrders = ? WHERE SaleId=?";

			getConnection().execute(sql)
					.withParameters(sentOrders, saleId.toString())
					.go();
		} catch (Exception e) {
		}
	}

	/**
	 * Only the Sale row's key changes; SaleLine invoice references are updated separately by
	 * updateDocumentLinesInvoiceId.
	 */
	public void updateDocumentGuid(UUID currentDocumentId, UUID newServerDocumentId) throws ConnectionException {
		String sql = "UPDATE Sale SET SaleId =? WHERE SaleId = ?";

		getConnection().execute(sql)
				.withParameters(newServerDocumentId, currentDocumentId)
				.go();
	}

	public void updateDocumentLinesInvoiceId(UUID currentInvoiceId, UUID newInvoiceId) throws ConnectionException {
		String sql = "UPDATE SaleLine SET InvoiceId = ? WHERE InvoiceId = ?";

		getConnection().execute(sql)
				.withParameters(newInvoiceId, currentInvoiceId)
				.go();
	}

	/**
	 * A delivery address id takes precedence over the customer's own address. The customer
	 * fallback leaves the address id, the city and state ids, and observations unset. Returns null
	 * when neither is given.
	 */
	public Address getDeliveryAddress(int deliveryAddressId, Integer customerId) throws ConnectionException {

		if (deliveryAddressId != 0){
			String sql = "SELECT A.* FROM Address A WHERE A.AddressId = ? ";
			return getConnection().getEntity(sql, set -> {
				Address address = new Address();

				address.addressId = set.getInt("AddressId");
				address.countryId = set.getInt("CountryId");
				address.address = set.getString("RoadName");
				address.number = set.getString("RoadNumber");
				address.block = set.getString("Block");
				address.stairCase = set.getString("StairCase");
				address.floor = set.getString("Floor");
				address.door = set.getString("Door");
				address.postalCode = set.getString("PostalCode");
				address.setCityId(set.getString("CityId"));
				address.city = set.getString("City");
				address.setStateId(set.getString("StateId"));
				address.state = set.getString("State");
				address.latitude = set.getDouble("Latitude");
				address.longitude = set.getDouble("Longitude");
				address.observations = set.getString("Observations");
				address.setExternalAddressId(set.getString("ExternalAddressId"));
				return address;

			}).withParameters(deliveryAddressId).go();
		}else if (customerId != null){
			String sql = "SELECT C.* FROM Customer C WHERE C.CustomerId = ?";
			return getConnection().getEntity(sql, set -> {
				Address address = new Address();

				address.countryId = set.getInt("CountryId");
				address.address = set.getString("Address");
				address.number = set.getString("RoadNumber");
				address.block = set.getString("Block");
				address.stairCase = set.getString("StairCase");
				address.floor = set.getString("Floor");
				address.door = set.getString("Door");
				address.postalCode = set.getString("PostalCode");
				address.city = set.getString("City");
				address.state = set.getString("State");
				address.latitude = set.getDouble("Latitude");
				address.longitude = set.getDouble("Longitude");

				return address;
			}).withParameters(customerId).go();
		}else
			return null;
	}
}
