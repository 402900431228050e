/*
 * Moves sale documents between two restaurant tables, or between two documents, held on a hub.
 * loadDocuments locks and fetches the source and target sales on a background thread, keeps copies
 * of both lists and hands them to the listener. The split screen then edits the shared
 * sourceDocuments and targetDocuments lists. save() sends both lists to the hub in one call and,
 * depending on the returned state, updates kitchen state or restores the copies; cancel() releases
 * the locks. Results and errors reach the caller only through OnSplitTablesEditorListener
 * callbacks, so the listener should be set before loading.
 */
package icg.android.database.models.document.split;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class SplitTablesEditor extends SplitEditor {
	/**
	 * Source-side documents. They are replaced on each load and changed by save. newTableSale
	 * copies the header of the first element, so this list must be filled before any new target
	 * sale is built.
	 */
	private List<Document> sourceDocuments = new ArrayList<>();
	private List<Document> targetDocuments = new ArrayList<>();
	/**
	 * Copies made with the Document copy constructor after a successful load.
	 * saveAndLoadOriginalsDocuments puts them back when the hub rejects the save or cannot be
	 * reached.
	 */
	private List<Document> originalSourceDocuments;
	private List<Document> originalTargetDocuments;
	/**
	 * When targetDocumentId is non-null, the hub lookup, lock and unlock helpers work by document
	 * id instead of by room and table.
	 */
	private UUID sourceDocumentId;
	private UUID targetDocumentId;
	private int sourceRoomId;
	private int sourceTableId;
	private int targetRoomId;
	private int targetTableId;
	/**
	 * At -1, assignTargetDocuments keeps the hub list as is and getTableNumber uses the element
	 * name. Any other value, including the default 0 before setTargetBarSection is called, keeps
	 * only the documents whose alias prefix parses to this number.
	 */
	private int targetBarSection;
	/**
	 * Records which list saveDocuments last sent to the hub.
	 */
	private volatile Step currentStep;

	private final DaoRoom daoRoom;
	private final ISaleDefaultValuesLoader defaultValuesLoader;
	private final RoomLoader roomLoader;
	private final KitchenScreenManager kitchenScreenManager;
	private final KitchenPrintManager kitchenPrintManager;
	private final LoyaltyCardService loyaltyCardService;
	private final GlobalAuditManager globalAuditManager;
	private final DaoRoomState daoRoomState;
	private final User user;
	private final HubProxy hubProxy;

	private OnSplitTablesEditorListener listener;

	@Inject
	public SplitTablesEditor(DaoSale daoSale, DaoCurrency daoCurrency, DaoRoom daoRoom, DaoDocumentType daoDocumentType,
							 DaoTax daoTax, DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator,
							 TotalsCalculator totalsCalculator, HubProxy hubProxy, ISaleDefaultValuesLoader defaultValuesLoader,
							 RoomLoader roomLoader, User user, KitchenScreenManager kitchenScreenManager, KitchenPrintManager kitchenPrintManager,
							 IConfiguration configuration, GlobalAuditManager globalAuditManager, DaoRoomState daoRoomState) {
		super(configuration, totalsCalculator, daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices,
				documentTypeSelector, lineCalculator);

		this.hubProxy = hubProxy;
		this.daoRoom = daoRoom;
		this.defaultValuesLoader = defaultValuesLoader;
		this.roomLoader = roomLoader;
		this.user = user;
		this.kitchenScreenManager = kitchenScreenManager;
		this.kitchenPrintManager = kitchenPrintManager;
		// Built from the local configuration rather than injected, and handed to
		// TableMinAmountManager during save.
		this.loyaltyCardService = new LoyaltyCardService(configuration.getLocalConfiguration());
		this.globalAuditManager = globalAuditManager;
		this.daoRoomState = daoRoomState;
	}

	public void setOnSplitTablesEditorListener(OnSplitTablesEditorListener listener) {
		this.listener = listener;
		// Also registered as the base class's exception listener, so errors raised in SplitEditor
		// reach the same object.
		this.setOnExceptionListener(listener);
	}

	public void setTargetBarSection(int targetBarSection) {
		this.targetBarSection = targetBarSection;
	}

	/**
	 * Stores the ids, then does the hub work on a new thread, so this returns before anything is
	 * loaded. Completion is reported through onLoaded or onProcessFailed. The target is fetched
	 * only after the source is accepted.
	 */
	public void loadDocuments(int sourceRoomId, int sourceTableId, int targetRoomId, int targetTableId, UUID sourceDocumentId, UUID targetDocumentId) {
		this.sourceRoomId = sourceRoomId;
		this.sourceTableId = sourceTableId;
		this.sourceDocumentId = sourceDocumentId;
		this.targetDocumentId = targetDocumentId;
		this.targetRoomId = targetRoomId;
		this.targetTableId = targetTableId;
		// Fresh lists on each call, so documents from an earlier load never mix in.
		this.sourceDocuments = new ArrayList<>();
		this.targetDocuments = new ArrayList<>();

		new Thread(() -> {
			getTableLockInfoSync(sourceRoomId, sourceTableId, sourceDocumentId);
			// tables that must be unlocked again if loading fails
			boolean isOriginLocked = false;
			boolean isDestinyLocked = false;

			try {
				HubProxy.SaleOnHoldResult sourceResult = getSaleOnHoldSync(sourceRoomId, sourceTableId, sourceDocumentId);
				// Only state 140 continues. 145 unlocks the source and reports an empty document.
				// 150 reports the POS holding the lock. 200 reports the hub's message. Any other
				// state ends the thread without notifying the listener.
				switch (sourceResult.state.state) {
					case 140:
						break;

					case 145:
						unLockTableSync(sourceRoomId, sourceTableId);
						sendProcessFailed(MsgCloud.getMessage("DocumentIsEmpty"));
						return;

					case 150:
						sendProcessFailed(MsgCloud.getMessage("TableLockedAtPos") + " " + sourceResult.lockInfo.posId);
						return;

					case 200:
						sendProcessFailed(sourceResult.errorMessage);
						return;

					default:
						return;
				}
				// Set only after the source is accepted, so the catch block unlocks the source
				// just when this point was reached.
				isOriginLocked = true;
				assignSourceDocuments(sourceResult.saleList);

				HubProxy.SaleOnHoldResult targetResult = getSaleOnHoldSync(targetRoomId, targetTableId, targetDocumentId);
				// 140 uses the hub's list. 145 builds a fresh sale for the target table from the
				// source header, which needs sourceDocuments already filled. Every failing branch
				// unlocks the source table, because it is held by now.
				switch (targetResult.state.state) {
					case 140:
						isDestinyLocked = true;
						assignTargetDocuments(targetResult.saleList);
						break;

					case 145:
						isDestinyLocked = true;
						this.targetDocuments.add(newTableSale(targetRoomId, targetTableId));
						initialize(targetDocuments);
						break;

					case 150:
						unLockTableSync(sourceRoomId, sourceTableId);
						sendProcessFailed(MsgCloud.getMessage("TableLockedAtPos") + " " + targetResult.lockInfo.posId);
						return;

					case 200:
						unLockTableSync(sourceRoomId, sourceTableId);
						sendProcessFailed(targetResult.errorMessage);
						return;

					default:
						unLockTableSync(sourceRoomId, sourceTableId);
						return;
				}

				// Taken only after both sides are assigned and initialized, so the copies already
				// carry the source line references set by initialize.
				originalSourceDocuments = new ArrayList<>();
				for (Document document : sourceDocuments)
					originalSourceDocuments.add(new Document(document));

				originalTargetDocuments = new ArrayList<>();
				for (Document document : targetDocuments)
					originalTargetDocuments.add(new Document(document));

				sendLoaded(sourceDocuments, targetDocuments);
			} catch (Exception ex) {
				// Exceptions from assignTargetDocuments or newTableSale land here. Only the tables
				// flagged as reached are unlocked.
				if (isOriginLocked)
					unLockTableSync(sourceRoomId, sourceTableId);
				if (isDestinyLocked)
					unLockTableSync(targetRoomId, targetTableId);
				sendProcessFailed(ex.getMessage());
			}
		}).start();
	}

	private void sendProcessFailed(String message) {
		// Reads the field once, so the null check and the call use the same listener even if it is
		// replaced from another thread. The other send helpers follow the same pattern.
		OnSplitTablesEditorListener listener = this.listener;
		if (listener != null)
			listener.onProcessFailed(message);
	}

	/**
	 * With a sourceDocumentId, this finds that document. If the document has a splitId, every
	 * document sharing that splitId is collected, the match included; otherwise only the match is
	 * kept. Example: [A, B(split X), C(split X)] with id B gives [B, C]. barNumber is set only on
	 * documents up to and including the match, because the loop breaks there. Without an id, the
	 * whole hub list is used as is.
	 */
	private void assignSourceDocuments(List<Document> saleList) {
		if (sourceDocumentId != null) {
			UUID splitId = null;
			for (Document document : saleList) {
				document.getHeader().barNumber = getBarNumber(document.getHeader().roomId, document.getHeader().tableId);
				if (sourceDocumentId.equals(document.getHeader().getDocumentId())) {
					if (document.getHeader().splitId != null) {
						splitId = document.getHeader().splitId;
					} else
						this.sourceDocuments.add(document);
					break;
				}
			}
			if (splitId != null)
				for (Document document : saleList)
					if (splitId.equals(document.getHeader().splitId))
						this.sourceDocuments.add(document);
		} else {
			this.sourceDocuments = saleList;
		}
		initialize(this.sourceDocuments);
	}

	/**
	 * The alias prefix before "·" is parsed as the section number, so "3·2" becomes 3. Matching
	 * documents are marked as bar and given a bar number. When none match, a new sale is appended
	 * to the current targetDocuments list.
	 */
	private void assignTargetDocuments(List<Document> saleList) throws Exception {
		if (targetBarSection == -1)
			this.targetDocuments = saleList;
		else {
			List<Document> targetBarSectionDocuments = new LinkedList<>();
			for (Document document : saleList) {

				String alias = document.getHeader().alias;
				if (alias.contains("·")) {
					alias = alias.substring(0, alias.indexOf("·"));
				}

				//keep only the documents of the target bar section
				int sectionNumber = Integer.parseInt(alias);
				if (sectionNumber == targetBarSection) {
					int roomId = document.getHeader().roomId;
					int tableId = document.getHeader().tableId;

					document.getHeader().isBar = true;
					document.getHeader().barNumber = getBarNumber(roomId, tableId);
					targetBarSectionDocuments.add(document);
				}
			}

			if (targetBarSectionDocuments.isEmpty()) {
				this.targetDocuments.add(newTableSale(targetRoomId, targetTableId));
			} else
				this.targetDocuments = targetBarSectionDocuments;
		}
		initialize(this.targetDocuments);
	}

	/**
	 * Loads each document's currency. Stamps every line with its current document id, line number
	 * and line id as its source values, so they stay available after lines move between documents.
	 */
	private void initialize(List<Document> documents) {
		for (Document document : documents) {
			loadDocumentCurrency(document);
			for (DocumentLine line : document.getLines()) {
				line.sourceDocumentId = line.getDocumentId();
				line.sourceLineNumber = line.lineNumber;
				line.sourceLineId = line.lineId;
			}
		}
	}

	/**
	 * On failure the exception goes to the listener and null is returned.
	 */
	@Override
	public Document createNewDocument() {
		try {
			return internalCreateNewDocument();
		} catch (Exception ex) {
			sendException(ex);
			return null;
		}
	}

	private Document internalCreateNewDocument() throws Exception {
		// With no target yet, a new sale for the target table becomes the only target. Otherwise
		// creation is delegated to the base overload with the existing list.
		if (targetDocuments.isEmpty()) {
			targetDocuments.add(newTableSale(targetRoomId, targetTableId));
			return targetDocuments.get(0);
		} else {
			return internalCreateNewDocument(targetDocuments);
		}
	}

	public int getDocumentCount() {
		if (targetDocuments != null) {
			return targetDocuments.size();
		} else {
			return 0;
		}
	}

	/**
	 * Falls back to the room id as text when the room cannot be read.
	 */
	public String getRoomName(int roomId) {

		try {
			return daoRoom.getRoomName(roomId);
		} catch (ConnectionException ex) {
			return String.valueOf(roomId);
		}
	}

	/**
	 * When nothing was modified, this only cancels, which releases both locks. For a one-to-one
	 * split, card movements need the cloud server online. Table minimum handling then runs. When
	 * the source is left without lines, it is marked deleted and its subtotal flag is moved to the
	 * target. Its loyalty card data moves too, unless the minimum handling returned true.
	 */
	public void save() {
		try {
			if (this.hasAnyDocumentBeenModified()) {
				if (sourceDocuments.size() == 1 && targetDocuments.size() == 1) {
					DocumentHeader sourceDocumentHeader = sourceDocuments.get(0).getHeader();
					DocumentHeader targetDocumentHeader = targetDocuments.get(0).getHeader();

					if (TableMinAmountManager.willGenerateCardMovements(sourceDocuments.get(0), targetDocuments.get(0))) {
						if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
							throw new Exception(MsgCloud.getMessage("NotAvailableWithoutConnection"));
						}
					}
					boolean manageTableSplitWithMinimum = TableMinAmountManager.manageTableSplitWithMinimum(sourceDocuments.get(0), targetDocuments.get(0),
							daoRoom, loyaltyCardService, user.getSellerId(), configuration.getPosTypeConfiguration().categoriesForTableMinimum,
							globalAuditManager);


					if (sourceDocuments.get(0).getLines().isEmpty()) {
						targetDocumentHeader.isSubTotalized = sourceDocumentHeader.isSubTotalized;
						sourceDocuments.get(0).isDeleted = true;
						if (!manageTableSplitWithMinimum) {
							targetDocumentHeader.cardId = sourceDocumentHeader.cardId;
							targetDocumentHeader.loyaltyCardNumber = sourceDocumentHeader.loyaltyCardNumber;
							// Points and balance pass through a double into new BigDecimal
							// instances, so the target does not share the source's objects.
							targetDocumentHeader.setLoyaltyCardPoints(BigDecimal.valueOf(sourceDocumentHeader.getLoyaltyCardPoints().doubleValue()));
							targetDocumentHeader.setLoyaltyCardBalance(BigDecimal.valueOf(sourceDocumentHeader.getLoyaltyCardBalance().doubleValue()));
							targetDocumentHeader.loyaltyCardTypeId = sourceDocumentHeader.loyaltyCardTypeId;
						}
					}
				}

				if (configuration.getLocalConfiguration().useReservations2_0()) {
					setOriginalSaleId();
				}

				// Both sides go to the hub in a single call, source documents first.
				List<Document> combinedDocuments = new ArrayList<>(sourceDocuments);
				combinedDocuments.addAll(targetDocuments);

				SaleOnHoldSaved hubSavePosLocksResult = hubProxy.setSaleOnHoldSync(combinedDocuments, "", true);

				// 120 saves new comments, writes kitchen state for each document, and notifies the
				// kitchen screen and printing only when there is exactly one source document. 200
				// rolls back and rethrows the hub message, which reaches onException through the
				// catch. 201 rolls back and calls onHubUnreachable. Any other state ends without a
				// callback.
				switch (hubSavePosLocksResult.state.state) {
					case 120:
						hubProxy.saveDocumentsNewCommentsSync(combinedDocuments);

						RoomElementState tableState;
						// One write per document. A table covered by several documents is written
						// several times, and the last document wins.
						for (Document document : combinedDocuments) {
							tableState = new RoomElementState();
							tableState.roomId = document.getHeader().roomId;
							tableState.elementId = document.getHeader().tableId;
							tableState.orderNumber = document.getHeader().orderNumber;
							tableState.orderPrepared = document.getHeader().orderPrepared;
							daoRoomState.updateTableKitchenState(tableState);
						}

						if (sourceDocuments.size() == 1) {
							kitchenScreenManager.executeChangeTable(targetDocuments, sourceDocuments.get(0), user.getSellerName());
							kitchenPrintManager.changeTable(targetDocuments, sourceDocuments.get(0), true);
						}

						sendSaved();
						break;
					case 200:
						saveAndLoadOriginalsDocuments();
						throw new Exception(hubSavePosLocksResult.errorMessage);
					case 201:
						//hub unreachable, reload originals
						saveAndLoadOriginalsDocuments();
						OnSplitTablesEditorListener listener = SplitTablesEditor.this.listener;
						if (listener != null) {
							listener.onHubUnreachable();
						}
						break;
				}
			} else {
				cancel();
			}
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Restores the copies into both lists and saves them locally. It then rebuilds them through
	 * the assign methods and reports onLoaded again. The source list is cleared first because
	 * assignSourceDocuments appends when sourceDocumentId is set. A new list is passed in so that,
	 * without an id, sourceDocuments does not become the originals list itself.
	 */
	private void saveAndLoadOriginalsDocuments() throws Exception {
		sourceDocuments.clear();
		sourceDocuments.addAll(originalSourceDocuments);
		targetDocuments.clear();
		targetDocuments.addAll(originalTargetDocuments);
		internalLocalSave(sourceDocuments);
		internalLocalSave(targetDocuments);

		sourceDocuments.clear();
		assignSourceDocuments(new ArrayList<>(originalSourceDocuments));
		assignTargetDocuments(targetDocuments);

		sendLoaded(sourceDocuments, targetDocuments);
	}

	private boolean hasAnyDocumentBeenModified() {
		for (Document document : sourceDocuments)
			if (document.isModified())
				return true;
		for (Document document : targetDocuments)
			if (document.isModified())
				return true;
		return false;
	}

	/**
	 * Only when the first source document is empty and a target exists does the first target
	 * record the source's document id as originalSaleId.
	 */
	private void setOriginalSaleId() {
		if (sourceDocuments.isEmpty() || !sourceDocuments.get(0).isEmpty())
			return;

		if (targetDocuments.isEmpty())
			return;

		targetDocuments.get(0).getHeader().originalSaleId = sourceDocuments.get(0).getHeader().getDocumentId();
	}

	/**
	 * Sends only one side: the source list when it is non-empty, otherwise the target list.
	 */
	private void saveDocuments() {
		if (!sourceDocuments.isEmpty()) {
			currentStep = Step.SAVING_LEFT;
			hubProxy.setSaleOnHold(sourceDocuments, "", true);
		} else if (!targetDocuments.isEmpty()) {
			currentStep = Step.SAVING_RIGHT;
			hubProxy.setSaleOnHold(targetDocuments, "", true);
		}
		if (sourceDocuments.size() == 1) {
			kitchenScreenManager.executeChangeTable(targetDocuments, sourceDocuments.get(0), user.getSellerName());
			kitchenPrintManager.changeTable(targetDocuments, sourceDocuments.get(0), true);
		}
	}

	public void cancel() {
		// Both unlocks always run on a background thread. onCanceled is sent only when both
		// succeed; otherwise a single failure message is sent.
		new Thread(() -> {
			boolean sourceUnlocked = unLockTableSync(sourceRoomId, sourceTableId);
			boolean targetUnlocked = unLockTableSync(targetRoomId, targetTableId);

			if (sourceUnlocked && targetUnlocked)
				sendCanceled();
			else
				sendProcessFailed(MsgCloud.getMessage("ProblemUnlockingTables"));
		}).start();
	}

	/**
	 * Selects document-id or room-and-table mode from targetDocumentId, even for source lookups.
	 * The two helpers below choose the same way.
	 */
	private CommandResult getTableLockInfoSync(int roomId, int tableId, UUID documentId) {
		if (targetDocumentId != null) {
			return hubProxy.getDocumentLockInfoSync(documentId);
		} else {
			return hubProxy.getTableLockInfoSync(roomId, tableId);
		}
	}

	private HubProxy.SaleOnHoldResult getSaleOnHoldSync(int roomId, int tableId, UUID documentId) {
		if (targetDocumentId != null) {
			return hubProxy.getSaleOnHoldSync(documentId, null, false);
		} else {
			return hubProxy.getSaleOnHoldSync(roomId, tableId);
		}
	}

	/**
	 * In document mode, hubProxy.deletePosLocks is called whatever room and table are given, so
	 * the two calls in cancel make the same request.
	 */
	private boolean unLockTableSync(int roomId, int tableId) {
		if (targetDocumentId != null) {
			return hubProxy.deletePosLocks();
		} else {
			return hubProxy.unLockTableSync(roomId, tableId);
		}
	}

	/**
	 * The header is copied from the first source document, then given a new id, numeric id, table,
	 * alias and bar flag. The loyalty card is cleared when the source card number equals its
	 * document id as text. Shop, POS, date, currency, price list and warehouse are set only when
	 * default values exist. The table's default price list is used when it is above 0, else the
	 * configured default. Totals are computed last, from the final header.
	 */
	private Document newTableSale(int roomId, int tableId) throws ConnectionException, ConfigurationException {
		SaleDefaultValues defaultValues = defaultValuesLoader.getDefaultValuesForTable(roomId, tableId);
		Document document = new Document();

		document.setNew(true);
		document.setDocumentKind(1);

		RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
		DocumentHeader sourceHeader = sourceDocuments.get(0).getHeader();

		document.getHeader().assign(sourceHeader);
		if (sourceHeader.getDocumentId().toString().equals(sourceHeader.loyaltyCardNumber))
			document.clearLoyaltyCard();

		document.getHeader().setDocumentId(UUID.randomUUID());
		document.getHeader().numericId = configuration.getNextNumericId();
		document.getHeader().roomId = roomId;
		document.getHeader().tableId = tableId;
		document.getHeader().alias = getTableNumber(roomId, tableId);
		document.getHeader().isBar = isBar(roomId, tableId);

		if (roomElement != null) {
			document.getHeader().minAmount = roomElement.getMinAmount();
			document.getHeader().maxAmount = roomElement.getMaxAmount();
			if (document.getHeader().isBar)
				document.getHeader().barNumber = roomElement.name;
		}

		if (defaultValues != null) {
			document.getHeader().shopId = configuration.getShop().shopId;
			document.getHeader().posId = configuration.getPos().posId;
			document.getHeader().originPosId = configuration.getPos().posId;
			document.getHeader().z = defaultValues.z;

			document.getHeader().setDate(DateUtils.getCurrentDate());
			document.getHeader().setTime(DateUtils.getCurrentTime());
			document.getHeader().setCurrency(configuration.getDefaultCurrency());

			RoomElement elementLoaded = roomLoader.getTableInfo(roomId, tableId);
			if (elementLoaded != null && elementLoaded.defaultPriceListId > 0) {
				document.getHeader().priceListId = elementLoaded.defaultPriceListId;
				document.getHeader().isTaxIncluded = daoPrices.isTaxIncluded(elementLoaded.defaultPriceListId);
			} else {
				document.getHeader().priceListId = configuration.getDefaultPriceList().priceListId;
				document.getHeader().isTaxIncluded = configuration.getDefaultPriceList().isTaxIncluded;
			}

			document.getHeader().wareHouseId = defaultValues.warehouseId;
			document.getHeader().applyDiscountAfterTaxes = document.getHeader().isTaxIncluded;
			document.getHeader().customerPayDiscountTaxes = false;
		}
		document.getHeader().cashierId = user.getSellerId();

		document.getHeader().isSubTotalized = false;
		document.getHeader().isSynchronized = false;

		totalsCalculator.calculateDocument(document);
		return document;
	}

	/**
	 * Only customerId is copied. All other header fields of the target stay as they were.
	 */
	public void setCustomer(Document sourceDocument, Document totalTarget) {
		//only copy it to an empty target that is not a source document and has no customer yet
		if (totalTarget.isEmpty() && !sourceDocuments.contains(totalTarget) && !totalTarget.getHeader().hasCustomer()) {
			totalTarget.getHeader().customerId = sourceDocument.getHeader().customerId;
		}
	}

	/**
	 * Returns the element name, or the table id as text when the element is missing or its name is
	 * null or empty; for example table 7 with name "" gives "7". Exceptions are reported to the
	 * listener and still yield the table id.
	 */
	public String getBarNumber(int roomId, int tableId) {
		try {
			RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
			String barNumber = roomElement != null ? roomElement.name : null;
			return barNumber == null || barNumber.isEmpty() ? String.valueOf(tableId) : barNumber;
		} catch (Exception e) {
			sendException(e);
			return String.valueOf(tableId);
		}
	}

	/**
	 * For bar elements, this returns targetBarSection as text unless it is -1, and otherwise the
	 * raw name, with no fallback to the id. Other elements fall back to the table id when the name
	 * is null or empty.
	 */
	public String getTableNumber(int roomId, int tableId) {
		try {
			RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);

			if (roomElement != null) {
				if (RoomItemType.isBar(roomElement.type)) {
					if (targetBarSection != -1)
						return String.valueOf(targetBarSection);
					else
						return roomElement.name;
				} else
					return roomElement.name == null || roomElement.name.isEmpty() ? String.valueOf(tableId) : roomElement.name;
			} else
				return String.valueOf(tableId);
		} catch (Exception e) {
			sendException(e);
			return String.valueOf(tableId);
		}
	}

	/**
	 * Any exception while reading the element is swallowed and treated as not a bar.
	 */
	public boolean isBar(int roomId, int tableId) {
		try {
			RoomElement roomElement = daoRoom.getRoomElement(roomId, tableId);
			if (roomElement != null && RoomItemType.isBar(roomElement.type))
				return true;
		} catch (Exception ignore) {
		}
		return false;
	}

	private void sendException(Exception ex) {
		OnSplitTablesEditorListener listener = this.listener;
		if (listener != null) {
			listener.onException(ex);
		}
	}

	private void sendLoaded(List<Document> originList, List<Document> destinyList) {
		OnSplitTablesEditorListener listener = this.listener;
		if (listener != null) {
			listener.onLoaded(originList, destinyList);
		}
	}

	private void sendCanceled() {
		OnSplitTablesEditorListener listener = this.listener;
		if (listener != null) {
			listener.onCanceled();
		}
	}

	private void sendSaved() {
		OnSplitTablesEditorListener listener = this.listener;
		if (listener != null) {
			listener.onSaved();
		}
	}

	/**
	 * Returns the live list, so changes made by the caller are what save() sends.
	 */
	public List<Document> getTargetDocuments() {
		return targetDocuments;
	}

	public List<Document> getSourceDocuments() {
		return sourceDocuments;
	}

	/**
	 * Values assigned to currentStep; saveDocuments sets only the first two.
	 */
	private enum Step {
		SAVING_LEFT,
		SAVING_RIGHT,
		SAVING_COMMENT_LEFT,
		SAVING_COMMENT_RIGHT
	}
}
