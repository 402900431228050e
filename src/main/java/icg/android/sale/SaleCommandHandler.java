/*
 * Routes the integer command codes raised by the sale screen's buttons, menus and popups to the
 * action each one triggers. executeCommand first sorts a code by range: codes of 1000000 and up go
 * to external module actions, 20000 to 21000 to dashboard menu positions, and other codes above
 * 10000 to document API tasks. Smaller codes go through a switch that mostly calls a singleton
 * process's execute with the activity. The header, lines and alerts popup handlers turn their own
 * action numbers into executeCommand codes or act directly, so one behaviour can be reached from
 * several places. All state lives on the SaleActivity passed in and its controller; the class
 * keeps none of its own.
 */
package icg.android.sale;

import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.frame.IDocumentFrame;
import icg.android.sale.model.lastSalesModel.LastSalesType;
import icg.android.sale.process.BarcodeScanProcess;
import icg.android.sale.process.CustomerInfoProcess;
import icg.android.sale.process.ICGReturnSaleProcess;
import icg.android.sale.process.InterventionProcess;
import icg.android.sale.process.LoadLastSalesProcess;
import icg.android.sale.process.MarchOrderProcess;
import icg.android.sale.process.OpenCashDrawerProcess;
import icg.android.sale.process.ReadCouponProcess;
import icg.android.sale.process.ReservationCollectProcess;
import icg.android.sale.process.ReservationProcess;
import icg.android.sale.process.ReturnSaleProcess;
import icg.android.sale.process.SetCoverCountProcess;
import icg.android.sale.process.SetKitchenOrderProcess;
import icg.android.sale.process.SetKitchenStateProcess;
import icg.android.sale.process.SplitProcess;
import icg.android.sale.process.delivery.CancelDeliverySaleProcess;
import icg.android.sale.process.delivery.NewDeliverySaleProcess;
import icg.android.sale.process.delivery.SetDeliveryDataProcess;
import icg.android.sale.process.document.AddLineCommentProcess;
import icg.android.sale.process.document.ChangeCashierProcess;
import icg.android.sale.process.document.ChangeLineDescriptionProcess;
import icg.android.sale.process.document.ChangeLineSellerProcess;
import icg.android.sale.process.document.ChangeWarehouseProcess;
import icg.android.sale.process.document.FilterAllergensProcess;
import icg.android.sale.process.document.RemoveCustomerProcess;
import icg.android.sale.process.document.ReturnLineProcess;
import icg.android.sale.process.document.ServiceTypeProcess;
import icg.android.sale.process.document.SetDiscountProcess;
import icg.android.sale.process.document.SetLinesAmountProcess;
import icg.android.sale.process.document.SetLinesPriceProcess;
import icg.android.sale.process.document.SetLinesUnitsProcess;
import icg.android.sale.process.document.SetPriceListProcess;
import icg.android.sale.process.document.SetPriceListProcessSelectedLines;
import icg.android.sale.process.document.SetServiceChargeProcess;
import icg.android.sale.process.hotelAPI.ChargeRoomProcess;
import icg.android.sale.process.loyalty.LoyaltyCardManageBalanceProcess;
import icg.android.sale.process.loyalty.SetLoyaltyCardCustomerProcess;
import icg.android.sale.process.loyalty.SetLoyaltyCardProcess;
import icg.android.sale.process.ordersInvoicing.InvoiceReservationProcess;
import icg.android.sale.process.product.BatchNumbersInputProcess;
import icg.android.sale.process.product.ProductListProcess;
import icg.android.sale.process.product.SerialNumbersInputProcess;
import icg.android.sale.process.product.SetModifiersProcess;
import icg.android.sale.process.serviceType.SetServiceTypeProcess;
import icg.android.sale.process.total.FastTotalProcess;
import icg.android.sale.process.total.SubTotalProcess;
import icg.android.sale.process.total.TotalProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.sale.process.workflow.GetOnHoldSaleProcess;
import icg.android.sale.process.workflow.ParkSaleProcess;
import icg.android.sale.process.workflow.PrintOrderTicketsProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.lastSale.LastSaleInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SaleCommandHandler {
	/**
	 * Passes a null optionInfo, so cases that read it (104 and 325) do nothing when called through
	 * this overload.
	 */
	public static void executeCommand(SaleActivity saleActivity, int command) {
		executeCommand(saleActivity, command, null);
	}

	/**
	 * optionInfo carries extra data for a few codes and is checked with instanceof before use, so
	 * a wrong type is ignored rather than failing. Codes with no matching case, such as 10000 or
	 * 105, fall through and do nothing.
	 */
	public static void executeCommand(SaleActivity saleActivity, int command, Object optionInfo) {

		// The range checks are ordered. The dashboard range is tested before the broader "above
		// 10000" test, so 20500 opens dashboard position 500 instead of running API task 10500.
		if (command >= 1000000)//external modules actions
		{
			saleActivity.handleExternalModuleAction(command);
		} else if (command >= 20000 && command <= 21000)//invoke dashboard menu positions
		{
			// The position is the offset from 20000. For example, 20003 opens dashboard position 3
			// and 21000 opens position 1000.
			saleActivity.handleDashboardMenuOption(command - 20000);
		} else if (command > 10000)//invoke api tasks
		{
			// The task index is the code minus 10000, so 10007 runs task 7 and 21001 runs task
			// 11001. Indices 10000 to 11000 are never reached here because those codes were taken
			// by the dashboard branch. The call is skipped silently when there is no API
			// controller or no current document.
			if (saleActivity.documentApiController != null && saleActivity.controller.getCurrentDocument() != null)
				saleActivity.documentApiController.processSpecificDocument(saleActivity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.ManualExecution, command - 10000, saleActivity);
		} else {
			switch (command) {
				case 215 -> {
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
					// The stock report needs the cloud server online and is built from the first
					// selected line. Lines are unselected only after the report is launched;
					// offline, the selection is kept and a message is shown.
					ActivityLauncher.showStockReportActivity(saleActivity, saleActivity.controller.getFirstSelectedLine().productId,
							saleActivity.controller.getFirstSelectedLine().getProductName(),
							saleActivity.controller.getServiceTypeOfFirstLine());
					saleActivity.controller.unselectAllLines();
				} else
					saleActivity.showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
			}
				case 216 -> {
				// Unlike 215, this case unselects the lines after the online check whether or not
				// the report opened.
				if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
					ActivityLauncher.showProductSalesReportActivity(saleActivity,
							saleActivity.controller.getFirstSelectedLine().productId,
							saleActivity.controller.getFirstSelectedLine().getProductName());
				else
					saleActivity.showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));

				saleActivity.controller.unselectAllLines();

			}
				case 102 -> saleActivity.getAppMainMenu().showMenu();
				case 103 -> saleActivity.getFrame().getSaleMenu().showMenu();
				case 104 -> {
				// Only an Integer optionInfo sets the kitchen order on the line builder; any other
				// value leaves it unchanged.
				if (optionInfo instanceof Integer) {
					int kitchenOrder = (Integer) optionInfo;
					saleActivity.controller.lineBuilder.setKitchenOrder(kitchenOrder);
				}
			}
				// Resets the fixed units held by the shared helper to zero.
				case 106 -> FixUnitsHelper.INSTANCE.setFixedUnits(0.0);
				case 313 ->
						ServiceTypeProcess.INSTANCE.execute(saleActivity);
				case 314 ->
						SetLoyaltyCardProcess.INSTANCE.execute(saleActivity);
				case 315 ->
						ReturnSaleProcess.INSTANCE.execute(saleActivity);
				case 316 ->
						ReservationProcess.INSTANCE.execute(saleActivity);
				case 317 ->
						InvoiceReservationProcess.INSTANCE.execute(saleActivity);
				case 318 ->
						InterventionProcess.INSTANCE.execute(saleActivity);
				case 319 ->
						ReadCouponProcess.INSTANCE.execute(saleActivity);
				case 320 ->
						ReservationCollectProcess.INSTANCE.execute(saleActivity);
				case 321 ->
						ParkSaleProcess.INSTANCE.execute(saleActivity);
				case 322 ->
						LoyaltyCardManageBalanceProcess.INSTANCE.execute(saleActivity, true);
				case 323 ->
						RemoveCustomerProcess.INSTANCE.execute(saleActivity);
				case 324 -> {
				// Customer info is shown only when the frame reports that it has a customer info
				// control.
				if (saleActivity.getFrame().showCustomerInfoControl())
					CustomerInfoProcess.INSTANCE.showCustomerInfo(saleActivity);
			}
				case 325 -> {
				if (optionInfo instanceof LoyaltyCard)
					ActivityLauncher.showLoyaltyCardMovementsActivity(saleActivity, ((LoyaltyCard) optionInfo).getLoyaltyCardId());
			}
				case 326 -> SetLoyaltyCardCustomerProcess.INSTANCE.execute(saleActivity);
				case 327 -> {
				// Does nothing when no loyalty card is associated. A card whose alias equals the
				// current document id as text needs the advanced payments removal confirmation;
				// any other card is removed directly.
				if (saleActivity.controller.isLoyaltyCardAssociated()) {
					if (Objects.equals(saleActivity.controller.getLoyaltyCard().getAlias(), saleActivity.controller.getCurrentDocument().getHeader().getDocumentId().toString())) {
						saleActivity.showAdvancedPaymentsRemoveConfirmation();
					} else {
						saleActivity.removeLoyaltyCard();
					}
				}
			}
				case 328 -> {
				// Lines are unselected before the sale options popup opens. The popup receives an
				// empty API list when there is no document API controller.
				saleActivity.controller.unselectAllLines();
				if (saleActivity.controller.getCurrentDocument() != null) {
					List<DocumentAPI> apis;
					if (saleActivity.documentApiController != null) {
						apis = saleActivity.documentApiController.getDocumentAPIs();
					} else {
						apis = new ArrayList<>();
					}
					IDocumentFrame frame = saleActivity.getFrame();
					frame.closePopups();

					// A MarketFrame uses its own header popup, which is not given the service type
					// manager or the fiscal printer.
					if (frame instanceof MarketFrame) {
						frame.getHeaderMarketPopup().thereAreDiscountReasons(saleActivity.controller.thereAreDiscountReasons());
						frame.getHeaderMarketPopup().showSaleOptions(saleActivity.controller.getCurrentDocument(), apis);
					} else {
						boolean thereAreDiscountReasons = true;
						if (saleActivity.controller != null)
							thereAreDiscountReasons = saleActivity.controller.thereAreDiscountReasons();
						frame.getHeaderPopup().thereAreDiscountReasons(thereAreDiscountReasons);
						frame.getHeaderPopup().showSaleOptions(saleActivity.controller.getCurrentDocument(), apis,
								saleActivity.serviceTypeManager, saleActivity.fiscalPrinter);
						frame.getHeaderPopup().bringToFront();
					}
				}
			}
				case 329 -> {
				// The allergens filter is reset before leaving for the room activity.
				saleActivity.getFrame().resetAllergensFilter();
				ActivityLauncher.showRoomActivity(saleActivity);
			}
				case 330 -> NewDeliverySaleProcess.INSTANCE.execute(saleActivity);
				case 331 -> CancelDeliverySaleProcess.INSTANCE.execute(saleActivity);
				case 332 -> SetDeliveryDataProcess.INSTANCE.execute(saleActivity);
				case 333 -> ProductListProcess.INSTANCE.execute(saleActivity);
				case 334 -> SetLoyaltyCardProcess.INSTANCE.execute(saleActivity);
				case 335 -> saleActivity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW);
				case 336 -> BarcodeScanProcess.INSTANCE.execute(saleActivity);
				case 337 -> {
				if (saleActivity.hotelApiController != null) {
					saleActivity.hotelApiController.regimeHotel(saleActivity);
				}
			}
				case 338 -> ChargeRoomProcess.INSTANCE.execute(saleActivity);
				case 339 -> OpenCashDrawerProcess.INSTANCE.execute(saleActivity);
				case 340 -> ICGReturnSaleProcess.INSTANCE.execute(saleActivity);
				case 341 -> {
				// Opens the alerts popup with the current customer's alerts. It then brings the
				// header popup to the front.
				if (saleActivity.controller.getCurrentDocument() != null) {
					IDocumentFrame frame = saleActivity.getFrame();
					frame.closePopups();
					frame.getAlertsPopup().showNotifications(saleActivity.controller.getCurrentDocument().getHeader().getCustomer().getAlerts());
					frame.getHeaderPopup().bringToFront();
				}
			}
				case 342 -> LoyaltyCardManageBalanceProcess.INSTANCE.execute(saleActivity, false);
				case 343 -> {
				// The progress dialog is shown before the export starts.
				saleActivity.showProgressDialog();
				saleActivity.controller.exportPhoneOrdersForOtherShop();
			}
				case 344 -> { //cancel delivery sale
				// Delivery and omnichannel data are cleared and sale mode 1 is set before the sale
				// is finished. The finish step then runs with the cancel-delivery source on a
				// plain sale.
				saleActivity.controller.setDeliveryData(null);
				saleActivity.controller.setOmnichannelData(null);
				saleActivity.setSaleMode(1);
				FinishSaleProcess.finishSale(saleActivity, FinishSaleProcess.SourceProcess.CANCEL_DELIVERY);
			}
				case 550 -> {
				// The print button is locked and a progress dialog is shown before reprinting. The
				// global print language id is reset to 0 so the last sale is reprinted with
				// language 0.
				saleActivity.lockPrintButton();
				saleActivity.showProgressDialog(MsgCloud.getMessage("Printing") + "...");
				Configuration.printLanguageId = 0;
				saleActivity.reprintLastSaleProcess.execute(saleActivity, saleActivity.localDocumentLoader.getLastSale(), true, "", false, false, false);
			}

				// Shares its target view with 335.
				case 151 -> saleActivity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW);
				case 150 ->
						saleActivity.getFrame().setViewType(FrameViewType.RECEIPT_VIEW);
				// Finishes the current sale with the logout source.
				case 152 -> FinishSaleProcess.finishSale(saleActivity, FinishSaleProcess.SourceProcess.LOGOUT);
				case 153 ->
						GetOnHoldSaleProcess.INSTANCE.execute(saleActivity);
				case 154 -> saleActivity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW_ECOMMERCE);

				case 200 -> SetLinesPriceProcess.INSTANCE.execute(saleActivity);
				case 201 -> SetLinesUnitsProcess.INSTANCE.execute(saleActivity);
				case 202 ->
						ChangeLineDescriptionProcess.INSTANCE.execute(saleActivity);
				case 203 ->
						SetDiscountProcess.INSTANCE.executeOnSelectedLines(saleActivity);
				case 204 ->
						ChangeLineSellerProcess.INSTANCE.execute(saleActivity);
				case 205 ->
						ServiceTypeProcess.INSTANCE.executeOnSelectedLines(saleActivity);
				case 206 -> SetLinesAmountProcess.INSTANCE.execute(saleActivity);
				case 207 ->
						SetKitchenOrderProcess.INSTANCE.execute(saleActivity);
				case 208 -> SetModifiersProcess.INSTANCE.execute(saleActivity);
				case 209 -> {
				// Serial number input works on the document's selected line and is skipped when
				// there is no current document. Case 210 does the same for batch numbers.
				if (saleActivity.controller.getCurrentDocument() != null) {
					SerialNumbersInputProcess.INSTANCE.execute(saleActivity, saleActivity.controller.getCurrentDocument().getLines().getSelectedLine());
				}
			}
				case 210 -> {
				if (saleActivity.controller.getCurrentDocument() != null) {
					BatchNumbersInputProcess.INSTANCE.execute(saleActivity, saleActivity.controller.getCurrentDocument().getLines().getSelectedLine());
				}
			}
				case 211 -> {
				// Deletes the selected lines with argument 0, then refreshes product availability
				// only when the shop configuration asks for availability checks.
				saleActivity.controller.deleteSelectedLines(0);
				if (saleActivity.configuration.getShopConfiguration().checkProductAvailabilty) {
					saleActivity.changeProductAvailability();
				}
			}
				case 212 -> {
				// in Portugal returned lines are removed instead
				if (saleActivity.configuration.isPortugal())
					executeCommand(saleActivity, 211);
				else {
					ReturnLineProcess.INSTANCE.execute(saleActivity);
				}

				// Availability is refreshed after either branch, including after the recursive
				// call to 211, which has its own refresh.
				if (saleActivity.configuration.getShopConfiguration().checkProductAvailabilty) {
					saleActivity.changeProductAvailability();
				}
			}
				case 213 ->
						AddLineCommentProcess.INSTANCE.execute(saleActivity);

				case 240 -> LoadLastSalesProcess.INSTANCE.execute(saleActivity, LastSalesType.BY_CUSTOMER_SALES);
				case 241 -> LoadLastSalesProcess.INSTANCE.execute(saleActivity, LastSalesType.BY_PRICE_LIST);
				case 242 -> {
				// Does nothing without a current document. A non-zero keypad value becomes the
				// units of the current last-sales line; for example, keypad 3 becomes BigDecimal
				// 3.0.
				if (saleActivity.controller.getCurrentDocument() != null) {
					double value = saleActivity.getFrame().getKeyPad().getCurrentValue();
					if (value != 0)
						saleActivity.getFrame().getLastSalesControl().setCurrentLineUnits(BigDecimal.valueOf(value));
					//loading the last sales
					if (saleActivity.getFrame().getLastSalesControl().isModified()) {
						// Lines built from the selected last sales take the service type, cashier
						// and warehouse from the current document header. They are added only when
						// the last-sales control reports a change.
						int serviceTypeId = saleActivity.controller.getCurrentDocument().getHeader().serviceTypeId;
						int cashierId = saleActivity.controller.getCurrentDocument().getHeader().cashierId;
						int wareHouseId = saleActivity.controller.getCurrentDocument().getHeader().wareHouseId;
						List<LastSaleInfo> selectedSales = saleActivity.getFrame().getLastSalesControl().getLastSales();
						saleActivity.controller.addLines(saleActivity.lastSalesModel.getDocumentLines(serviceTypeId, cashierId, wareHouseId, selectedSales), true);
					}
					// A distribution license returns to sale mode 3; otherwise the mode is 1. The
					// receipt view is shown in both cases.
					if (saleActivity.configuration.isDistributionLicense()) {
						saleActivity.setSaleMode(3);
					} else {
						saleActivity.setSaleMode(1);
					}
					saleActivity.getFrame().setViewType(FrameViewType.RECEIPT_VIEW);
				}
			}
				case 243 -> {
				// Uses the same mode rule as 242. It then shows the products view only for an
				// existing empty document and the receipt view otherwise, including when there is
				// no document.
				if (saleActivity.configuration.isDistributionLicense())
					saleActivity.setSaleMode(3);
				else
					saleActivity.setSaleMode(1);

				if (saleActivity.controller.getCurrentDocument() != null && saleActivity.controller.getCurrentDocument().isEmpty())
					saleActivity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW);
				else
					saleActivity.getFrame().setViewType(FrameViewType.RECEIPT_VIEW);
			}

				case 300 -> MarchOrderProcess.INSTANCE.execute(saleActivity);
				case 301 ->
						SetDiscountProcess.INSTANCE.execute(saleActivity);
				case 302 -> CustomerInfoProcess.INSTANCE.execute(saleActivity);
				case 303 ->
						SetPriceListProcess.INSTANCE.execute(saleActivity);
				case 304 -> {
				// Outside reopening mode, the sale is sent to the kitchen before it is split.
				if (!saleActivity.controller.isReopeningMode)
					saleActivity.controller.setSaleToKitchen();
				SplitProcess.INSTANCE.execute(saleActivity);
			}
				case 305 -> {
				// The receipt control is refreshed after a new split document is created.
				saleActivity.controller.newSplitDocument();
				saleActivity.getFrame().getReceiptControl().refresh();
			}
				case 306 ->
						SetCoverCountProcess.INSTANCE.execute(saleActivity);
				// Selects every line of the current document.
				case 307 -> saleActivity.controller.selectAllLines();
				case 308 ->
						SetServiceTypeProcess.INSTANCE.execute(saleActivity, 2);
				case 309 ->
						SetServiceTypeProcess.INSTANCE.execute(saleActivity, 1);
				case 310 ->
						SetServiceChargeProcess.INSTANCE.execute(saleActivity);
				case 311 -> SetKitchenStateProcess.INSTANCE.execute(saleActivity);

				case 400 ->
						TotalProcess.INSTANCE.execute(saleActivity);
				case 401 ->
						FastTotalProcess.INSTANCE.execute(saleActivity, 1);
				case 402 ->
						FastTotalProcess.INSTANCE.execute(saleActivity, 2);
				case 403 ->
						SubTotalProcess.INSTANCE.execute(saleActivity);
				case 404 ->
						FinishSaleProcess.setOnHoldAndFinish(saleActivity, false);
				case 406 ->
						TotalProcess.INSTANCE.execute(saleActivity, 2);
				case 407 ->
						TotalProcess.INSTANCE.execute(saleActivity, 1);
				case 408 ->
						TotalProcess.INSTANCE.execute(saleActivity, 10);
				case 409 ->
						TotalProcess.INSTANCE.execute(saleActivity, 11);

				// 411 and 412 share one block, and the comparison turns the code into the flag
				// passed on.
				case 411, 412 -> {
				// 411 marks the selected lines as delivery pending, 412 clears that state
				saleActivity.controller.setSelectedLinesDeliveryPending(
						command == 411);
				// The document is marked modified before the editor saves and the lines are
				// unselected.
				saleActivity.controller.getCurrentDocument().setModified(true);
				saleActivity.controller.getSaleEditor().save();
				saleActivity.controller.unselectAllLines();
			}
				case 413 -> ActivityLauncher.showAdvancedPaymentCashOut(saleActivity, saleActivity.controller);
				case 414 -> FilterAllergensProcess.INSTANCE.execute(saleActivity);
				case 415 -> saleActivity.toggleWebApiVisibility();
				case 416 -> SetPriceListProcessSelectedLines.INSTANCE.execute(saleActivity);
				case 417 -> {
				// After the card is removed, the customer info toolbar is refreshed when it
				// exists. Otherwise a market customer panel, if present, has its card cleared.
				saleActivity.controller.removeLoyaltyCard();
				if (saleActivity.getFrame().getCustomerInfoToolbar() != null)
					saleActivity.getFrame().getCustomerInfoToolbar().refresh();
				else if (saleActivity.getFrame().getMarketCustomerPanel() != null)
					saleActivity.getFrame().getMarketCustomerPanel().setLoyaltyCard(null);
			}
				case 418 -> {
				// The document is set on the frame again after the lines are ended by time and
				// unselected.
				saleActivity.controller.endSaleByTimeToSelectedLines();
				saleActivity.controller.unselectAllLines();
				saleActivity.getFrame().setDocument(saleActivity.controller.getCurrentDocument());
			}
				case 419 -> {
				// Records the line popup as the selected one before running the same warehouse
				// process that 420 runs with the header popup recorded.
				saleActivity.setPopupSelected(SaleActivity.LINE_POPUP);
				ChangeWarehouseProcess.INSTANCE.execute(saleActivity);
			}
				case 420 -> {
				saleActivity.setPopupSelected(SaleActivity.HEADER_POPUP);
				ChangeWarehouseProcess.INSTANCE.execute(saleActivity);
			}
				case 421 -> {
				// Sets the resend-all flag on the shared process instance before executing it.
				PrintOrderTicketsProcess.INSTANCE.resendAllOrdertickets = true;
				PrintOrderTicketsProcess.INSTANCE.execute(saleActivity);
			}
				case 422 -> {
				// Without a fiscal printer nothing happens. Otherwise the modification is audited
				// with the current document before the printer's modifySale call.
				if (saleActivity.fiscalPrinter != null) {
					saleActivity.globalAuditManager.audit("SALE - FISCAL MODULE > MODIFY SALE", "", saleActivity.controller.getCurrentDocument());
					saleActivity.fiscalPrinter.modifySale(saleActivity, saleActivity, saleActivity.controller.getCurrentDocument());
				}
			}
			}
		}
	}

	/**
	 * Turns a header popup action into an executeCommand code or acts directly. Actions of 1000000
	 * and up go to external module actions. Other actions above 10000 are passed on unchanged, and
	 * executeCommand applies its own range checks to them, so 20005 opens dashboard position 5.
	 * Actions with no case are ignored.
	 */
	public static void handleHeaderPopupOption(SaleActivity saleActivity, int action) {
		if (action >= 1000000)//external modules actions
		{
			saleActivity.handleExternalModuleAction(action);
		} else if (action > 10000)//doc api call
		{
			executeCommand(saleActivity, action);
		} else {
			switch (action) {
				case 118 -> executeCommand(saleActivity, 313);
				case 119 -> executeCommand(saleActivity, 314);
				case 128 -> executeCommand(saleActivity, 320);
				case 129 -> {
				// Parking runs only when the current document has at least one line.
				if (!saleActivity.controller.getCurrentDocument().isEmpty()) {
					executeCommand(saleActivity, 321);
				}
			}
				case 140 -> executeCommand(saleActivity, 333);
				case 141 -> executeCommand(saleActivity, 415);
				// Same process as executeCommand code 153, called directly.
				case 153 ->
						GetOnHoldSaleProcess.INSTANCE.execute(saleActivity);
				case 200 -> executeCommand(saleActivity, 422);
				case 100 -> executeCommand(saleActivity, 302);
				case 101 -> executeCommand(saleActivity, 303);
				case 102 -> executeCommand(saleActivity, 304);
				case 103 -> executeCommand(saleActivity, 305);
				case 104 -> executeCommand(saleActivity, 301);
				case 105 -> executeCommand(saleActivity, 306);
				case 106 -> executeCommand(saleActivity, 307);
				case 107 -> executeCommand(saleActivity, 308);
				case 108 -> executeCommand(saleActivity, 309);
				case 109 -> executeCommand(saleActivity, 300);
				case 110 -> executeCommand(saleActivity, 310);
				case 111 -> executeCommand(saleActivity, 311);
				case 121 -> executeCommand(saleActivity, 315);
				case 122 -> executeCommand(saleActivity, 316);
				case 123 -> executeCommand(saleActivity, 317);
				case 124 -> executeCommand(saleActivity, 318);
				case 125 -> executeCommand(saleActivity, 339);
				case 126 -> executeCommand(saleActivity, 319);
				case 136 -> executeCommand(saleActivity, 414);
				// Cashier change, the sale register (144), sales on hold (146) and product deposit
				// selection (147) act directly instead of through a command code.
				case 137 -> ChangeCashierProcess.INSTANCE.execute(saleActivity);
				case 138 -> executeCommand(saleActivity, 340);
				case 144 -> ActivityLauncher.showSaleRegisterActivity(saleActivity,
						saleActivity.controller.getCurrentDocument().getHeader().getDocumentId());
				case 145 -> executeCommand(saleActivity, 420);
				case 146 -> ActivityLauncher.showSalesOnHoldActivity(saleActivity,
						saleActivity.controller.getCurrentDocument().getHeader().getDocumentId().toString(), true);
				case 147 -> {
				if (saleActivity.controller.getCurrentDocument() != null) {
					ActivityLauncher.showProductDepositSelectionActivity(saleActivity);
				}
			}
				case 148 -> executeCommand(saleActivity, 421);
			}
		}
	}

	/**
	 * Turns a lines popup action into an executeCommand code. Action -1 unselects all lines.
	 * Unknown actions are ignored.
	 */
	public static void handleLinesPopupOption(SaleActivity saleActivity, int action) {
		switch (action) {
			case 2 -> executeCommand(saleActivity,
					203);
			case 1 -> executeCommand(saleActivity,
					201);
			case 17 -> executeCommand(saleActivity,
					206);
			case 5 -> executeCommand(saleActivity,
					211);
			case 4 -> executeCommand(saleActivity,
					212);
			case -1 ->
					saleActivity.controller.unselectAllLines();
			case 3 -> executeCommand(saleActivity,
					200);
			case 7 -> executeCommand(saleActivity,
					207);
			case 6 -> executeCommand(saleActivity,
					208);
			case 15 ->
					executeCommand(saleActivity, 213);
			case 19 -> executeCommand(saleActivity,
					202);
			case 16 -> executeCommand(saleActivity,
					204);
			case 10 -> executeCommand(saleActivity,
					205);
			case 11 -> {
				// When the selected product uses serial numbers, serial input is chosen even if it
				// also uses batch numbers. If it uses neither, nothing happens.
				if (saleActivity.controller.selectedProductUseSerialNumbers()) {
					executeCommand(saleActivity, 209);
				} else if (saleActivity.controller.selectedProductUseBatchNumbers()) {
					executeCommand(saleActivity, 210);
				}
			}
			case 18 -> executeCommand(saleActivity,
					216);

			case 20 -> executeCommand(saleActivity,
					215);
			case 21 -> executeCommand(saleActivity,
					411);
			case 22 -> executeCommand(saleActivity,
					412);
			case 23 ->
					executeCommand(saleActivity, 416);
			case 25 -> executeCommand(saleActivity,
					418);
			case 26 -> executeCommand(saleActivity,
					419);
		}
	}

	/**
	 * Handles the alerts popup actions. Each branch first writes an audit entry naming the alert
	 * the user opened, then acts on the current document's customer.
	 */
	public static void handleAlertsPopupOption(SaleActivity saleActivity, int action) {
		switch (action) {
			case 200 -> {
				saleActivity.globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the receivable alert");

				var currentDocument = saleActivity.controller.getCurrentDocument();
				// The pending payments screen opens only when the header has a customer id.
				if (currentDocument.getHeader().customerId != null) {
					ActivityLauncher.showPendingPaymentsActivity(saleActivity, currentDocument.getHeader().customerId);
				}
			}
			case 204 -> {
				saleActivity.globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the vouchers alert");

				var currentDocument = saleActivity.controller.getCurrentDocument();

				// Vouchers are loaded by the customer's contactId. Without a document or customer
				// id, a message asks the user to select a customer.
				if (currentDocument != null && currentDocument.getHeader().customerId != null) {
					saleActivity.controller.loadCustomerVouchers(currentDocument.getHeader().getCustomer().contactId);
				} else {
					saleActivity.messageBox.show(MsgCloud.getMessage("LoyaltyCard"), MsgCloud.getMessage("MustSelectACustomer"));
				}
			}
			case 201 -> {
				saleActivity.globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Loyalty Card alert");
				// Loyalty cards are loaded by the header's customer id, with the same
				// select-a-customer message as vouchers when it is missing.
				if (saleActivity.controller.getCurrentDocument() != null
						&& saleActivity.controller.getCurrentDocument().getHeader().customerId != null) {
					saleActivity.controller.loadCustomerLoyaltyCards(saleActivity.controller.getCurrentDocument().getHeader().customerId);
				} else {
					saleActivity.messageBox.show(MsgCloud.getMessage("LoyaltyCard"), MsgCloud.getMessage("MustSelectACustomer"));
				}
			}
			case 202 -> {
				saleActivity.globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Sales Orders alert");
				// Sale orders are listed for the controller's customer.
				ActivityLauncher.showSaleOrderListActivity(saleActivity, saleActivity.controller.getCustomer());
			}
			case 203 -> {
				saleActivity.globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Delivery Notes alert");
				// The list is limited to document type 2.
				ArrayList<Integer> docTypes = new ArrayList<>();
				docTypes.add(2);

				// from the start of the same day one year ago
				Calendar c = Calendar.getInstance();
				// The year is subtracted before the time fields are zeroed. A call at 15:42 thus
				// gives midnight of the same calendar day one year earlier, and a leap day moves
				// to the 28th of February.
				c.add(Calendar.YEAR, -1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);

				ActivityLauncher.showSaleListActivity(saleActivity, saleActivity.controller.getCurrentDocument(), docTypes, c.getTime());
			}
		}
	}
}
