package icg.android.database.models.document;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.warehouse.Warehouse;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes document operations to the editor that matches the current mode, and receives callbacks
 * from the loaders and managers it uses.
 */
public class DocumentController implements
        OnDocumentEditorListener,
        OnInventoryEditorListener,
        OnProductSearchListener,
        OnLineBuilderListener,
        OnCustomerLoaderListener,
        OnKitchenPrintManagerListener,
        OnKitchenScreenManagerListener,
        OnDocumentBlenderListener,
        OnLabelDesignLoaderListener,
        OnBarCodeEditorListener,
        OnProductLoaderListener,
        OnLabelsListEditorListener,
        OnLoyaltyCardLoaderListener,
        OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener,
        OnProductInfoListener,
        OnWarehouseLoaderListener,
        OnStockListener,
        HubProxyListener,
        TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener,
        OnReceiveOrderEditorListener,
        ProductLocatorListener,
        OnCloudDocumentLoaderListener,
        OnLocalDocumentLoaderListener,
        TotalSplitterListener,
        TransferEditorListener,
        INavigatorController,
        OnForcedShiftListener,
        OnPhoneOrdersForOtherShopListener,
        OnPrintTemplatesServiceListener,
        OnBonusConsumptionManagerListener,
        IExternalLineImporter,
        StockLocatorListener {
    
    /**
     * While true and the document holds lines returned from another sale, the customer can only be
     * swapped for one that takes invoices, and cannot be removed. setCustomer also skips removing
     * the previous customer in this state.
     */
    public  boolean                     applyiedReturnDocumentIsInvoice = false;

    private final IConfiguration        configuration;
    /**
     * Selects which editor receives the calls. Mode 1 is the only mode where customer, cover and
     * subtotal changes apply.
     */
    private int                         mode;

    /**
     * Only one worker thread, so cloud product lookups submitted from this controller never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public IDocumentEditor              documentEditor;
    private final SaleEditor            saleEditor;
    public final PurchaseEditor         purchaseEditor;
    private final InventoryEditor       inventoryEditor;
    private final TransferEditor        transferEditor;
    private final LabelsListEditor      labelsListEditor;
    private final ProductLoader         productLoader;

    public final LineBuilder            lineBuilder;
    public final KitchenScreenManager   kitchenScreenManager;

    private final GlobalAuditManager    globalAuditManager;
    private final ApplyCustomerTaxes    applyCustomerTaxes;
    private final ProductsService       productsService;

    private OnDocumentControllerListener listener;

    /**
     * For each selected line, checks that the discount would leave a value isValidValue accepts.
     * An empty selection returns true. With a price of 20 and a value of 5, the result is 15. If
     * the reason is not by amount, that becomes 15 * 100 / 20 = 75. If the value is above the
     * price, the full price is kept, so 30 on a price of 20 yields 20, or 100 as a percentage. A
     * null reason keeps the amount form.
     */
    private boolean isValidValueInSelectedLines(DiscountReason discountReason, double percentageOrValue) {
        double price;
        for (DocumentLine line: documentEditor.getDocument().getLines().getSelectedLines()) {
            price = line.getPrice().doubleValue();
            double priceDiscounted;
            if (percentageOrValue > price)
                priceDiscounted = price;
            else
                priceDiscounted = price - percentageOrValue;

            // A line price of zero makes this division give NaN or infinity.
            if ((discountReason != null) && (!discountReason.isDiscountByAmount))
                priceDiscounted = priceDiscounted * 100.0 / price;

            if (!isValidValue(discountReason, priceDiscounted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if current document have a valid customer.
     */
    public boolean isValidCustomer() {
        return isValidCustomer(getCurrentDocument().getHeader().getCustomer());
    }

    /**
     * Returns true if given customer is valid for the current document.
     */
    public boolean isValidCustomer(Customer customer) {
        //The customer for sale documents must have a valid tax id.
        //Exceptions to this argument are defined below.
        if (customer==null || customer.customerId<=0) {
            sendException(new Exception(MsgCloud.getMessage("MustSelectACustomer")));
            return false;
        } else {
            //Customer with fiscal id is ok.
            if (!customer.getFiscalId().isEmpty())
                return true;
            //Customer without fiscal id is not ok, except for countries/docs like Switzerland
            if (!(configuration.isSwitzerland() && customer.countryCode == Country.Switzerland.getCountryId())) {
                if (getCurrentDocument().getHeader().documentTypeId!=10 &&
                    getCurrentDocument().getHeader().documentTypeId!=57 &&
                    getCurrentDocument().getHeader().documentTypeId!=11) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerWithoutFiscalId")));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Sets customer for document. Applies customer taxes
     * and updates customer on document header.
     * @param customer The customer to apply.
     */
    public void setCustomer(Customer customer) {
        // Does nothing for a null customer, outside mode 1, or when the sale editor has no
        // document.
        if (customer!=null && mode == 1 && saleEditor.getDocument() != null) {
            boolean customerLoadedByInvoiceType=false;

            if (applyiedReturnDocumentIsInvoice) {
                boolean customerCanIssueInvoices=customer.invoice || customer.electronicInvoice;

                //If the document is an invoice, the customer can not be removed.
                if (getCurrentDocument().hasReturnedLinesFromOtherSale() && !customerCanIssueInvoices) {
                    sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                    return;
                }

                customerLoadedByInvoiceType=true;
            }

            Customer currentSelectedCustomer = saleEditor.getDocument().getHeader().getCustomer();

            if (currentSelectedCustomer == null)
                setLastCustomerLoadedId(0);

            //If there is a new customer, old customer is removed
            if (currentSelectedCustomer != null && !customerLoadedByInvoiceType && currentSelectedCustomer.customerId != customer.customerId)
                removeCustomer();

            // A default price list id takes precedence over the customer's own price list. The
            // list is reloaded by id and replaces customer.priceList. If the id is not found, the
            // field becomes null and the document keeps its current list.
            if (customer.getDefaultPriceListId() != 0 || customer.priceList != null) {
                int priceListId = customer.getDefaultPriceListId() != 0 ? customer.getDefaultPriceListId() : customer.priceList.priceListId;
                customer.priceList = saleEditor.getPriceList(priceListId);

                if (customer.priceList != null)
                    changePriceList(customer.priceList);
            }



            saleEditor.setCustomer(customer);

            // A customer discount reason never overrides one already on the header. Only reasons
            // not applied to lines are passed to the listener.
            if (customer.discountReasonId != 0 && getCurrentDocument().getHeader().discountReasonId == 0) {
                DiscountReason discountReason = getDiscountReason(customer.discountReasonId);
                if (discountReason != null)
                    if (!discountReason.mustBeAppliedToLines)
                        listener.onDiscountReasonLoadedFromCustomer(discountReason);
            }

            // In Portugal and Angola, billing without taxes needs an exemption id. Without one,
            // the error is reported but the customer is still set, with billWithoutTaxes forced
            // off on the passed object.
            if ((configuration.isPortugal() || configuration.isAngola()) && customer.billWithoutTaxes && customer.exemptTaxId == 0) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutTaxExemptionId")));
                customer.billWithoutTaxes = false;
            }

            if (!customer.billWithoutTaxes) {
                if ((currentSelectedCustomer != null) && currentSelectedCustomer.billWithoutTaxes)
                    saleEditor.setBillWithoutTaxes(false);

                lineBuilder.setBillWithoutTaxes(false);
                // An existing exemption is cleared only when the new customer has none. The line
                // builder always takes the new customer's exemption so lines added later follow
                // it.
                if ((currentSelectedCustomer != null) && currentSelectedCustomer.hasTaxExemption()) {
                    if (!customer.hasTaxExemption())
                        saleEditor.clearTaxExemption();
                }

                if (customer.hasTaxExemption()) {
                    saleEditor.setTaxExemption(customer.taxExemption);
                    globalAuditManager.audit("SALE - SET TAX EXEMPTION ", DecimalUtils.getBigDecimalAsString(customer.taxExemption) + "%", getCurrentDocument());
                }
                lineBuilder.setTaxExemption(customer.taxExemption);

                // In France an invoice customer turns a tax-included document into tax not
                // included, and the line builder follows so new lines match. removeCustomer
                // reverses this.
                if (configuration.isFrance()) {
                    boolean isDocumentTaxIncluded = getCurrentDocument().getHeader().isTaxIncluded;
                    if (isDocumentTaxIncluded && customer.invoice) {
                        saleEditor.convertDocumentToTaxNotIncluded();
                        lineBuilder.setTaxIncluded(false);
                        globalAuditManager.audit("SALE - CONVERT DOC TO TAX NOT INCLUDED ", "Invoices in France must be tax not included", getCurrentDocument());
                    }
                }

                if (!customer.getTaxes().isEmpty()) { //Apply customer taxes
                    globalAuditManager.audit("SALE - APPLY CUSTOMER TAX", "setCustomer", getCurrentDocument());
                    applyCustomerTaxes.execute(getCurrentDocument(), customer.getTaxes());
                }

                if (customer.applyLinkedTax) {
                    globalAuditManager.audit("SALE - APPLY LINKED TAX", "setCustomer", getCurrentDocument());
                    applyLinkedTaxes();
                }

            } else {
                saleEditor.setBillWithoutTaxes(true);
                lineBuilder.setBillWithoutTaxes(true);
                lineBuilder.setExemptTaxId(customer.exemptTaxId);
            }
        }
    }

    public void removeCustomer() {
        if (mode == 1) {

            // Checked before anything changes, so a blocked removal leaves the document untouched.
            if (applyiedReturnDocumentIsInvoice && getCurrentDocument().hasReturnedLinesFromOtherSale()) {//If the document is associated with an invoice, the client can not be removed
                sendException(new Exception(MsgCloud.getMessage("CustomerCantBeRemovedInvoiceIsRequired")));
                return;
            }

            globalAuditManager.audit("SALE - REMOVE CUSTOMER ", "", getCurrentDocument());

            Customer currentSelectedCustomer = getCurrentDocument().getHeader().getCustomer();

            // Falls back to the sale default list only if the customer's list differs from it. The
            // PriceList passed on carries just the id.
            if ((currentSelectedCustomer != null) && (currentSelectedCustomer.priceList != null)) {
                int saleDefultPriceListId = saleEditor.getDefaultPriceList();
                if (currentSelectedCustomer.priceList.priceListId != saleDefultPriceListId) {
                    PriceList priceList = new PriceList();
                    priceList.priceListId = saleDefultPriceListId;
                    changePriceList(priceList);
                }
            }
            //Reverts the tax settings and the discount reason of the removed customer
            if (currentSelectedCustomer != null) {
                // The two branches exclude each other, matching setCustomer, where billing without
                // taxes and a tax exemption are applied separately.
                if (currentSelectedCustomer.billWithoutTaxes)
                    saleEditor.setBillWithoutTaxes(false);
                else if (currentSelectedCustomer.hasTaxExemption())
                    saleEditor.clearTaxExemption();

                if (currentSelectedCustomer.discountReasonId > 0)
                    saleEditor.removeHeaderDiscountReason(currentSelectedCustomer.discountReasonId);
            }

            // The line builder is reset even when no customer was set, so later lines never keep a
            // previous customer's tax state or delivery date.
            lineBuilder.setBillWithoutTaxes(false);
            lineBuilder.clearTaxExemption();
            setDeliveryDateInLineBuilder(null);
            saleEditor.setCustomer(null);

            if (configuration.isFrance()) { //revert doc to tax included
                // Reverts only when the current price list includes tax and the document does not.
                if (saleEditor.getCurrentPriceList().isTaxIncluded && !getCurrentDocument().getHeader().isTaxIncluded) {
                    saleEditor.revertDocumentToTaxIncluded();
                    lineBuilder.setTaxIncluded(true);
                    globalAuditManager.audit("SALE - REVERT DOC TO TAX INCLUDED ", "Customer removed", getCurrentDocument());
                }
            }

            // The customer read before removal drives these reverts, because the header customer
            // is already null at this point.
            if (currentSelectedCustomer != null) {

                if (!currentSelectedCustomer.getTaxes().isEmpty()) { //Revert product taxes from customer
                    globalAuditManager.audit("SALE - REVERT CUSTOMER TAX", "Customer removed", getCurrentDocument());
                    saleEditor.revertTaxes();
                }

                if (currentSelectedCustomer.applyLinkedTax) {
                    globalAuditManager.audit("SALE - REVERT LINKED TAX", "Customer removed", getCurrentDocument());
                    removeLinkedTaxes(true);
                }
            }

            // Reset last so a later load of the same customer is not treated as a repeat.
            setLastCustomerLoadedId(0);
        }
    }

    public void setInitializingCustomerId(int customerId) {
        saleEditor.setInitializingCustomerId(customerId);
    }

    /**
     * Sets given provider for purchase document.
     * @param provider The provider to set.
     */
    public void setProvider(Provider provider) {
        // Providers apply only in modes 2, 10 and 5. Other modes ignore the call.
        if (mode == 2 || mode == 10 || mode == 5)
            purchaseEditor.setProvider(provider);
    }

    /**
     * Removes provider from purchase document, setting document provider to null
     */
    public void removeProvider() {
        if (mode == 2 || mode == 10 || mode == 5)
            purchaseEditor.setProvider(null);
    }

    /**
     * Assign provider to selected line.
     * @param provider The provider to assign.
     */
    public void assignProviderToSelectedLines(Provider provider) {
        // Per-line providers apply only in mode 5.
        if (mode == 5) {
            purchaseEditor.assignProviderToSelectedLines(provider);
            // Clears the selection so the same lines are not assigned again by accident.
            unselectAllLines();
        }
    }

    /**
     * Assign provider to all lines.
     * @param provider The provider to assign.
     */
    public void assignProviderToAllLines(Provider provider) {
        if (mode == 5) {
            purchaseEditor.assignProviderToAllLines(provider);
        }
    }

    /**
     * Sets given warehouse as destination for transfer document.
     * @param warehouse The destination warehouse.
     */
    public void setDestinationWarehouse(Warehouse warehouse) {
        transferEditor.setDestinationWarehouse(warehouse);
    }

    /**
     * Sets given warehouse as transfer warehouse for transfer document.
     * @param warehouse The warehouse.
     */
    public void setTransferWarehouse(Warehouse warehouse) {
        transferEditor.setTransferWarehouse(warehouse);
    }

    /**
     * Sets the origin warehouse of the document to be the one given.
     * @param warehouse The origin warehouse.
     */
    public void setOriginWarehouse(Warehouse warehouse) {
        // A null warehouse is ignored. Use the remove methods to clear a warehouse.
        if (warehouse != null) {
            // 3: inventory, 11: stock adjustment, 7: transfer
            if (mode == 3 || mode == 11) {
                // The warehouse can only be changed while the inventory or stock adjustment has no
                // lines.
                if (getCurrentDocument().getLines().isEmpty()) {
                    inventoryEditor.setWarehouse(warehouse);
                } else {
                    String message = (mode == 11)
                            ? "CantChangeWarehouseNotEmptyStockAdjustment"
                            : "CantChangeWarehouseNotEmptyInventory";
                    sendException(new Exception(MsgCloud.getMessage(message)));
                }
            } else if (mode == 7) {
                transferEditor.setOriginWarehouse(warehouse);
            } else {
                purchaseEditor.setOriginWarehouse(warehouse);
            }
        }
    }

    /**
     * Removes destination warehouse on a transfer document.
     */
    public void removeDestinationWarehouse() {
        transferEditor.setDestinationWarehouse(null);
    }

    /**
     * Removes transfer warehouse on a transfer document.
     */
    public void removeTransferWarehouse() {
        transferEditor.setTransferWarehouse(null);
    }

    /**
     * Sets cover number to a document. Updates cover number on kitchen.
     * @param coverNumber The number of covers.
     */
    public void setCoverNumber(int coverNumber) {
        if (mode == 1) {
            saleEditor.setCoverNumber(coverNumber);
            // The kitchen screen is keyed by the document id as a string. The document is saved
            // before the listener is told the header changed.
            kitchenScreenManager.setCoverNumber(saleEditor.getDocument().getHeader().getDocumentId().toString(), coverNumber);
            saleEditor.save();

            if (listener != null)
                listener.onDocumentChanged(DocumentChangeType.DOCUMENT_HEADER_CHANGED, saleEditor.getDocument());
        }
    }

    /**
     * Sets new minimum amount.
     * Saves sale editor.
     * @param newMinAmount The new minimum amount to set.
     */
    public void setNewMinAmount(BigDecimal newMinAmount) {
        if (mode == 1) {
            saleEditor.setNewMinAmount(newMinAmount);
            saleEditor.save();
        }
    }

    /**
     * Subtotalize or desubtotalize. Saves max sub total date time.
     * @param isSubTotal True to subtotalize, false to desubtotalize.
     */
    public void setSubTotal(boolean isSubTotal) {
        if (mode == 1) {
            saleEditor.setSubTotal(isSubTotal);
            // The max subtotal time is saved here instead of calling saleEditor.save().
            saveMaxSubTotalDateTime();
        }
    }

    /**
     * Removes subtotal not fiscalized from document.
     */
    public void removeSubtotalNotFiscalized() {
        // No mode check, unlike setSubTotal.
        saleEditor.removeSubtotalNotFiscalized();
    }

    /**
     * Generates a serie number on subtotal.
     */
    public void generateSerieNumberOnSubTotal() { saleEditor.generateSerieNumberOnSubTotal(); }

    /**
     * Updates lines with a subtotal id.
     * @param subTotalId The subtotal id.
     */
    public void updateLinesWithSubTotalId(UUID subTotalId) {
        if (mode == 1) {
            saleEditor.updateLinesWithSubTotalId(subTotalId);
        }
    }

    /**
     * Returns true if sale document is subtotalized.
     * @return Boolean true if sale is subtotalized.
     */
    public boolean isSubTotalized() { return saleEditor.getDocument().getHeader().isSubTotalized; }

    /**
     * Returns true if currently selected product uses serial numbers.
     * @return Boolean true if product uses serial numbers.
     */
    public boolean selectedProductUseSerialNumbers() {
        DocumentLine selectedLine = null;

        if (mode == 3 || mode == 11) {
            selectedLine = inventoryEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return inventoryEditor.isProductUsingSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 7) {
            selectedLine = transferEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return transferEditor.isProductUsingSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 8 || mode == 9) {
            selectedLine = purchaseEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return purchaseEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 4) {
            selectedLine = labelsListEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else if (mode == 12) {
            // Mode 12 has no selected line. It uses the first document line, and the labels list
            // editor answers.
            selectedLine = (getCurrentDocument() != null && !getCurrentDocument().getLines().isEmpty()) ? getCurrentDocument().getLines().get(0) : null;
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseSerialNumbers(selectedLine.productId);
            }
        } else {//venta normal
            selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return saleEditor.productUseSerialNumbers(selectedLine.productId);
            }
        }

        // Reached only when cloud products are on, or when the branch above found no selected
        // line. The lookup runs on the single-thread executor while the caller blocks on get(), so
        // cloud lookups from this controller run one at a time. Any failure, including
        // interruption, answers false.
        if (configuration.getPosTypeConfiguration().useCloudProducts && selectedLine != null) {
            final DocumentLine line = selectedLine;
            try {
                return executor.submit(() -> productsService.productUseSerialNumbers(line.productId)).get();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if the selected line product uses batches.
     * @return Boolean true if selected line product uses batches.
     */
    public boolean selectedProductUseBatchNumbers() {
        DocumentLine selectedLine = null;

        // In modes 3, 11, 7, 8, 9 and 4, the line's own useBatches flag is returned. Mode 12 and
        // the default branch ask the editor by product id.
        if (mode == 3 || mode == 11) {
            selectedLine = inventoryEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 7) {
            selectedLine = transferEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 8 || mode == 9) {
            selectedLine = purchaseEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 4) {
            selectedLine = labelsListEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return selectedLine.useBatches;
            }
        } else if (mode == 12) {
            selectedLine = (getCurrentDocument() != null && !getCurrentDocument().getLines().isEmpty()) ? getCurrentDocument().getLines().get(0) : null;
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return labelsListEditor.productUseBatches(selectedLine.productId);
            }
        } else {
            selectedLine = saleEditor.getDocument().getLines().getSelectedLine();
            if (selectedLine != null && !configuration.getPosTypeConfiguration().useCloudProducts) {
                return saleEditor.productUseBatches(selectedLine.productId);
            }
        }

        // Same rule as for serial numbers: the cloud service is asked only when useCloudProducts
        // is set and a line was found. Any exception counts as no batches.
        if (configuration.getPosTypeConfiguration().useCloudProducts && selectedLine != null) {
            final DocumentLine line = selectedLine;
            try {
                return executor.submit(() -> productsService.productUseBatches(line.productId)).get();
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns true if given product uses serial numbers.
     * @param productId The id of the product to check.
     * @return True if product uses serial numbers.
     */
    public boolean productUseSerialNumbers(int productId) {
        // Always asks the sale editor, whatever the mode or the cloud product setting.
        return this.saleEditor.productUseSerialNumbers(productId);
    }

    /**
     * Returns true if current document product must ask batch numbers.
     * @param productId The product id to check.
     * @return True if product must ask batch numbers.
     */
    public boolean mustAskBatchNumbers(int productId) {
        // Mode 4 never asks for batches. Mode 12 and every mode not listed fall through to the
        // sale editor.
        switch (mode) {
            case 3:
            case 11:
                return inventoryEditor.mustAskBatchNumbers(productId);
            case 7:
                return transferEditor.mustAskBatchNumbers(productId);
            case 8:
            case 9:
                return purchaseEditor.mustAskBatchNumbers(productId);
            case 4:
                return false;
            default:
                return saleEditor.mustAskBatchNumbers(productId);
        }
    }

    /**
     * Loads a product for given product id. Gets product info from product loader.
     * @param productId The id of the product to load.
     * @return Product loaded.
     */
    public Product getProduct(int productId) {
        return productLoader.getProduct(productId);
    }
}
