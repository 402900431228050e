/*
 * Routes sale-on-hold, table-lock, alias and room-state requests from the point of sale to one of
 * three hub back ends (HubModelLocal, HubModelNet or HubModelCloud), chosen from the hub
 * configuration. It turns each CommandResult into a SaleOnHoldState code, a result object or a
 * listener callback. Asynchronous entry points start a new thread that calls a synchronous
 * counterpart, then report through HubProxyListener, or through AliasHubProxyListener for the next
 * alias; the Sync methods return directly on the caller's thread. All calls share the single model
 * field, which updateConfig replaces only when the configured model kind or server POS id changes.
 * Before sales are sent, their lines may be grouped, line trees are flattened for transport, empty
 * sales are marked deleted, and min amounts are cleared under a retail license.
 */
package icg.android.database.models.saleOnHold;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.saleOnHold.hubApi.HubModelCloud;
import icg.android.database.models.saleOnHold.hubApi.HubModelLocal;
import icg.android.database.models.saleOnHold.hubApi.HubModelNet;
import icg.android.database.models.saleOnHold.hubApi.IHubModel;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.SetSaleOnHoldResult;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.webservice.central.BooleanData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Holds at most one listener of each kind, and setting one replaces the previous one; asynchronous
 * callbacks run on the worker thread that made the hub call, not on the thread that asked for it.
 */
public class HubProxy implements IHubProxy {

	/**
	 * Receives most asynchronous results; the send helpers check it for null and drop the result
	 * silently when none is set.
	 */
	private HubProxyListener listener;
	/**
	 * When set, it takes the next-alias result in place of listener; see sendNextAliasLoaded.
	 */
	private AliasHubProxyListener aliasListener;

	/**
	 * Back end that every hub call delegates to; only updateConfig replaces it.
	 */
	private IHubModel model;
	/**
	 * The -1 starting values make the constructor's first updateConfig build a model, unless the
	 * configuration itself holds -1 for both the kind and the server POS id.
	 */
	private int currentModel = -1;
	private int currentServerPosId = -1;

	private final IConfiguration configuration;
	private final User user;
	private final SaleRestorer saleRestorer;
	private final DaoSale daoSale;
	private final DaoHub daoHub;
	private final DaoHioScreen daoHioScreen;
	private final DaoCurrency daoCurrency;
	private final DocumentLineGrouper lineGrouper;
	/**
	 * Created here from the local configuration instead of being injected, and handed to each
	 * model that updateConfig builds.
	 */
	private final HioScreenService hioScreenService;
	private final GlobalAuditManager globalAuditManager;

	@Inject
	public HubProxy(IConfiguration configuration, User user, DaoHub daoHub, DaoSale daoSale, SaleRestorer saleRestorer, DaoHioScreen daoHioScreen, DaoCurrency daoCurrency, DocumentLineGrouper lineGrouper, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.user = user;
		this.saleRestorer = saleRestorer;
		this.daoSale = daoSale;
		this.daoHub = daoHub;
		this.daoHioScreen = daoHioScreen;
		this.daoCurrency = daoCurrency;
		this.lineGrouper = lineGrouper;
		this.hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
		this.globalAuditManager = globalAuditManager;
		// Must run last, after every field it passes to the model constructors has been assigned;
		// this call builds the first model.
		updateConfig();
	}

	public void updateConfig() {
		HUBConfig hubConfig = configuration.getHubConfig();

		// Rebuilds only when the kind or the server POS id differs from the stored pair, so
		// repeated calls with an unchanged config keep the same model instance.
		if (currentModel != hubConfig.hubModel || currentServerPosId != hubConfig.netServiceParams.getServerPosId()) {

			// A distribution license forces the local model and records this POS as the server,
			// whatever kind is configured.
			if (configuration.isDistributionLicense()) {
				this.currentModel = 1;
				this.currentServerPosId = configuration.getPos().posId;

				this.model = new HubModelLocal(hubConfig, daoHub, daoHioScreen, hioScreenService);
			} else {
				this.currentModel = hubConfig.hubModel;
				this.currentServerPosId = hubConfig.netServiceParams.getServerPosId();

				// Any kind other than 1 selects the cloud model. Kind 1 selects the local model
				// when this POS is the configured server and the network model otherwise; for
				// example, kind 1 with server POS 3 on POS 5 gives HubModelNet.
				if (hubConfig.hubModel != 1) {
					this.model = new HubModelCloud(hubConfig, daoHub, daoHioScreen, hioScreenService);
				} else {
					if (hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId) {
						this.model = new HubModelLocal(hubConfig, daoHub, daoHioScreen, hioScreenService);
					} else {
						this.model = new HubModelNet(hubConfig, daoHub, daoHioScreen, hioScreenService);
					}
				}
			}
		}
	}

	/**
	 * Pushes new cloud parameters into the existing cloud model without rebuilding it; it does
	 * nothing unless the passed config says kind 0 and the current model is a HubModelCloud.
	 */
	public void updateCloudServiceParams(HUBConfig hubConfig) {
		if (hubConfig.hubModel == 0 && model != null && model instanceof HubModelCloud) {
			((HubModelCloud) model).updateCloudServiceParams(hubConfig.cloudServiceParams);
		}
	}

	@Override
	public void setListener(HubProxyListener listener) {
		this.listener = listener;
	}

	public void setAliasListener(AliasHubProxyListener aliasListener) {
		this.aliasListener = aliasListener;
	}

