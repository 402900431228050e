/*
 * Builds, calculates and closes a point-of-sale cash count (a Z or an X report) for the configured
 * shop and POS, and reports results through a listener. newCashCount, calculateCashCount and
 * checkEmptyCashCount each start a new thread and call the listener from that thread. All methods
 * share one CashCount held in a field. newCashCount fills its header and must run before
 * calculateCashCount, which totals it either from the central cash count server (through the hub
 * web service, or through the local database when this POS is the net server) or from local sales
 * data. For a Z, saving creates withdraw and mismatch transactions, stores and closes the count,
 * then records the new deposits; for an X, only the counter is updated.
 */
package icg.android.database.models.cashCount;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class CashCountEditor
{
	// listeners
	private CashCountEditorListener listener = new CashCountEditorListener() {};

	// state objects
	private CashCount cashCount = null;
	/**
	 * Default currency captured by newCashCount; loadCalculatedList reads it for the pending
	 * payments line, so it must be set before a calculation.
	 */
	private Currency currency = null;
	/**
	 * Callers set this before calculateCashCount; only the stand-alone path passes it, to
	 * calculateAmountByFamilyList.
	 */
	public boolean groupFamiliesInCashCount = false;
	/**
	 * Document types dropped from most local totals queries; it stays empty unless the
	 * configuration is Greek, so elsewhere no type is excluded.
	 */
	private final List<Integer> excludedDocTypes;

	// dependencies
	private final IConfiguration configuration;
	private final DaoCashCount daoCashCount;
	private final DaoCashType daoCashType;
	private final DaoCashTransaction daoCashTransaction;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCurrency daoCurrency;
	private final DaoDevice daoDevice;
	private final DaoCashCountGetter daoCashCountGetter;
	private final DaoHub daoHub;
	private final CashCountBuilder cashCountBuilder;
	private final GlobalAuditManager globalAuditManager;
	private final User user;

	/**
	 * Client for the central cash count server; the constructor sets its connection parameters
	 * according to the hub model.
	 */
	private final HubServiceWeb hubService;
	private final boolean isCashCountServer;
	/**
	 * True only with hub model 1 when this POS is the configured server; central data is then read
	 * from the local database instead of the hub service.
	 */
	private final boolean isNetServer;
	private final IPaymentGatewayUtils paymentGatewayUtils;

	@Inject
	public CashCountEditor(IConfiguration configuration, DaoCashCount daoCashCount, DaoCashType daoCashType, DaoCashTransaction daoCashTransaction,
						   DaoPaymentMean daoPaymentMean, DaoCurrency daoCurrency, DaoDevice daoDevice, DaoCashCountGetter daoCashCountGetter, DaoHub daoHub,
						   User user, CashCountBuilder cashCountBuilder, GlobalAuditManager globalAuditManager, IPaymentGatewayUtils paymentGatewayUtils)
	{
		this.configuration = configuration;
		this.daoCashCount = daoCashCount;
		this.daoCashType = daoCashType;
		this.daoCashTransaction = daoCashTransaction;
		this.daoPaymentMean = daoPaymentMean;
		this.daoCurrency = daoCurrency;
		this.daoDevice = daoDevice;
		this.daoCashCountGetter = daoCashCountGetter;
		this.daoHub = daoHub;
		this.user = user;
		this.cashCountBuilder = cashCountBuilder;
		this.globalAuditManager = globalAuditManager;
		this.paymentGatewayUtils = paymentGatewayUtils;

		excludedDocTypes = new ArrayList<>();
		if (configuration.isGreece()) {
			// In Greece some document types must be excluded from the CashCount
			excludedDocTypes.add(10);
			excludedDocTypes.add(57);
			excludedDocTypes.add(60);
		}
		
		hubService = new HubServiceWeb();
		isCashCountServer = configuration.isCashCountServer();
		// Hub model 1 uses the net service parameters and may make this POS the server; any other
		// model uses the cloud service parameters and never counts as net server.
		if(configuration.getHubConfig().hubModel == 1) {
			hubService.setConnectionParams(configuration.getHubConfig().netServiceParams);
			isNetServer = configuration.getHubConfig().netServiceParams.getServerPosId() == configuration.getPos().posId;
		} else {
			hubService.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
			isNetServer = false;
		}
	}

	public void setListener (CashCountEditorListener listener) {
		// A null listener is replaced by a no-op one, so listener calls never need null checks.
		this.listener = Objects.requireNonNullElse(listener, new CashCountEditorListener() {});
	}

	public CashCount getCashCount() {
		return cashCount;
	}

	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Every callback has an empty default, so an implementation overrides only the events it
	 * needs; all of them are called from the editor's worker threads.
	 */
	public interface CashCountEditorListener {
		default void onCashCountCreated (boolean success, CashCount cashCount, String errorMessage) {}
		default void onEmptyCashCountChecked (boolean isEmpty) {}
		default void onCashCountCalculated (boolean success, CashCount cashCount, String errorMessage) {}
	}

	/**
	 * Generates a new CashCount object based on the information received and create a thread to get current information
	 * @param cashType CashCount type to be generated
	 * @param useDateFromPreviousSales Indicates if Date for CashCount should be generated from the latest synchronized sales date
	 */
	public void newCashCount(int cashType, boolean useDateFromPreviousSales)
	{
		// Work runs off the caller's thread; every path, including an exception, ends in an
		// onCashCountCreated call.
		new Thread(() -> {
			try {
				int shopId = configuration.getShop().shopId;
				int posId = configuration.getPos().posId;
				int cashCountNumber = 0, z = 0;

				// Only a Z (type 6) is audited with its numbering model: centralized or
				// stand-alone, and local net server or cloud.
				if (cashType == 6){
					String implementation = isCashCountServer ? "Centralized Cashcount - " : "Stand alone CashCount - ";	// cashCountServer local/cloud tracking
					implementation = implementation + (isNetServer ? "Local net server" : "Cloud server");
					globalAuditManager.audit("CASHCOUNT Z - MODEL", implementation);
				}

				// Numbers come from the hub service only when centralized and this POS is not the
				// net server; otherwise the local counters are read. For an X (type 7), z also
				// receives the next Z number, e.g. next X 15 and next Z 42 give number 15 and
				// currentZ 42.
				if (isCashCountServer && !isNetServer) {
					if(cashType==6)
						cashCountNumber=hubService.getNextCashCountNumber(posId, 6);  //Z number
					else
						cashCountNumber=hubService.getNextCashCountNumber(posId, 7);

					if(cashType==7) {
						z = hubService.getNextCashCountNumber(posId, 6);  //Current Zs
					}
				} else {
					cashCountNumber = daoCashType.getNextNumber(cashType, posId);
					if(cashType==7) {
						z = daoCashType.getNextNumber(6, posId);   //Current Zs
					}
				}

				// A number of zero or less means no number could be obtained, and is reported with
				// the need-connection message on both the hub and local paths.
				if (cashCountNumber > 0) {
					currency = configuration.getDefaultCurrency();

					// Reuses an existing CashCount, so sales-on-hold, history and loyalty data set
					// earlier through the initialize methods are kept.
					initializeCashCountIfNecessary();
					cashCount.hasDeclaration = user.hasPermission(59) && cashType == 6;
					cashCount.shopId = shopId;
					cashCount.posId = posId;
					cashCount.cashType = cashType;
					cashCount.number = cashCountNumber;
					cashCount.currentZ = z;
					// A Z is dated with rupture time from the previous sales date when requested
					// and available, otherwise from the shop's current rupture-adjusted date; an X
					// takes the current time.
					if (cashType == 6) {
						Date dateFromPreviousDateSales = daoCashCountGetter.getDateFromPreviousDateSales(configuration.getPos().posId, cashCountNumber);
						if (useDateFromPreviousSales && dateFromPreviousDateSales != null) {
							cashCount.setDate(DateUtils.getDateUsingRupture(dateFromPreviousDateSales));
						} else {
							cashCount.setDate(DateUtils.getDateUsingRupture(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime()));
						}
					} else {
						cashCount.setDate(new Date());
					}
					cashCount.sellerId = user.getSellerId();
					cashCount.setSellerName(user.getSellerName());
					cashCount.posNumber = configuration.getPos().posNumber;
					cashCount.cashCountGateways = new ArrayList<>();

					listener.onCashCountCreated(true, cashCount, "");
				} else {
					listener.onCashCountCreated(false, null, MsgCloud.getMessage("NeedConnectionToCashCountServer"));
				}
			} catch (Exception e) {
				listener.onCashCountCreated(false, null, e.getMessage());
			}
		}).start();
	}

	/**
	 * Calculate CashCount amounts based on sales documents and information of structured fields: declaredList, zControls,
	 * cashDroZControls and externalControls.
	 * @param declarationList Data frame related to sales declared
	 * @param zControls Data frame related to Z balances imported from current Device
	 * @param cashDroZControls Data frame related to Z balances imported from Cashdro
	 * @param externalControls Data frame related to Z balances imported from external payment service
	 */
	public void calculateCashCount(DeclarationList declarationList, ZCashControlList zControls, ZCashControlList cashDroZControls, List<CashCountControl> externalControls)
	{
		// Requires the count built by newCashCount; the whole calculation runs on a new thread and
		// reports through onCashCountCalculated.
		new Thread(() -> {
			try {
				// add the external api controls to the cash count
				cashCount.getExternalApiCashControlList().addAll(externalControls);

				// Centralized: the open count held centrally is merged into the local one.
				// Stand-alone: every total is queried from the local database.
				if (isCashCountServer) {
					CashCount cashCountServer = null;
					int cashCountNumber;

					// Through the hub, a non-OK response leaves cashCountServer null, and the
					// local count continues unmerged.
					if (!isNetServer) {
						CommandResult apiResponse = hubService.getOpenCashCount(configuration.getPos().posId);
						if (apiResponse.executionResult == ExecutionResult.OK) {
							cashCountServer = (CashCount) apiResponse.resultData;
						}
					} else {
						// As net server, the count is read locally by Z number: the count's own
						// number for a Z, currentZ for an X.
						if (cashCount.cashType == 6)
							cashCountNumber = cashCount.number;
						else
							cashCountNumber = cashCount.currentZ;
						cashCountServer = daoCashCountGetter.getCashCount(configuration.getPos().posId, cashCountNumber);
					}

					if (cashCountServer != null) {
						// The server's id is copied onto the local count before the two are
						// combined, and the combined result replaces the field.
						cashCount.cashCountId = cashCountServer.cashCountId;
						cashCount = cashCount.combineWith(cashCountServer);
					}

					// Declarations and Z controls are applied whether or not a server count was
					// found.
					cashCount.assignDeclaredList(declarationList);
					cashCount.mergeDeclaredCashControl(zControls);
				} else {
					int cashCountNumber;
					// An X has no Z number of its own, so its totals are taken for the current Z
					// from the configuration.
					if (cashCount.cashType == 6) {
						cashCountNumber = cashCount.number;
					} else {
						cashCountNumber = configuration.getCurrentZ();
					}

					// Each query below is keyed by the count's id and that Z number, and most of
					// them also drop excludedDocTypes.
					daoCashCount.calculateCashCountAmounts(cashCount, cashCountNumber, excludedDocTypes);
					cashCount.amountByTaxList = daoCashCount.calculateAmountByTaxList(cashCount.cashCountId, cashCountNumber);
					// Drawer controls use isCashDro false, so their mismatch is kept only when the
					// count has a declaration.
					cashCount.cashControlList = loadCashControlList(zControls, false);
					cashCount.amountByFamilyList = daoCashCount.calculateAmountByFamilyList(cashCount.cashCountId, cashCountNumber, groupFamiliesInCashCount, excludedDocTypes);
					cashCount.amountByProductList = daoCashCount.calculateAmountByProductList(cashCount.cashCountId, cashCountNumber, excludedDocTypes);
					cashCount.amountByProductDepositList = daoCashCount.calculateAmountByProductDepositList(cashCount.cashCountId, cashCountNumber);
					cashCount.salesBySellerList = daoCashCount.calculateSalesBySellerList(cashCount.cashCountId, cashCountNumber, excludedDocTypes);
					cashCount.returnsBySellerList = daoCashCount.calculateReturnsBySellerList(cashCount.cashCountId, cashCountNumber, excludedDocTypes);
					cashCount.salesBySerieList = daoCashCount.calculateSalesBySerieList(cashCount.cashCountId, cashCountNumber, excludedDocTypes);
					cashCount.overPaymentList = daoCashCount.calculateOverPayments(cashCount.cashCountId, cashCountNumber);
					cashCount.salesByConsumableCategoryList = daoCashCount.calculateSalesByConsumableCategory(cashCount.cashCountId, cashCountNumber);
					// loadCalculatedList may append declared lines to declarationList, so it runs
					// before that list becomes declaredList.
					cashCount.calculatedList = loadCalculatedList(cashCount.hasDeclaration, declarationList, cashCountNumber);
					cashCount.declaredList = declarationList;

					// Document numbers for this POS and Z; Greece adds order ticket numbers, while
					// Sweden loads cash drawer and print copy lists instead.
					cashCount.cashCountDocumentNumbersList = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, cashCountNumber, excludedDocTypes);
					if (configuration.isGreece()) {
						List<CashCountDocumentNumbers> orderTicketNumbers = daoCashCount.getCashCountOrderTicketNumbers(configuration.getPos().posId, cashCountNumber);
						cashCount.cashCountDocumentNumbersList.addAll(orderTicketNumbers);
					} else if (configuration.isSweden()) {
						cashCount.cashdrawerList = daoCashCount.calculateCashCountCashdrawer(cashCount.cashCountId, configuration.getPos().posId, cashCountNumber);
						cashCount.printCopyList = daoCashCount.calculateCashCountPrintCopy(cashCount.cashCountId, configuration.getPos().posId, cashCountNumber);
					}
				}

				// Built on both paths: Cashdro Z controls keep their mismatch, external API
				// controls are appended, and only then is recalculateDeclaredList run.
				cashCount.cashDroControlList = loadCashControlList(cashDroZControls, true);
				cashCount.cashDroControlList.addAll(cashCount.getExternalApiCashControlList());
				cashCount.recalculateDeclaredList();

				if (configuration.isSweden()) {
					cashCount.calculateCashCountSalesHistory();
				}

				// Z is saved and closed, X only updates its counter
				if (cashCount.cashType == 6) {
					// Saving runs inside the try, so a failure while storing or closing the Z is
					// audited and reported as a failed calculation.
					saveCashCountZ(zControls, cashDroZControls);
				} else if (cashCount.cashType == 7) {
					updateCashCountXCounter();
				}

				listener.onCashCountCalculated(true, cashCount, "");
			} catch (Exception e) {
				// The audit label says Z for type 6 and X otherwise, and the listener receives a
				// null count with the exception message.
				String auditDescription = "CASH COUNT " + (cashCount.cashType == 6? "Z" : "X") + " - EXCEPTION";
				globalAuditManager.audit(auditDescription, e.getMessage());
				listener.onCashCountCalculated(false, null, e.getMessage());
			}
		}).start();
	}

	/**
	 * Check CashCount to determine if it is empty
	 * @param controlsTotalAmount first amount that must be zero for the CashCount to be empty
	 * @param controlsRemainingAmount second amount that must be zero for the CashCount to be empty
	 */
	public void checkEmptyCashCount(BigDecimal controlsTotalAmount, BigDecimal controlsRemainingAmount)
	{
		// Non-zero control amounts answer "not empty" at once, without any lookup; only when both
		// are zero is data consulted.
		new Thread(() -> {
			if (controlsTotalAmount.compareTo(BigDecimal.ZERO) != 0 || controlsRemainingAmount.compareTo(BigDecimal.ZERO) != 0){
				listener.onEmptyCashCountChecked(false);
			} else {
				boolean isEmpty = false;
				try {
					// Locally (stand-alone or net server), empty means no document numbers for the
					// count's number and no stored count with that number.
					if(isNetServer || !isCashCountServer) {
						int cashCountNumber = cashCount.number;
						isEmpty = daoCashCount.getCashCountDocumentNumbers(configuration.getPos().posId, cashCountNumber, excludedDocTypes).isEmpty();
						isEmpty = isEmpty && !daoCashCount.existsCashCount(configuration.getPos().posId, cashCountNumber);
					} else {
						// From the hub, a null open count or null lists count as empty, and each
						// list is checked only while the earlier ones were empty. A non-OK
						// response, like any exception, leaves isEmpty false.
						CommandResult apiResponse = hubService.getOpenCashCount(configuration.getPos().posId);
						if(apiResponse.executionResult == ExecutionResult.OK) {
							CashCount cashCountServer = (CashCount) apiResponse.resultData;
							boolean emptyAux = true;
							if (cashCountServer != null) {
								if (cashCountServer.cashCountDocumentNumbersList != null){
									emptyAux = cashCountServer.cashCountDocumentNumbersList.isEmpty();
								}
								if (cashCountServer.cashControlList != null && emptyAux){
									emptyAux = cashCountServer.cashControlList.isEmpty();
								}
								if (cashCountServer.cashDroControlList != null && emptyAux){
									emptyAux = cashCountServer.cashDroControlList.isEmpty();
								}
							}
							isEmpty = emptyAux;
						}
					}
				} catch (Exception ex) {
				}
				listener.onEmptyCashCountChecked(isEmpty);
			}
		}).start();
	}

	/**
	 * These setters write straight into the current count, so it must already exist from
	 * newCashCount or an initialize method.
	 */
	public void setObservations(String observations)
	{
		cashCount.observations = observations;
	}

	public void setCashCountSignature(String signature)
	{
		cashCount.signature = signature;
	}

	public void setCashCountReceiptLines(List<DocumentReceiptLine> cashCountReceiptLines)
	{
		cashCount.setReceiptLines(cashCountReceiptLines);
	}
	
	/**
	 * Stores the count's number as the counter for its type and POS; for an X this is all the
	 * saving done.
	 */
	public void updateCashCountXCounter() throws ConnectionException
	{		
		daoCashType.updateInsertCashCounters(daoCashType.getConnection(), cashCount.cashType, cashCount.posId, cashCount.number);
	}	
	
	/**
	 * Order matters: withdrawals and mismatches are recorded under the closing Z before the count
	 * is saved and closed, and deposits are recorded only afterwards, under the next Z.
	 */
	public void saveCashCountZ(ZCashControlList zControls, ZCashControlList cashDroZControls) throws ConnectionException
	{
		CommandResult apiResponse;
		// Set before saving so the stored copy is marked closed.
		cashCount.isClosed = true;
		boolean anyDeposit = false;
		if (cashCount.cashType == 6 && zControls != null) {
			String amountInfo = "";
			// Example: withdraw 200 and mismatch -3.50 produce a cash out of 200 to the central
			// cash box and a cash out of 3.50; zero amounts produce nothing.
			for (ZCashControl zCashControl : zControls) {
				if (zCashControl.getWithdrawAmount().compareTo(BigDecimal.ZERO) != 0) {
					newWithDraw(zCashControl.currency, zCashControl.getWithdrawAmount());
					amountInfo = " Amount: " + zCashControl.getWithdrawAmount().toString();
					globalAuditManager.audit("CASHCOUNT Z - WITHDRAW GENERATED", amountInfo);
				}
				if (zCashControl.getMismatchAmount().compareTo(BigDecimal.ZERO) != 0) {
					newMismatch(zCashControl.currency, zCashControl.getMismatchAmount());
					amountInfo = " Amount: " + zCashControl.getMismatchAmount().toString();
					globalAuditManager.audit("CASHCOUNT Z - MISMATCH GENERATED", amountInfo);
				}
			}
			cashCountBuilder.executeSynch();
		}

		// Any stored count with this id is deleted before saving, so repeating the save replaces
		// it instead of adding a second copy.
		daoCashCount.deleteCashCount(cashCount.cashCountId);
		daoCashCount.saveCashCount(cashCount, configuration.getPos().posId);
		globalAuditManager.audit("CASHCOUNT Z - SAVED IN LOCAL DATABASE", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);

		// Centralized without net server: the close goes through the hub, and a failed or null
		// response is only audited, not thrown, so the deposits are still created.
		if(isCashCountServer && !isNetServer) {
			//close cashcount and update counter in Cashcount server
			apiResponse = hubService.closeCashCount(configuration.getPos().posId, cashCount.number);
			if(apiResponse != null) {
				if (apiResponse.executionResult == ExecutionResult.OK) {
					globalAuditManager.audit("CASHCOUNT Z - CLOSED ON SERVER AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
				} else {
					globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. " + apiResponse.errorMessage);
				}
			} else {
				globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem closing Z and upating counter. Null result");
			}
		} else {
			daoHub.closeCashCount(configuration.getPos().posId, cashCount.number, false);
			globalAuditManager.audit("CASHCOUNT Z - CLOSED ON LOCAL AND COUNTER UPDATED", "PosId: " + configuration.getPos().posId + " z: " + cashCount.number);
		}

		// new deposits are generated after the cash count has been closed
		if (cashCount.cashType == 6 && zControls != null) {
			String amountInfo = "";
			for (ZCashControl zCashControl : zControls) {
				if (zCashControl.getNewDeposit().compareTo(BigDecimal.ZERO) != 0){
					anyDeposit = true;
					// Drawer deposits pass -1, which addDefaultPaymentMean turns into the cash
					// payment mean's id.
					newDeposit(zCashControl.currency, zCashControl.getNewDeposit(), -1, zCashControl.cashdroId);
					amountInfo = "Amount: " + zCashControl.getNewDeposit().toString();
					globalAuditManager.audit("CASH COUNT Z - DEPOSIT GENERATED", amountInfo);
				}
			}
		}

		if (cashCount.cashType == 6 && cashDroZControls != null) {
			String amountInfo = "";
			for (ZCashControl zCashControl : cashDroZControls) {
				if(zCashControl.getNewDeposit().compareTo(BigDecimal.ZERO) != 0){
					anyDeposit = true;
					// Cashdro deposits pass payment mean id 1000000, the value newDeposit checks
					// to read the first configured Cashdro device.
					newDeposit(zCashControl.currency, zCashControl.getNewDeposit(), 1000000, zCashControl.cashdroId);
					amountInfo = "Amount: " + zCashControl.getNewDeposit().toString();
					globalAuditManager.audit("CASH COUNT Z - DEPOSIT GENERATED", amountInfo);
				}
			}
		}

		// Keyed by a control's cashdroId; an external control with no entry gets no deposit, even
		// if its new deposit is non-zero.
		Map<Integer,Integer> paymentGatewaysAssignedForOpenCashDrawer = paymentGatewayUtils.getGatewaysForCashOperationsMap();
		if (cashCount.cashType == 6) {
			String amountInfo = "";
			for (CashCountControl externalControl : cashCount.getExternalApiCashControlList()) {
				if(externalControl.getNewDeposit().compareTo(BigDecimal.ZERO) != 0) {
					Integer paymentMeanId = paymentGatewaysAssignedForOpenCashDrawer.get(externalControl.cashdroId);
					if (paymentMeanId !=  null){
						anyDeposit = true;
						newDeposit(externalControl.currency, externalControl.getNewDeposit(), paymentMeanId, 0);
						amountInfo = "Amount: " + externalControl.getNewDeposit().toString();
						globalAuditManager.audit("CASH COUNT Z - DEPOSIT GENERATED", amountInfo);
					}
				}
			}
		}
		// A second synch runs only when at least one deposit was created on any of the three
		// lists.
		if (anyDeposit){
			cashCountBuilder.executeSynch();
		}
	}

	private void newDeposit(Currency currency, BigDecimal amount, int paymentMeanId, int cashdroId)throws ConnectionException
	{
		Document cashDeposit = newCashTransaction(currency, paymentMeanId);
		if (paymentMeanId == 1000000) {
			// we save the first device of the cashdro configuration
			cashDeposit.getPaymentMeans().get(0).cashdroId = configuration.getCashdroConfiguration().getList().get(0).deviceId;
		}
		// The header starts with the closed count's number, so adding one files the deposit in the
		// next Z, e.g. closing Z 42 records it under Z 43.
		cashDeposit.getHeader().z = cashDeposit.getHeader().z + 1;
		cashDeposit.getPaymentMeans().get(0).setNetAmount(amount);
		cashDeposit.getPaymentMeans().get(0).setAmount(amount);
		cashDeposit.getPaymentMeans().get(0).cashdroId = cashdroId;
		daoCashTransaction.saveNewCashIn(cashDeposit, 1, configuration.getPos().cashBoxId);
	}

	/**
	 * Moves the withdrawn amount from this POS's cash box to the shop's central cash box, recorded
	 * under the closing Z.
	 */
	private void newWithDraw(Currency currency, BigDecimal amount)throws ConnectionException
	{
		Document cashWithdraw = newCashTransaction(currency, -1);
		cashWithdraw.getPaymentMeans().get(0).setNetAmount(amount);
		cashWithdraw.getPaymentMeans().get(0).setAmount(amount);
		cashWithdraw.getHeader().sourceCashBoxId = configuration.getPos().cashBoxId;
		cashWithdraw.getHeader().targetCashBoxId = configuration.getShop().centralCashBoxId;
		daoCashTransaction.saveNewCashOut(cashWithdraw, 4, configuration.getPos().cashBoxId);
	}

	private void newMismatch(Currency currency, BigDecimal amount)throws ConnectionException
	{
		Document cashTransaction = newCashTransaction(currency, -1);

		// The sign chooses the direction: a positive mismatch is saved as a cash in, and zero or
		// negative as a cash out of its absolute value, e.g. -3.50 becomes an out of 3.50.
		if (amount.compareTo(BigDecimal.ZERO) > 0) {
			cashTransaction.getPaymentMeans().get(0).setNetAmount(amount);
			cashTransaction.getPaymentMeans().get(0).setAmount(amount);
			daoCashTransaction.saveNewCashIn(cashTransaction, 5, configuration.getPos().cashBoxId);
		} else {
			cashTransaction.getPaymentMeans().get(0).setNetAmount(amount.negate());
			cashTransaction.getPaymentMeans().get(0).setAmount(amount.negate());
			daoCashTransaction.saveNewCashOut(cashTransaction, 5, configuration.getPos().cashBoxId);
		}
	}

	/**
	 * Creates and fill a list based on a list of Z balances.
	 * @param zCashControlList list of Z balances coming from external devices.
	 * @param isCashDro indicates if list of Z balances are coming Cashdro device
	 * @return a List<CashCountControl> with the same information as zCashControlList
	 */
	private List<CashCountControl> loadCashControlList(ZCashControlList zCashControlList, boolean isCashDro) throws ConnectionException
	{
		// Null or empty input gives an empty list; controls reporting isEmpty are skipped, and
		// each remaining one becomes one CashCountControl tied to the current count's id.
		List<CashCountControl> resultCashControlList = new ArrayList<>();

		if (zCashControlList != null) {
			if (!zCashControlList.isEmpty()) {
				for (ZCashControl zCashControl : zCashControlList) {
					if (zCashControl.isEmpty()){
						continue;
					}
					CashCountControl cashControl = new CashCountControl();
					cashControl.cashCountId = cashCount.cashCountId;
					cashControl.cashdroId = zCashControl.cashdroId;
					// When no device matches, the name is left unset; the currency is looked up
					// separately by its id.
					Device device = daoDevice.getDevice(zCashControl.cashdroId);
					if (device != null) {
						cashControl.setCashdroName(device.name);
					}
					cashControl.currencyId = zCashControl.currencyId;
					cashControl.currency = daoCurrency.getCurrency(zCashControl.currencyId);
					cashControl.setSalesAmount(zCashControl.getSales());
					cashControl.setTipsAmount(zCashControl.getTips());
					cashControl.setSpareAmount(zCashControl.getSpares());
					cashControl.setCashInsAmount(zCashControl.getCashIn());
					cashControl.setCashOutsAmount(zCashControl.getCashOut());
					cashControl.setRoundingsAmount(zCashControl.getRounding());
					cashControl.setTotal(zCashControl.getTotal());
					cashControl.setTotalDeclared(zCashControl.getDeclaredTotal());
					// we only add the mismatch if the cash count has declaration or Cashdro.
					BigDecimal mismatchAmount = (cashCount.hasDeclaration || isCashDro)? zCashControl.getMismatchAmount() : BigDecimal.ZERO;
					cashControl.setMismatch(mismatchAmount);
					cashControl.setWithdraw(zCashControl.getWithdrawAmount());
					cashControl.setOldDeposit(zCashControl.getDeposit());
					cashControl.setNewDeposit(zCashControl.getNewDeposit());
					resultCashControlList.add(cashControl);
				}
			}
		}
		return resultCashControlList;
	}

	/**
	 * Creates a new CashCountByPaymentMean list based on the information received
	 * @param hasDeclaration Indicates if CC has a declaration associated
	 * @param declaredList List with calculated amount by PaymentMean that will be saved in CC
	 * @param cashCountNumber CC number. It could be Z or X number depending on CC type
	 * @return the calculated amounts by payment mean
	 * @throws ConnectionException
	 */
	private List<CashCountByPaymentMean> loadCalculatedList(boolean hasDeclaration, DeclarationList declaredList, int cashCountNumber) throws ConnectionException
	{
		int lineNumber = (declaredList == null)? 1 : declaredList.size() + 1;
		List<CashCountByPaymentMean> calculatedList = daoCashCount.getCalculatedCashCountsByPaymentMean(cashCountNumber, configuration.getPos().cashBoxId, excludedDocTypes);

		for (CashCountByPaymentMean cashCountByPaymentMean : calculatedList) {
			cashCountByPaymentMean.cashCountId = cashCount.cashCountId;
			cashCountByPaymentMean.lineNumber = lineNumber;
			cashCountByPaymentMean.lineType = 0;
			lineNumber++;

			// with declaration, a copy of the line for payment mean 1000000 is added to the declared list
			if (declaredList != null && hasDeclaration && cashCountByPaymentMean.paymentMeanId == 1000000) {
				// Example: with 3 declared lines and calculated lines cash then 1000000, they get
				// numbers 4 and 5, and the declared copy gets 6 with lineType 1, appended to the
				// caller's list.
				CashCountByPaymentMean declaredLine = new CashCountByPaymentMean();
				declaredLine.assign(cashCountByPaymentMean);
				declaredLine.lineNumber = lineNumber;
				declaredLine.lineType = 1;
				lineNumber++;
				declaredList.add(declaredLine);
			}
		}

		// We need to subtract the pending payments.
		BigDecimal pendingPayedAmount=  daoCashCount.getAmountPayedFromPending(cashCountNumber);
		// A non-zero amount becomes a credit line with payment mean id 3 and the negated amount in
		// the default currency, e.g. 25 paid from pending appears as -25.
		if(pendingPayedAmount.compareTo(BigDecimal.ZERO)!=0) {
			CashCountByPaymentMean pendingLine= new CashCountByPaymentMean();
			pendingLine.cashCountId = cashCount.cashCountId;
			pendingLine.lineNumber = lineNumber;
			pendingLine.lineType = 0;
			pendingLine.currencyId = this.currency.currencyId;
			pendingLine.paymentMeanId = 3;
			pendingLine.paymentMeanName = MsgCloud.getMessage("PendingPayments");
			pendingLine.isCredit = true;
			pendingLine.setAmount(pendingPayedAmount.negate());
			calculatedList.add(pendingLine);
		}

		//add external income to calculated list
		List<CashCountByPaymentMean> amountByExternalPaymentMeanList = cashCount.transformExternalCashControl(cashCount.getExternalApiCashControlList(), cashCount.cashCountId);
		cashCount.addExternalAmountsByPaymentMean(amountByExternalPaymentMeanList, calculatedList);

		return calculatedList;
	}

	// creates a new cash transaction document (deposit, withdraw, mismatch)
	private Document newCashTransaction(Currency currency, int paymentMeanId)throws ConnectionException
	{
		// Header values come from the current count: shop, POS, its number as z, its date, and its
		// seller as cashier; the document starts unsynchronized.
		Document document = new Document();
		document.setNew(true);
		document.getHeader().setDocumentId(UUID.randomUUID());
		document.getHeader().shopId = cashCount.shopId;
		document.getHeader().posId = cashCount.posId;
		document.getHeader().posNumber = cashCount.posNumber;
		document.getHeader().z = cashCount.number;
		document.getHeader().setStartDate(cashCount.getDate());

		// A null currency is audited and left unset on the header.
		if(currency != null)
			document.getHeader().setCurrency(currency);
		else
			globalAuditManager.audit("CASHCOUNT Z - EXCEPTION", "Problem showing Z report. Currency is Null");

		document.getHeader().cashierId = cashCount.sellerId;
		document.getHeader().isSynchronized = false;

		addDefaultPaymentMean(document, paymentMeanId);

		return document;
	}
	
	
	private void addDefaultPaymentMean(Document document, int paymentMeanId) throws ConnectionException 
	{
		// Adds the single payment line at index 0 that callers later read through get(0).
		DocumentPaymentMean docPaymentMean = document.getPaymentMeans().addNewLine(0);
		document.getPaymentMeans().changeCurrentPaymentMean(docPaymentMean);
				
		// Without a stored cash payment mean, a new PaymentMean with id 1 and the localized Cash
		// name is used instead.
		PaymentMean paymentMean = daoPaymentMean.getCashPaymentMean();
		if (paymentMean == null) {
			paymentMean = new PaymentMean();
			paymentMean.paymentMeanId = 1;
			paymentMean.setName(MsgCloud.getMessage("Cash"));
		}
		docPaymentMean.setModified(true);
		// -1 selects the cash payment mean's id and any other id is kept, while the name and
		// overpayment settings still come from the cash payment mean.
		docPaymentMean.paymentMeanId = (paymentMeanId == -1)? paymentMean.paymentMeanId : paymentMeanId;
		docPaymentMean.setPaymentMeanName(paymentMean.getName());

		// we initialize the current payment mean over payment information
		docPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
		docPaymentMean.overPaymentType = paymentMean.overPaymentType;
		docPaymentMean.type = 0;

		// The line takes the header's currency and converts its exchange rate to a double, so the
		// header currency must already be set.
		docPaymentMean.setCurrency(document.getHeader().getCurrency());

		// take the exchange rate of the currency
		docPaymentMean.exchangeRate = docPaymentMean.getCurrency().getExchangeRate().doubleValue();
	}

	/**
	 * Creates and initialize a new object of type CashCountSalesOnHold based on some info
	 * @param salesOnHoldNumber Number of Sales On Hold
	 * @param salesOnHoldAmount Total amount of Sales On Hold
	 */
	public void initializeCashCountSalesOnHold(int salesOnHoldNumber, BigDecimal salesOnHoldAmount)
	{
		// Can run before newCashCount: it creates the count if needed, and newCashCount later
		// reuses it. Each call replaces the list with one entry.
		initializeCashCountIfNecessary();
		CashCountSalesOnHold salesOnHold = new CashCountSalesOnHold();
		salesOnHold.cashCountId = cashCount.cashCountId;
		System.out.print("HIOPOS! cashCountId "+ cashCount.cashCountId);
		salesOnHold.numberOfSales = salesOnHoldNumber;
		salesOnHold.setNetAmount(salesOnHoldAmount);
		System.out.print("HIOPOS! setNetAmount "+ salesOnHoldAmount);
		cashCount.salesOnHoldList = new ArrayList<>();
		cashCount.salesOnHoldList.add(salesOnHold);
		System.out.print("HIOPOS! salesOnHoldList "+ cashCount.salesOnHoldList.size());
	}

	/**
	 * Creates and initialize a new object of type CashCountSalesHistory based on some info
	 * @param salesHistory object of type CashCountSalesHistory
	 */
	public void initializeCashCountSalesHistory(CashCountSalesHistory salesHistory)
	{
		// Replaces any earlier history with this single entry on the shared count.
		initializeCashCountIfNecessary();
		cashCount.salesHistoryList = new ArrayList<>();
		cashCount.salesHistoryList.add(salesHistory);
	}

	/**
	 * Creates and initialize a new object of type CashCountLoyaltySummary based on some info
	 * @param loyaltySummary object of type CashCountLoyaltySummary
	 */
	public void initializeCashCountLoyaltySummary(CashCountLoyaltySummary loyaltySummary)
	{
		// Replaces any earlier loyalty summary with this single entry on the shared count.
		initializeCashCountIfNecessary();
		cashCount.loyaltySummaryList = new ArrayList<>();
		cashCount.loyaltySummaryList.add(loyaltySummary);
	}

	private void initializeCashCountIfNecessary()
	{
		// The count is created with a random id only once; later calls and newCashCount keep the
		// same object and id.
		if (cashCount == null) {
			cashCount = new CashCount();
			cashCount.cashCountId = UUID.randomUUID();
		}
	}
}
