/*
 * Edits one menu product at a time for a listener-driven screen: it loads a menu from the local
 * database or builds a new one in memory, applies field, price, order and order-product changes
 * while flagging them modified, then saves through the cloud menus service and copies the result
 * into the local database. Unsaved objects get negative temporary ids from a shared counter, and
 * when the cloud reply reaches onMenuSaved those ids are replaced by server ids before the local
 * insert or update runs. Removals of saved orders and order products are queued in deleted-id
 * lists and applied during the local update. Order-level and product-level methods act on
 * currentMenuOrder and selectedProducts, so the caller must set those first. Results and errors
 * are reported through the optional OnMenuEditorListener.
 */
package icg.android.database.models.menu;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.MenusService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnMenusServiceListener;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.translation.DaoTranslation;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.TableInfo;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself on both cloud services it creates, so their save, delete and error callbacks
 * arrive here in onMenuSaved, onProductDeleted and onError.
 */
public class MenuEditor implements OnMenusServiceListener, OnProductsServiceListener {

    private final MenusService menusService;
    private final ProductsService productsService;

    private OnMenuEditorListener listener;

    /**
     * The menu being edited: null before any load or newMenu, and null again after a delete. Most
     * menu-level setters quietly do nothing while it is null.
     */
    private Product currentMenu;
    /**
     * Target of the order-level setters and the product methods, set by setCurrentMenuOrder.
     * Several of those methods dereference it without a null check, so it must be set before they
     * are called.
     */
    public MenuOrder currentMenuOrder;

    /**
     * Only ever decremented, so every temporary id is negative. The code relies on this when it
     * uses menuOrderId > 0 to tell saved orders from unsaved ones.
     */
    private int newId = -1;
    /**
     * Target count that changeMenuOrders brings the order list to.
     */
    private int newMenuOrders;

    /**
     * Active price list for the menu's single size. It starts as the configured default, changes
     * with setPriceList, and is reused by later loads and new menus.
     */
    private int priceListId;
    private final IConfiguration configuration;
    private final int shopLanguageId;
    private final DaoMenu daoMenu;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoTranslation daoTranslation;
    /**
     * Owned by the editor. setSelectedProducts copies the caller's elements into it instead of
     * keeping the caller's list.
     */
    private final List<MenuOrderProduct> selectedProducts;

    /**
     * Pre-decrements, so the first call returns -2, the next -3, and so on.
     */
    private int getNewId() {
        return --newId;
    }

    public void setOnMenuEditorListener(OnMenuEditorListener listener) {
        this.listener = listener;
    }

    public void setCurrentMenuOrder(MenuOrder menuOrder) {
        this.currentMenuOrder = menuOrder;
    }

    public int getNewMenuOrders() {
        return newMenuOrders;
    }

    /**
     * Throws if no menu is loaded.
     */
    public int getCurrentMenuOrdersSize() {
        return currentMenu.getMenuOrders().size();
    }

    /**
     * Only records the target; changeMenuOrders applies it.
     */
    public void setNewMenuOrders(int menuOrders) {
        this.newMenuOrders = menuOrders;
    }

    /**
     * Reads the shop language and the default price list once, at construction. Both services are
     * built from the local configuration.
     */
    @Inject
    public MenuEditor(IConfiguration configuration, DaoMenu daoMenu, DaoProduct daoProduct, DaoPrices daoPrices, DaoTranslation daoTranslation) {

        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

        this.configuration = configuration;
        this.shopLanguageId = configuration.getShop().languageId;

        this.daoMenu = daoMenu;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoTranslation = daoTranslation;

        priceListId = configuration.getDefaultPriceList().priceListId;
        selectedProducts = new ArrayList<>();

        productsService = new ProductsService(localConfiguration);
        productsService.setOnProductsServiceListener(this);

        menusService = new MenusService(localConfiguration);
        menusService.setOnMenusServiceListener(this);
    }