	/**
	 * Synchronous table load for the current POS and seller, with no sale id, not read-only and
	 * with locks deleted; it makes the same request as getSaleOnHoldSync(roomId, tableId).
	 */
	public SaleOnHoldResult getSaleOnHoldMarchOrder(int roomId, int tableId) {
		return getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false);
	}

	@Override
	public void getSaleOnHold(int roomId, int tableId) {
		// Runs the table load on a new thread and reports through onSaleOnHoldLoaded.
		new Thread(() -> sendSaleOnHoldLoaded(getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false))).start();
	}

	@Override
	public void getSaleOnHold(int roomId, int tableId, String alias) {
		// Same as the overload above, but it passes the alias into the LockInfo.
		new Thread(() -> sendSaleOnHoldLoaded(getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false, alias))).start();
	}

	public SaleOnHoldResult getSaleOnHoldSync(int roomId, int tableId) {
		return getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, false);
	}

	/**
	 * Defaults deleteLocks to true.
	 */
	public SaleOnHoldResult getSaleOnHoldSync(UUID saleId, UUID splitId) {
		return getSaleOnHoldSync(saleId, splitId, true);
	}

	public SaleOnHoldResult getSaleOnHoldSync(UUID saleId, UUID splitId, boolean deleteLocks) {
		// Sends room and table as 0 together with the given sale and split ids, no alias and the
		// caller's deleteLocks flag.
		return getSaleOnHold(configuration.getPos().posId, user.getSellerId(), 0, 0, saleId, splitId, false, null, deleteLocks);
	}

	@Override
	public void getSaleOnHold(UUID saleId, UUID splitId, boolean readOnlyMode) {
		// Delegates with room and table set to 0.
		getSaleOnHold(saleId, splitId, 0, 0, readOnlyMode);
	}

	@Override
	public void getSaleOnHold(UUID saleId, UUID splitId, int roomId, int tableId, boolean readOnlyMode) {
		new Thread(() -> sendSaleOnHoldLoaded(getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, saleId, splitId, readOnlyMode))).start();
	}

	/**
	 * Public entry point for callers that supply other POS or seller ids; the alias is null and
	 * deleteLocks is true.
	 */
	public SaleOnHoldResult getSaleOnHold(int posId, int sellerId, int roomId, int tableId, UUID saleId, UUID splitId, boolean readOnlyMode) {
		return getSaleOnHold(posId, sellerId, roomId, tableId, saleId, splitId, readOnlyMode, null);
	}

	private SaleOnHoldResult getSaleOnHold(int posId, int sellerId, int roomId, int tableId, UUID saleId, UUID splitId, boolean readOnlyMode, String alias) {
		return getSaleOnHold(posId, sellerId, roomId, tableId, saleId, splitId, readOnlyMode, alias, true);
	}

	private SaleOnHoldResult getSaleOnHold(int posId, int sellerId, int roomId, int tableId, UUID saleId, UUID splitId, boolean readOnlyMode, String alias, boolean deleteLocks) {
		//call to model with lockInfo info
		LockInfo lockInfo = new LockInfo();
		// The LockInfo built here serves as the request and, unless the hub answers with type 2,
		// it is also the lock returned to the caller.
		lockInfo.shopId = configuration.getShop().shopId;
		lockInfo.posId = posId;
		lockInfo.roomId = roomId;
		lockInfo.tableId = tableId;
		lockInfo.saleId = saleId;
		lockInfo.splitId = splitId;
		lockInfo.sellerId = sellerId;
		lockInfo.readOnlyMode = readOnlyMode;
		lockInfo.deleteLocks = deleteLocks;
		// A null alias leaves the LockInfo's own default in place instead of overwriting it.
		if (alias != null) {
			lockInfo.alias = alias;
		}
		// Blocking call to the current back end; the asynchronous wrappers run this method on
		// their own thread.
		CommandResult commandResult = model.getSaleOnHold(lockInfo);

		// Any result other than OK, including a lost connection, becomes state 200 with the
		// model's error message.
		switch (commandResult.executionResult) {
			case OK:
				LoadSalesResponse loadSalesResponse = (LoadSalesResponse) commandResult.resultData;
				// A null payload on an OK result is reported as state 200 with a fixed message.
				if (loadSalesResponse != null) {
					// State 0 remains if lockResultType is none of 1, 2 or 3.
					SaleOnHoldState state = new SaleOnHoldState(0);
					switch (loadSalesResponse.lockResultType) {
						case 1 -> {
							// For lockResultType 1, no sales gives state 145. Sales give state 140
							// after each one is restored and saved locally in list order, unless
							// one of them is already closed.
							if (loadSalesResponse.saleList == null || loadSalesResponse.saleList.isEmpty()) {
								state = new SaleOnHoldState(145);
							} else if (existsTotalizedSales(loadSalesResponse)) {
								state = new SaleOnHoldState(200);
								String errorMessage = MsgCloud.getMessage("SaleIsAlreadyTotalized");
								return new SaleOnHoldResult(state, lockInfo, null, errorMessage);
							} else {
								state = new SaleOnHoldState(140);
								for (Document document : loadSalesResponse.saleList) {
									saleRestorer.restoreSale(document);
									saleRestorer.saveOnLocalDatabase(document);
								}
							}
						}
						case 2 -> {
							// Type 2 swaps in the hub's targetLockInfo, so the returned lock
							// describes the target rather than the request.
							state = new SaleOnHoldState(150);
							lockInfo = loadSalesResponse.targetLockInfo;
						}
						// Type 3 changes only the state.
						case 3 -> state = new SaleOnHoldState(160);
					}

					// The sale list is returned as the hub sent it for every type, including 2 and
					// 3.
					return new SaleOnHoldResult(state, lockInfo, loadSalesResponse.saleList, null);
				} else {
					return new SaleOnHoldResult(new SaleOnHoldState(200), null, null, "getSaleOnHold without response");
				}
			default:
				String errorMessage = commandResult.errorMessage;
				return new SaleOnHoldResult(new SaleOnHoldState(200), null, null, errorMessage);
		}
	}

	/**
	 * Same mapping as the table load but looked up by seller. It has no totalized check and no
	 * type 3 branch, so type 3 keeps state 0. For every type except 2, the returned LockInfo is a
	 * fresh empty one.
	 */
	public SaleOnHoldResult getSaleOnHoldBySeller(int sellerId) {
		CommandResult commandResult = model.getSaleOnHoldBySeller(sellerId, configuration.getShop().shopId, configuration.getPos().posId);

		switch (commandResult.executionResult) {
			case OK:
				LoadSalesResponse loadSalesResponse = (LoadSalesResponse) commandResult.resultData;
				if (loadSalesResponse != null) {
					LockInfo lockInfo = new LockInfo();
					SaleOnHoldState state = new SaleOnHoldState(0);
					switch (loadSalesResponse.lockResultType) {
						case 1 -> {
							if (loadSalesResponse.saleList == null || loadSalesResponse.saleList.isEmpty()) {
								state = new SaleOnHoldState(145);
							} else {
								state = new SaleOnHoldState(140);
								for (Document document : loadSalesResponse.saleList) {
									saleRestorer.restoreSale(document);
									saleRestorer.saveOnLocalDatabase(document);
								}
							}
						}
						case 2 -> {
							state = new SaleOnHoldState(150);
							lockInfo = loadSalesResponse.targetLockInfo;
						}
					}
					return new SaleOnHoldResult(state, lockInfo, loadSalesResponse.saleList, null);
				} else {
					return new SaleOnHoldResult(new SaleOnHoldState(200), null, null, "getSaleOnHold without response");
				}
			default:
				String errorMessage = commandResult.errorMessage;
				return new SaleOnHoldResult(new SaleOnHoldState(200), null, null, errorMessage);
		}
	}

	/**
	 * @param loadSalesResponse loaded sales on hold
	 * @return true if at least one of the sales on hold is already totalized
	 */
	private boolean existsTotalizedSales(LoadSalesResponse loadSalesResponse) {
		// Closed sales are collected first so that a single background delete covers all of them.
		List<Document> totalizedSales = new ArrayList<>();

		for (Document document : loadSalesResponse.saleList) {
			if (saleRestorer.isClosedSale(document)) {
				totalizedSales.add(document);
			}
		}
		//tell the hub to delete all totalized sales on hold if any exist
		if (!totalizedSales.isEmpty()) {
			// The delete runs on its own thread with hasBeenPayed false, so this returns true
			// before the hub has removed anything.
			deleteSalesOnHoldSilently(totalizedSales, false);
			return true;
		}

		return false;
	}

	/**
	 * Unpacks the result into the listener call; it runs on the worker thread.
	 */
	private void sendSaleOnHoldLoaded(SaleOnHoldResult saleOnHoldResult) {
		if (listener != null) {
			listener.onSaleOnHoldLoaded(saleOnHoldResult.state, saleOnHoldResult.lockInfo, saleOnHoldResult.saleList, saleOnHoldResult.errorMessage);
		}
	}

	/**
	 * Synchronous save that returns SetSaleOnHoldResult. Unlike setSaleOnHoldSync, it always asks
	 * the hub about the alias, even when the alias is null or empty, and its empty-sale rule
	 * ignores the loyalty card balance.
	 */
	public SetSaleOnHoldResult setOnHoldSync(List<Document> docuents, String alias, boolean aliasOptional) {
		for (Document document : docuents) {
			// Grouping runs before the emptiness test, so the test sees the grouped lines.
			if (configuration.getPosTypeConfiguration().groupSaleLinesBeforeOnHold) {
				lineGrouper.groupLines(document, false, true);
			}

			// An empty sale not in hub state 5 is sent marked deleted, and a non-empty sale in
			// state 5 is reset to 0. For example, an empty sale already in state 5 keeps 5 and is
			// sent unchanged.
			if (document.isEmpty() && document.getHeader().hubSaleStateId != 5) {
				document.isDeleted = true; //we have to send this sale to let the hub remove it
			} else if (!document.isEmpty() && document.getHeader().hubSaleStateId == 5) {
				document.getHeader().hubSaleStateId = 0;
			}

			// State 6 is reset to 0 after the rule above, whether or not the sale is empty.
			if (document.getHeader().hubSaleStateId == 6) {
				document.getHeader().hubSaleStateId = 0;
			}

		}
		//mark for HIO Scale we need to maintain the sale on hold created by this seller
		for (Document sale : docuents) {
			// Without the scale license and without seller locking, each sale whose cashier
			// differs from the current seller is reassigned to that seller.
			if (!configuration.isHioScaleLicense() && !configuration.getPosTypeConfiguration().lockSalesBySeller && sale.getHeader().cashierId != user.getSellerId()) {
				sale.getHeader().cashierId = user.getSellerId();
			}
		}

		// A 45-character alias is cut to its first 40 characters; null or shorter aliases pass
		// unchanged.
		if (alias != null && alias.length() > 40) {
			alias = alias.substring(0, 40);
		}
		//Clearing min amounts for the Retail license
		clearMinAmountForRetailLicense(docuents);
		// check that no other register is using this alias
		CommandResult commandResult = model.getSaleInfoByAlias(alias);

		// If the alias lookup fails, the method returns code 200 and nothing is sent.
		if (commandResult.executionResult == ExecutionResult.OK) {
			if (commandResult.resultData != null && ((SaleOnHoldInfo) commandResult.resultData).saleId != null && !aliasOptional) // the alias exists for other sale
			{
				SaleOnHoldInfo info = (SaleOnHoldInfo) commandResult.resultData;
				// isLockedBySeller is true only when seller locking is on and the owner is a
				// different, positive seller id.
				info.isLockedBySeller = configuration.getPosTypeConfiguration().lockSalesBySeller && info.sellerId > 0 && info.sellerId != user.getSellerId();

				// Code 185 returns with the found sale's info attached; nothing is written locally
				// or sent to the hub.
				SetSaleOnHoldResult setSaleOnHoldResult = new SetSaleOnHoldResult(false, 185, commandResult.errorMessage);
				setSaleOnHoldResult.saleInfo = info;
				return setSaleOnHoldResult;
			} else {    //the alias does not exist or the alias is optional
				// When aliasOptional is true, this branch runs even if another sale already uses
				// the alias, and the alias is still written onto every document.
				for (Document document : docuents) {
					document.getHeader().alias = alias;
					document.getHeader().setModified(true);
					//we update the alias in local database on presumption that the alias is correct (will be sent to hub)
					try {
						daoSale.setAlias(document.getHeader().getDocumentId(), alias);
					} catch (Exception e) {
					} //swallow exceptions
				}

				//send the sales on hold to the hub
				try {
					//flatten the sale lines for net communication
					for (Document document : docuents) {
						// The flattened lines exist only for the send; the finally block calls
						// removeFlattenLines on every document, whether the send returns or
						// throws.
						document.setLines(Document.flattenLinesTree(document.getLines()));
					}

					CommandResult setSaleOnHoldResult = model.setSaleOnHold(configuration.getPos().posId, docuents);

					// OK gives 120, CONNECTION_LOST gives 201, and any other result gives 200.
					switch (setSaleOnHoldResult.executionResult) {
						case OK:
							return new SetSaleOnHoldResult(true, 120, null);
						case CONNECTION_LOST:
							return new SetSaleOnHoldResult(false, 201, setSaleOnHoldResult.errorMessage);
						default:
							return new SetSaleOnHoldResult(false, 200, setSaleOnHoldResult.errorMessage);
					}

				} finally {
					//remove the flattened sale lines after sending
					for (Document document : docuents) {
						Document.removeFlattenLines(document);
					}
				}
			}
		} else {
			return new SetSaleOnHoldResult(false, 200, commandResult.errorMessage);
		}
	}

	@Override
	public void setSaleOnHold(final List<Document> docuents, final String alias, final boolean aliasOptional) {
		// A null from the synchronous call (a null or empty list, or an unmapped result) produces
		// no callback.
		new Thread(() -> {
			SaleOnHoldSaved saleOnHoldSaved = setSaleOnHoldSync(docuents, alias, aliasOptional);
			if (saleOnHoldSaved != null) {
				sendSaleOnHoldSaved(saleOnHoldSaved.state, saleOnHoldSaved.saleInfo, saleOnHoldSaved.errorMessage);
			}
		}).start();
	}

	/**
	 * Returns null for a null or empty list without contacting the hub.
	 */
	public SaleOnHoldSaved setSaleOnHoldSync(List<Document> documents, String alias, boolean aliasOptional) {
		if (documents == null || documents.isEmpty()) {
			return null;
		}

		for (Document document : documents) {

			if (configuration.getPosTypeConfiguration().groupSaleLinesBeforeOnHold) {
				lineGrouper.groupLines(document, false, true);
			}

			// Unlike setOnHoldSync, an empty sale is marked deleted only when its loyalty card
			// balance compares equal to zero; compareTo ignores scale, so 0.00 counts as zero.
			if (document.isEmpty() && document.getHeader().hubSaleStateId != 5 && document.getHeader().getLoyaltyCardBalance().compareTo(BigDecimal.ZERO) == 0) {
				document.isDeleted = true; //we have to send this sale to let the hub remove it
			} else if (!document.isEmpty() && document.getHeader().hubSaleStateId == 5) {
				document.getHeader().hubSaleStateId = 0;
			}

			if (document.getHeader().hubSaleStateId == 6) {
				document.getHeader().hubSaleStateId = 0;
			}
		}

		//mark for HIO Scale we need to maintain the sale on hold created by this seller
		for (Document sale : documents) {
			if (!configuration.isHioScaleLicense() && !configuration.getPosTypeConfiguration().lockSalesBySeller && sale.getHeader().cashierId != user.getSellerId()) {
				sale.getHeader().cashierId = user.getSellerId();
			}
		}

		// A non-empty alias goes through the hub alias check; a null or empty alias skips it.
		if (alias != null && !alias.isEmpty()) {
			String finalAlias = (alias.length() > 40) ? alias.substring(0, 40) : alias; // truncate the alias if it's longer than 40 char
			return setSaleOnHoldSync(documents, finalAlias);
		} else {
			// When an alias is required, any sale that is not deleted and has neither a table nor
			// an alias stops the save with state 100 before anything is sent.
			if (!aliasOptional) {
				for (Document document : documents) {
					if (!document.isDeleted && !document.getHeader().isTableAssigned() && !document.hasAlias()) {
						return new SaleOnHoldSaved(new SaleOnHoldState(100), null, MsgCloud.getMessage("RequiredAliases"));
					}
				}
			}

			// Sends without an alias check, leaving any alias already on the documents untouched.
			return setSaleOnHoldSync(documents);
		}
	}

	/**
	 * Wraps one document, marks it deleted if it is empty, and saves it asynchronously; it skips
	 * the alias check and the grouping and state rules of the list overloads.
	 */
	public void setSaleOnHold(Document document) {
		List<Document> saleList = new ArrayList<>();

		if (document.isEmpty()) {
			document.isDeleted = true;
		}
		saleList.add(document);
		setSaleOnHold(saleList);
	}

	/**
	 * Sends copies of the sales, with flattened lines, to the hub as locked sales on hold.
	 *
	 * @param saleList sale list
	 */
	public void setSaleOnHoldLocked(List<Document> saleList) {
		new Thread(() -> {
			List<Document> sendList = new ArrayList<>();

			// Min amounts are cleared on the caller's documents, not only on the copies, and this
			// happens on the worker thread.
			clearMinAmountForRetailLicense(saleList);

			for (Document document : saleList) {
				// setLines is called on the copy, so the caller's document keeps its own line
				// list.
				Document existingDocument = new Document(document);
				existingDocument.setLines(Document.flattenLinesTree(existingDocument.getLines()));
				sendList.add(existingDocument);
			}
			// The result is ignored and no listener is told.
			model.setSaleOnHoldLocked(configuration.getPos().posId, sendList, false);
		}).start();
	}

	private void setSaleOnHold(final List<Document> docuents) {
		new Thread(() -> {
			SaleOnHoldSaved saleOnHoldSaved = setSaleOnHoldSync(docuents);
			if (saleOnHoldSaved != null) {
				sendSaleOnHoldSaved(saleOnHoldSaved.state, saleOnHoldSaved.saleInfo, saleOnHoldSaved.errorMessage);
			}
		}).start();
	}

	/**
	 * Flattens lines in place and, unlike setOnHoldSync, leaves them flattened after sending;
	 * there is no alias check.
	 */
	public SaleOnHoldSaved setSaleOnHoldSync(List<Document> docuents) {
		for (Document document : docuents) {
			document.setLines(Document.flattenLinesTree(document.getLines()));
		}

		clearMinAmountForRetailLicense(docuents);
		CommandResult setSaleOnHoldResult = model.setSaleOnHold(configuration.getPos().posId, docuents);

		// A result outside OK, KO and CONNECTION_LOST falls through to the null return.
		switch (setSaleOnHoldResult.executionResult) {
			case OK:
				return new SaleOnHoldSaved(new SaleOnHoldState(120), null, null);
			case KO:
				return new SaleOnHoldSaved(new SaleOnHoldState(200), null, setSaleOnHoldResult.errorMessage);
			case CONNECTION_LOST:
				return new SaleOnHoldSaved(new SaleOnHoldState(201), null, setSaleOnHoldResult.errorMessage);
		}
		return null;
	}

	private SaleOnHoldSaved setSaleOnHoldSync(List<Document> docuents, String alias) {
		//alias has been provided by user. Before sending it to hub, check that it does not already exist

		// check that no other register is using this alias
		CommandResult commandResult = model.getSaleInfoByAlias(alias);
		if (commandResult.executionResult == ExecutionResult.OK) {
			// Min amounts are cleared as soon as the lookup succeeds, even when the save then
			// stops with state 185.
			clearMinAmountForRetailLicense(docuents);
			if (commandResult.resultData != null && ((SaleOnHoldInfo) commandResult.resultData).saleId != null) //the alias exists for other sale or for this sale
			{
				SaleOnHoldInfo info = (SaleOnHoldInfo) commandResult.resultData;
				info.isLockedBySeller = configuration.getPosTypeConfiguration().lockSalesBySeller && info.sellerId > 0 && info.sellerId != user.getSellerId();
				// Returns 185 with the owner info and no error message; no document is changed or
				// sent.
				return new SaleOnHoldSaved(new SaleOnHoldState(185), info, null);
			} else //the alias does not exist
			{
				for (Document document : docuents) {
					document.getHeader().alias = alias;
					document.getHeader().setModified(true);
					//we update the alias in local database on presumption that the alias is correct (will be sent to hub)
					try {
						daoSale.setAlias(document.getHeader().getDocumentId(), alias);
					} catch (Exception e) {
					} //swallow exceptions
				}
				//send the sales on hold to the hub
				for (Document document : docuents) {
					document.setLines(Document.flattenLinesTree(document.getLines()));
				}
				CommandResult setSaleOnHoldResult = model.setSaleOnHold(configuration.getPos().posId, docuents);
				// OK gives 120, KO gives 200 and CONNECTION_LOST gives 201; any other result
				// reaches the null at the end, and the lines stay flattened.
				switch (setSaleOnHoldResult.executionResult) {
					case OK:
						return new SaleOnHoldSaved(new SaleOnHoldState(120), null, null);
					case KO:
						return new SaleOnHoldSaved(new SaleOnHoldState(200), null, setSaleOnHoldResult.errorMessage);
					case CONNECTION_LOST:
						return new SaleOnHoldSaved(new SaleOnHoldState(201), null, setSaleOnHoldResult.errorMessage);
				}
			}
		} else {
			return new SaleOnHoldSaved(new SaleOnHoldState(200), null, commandResult.errorMessage);
		}
		return null;
	}

	/**
	 * Single-document send with no grouping, deletion marking or alias check; it returns the raw
	 * CommandResult and leaves the lines flattened.
	 */
	public CommandResult setSaleOnHoldSync(Document document) {
		document.setLines(Document.flattenLinesTree(document.getLines()));
		List<Document> documents = new ArrayList<>();
		documents.add(document);
		clearMinAmountForRetailLicense(documents);

		return model.setSaleOnHold(configuration.getPos().posId, documents);
	}

	private void sendSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleInfo, String errorMessage) {
		if (listener != null) {
			listener.onSaleOnHoldSaved(state, saleInfo, errorMessage);
		}
	}

	//Clearing min amounts for the Retail license
	private void clearMinAmountForRetailLicense(List<Document> documents) {
		// Changes the passed headers in place; without a retail license the list is left
		// untouched.
		if (configuration.isRetailLicense()) {
			for (Document doc : documents) {
				doc.getHeader().minAmount = BigDecimal.ZERO;
			}
		}
	}

	@Override
	public void removeSaleOnHold(final List<Document> documentList, final boolean hasBeenPayed) {
		// Builds stripped headers that carry only the id, room and table, plus hasOtherSplits for
		// split sales, so the hub receives no other header fields.
		final List<DocumentHeader> headerList = new ArrayList<>();
		for (Document doc : documentList) {
			DocumentHeader header = new DocumentHeader();
			header.setDocumentId(doc.getHeader().getDocumentId());
			header.roomId = doc.getHeader().roomId;
			header.tableId = doc.getHeader().tableId;

			// hasOtherSplits is read from the local database on the caller's thread, before the
			// worker starts.
			if (doc.getHeader().splitId != null) {
				header.hasOtherSplits = daoSale.hasOtherSplits(doc.getHeader());
			}

			headerList.add(header);
		}

		new Thread(() -> {
			CommandResult commandResult = model.removeSaleOnHold(headerList, hasBeenPayed);
			// Each of the three outcomes is audited and reported; any other result gives neither.
			switch (commandResult.executionResult) {
				case OK:
					globalAuditManager.audit("SALE ON HOLD - DELETED", "Sale on hold deleted successfully"); //$NON-NLS-1$ //$NON-NLS-2$
					// Success reports state 175 with an empty message rather than null.
					sendSaleOnHoldRemoved(new SaleOnHoldState(175), "");
					break;
				case KO:
					globalAuditManager.audit("SALE ON HOLD - ERROR", "Exception when deleting sale on hold"); //$NON-NLS-1$ //$NON-NLS-2$
					sendSaleOnHoldRemoved(new SaleOnHoldState(200), commandResult.errorMessage);
					break;
				case CONNECTION_LOST:
					globalAuditManager.audit("SALE ON HOLD - HUB UNREACHABLE", "Hub inaccessible when deleting sale on hold"); //$NON-NLS-1$ //$NON-NLS-2$
					sendSaleOnHoldRemoved(new SaleOnHoldState(201), commandResult.errorMessage);
					break;
			}
		}).start();
	}

	/**
	 * Unlike removeSaleOnHold, this sends the original headers, writes hasOtherSplits onto them,
	 * does the split lookups on the worker thread, and logs to standard output instead of the
	 * audit.
	 */
	public void releaseSaleOnHold(final List<Document> documentList, final boolean hasBeenPayed) {
		new Thread(() -> {
			final List<DocumentHeader> headerList = new ArrayList<>();
			for (Document doc : documentList) {
				headerList.add(doc.getHeader());
			}

			for (DocumentHeader header : headerList) {
				if (header.splitId != null) {
					header.hasOtherSplits = daoSale.hasOtherSplits(header);
				}
			}

			CommandResult commandResult = model.releaseSaleOnHold(headerList, hasBeenPayed);
			switch (commandResult.executionResult) {
				case OK:
					System.out.println("HIOPOS > Sale on hold deleted (HubProxy)");
					sendSaleOnHoldRemoved(new SaleOnHoldState(175), "");
					break;
				case KO:
					System.out.println("HIOPOS > Exception when deleting sale on hold (HubProxy)");
					sendSaleOnHoldRemoved(new SaleOnHoldState(200), commandResult.errorMessage);
					break;
				case CONNECTION_LOST:
					System.out.println("HIOPOS > Hub inaccesible when deleting sale on hold (HubProxy)");
					sendSaleOnHoldRemoved(new SaleOnHoldState(201), commandResult.errorMessage);
					break;
			}
		}).start();
	}

	public void removeSaleOnHold(Document document, final boolean hasBeenPayed) {
		List<Document> documentsToProcess = new ArrayList<>();
		documentsToProcess.add(document);
		removeSaleOnHold(documentsToProcess, hasBeenPayed);
	}

	private void sendSaleOnHoldRemoved(SaleOnHoldState state, String errorMessage) {
		if (listener != null) {
			listener.onSaleOnHoldRemoved(state, null, errorMessage);
		}
	}

	/**
	 * Sends the full header as it is, without refreshing hasOtherSplits.
	 */
	public CommandResult removeSaleOnHoldSync(Document document, final boolean hasBeenPayed) {
		List<DocumentHeader> headers = new ArrayList<>();
		headers.add(document.getHeader());
		return model.removeSaleOnHold(headers, hasBeenPayed);
	}

	/**
	 * Prepares headers the same way as releaseSaleOnHold but calls removeSaleOnHold and reports
	 * nothing, not even a failure.
	 */
	public void deleteSalesOnHoldSilently(List<Document> documentsToProcess, final boolean hasBeenPayed) {
		new Thread(() -> {
			final List<DocumentHeader> headerList = new ArrayList<>();
			for (Document doc : documentsToProcess) {
				headerList.add(doc.getHeader());
			}

			for (DocumentHeader header : headerList) {
				if (header.splitId != null) {
					header.hasOtherSplits = daoSale.hasOtherSplits(header);
				}
			}

			model.removeSaleOnHold(headerList, hasBeenPayed);
		}).start();
	}

	@Override
	public void unLockTable(int roomId, int tableId) {
		new Thread(() -> {
			CommandResult commandResult = model.unlockTable(roomId, tableId);
			// Any other result gives no callback.
			switch (commandResult.executionResult) {
				case OK:
					// Success reports state 146 with no message.
					sendTableUnlocked(new SaleOnHoldState(146), null);
					break;
				case KO:
					sendTableUnlocked(new SaleOnHoldState(200), commandResult.errorMessage);
					break;
				// Of the unlock variants, only this one tells the listener that the hub is
				// unreachable.
				case CONNECTION_LOST:
					if (listener != null)
						listener.onHubUnreachable();
					break;
			}
		}).start();
	}

	@Override
	public void unLockTableSeller(int roomId, int tableId, int sellerId) {
		new Thread(() -> {
			CommandResult commandResult = model.unlockTableSeller(roomId, tableId, sellerId);
			// CONNECTION_LOST, like any result other than OK and KO, gives no callback.
			switch (commandResult.executionResult) {
				case OK:
					sendTableUnlocked(new SaleOnHoldState(146), null);
					break;
				case KO:
					sendTableUnlocked(new SaleOnHoldState(200), commandResult.errorMessage);
					break;
			}
		}).start();
	}

	@Override
	public void lockTable(int roomId, int tableId, int roomAreaId, int sellerId) {
		// The lock result is discarded and no callback follows.
		new Thread(() -> model.lockTable(roomId, tableId, roomAreaId, sellerId)).start();
	}

	@Override
	public void unlockTableBar(int roomId, int barId, String barName) {
		new Thread(() -> {
			CommandResult commandResult = model.unlockTableBar(roomId, barId, barName);
			switch (commandResult.executionResult) {
				case OK:
					sendTableUnlocked(new SaleOnHoldState(146), null);
					break;
				case KO:
					sendTableUnlocked(new SaleOnHoldState(200), commandResult.errorMessage);
					break;
			}
		}).start();
	}

	private void sendTableUnlocked(SaleOnHoldState state, String errorMessage) {
		if (listener != null) {
			listener.onTableUnlocked(state, errorMessage);
		}
	}

	/**
	 * True only for OK; the error message is not passed on.
	 */
	public boolean unLockTableSync(int roomId, int tableId) {
		CommandResult commandResult = model.unlockTable(roomId, tableId);
		return commandResult.executionResult == ExecutionResult.OK;
	}

	/**
	 * Asks the hub to drop the locks held under this POS id; true only for OK.
	 */
	public boolean deletePosLocks() {
		CommandResult commandResult = model.deletePosLocks(configuration.getPos().posId);
		return commandResult.executionResult == ExecutionResult.OK;
	}

	@Override
	public void getTableState(final int roomId, final int tableId) {
		new Thread(() -> {
			// The listener is checked before the hub is called, so with no listener no request is
			// made; CONNECTION_LOST gives no callback.
			if (listener != null) {
				CommandResult commandResult = model.getTableState(roomId, tableId);

				switch (commandResult.executionResult) {
					case OK:
						TableState tableState = (TableState) commandResult.resultData;
						listener.onTableStateLoaded(true, tableState, null);
						break;
					case KO:
						listener.onTableStateLoaded(false, null, commandResult.errorMessage);
						break;
				}
			}
		}).start();
	}

	public CommandResult getTableStateSync(final int roomId, final int tableId) {
		return model.getTableState(roomId, tableId);
	}

	public CommandResult getTableLockInfoSync(final int roomId, final int tableId) {
		return model.getTableLockInfo(roomId, tableId);
	}

	/**
	 * transfers a sale in a room table to another sale in another room table
	 *
	 * @param roomId    source room id
	 * @param tableId   source table id
	 * @param toRoomId  target room id
	 * @param toTableId target table id
	 */
	public CommandResult changeRoomAndTable(int roomId, int tableId, int toRoomId, int toTableId, String note) {
		// The note goes to the model unchanged, and the raw result is returned.
		return model.changeRoomAndTable(roomId, tableId, toRoomId, toTableId, note);
	}

	@Override
	public SaleOnHoldInfo getSaleInfoByAliasSync(String alias) throws Exception {
		CommandResult commandResult = model.getSaleInfoByAlias(alias);
		// Any result other than OK becomes a plain Exception carrying the model's message; an OK
		// payload is cast without a null check.
		if (commandResult.executionResult == ExecutionResult.OK) {
			return (SaleOnHoldInfo) commandResult.resultData;
		} else {
			throw new Exception(commandResult.errorMessage);
		}
	}

	@Override
	public void getSaleInfoByAlias(final String alias) {
		new Thread(() -> {
			CommandResult commandResult = model.getSaleInfoByAlias(alias);
			// A failure, including a lost connection, reports false with the model's message.
			if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
				SaleOnHoldInfo saleInfo = (SaleOnHoldInfo) commandResult.resultData;
				listener.onSaleInfoLoaded(true, saleInfo, null);
			} else if (listener != null) {
				listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
			}
		}).start();
	}

	@Override
	public void getSaleInfoByTable(final int roomId, final int tableId) {
		new Thread(() -> {
			CommandResult commandResult = model.getSaleInfoByTable(roomId, tableId);
			if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
				SaleOnHoldInfo saleInfo = (SaleOnHoldInfo) commandResult.resultData;
				listener.onSaleInfoLoaded(true, saleInfo, null);
			} else if (listener != null) {
				listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
			}
		}).start();
	}

	/**
	 * Null means either a failed call or an OK result that carried no data.
	 */
	public SaleOnHoldInfo getSaleInfoByTableSync(int roomId, int tableId) {
		CommandResult commandResult = model.getSaleInfoByTable(roomId, tableId);
		if (commandResult.executionResult == ExecutionResult.OK) {
			return (SaleOnHoldInfo) commandResult.resultData;
		}
		return null;
	}

	@Override
	public void getDocumentLockInfo(final UUID documentId) {
		new Thread(() -> {
			CommandResult commandResult = model.getDocumentLockInfo(documentId);
			if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
				SaleOnHoldInfo saleInfo = (SaleOnHoldInfo) commandResult.resultData;
				listener.onSaleInfoLoaded(true, saleInfo, null);
			} else if (listener != null) {
				listener.onSaleInfoLoaded(false, null, commandResult.errorMessage);
			}
		}).start();
	}

	public CommandResult getDocumentLockInfoSync(UUID documentId) {
		return model.getDocumentLockInfo(documentId);
	}

	@Override
	public void getTableQR(final int roomId, final int tableId) {
		new Thread(() -> {
			CommandResult commandResult = model.getTableQR(roomId, tableId);
			if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
				DocumentGuid documentGuid = (DocumentGuid) commandResult.resultData;
				// An OK result without a document id reports success with an empty string instead
				// of null.
				listener.onTableQRLoaded(true, (documentGuid != null && documentGuid.getDocumentId() != null) ? documentGuid.getDocumentId().toString() : "", null);
			} else if (listener != null) {
				listener.onTableQRLoaded(false, null, commandResult.errorMessage);
			}
		}).start();
	}

	@Override
	public void assignTableQR(final int roomId, final int tableId, final UUID qrId) {
		new Thread(() -> {
			QrData qrData = new QrData();
			qrData.setRoomId(roomId);
			qrData.setTableId(tableId);
			qrData.setQrId(qrId);
			// The date is the device's current time when the worker runs.
			qrData.setDate(new Date());
			CommandResult commandResult = model.setTableQR(qrData);
			if (listener != null && commandResult.executionResult == ExecutionResult.OK) {
				QrData newQRData = (QrData) commandResult.resultData;
				listener.onTableQRAssigned(true, newQRData, null);
			} else if (listener != null) {
				listener.onTableQRAssigned(false, null, commandResult.errorMessage);
			}
		}).start();
	}

	public void assignCashier(int roomId, int tableId, int sellerId) {
		// Runs on the caller's thread and drops the result; setSaleSubtotalized and cancelSubtotal
		// below work the same way.
		model.setCashier(roomId, tableId, sellerId);
	}

	@Override
	public CommandResult getRoomState(int roomId, boolean statesOnly) {
		return model.getRoomState(roomId, statesOnly);
	}

	@Override
	public CommandResult getRoomStateVersion() {
		return model.getRoomStateVersion();
	}

	@Override
	public void setSaleSubtotalized(UUID subtotalId) {
		model.setSaleSubtotalized(subtotalId);
	}

	@Override
	public void cancelSubtotal(UUID subtotalId) {
		model.cancelSubtotal(subtotalId);
	}

	public CommandResult getRoomAndTableFromSubtotal(UUID subtotalId) {
		return model.getRoomAndTableFromSubtotal(subtotalId);
	}

	@Override
	public CommandResult getSalesCountBySeller() {
		return model.getSalesCountBySeller();
	}

	@Override
	public void getSaleOnHoldHeaders() {
		new Thread(() -> {
			CommandResult commandResult = model.getSaleOnHoldHeaders();

			// Each header gets its currency from the local database before the callback; see
			// getCurrency for the fallback.
			if (commandResult.executionResult == ExecutionResult.OK) {
				List<DocumentHeader> headers = ((DocumentHeaderList) commandResult.resultData).list;

				for (DocumentHeader header : headers) {
					header.setCurrency(getCurrency(header.currencyId));
				}

				if (listener != null) {
					listener.onSalesOnHoldHeadersLoaded(true, headers, "");
				}
			} else {
				if (listener != null) {
					listener.onSalesOnHoldHeadersLoaded(false, null, commandResult.errorMessage);
				}
			}
		}).start();
	}

	@Override
	public void getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
		new Thread(() -> {
			CommandResult commandResult = model.getSaleOnHoldAndSaleHeaders(filter);

			if (commandResult.executionResult == ExecutionResult.OK) {
				// Same flow as getSaleOnHoldHeaders but filtered, and it reports through the same
				// callback, so the listener cannot tell the two apart.
				List<DocumentHeader> headers = ((DocumentHeaderList) commandResult.resultData).list;

				for (DocumentHeader header : headers) {
					header.setCurrency(getCurrency(header.currencyId));
				}

				if (listener != null) {
					listener.onSalesOnHoldHeadersLoaded(true, headers, "");
				}
			} else {
				if (listener != null) {
					listener.onSalesOnHoldHeadersLoaded(false, null, commandResult.errorMessage);
				}
			}
		}).start();
	}

	@Override
	public void saveDocumentsNewComments(List<Document> documents) {
		new Thread(() -> {
			boolean success = saveDocumentsNewCommentsSync(documents);
			if (listener != null)
				listener.onCommentsSaved(success);
		}).start();
	}

	public boolean saveDocumentsNewCommentsSync(List<Document> documents) {
		CommandResult commandResult = model.saveDocumentsNewComments(documents);

		// A null result counts as failure instead of throwing.
		return commandResult != null && commandResult.executionResult == ExecutionResult.OK;
	}

	private Currency getCurrency(int currencyId) {
		try {
			// Any exception from the lookup falls back to the configured default currency instead
			// of failing the whole header list.
			return daoCurrency.getCurrency(currencyId);
		} catch (Exception e) {
			return configuration.getDefaultCurrency();
		}
	}

	@Override
	public void existsSalesOnHold(int terminalSellerId) {
		new Thread(() -> {
			CommandResult result = model.existsSalesOnHold(terminalSellerId);

			// Any failure or missing data reports false, the same as when there are no sales on
			// hold.
			boolean existSalesOnHold = false;

			if (result.executionResult == ExecutionResult.OK) {
				BooleanData data = (BooleanData) result.resultData;

				if (data != null && data.value) {
					existSalesOnHold = true;
				}
			}

			if (listener != null) {
				listener.onSalesOnHoldChecked(terminalSellerId, existSalesOnHold);
			}
		}).start();
	}

	/**
	 * Holds a load result. Error cases carry state 200, a message, and a null lock and list,
	 * except the totalized case, which keeps the request's LockInfo.
	 */
	public static class SaleOnHoldResult {
		public SaleOnHoldState state;
		public LockInfo lockInfo;
		public List<Document> saleList;
		public String errorMessage;

		public SaleOnHoldResult(SaleOnHoldState state, LockInfo lockInfo, List<Document> saleList, String errorMessage) {
			this.state = state;
			this.lockInfo = lockInfo;
			this.saleList = saleList;
			this.errorMessage = errorMessage;
		}
	}

	@Override
	public void getNextAlias() {
		new Thread(() -> {
			CommandResult result = model.getNextAlias();
			// On failure the alias passed on is an empty string, not null.
			if (result.executionResult == ExecutionResult.OK) {
				sendNextAliasLoaded(true, (String) result.resultData, "");
			} else {
				sendNextAliasLoaded(false, "", result.errorMessage);
			}
		}).start();
	}

	@Override
	public void getCashCountRelatedData(CashCountRelatedDataFilter filter) {
		new Thread(() -> {
			CommandResult result = model.getCashCountRelatedData(filter);
			// The payload is cast to CashCountRelatedData; a failure reports null data with the
			// model's message.
			if (result.executionResult == ExecutionResult.OK) {
				CashCountRelatedData relatedData = (CashCountRelatedData) result.resultData;
				listener.onCashCountRelatedDataLoaded(true, relatedData, "");
			} else {
				listener.onCashCountRelatedDataLoaded(false, null, result.errorMessage);
			}
		}).start();
	}

	private void sendNextAliasLoaded(boolean success, String nextAlias, String errorMessage) {
		// aliasListener takes precedence; listener gets the alias only when no aliasListener is
		// set, and its callback receives no error message.
		if (aliasListener != null) {
			aliasListener.onNextAliasLoaded(success, nextAlias, errorMessage);
		} else if (listener != null) {
			listener.onNextAliasLoaded(success, nextAlias);
		}
	}
}
