package icg.android.kioskApp;
import android.widget.RelativeLayout;
import android.widget.Toast;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener,
        OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener,
        OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener,
        DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
        OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

    public KioskAppSurface surface;
    public MessageBox messageBox;
    @Inject
    public KioskSaleController controller;
    public RelativeLayout layout;
    public DocumentLine lastSelectedLine;
    @Inject
    KioskProductLoader productLoader;
    @Inject
    public KioskModifierSelectionController modifierController;
    public VideoStartFrame portraitVideoFrame;
    public SelfCheckoutFrame selfCheckOutFrame;
    @Inject
    DocumentApiController documentApiController;

    public boolean isSelectingDocumentApiMenus = false;
    public boolean isUpSellingMenu = false;

    @Inject
    public ProductConfirmationManager productConfirmationManager;

    /**
     * -1 means no language has been loaded yet.
     */
    private int currentLanguageId = -1;

    public DocumentLine originalDocumentLineWidthModifiers;

    private ModifierPacket documentApiPacket;

    private KeyboardPopup keyboardPopup;
    private NumericKeyboard keyboard;

    public DocumentAPILineProcess documentAPILineProcess;

    /**
     * Set when info is requested for a menu dish or a modifier, which turns edit mode off in
     * onProductFoundForConsult.
     */
    private boolean isProductInfoOfMenuDish = false;

    @Inject
    ProductAvailabilityManager productAvailabilityManager;

    public void selectModifier(ModifierProduct product) {
        isProductInfoOfMenuDish = true;
        int productId = product.productId;
        int priceListId = configuration.getDefaultPriceList().priceListId;
        controller.searchProductForConsult(productId, priceListId, true);
    }

    public void selectProductSize(ProductSize productSize) {
        if (productSize != null) {
            controller.setNewLineProduct(productSize.productId, productSize.productSizeId);

            // The sizes frame stays open when the chosen size needs modifiers or the product is a
            // menu, since selection continues there.
            boolean isMenu = controller.lineBuilder != null && controller.lineBuilder.currentProduct != null && controller.lineBuilder.currentProduct.isMenu;
            if (!controller.mustSelectModifiers(productSize.productSizeId) && !isMenu) {
                surface.closeSizesFrame();
            }
        }
    }

    public void onCombinableSelectionRequired(ProductSize productSize) {
        List<ModifierProduct> combinable = controller.getModifiersFromGroup(productSize.modifiersGroupId);
        surface.getSizesFrame().selectCombinableProduct(combinable);
    }

    public void onCombinableSizeSelected(ModifierProduct selectedCombinable) {
        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(),
                controller.getCurrentDocument().confirmationMessageIds, selectedCombinable, 10006, null);
    }

    public void addNewLineWithCombinableProduct(final ModifierProduct selectedCombinable) {
        surface.closeSizesFrame();

        Product product = surface.getSizesFrame().getSelectedProduct();
        ProductSize productSize = surface.getSizesFrame().getSelectedProductSize();

        if (productSize != null && selectedCombinable != null) {
            controller.addNewLineWithCombinableProduct(product, productSize, selectedCombinable);
        }
    }

    @Override
    public void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
        if (!product.isMenu) {
            // Edit mode is off when showing a menu dish or under the electronic menu license.
            boolean editMode = !isProductInfoOfMenuDish && !configuration.isElectronicMenuLicense();
            // The detail is shown only when there is something to show: extra info, modifier
            // groups, or more than one size. Otherwise nothing opens.
            if (product.hasDetailInfo() || (modifierProduct != null && !modifierProduct.getGroups().isEmpty()) || product.getSizes().size() > 1) {
                surface.showProductDetail(product, modifierProduct, editMode);
            }
        } else {
            surface.showModifiers(true);

            // A menu is opened with its first size, so a menu product with no sizes throws here.
            int productSizeId = product.getSizes().get(0).productSizeId;
            modifierController.setMainProduct(null, productSizeId, controller.getCurrentPriceListId(), true, null);
        }

    }

    @Override
    public void onSearchProductByReferenceOrBarcode(final String reference) {
        // This is posted to the UI thread because it hides the progress dialog and reads the
        // surface. A scanned reference is searched only while card reading is allowed and the
        // receipt is visible.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isInCardReadingAllowed() && surface.isVisibleReceipt()) {
                controller.searchProductByReference(reference);
            }
        });
    }

    @Override
    public void onDoorControlConnectionError() {
        runOnUiThread(() -> messageBox.show(1002, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoorControlServerUnreachable"), false));
    }

    public void askForTableNumber() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        // Falls back to the generic TableNumber message when service type 5 has no name.
        String title = getServiceTypeRecord(5).getName();
        if (title == null)
            title = MsgCloud.getMessage("TableNumber");
        keyboardPopup.setTitle(title);
        layout.requestLayout();
    }

    public void addUnitsToLine(DocumentLine documentLine) {
        if (controller.canAddMoreProducts())
            controller.addUnitsToLine(documentLine);
    }

    public void removeUnitsFromLine(DocumentLine documentLine) {
        lastSelectedLine = documentLine;

        // Removing the last unit when the kiosk has a single family and product returns to the
        // start frame instead of leaving an empty receipt.
        if (documentLine.getUnits() <= 1 && controller.isOneFamilyAndProduct) {
            globalAuditManager.audit("KIOSK - DELETE SINGLE PRODUCT SINGLE FAMILY", "Cancel summary -> Start frame", controller.getCurrentDocument());
            surface.showStartFrame();
        } else
            controller.removeUnitsFromLine(documentLine);
    }

    public void modifyLine(DocumentLine documentLine) {
        lastSelectedLine = documentLine;
        // A copy is kept before any modifier edit, so cancelling can put the line back as it was.
        originalDocumentLineWidthModifiers = new DocumentLine(documentLine);

        ModifierPacket modifierPacket = controller.getModifierPacketFromLine(documentLine);
        if (modifierController.setMainProduct(modifierPacket, documentLine.priceListId)) {
            surface.showModifiers(false);
            surface.setReceiptAsOriginFrame();
            surface.invalidate();
        }
    }

    /**
     * Default SSL and app pinning are restored, and modules finalized, before finish, while the
     * activity is still alive.
     */
    public void closeApp() {
        ResourceClient.restoreDefaultSSL();
        unPinApplication();
        externalModuleProvider.finalizeModules(this);
        finish();
    }

    @Override
    public void onModifiersSelectionRequired(DocumentLine documentLine, int priceListId) {
        lastSelectedLine = documentLine;
        if (modifierController.setMainProduct(documentLine, documentLine.productSizeId, priceListId, configuration.isElectronicMenuLicense(), null)) {
            surface.showModifiers(false);
            addDefaultModifiersToCurrentGroup();
        }
    }

    @Override
    public void onMainProductLoaded(ModifierProduct product) {
        surface.getModifiersFrame().setMainProduct(product);
    }

    public boolean selectModifierGroup(ModifierGroup modifierGroup) {
        boolean isPreviousToCurrentGroup = modifierController.isTargetGroupPreviousToCurrentGroup(modifierGroup);
        boolean isSelectionMissingInCurrentGroup = modifierController.checkIfSelectionMissingInCurrentGroup();

        // Going back to an earlier group is always allowed. Moving forward requires the current
        // group to be complete.
        if (isPreviousToCurrentGroup || !isSelectionMissingInCurrentGroup) {
            modifierController.selectGroup(modifierGroup);
            return modifierController.isTargetGroupSelected(modifierGroup);
        } else {
            showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
            return false;
        }
    }

    @Override
    public void onGroupChanged(ModifierGroup modifierGroup, ModifierProduct product, boolean isIngredientsGroup, boolean isActiveGroup) {
        if (modifierGroup != null) {
            removeNotVisibleProducts(product);

            surface.disableModifiersByAllergens(modifierGroup.getModifiers());
            surface.getModifiersFrame().setSelectedGroup(modifierGroup, isIngredientsGroup);
            addDefaultModifiersToCurrentGroup();
        }
    }

    private void removeNotVisibleProducts(ModifierProduct modifierProduct) {
        for (ModifierGroup modifierGroup : modifierProduct.getGroups()) {
            // This filters the product's group lists in place, so hidden modifiers are gone for
            // every later use of this product.
            modifierGroup.getModifiers().removeIf(p -> !p.isVisible);
        }
    }

    public void addModifierToCurrentGroup(ModifierProduct product) {
        // With the availability check on, menu dishes go through a stock check instead of being
        // assigned directly.
        if (modifierController.isSelectingMenuDishes() && configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.checkStock(product);
        } else
            modifierController.assignProductToCurrentGroup(product);
    }

    public void addDefaultModifiersToCurrentGroup() {
        modifierController.assignDefaultProductsToCurrentGroup();
    }

    public void removeModifierFromCurrentGroup(ModifierProduct product) {
        modifierController.removeModifierFromCurrentGroup(product);
    }

    public void addComment(String comment) {
        // Ignored when no line was selected or the comment is null or empty.
        if (lastSelectedLine != null && comment != null && !comment.isEmpty()) {
            ModifierPacket modifierPacket = controller.getModifierPacketFromLine(lastSelectedLine);
            modifierController.setCurrentProductForComments(modifierPacket, lastSelectedLine.priceListId);
            modifierController.addComment(comment);
            editLineWithModifiers();
            surface.refreshReceipt();
        }
    }

    @Override
    public void onLineReadyAddComment(String comment) {
        addComment(comment);
    }

    @Override
    public void onModifierAddedToGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell, ModifierProduct mainProduct) {
        // && binds tighter than ||, so this branch runs when the document API module wants
        // CallBeforeAddLine, or whenever the availability check is on, even with no module.
        // Inside, the availability manager takes priority over the document API process.
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeAddLine)
                || configuration.getShopConfiguration().checkProductAvailabilty) {
            if (product.isMenu && toUpSell) {

                if (configuration.getShopConfiguration().checkProductAvailabilty) {
                    productAvailabilityManager.addMenuDish(controller.getCurrentDocument(), group, mainProduct);
                } else {
                    documentAPILineProcess.addMenuDish(group, mainProduct);
                }

                // An up-sold menu is handed off whole, so the line update and the frame refreshes
                // below are skipped here.
                return;
            }
        }

        updateCurrentLineWithCurrentModifiers();
        surface.getModifiersFrame().refreshWhenModifierAdded(group, toUpSell);
        surface.getModifiersFrame().refreshPrice((modifierController.getMainProduct()));
        surface.getModifiersFrame().updateGroupUnits(group);
    }

    @Override
    public void beforeMenuDishesDeleted(ModifierGroup group, List<ModifierProduct> deletedProducts) {
        if (configuration.getShopConfiguration().checkProductAvailabilty)
            productAvailabilityManager.removeMenuDishes(controller.getCurrentDocument().getHeader().getDocumentId(), group, deletedProducts);
    }

    @Override
    public void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell) {
        // Unlike the add path, deletion looks only at the document API behavior. With just the
        // availability check on, menu dishes fall through to the plain line update.
        if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeAddLine) && product.isMenu && toUpSell) {
            documentAPILineProcess.removeDishesOfMenuGroup(group);
        } else {
            updateCurrentLineWithCurrentModifiers();
            surface.getModifiersFrame().refreshWhenModifierDeleted(group, toUpSell);
            surface.getModifiersFrame().refreshPrice((modifierController.getMainProduct()));
        }
    }

    public void cancelModifierSelection(boolean popIntent, boolean skipSelectionMissingCheck) {
        if (popIntent) {
            surface.closeModifiersFrame();
        } else {
            boolean isSelectionMissing = modifierController.checkIfSelectionMissingInCurrentGroup();
            // A new line skips the missing-selection check because cancelling removes it entirely.
            // An existing line must stay complete before it is restored.
            if (isSelectionMissing && !skipSelectionMissingCheck && !modifierController.isNewDocumentLine) {
                showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
                return;
            }

            globalAuditManager.audit("KIOSK - SELECTION CANCELED", "Modifier or Menu selection canceled", controller.getCurrentDocument());
            // A new line is dropped through the availability manager or the document API process,
            // so each can release what it holds. An existing line is rebuilt from the snapshot
            // instead.
            if (modifierController.isNewDocumentLine) {
                DocumentLine line = controller.getLastLine();

                if (line != null) {
                    if (configuration.getShopConfiguration().checkProductAvailabilty) {
                        productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), line);
                    } else
                        documentAPILineProcess.removeLine(line);
                }
            } else {
                restoreDocumentLineWithModifiers();
            }
            surface.closeModifiersFrame();
        }
    }

    /**
     * The order is delete the stored line, wipe its modifiers and deleted-line list, copy the
     * snapshot back, then re-insert and save. This makes the persisted line and the in-memory
     * document match the state before editing. The snapshot is only taken in modifyLine.
     */
    public void restoreDocumentLineWithModifiers() {
        controller.deleteLine(lastSelectedLine, false);
        lastSelectedLine.getModifiers().clear();
        lastSelectedLine.getModifiers().getDeletedLines().clear();
        lastSelectedLine.assign(originalDocumentLineWidthModifiers);
        controller.insertSaleLine(lastSelectedLine);
        controller.saveModifiers(lastSelectedLine);
        controller.getCurrentDocument().getLines().add(lastSelectedLine);
    }

    public void continueModifierSelection() {
        globalAuditManager.audit("KIOSK - MODIFIER FLOW", "Continue modifier selection");
        boolean isSelectionMissingInCurrentGroup = modifierController.checkIfSelectionMissingInCurrentGroup();

        if (!isSelectionMissingInCurrentGroup)
            modifierController.selectNextGroup();
        else
            showErrorMessage(MsgCloud.getMessage("MustSelectAProduct"));
    }

    public void backModifierSelection() {
        modifierController.selectPreviousGroup();
    }

    @Override
    public void onAllOrdersSelected() {
        // The checks run in order: first jump to any incomplete group, then treat an empty menu or
        // empty modifier set as a cancel. Only a complete, non-empty selection closes the frame
        // and commits.
        if (modifierController.isSelectionMissing()) {
            modifierController.selectFirstMissingGroup();
        } else if (modifierController.isEmptyMenuSelection()) {
            cancelModifierSelection(modifierController.isInInfoMode, false);
        } else if (modifierController.isEmptyModifiers()) {
            cancelModifierSelection(true, false);
        } else {
            surface.closeModifiersFrame();
            ModifierPacket modifierPacket = controller.getModifierPacketFromLine(controller.getLastLine());
            globalAuditManager.audit("KIOSK - MODIFIERS SELECTED", controller.getLineAddedComments(modifierPacket), controller.getCurrentDocument());

            if (isSelectingDocumentApiMenus && documentApiController != null) {
                // The flag is cleared before setMenuSelected, so a callback reaching
                // updateCurrentLineWithCurrentModifiers no longer overwrites documentApiPacket.
                isSelectingDocumentApiMenus = false;
                documentApiController.setMenuSelected(documentApiPacket, this);
            } else if (modifierController.isNewDocumentLine) {
                controller.addNewProductDepositLine(controller.getCurrentDocument().getLastLine());

                surface.showTotalAnimation(1);
            }
        }
    }

    public void updateCurrentLineWithCurrentModifiers() {
        ModifierPacket modifierPacket = (ModifierPacket) modifierController.getModifierPacket();
        if (modifierPacket != null && lastSelectedLine != null) {
            if (isSelectingDocumentApiMenus)
                documentApiPacket = modifierPacket;

            // Painting is held during the edit so the surface does not draw the line half updated.
            surface.lockPaint();
            controller.editLineWithModifiers(lastSelectedLine, modifierPacket);

            // Units are collapsed to 1 for the edit and then set back through controller.setUnits,
            // so the original quantity is reapplied once the modifiers are on the line. For
            // example, a line of 3 is edited as 1 and then set to 3. The int cast truncates
            // fractional units, so 2.5 comes back as 2.
            if (lastSelectedLine.getUnits() > 1) {
                int units = (int) lastSelectedLine.getUnits();
                lastSelectedLine.setUnits(1);
                controller.setUnits(lastSelectedLine, units);
            }

            surface.unlockPaint();
        }
    }

    public void editLineWithModifiers() {
        ModifierPacket modifierPacket = (ModifierPacket) modifierController.getModifierPacket();
        if (modifierPacket != null && lastSelectedLine != null) {
            surface.lockPaint();
            controller.editLineWithModifiers(lastSelectedLine, modifierPacket);
            surface.unlockPaint();
        }
    }

    @Override
    public void onMaxModifiersSelected(ModifierGroup group) {
        Toast.makeText(getApplicationContext(), MsgCloud.getMessage("MaximumAllowed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifierConfirmationRequired(ModifierProduct product) {
        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(),
                controller.getCurrentDocument().confirmationMessageIds, product, 10004, null);
    }

    @Override
    public void onReplaceProductWithMenuQuery(DocumentLine documentLine, ModifierProduct menuUpSell, BigDecimal menuPrice) {
        runOnUiThread(() -> surface.showSlidePopup(documentLine, menuUpSell, menuPrice));
    }

    public void replaceProductWithMenu(DocumentLine documentLine, ModifierProduct menuUpSell) {
        isUpSellingMenu = true;
        // With the availability check on, the original line is released before it is replaced by
        // the menu.
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), documentLine);
        }

        // The replaced line becomes the selection, so later modifier updates apply to the new menu
        // line.
        lastSelectedLine = documentLine;
        controller.replaceProductWithMenu(documentLine, menuUpSell);
    }

    public void showProductInfo(int productId) {
        isProductInfoOfMenuDish = true;
        controller.searchProductForConsult(productId, configuration.getDefaultPriceList().priceListId, true);
    }

    public void initializeLanguage(int languageId) {
        if (configuration.getPos().getPosConfiguration().kioskAllowMultiBusiness) {
            setMultiBusinessToFrame();
        }
        int currentConfiguredLanguageId = LanguageUtils.getLocalizedLanguageId(configuration.getShop().getCountryIsoCode(), languageId);
        String videoCoverModeLog = this.isVideoCoverModeConfigured() ? "     Video cover mode" : "";

        // currentLanguageId starts at -1, so the first call always loads messages. Later calls
        // reload only when the localized id, which depends on the shop's country, changes.
        if (currentLanguageId != currentConfiguredLanguageId) {
            MsgCloud.initializeFromFile(currentConfiguredLanguageId, Language.getCallBackLanguageId(currentConfiguredLanguageId));

            surface.refreshLanguage();
            portraitVideoFrame.refreshLanguage();
            productLoader.languageId = currentConfiguredLanguageId;
            modifierController.setLanguageId(currentConfiguredLanguageId);
            currentLanguageId = currentConfiguredLanguageId;

            if (configuration.isSelfCheckoutLicense() && selfCheckOutFrame != null) {
                selfCheckOutFrame.refreshLanguage();
            }

            globalAuditManager.audit("KIOSK - INITIALIZE LANGUAGE",
                    "New Language: (" + currentConfiguredLanguageId + ") " + LanguageUtils.getLanguageName(currentConfiguredLanguageId) + videoCoverModeLog,
                    controller.getCurrentDocument());

        } else
            globalAuditManager.audit("KIOSK - INITIALIZE LANGUAGE",
                    "Current Language: (" + currentConfiguredLanguageId + ") " + LanguageUtils.getLanguageName(currentConfiguredLanguageId) + videoCoverModeLog,
                    controller.getCurrentDocument());
    }
}
