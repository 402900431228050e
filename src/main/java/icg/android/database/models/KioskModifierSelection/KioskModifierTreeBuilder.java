/*
 * Builds and walks a tree of choices for one product at a kiosk: a main product whose groups (menu
 * courses for menus, modifier groups otherwise) hold selected products, which can hold groups of
 * their own. A session starts with one of the setMainProduct overloads, which resets state, loads
 * groups and prices through the loader and DAOs, and makes the main product current. A stack
 * records how deep the user has gone: setCurrentProduct pushes, setPreviousProduct pops. Add and
 * remove calls act on currentProduct.currentGroup. Changes are reported through the send helpers
 * to an optional listener, and getModifierPacket turns the finished tree into nested
 * ModifierPacket objects with levels.
 */
package icg.android.database.models.KioskModifierSelection;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

/**
 * Holds the state of one selection session; each setMainProduct call discards the previous tree,
 * stack and default-unit memory through clear().
 */
public class KioskModifierTreeBuilder {

    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final ModifierGroupsLoader groupsLoader;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    /**
     * After setMainProduct succeeds, the bottom entry is the main product and the top is the
     * product whose groups are being edited; clearProductStack and setPreviousProduct never pop
     * that bottom entry.
     */
    private final Stack<ModifierProduct> productStack; //stack of selected products
    /**
     * May be null; each send helper checks for that before calling it.
     */
    private OnKioskModifierSelectionListener listener;
    /**
     * Stays 0 until setLanguageId is called; any value of 0 or below selects the language-free
     * loader and DAO overloads for menu orders and group products.
     */
    private int languageId;
    /**
     * Set by both setMainProduct overloads and reused for every later price lookup and for loading
     * products and groups.
     */
    private int priceListId;
    /**
     * True for a fresh selection and false when rebuilding from a packet. When false,
     * setDefaultProductsToCurrentGroup adds nothing. It is also passed to the groups loader.
     */
    private boolean isNewProduct = true;
    /**
     * When true, setCurrentGroup never auto-selects the single product of a group.
     */
    public boolean isElectronicMenu = false;
    /**
     * Set to true when navigation runs past the main product's last group. The first
     * setMainProduct overload returns its negation, so a selection that completes while the first
     * group is entered reports false.
     */
    private boolean allOrdersSelected = false;
    /**
     * Set by autoAddModifier when a dish with auto modifiers is chosen in a course whose min or
     * max is above 1. While true, setPreviousProduct re-enters the menu's saved course instead of
     * advancing.
     */
    public boolean isMultiSelectionMenuDishSelected = false;

    /**
     * Keyed by productSizeId, valued in units. Filled by setPreviousProduct, read by
     * areModifierDefaultUnitsAlreadySelected, and emptied by clear().
     */
    private final HashMap<Integer, Double> defaultModifiersAlreadySelected = new HashMap<>(); //map to control default modifiers already selected units

    /**
     * Root of the tree, shared by navigation, min-unit checks and packet building.
     */
    public ModifierProduct mainProduct;
    /**
     * Top of productStack; its currentGroup is the group that add and remove calls change.
     */
    public ModifierProduct currentProduct;

    /**
     * Only stores the injected collaborators and creates an empty stack. The listener and language
     * must be set separately, before a session starts, if they are to take effect.
     */
    @Inject
    public KioskModifierTreeBuilder(DaoModifier daoModifier, DaoProduct daoProduct, DaoPrices daoPrices,
                                    IConfiguration configuration,
                                    ModifierGroupsLoader groupsLoader, GlobalAuditManager globalAuditManager) {
        this.daoModifier = daoModifier;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
        this.groupsLoader = groupsLoader;
        this.globalAuditManager = globalAuditManager;

        this.productStack = new Stack<>();
    }

