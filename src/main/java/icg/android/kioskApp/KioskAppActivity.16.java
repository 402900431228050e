package icg.android.kioskApp;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizer;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.pos.DaoPos;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.utilities.StringUtils;
import java.util.Arrays;
import java.util.UUID;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
												OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener,
                                                OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener,
												OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener,
                                                UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener,
												OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener,
                                                RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
												OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener,
												OnRelativeLayoutFormListener, HIDReaderListener {
	@Inject DaoPos daoPos;
	@Inject DaoDevice daoDevice;
	@Inject EMailService eMailService;
	@Inject DocumentApiController documentApiController;
	@Inject SubTotalEditor subTotalEditor;
	@Inject UnavailableProductsSynchronizer unavailableProductsSynchronizer;

	@Inject public KioskSaleController controller; //controller of the current sale

	public RelativeLayout layout;
	public KioskAppSurface surface;
	public MessageBox messageBox;
	public VideoStartFrame portraitVideoFrame;
	public int currentAction;

	private boolean loadLoyaltyCardInfoWithoutShowDialog;
	private FiscalPrinter fiscalPrinter = null;
	public LoyaltyModule loyaltyModule = null;
	private int currentLanguageId = -1;
	private boolean isCustomerAskingForTheBill = false;
	public boolean isEnabledCheckBillStatus = false;
	private boolean createNewDoc = true;
	private boolean isLoadingDocumentOnHold = false;
	public boolean isForceFinishingPrinting = false;
	private boolean isPaperRollNearEndNotified = false;

    public void checkForUnavailableProductsChanges() {
        if (!configuration.isSelfCheckoutLicense() && ConnectionStatus.INSTANCE.isCloudServerOnLine())
            unavailableProductsSynchronizer.synchronize();
    }

    @Override
    public void onUnavailableProductsSyncFinished(boolean languageHasChanged, boolean hasSyncVersion) {
        if (languageHasChanged)
            surface.languageHasChanged = true;

        if (hasSyncVersion)
            showSynchronization();
    }

	/**
	 * Synchronized so that concurrent print results cannot send the near-end email twice. The flag
	 * allows one email per near-end episode. Only a PRINT_OK result re-arms it; any other status
	 * leaves it as it is.
	 */
	public void checkPaperRollNearEnd(PrintResult printResult) {
        synchronized (this) {
            if (!isPaperRollNearEndNotified && printResult.getPrintStatus() == PrintStatus.PAPER_ROLL_NEAR_END) {
                isPaperRollNearEndNotified = true;
                sendEmailNotifyingPaperRollNearEnd();
            }
            else if (printResult.getPrintStatus() == PrintStatus.PRINT_OK)
                isPaperRollNearEndNotified = false;
        }
    }

    /**
     * Sends nothing when the shop email is empty. The POS alias names the terminal in the subject,
     * falling back to the POS number when the alias is null or empty. Any exception is only
     * printed, so a failed send never interrupts printing.
     */
    public void sendEmailNotifyingPaperRollNearEnd() {
        try {
            String recipient = configuration.getShop().getEmail();

            if (!recipient.isEmpty()) {
                String posNumber = configuration.getPos().alias;

                if (posNumber == null || posNumber.isEmpty())
                    posNumber = configuration.getPos().getPosNumberAsString();

                String subject = MsgCloud.getMessage("TQuioskPrinterIsNearPaperOut");
                // Replaces a "{n}" placeholder with the POS name. For example "Printer {0} near
                // paper out" with alias "K2" becomes "Printer K2 near paper out".
                subject = StringUtils.replaceTemplateString(subject, "\\{\\d\\}", Arrays.asList(posNumber));
                String body = "";

                eMailService.sendEmail(recipient, subject, body);
                isPaperRollNearEndNotified = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Returns true only when a default device of type 1001 exists for this POS. Both a -1 id and a
	 * lookup exception count as no fiscal printer.
	 */
	public boolean existFiscalPrinterConfiguration() {
		if (configuration != null && configuration.getPos() != null) {
            int fiscalPrinterId = -1;

            try {
                fiscalPrinterId = daoDevice.getDefaultDeviceId(configuration.getPos().posId, 1001);
                if (fiscalPrinterId != -1)
                    return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
	}
	
	/**
	 * Puts the document on hold keyed by its header alias. The custom payment mean variant below
	 * keys it by document id instead.
	 */
	public void setDocumentOnHold() {
		controller.setDocumentOnHold(controller.getCurrentDocument().getHeader().getAlias());

	}

	//If this value is true, will not reissue the current document, in order to use it to print receipts
	private boolean documentToPutOnHoldCanBePrinted;

	/**
	 * Must run before the controller reports back, because onDocumentSetOnHold reads the flag it
	 * sets.
	 */
	public void setDocumentOnHoldForCustomPaymentMean(boolean status) {
		this.documentToPutOnHoldCanBePrinted = status;

		String docId = controller.getCurrentDocument().getHeader().getDocumentId().toString();
		controller.setDocumentOnHold(docId);
		isForceFinishingPrinting = false;
	}

	@Override
	public void onDocumentSetOnHold() {
		hideProgressDialog();
		surface.hidePrintDialog();

		// With RFID tags still present, the RFID dialog is shown first. The controller returns to
		// the start frame only after the tags are removed.
		if (configuration.isRKioskLicense() && controller.getHasRFIDTags()) {
			surface.showRfidDialog();
			controller.returnToStartFrameAfterRemoveTags = true;
		}
        else {
            surface.showStartFrame();
        }

		if (configuration.isKioskTabletLicense())
			controller.checkTableState();

		loadDocumentInfoOnHold();

		// The printable flag is reset only under a kiosk license. A true value skips
		// out-of-service mode for this one hold.
		if (configuration.isKioskLicense()) {
			if (!documentToPutOnHoldCanBePrinted)
				enterToOutOfServiceMode(101);

			documentToPutOnHoldCanBePrinted = false;
		}
	}

	private void loadDocumentOnHold(int roomId, int elementId) {
		controller.loadDocumentOnHold(roomId, elementId);
	}

	@Override
	public void onDocumentOnHoldLoaded(boolean checkSubtotal) {
		// Runs on the UI thread because the load completes asynchronously.
		runOnUiThread(() -> {
			if (controller.getCurrentDocument() != null) {
				// When both loyalty modules are on, the card is reloaded by alias without showing
				// its dialog. Otherwise the external loyalty module fetches the card data.
				if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
					String loyaltyCardNumber = controller.getCurrentDocument().getHeader().loyaltyCardNumber;
					if (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty()) {
						loadLoyaltyCardInfoWithoutShowDialog = true;
						showProgressDialog(MsgCloud.getMessage("Loading") + "...");
						controller.loadLoyaltyCardFromAlias(loyaltyCardNumber);
					}
				} else if (loyaltyModule != null) {
					String loyaltyCardNumber = controller.getCurrentDocument().getHeader().loyaltyCardNumber;
					if (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty())
						loyaltyModule.getCardData(KioskAppActivity.this, KioskAppActivity.this, loyaltyCardNumber, false, currentLanguageId, true, controller.canSubtractLoyaltyBalance());
				}
			}
			hideProgressDialog();

			// If the document is already subtotalized, nothing runs here and the bill flag stays
			// set. onTableStateLoaded clears it once the table reports subtotalized.
			if (isCustomerAskingForTheBill) {
				if (checkSubtotal) {
					if (!controller.getCurrentDocument().getHeader().isSubTotalized) {
						if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
							documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, this);
						else {
							doSubTotal();
						}
					}
				} else {
					// Without a subtotal check, the bill request ends here and the start frame is
					// rebuilt.
					isCustomerAskingForTheBill = false;
					surface.getStartFrame().setVisible(false);
					surface.showStartFrame();
				}
			} else {
				if (surface.getVisibility() == View.INVISIBLE)
					surface.setVisibility(View.VISIBLE);
				// An empty document starts a new sale only when createNewDoc allows it. Anything
				// else reopens the held sale.
				if (createNewDoc && isDocumentEmpty())
					newSale(1, 0, 0);
				else {
					openSale(1);
					if (configuration.isRKioskLicense())
						surface.showReceipt();
					else
						surface.showFamiliesOrProducts();
				}
			}
			// Cleared last so that onTableStateLoaded can start another load.
			isLoadingDocumentOnHold = false;
		});
	}

	private void loadDocumentInfoOnHold() {
		if (configuration.getPosConfiguration().kioskUseWarningMode)
			controller.loadDocumentInfoOnHold(controller.getKioskAlias());
	}

	@Override
	public void onDocumentInfoOnHoldLoaded(UUID orderId) {
		runOnUiThread(() -> controller.checkOrderReady(orderId));
	}

	@Override
	public void onOrderReadyLoaded(OrderStatus orderStatus) {
		runOnUiThread(() -> {
			// The ready message never replaces a visible message. Every other case hides the
			// current message, including a ready order while another message is showing.
			if (orderStatus.isReady && !surface.isMessageVisible()) {
				surface.showMessage(888, MsgCloud.getMessage("Information"),
						MsgCloud.getMessage("OrderReady") + "\n" + configuration.getPosConfiguration().kioskAlias
				);
			} else {
				surface.hideMessage();
			}
		});
	}

	@Override
	public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
		// These two calls run on the calling thread, before the UI work below is posted.
		hideProgressDialog();

		resetBillCheckerTask();

		runOnUiThread(() -> {
			if (surface.isStartFrameActive()) {
				// The bill button appears only when the table has documents, none is subtotalized,
				// and no bill request is in progress.
				boolean showBillButton = roomElementState.hasAssociatedDocuments() && !roomElementState.isSubtotalized() && !isCustomerAskingForTheBill;
				showBillButton(showBillButton);

				// While the bill-status timer runs, a table with no documents means the bill is
				// closed, so the timer stops and the start frame resets.
				if (isEnabledCheckBillStatus && !roomElementState.hasAssociatedDocuments()) {
					enableCheckBillStatusTimer(false);
					surface.getStartFrame().setVisible(false);
					surface.showStartFrame();
				} else {
					if (roomElementState.isSubtotalized()) {
						surface.showBillFinishedDialog();

						enableCheckBillStatusTimer(true);
						isCustomerAskingForTheBill = false;
						surface.setVisibility(View.VISIBLE);
					}
				}
			} else {
				String message;
				if (roomElementState.isLocked) {
					String lockedPos = daoPos.getPosAlias(lockInfo.posId);
					surface.getStartFrame().setListBoxEnabled(true);
					message = MsgCloud.getMessage("TableLockedAtPos") + " " + lockedPos;
					globalAuditManager.audit("KIOSK - TABLE ACCESS DENIED", message, lockInfo.roomId, lockInfo.tableId);
					messageBox.show(MsgCloud.getMessage("Warning"), message);
					layout.requestLayout();
				} else if (!isLoadingDocumentOnHold) {
					//preventing call the same method twice
						isLoadingDocumentOnHold = true;
						// Room and element are used only when both are set. Otherwise the document
						// is loaded with 0, 0.
						if (configuration.getPosConfiguration().roomId != null && configuration.getPosConfiguration().elementId != null) {
							int currentRoomId = configuration.getPosConfiguration().roomId;
							int currentElementId = configuration.getPosConfiguration().elementId;
							loadDocumentOnHold(currentRoomId, currentElementId);
						} else {
							loadDocumentOnHold(0, 0);
						}
				}
			}
		});
	}

    /**
     * Keeps the start frame and the portrait video frame showing the same bill button state.
     */
    private void showBillButton(boolean show) {
        surface.getStartFrame().setVisibleBillButton(show);
        portraitVideoFrame.setVisibleBillButton(show);
    }

	public void confirmBillGeneration() {
		surface.queryDialog.showQuery(9, MsgCloud.getMessage("Attention"),
				MsgCloud.getMessage("DoYouWishTheBill"), 102, MsgCloud.getMessage("Cancel"), 103, MsgCloud.getMessage("YesPlease"));

		surface.setVisibility(View.VISIBLE);
	}

	public void generateBill() {
		if (!isCustomerAskingForTheBill) {
            showBillButton(false);

			// Returns before the bill flag is set, so the customer can ask again once the cloud is
			// back. The bill button stays hidden until a table state reload shows it.
			if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CloudConnectionLost"));
				globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Internet connection lost");
				return;
			}

			// Setting the flag before loading discards repeated taps while the load is pending.
			showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
			//It prevents loading more than one time
			isCustomerAskingForTheBill = true;

			globalAuditManager.audit("KIOSK - SUBTOTAL", "Generate Bill", controller.getCurrentDocument());

			if (configuration.getPosConfiguration().roomId != null && configuration.getPosConfiguration().elementId != null) {
				int currentRoomId = configuration.getPosConfiguration().roomId;
				int currentElementId = configuration.getPosConfiguration().elementId;
				loadDocumentOnHold(currentRoomId, currentElementId);
			} else {
				loadDocumentOnHold(0, 0);
			}
		} else {
			globalAuditManager.audit("KIOSK - SUBTOTAL", "Already subtotalizing.  Event discarded", controller.getCurrentDocument());
		}
	}

	private void doSubTotal() {
		runOnUiThread(() -> {
			if (controller.getCurrentDocument() == null) {
				globalAuditManager.audit("KIOSK - SUBTOTAL DISCARDED", "Current document is null", controller.getCurrentDocument());
			} else {
                String subtotalSerie = subTotalEditor.getSerieSubTotal();
                // A subtotal cannot be generated without a configured subtotal series.
                if (subtotalSerie == null || subtotalSerie.isEmpty()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
                    globalAuditManager.audit("KIOSK - SUBTOTAL ERROR", "Subtotal serie not configured", controller.getCurrentDocument());
                } else {
                    controller.getCurrentDocument().subTotal = subTotalEditor.generateSubTotal(controller.getCurrentDocument());

                    if (fiscalPrinter != null && fiscalPrinter.behavior.canRegisterSubTotal) {
                        // The control code is read before setSubTotal, and the fiscal printer then
                        // registers and prints the subtotal itself.
                        String fiscalCode = subTotalEditor.getLastControlCode();
                        controller.setSubTotal();

                        fiscalPrinter.subTotal(this, this, controller.getCurrentDocument(), fiscalCode);
                    } else {
                        controller.setSubTotal();

                        // The subtotal is saved and the lines are linked to its id before
                        // printing, so the printout reflects the stored subtotal.
                        if (controller.getCurrentDocument().subTotal != null) {
                            subTotalEditor.saveSubTotal(null);
                            controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
                        }
                        printSubTotal();
                    }
                }
            }
        });
	}

	private void doSubtotalForCustomPaymentMean() {
		// Must be set first, because printSubTotal picks the print dialog path from currentAction.
		currentAction = 209;
		if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallOnSubtotal))
			documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.CallOnSubtotal, this);
		else
			doSubTotal();
	}

	private void printSubTotal() {
		runOnUiThread(() -> {
			if (currentAction == 209) {
				surface.setPrintDialogListener(this);
				surface.showPrintDialogPrinting();
			} else
				showProgressDialog(MsgCloud.getMessage("Printing") + "...", MsgCloud.getMessage("WaitPlease"));

			runPostDelayedTask(() -> {
                // Prints a single copy as document type 22, set before either print path.
                controller.getCurrentDocument().copyToPrint = 1;
                controller.getCurrentDocument().getHeader().documentTypeId = 22;

                if (currentAction == 209) {
                    //Removes the Mix&Match coupons
                    if (controller.getCurrentDocument().getMixMatchCoupons() != null && !controller.getCurrentDocument().getMixMatchCoupons().isEmpty())
                        controller.getCurrentDocument().getMixMatchCoupons().clear();

                    if (printDocument(controller.getCurrentDocument())) {
                        //Cancels the offers and promotions while keeping the subtotal
                        SubTotal currentSubtotal = controller.getCurrentDocument().subTotal;
                        cancelOffersAndPromotions();
                        controller.getCurrentDocument().subTotal = currentSubtotal;

                        if (configuration.getPos().getLicenseType() == LicenseType.KIOSK && controller.getCurrentDocument().getHeader().serviceTypeId != 5) {
							// KIOSK_SALE_NUMBER is a shared static counter, advanced once per
							// sale. For example, posId 3 and counter 7 give "TQ 3-7", and alias
							// "A12" becomes "A12 TQ 3-7".
							String hubSaleId = "TQ " + configuration.getPos().posId + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
							KitchenPrintManager.KIOSK_SALE_NUMBER++;

							DocumentHeader header = controller.getCurrentDocument().getHeader();
							header.alias = header.alias + " " + hubSaleId;
							controller.getCurrentDocument().getHeader().setHubSaleLocator(hubSaleId);
						}

						// A nonzero service number from the subtotal overwrites the alias,
						// including any hub id appended above.
						if (controller.getCurrentDocument().subTotal != null && controller.getCurrentDocument().subTotal.serviceNumber != 0) {
							controller.getCurrentDocument().getHeader().serviceNumber = controller.getCurrentDocument().subTotal.serviceNumber;
							controller.getCurrentDocument().getHeader().alias = String.valueOf(controller.getCurrentDocument().getHeader().serviceNumber);
						}

						controller.setSubTotal();

						// Passing true keeps the document printable and skips out-of-service mode
						// in onDocumentSetOnHold.
						setDocumentOnHoldForCustomPaymentMean(true);
                    } else {
                        // Stops the inactivity timer so the print error dialog stays on screen.
                        enableInactivityTimer(false);

                        String docId = controller.getCurrentDocument().getHeader().getDocumentId().toString();
                        surface.showPrintDialogErrorMessage(104, MsgCloud.getMessage("PrintError"), docId, "");
                    }
                } else {
                    // In this path a print failure is only audited; the document still goes on
                    // hold.
                    if (!printDocument(controller.getCurrentDocument()))
                        globalAuditManager.audit("KIOSK - PROBLEM PRINTING SUBTOTAL", "SubTotal not printed", controller.getCurrentDocument());

					setDocumentOnHold();
                }
            });
		});
	}

}
