/*
 * Drives the screen where the user builds the modifier selection for one sale line, which is
 * either a single product or a menu, and hands the result back to the calling activity. onCreate
 * wires the views, reads the intent extras and seeds the injected controller with either a new
 * product or an existing packet. Touches, keyboards, popups and the scale arrive through listener
 * callbacks and are mostly turned into controller calls. The controller answers through
 * onProductChanged, onGroupChanged, onModifierAdded and onModifierAvailabilityLoaded, after which
 * the frame, receipt viewer and portions control are refreshed. The fields unitsMultiplier,
 * currentModifier and the two pending-input flags carry what was typed in a popup over to the next
 * modifier added, so any change to one of them has to keep the others consistent.
 */
package icg.android.modifierSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.database.models.modifierSelection.ModifierSelectionController;
import icg.android.database.models.modifierSelection.ModifierSelectionError;
import icg.android.database.models.modifierSelection.OnModifierSelectionControllerListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.schedule.ServicesLoader;
import icg.android.document.allergensInfoPopup.AllergensInfoPopup;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.document.weightSelectorPopup.WeightSelectorPopup;
import icg.android.erp.utils.Utils;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.modifierSelection.controls.OnModifierSelectorEventListener;
import icg.android.modifierSelection.controls.OnOtherProductsPopupListener;
import icg.android.modifierSelection.controls.OtherProductsPopup;
import icg.android.modifierSelection.controls.PortionsControl;
import icg.android.modifierSelection.controls.SelectedLinePopup;
import icg.android.modifierSelection.receipt.ModifiersReceipt;
import icg.android.modifierSelection.receipt.OnModifiersReceiptListener;
import icg.android.modifiers.OutsideMenuManager;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class ModifierSelectionActivity extends Hilt_ModifierSelectionActivity implements OnModifierSelectionControllerListener, OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnOtherProductsPopupListener, OnModifiersReceiptListener, OnMessageBoxEventListener,
        OnWeightSelectorPopupListener, OnModifierSelectorEventListener, ModifierScaleController.ScaleListener {

    /**
     * The first two are type codes for showInfoPopup and choose where the popup is placed;
     * MSGBOX_DISCARD_EXIT is the request code of the incomplete-selection query and is matched in
     * onMessageBoxResult.
     */
    private final int INFO_POPUP_MAX_REACHED = 1;
    private final int INFO_POPUP_MIN_REQUIRED = 2;
    private final int MSGBOX_DISCARD_EXIT = 10;

    protected MainMenuBase mainMenu; //top menu
    protected NumericKeyboard keyboard; //the common numeric keyboard
    private ModifierSelectionFrame frame; //the main frame that contains the modifiers viewer, top toolbar and right toolbar
    protected ModifiersReceipt receiptViewer; //the small viewer in bottom-left screen corner
    protected KeyboardPopup keyboardPopup; //the special keyboard popup
    protected MessageBox messageBox; //the generic messageBox
    private SizeSelector sizeSelector;
    private boolean isNewProduct;

    private PortionsControl portionsControl;
    private WeightSelectorPopup weightPopup;
    private ModifierScaleController scaleController;
    /**
     * Units to use for the next modifier; 0 or less means one unit (see addModifier), and it is
     * reset to 0 after every add so a typed quantity applies once.
     */
    private double unitsMultiplier;
    /**
     * Stays 2 unless the default currency supplies its own decimalCount; used for totals and the
     * receipt viewer.
     */
    private int decimalCount = 2;
    private SelectedLinePopup selectedLinePopup; //the popup for the menu shown when tap on selected modifiers in the receipt viewer.
    private OtherProductsPopup otherProductsPopup;
    private AllergensInfoPopup allergensInfoPopup;
    protected InfoPopup infoPopup; //warning popup that shows too many/few products selected
    /**
     * Level of the last touched modifier, set in onModifierSelected and read by enterComment,
     * which refuses comments on menu items deeper than level 1.
     */
    private int lastSelectedLevel = 0;
    private RelativeLayout layout;
    /**
     * Customer and target date and time are read from the extras only under the schedule licence
     * flags; a customer id of 0 stops onModifierAdded from generating services.
     */
    private int currentCustomerId = 0;
    private Time targetServiceTime;
    private Date targetServiceDate;
    /**
     * Sold-by-weight modifier waiting for a weight; while it is non-null, addModifier adds it
     * directly instead of opening the weight selector a second time.
     */
    private ModifierProduct currentModifier;
    public UUID documentId;
    /**
     * Ids of ask-once confirmations already answered in this sale; received from the caller, grown
     * by the confirmation listener and returned in the result bundle.
     */
    public ConfirmationMessageIdsList confirmationMessageIdsList;

    /**
     * While the weight flag is set, addModifier ignores input and a UNITS popup result is treated
     * as the weight; the units flag sends the next UNITS result to the selected receipt line
     * instead.
     */
    private boolean isCurrentModifierPendingWeightInput = false;
    private boolean isCurrentModifierPendingUnitsInput = false;

    public OutsideMenuManager outsideMenuManager;

    @Inject
    public ProductConfirmationManager productConfirmationManager;

    private LayoutHelperModifierSelection layoutHelper;

    @Inject
    ModifierSelectionController controller;
    @Inject
    ServicesLoader servicesLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle;

        // Hilt fills the @Inject fields during super.onCreate, so controller, servicesLoader and
        // productConfirmationManager can be used only after this call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifier_selection);

        // With no default currency the decimal count stays at 2.
        if (configuration.getDefaultCurrency() != null)
            decimalCount = configuration.getDefaultCurrency().decimalCount;

        layout = findViewById(R.id.layout);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu())
            mainMenu.setDoubleMenuMode(true);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setAcceptCancelStyle();

        frame = findViewById(R.id.frame);
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);

        receiptViewer = findViewById(R.id.receiptViewer);
        receiptViewer.setOnModifiersReceiptListener(this);
        receiptViewer.setDecimalCount(decimalCount);

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.MODIFIER_FAST_SELECTION);

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        sizeSelector = findViewById(R.id.sizeSelector);
        sizeSelector.setConfiguration(configuration);
        sizeSelector.hide();

        selectedLinePopup = findViewById(R.id.selectedLinePopup);
        selectedLinePopup.setOnMenuSelectedListener(this);

        otherProductsPopup = findViewById(R.id.otherProductsPopup);
        otherProductsPopup.setOnOtherProductsPopupListener(this);
        otherProductsPopup.hide();

        // Created in code with a generated id and added to the root layout, then kept hidden until
        // onProductInfoQuerySelected shows it.
        allergensInfoPopup = new AllergensInfoPopup(this, null);
        allergensInfoPopup.setId(Utils.generateViewId());
        allergensInfoPopup.setSize(ScreenHelper.getScaled(410), ScreenHelper.getScaled(600));

        layout.addView(allergensInfoPopup);
        allergensInfoPopup.hide();

        infoPopup = findViewById(R.id.infoPopup);

        portionsControl = findViewById(R.id.portionsControl);
        portionsControl.setVisibility(View.INVISIBLE);

        weightPopup = findViewById(R.id.weightPopup);
        weightPopup.setOnWeightSelectorPopupListener(this);
        weightPopup.hide();

        frame.setOnModifierSelectorEventListener(this);
        frame.setActivity(this);
        frame.setCurrency(configuration.getDefaultCurrency());
        frame.setHandheldDevice(configuration.isHandheldDevice());
        frame.setUser(user);

        // configureLayout hands every view to the helper, so it must run after all findViewById
        // calls above and after the allergens popup exists.
        layoutHelper = new LayoutHelperModifierSelection(this);
        configureLayout();

        controller.setOnModifierSelectionControllerListener(this);

        // When a scale is available it is started and paused at once, so it is ready but stays
        // paused until showModifierWeightSelector resumes it.
        scaleController = new ModifierScaleController();
        scaleController.initialize(this, configuration);
        scaleController.setListener(this);

        if (scaleController.isInitialized) {
            scaleController.start();
            scaleController.pause();
        }

        outsideMenuManager = new OutsideMenuManager();

        // Without extras the activity finishes immediately and sets no result.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            isNewProduct = bundle.getBoolean("isNew");

            String stringDocumentId = bundle.getString("documentId", null);
            if (stringDocumentId != null)
                documentId = UUID.fromString(stringDocumentId);

            // Falls back to an empty list so the confirmation listener can always read and add to
            // it.
            confirmationMessageIdsList = bundle.getSerializable("confirmationMessageIds") != null
                    ? (ConfirmationMessageIdsList) bundle.getSerializable("confirmationMessageIds")
                    : new ConfirmationMessageIdsList();

            BigDecimal price = DecimalUtils.getBigDecimalFromString(bundle.getString("price"));
            // Cancelling is allowed unless the caller says otherwise; when it is not, the top menu
            // shows only the accept style.
            boolean canCancel = bundle.getBoolean("canCancel", true);

            if (!canCancel) {
                mainMenu.setAcceptStyle();
            }

            if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
                currentCustomerId = bundle.getInt("customerId", 0);
                // Missing keys give 0, so date and time then hold the epoch instead of null.
                targetServiceDate = new Date(bundle.getLong("targetDate", 0));
                targetServiceTime = new Time(bundle.getLong("targetTime", 0));
            }

            String stringTax = bundle.getString("taxExemption", null);
            BigDecimal taxExemption = stringTax != null ? DecimalUtils.getBigDecimalFromString(stringTax) : null;
            // Mode defaults to 1; the same value sets the selection colours here and the
            // controller's builder behaviour.
            int mode = bundle.getInt("mode", 1);

            setDocumentMode(mode);
            controller.modifierBuilder.setDocumentMode(mode);

            // A new product is built from units, size and price list (defaults 1, -1 and 1); an
            // existing line is rebuilt from the serialized packet the caller sent.
            if (isNewProduct) {
                int productSizeId = bundle.getInt("productSizeId", -1);
                double units = bundle.getDouble("units", 1);
                int priceListId = bundle.getInt("priceListId", 1);
                controller.setMainProduct(units, productSizeId, priceListId, price, taxExemption);

            } else {
                int priceListId = bundle.getInt("priceListId", 1);
                ModifierPacket packet = (ModifierPacket) bundle.getSerializable("packet");

                controller.setMainProduct(packet, priceListId, taxExemption);
            }
            // Products chosen outside the menu are handed to outsideMenuManager so they can be
            // placed into its groups.
            if (bundle.containsKey("OtherProductIds")) {
                ProductAndUnitsPacket otherProducts = (ProductAndUnitsPacket) bundle.getSerializable("OtherProductIds");
                outsideMenuManager.setProducts(otherProducts);
            }

            // For a subtotalized line the frame button 81 is hidden.
            boolean isSubtotalized = bundle.getBoolean("isSubtotalized", false);
            if (isSubtotalized)
                frame.setButtonVisibility(81, false);

        } else
            finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because destroy only applies to a created scale controller.
        if (scaleController != null) {
            scaleController.destroy();
        }
    }

    /**
     * Maps the document mode to a colour index shared by the frame and the keyboard popup; modes 8
     * and 9 also hide prices, and unknown modes keep the defaults. Example: mode 5 uses colour 7
     * and mode 11 shares colour 3 with mode 3.
     */
    private void setDocumentMode(int mode) {
        switch (mode) {
            case 1:
            case 6:
                frame.setSelectionColor(1);
                keyboardPopup.setSelectionColor(1);
                break;

            case 2:
                frame.setSelectionColor(2);
                keyboardPopup.setSelectionColor(2);
                break;

            case 3:
            case 11:
                frame.setSelectionColor(3);
                keyboardPopup.setSelectionColor(3);
                break;

            case 4:
                frame.setSelectionColor(4);
                keyboardPopup.setSelectionColor(4);
                break;

            case 5:
                frame.setSelectionColor(7);
                keyboardPopup.setSelectionColor(7);
                break;

            case 7:
                frame.setSelectionColor(6);
                keyboardPopup.setSelectionColor(6);
                break;

            case 8:
            case 9:
                frame.setSelectionColor(8);
                keyboardPopup.setSelectionColor(8);
                frame.setPriceVisible(false);
                receiptViewer.setPriceVisible(false);
                break;

            case 10:
                frame.setSelectionColor(5);
                keyboardPopup.setSelectionColor(5);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The inactivity timer runs only when one of the two timeouts is enabled; onPause stops
        // it.
        if (isRestaurantTimeOutEnabled() || isInactivityTimeOutEnabled())
            startInactivityTimer();
    }

    @Override
    protected void onPause() {
        stopInactivityTimer();
        super.onPause();
    }

    /**
     * Called with the idle time so far; it picks a limit and exits once the idle time reaches it.
     * With the restaurant timeout and a user duration of 5 minutes the limit is 300000 ms and the
     * audit text reads "TimeOut 300 seg."; without a user duration it is a fixed 30000 ms; with
     * neither timeout enabled the limit stays 0 and nothing happens.
     */
    protected void doInactivityTask(long totalTimeWithoutActivity) {

        long maxWaitTime = 0;
        int minutes;

        if (isRestaurantTimeOutEnabled()) {
            if (configuration.getPosTypeConfiguration().useInactivityTimeOut && configuration.getPosTypeConfiguration().inactivityDuration > 0) {
                minutes = configuration.getPosTypeConfiguration().inactivityDuration; //pick the user preference

                // The long literal makes the product long, so large minute values do not overflow
                // int arithmetic.
                maxWaitTime = minutes * 60000L;
            } else {
                maxWaitTime = 30000;
            }
        } else {
            if (isInactivityTimeOutEnabled()) {
                minutes = configuration.getPosTypeConfiguration().inactivityDuration; //pick the user preference

                maxWaitTime = minutes * 60000L;
            }
        }

        if (maxWaitTime > 0 && totalTimeWithoutActivity >= maxWaitTime) {
            String auditMessage = "TimeOut " + maxWaitTime / 1000 + " seg.";
            // Stopping the timer and finishing are posted to the UI thread, while the audit entry
            // is written on the calling thread.
            runOnUiThread(() -> {
                stopInactivityTimer();
                exitByTimeout();
            });
            globalAuditManager.audit("MODIFIER - INACTIVITY TIMEOUT", auditMessage);
        }
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(frame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setReceiptViewer(receiptViewer);
        layoutHelper.setSizeSelector(sizeSelector);
        layoutHelper.setOtherProductsPopup(otherProductsPopup);
        layoutHelper.setSelectedLinePopup(selectedLinePopup);
        layoutHelper.setInfoPopup(infoPopup);
        layoutHelper.setPortionsControl(portionsControl);
        layoutHelper.setAllergensInfoPopup(allergensInfoPopup);
    }

    /**
     * The same listener serves the selected-line popup and the top menu; on the top menu option 2
     * checks the selection before leaving and option 5 leaves with RESULT_CANCELED.
     */
    @Override
    public void onMenuSelected(Object sender, int option) {
        if (sender == selectedLinePopup) {
            executeLineMenuOption(option);
        } else if (sender == mainMenu) { // Main Menu Box options
            switch (option) {
                case 2:
                    checkExit();
                    break;
                case 5:
                    exit(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEditionFinished() {
        checkExit();
    }

    /**
     * Reached from the top menu and from onEditionFinished; a missing required selection raises a
     * query instead of returning the line.
     */
    private void checkExit() {
        if (controller.checkIfSelectionMissing()) {

            // The query uses MSGBOX_DISCARD_EXIT as request code, and onMessageBoxResult acts on
            // it.
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAddProductWithIncompleteSelection"),
                    MSGBOX_DISCARD_EXIT, MsgCloud.getMessage("Exit"), 2, -1, MsgCloud.getMessage("Continue"), 1);
        } else {
            exit(true);
        }
    }

    @Override
    public void onAllProductsAddedToMenu() {
        setAddingAllProductsToMenu(false);
    }

    /**
     * Only the discard-exit query is handled, and it leaves through exit(false), so the caller
     * gets RESULT_CANCELED.
     */
    public void onMessageBoxResult(int resultId, boolean isTimeOut, int requestCode) {
        switch (requestCode) {
            case MSGBOX_DISCARD_EXIT:
                exit(false);
                break;
            default:
                break;
        }
    }

    /**
     * hasChanged decides between RESULT_OK and RESULT_CANCELED. When it is true under the Portugal
     * or Angola configuration, a menu packet with no modifiers is refused with a warning and the
     * activity stays open.
     */
    private void exit(boolean hasChanged) {
        ModifierPacket mainPacket = controller.getModifierPacket();

        if (hasChanged && (configuration.isPortugal() || configuration.isAngola()) && mainPacket != null && mainPacket.isMenu) {
            if (mainPacket.getModifiers().isEmpty()) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectSomeComponentInMenu"));
                return;
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Result keys read by the caller: the new flag, the modifier packet, the lines added to
        // the menu from outside and the updated confirmation ids.
        bundle.putBoolean("isNew", isNewProduct);
        bundle.putSerializable("lines", controller.getModifierPacket());
        bundle.putSerializable("addedLinesToMenu", outsideMenuManager.getAddedLinesToMenu());
        bundle.putSerializable("confirmationMessageIds", confirmationMessageIdsList);
        intent.putExtras(bundle);

        if (hasChanged)
            setResult(Activity.RESULT_OK, intent);
        else
            setResult(Activity.RESULT_CANCELED, intent);

        finish();
    }

    /**
     * A timeout returns only the isTimeout flag with RESULT_CANCELED and no lines, so the caller
     * can tell it apart from a user cancel.
     */
    private void exitByTimeout() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putBoolean("isTimeout", true);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_CANCELED, intent);

        finish();
    }

    /**
     * When the main product is shown, closing is enabled, and if it has no groups the popup of
     * other products or orders opens at once; a secondary product disables closing until the user
     * returns to the main product.
     */
    @Override
    public void onProductChanged(ModifierProduct productWithSelectedGroup) {

        ModifierProduct mainProduct = controller.getMainProduct();

        if (productWithSelectedGroup == mainProduct) {
            frame.setMainProduct(productWithSelectedGroup);
            mainMenu.setCloseEnabled(true);
            if (productWithSelectedGroup.getGroups().isEmpty()) {
                showMoreProductsPopup();
            }
        } else {
            frame.setSecundaryProduct(productWithSelectedGroup);
            mainMenu.setCloseEnabled(false);

        }
        receiptViewer.setDataSource(controller.getMainProduct(), productWithSelectedGroup); //main product or menu
    }

    /**
     * The numeric keyboard or keyboard popup has been pressed.
     *
     * @param product ModifierProduct pressed.
     */
    public void addModifier(ModifierProduct product) {
        // The negated test maps 0, negatives and NaN to one unit.
        double units = !(unitsMultiplier > 0) ? 1 : unitsMultiplier;
        addModifier(product, units);
    }

    public void addModifier(ModifierProduct product, double unitsMultiplier) {
        checkConfirmationProductBeforeAddModifier(product, unitsMultiplier);
    }

    /**
     * Registers a one-shot listener, then asks the confirmation process to check the product. The
     * listener clears itself, records ask-once message ids, and adds the modifier only when the
     * reported id equals the 10002 passed to checkProduct, always with autodistribute false.
     */
    public void checkConfirmationProductBeforeAddModifier(ModifierProduct product, double unitsMultiplier) {

        ProductConfirmationProcess.INSTANCE.setProductConfirmationListener((productConfirmationId, message, messageBoxResultId, messageBoxButtonPressedId) -> {
            ProductConfirmationProcess.INSTANCE.setProductConfirmationListener(null);
            if (messageBoxButtonPressedId != 0) {
                // Button 1 is audited as OK and any other non-zero button as cancel; 0 writes no
                // audit entry.
                globalAuditManager.audit((1 != messageBoxButtonPressedId) ? "PRODUCT CONFIRMATION CANCEL" : "PRODUCT CONFIRMATION OK",
                        message.getMessage(), documentId, "");
            }

            if (message != null) {
                if (message.askOncePerSale) {
                    // Ids that are 0 or less and the id 10003 are not recorded; duplicates are
                    // skipped so each id appears once.
                    if (productConfirmationId > 0 && productConfirmationId != 10003) {
                        if (!confirmationMessageIdsList.getList().contains(message.productConfirmationId)) {
                            confirmationMessageIdsList.getList().add(message.productConfirmationId);
                        }
                    }
                }
            }

            if (productConfirmationId == 10002) {
                addModifier(product, unitsMultiplier, false);
            }
        });

        ProductConfirmationProcess.INSTANCE.checkProduct(
            this,
            messageBox,
                productConfirmationManager,
                documentId,
                confirmationMessageIdsList,
                product,
                10002,
                null);

    }

    /**
     * Input is ignored while a weight is pending or when product is null. Divisible groups (or
     * comment groups of a product with a divisible group) add by portion; other groups may first
     * ask for a weight; in all accepted cases the multiplier is reset at the end.
     */
    public void addModifier(ModifierProduct product, double unitsMultiplier, boolean autodistribute) {
        if (!isCurrentModifierPendingWeightInput) {
            if (product != null) {
                // The outside-menu products are updated only while the current group still has
                // room; a true result means the viewer must be redrawn.
                if (controller.getSpareUnitsInCurrentGroup() > 0) {
                    if (outsideMenuManager.updateProduct(product, unitsMultiplier))
                        frame.refreshModifiersViewer();
                }

                if (controller.getCurrentGroup() != null && (controller.getCurrentGroup().isDivisible || isDivisibleComment(controller.getCurrentGroup()))) {

                    if (autodistribute) {
                        double tmpUnits;
                        tmpUnits = unitsMultiplier;

                        // Splits the units into whole portions plus a remainder. Example: 2.5 adds
                        // 1, 1 and then 0.5; 3 adds 1, 1, 1; 0 adds nothing.
                        while (tmpUnits > 0) {
                            if (tmpUnits < 1.0) {
                                controller.addModifierWithPortion(product, product.portionId, tmpUnits);

                            } else {
                                controller.addModifierWithPortion(product, product.portionId, 1);
                            }

                            tmpUnits--;
                        }
                    } else {
                        // Without autodistribution the portion comes from the portions control,
                        // and the full units go to each portion it resolves to.
                        int portionId = portionsControl.getSelectedPortionId();

                        // Portion ids above 9 stand for combined portions
                        if (portionId > 9) {
                            int[] multiPortions = portionsControl.getCombinedPortions(portionId);

                            for (int tmpPortionId : multiPortions)
                                controller.addModifierWithPortion(product, tmpPortionId, unitsMultiplier);
                        } else {
                            controller.addModifierWithPortion(product, portionId, unitsMultiplier);
                        }
                    }
                } else {
                    // A weighed modifier with no default units and no weight entered yet opens the
                    // weight selector instead of being added; the second pass, with
                    // currentModifier set, falls through to the normal add.
                    if (product.isSoldByWeight && currentModifier == null && product.getModifierDefaultUnits() == 0) {
                        showModifierWeightSelector(product);
                    } else {
                        // The pending modifier is cleared and a still open units popup is closed,
                        // taking over its value if non-zero, before the controller adds the
                        // modifier.
                        currentModifier = null;
                        checkOpenPopupUnitsMultiplier();
                        controller.addModifier(unitsMultiplier, product, autodistribute);
                    }
                }
                // The multiplier applies to this one add only.
                setUnitsMultiplier(0);
            }
        }
    }

    /**
     * On success the viewers and total are refreshed. On failure the outside-menu product is given
     * back unless the group's maximum was exceeded, and the error picks a warning or the
     * max-reached info popup.
     */
    @Override
    public void onModifierAdded(boolean success, ModifierSelectionError error, ModifierProduct product) {
        if (success) {
            refreshControls();
            frame.refreshTotalPrice(controller.getMainProduct().getTotalWithChildren(decimalCount));
            receiptViewer.setDataSource(controller.getMainProduct(), product);

            if (configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) {
                // A service is generated only for products with a duration when a customer is set;
                // its id is kept on the product so removing the line can delete it.
                if (product.duration > 0 && currentCustomerId > 0) {
                    ScheduleService service = servicesLoader.generateService(product, currentCustomerId, targetServiceDate, targetServiceTime);
                    product.serviceId = service.serviceId;
                    product.isNewService = true;
                }
            }

        } else {
            if (error != ModifierSelectionError.SELECTION_UNITS_EXCEEDED)
                outsideMenuManager.recoverProduct(product);

            switch (error) {
                case MODIFIER_IS_MENU:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotUseMenuInAModifier"));
                    break;
                case SELECTION_UNITS_EXCEEDED:
                    showInfoPopup(MsgCloud.getMessage("MaximumAllowed"), INFO_POPUP_MAX_REACHED);
                    break;
                case MODIFIER_IS_BILLED_BY_TIME:
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotUseProductBilledByTimeInAModifier"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the receipt selection first so line actions do not act on a product from the previous
     * group.
     */
    public void selectGroup(ModifierGroup group) {
        if (group != null) {
            receiptViewer.clearCurrentSelectedProduct();
            controller.selectGroup(group);
        }
    }

    /**
     * When the controller does not move on, the current group still lacks required products, so
     * the min-required popup is shown.
     */
    public void nextGroup() {
        boolean changedGroup = controller.selectNextGroup();
        if (!changedGroup) {
            showInfoPopup(MsgCloud.getMessage("MissingProducts"), INFO_POPUP_MIN_REQUIRED);
        }
    }

    public void onGroupSelected(ModifierGroup group) {
        selectGroup(group);
        selectedLinePopup.hide();
    }

    //Called when the selected group has changed.
    public void onGroupChanged(ModifierGroup group) {

        // While all products are being added to the menu, only the group and availability are
        // updated, skipping the UI refresh done below.
        if (outsideMenuManager.isAddingAllProductsToMenu()) {
            frame.setCurrentGroup(group);
            outsideMenuManager.setGroup(group);
            outsideMenuManager.setModifierAvailability();
        } else {
            runOnUiThread(() -> {

                // Read before frame.setCurrentGroup, so it compares the previous group with the
                // new one; moving between two first-level groups leaves add-to-menu mode.
                boolean isAddingVertical = frame.getCurrentGroup() != null && frame.getCurrentGroup().isFirstLevel && group.isFirstLevel;

                frame.setCurrentGroup(group);
                outsideMenuManager.setGroup(group);

                if (isAddingVertical) {
                    cancelAddToMenuMode();
                }

                showPortionsOrKeyboard(group);

                refreshControls();
                receiptViewer.setDataSource(controller.getMainProduct(), group);
                otherProductsPopup.hide();
                // The scroll to the new group is queued 50 ms later through runPostDelayedTask
                // instead of running inline.
                runPostDelayedTask(() -> {
                    frame.listBox.scrollToView(group);
                });
                // Availability loads last; its result arrives in onModifierAvailabilityLoaded,
                // which refreshes the controls again.
                controller.loadModifierAvailability(group);
            });
        }
    }

    /**
     * Keeps outsideMenuManager and the controller's builder in the same mode;
     * onAllProductsAddedToMenu turns it off again.
     */
    public void setAddingAllProductsToMenu(boolean addAllProductsToMenu) {
        outsideMenuManager.setAddingAllProductsToMenu(addAllProductsToMenu);
        controller.modifierBuilder.setAddingAllProductsToMenu(addAllProductsToMenu);
    }

    public void setAddingProductToMenu(boolean addProductToMenu) {
        controller.modifierBuilder.setAddingProductToMenu(addProductToMenu);
    }

    public void onGroupSelectionRemoved() {
        outsideMenuManager.recoverProducts();
    }

    @Override
    public void onModifierAvailabilityLoaded() {
        // Posted to the UI thread because the views are touched here.
        runOnUiThread(() -> {
            outsideMenuManager.setModifierAvailability();
            refreshControls();
        });
    }

    /**
     * Divisible groups, and comment groups that count as divisible, replace the numeric keyboard
     * with the portions control; a null group shows the keyboard.
     */
    private void showPortionsOrKeyboard(ModifierGroup group) {
        if (group != null && (group.isDivisible || isDivisibleComment(group))) {
            portionsControl.show();
            keyboard.hide();
        } else {
            portionsControl.hide();
            keyboard.show();
        }
    }

    /**
     * A comment group counts as divisible when any group of the current product is divisible.
     * Example: a product with groups [comments, divisible toppings] makes its comment group
     * divisible; a non-comment group always gives false.
     */
    private boolean isDivisibleComment(ModifierGroup group) {
        boolean isDivisible = false;

        if (group != null && group.isCommentGroup) {
            for (ModifierGroup tmpGroup : controller.getCurrentProduct().getGroups()) {
                if (tmpGroup.isDivisible) {
                    isDivisible = true;
                    break;
                }
            }
        }

        return isDivisible;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper; it is called from code already
     * running on the UI thread.
     */
    private void runPostDelayedTask(Runnable action) {
        Handler handler = new Handler();
        long delayMillis = 50;
        handler.postDelayed(action, delayMillis);
    }

    /**
     * A menu offers its other orders, a plain product its non-automatic groups; the popup's
     * callbacks open the chosen order or group.
     */
    public void showMoreProductsPopup() {
        if (controller.getCurrentProduct().isMenu) {
            List<ModifierGroup> otherProducts = controller.getOtherMenuOrders();
            otherProductsPopup.setMenuOrders(otherProducts);
        } else {
            List<ModifierGroup> otherGroups = controller.getNonAutomaticGroups();
            otherProductsPopup.setOtherGroups(otherGroups);
        }
        otherProductsPopup.show();
    }

    public void onOtherMenuOrderSelected(ModifierGroup group) {
        controller.openAlternativeOrder(group);
    }

    @Override
    public void onOtherModifierGroupSelected(ModifierGroup group) {
        if (group != null)
            controller.openAlternativeGroup(group);
    }

    /**
     * Handles the selected-line popup: option 15 gives the selected product all groups, 5 removes
     * it, 20 edits or adds a comment, 25 asks for new units, and anything else just clears the
     * selection.
     */
    private void executeLineMenuOption(int option) {
        ModifierProduct currentProduct;

        switch (option) {
            case 15:
                currentProduct = receiptViewer.getCurrentSelectedProduct();

                controller.assignAllGroupsToProduct(currentProduct);
                break;

            case 5:

                currentProduct = receiptViewer.getCurrentSelectedProduct();

                // If the product has Service Id
                if (currentProduct.serviceId != null) {
                    // A service object holding only the id is enough for the loader to delete it.
                    ScheduleService service = new ScheduleService();
                    service.serviceId = currentProduct.serviceId;
                    // Delete current service
                    servicesLoader.deleteService(service);
                }

                // Remove the product from the selection
                controller.removeSelectedModifier(currentProduct);

                // Reset modifiers stored data
                receiptViewer.clearCurrentSelectedProduct();
                receiptViewer.setDataSource(controller.getMainProduct(), controller.getCurrentGroup());

                // Total price is updated
                frame.refreshTotalPrice(controller.getMainProduct().getTotalWithChildren(decimalCount));

                // The removed product is given back to outsideMenuManager so it can be offered
                // again.
                outsideMenuManager.recoverProduct(currentProduct);
                refreshControls();
                break;

            case 20:
                if (receiptViewer.getCurrentSelectedProduct().isComment) {
                    modifierComment();
                } else {
                    enterComment();
                }
                break;

            case 25:
                // The flag routes the next UNITS result of the popup to the selected line in
                // onKeyboardPopupResult.
                isCurrentModifierPendingUnitsInput = true;

                portionsControl.hide();
                keyboard.show();
                keyboardPopup.show(KeyboardPopupType.UNITS);
                keyboardPopup.setTitle(MsgCloud.getMessage("Units"));
                break;

            default:
                receiptViewer.clearCurrentSelectedProduct();
        }
    }

    public void removeGroupSelection() {
        controller.removeGroupSelection();

        receiptViewer.setDataSource(controller.getMainProduct(), controller.getCurrentGroup());
        frame.refreshTotalPrice(controller.getMainProduct().getTotalWithChildren(decimalCount));

        refreshControls();
    }

    /**
     * With no current group only the modifiers viewer is redrawn; otherwise the toolbars get the
     * group's min, max and remaining units and the portions control its selected modifiers.
     */
    private void refreshControls() {
        frame.refreshModifiersViewer();

        if (controller.getCurrentGroup() != null) {
            frame.listBox.scrollToView(controller.getCurrentGroup());
            frame.refreshToolbars(controller.getCurrentGroup(), controller.getMinUnitsInCurrentGroup(), controller.getMaxUnitsInCurrentGroup(), controller.getRemainingUnitsPerQuarter());
            portionsControl.refreshProducts(controller.getCurrentGroup().getSelectedModifiers());
        }
    }

    //Called when a modifier has been selected by touching on it (no long press)
    public void onModifierSelected(ModifierProduct product, int selectedLevel) {

        // Comments are offered only on comment lines or inside a menu, at level 0 or 1, and only
        // for users holding permission 137; a null product just hides the popup.
        if (product != null) {
            lastSelectedLevel = selectedLevel; //to know the level of the selected item

            controller.moveToModifier(product);
            boolean allowEnterComment = product.isComment || controller.getMainProduct().isMenu;

            allowEnterComment = allowEnterComment && selectedLevel < 2 && user.hasPermission(137);
            selectedLinePopup.setItemEnabled(20, allowEnterComment);
            selectedLinePopup.show();
        } else {
            selectedLinePopup.hide();
        }
    }

    /**
     * The popup sits a fixed scaled distance above the screen bottom (215 in landscape, 620 in
     * portrait); max-reached goes left and min-required further right. Unknown types set no
     * margins and keep the previous position.
     */
    public void showInfoPopup(String infoMessage, int type) {
        int leftPos = 0, topPos;

        topPos = ScreenHelper.screenHeight - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 215 : 620);

        switch (type) {
            case INFO_POPUP_MAX_REACHED:
                leftPos = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 85);
                infoPopup.setMargins(leftPos, topPos);

                break;
            case INFO_POPUP_MIN_REQUIRED:
                leftPos = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 750 : 440);

                infoPopup.setMargins(leftPos, topPos);
                break;
            default:
                break;
        }

        layout.requestLayout();
        infoPopup.setVisibility(View.VISIBLE);

        // The popup is its own animation listener.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin_zoomout);

        infoPopup.setMessage(infoMessage);
        animation.setAnimationListener(infoPopup);
        infoPopup.startAnimation(animation);
    }

    /**
     * In a menu, a comment needs a non-comment product selected at level 0 or 1, or a current
     * product other than the menu itself; otherwise a toast explains and nothing opens. Text comes
     * back in onActivityResult under request code 50.
     */
    public void enterComment() {

        if (controller.getMainProduct().isMenu) {
            ModifierProduct selectedProduct = receiptViewer.getCurrentSelectedProduct();

            if (selectedProduct != null) {

                if (selectedProduct.isComment) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("CommentNoAvailableInComment"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (lastSelectedLevel > 1) { //number of level to allow enter comment in a menu
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("SelectProductToEnterComment"), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (controller.getCurrentProduct() == controller.getMainProduct()) { // you want to enter a comment to a menu
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("SelectProductToEnterComment"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Comment"));
        startActivityForResult(intent, 50);
    }

    /**
     * Edits the text of the selected comment line; the keyboard opens pre-filled with its name and
     * answers under request code 52.
     */
    public void modifierComment() {

        ModifierProduct selectedProduct = receiptViewer.getCurrentSelectedProduct();

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Comment"));
        intent.putExtra("defaultValue", selectedProduct.getName());

        startActivityForResult(intent, 52);
    }

    /**
     * Request 50 adds the typed text as a new comment, once per portion in divisible groups;
     * request 52 renames the selected comment. Empty or missing text and non-OK results change
     * nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        String value;
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                value = data.getStringExtra("value");

                if (value != null && !value.isEmpty()) {
                    ModifierProduct selectedProduct = receiptViewer.getCurrentSelectedProduct();

                    // Outside divisible groups the comment goes in with portion 0.
                    if(!(controller.getCurrentGroup() != null && (controller.getCurrentGroup().isDivisible || isDivisibleComment(controller.getCurrentGroup())))) {
                        addComment(value, 0, selectedProduct);
                    } else {
                        int portionId = portionsControl.getSelectedPortionId();

                        if (portionId <= 9) {
                            addComment(value, portionId, selectedProduct);
                        } else {
                            int[] multiPortions = portionsControl.getCombinedPortions(portionId);

                            for (int tmpPortionId : multiPortions)
                                addComment(value, tmpPortionId, selectedProduct);
                        }
                    }
                }
            }
        } else {
            if (requestCode == 52) {
                if (resultCode == Activity.RESULT_OK) {
                    value = data.getStringExtra("value");

                    if (value != null && !value.isEmpty()) {

                        ModifierProduct selectedProduct = receiptViewer.getCurrentSelectedProduct();
                        // The name is changed in place on the selected product, so only a refresh
                        // is needed.
                        selectedProduct.name = value;
                        refreshControls();
                    }
                }
            }
        }
    }

    /**
     * In a menu with a selected line the comment is attached to that line; otherwise the
     * controller attaches it to its current product.
     */
    private void addComment(String value, int portionId, ModifierProduct selectedProduct) {
        if (controller.getMainProduct().isMenu && selectedProduct != null) {
            controller.addComment(selectedProduct, value, portionId);
        } else { //enter comment in simple product
            controller.addComment(value, portionId);
        }
    }

    /**
     * The frame mirrors the value so the user sees the pending quantity.
     */
    public void setUnitsMultiplier(double units) {
        unitsMultiplier = units;
        frame.setUnitsMultiplier(unitsMultiplier);
    }

    //Check if we passed from the keyboard popup to the common keyboard before adding a modifier to the group
    private void checkOpenPopupUnitsMultiplier() {
        // A value still shown in the popup wins when it is non-zero, and the popup is closed
        // before the modifier is added.
        if (keyboardPopup.isVisible()) {
            double multiplier = keyboardPopup.getCurrentResult().doubleValue;
            if (multiplier != 0)
                setUnitsMultiplier(multiplier);
            keyboardPopup.hide();
        }
    }

    /**
     * Manages the keyboard popup results: units, fast selection and cancel.
     */
    public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult resultTotal, boolean canceled) {

        // Fast selection and plain units set the multiplier (cut to whole units), cancel clears
        // all pending input, and units go to a pending weight or pending line-units entry first.
        // Every result ends by restoring the portions control or keyboard for the current group.
        switch (resultType) {
            case MODIFIER_FAST_SELECTION:
                if (!isCurrentModifierPendingWeightInput && !isCurrentModifierPendingUnitsInput) {
                    // A pending weight or units entry takes priority, so fast selection is ignored
                    // while one is open.
                    setUnitsMultiplier((int) result.doubleValue);
                }
                break;

            case CANCELED:
                isCurrentModifierPendingWeightInput = false;
                currentModifier = null;

                isCurrentModifierPendingUnitsInput = false;

                setUnitsMultiplier(0);
                break;

            case UNITS:
                if (isCurrentModifierPendingWeightInput) {
                    isCurrentModifierPendingWeightInput = false;

                    // The flag is cleared before addModifier, which would otherwise ignore the
                    // call; currentModifier is still set, so the weight selector is skipped and
                    // the typed value becomes the units.
                    setUnitsMultiplier(result.doubleValue);
                    addModifier(currentModifier);
                } else if (isCurrentModifierPendingUnitsInput) {
                    isCurrentModifierPendingUnitsInput = false;

                    // A quantity below 1 removes the line through the same path as option 5.
                    if(result.doubleValue < 1) {
                        executeLineMenuOption(5);
                    } else {
                        ModifierProduct selectedProduct = receiptViewer.getCurrentSelectedProduct();

                        // The old units are returned before the line is re-added with
                        // autodistribute, which splits the new amount into portions. Example: 3
                        // adds three portions of 1.
                        outsideMenuManager.recoverProduct(selectedProduct, result.doubleValue);

                        addModifier(selectedProduct, result.doubleValue, true);
                    }
                } else {
                    // Without pending input the typed units only become the next multiplier, cut
                    // to a whole number (2.7 gives 2).
                    setUnitsMultiplier((int) result.doubleValue);
                }
                break;

            default:
                break;
        }

        // Weight input, line-units input and cancel can hide the portions control, so the right
        // input view is restored here.
        showPortionsOrKeyboard(controller.getCurrentGroup());
    }

    @Override
    public void onSoftKeyClicked(String command) {
        // The numeric keyboard only forwards its keys; the popup interprets them and reports back
        // through onKeyboardPopupResult.
        keyboardPopup.handleSoftKey(command);
    }

    public void onProductInfoQuerySelected(ModifierProduct product) {
        allergensInfoPopup.setDataSource(null, product);
        allergensInfoPopup.bringToFront();
        allergensInfoPopup.show();
    }

    @Override
    public void onException(Exception error) {
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("Warning"), error.getMessage());
        });
    }

    public void switchAddToMenuMode() {
        boolean addAllProductsToMenu = outsideMenuManager.switchAddToMenuMode();
        frame.setAddingToMenuStyle(addAllProductsToMenu);
        frame.refreshModifiersViewer();
    }

    public void cancelAddToMenuMode() {
        outsideMenuManager.cancelAddToMenuMode();
        frame.setAddingToMenuStyle(false);
        frame.refreshModifiersViewer();
    }

    public void enableAddToMenuButtons(boolean enabled) {
        frame.enableAddToMenuButtons(enabled);
    }

    @Override
    public void onWeightSelectionIsRequired(ModifierProduct modifier) {
        showModifierWeightSelector(modifier);
    }

    public void showModifierWeightSelector(ModifierProduct modifier) {
        isCurrentModifierPendingWeightInput = true;
        // Marks the modifier as pending, which makes addModifier ignore other input until the
        // weight is accepted, typed or cancelled.
        currentModifier = modifier;

        if (scaleController.isInitialized) {
            // A zero price is replaced by one before it is handed to the weight popup.
            BigDecimal weightPrice = modifier.getPrice().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : modifier.getPrice();

            weightPopup.setData(modifier.name, weightPrice, BigDecimal.ZERO, configuration.getDefaultCurrency());
            weightPopup.initialize();
            weightPopup.show();
            scaleController.resume();
        } else {
            // Without a scale the weight is typed into the units popup; the value comes back
            // through the UNITS branch of onKeyboardPopupResult.
            showKeyboardInputForWeight();
        }
    }

    private void showKeyboardInputForWeight() {
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(MsgCloud.getMessage("Weight"));
        portionsControl.hide();
        keyboard.show();
    }

    @Override
    public void onWeightReceived(BigDecimal weight, String units, boolean stable, boolean zero) {
        // Scale readings are posted to the UI thread before they touch the popup.
        runOnUiThread(() -> {
            weightPopup.setNewWeight(weight, units);
            weightPopup.setWeightStable(stable, zero);
        });
    }

    @Override
    public void onWeightAccepted(BigDecimal weight) {
        // The scale is paused and the weight becomes the units of a direct controller add,
        // skipping the confirmation and portion logic of addModifier; the scale must then return
        // to zero.
        scaleController.pause();
        controller.addModifier(weight.doubleValue(), currentModifier, false);
        scaleController.weightMustReachZero = true;

        isCurrentModifierPendingWeightInput = false;
        currentModifier = null;
    }

    @Override
    public void onWeightCanceled() {
        // Pausing the scale and clearing the pending state returns the screen to normal selection
        // without adding anything.
        scaleController.pause();
        isCurrentModifierPendingWeightInput = false;
        currentModifier = null;
    }
}