    public void setOnKioskModifierSelectionListener(OnKioskModifierSelectionListener listener) {
        this.listener = listener;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public ModifierProduct getMainProduct(){
        return this.mainProduct;
    }

    /**
     * Starts a fresh selection from a size id. Returns false when the product has no groups or
     * when any step throws, in which case the exception goes to sendException. Otherwise returns
     * whether selection is still open after the first group has been entered.
     */
    public boolean setMainProduct(int productSizeId, int priceListId, BigDecimal price) {

        try {
            // clear() runs first so nothing from a previous session survives. isNewProduct is then
            // forced to true, so defaults may be added.
            clear();
            isNewProduct = true;

            // The caller passes only the size id; the product id is looked up from it and used for
            // both the product and the size lookups.
            int productIdRetrieved = daoProduct.getProductIdFromProductSize(productSizeId);

            Product product = daoProduct.getProduct(productIdRetrieved, languageId);
            ProductSize productSize = daoProduct.getProductSize(productIdRetrieved, productSizeId);

            //main product
            this.mainProduct = new ModifierProduct();
            this.mainProduct.productId = productIdRetrieved;
            this.mainProduct.productSizeId = productSizeId;
            this.mainProduct.isMenu = product.isMenu;
            this.mainProduct.isSized = product.isSized;
            this.mainProduct.modifiersGroupId = 0;
            this.mainProduct.selectedUnits = 1;
            this.mainProduct.image = product.getImage();
            String name = product.getName();
            // The size name is appended only when present, e.g. "Burger" with size "Large" gives
            // "Burger - Large", and an unnamed size leaves "Burger".
            if (productSize.getName() != null && !productSize.getName().isEmpty()) {
                name += " - " + productSize.getName();
            }
            this.mainProduct.name = name;
            this.priceListId = priceListId;
            // A null price means the caller has none, so the price list's price for today is used.
            if (price == null) {
                price = daoPrices.getPriceForDate(productSizeId, priceListId, new Date());
            }
            this.mainProduct.setPrice(price);

            // Menus get their courses from getMenuOrders; other products get their modifier
            // groups, loaded as a new product.
            if (this.mainProduct.isMenu) {
                if (languageId > 0) {
                    this.mainProduct.setGroups(this.groupsLoader.getMenuOrders(productSizeId, languageId));
                } else {
                    this.mainProduct.setGroups(this.groupsLoader.getMenuOrders(productSizeId));
                }
            } else {
                this.mainProduct.setGroups(this.groupsLoader.getModifierGroups(productSizeId, languageId, priceListId, isNewProduct));
            }

            // With no groups nothing is pushed, so currentProduct stays null while mainProduct is
            // already set.
            if (this.mainProduct.getGroups().isEmpty()) {
                return false;
            }

            //mark first level groups
            for (ModifierGroup group : mainProduct.getGroups()) {
                group.isFirstLevel = true;
            }

            allOrdersSelected = false;

            //set main product
            setCurrentProduct(this.mainProduct);

            sendMainProductLoaded(this.mainProduct);
            // Reports whichever group is current after any automatic moves made while the first
            // group was entered.
            sendGroupChanged(currentProduct.currentGroup, currentProduct);

            return !allOrdersSelected; //if all orders are completed return false
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }

    }

    /**
     * Rebuilds the tree from an existing packet so a line can be edited. The price is always
     * looked up again for today. Returns true whenever groups exist, even if nothing remains to
     * choose.
     */
    public boolean setMainProduct(ModifierPacket ordersPacket, int priceListId) {
        try {
            // Set before clear(), which leaves this flag alone, so defaults are not re-added to a
            // rebuilt product.
            isNewProduct = false; //the product is rebuilt from an existing packet, so it is not a new product
            clear();
            this.priceListId = priceListId;

            Product product = daoProduct.getProduct(ordersPacket.productId, languageId);
            ProductSize productSize = daoProduct.getProductSize(ordersPacket.productId, ordersPacket.productSizeId);
            // Passing no group skips the match against loaded products, so ids, line ids and the
            // packet's price are copied straight from the packet.
            this.mainProduct = getModifierProductFromPacket(ordersPacket, null);
            this.mainProduct.isMenu = product.isMenu;
            this.mainProduct.isSized = product.isSized;
            this.mainProduct.measuringFormatId = productSize.measuringFormatId;

            //price
            BigDecimal price = daoPrices.getPriceForDate(ordersPacket.productSizeId, priceListId, new Date());
            this.mainProduct.setPrice(price);

            // Packet units are replaced by 1, the factor getMinUnitsInGroup then uses for
            // first-level menu groups.
            this.mainProduct.selectedUnits = 1;

            // Fallback for packets that carry no image.
            if (this.mainProduct.image == null) {
                this.mainProduct.image = daoProduct.getProductImage(this.mainProduct.productSizeId);
            }

            if (this.mainProduct.isMenu) {
                if (languageId > 0) {
                    this.mainProduct.setGroups(this.groupsLoader.getMenuOrders(ordersPacket.productSizeId, languageId));
                } else {
                    this.mainProduct.setGroups(this.groupsLoader.getMenuOrders(ordersPacket.productSizeId));
                }
            } else {
                this.mainProduct.setGroups(this.groupsLoader.getModifierGroups(ordersPacket.productSizeId, languageId, this.priceListId, false));
            }

            if (this.mainProduct.getGroups().isEmpty()) {
                return false;
            }

            //add orders
            for (ModifierGroup group : this.mainProduct.getGroups()) {
                loadProductsOfGroup(group, mainProduct.isMenu);
                group.isFirstLevel = true;

                for (ModifierPacket ordersGroup : ordersPacket.getModifiers()) {
                    // Copies the parent's comment flag onto each child before conversion. When it
                    // is set, getModifierProductFromPacket keeps the packet's prices instead of
                    // the loaded ones.
                    ordersGroup.isCommentAdded = ordersPacket.isCommentAdded;
                    if (ordersGroup.modifierGroupId == group.modifiersGroupId) { //groups found

                        ModifierProduct modifierProduct = getModifierProductFromPacket(ordersGroup, group);
                        if (modifierProduct.image == null) {
                            modifierProduct.image = daoProduct.getProductImage(modifierProduct.productSizeId);
                        }
                        group.getSelectedModifiers().add(modifierProduct);

                        //check for sub modifiers
                        if (!ordersGroup.getModifiers().isEmpty()) {
                            modifierProduct.setGroups(this.groupsLoader.getModifierGroups(ordersGroup.productSizeId, languageId, this.priceListId, isNewProduct));

                            for (ModifierPacket subModifierGroupTmp : ordersGroup.getModifiers()) {

                                ModifierGroup modifierGroup = modifierProduct.getGroupById(subModifierGroupTmp.modifierGroupId);
                                if (modifierGroup != null) {
                                    if (modifierGroup.getModifiers().isEmpty()) {
                                        loadProductsOfGroup(modifierGroup, false);
                                    }
                                    modifierGroup.isFirstLevel = false;
                                    ModifierProduct modifierProduct1 = getModifierProductFromPacket(subModifierGroupTmp, modifierGroup);
                                    modifierGroup.getSelectedModifiers().add(modifierProduct1);
                                }
                            }
                        }
                    }
                }
            }

            //mark first level groups
            for (ModifierGroup group : mainProduct.getGroups()) {
                group.isFirstLevel = true;
            }


            //set main product
            setCurrentProduct(mainProduct);

            sendMainProductLoaded(mainProduct);
            sendGroupChanged(currentProduct.currentGroup, currentProduct);

            return true;
        } catch (Exception ex) {
            sendException(ex);
            return false;
        }
    }

    /**
     * Rebuilds the line with the comment flag set, so packet prices are kept. If rebuilding
     * returned before making any product current, for example because there were no groups, the
     * main product is pushed here so comments can still be attached to it.
     */
    public void setCurrentProductForComments(ModifierPacket ordersPacket, int priceListId) {
        ordersPacket.isCommentAdded = true;
        setMainProduct(ordersPacket, priceListId);

        if (currentProduct == null) {
            setCurrentProduct(mainProduct);
        }
    }

    /**
     * Always returns a new product built from the packet. When a group with loaded products is
     * given, the first loaded product with the same size id also takes the packet's line ids and
     * units. Unless the comment flag is set, that loaded product's price overwrites the packet's,
     * e.g. packet 1.50 and loaded 1.20 gives the new product 1.20.
     */
    private ModifierProduct getModifierProductFromPacket(ModifierPacket orders, ModifierGroup modifierGroup) {

        //first check for already loaded products

        if (modifierGroup != null && !modifierGroup.getModifiers().isEmpty()) {
            for (ModifierProduct product : modifierGroup.getModifiers()) {
                if (product.productSizeId == orders.productSizeId) {
                    product.lineId = orders.lineId;
                    product.numericLineId = orders.numericLineId;
                    product.selectedUnits = orders.units;
                    if (!orders.isCommentAdded) {
                        orders.price = product.getPrice();
                    }
                    break;
                }
            }
        }

        ModifierProduct product = new ModifierProduct();
        product.productId = orders.productId;
        product.productSizeId = orders.productSizeId;
        product.lineId = orders.lineId;
        product.numericLineId = orders.numericLineId;
        product.orderLineNumber = orders.orderLineNumber;
        product.modifiersGroupId = orders.modifierGroupId;
        product.portionId = orders.portionId;
        product.serviceId = orders.serviceId;
        product.isNewService = orders.isNewService;
        product.duration = orders.duration;
        product.kitchenOrder = orders.kitchenOrder;
        product.selectedUnits = orders.units;
        product.name = orders.name;
        product.isComment = orders.isComment;
        product.modifierMeasure = orders.modifierMeasure;
        product.modifierMeasuringUnitId = orders.measuringUnitId;

        //price
        product.setPrice(orders.price);
        return product;
    }

    /**
     * Resets only tree, stack and default-unit memory; listener, language, price list and the
     * boolean flags keep their values.
     */
    private void clear() {
        this.currentProduct = null;
        this.mainProduct = null;
        this.productStack.clear();
        defaultModifiersAlreadySelected.clear();
    }

    /**
     * Non-icon entry, so the group's single product may be auto-selected.
     */
    public void setCurrentGroup(ModifierGroup modifierGroup) {
        setCurrentGroup(modifierGroup, false);
    }

    /**
     * Loads the group's products if needed (as menu products when the current product is a menu),
     * makes it current and notifies. It then may auto-select. currentProduct must be non-null.
     */
    public void setCurrentGroup(ModifierGroup modifierGroup, boolean requestingFromIcon) {
        loadProductsOfGroup(modifierGroup, currentProduct.isMenu);

        currentProduct.currentGroup = modifierGroup;
        sendGroupChanged(currentProduct.currentGroup, currentProduct);

        // True only when the group has both loaded products and selections. It is passed in the
        // requestingFromIcon position, so for a group that already has selections the automatic
        // pick adds nothing.
        boolean alreadyAddedModifiers = !(currentProduct.currentGroup.getModifiers() == null || currentProduct.currentGroup.getModifiers().isEmpty())
                && !(currentProduct.currentGroup.getSelectedModifiers() == null || currentProduct.currentGroup.getSelectedModifiers().isEmpty());

        // True when the group sets a min or a max. The auto-pick then also needs min > 0, so a
        // group with min 0 and max 2 is never auto-filled, while one with no limits, or with min
        // of 1 or more, can be.
        boolean alreadyAddedDefault = modifierGroup.getMinSelection() != 0 || modifierGroup.getMaxSelection() != 0;
        if (!isElectronicMenu) {
            // Auto-picks only when the group has exactly one product, the request is not from an
            // icon, and room remains. For example, a course with one drink, min 1 and max 1, and
            // nothing selected, passes because max(1,1) = 1 > 0.
            if (modifierGroup.getModifiers().size() == 1 && (modifierGroup.getMinSelection() > 0 || !alreadyAddedDefault) && !requestingFromIcon && areRemainingSelectionsInOrder(currentProduct.currentGroup)) {
                // addModifier is false, so for menus the listener is asked to confirm instead of
                // the dish being added directly.
                setProductToCurrentGroup(modifierGroup.getModifiers().get(0), alreadyAddedModifiers, false);
            }
        }
    }

    /**
     * Advances by position in the current product's groups. If currentGroup is null or not in the
     * list, indexOf gives -1 and the first group is chosen.
     */
    public void selectNextGroup() {
        int currentIndex = currentProduct.getGroups().indexOf(currentProduct.currentGroup);

        if ((currentIndex + 1) < currentProduct.getGroups().size()) // obtain next group of current product
        {
            ModifierGroup selectedGroup = currentProduct.getGroups().get(currentIndex + 1);

            //if is comments group check the next group
            if (selectedGroup.isCommentGroup) {
                // Jumps two positions past the current group, to the group after the comments
                // group at the next position. When that is past the end, selection finishes on the
                // main product or returns to the previous product.
                currentIndex += 2;
                if(currentIndex < currentProduct.getGroups().size())
                {
                    setCurrentGroup(currentProduct.getGroups().get(currentIndex));
                }
                else
                {
                    if(currentProduct == mainProduct) {
                        sendAllOrdersSelected();
                    }
                    else {
                        setPreviousProduct(false);
                    }
                }
            }
            else
            {
                setCurrentGroup(selectedGroup);
            }
        } else {
            // Unlimited modifier groups report Integer.MAX_VALUE spare units, so they return to
            // the parent. A sub-product whose group has exactly 0 spare units ends with
            // onAllOrdersSelected instead.
            if (currentProduct != mainProduct && !(getSpareUnitsInGroup(currentProduct.currentGroup) == 0)) {

                setPreviousProduct(false);
            } else {
                sendAllOrdersSelected();
            }
        }
    }

    /**
     * Steps through the main product's courses; it is reached from autoAddModifier after a dish
     * fills its course. Running past the last course marks the whole selection complete.
     */
    private void selectNextGroupOfMenu() {
        int currentIndex = mainProduct.getGroups().indexOf(currentProduct.currentGroup);

        if ((currentIndex + 1) < mainProduct.getGroups().size()) {
            setCurrentGroup(mainProduct.getGroups().get(currentIndex + 1));
        } else {
            allOrdersSelected = true;
            sendAllOrdersSelected();
        }
    }

    /**
     * Takes the first group from getNextGroups that does not have exactly 0 spare units. If none
     * qualifies, it finishes on the main product or returns to the parent product.
     */
    public void selectNextNotCompletedGroup() {
        List<ModifierGroup> targetGroups = currentProduct.getNextGroups();
        if (!targetGroups.isEmpty()) {
            for (ModifierGroup group : targetGroups) {
                if (getSpareUnitsInGroup(group) == 0) continue;

                setCurrentGroup(group);
                return;
            }
        }

        if (currentProduct == mainProduct) {
            allOrdersSelected = true;
            sendAllOrdersSelected();
        } else {
            setPreviousProduct(false);
        }

    }

    /**
     * Looks up the current group in both the main product's list and the current product's own
     * list. A group of the main product is found in both, while a sub-product's group is found
     * only in its own list, e.g. a sub-product at its group 2 steps back to its group 1. From a
     * sub-product's first group, the parent product is restored. From the main product's first
     * group, or with no current group, nothing happens.
     */
    public void selectPreviousGroup() {

        int currentIndex = mainProduct.getGroups().indexOf(currentProduct.currentGroup);
        int currentIndexForComment = currentProduct.getGroups().indexOf(currentProduct.currentGroup);

        currentIndex--;
        currentIndexForComment--;

        if ((currentIndex < 0 && currentIndexForComment < 0)) //current group is the first group and we have to return to main product
        {
            if (currentIndexForComment == -1 && currentProduct != mainProduct) {
                setPreviousProduct(true);
            }
        } else {
            ModifierGroup previousGroup = null;
            if (currentIndex >= 0) {
                previousGroup = mainProduct.getGroups().get(currentIndex);
            } else {
                previousGroup = currentProduct.getGroups().get(currentIndexForComment);
            }

            if (previousGroup != null) {
                // Passed as an icon request so stepping back does not auto-pick the group's single
                // product again.
                setCurrentGroup(previousGroup, true);
            }

        }
    }

    /**
     * Scans only the main product's top-level groups and enters the first one still below its
     * minimum; the group is set on whichever product is current. Nothing happens when every
     * minimum is met.
     */
    public void selectFirstMissingGroup() {
        for (ModifierGroup group : this.mainProduct.getGroups()) {
            if (existsRemainingUnitsInGroup(group)) {
                setCurrentGroup(group);
                break;
            }
        }
    }

    /**
     * Pushes the product, makes it current, notifies, and enters its first group.
     */
    public void setCurrentProduct(ModifierProduct product) {
        productStack.push(product);
        // On the first push from setMainProduct currentProduct is null, so reading its group
        // throws; the exception is caught and the push stands.
        try {
            ModifierProduct productOfStack = currentProduct.currentGroup.getSelectedModifier(product.productId, product.productSizeId);
            // The pushed entry is popped again only when it is the very instance already held in
            // the current group's selection and it was already on the stack below the new top. A
            // different instance with equal ids stays on the stack.
            if (productOfStack == product && productStack.indexOf(product) < productStack.size() - 1) {
                productStack.pop();
            }
        } catch (Exception ex) {
        }
        //register new current product, it is on top of the stack
        currentProduct = product;
        sendCurrentProductChanged(currentProduct);

        // If the product has no first group, no group is entered and no group change is sent.
        ModifierGroup firstGroup = currentProduct.getFirstGroup();

        if (firstGroup != null) {
            setCurrentGroup(firstGroup);
        }
    }

    /**
     * Leaves the current product and restores the one below it on the stack. A menu parent
     * advances to its next course; any other parent re-enters its saved group, after recording its
     * selected units for the default check.
     */
    public void setPreviousProduct(boolean requestingFomIcon) {

        ModifierProduct product;
        // The product being left keeps no current group. The recursive remove methods then treat
        // it as covering all of its groups on their first pass.
        currentProduct.currentGroup = null;

        // When only the main product remains, it is not popped, so peek returns it again.
        if (productStack.size() > 1)
        {
            productStack.pop();
        }

        // pop the current product from the stack, this action will cause the current modifier
        // to return to the previous modifier selected by the user
        product = productStack.peek();
        this.currentProduct = product;
        sendCurrentProductChanged(currentProduct);

        // Unless a multi-unit dish was being edited or the request came from an icon, returning to
        // a menu moves to the next course instead of reopening the one just filled.
        if (currentProduct.isMenu && !isMultiSelectionMenuDishSelected && !requestingFomIcon) {
            selectNextGroup();
        } else {
            // set the previous group of the selected product, that's defined by the product
            ModifierGroup previousGroup = currentProduct.currentGroup;
            if (previousGroup != null) {

                if (!previousGroup.getSelectedModifiers().isEmpty()) {
                    ModifierProduct lastSelectedProduct = previousGroup.getSelectedModifiers().get(previousGroup.getSelectedModifiers().size() - 1);

                    // Adds the last selected product's units onto a count already stored. For
                    // example, a stored 1.0 for size 12 and a last selection of size 12 with 2
                    // units gives 3.0. Sizes not yet stored are seeded by the loop below.
                    if(defaultModifiersAlreadySelected.containsKey(lastSelectedProduct.productSizeId)){
                        double units = defaultModifiersAlreadySelected.get(lastSelectedProduct.productSizeId);
                        defaultModifiersAlreadySelected.put(lastSelectedProduct.productSizeId, units + lastSelectedProduct.selectedUnits);
                    }

                    // Entries already in the map are kept. Each selected product not yet in it is
                    // seeded with its own units.
                    // areModifierDefaultUnitsAlreadySelected() later reads these counts to skip
                    // re-adding defaults.
                    for(ModifierProduct p : previousGroup.getSelectedModifiers()) {                    //save already selected units, so when changes are made and returning to previous groups, default modifiers can
                                                                                                    //be checked one more time
                        if(defaultModifiersAlreadySelected.containsKey(p.productSizeId)){
                            continue;
                        }

                        defaultModifiersAlreadySelected.put(p.productSizeId, p.selectedUnits);
                    }

                    // Resetting the flag lets setDefaultProductsToCurrentGroup run on this group
                    // again; the counts stored above keep it from re-adding defaults already
                    // chosen.
                    previousGroup.defaultModifiersAdded = false;
                }

                setCurrentGroup(previousGroup);

                // A re-entered group with no spare units is skipped at once, unless the user came
                // back from an icon.
                if (getSpareUnitsInGroup(currentProduct.currentGroup) == 0 && !requestingFomIcon) {
                    selectNextGroup();
                }
            }
        }

    }

    /**
     * Drops every stack entry above the main product and makes it current. Only
     * onCurrentProductChanged is sent; the main product's currentGroup is left as it was.
     */
    public void returnToMainProduct() {
        clearProductStack();
        this.currentProduct = this.mainProduct;
        sendCurrentProductChanged(currentProduct);

    }

    private void clearProductStack() {
        while (productStack.size() > 1) {
            productStack.pop();
        }
    }

    /**
     * For menus: max(max,1) minus selected units, e.g. max 0 with 1 selected gives 0, and max 3
     * with 1 selected gives 2. Otherwise the group's max is multiplied by the selected units of
     * the main product's current group, e.g. 2 × 3 = 6 allowed; a result of 0, from max 0 or from
     * no units there, means unlimited.
     */
    private int getSpareUnitsInGroup(ModifierGroup group) {
        int selectedModifiers = group.getSelectedUnits();

        int modifiersAllowed = 0;

        if (currentProduct.isMenu) {
            //for menus check the absolute min and max values
            modifiersAllowed = Math.max(group.getMaxSelection(), 1) - selectedModifiers;
        } else {
            // for modifiers check: maximumUnits = mainProductGroup.maximumUnits * mainProduct.units - selectedUnits
            modifiersAllowed = group.getMaxSelection() * mainProduct.currentGroup.getSelectedUnits();
            if (modifiersAllowed == 0) //in this case the modifiers have no max value
            {
                modifiersAllowed = Integer.MAX_VALUE;
            } else {
                modifiersAllowed -= selectedModifiers;
            }
        }

        return modifiersAllowed;
    }

    /**
     * True only while the main product is a menu, is current, and has a current group.
     */
    public boolean isSelectingMenuDishes() {
        return (currentProduct != null && currentProduct.currentGroup != null && currentProduct == mainProduct && mainProduct.isMenu);
    }

    /**
     * Compares productId only, so another size of the same product also counts as already added.
     */
    private boolean isModifierAlreadyAddedOnCurrentGroup(ModifierProduct selectedModifier){
        boolean exists = false;
        for (ModifierProduct product : currentProduct.currentGroup.getSelectedModifiers()){
            if(selectedModifier.productId == product.productId){
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Handles a tap on a product. Taps are ignored when there is no current group, or for a
     * single-selection product already present. A course at menu level replaces or refills its
     * dish and then auto-adds it or asks for confirmation; any other group gets one unit through
     * addModifierToSelected. Exceptions go to the listener if set.
     */
    public void setProductToCurrentGroup(ModifierProduct product, boolean requestingFromIcon, boolean addModifier) {
        try
        {
            if (currentProduct.currentGroup == null) return;

            if(product.singleSelection && isModifierAlreadyAddedOnCurrentGroup(product)) return;

            if (currentProduct == mainProduct && mainProduct.isMenu) //for menu orders
            {
                if (currentProduct.currentGroup.getMaxSelection() <= 1 && currentProduct.currentGroup.getMinSelection() <= 1) { //we allow 1 unit of every order

                    if (!currentProduct.currentGroup.getSelectedModifiers().isEmpty()) {
                        if (requestingFromIcon) {
                            return;
                        }
                        // Tapping the dish already chosen does not add it again. It goes to
                        // autoAddModifier without re-recording the order, which opens the dish's
                        // auto modifiers if it has any.
                        if (currentProduct.currentGroup.getSelectedModifiers().get(0).productSizeId == product.productSizeId) { //the same product is selected
                            autoAddModifier(currentProduct.currentGroup.getSelectedModifiers().get(0), false);
                            return;
                        } else {
                            // The listener sees the dishes before the selection and its units are
                            // cleared.
                            sendbeforeDishesDeleted(currentProduct.currentGroup, currentProduct.currentGroup.getSelectedModifiers()); //send order deleted
                            currentProduct.currentGroup.clearSelectedUnits();
                            currentProduct.currentGroup.getSelectedModifiers().clear();
                            sendModifierDeletedFromGroup(currentProduct);
                        }
                    }
                } else { //a single order can have 2 or more units

                    // A full multi-unit course is emptied so the tap starts over, and the tapped
                    // dish's units restart at 0, so a later setProductToMenuOrder counts it from
                    // 1.
                    if (!areRemainingSelectionsInOrder(currentProduct.currentGroup)) { //group full
                        sendbeforeDishesDeleted(currentProduct.currentGroup, currentProduct.currentGroup.getSelectedModifiers());
                        currentProduct.currentGroup.clearSelectedUnits();
                        currentProduct.currentGroup.getSelectedModifiers().clear();
                        product.selectedUnits = 0;
                    }
                }

                if (!requestingFromIcon) {
                    if (addModifier) {
                        autoAddModifier(product);   //skip the add modifier confirmation and continue the flow.
                    } else {
                        // The dish is not added here; the listener receives it for confirmation.
                        listener.onModifierConfirmationRequired(product);
                    }
                }
            }
            else if (!requestingFromIcon) {
                // Icon requests add nothing outside menu courses.
                addModifierToSelected(currentProduct.currentGroup, product);
            }
        }
        catch (Exception ex)
        {
            if (listener != null)
            {
                listener.onException(ex);
            }
        }

    }

    /**
     * Records the dish in the current course first, then continues with its auto modifiers.
     */
    public void autoAddModifier(ModifierProduct product) {
        autoAddModifier(product, true);
    }

    /**
     * Optionally records the dish in the current course. If the dish has auto modifiers, its
     * groups are loaded, it becomes current when it has any, and every modifier with default units
     * not yet selected is pre-added. Without auto modifiers, the flow moves to the next course
     * only once the course is full; for example, max 2 with 1 selected stays.
     */
    public void autoAddModifier(ModifierProduct product, boolean setAsMenuOrder) {
        try {
            if (setAsMenuOrder) {
                // The returned product can be a fresh copy when the dish was already selected with
                // its own groups; later steps work on that copy.
                product = setProductToMenuOrder(currentProduct.currentGroup, product);
            }

            boolean hasAutoModifiers = this.daoModifier.hasAutoModifiers(product.productSizeId);
            isMultiSelectionMenuDishSelected = false;

            if (hasAutoModifiers) {

                // Courses taking more than one unit keep setPreviousProduct from advancing past
                // them.
                isMultiSelectionMenuDishSelected = (currentProduct.currentGroup.getMinSelection() > 1 || currentProduct.currentGroup.getMaxSelection() > 1);

                if (product.getGroups().isEmpty()) { //load the modifier groups if they are not loaded yet
                    product.setGroups(this.groupsLoader.getModifierGroups(product.productSizeId, languageId, priceListId, isNewProduct));
                }

                if (!product.getGroups().isEmpty()) {
                    setCurrentProduct(product);
                }

                //Add modifiers by default
                for (ModifierGroup group : product.getGroups()) {
                    for (ModifierProduct modifier : group.getModifiers()) {
                        if (modifier.getModifierDefaultUnits() > 0 && modifier.selectedUnits == 0) {
                            addModifierToSelected(group, modifier, modifier.getModifierDefaultUnits());
                        }
                    }
                }

                // Resent only when the dish is still current after the defaults were added.
                if (currentProduct == product) {
                    sendGroupChanged(currentProduct.currentGroup, currentProduct);
                }
            } else if (!areRemainingSelectionsInOrder(currentProduct.currentGroup)) { //group full
                selectNextGroupOfMenu();
            }
        }
        catch (Exception ex)
        {
            if (listener != null)
            {
                listener.onException(ex);
            }
        }
    }

    /**
     * Adds default units to the current group at most once, and only for new products. Products
     * whose stored count already reaches their default are skipped. The loop ends after adding a
     * default whose size id equals the current product's own size id.
     */
    public void setDefaultProductsToCurrentGroup() {

        if (currentProduct.currentGroup.defaultModifiersAdded || !isNewProduct) return;

        for (ModifierProduct product : currentProduct.currentGroup.getModifiers()) {
            if (product.getModifierDefaultUnits() > 0) {
                if (!areModifierDefaultUnitsAlreadySelected(product.productSizeId, product.getModifierDefaultUnits())) { //we check if default units had already been selected
                    addModifierToSelected(currentProduct.currentGroup, product, product.getModifierDefaultUnits());
                    if (currentProduct.productSizeId == product.productSizeId) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * True when the stored units reach the default. For example, stored 2.0 with default 2 gives
     * true, stored 1.0 gives false, and no entry gives false.
     */
    private boolean areModifierDefaultUnitsAlreadySelected(int productSizeId, int defaultUnits){
        boolean exists = false;

        if(defaultModifiersAlreadySelected.containsKey(productSizeId)){
            double units = defaultModifiersAlreadySelected.get(productSizeId);
            if(units >= defaultUnits){
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Removes one unit of a selected product from the current group. If units remain, one unit is
     * also taken from each of its child groups; at 0 the entry is removed with all its children.
     * The list counts are then recomputed, audited, repriced and reported.
     */
    public void removeModifierFromCurrentGroup(ModifierProduct product) {
        ModifierGroup currentGroup = currentProduct.currentGroup;

        if (currentGroup == null || currentGroup.getSelectedModifiers().isEmpty()) return;

        //product may not be the instance that was selected, so we get the selected modifier
        ModifierProduct selectedModifier = currentGroup.getSelectedModifier(product.productId, product.productSizeId);

        // Nothing changes unless the matched entry is in the group's selection.
        if (currentGroup.isInSelectedModifiers(selectedModifier)) {

            // When equals reports the tapped product and the selected entry as different, the
            // tapped one is decremented too, so both show the same count.
            if(!selectedModifier.equals(product)){
                product.selectedUnits = product.selectedUnits - 1;
            }

            selectedModifier.selectedUnits = selectedModifier.selectedUnits - 1;
            if(selectedModifier.selectedUnits > 0){
                //remove underneath modifiers
                removeModifiersFromCurrentGroup(selectedModifier);
            }
            else {
                //product was deleted, we remove all associated modifiers regardless of its associated units
                currentGroup.getSelectedModifiers().remove(selectedModifier);
                removeAllModifiersFromCurrentGroup(selectedModifier);
            }

            // Counts shown on the group's products are rebuilt from the selection after the
            // removal.
            for (ModifierProduct p : currentGroup.getModifiers()) {
                p.selectedUnits = currentGroup.getSelectedModifierCount(p.productId, p.productSizeId);
            }

            globalAuditManager.audit("KIOSK - REMOVE MODIFIER", selectedModifier.getName() + " Units: " + selectedModifier.selectedUnits);

            //we have to recalculate the price for all modifiers
            currentGroup.recalculate(currentProduct);

            sendModifierDeletedFromGroup(currentProduct);
        }
    }

    /**
     * Takes one unit off the product's child selections, then reprices and reports its current
     * group when it has one.
     */
    public void removeModifiersFromCurrentGroup(ModifierProduct product) {
        removeModifiersRecursively(product, true);

        if(product.currentGroup != null) {
            //recalculate and notify the change on the product's current group
            product.currentGroup.recalculate(product);
            sendModifierDeletedFromGroup(product);
        }
    }

    /**
     * On the first pass only the product's currentGroup is visited, if it has one; deeper passes
     * visit every group. In each group the first selected entry with units above 0 loses one unit
     * after its own children do. For example, A(2) and B(1) become A(1) and B(1). Entries reaching
     * 0 stay in the list.
     */
    public void removeModifiersRecursively(ModifierProduct product, boolean firstPass){
        if(!product.getGroups().isEmpty()){
            for(ModifierGroup group : product.getGroups()){
                if(group == null || group.getSelectedModifiers().isEmpty()) continue;
                if(firstPass && !group.equals(product.currentGroup) && product.currentGroup != null) continue;

                ArrayList<ModifierProduct> selectedModifiersCopy = new ArrayList<>(group.getSelectedModifiers());


                for(ModifierProduct selectedModifier : selectedModifiersCopy){
                        ModifierProduct curProduct = selectedModifier;
                        if(curProduct.selectedUnits > 0) {
                        removeModifiersRecursively(selectedModifier,false);

                        curProduct.selectedUnits -= 1;
                        // The listed product with the same productId is decremented as well, so
                        // the list's count follows.
                        ModifierProduct p = group.getModifier(curProduct.productId);
                        p.selectedUnits -= 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Empties every selection below the product (within its current group on the first pass), then
     * reprices and reports that group.
     */
    public void removeAllModifiersFromCurrentGroup(ModifierProduct product) {
        removeAllModifiersRecursively(product, true);

        if (product.currentGroup != null) {
            //recalculate and notify the change on the product's current group
            product.currentGroup.recalculate(product);
            sendModifierDeletedFromGroup(product);
        }
    }

    /**
     * Works depth first: each entry's descendants are cleared before the entry is zeroed and
     * removed. The loop runs over a copy because entries are removed from the live list inside it,
     * which would otherwise raise ConcurrentModificationException.
     */
    public void removeAllModifiersRecursively(ModifierProduct product, boolean firstPass) {
        if (!product.getGroups().isEmpty()) {
            for (ModifierGroup group : product.getGroups()) {
                if (group == null || group.getSelectedModifiers().isEmpty()) continue;
                if (firstPass && !group.equals(product.currentGroup) && product.currentGroup != null)
                    continue;

                ArrayList<ModifierProduct> selectedModifiersCopy = new ArrayList<>(group.getSelectedModifiers());

                for (ModifierProduct selectedModifier : selectedModifiersCopy) {
                    removeAllModifiersRecursively(selectedModifier, false);

                    selectedModifier.selectedUnits = 0;
                    ModifierProduct p = group.getModifier(selectedModifier.productId);
                    p.selectedUnits = 0;

                    group.getSelectedModifiers().remove(selectedModifier);
                }
            }
        }
    }

    /**
     * The max is treated as at least 1. For example, max 3 with 2 selected leaves room, 3 selected
     * does not, and max 0 allows one unit.
     */
    private boolean areRemainingSelectionsInOrder(ModifierGroup group){
        return Math.max(group.getMaxSelection(), 1) > group.getSelectedUnits();
    }

    /**
     * Records a dish in a course in one of three ways: a single-unit course toggles or replaces
     * its dish; a course with one dish and min equal to a max above 1 takes that dish at max units
     * (min = max = 3 gives 3); any other course gains one unit while spare units remain. Returns
     * the tapped product, or the copy made for it.
     */
    public ModifierProduct setProductToMenuOrder(ModifierGroup currentGroup, ModifierProduct selectedProduct) {
        //units maximum
        int maximumAllowed = Math.max(currentGroup.getMaxSelection(), 1);
        int min = currentGroup.getMinSelection();
        int spareUnits = maximumAllowed - currentGroup.getSelectedUnits();

        boolean alreadySelected;

        if (currentGroup.getMaxSelection() <= 1 && currentGroup.getMinSelection() <= 1) { //at most one unit can be selected

            ModifierProduct modifier = selectedProduct;
            // True when the tapped dish is the one already chosen. The course is then cleared and
            // not refilled, so a second tap deselects it.
            alreadySelected = (currentGroup.getSelectedModifiers().size() == 1 && currentGroup.getSelectedModifiers().get(0).productSizeId == selectedProduct.productSizeId);

            //remove all previous products
            currentGroup.clearSelectedUnits();
            currentGroup.getSelectedModifiers().clear();

            // The dish's earlier units are discarded and set to 1, taking the course's kitchen
            // order.
            if (!alreadySelected) {
                modifier.selectedUnits = 1;
                modifier.kitchenOrder = currentGroup.kitchenOrder;
                currentGroup.getSelectedModifiers().add(modifier);
                sendModifierAddedToGroup(currentProduct, modifier);
            }
        } else {
            //if the group has only one modifier and its minimum equals its maximum
            if (currentGroup.getModifiers().size() == 1 && maximumAllowed == min && maximumAllowed > 1) {

                currentGroup.clearSelectedUnits();
                currentGroup.getSelectedModifiers().clear();

                selectedProduct.selectedUnits = maximumAllowed;
                selectedProduct.kitchenOrder = currentGroup.kitchenOrder;
                currentGroup.getSelectedModifiers().add(selectedProduct);
                sendModifierAddedToGroup(currentProduct, selectedProduct);
            } else {
                //if there are any spare units
                if (spareUnits > 0) {

                    ModifierProduct existingProduct = currentProduct.currentGroup.getSelectedModifier(selectedProduct.productId, selectedProduct.productSizeId);

                    // An entry with no groups of its own just gains a unit. An entry with groups
                    // stays separate, so each added unit keeps its own modifiers.
                    if (existingProduct != null && existingProduct.getGroups().isEmpty()) {
                        existingProduct.addSelectedUnits(1);

                        // When the selected entry differs from the listed product, the listed one
                        // is incremented too, so its displayed count follows.
                        if(!existingProduct.equals(currentProduct.currentGroup.getModifier(existingProduct.productId))) {
                            ModifierProduct p = currentProduct.currentGroup.getModifier(existingProduct.productId);
                            p.addSelectedUnits(1);
                        }

                        //notify the view that a unit was added
                        sendModifierAddedToGroup(currentProduct, existingProduct);

                    } else {
                        if (existingProduct != null) {
                            //the product is already selected with its own groups, so a copy is added
                            ModifierProduct newProduct = new ModifierProduct();
                            newProduct.assign(selectedProduct);
                            selectedProduct = newProduct;
                        }

                        selectedProduct.selectedUnits += 1;
                        selectedProduct.kitchenOrder = currentGroup.kitchenOrder;
                        currentGroup.getSelectedModifiers().add(selectedProduct);

                        sendModifierAddedToGroup(currentProduct, selectedProduct);
                    }
                }
            }
        }
        return selectedProduct;
    }

    private void addModifierToSelected(ModifierGroup currentGroup, ModifierProduct selectedProduct) {

        addModifierToSelected(currentGroup, selectedProduct, 1);
    }

    /**
     * Adds units of a modifier to a group whose max (0 = unlimited) is not reached. It then
     * recounts the list, reports the change and decides where to go next: into the modifier's own
     * groups, to the next incomplete group, or nowhere. A full group is reported through
     * onMaxModifiersSelected and left unchanged.
     */
    private void addModifierToSelected(ModifierGroup currentGroup, ModifierProduct selectedProduct, double units) {
        try {

            int selected = 0;
            for (ModifierProduct product : currentGroup.getSelectedModifiers()) {
                // Units are truncated to int while counting, e.g. two selections of 0.5 count as
                // 0.
                selected += (int) product.selectedUnits;
            }

            int maxAllowed = currentGroup.getMaxSelection();
            if (maxAllowed == 0 || selected < maxAllowed) {

                double oldRemainingPriceMenu = 0; //price of the added order in menu.

                ModifierProduct existingProduct = currentGroup.getSelectedModifier(selectedProduct.productId, selectedProduct.productSizeId);
                // An existing entry gains one unit and its per-unit price is recomputed. For
                // example, price 1.00, 3 units, 1 default unit and a remaining price of 0.50 give
                // (3 − 1 − 0.5) / 3 = 0.50.
                if (currentGroup.isInSelectedModifiers(existingProduct)) { //modifier already at selected list, then +1 selected units
                    oldRemainingPriceMenu = currentGroup.getRemainingPrice(selectedProduct, currentProduct);
                    // When the found entry and the tapped product are different objects, both are
                    // incremented; when equal, only once, through selectedProduct.
                    if(!existingProduct.equals(selectedProduct)){
                        existingProduct.selectedUnits += 1;
                    }

                    selectedProduct.selectedUnits += 1;
                    selected++;

                    double remainingPriceMenu = selectedProduct.getPrice().doubleValue() * selectedProduct.selectedUnits - selectedProduct.getModifierDefaultUnits() * selectedProduct.getPrice().doubleValue() - oldRemainingPriceMenu;
                    remainingPriceMenu = remainingPriceMenu / selectedProduct.selectedUnits;
                    // new BigDecimal(double) keeps the double's exact binary value rather than a
                    // rounded decimal.
                    existingProduct.setPrice(new BigDecimal(remainingPriceMenu));

                    globalAuditManager.audit("KIOSK - ADD MODIFIER", existingProduct.getName() + " Units: " + existingProduct.selectedUnits);
                } //else, add modifier to the selected list
                else {
                    // A separate entry is created with assign, so the listed product and the
                    // selection are distinct objects.
                    existingProduct = new ModifierProduct();
                    existingProduct.assign(selectedProduct);

                    //price
                    if (selectedProduct.getPrice() != null) {
                        BigDecimal price = selectedProduct.getPrice();
                        // For a non-menu current product the price is its units × price minus the
                        // group's remaining price. For example, 2 × 0.80 − 1.00 = 0.60. A negative
                        // result is floored to 0 only for modifiers with default units. Menu
                        // products keep the tapped price.
                        if (!currentProduct.isMenu) {
                            oldRemainingPriceMenu = currentGroup.getRemainingPrice(null, currentProduct);
                            double remainingPriceMenu = currentProduct.selectedUnits * selectedProduct.getPrice().doubleValue() - oldRemainingPriceMenu;
                            if (remainingPriceMenu < 0 && selectedProduct.getModifierDefaultUnits() > 0) {
                                remainingPriceMenu = 0;
                            }
                            price = new BigDecimal(remainingPriceMenu);
                        }
                        existingProduct.setPrice(price);
                    } else {
                        existingProduct.setPrice(BigDecimal.ZERO);
                    }

                    // Both the new entry and the tapped product take the requested units, 1 or the
                    // default count.
                    existingProduct.selectedUnits = units;
                    currentGroup.getSelectedModifiers().add(existingProduct);

                    selectedProduct.selectedUnits = units;

                    selected += (int) units;

                    globalAuditManager.audit("KIOSK - ADD NEW MODIFIER", existingProduct.getName() + " Units: " + existingProduct.selectedUnits);
                }

                for (ModifierProduct p : currentProduct.currentGroup.getModifiers()) {
                    p.selectedUnits = currentProduct.currentGroup.getSelectedModifierCount(p.productId, p.productSizeId);
                }

                //notify the view that the modifier was added
                sendModifierAddedToGroup(currentProduct, existingProduct);

                // The modifier's groups are loaded without a language id. The entry descends into
                // them, becoming current and pushed, only when the DAO reports modifiers and the
                // loader returns groups; any groups the entry had are replaced.
                boolean hasModifierGroups = this.daoModifier.hasModifiers(selectedProduct.productSizeId);
                List<ModifierGroup> modifierGroups = this.groupsLoader.getModifierGroups(selectedProduct.productSizeId, this.priceListId, false);

                if (hasModifierGroups && !modifierGroups.isEmpty()) //modifier has its groups
                {
                    existingProduct.setGroups(modifierGroups);
                    setCurrentProduct(existingProduct);

                } else {

                    // Without sub-groups the flow leaves this group when the parent product does
                    // not have only auto modifiers and its defaults are exactly met. It also
                    // leaves when the group is full and either it has no defaults or fewer
                    // defaults than selected units. For example, defaults 2 of 2 selected with 2
                    // selected units under only-auto modifiers stays.
                    boolean hasOnlyAutoModifiers = this.daoModifier.hasOnlyAutoModifiers(currentProduct.productSizeId);
                    int defaultUnits = currentGroup.getDefaultUnits();
                    int defaultsSelected = currentGroup.getSelectedDefaultUnits();

                    if (!hasOnlyAutoModifiers && defaultUnits > 0 && defaultUnits == defaultsSelected) {
                        selectNextNotCompletedGroup();
                    } else if (maxAllowed != 0 && selected == maxAllowed) { //group full
                        int selectedNotDefault = currentGroup.getSelectedUnits();

                        if (defaultUnits == 0 || defaultsSelected < selectedNotDefault) {
                            selectNextNotCompletedGroup();
                        }
                    }
                }

                // Once a product with default units is added, setDefaultProductsToCurrentGroup
                // skips this group.
                if(selectedProduct.getModifierDefaultUnits() > 0){
                    currentGroup.defaultModifiersAdded = true;
                }
            } else if (listener != null) {
                listener.onMaxModifiersSelected(currentGroup);
            }
        }
        catch (Exception ex)
        {
            sendException(ex);
        }
    }

    /**
     * Adds a one-unit comment with portion 0 to the current product's comments group. No price is
     * set and the listener is not notified.
     */
    public void addComment(String comment) {
        ModifierProduct modifierProduct = new ModifierProduct();
        modifierProduct.isComment = true;
        modifierProduct.name = comment;
        modifierProduct.selectedUnits = 1;
        modifierProduct.portionId = 0;
        currentProduct.getCommentsGroup().getSelectedModifiers().add(modifierProduct);
    }

    /**
     * Does nothing when the group already has products. Otherwise it fetches them by language,
     * filtered by price list when the POS configuration asks for it, adds allergens and prices,
     * and stores them. A connection failure for one product's allergens is printed and the rest
     * continue; any other failure goes to sendException and leaves the group empty.
     */
    private void loadProductsOfGroup(ModifierGroup currentGroup, boolean isMenuOrder) {
        //load products of the group, if not already loaded
        List<ModifierProduct> modifiers;
        if (!currentGroup.getModifiers().isEmpty()) return;


        try {

            boolean filterDishesByPriceList = this.configuration.getPosTypeConfiguration().filterDishesByPriceList;

            if (languageId > 0) {
                if (isMenuOrder) {
                    modifiers = this.daoModifier.getMenuProducts(currentGroup.modifiersGroupId, languageId, filterDishesByPriceList, priceListId);
                } else {
                    modifiers = this.daoModifier.getModifiers(currentGroup.modifiersGroupId, languageId, filterDishesByPriceList, priceListId);
                }
            } else {
                if (isMenuOrder) {
                    modifiers = this.daoModifier.getMenuProducts(currentGroup.modifiersGroupId, filterDishesByPriceList, priceListId);
                } else {
                    modifiers = this.daoModifier.getModifiers(currentGroup.modifiersGroupId, filterDishesByPriceList, priceListId);
                }
            }

            for (ModifierProduct modifier : modifiers) {
                try {
                    modifier.hasAllergens = this.daoProduct.existsProductAllergens(modifier.productId);
                    modifier.setAllergens(this.daoProduct.getCodedAllergens(modifier.productId));
                } catch (ConnectionException ex) {
                    ex.printStackTrace();
                }
            }

            if (isMenuOrder) {
                daoModifier.loadMenuProductsPrices(modifiers, currentGroup.modifiersGroupId, priceListId);
            } else {
                daoModifier.loadModifierPrices(modifiers, currentGroup.modifiersGroupId, priceListId);
            }

            currentGroup.setModifiers(modifiers);
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Uses the group's position in the main product's list. Menus need an index above 1 and other
     * products above 0, so a menu's third course (index 2) can go back, its second cannot, and a
     * sub-product's group (index -1) never can.
     */
    private boolean canNavigateToPreviousGroup(ModifierGroup currentGroup)
    {
        int currentIndex = mainProduct.getGroups().indexOf(currentGroup);
        if (mainProduct.isMenu)
        {
            return currentIndex > 1;
        }
        else
        {
            return currentIndex > 0;
        }
    }

    /**
     * Checks only the main product's top-level groups, stopping at the first one below its
     * minimum.
     */
    public boolean checkIfSelectionMissing(){
        boolean missingUnits = false;
        for(ModifierGroup group : mainProduct.getGroups()){
            if(existsRemainingUnitsInGroup(group)){
                missingUnits = true;
                break;
            }
        }
        return missingUnits;
    }

    public boolean checkIfSelectionMissingInCurrentGroup() {

        // False when there is no current group.
        return currentProduct.currentGroup != null && existsRemainingUnitsInGroup(currentProduct.currentGroup);
    }

    /**
     * Walks the current product's groups in order and reports whether the target comes before the
     * current group. When the current group is null or absent, any target in the list counts as
     * previous.
     */
    public boolean isTargetGroupPreviousToCurrentGroup(ModifierGroup targetGroup){
        boolean isPrevious = false;

        if(currentProduct != null) {
            for (ModifierGroup group : currentProduct.getGroups()) {
                if (group == currentProduct.currentGroup) {
                    break;
                }
                if (group == targetGroup) {
                    isPrevious = true;
                    break;
                }
            }
        }

        return isPrevious;
    }

    public boolean isTargetGroupSelected(ModifierGroup targetGroup){
        // Identity comparison, not equals.
        return currentProduct.currentGroup == targetGroup;
    }

    private boolean existsRemainingUnitsInGroup(ModifierGroup groupToCheck) {
        //minSelection = minimum units to be selected in the group
        int minSelection = getMinUnitsInGroup(groupToCheck);
        //selectedModifiers = number of current selected modifiers in the group
        int selectedModifiers = groupToCheck.getSelectedUnits();
        //if there is a minimum and the number of selected modifiers is lower than it
        //then there are units remaining
        return (minSelection > 0 && (selectedModifiers < minSelection));
    }

    /**
     * Returns 0 for null. For a menu's first-level group the minimum is multiplied by the main
     * product's units, truncated to int, e.g. min 1 with 2 units gives 2.
     */
    private int getMinUnitsInGroup(ModifierGroup groupToCheck){

        if(groupToCheck == null){
            return 0;
        }

        int minGroupSelection = groupToCheck.getMinSelection();

        //for first level groups of menus the minimum is multiplied by the main product units
        if (getMainProduct().isMenu && groupToCheck.isFirstLevel) {
            minGroupSelection *= (int) getMainProduct().selectedUnits;
        }

        return minGroupSelection;
    }

    /**
     * The main product becomes the level-0 packet and every selection below it is added depth
     * first, e.g. menu at 0, dish at 1, the dish's modifier at 2.
     */
    public ModifierPacket getModifierPacket()
    {
        //build main packet
        ModifierPacket mainPacket = getModifierPacketFromProduct(mainProduct, 0);

        addChildrenModifiers(mainPacket, mainProduct, 0);
        return mainPacket;
    }

    /**
     * Groups with neither selected nor removed modifiers are skipped. Packets follow group order,
     * then selection order, and each child is recursed into before its next sibling.
     */
    private void addChildrenModifiers(ModifierPacket mainPacket, ModifierProduct mainProduct, int level)
    {
        //all existing groups, even when orders are removed
        for (ModifierGroup group : mainProduct.getGroups()) {

            if (group.getSelectedModifiers().isEmpty()
                    && group.getRemovedModifiers().isEmpty()) continue;

            int nextLevel = level + 1;

            //loop through selected products for this group and add to packet

            for (ModifierProduct product : group.getSelectedModifiers()) {
                ModifierPacket modifierPacket = getModifierPacketFromProduct(product, nextLevel);
                mainPacket.getModifiers().add(modifierPacket);

                this.addChildrenModifiers(modifierPacket, product, nextLevel);
            }
        }
    }

    /**
     * Copies ids, units and service data. When a portion is set, price and measure are scaled by
     * the portion multiplier, e.g. 2.00 × 0.5 = 1.00, and the price must be non-null. Without a
     * portion both are copied as they are.
     */
    private ModifierPacket getModifierPacketFromProduct(ModifierProduct product, int level)
    {
        ModifierPacket modifierPacket = new ModifierPacket();
        modifierPacket.lineId = product.lineId;
        modifierPacket.numericLineId = product.numericLineId;
        modifierPacket.productId = product.productId;
        modifierPacket.productSizeId = product.productSizeId;
        modifierPacket.level = level;
        modifierPacket.orderLineNumber = product.orderLineNumber;
        modifierPacket.modifierGroupId = product.modifiersGroupId;
        modifierPacket.isMenu = product.isMenu;

        modifierPacket.portionId = product.portionId;
        modifierPacket.units = product.selectedUnits;

        modifierPacket.serviceId = product.serviceId;
        modifierPacket.isNewService = product.isNewService;
        modifierPacket.duration = product.duration;

        modifierPacket.kitchenOrder = product.kitchenOrder;

        modifierPacket.isComment = product.isComment;
        modifierPacket.measuringUnitId = product.modifierMeasuringUnitId;
        if(modifierPacket.portionId > 0){
            if(product.modifierMeasure != null){
                modifierPacket.modifierMeasure = BigDecimal.valueOf(product.getPortionMultiplier()).multiply(product.modifierMeasure);
            }
            modifierPacket.price = new BigDecimal(product.getPortionMultiplier() * product.getPrice().doubleValue());
        }else{
            modifierPacket.price = product.getPrice();
            modifierPacket.modifierMeasure = product.modifierMeasure;
        }

        modifierPacket.name = product.name;
        modifierPacket.sizeName = product.sizeName;

        return modifierPacket;
    }

    /**
     * Like the other send helpers, skips the call when no listener is set.
     */
    private void sendMainProductLoaded(ModifierProduct product) {
        if (listener != null) {
            listener.onMainProductLoaded(product);
        }
    }

    private void sendCurrentProductChanged(ModifierProduct product) {
        if (listener != null) {
            listener.onCurrentProductChanged(product);
        }
    }

    /**
     * Back-navigation is judged against the main product's groups, so a sub-product's group always
     * reports false.
     */
    private void sendGroupChanged(ModifierGroup group, ModifierProduct product) {
        if (listener != null) {
            boolean canNavigateToPrevious = canNavigateToPreviousGroup(group);
            listener.onGroupChanged(group, product, product == mainProduct, canNavigateToPrevious);
        }
    }

    private void sendModifierAddedToGroup(ModifierProduct productWhereModifierWasAdded, ModifierProduct addedModifier) {
        if (listener != null) {
            // The group reported is the product's currentGroup at call time.
            listener.onModifierAddedToGroup(productWhereModifierWasAdded.currentGroup, productWhereModifierWasAdded, productWhereModifierWasAdded == mainProduct, addedModifier);
        }
    }

    private void sendbeforeDishesDeleted(ModifierGroup dishesGroup, List<ModifierProduct> menuDishes) {
        if (this.listener != null) {
            this.listener.beforeMenuDishesDeleted(dishesGroup, menuDishes);
        }
    }

    private void sendModifierDeletedFromGroup(ModifierProduct product) {
        if (this.listener != null) {
            this.listener.onModifierDeletedFromGroup(product.currentGroup, product, product == mainProduct);
        }
    }

    private void sendAllOrdersSelected() {
        if (this.listener != null) {
            this.listener.onAllOrdersSelected();
        }
    }


    private void sendException(Exception ex) {
        if (this.listener != null) {
            listener.onException(ex);
        }
    }

    /**
     * Requires a current product; its currentGroup may be null.
     */
    public ModifierGroup getCurrentGroup() {
        return this.currentProduct.currentGroup;
    }
}
