/*
 * Drives the document (receipt) screen and answers callbacks from controllers, devices and popups;
 * the part shown covers print results, the customer display, product label printing, label PDF
 * preview, the end of gift selection and documents edited offline that conflict. Label printing
 * either prints all lines in one call through labelPrinter or hands loading to the controller,
 * which feeds onProductLoadedWithUnitsAndSizeId one product at a time. That callback calls
 * printProductLabel, which counts successful calls in totalPrints, and the counter is compared
 * with the selected line count to know when the batch is done. Callbacks that may arrive off the
 * main thread move their UI work onto it with runOnUiThread.
 */
package icg.android.document;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.core.content.FileProvider;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrintManagement;
import icg.android.print.LabelPrinter;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.FileUtils;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements every listener its collaborators call back into, so controllers, devices and popups
 * register the activity itself rather than separate handler objects; the injected fields are
 * filled through the base class.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener

{
	// Holds the current document; most methods here read its header or lines, and
	// showDocumentLineOnDisplay returns early when it is null.
	@Inject
	public DocumentController controller;
	@Inject
	DisplayManager displayManager;
	// Provides the message box used for every warning here and the modal background that
	// onSelectionFinished hides.
	public DocumentPopups documentPopups;
	// Used only on the design-type 1 path of printProductLabels, where the whole document's lines
	// go to one printing call.
	private LabelPrinter labelPrinter;
	// Counts printProductLabel calls whose final result was OK, one per call rather than one per
	// label; onProductLoadedWithUnitsAndSizeId resets it to 0 once it equals the selected line
	// count.
	private int totalPrints;
	private Product product;
	// Read by label printing: when it is 4 and the printing mode is 100, the label takes the price
	// from the matching document line.
	public int currentMode;

	/**
	 * Muestra el resultado de la impresión por pantalla. Este menssage se puede ejecutar
	 * en cualquier hilo.
	 */
	@Override
	public void onPrintFinished(PrintResult result) {
		// The work is posted to the UI thread because the message box and display must be driven
		// from it, while this callback may fire on any thread.
		runOnUiThread(() ->{
			// On failure only the printer's error text is shown; on success the customer display
			// goes back to the current document's net amount in the default currency.
			if (!result.isPrintJobOK()) {
				//Error acceding to printer
				documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
			} else {
				//the result of the print is OK:
				displayManager.showTotalDocument(DevicesProvider.getDisplay(DocumentActivity.this), controller.getCurrentDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
			}
		});

	}

	@Override
	public void onObservationPrintFinished(PrintResult result) {
		// Same pattern as onPrintFinished, but a successful observation print leaves the customer
		// display unchanged.
		runOnUiThread(() -> {
            if (!result.isPrintJobOK()) {
                //Error acceding to printer
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
            }
        });
	}

	public void askForPrintOrSendEmail() {
		// Asks a two-button question with ids 503 and 504; the answer comes back later through the
		// OnMessageBoxEventListener this activity implements, so this method returns before the
		// user chooses.
		documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerConfiguredDocumentSendEmail"), 503, MsgCloud.getMessage("Print"), 2, 504, MsgCloud.getMessage("Send"), 1, false);
	}

    private void showDocumentLineOnDisplay(DocumentLine documentLine){
        // Without a line or a document there is nothing to price, so the display is left as it is.
        if (documentLine == null || controller.getCurrentDocument() == null) {
            return;
        }

        Currency currency = configuration.getDefaultCurrency();
        BigDecimal amount;
        // Tax-included documents show the net amount and others the base amount, so the display
        // matches how prices are entered in that document.
        if (controller.getCurrentDocument().getHeader().isTaxIncluded) {
            amount = documentLine.getNetAmount();
        }
        else {
            amount = documentLine.getBaseAmount();
        }

        // Modifier amounts are added on top, computed with the default currency's decimal count;
        // for example a tax-included line with net 10.00 and modifiers 1.50 shows 11.50.
        amount = amount.add(documentLine.getModifiersAmount(configuration.getDefaultCurrency().decimalCount));

        displayManager.showDocumentLine(DevicesProvider.getDisplay(this), documentLine.getUnits(), documentLine.getPrice(), documentLine.getProductSizeName(), amount, currency);
    }

    private void clearDisplay(){
        displayManager.clearDisplay(DevicesProvider.getDisplay(this));
    }

    // Unlike onPrintFinished this runs on the caller's thread, so callers must already be on the
    // UI thread.
    private void showTotalOnDisplay(Document document){
        Currency currency = configuration.getDefaultCurrency();
        BigDecimal netAmount = document.getHeader().getNetAmount();
        displayManager.showTotalDocument(DevicesProvider.getDisplay(this), netAmount, currency);
    }

    private void showTenderedAndChangeInDisplay(BigDecimal tendered, BigDecimal change, Currency currency){
        displayManager.showTenderedAndChangeAmounts(DevicesProvider.getDisplay(this), tendered, change, currency);
    }

    public void printProductLabels() {
        // Any dialog already open is closed first so only the printing dialog below, if any, stays
        // visible.
        hideProgressDialog();
        // Design type 1 prints the whole document's lines with a single configured design; any
        // other type loads products through the controller, and printing continues in the
        // per-product callback.
        if (controller.getProductLabelPrintingConfiguration().designType == 1) {
            int labelDesignId = controller.getConfiguredLabelDesignId();
            // A design id of 0 or less prints nothing and shows no message, and the progress
            // dialog stays closed.
            if (labelDesignId > 0) {
                showProgressDialog(MsgCloud.getMessage("Printing") + "...");
                labelPrinter.executePrinting(this, labelDesignId, getCurrentDocument().getLines());
            }
        }
        else {
            controller.loadProductsToPrintLabels();
        }

    }

	@Override
	public synchronized void onProductLoadedWithUnitsAndSizeId(Product product, int units, int productSizeId) {
		runOnUiThread(() -> {
			showProgressDialog(MsgCloud.getMessage("Printing") + "...");

			// Deferred so the progress dialog is posted before the printing work runs on the same
			// thread.
			runPostDelayedTask( () ->{
				// A null product prints nothing but still closes the dialog and takes part in the
				// completion check below.
				if (product != null) {
					ProductLabelPrintingConfiguration printingConfiguration = controller.getProductLabelPrintingConfiguration();
					LabelDesign labelDesign = controller.getConfiguredLabelDesign();
					List<String> serialCodes = controller.getSerialCodesOfProductSize(productSizeId);
					List<ProductBatch> batches = controller.getBatchesOfProductSize(productSizeId);

					// Mode 101 prints one label regardless of units, mode 100 prints the loaded
					// units, and any other mode prints nothing.
					if (printingConfiguration.printingMode == 101) {
						printProductLabel(product, 1, productSizeId, labelDesign, serialCodes, batches, printingConfiguration.writeRFIDTag);
					}
					else if (printingConfiguration.printingMode == 100) {
						// The product's first size gets the price of the first document line with
						// the same product id, so the label shows the price charged rather than
						// the stored one; for example a stored 5.00 and a line price of 4.50 print
						// 4.50.
						if (currentMode == 4) {
							// busca el precio correspondiente a la transacción y lo establece como precio del producto antes de imprimir la etiqueta
							for (DocumentLine line : controller.getCurrentDocument().getLines()) {
								if (product.productId == line.productId) {
									List<Price> sizePrices = product.getSizes().get(0).getPrices();

									// A leading null entry is removed, and an empty list gets a
									// new Price for this product and size, so get(0) below always
									// has an element to set.
									if (!sizePrices.isEmpty() && sizePrices.get(0) == null)
										sizePrices.remove(0);

									if (sizePrices.isEmpty()) {
										Price price = new Price();
										price.productId = product.productId;
										price.productSizeId = productSizeId;
										sizePrices.add(price);
									}

									// This changes the Product object it was given, not only the
									// label, and it is written only when the two prices differ by
									// compareTo.
									if (sizePrices.get(0).getPrice().compareTo(line.getPrice()) != 0)
										sizePrices.get(0).setPrice(line.getPrice());

									break;
								}
							}
						}
						printProductLabel(product, units, productSizeId, labelDesign, serialCodes, batches, printingConfiguration.writeRFIDTag);
					}
				}

				hideProgressDialog();

				// For example, with 3 selected lines the third successful call makes totalPrints
				// 3, which resets the counter and clears the selection; a failed print does not
				// count, so the selection stays in place.
				if (controller.getCurrentDocument().getLines().getSelectedLinesCount() == totalPrints) {
					// el proceso de impresión ha finalizado
					totalPrints = 0;
					controller.unselectAllLines();
				}
			} );
		});

	}

	/**
	 * Imprime la etiqueta del producto. En el caso de que el producto tenga número de serie / lote, se
	 * imprime una etiqueta por cada uno de ellos.
	 *
	 * @param product - entidad producto
	 * @param units - unidades a imprimir
	 * @param productSizeId - código de la talla
	 * @param labelDesign - modelo de etiqueta
	 * @param serialCodes - número de serie
	 * @param batches - lote
	 */
	private void printProductLabel(Product product, int units, int productSizeId, LabelDesign labelDesign, List<String> serialCodes, List<ProductBatch> batches, boolean writeRFIDTag){
		PrintResult result = new PrintResult();

		// Serial codes take precedence over batches: each serial gets its own label of quantity 1,
		// so 3 serials give 3 labels whatever units says.
		if (!serialCodes.isEmpty()) {
			for (String serial : serialCodes) {
				String auditMessage = "Prod: " + product + ", ProdSize: " + productSizeId + ", serialCode: " + serial + ", writeRFIDTag: " + writeRFIDTag;
				// Audit texts longer than 350 characters go through auditWithSplit with 3 as its
				// last argument; shorter ones are written in one entry.
				if (auditMessage.length() > 350) {
					globalAuditManager.auditWithSplit("PRINT MANAGEMENT - PRINT LABEL", auditMessage, 3);
				} else {
					globalAuditManager.audit("PRINT MANAGEMENT - PRINT LABEL", auditMessage);
				}

				result = LabelPrintManagement.printProductLabel(this, product, productSizeId, labelDesign, configuration, 1, serial, null, writeRFIDTag);

				// The first failure stops the loop, leaving the rest unprinted, and the error is
				// reported once after the branches.
				if (!result.isPrintJobOK()) {
					break;
				}
			}
		}
		else if (!batches.isEmpty()) {
			// Batches are used only when there are no serial codes, again one label of quantity 1
			// per batch.
			for (ProductBatch batch : batches) {
				String auditMessage = "Prod: " + product + ", ProdSize: " + productSizeId + ", batchNumber: " + batch.getName();
				if (auditMessage.length() > 350) {
					globalAuditManager.auditWithSplit("PRINT MANAGEMENT - PRINT LABEL", auditMessage, 3);
				} else {
					globalAuditManager.audit("PRINT MANAGEMENT - PRINT LABEL", auditMessage);
				}

				result = LabelPrintManagement.printProductLabel(this, product, productSizeId, labelDesign, configuration, 1, null, batch, writeRFIDTag);

				if (!result.isPrintJobOK()) {
					break;
				}
			}
		}
		else {
			// With neither serials nor batches a single call prints the requested units.
			result = LabelPrintManagement.printProductLabel(this, product, productSizeId, labelDesign, configuration, units, null, null, writeRFIDTag);
		}

		// Only the last result counts: a loop that stopped on failure shows its error, and any
		// full success adds exactly one to totalPrints.
		if (!result.isPrintJobOK()) {
			//Error acceding to printer
			documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), result.getErrorMessage());
		} else {
			totalPrints++;
		}
	}

	@Override
	public void onLabelTemplatesPrinterConnection(InputStream is, String message) {
		try {
			// The PDF is written under the app's private files directory, in the ApiTraffic
			// folder, on the calling thread; only the viewer launch is posted to the UI thread.
			String fileSavePath = new File(getFilesDir(), "ApiTraffic").getAbsolutePath();
			String fileName = "labelsPDF.pdf";

			File file = FileUtils.writeToFile(is, fileSavePath, fileName);

			runOnUiThread(() -> {
				// The authority string must match a FileProvider declared for the app, or
				// getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(DocumentActivity.this, "icg.android.start.kds.provider", file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/pdf");
				// The read grant lets the external viewer open the private file, and NO_HISTORY
				// keeps the viewer out of the back stack once the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Checking for a handler first avoids an ActivityNotFoundException when no PDF
				// viewer is installed; the user gets a warning and the case is audited.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotPdfViewerAvailable"));
					globalAuditManager.audit("LABEL TEMPLATES - ERROR", "No PDF viewer available to preview label file");
				}
			});
		} catch (Exception ex) {
			// A failure while writing the file closes the progress dialog and is both shown and
			// audited with the exception message.
			hideProgressDialog();
			documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorHandlingLabelPdf"));
			globalAuditManager.audit("LABEL TEMPLATES - ERROR", "Error handling label PDF: " + ex.getMessage());
		}
	}

	@Override
	public void onSelectionFinished(List<GiftProduct> gifts) {
		// Each gift becomes a minimal Product with only its id, name and one size carrying the
		// gift's size id, which is what addGiftProduct receives together with the gift.
		for (GiftProduct gift : gifts) {
			Product product = new Product();
			product.productId = gift.getProductId();
			product.setName(gift.getName());
			ProductSize size = new ProductSize();
			size.productSizeId = gift.getProductSizeId();
			product.getSizes().add(size);

			controller.addGiftProduct(product, gift);
		}
		//cerramos la ventana de selección
		documentPopups.getModalBackground().hide();

		//seguimos con la totalización
		continueTotalization();
	}


	@Override
	public void onDocumentsLoadedWithConflicts(List<Document> documents) {
		// A single conflict is only reported: seller, POS and the offline edit time in the format
		// "EEE dd MMM  HH:mm", shown on the UI thread and audited with the document.
		if (documents.size() == 1) {
			runOnUiThread(() -> {
				Document doc = documents.get(0);
				StringBuilder message = new StringBuilder();
				message.append(MsgCloud.getMessage("SaleEnteredDuringDisconnection"))
						.append(" ").append(controller.getSellerName(doc.getHeader().offLineEditSellerId))
						.append("\n").append(MsgCloud.getMessage("Pos")).append(" : ")
						.append(controller.getPosName(doc.getHeader().offLineEditPosId))
						.append("\n").append(DateUtils.getTimeAsString(doc.getHeader().getOffLineEditTime(), "EEE dd MMM  HH:mm"));
				documentPopups.getMessageBox().show(MsgCloud.getMessage("Information"), message.toString());
				globalAuditManager.audit("SALE - WARNING OF DISCONNECTION", message.toString(), doc);
			});

		} else {
			// Several documents, or none, open the conflict screen instead with their document ids
			// as strings; this branch runs on the caller's thread.
			List<String> docIds = new ArrayList<>();
			for (Document doc : documents) {
				docIds.add(doc.getHeader().getDocumentId().toString());
			}
			Intent intent = new Intent(this, SalesOnHoldConflictActivity.class);
			// The cast selects the Serializable overload of putExtra; an ArrayList is
			// serializable, so the list travels in the intent.
			intent.putExtra("docIds", (Serializable) docIds);
			// The result comes back to this activity under request code 428.
			startActivityForResult(intent, 428);
		}
	}
}