    /**
     * Linear search for the entry matching both table code and temporary id. A missing pair
     * throws; onMenuSaved reports that through the listener before the local save, so the menu
     * keeps its unsaved flags.
     */
    private int getGeneratedId(int oldId, int tableCode, List<Identifier> identifiers) throws Exception  {

        for (Identifier identifier : identifiers) {
            if (identifier.tableCode == tableCode && identifier.oldId == oldId)
                return identifier.newId;
        }

        throw new Exception(MsgCloud.getMessage("IdentifierNotFound"));
    }

    public Product getCurrentMenu() {
        return currentMenu;
    }

    public boolean isModified() {
        // A new menu counts as modified even if it was never edited.
        return (currentMenu != null && (currentMenu.isModified() || currentMenu.isNew()));
    }

    /**
     * Any failure, including a missing record, goes to the listener. currentMenu is replaced only
     * after every step succeeds, so on error the previous menu stays loaded.
     */
    public void loadMenu(int productId) {
        try {
            Product menu = daoProduct.getFullProduct(productId);

            if (menu == null) {
                throw new Exception(MsgCloud.getMessage("RecordNotFound"));
            }

            //local db only has one product size per menu. Products can have 0, 1, or more sizes
            ProductSize productSize = menu.getSizes().get(0);

            //get prices
            productSize.priceListId = priceListId;
            // The size's priceListId is set to the editor's active list before its prices are
            // attached. setPriceList keeps the same pairing later.
            productSize.setPrices(daoPrices.getProductSizePrices(productSize.productSizeId));

            //load menu orders
            productSize.setMenuOrders(daoMenu.loadMenuOrders(productSize.productSizeId, MsgCloud.getLanguageId()));

            // Flags are reset after loading, so a freshly loaded menu reports isModified false.
            currentMenu = menu;
            currentMenu.setModified(false);
            currentMenu.setNew(false);

            sendMenuLoaded();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Works like the id-based load but on a Product the caller already holds. Its menu orders come
     * from the DAO overload that takes no language id.
     */
    public void loadMenu(Product menu) {
        try {
            //local db only has one product size per menu. Products can have 0, 1, or more sizes
            ProductSize productSize = menu.getSizes().get(0);

            //get prices
            productSize.priceListId = priceListId;
            productSize.setPrices(daoPrices.getProductSizePrices(productSize.productSizeId));

            //load menu orders
            productSize.setMenuOrders(daoMenu.loadMenuOrders(productSize.productSizeId));

            currentMenu = menu;
            currentMenu.setModified(false);
            currentMenu.setNew(false);

            sendMenuLoaded();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Builds the menu in memory only; nothing reaches either database until saveMenu. On a fresh
     * editor the ids come out as product -2, size -3 and orders -4, -5 and -6.
     */
    public void newMenu() {
        try {
            Product menu = new Product();

            menu.setNew(true);
            menu.setModified(true);

            menu.productId = getNewId();
            menu.isMenu = true;
            menu.productType = 1;
            menu.backgroundcolor = (long) 0xFF3059A6;

            ProductSize productSize = new ProductSize();

            productSize.setNew(true);
            productSize.productId = menu.productId;
            productSize.productSizeId = getNewId();

            //create empty prices for the new menu
            List<PriceList> priceLists = daoPrices.getAllPriceList();

            // setPriceAmount is called once per price list with the size pointing at that list,
            // which gives each list a zero amount. The editor's active list is then restored.
            for (PriceList priceList : priceLists) {
                productSize.priceListId = priceList.priceListId;
                productSize.setPriceAmount(BigDecimal.ZERO);
            }
            productSize.priceListId = priceListId;

            menu.getSizes().add(productSize);

            //create 3 empty menu orders
            int kitchenOrder;
            // Each order gets kitchen order and position 1, 2 and 3, and a name made of the
            // localized order label plus that number.
            for (kitchenOrder = 0; kitchenOrder < 3; kitchenOrder++) {
                MenuOrder menuOrder = createNewMenuOrder(productSize.productSizeId, kitchenOrder + 1);
                menu.getMenuOrders().add(menuOrder);
            }

            // Unlike loadMenu, the new and modified flags set above are kept, so isModified is
            // true straight away.
            this.currentMenu = menu;

            sendMenuLoaded();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The menu-level setters share one pattern: ignore the call when no menu is loaded, change the
     * field, mark the menu modified and notify the listener.
     */
    public void setMenuName(String name) {
        if (currentMenu != null) {
            currentMenu.setName(name);
            currentMenu.setModified(true);
            sendMenuUpdated();
        }
    }

    /**
     * Does not mark the menu modified. It only switches the list the single size points at and
     * keeps the id for later loads.
     */
    public void setPriceList(int priceListId) {
        if (currentMenu != null) {
            this.priceListId = priceListId;

            //a menu ALWAYS has a single product size
            ProductSize productSize = currentMenu.getSizes().get(0);
            productSize.priceListId = priceListId;

            sendMenuUpdated();
        }
    }

    public int getPriceListId() {
        return priceListId;
    }

    /**
     * Throws if no menu is loaded, unlike the guarded setters.
     */
    public BigDecimal getPrice() {
        ProductSize productSize = currentMenu.getSizes().get(0);
        return productSize.getPriceAmount();
    }

    public void setPrice(BigDecimal price) {
        // Negative prices are rejected only in Portugal or Angola configurations. This check runs
        // before the null-menu test, so it reports even when no menu is loaded.
        if ((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0 ) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (currentMenu != null) {
            ProductSize productSize = currentMenu.getSizes().get(0);
            productSize.setPriceAmount(price);

            currentMenu.setModified(true);

            sendMenuUpdated();
        }
    }

    public void changeFamily(Family family) {
        if (currentMenu != null) {
            currentMenu.family = family;
            // The subfamily is cleared whenever the family changes.
            currentMenu.subFamily = null;
            currentMenu.setModified(true);
            sendMenuUpdated();
        }
    }

    public void setPrintMode(int printMode) {
        if (currentMenu != null) {
            currentMenu.printMode = printMode;
            currentMenu.setModified(true);
            sendMenuUpdated();
        }
    }

    public void setIsVoucher(boolean isVoucher) {
        if (currentMenu != null) {
            currentMenu.isVoucher = isVoucher;
            currentMenu.setModified(true);

            sendMenuUpdated();
        }
    }

    public void setVoucherCaducityDays(int voucherCaducityDays) {
        if (currentMenu != null) {
            currentMenu.voucherCaducityDays = voucherCaducityDays;
            currentMenu.setModified(true);

            sendMenuUpdated();
        }
    }

    public void setIsDegustation(boolean isDegustation) {
        if (currentMenu != null) {
            currentMenu.isDegustation = isDegustation;
            currentMenu.setModified(true);

            sendMenuUpdated();
        }
    }

    /**
     * Trims or extends the order list to newMenuOrders. With 3 orders and a target of 1, orders
     * are removed from the end until one is left. With 2 orders and a target of 4, orders with
     * kitchen order 3 and 4 are appended.
     */
    public void changeMenuOrders() {

        if (getCurrentMenuOrdersSize() > newMenuOrders) {
            while (getCurrentMenuOrdersSize() > newMenuOrders) {
                MenuOrder menuOrder = getCurrentMenu().getMenuOrders().get(getCurrentMenu().getMenuOrders().size() - 1);
                getCurrentMenu().getMenuOrders().remove(menuOrder);

                // Only orders already saved on the server, with a positive id, are queued for
                // deletion; temporary ones just disappear.
                if (menuOrder.menuOrderId > 0)
                    getCurrentMenu().getSizes().get(0).getDeletedMenuOrders().add(menuOrder.menuOrderId);
            }
        } else {
            while (getCurrentMenuOrdersSize() < newMenuOrders) {
                getCurrentMenu().getMenuOrders().add(createNewMenuOrder(getCurrentMenu().getSizes().get(0).productSizeId, getCurrentMenu().getMenuOrders().size() + 1));
            }
        }

        //and now save
        if (getCurrentMenu().isNew()) {
            // A new menu only refreshes the listener and waits for an explicit save. A saved menu
            // is sent to the cloud at once through saveMenu.
            sendMenuUpdated();
            sendListChanged();
        }
        else {
            saveMenu();
        }
    }

    /**
     * Refuses to remove the last remaining order and reports why. Otherwise it removes the order
     * from the size's list, queues a saved id for deletion, and has the menu recalculate positions
     * and kitchen orders.
     */
    public void deleteOrder(MenuOrder menuOrder) {

        if (getCurrentMenu().getMenuOrders().size() == 1) {
            if (this.listener != null) {
                this.listener.onException(new Exception(MsgCloud.getMessage("MenuMustHaveAnOrder")));
            }
            return;
        }

        getCurrentMenu().getSizes().get(0).getMenuOrders().remove(menuOrder);
        if (menuOrder.menuOrderId > 0)
            getCurrentMenu().getSizes().get(0).getDeletedMenuOrders().add(menuOrder.menuOrderId);
        getCurrentMenu().recalculatePositions();
        getCurrentMenu().recalculateKitchenOrders();
        getCurrentMenu().setModified(true);
        sendMenuOrderDeleted();
    }

    /**
     * Position and kitchen order both take the given number, which callers pass 1-based.
     */
    private MenuOrder createNewMenuOrder(int productSizeId, int kitchenOrder) {
        MenuOrder menuOrder = new MenuOrder();
        menuOrder.setNew(true);
        menuOrder.menuOrderId = getNewId();
        menuOrder.productSizeId = productSizeId;
        menuOrder.setName(MsgCloud.getMessageByAppType("Order") + " " + String.valueOf(kitchenOrder));
        menuOrder.position = kitchenOrder;
        menuOrder.kitchenOrder = kitchenOrder;
        return menuOrder;
    }

    /**
     * Order-level setters need both a menu and a current order, and they flag both as modified.
     */
    public void setMenuOrderName(String name) {
        if (currentMenu != null && currentMenuOrder != null) {
            currentMenuOrder.setName(name);
            currentMenuOrder.setModified(true);
            currentMenu.setModified(true);

            sendProductsUpdated();
        }
    }

    public void setMenuOrderMaxSelectionCount(int maxSelectionCount) {
        if (currentMenu != null && currentMenuOrder != null) {
            // Max never drops below min: with min 2, a request of 1 stores 2.
            currentMenuOrder.maxSelectionCount = Math.max(currentMenuOrder.minSelectionCount, maxSelectionCount);
            currentMenuOrder.setModified(true);
            currentMenu.setModified(true);

            sendProductsUpdated();
        }
    }

    public void setKitchenOrder(int kitchenOrder) {
        if (currentMenu != null && currentMenuOrder != null) {
            currentMenuOrder.kitchenOrder = kitchenOrder;
            currentMenuOrder.setModified(true);
            currentMenu.setModified(true);

            sendProductsUpdated();
        }
    }

    public void setMenuOrderMinSelectionCount(int minSelectionCount) {
        if (currentMenu != null && currentMenuOrder != null) {
            // A max of 0 leaves min unclamped. Otherwise min is capped at max: with max 3, a
            // request of 5 stores 3.
            currentMenuOrder.minSelectionCount = (currentMenuOrder.maxSelectionCount != 0 ? Math.min(currentMenuOrder.maxSelectionCount, minSelectionCount) : minSelectionCount);
            currentMenuOrder.setModified(true);
            currentMenu.setModified(true);

            sendProductsUpdated();
        }
    }

    /**
     * Moves currentMenuOrder and shifts each order between the old and new slots by one. Moving 1
     * to 3 turns the orders at 2 and 3 into 1 and 2. Moving 3 to 1 turns 1 and 2 into 2 and 3. No
     * listener event is sent.
     */
    public void setMenuOrderPosition(int position) {

        int oldPosition = currentMenuOrder.position;
        if (position == oldPosition)
            return;

        for (MenuOrder mOrder : getCurrentMenu().getMenuOrders()) {
            // The moved order is matched by reference, not by id.
            if (mOrder == currentMenuOrder) {
                mOrder.position = position;
                mOrder.setModified(true);
            } else if (oldPosition < mOrder.position && position >= mOrder.position) {
                mOrder.position--;
                mOrder.setModified(true);
            } else if (oldPosition > mOrder.position && position <= mOrder.position) {
                mOrder.position++;
                mOrder.setModified(true);
            }
        }

        currentMenu.setModified(true);
    }

    /**
     * Appends after the highest existing position, or at 0 when the order is empty, so product
     * positions here start at 0.
     */
    public void addMenuOrderProduct(String productName, int productSizeId) {

        MenuOrderProduct orderProduct = new MenuOrderProduct();
        orderProduct.setNew(true);
        orderProduct.productSizeId = productSizeId;
        orderProduct.productName = productName;
        orderProduct.menuOrderId = currentMenuOrder.menuOrderId;

        if (currentMenuOrder.getMenuOrderProducts().size() == 0)
            orderProduct.position = 0;
        else
            orderProduct.position = currentMenuOrder.getMaxProductPosition() + 1;

        // A failed image lookup is reported, but the product is still added.
        try {
            orderProduct.image = daoProduct.getProductImage(productSizeId);
        }
        catch (Exception ex) {
            this.sendException(ex);
        }

        currentMenuOrder.getMenuOrderProducts().add(orderProduct);

        // Removes by object, not by index. Re-adding a product that was deleted earlier cancels
        // its queued deletion.
        currentMenuOrder.getDeletedMenuOrderProducts().remove(Integer.valueOf(productSizeId));

        currentMenu.setModified(true);

        sendListChanged();
    }

    /**
     * Replaces all products of the current order with this one.
     */
    public void setMainProduct(String productName, int productSizeId) {
        if (currentMenuOrder.getMenuOrderProducts().size() > 0) {
            currentMenuOrder.getMenuOrderProducts().clear();
        }

        addMenuOrderProduct(productName, productSizeId);
    }

    /**
     * Linear scan of the current order's products by product size id.
     */
    public boolean existProductSizeInCurrentOrder(int productSizeId) {
        for (MenuOrderProduct orderProduct : currentMenuOrder.getMenuOrderProducts())
            if (orderProduct.productSizeId == productSizeId)
                return true;

        return false;
    }

    /**
     * A null list just clears the selection.
     */
    public void setSelectedProducts(List<MenuOrderProduct> selectedProducts) {
        this.selectedProducts.clear();

        if (selectedProducts != null) {
            for (MenuOrderProduct selectedProduct : selectedProducts)
                this.selectedProducts.add(selectedProduct);
        }
    }

    public void setSelectedProduct(MenuOrderProduct selectedProduct) {
        this.selectedProducts.clear();
        this.selectedProducts.add(selectedProduct);
    }

    /**
     * Applies the same regional negative-price rule as setPrice. Every selected product gets the
     * same price; with an empty selection only the listener is notified.
     */
    public void updateSelectedProductsPrice(BigDecimal price) {
        if ((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0 ) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (selectedProducts != null) {
            for (MenuOrderProduct orderProduct : selectedProducts) {
                orderProduct.setPrice(price);
                orderProduct.setModified(true);

                currentMenu.setModified(true);
            }

            sendProductsUpdated();
        }
    }

    /**
     * Shifts every product whose position lies between the old and new slots, the moved one
     * included, then places it. With positions 0 to 3, moving 1 to 3 turns 2 and 3 into 1 and 2
     * and sets the moved product to 3. A null product or an unchanged position returns early, and
     * no event is sent on success.
     */
    public void setProductPosition(MenuOrderProduct orderProduct, int position) {

        try {
            if (orderProduct == null || orderProduct.position == position)
                return;

            int oldPosition = orderProduct.position;

            if (position > oldPosition) {
                for (MenuOrderProduct deModifica : currentMenuOrder.getMenuOrderProducts()) {
                    if (deModifica.position >= oldPosition && deModifica.position <= position) {
                        deModifica.position--;
                        deModifica.setModified(true);
                    }
                }
            } else {
                for (MenuOrderProduct deModifica : currentMenuOrder.getMenuOrderProducts()) {
                    if (deModifica.position >= position && deModifica.position <= oldPosition) {
                        deModifica.position++;
                        deModifica.setModified(true);
                    }
                }
            }

            orderProduct.position = position;
            orderProduct.setModified(true);

            currentMenuOrder.setModified(true);
            currentMenu.setModified(true);
        }
        catch (Exception ex) {
            if (this.listener != null)
                this.listener.onException(ex);
        }
    }

    /**
     * dayIndex indexes each product's days-of-week array directly, so an index outside that array
     * throws.
     */
    public void updateSelectedProductsDayOfWeek(int dayIndex, boolean value) {
        if (selectedProducts != null) {
            for (MenuOrderProduct p : selectedProducts) {
                p.getDaysOfWeek()[dayIndex] = value;
                p.setModified(true);

                currentMenu.setModified(true);
            }

            sendProductsUpdated();
        }
    }

    /**
     * Sends to the cloud only when a family or subfamily is set and the name is not blank; the
     * reply arrives later in onMenuSaved or onError. The missing-family message depends on the
     * hairdresser licence. Any other failed check, including no menu at all, reports the
     * missing-name message.
     */
    public void saveMenu() {
        if (currentMenu != null && currentMenu.getFamilyOrSubFamily() != null && !currentMenu.getName().trim().equals("")) {
            menusService.saveMenu(currentMenu);
        } else if (currentMenu != null && currentMenu.getFamilyOrSubFamily() == null) {
            if (configuration.isHairDresserLicense())
                sendException(new Exception(MsgCloud.getMessage("MustSelectFamilyToSavePack")));
            else
                sendException(new Exception(MsgCloud.getMessage("MustSelectFamilyToSaveMenu")));
        } else
            sendException(new Exception(MsgCloud.getMessage("MustEnterNameForMenu")));
    }

    @Override
    public void onMenuSaved(MenuResponse response) {

        try {
            // Insert is decided from the id before it is overwritten. The negative temporary ids
            // make menus built by newMenu count as inserts.
            boolean isInsert = currentMenu.productId <= 0;

            if (isInsert) {

                //map new identifiers
                currentMenu.productId = response.productId;
                currentMenu.getSizes().get(0).productId = response.productId;
                currentMenu.getSizes().get(0).productSizeId = response.productSizeId;

                // Each price carries its own product and size ids, so both are rewritten to the
                // server ids.
                for (Price price : currentMenu.getSizes().get(0).getPrices()) {
                    price.productId = response.productId;
                    price.productSizeId = response.productSizeId;
                }
            }

            //menu orders
            for (MenuOrder menuOrder : currentMenu.getMenuOrders()) {

                if (isInsert)
                    menuOrder.productSizeId = response.productSizeId;

                // Only orders with temporary ids are remapped, looked up under table code 815.
                // Their products are pointed at the new order id before the local writes.
                if (menuOrder.menuOrderId <= 0) {
                    int oldMenuOrderId = menuOrder.menuOrderId;
                    int newMenuOrderId = getGeneratedId(oldMenuOrderId, 815, response.getNewMenuOrderIds());
                    menuOrder.menuOrderId = newMenuOrderId;

                    //menu order products
                    for (MenuOrderProduct menuOrderProduct : menuOrder.getMenuOrderProducts())
                        menuOrderProduct.menuOrderId = newMenuOrderId;
                }
            }

            //save the changes on the local database
            localSaveMenu();

            // Flags are cleared only after the local save, because localSaveMenu chooses insert or
            // update from isNew. Queued deletions are discarded here too.
            currentMenu.setNew(false);
            currentMenu.setModified(false);
            currentMenu.getSizes().get(0).setDeletedMenuOrders(null);

            for (MenuOrder menuOrder : currentMenu.getMenuOrders()) {
                menuOrder.setNew(false);
                menuOrder.setModified(false);

                menuOrder.setDeletedMenuOrderProducts(null);

                for (MenuOrderProduct menuOrderProduct : menuOrder.getMenuOrderProducts()) {
                    menuOrderProduct.setNew(false);
                    menuOrderProduct.setModified(false);
                }
            }

            sendMenuSaved();
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Chooses by the menu's isNew flag, which onMenuSaved clears only after this call.
     */
    private void localSaveMenu() throws ConnectionException, WsServerException {
        if (currentMenu.isNew())
            localInsertMenu();
        else
            localUpdateMenu();
    }

    /**
     * Writes everything for a new menu: the product, its single size, the name translation, the
     * family link, all prices, then each order with its products and its name translation. It
     * relies on the ids already mapped in onMenuSaved. Table codes 808 and 815 choose the
     * translation tables.
     */
    private void localInsertMenu() throws ConnectionException, WsServerException {
        //local db only has one product size per menu. Products can have 0, 1, or more sizes
        ProductSize productSize = currentMenu.getSizes().get(0);

        //insert the product
        daoProduct.insertProduct(currentMenu);

        //insert the product size
        daoProduct.insertProductSize(productSize);

        //update translation table for the menu
        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), currentMenu.productId,  this.shopLanguageId, currentMenu.getName());

        //insert the menu family
        daoMenu.updateMenuFamily(currentMenu.productId, currentMenu.getFamilyOrSubFamily().familyId);

        //insert prices
        for (Price price : productSize.getPrices()) {
            daoPrices.insertPrice(price);
        }

        //insert menu orders
        for (MenuOrder menuOrder : currentMenu.getMenuOrders()) {
            daoMenu.insertMenuOrder(menuOrder);

            for (MenuOrderProduct orderProduct : menuOrder.getMenuOrderProducts()) {
                daoMenu.insertMenuOrderProduct(orderProduct);
            }

            //update translation table for the menu order
            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(815), menuOrder.menuOrderId, this.shopLanguageId, menuOrder.getName());
        }
    }

    /**
     * Writes only what changed for the size, prices, orders and order products, chosen by their
     * new or modified flags. The product row, the translations and the family link are written
     * every time.
     */
    private void localUpdateMenu() throws ConnectionException, WsServerException {

        //local db only has one product size per menu. Products can have 0, 1, or more sizes
        ProductSize productSize = currentMenu.getSizes().get(0);

        //update the main product
        daoProduct.updateProduct(currentMenu);

        //update the product size
        if (productSize.isModified())
            daoProduct.updateProductSize(productSize);

        //update translation table for the menu
        daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(808), currentMenu.productId,  this.shopLanguageId, currentMenu.getName());

        //update the menu family
        daoMenu.updateMenuFamily(currentMenu.productId, currentMenu.getFamilyOrSubFamily().familyId);

        //update/insert prices
        for (Price price : productSize.getPrices()) {
            if (price.isNew())
                daoPrices.insertPrice(price);
            else if (price.isModified())
                daoPrices.updatePrice(price);
        }

        //delete menu orders
        for (int menuOrderId : productSize.getDeletedMenuOrders()) {
            // Queued order deletions run before the remaining orders are written.
            daoMenu.deleteMenuOrder(menuOrderId);
        }

        //update/insert/delete menu orders
        for (MenuOrder menuOrder : productSize.getMenuOrders()) {
            if (menuOrder.isNew())
                daoMenu.insertMenuOrder(menuOrder);
            else if (menuOrder.isModified())
                daoMenu.updateMenuOrder(menuOrder);

            //update/insert menu order products
            for (int productId : menuOrder.getDeletedMenuOrderProducts())
                daoMenu.deleteMenuOrderProduct(menuOrder.menuOrderId, productId);

            for (MenuOrderProduct orderProduct : menuOrder.getMenuOrderProducts()) {
                // A new order product is inserted only if the DAO does not already link that size
                // to the order. Otherwise it falls through to the modified check.
                if (orderProduct.isNew() && !daoMenu.productBelongsToMenuOrder(orderProduct.productSizeId, orderProduct.menuOrderId))
                    daoMenu.insertMenuOrderProduct(orderProduct);
                else if (orderProduct.isModified())
                    daoMenu.updateMenuOrderProduct(orderProduct);
            }

            //update translation table for the menu order
            daoTranslation.updateInsertTranslationRecord(TableInfo.getLocalTableName(815), menuOrder.menuOrderId, this.shopLanguageId, menuOrder.getName());
        }
    }

    /**
     * An unsaved menu exists only in memory, so it is dropped with just a listener event. A saved
     * menu is deleted through the cloud and finishes in onProductDeleted.
     */
    public void deleteMenu() {
        if (currentMenu.isNew()) {
            sendMenuDeleted();
            currentMenu = null;
        } else {
            productsService.deleteProduct(currentMenu.productId);
        }
    }

    @Override
    public void onProductDeleted() {
        // The local delete runs before the listener hears of it. A local failure is reported, but
        // the delete event and the clearing of currentMenu still happen.
        localDeleteMenu();
        sendMenuDeleted();
        currentMenu = null;
    }

    private void localDeleteMenu() {
        try {
            daoProduct.deleteProduct(currentMenu.productId);
        }
        catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Closes the gap left by the removed product and queues its product size id for deletion at
     * the next save. It sends no event; deleteSelectedProducts does.
     */
    public void deleteProduct(MenuOrderProduct idProduct) {
        currentMenuOrder.getMenuOrderProducts().remove(idProduct);
        for (MenuOrderProduct orderProduct : currentMenuOrder.getMenuOrderProducts()) {
            if (orderProduct.position > idProduct.position) {
                orderProduct.position--;
                orderProduct.setModified(true);
            }
        }

        currentMenuOrder.getDeletedMenuOrderProducts().add(idProduct.productSizeId);

        currentMenu.setModified(true);
    }

    /**
     * Deletes each selected product from the current order, then notifies once. The selection
     * itself is left unchanged.
     */
    public void deleteSelectedProducts() {
        if (selectedProducts != null) {
            for (MenuOrderProduct idProduct : selectedProducts)
                deleteProduct(idProduct);
        }
        sendListChanged();
    }

    @Override
    public void onError(String ws, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetail) {
        // The error type goes to the connection-status helper first. The listener then gets an
        // exception whose message is the ws argument; the stack trace and error detail are not
        // passed on.
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(ws));
    }

    /**
     * Each send helper does nothing while no listener is set.
     */
    private void sendMenuLoaded() {
        if (this.listener != null) {
            this.listener.onMenuLoaded(currentMenu);
        }
    }

    private void sendMenuUpdated() {
        if (this.listener != null) {
            this.listener.onMenuUpdated(currentMenu);
        }
    }

    private void sendProductsUpdated() {
        if (this.listener != null) {
            this.listener.onMenuProductsUpdated();
        }
    }

    private void sendListChanged() {
        if (this.listener != null) {
            this.listener.onMenuProductsListChanged();
        }
    }

    private void sendMenuSaved() {
        if (this.listener != null) {
            this.listener.onMenuSaved();
        }
    }

    private void sendMenuDeleted() {
        if (this.listener != null) {
            this.listener.onMenuDeleted();
        }
    }

    private void sendMenuOrderDeleted() {
        if (this.listener != null) {
            this.listener.onMenuOrderDeleted();
        }
    }

    public void sendException(Exception ex) {
        if (this.listener != null) {
            this.listener.onException(ex);
        }
    }
}
