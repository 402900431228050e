/*
 * Reads the menu products and their courses, and writes courses, course products and the menu's
 * family link, using the DaoBase connection and keeping no state. loadMenuOrders runs one query
 * for the courses of a menu size and then one query per course for its products, which it appends
 * to that course's list, so the query count grows with the number of courses. Deletes remove child
 * rows before the parent course row.
 */
package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads and writes the menus: each menu size has ordered courses (MenuOrder), and each course
 * the product sizes it offers (MenuOrderProduct).
 */
public class DaoMenu extends DaoBase {

    @Inject
    public DaoMenu() {
    }

    /**
     * The menus that are not discontinued (products flagged IsMenu), by name.
     */
    public List<Product> getMenus() throws ConnectionException {
        // A NULL IsDiscontinued counts as not discontinued. Only the product id and name are
        // filled in.
        return getConnection().query("SELECT ProductId, Name FROM Product WHERE IsMenu = TRUE AND COALESCE(IsDiscontinued, FALSE) = FALSE ORDER BY Name", rs -> {
            Product menu = new Product();
            menu.productId = rs.getInt("ProductId");
            menu.setName(rs.getString("Name"));
            return menu;
        }).go();
    }

    public List<MenuOrder> loadMenuOrders(int productSizeId) throws ConnectionException {
        // Passes 0 as the language, so the translation join only matches rows stored with
        // LanguageId 0.
        return loadMenuOrders(productSizeId, 0);
    }

    /**
     * The courses of a menu size, in order, each with its products; names in the language when
     * languageId is above 0 and they are translated.
     */
    public List<MenuOrder> loadMenuOrders(int productSizeId, int languageId) throws ConnectionException {
        // NULLIF turns an empty translated name into NULL, so COALESCE falls back to the course's
        // own name. Parameters go language first, then menu size, to match the order of the
        // placeholders.
        List<MenuOrder> menuOrders = getConnection().query("SELECT MO.MenuOrderId, MO.ProductSizeId, MO.Position, MO.KitchenOrder, MO.MinSelectionCount, \n" +
                " MO.MaxSelectionCount, COALESCE(NULLIF(T.Name, ''), MO.Name) AS Name \n" +
                " FROM MenuOrder MO \n" +
                " LEFT JOIN MenuOrderTranslation T ON (T.MenuOrderId = MO.MenuOrderId AND T.LanguageId = ?) \n" +
                " WHERE MO.ProductSizeId = ? ORDER BY MO.Position", rs -> {
            MenuOrder menuOrder = new MenuOrder();
            menuOrder.menuOrderId = rs.getInt("MenuOrderId");
            menuOrder.productSizeId = rs.getInt("ProductSizeId");
            menuOrder.position = rs.getInt("Position");
            menuOrder.kitchenOrder = rs.getInt("KitchenOrder");
            menuOrder.minSelectionCount = rs.getInt("MinSelectionCount");
            menuOrder.maxSelectionCount = rs.getInt("MaxSelectionCount");
            menuOrder.setName(rs.getString("Name"));
            return menuOrder;
        }).withParameters(languageId, productSizeId).go();

        for (MenuOrder menuOrder : menuOrders) {
            // The INNER JOINs drop course entries whose size or product no longer exists. The
            // image comes from a LEFT JOIN and is null when the product has none. The product name
            // uses the same empty-translation fallback as the course name.
            List<MenuOrderProduct> products = getConnection().query("SELECT MOP.MenuOrderId, MOP.ProductSizeId, MOP.Position, MOP.Price, \n" +
                    " COALESCE(NULLIF(PT.Name, ''), P.Name) AS ProductName, PI.Image \n" +
                    " FROM MenuOrderProduct MOP \n" +
                    " INNER JOIN ProductSize PS ON (PS.ProductSizeId = MOP.ProductSizeId) \n" +
                    " INNER JOIN Product P ON (P.ProductId = PS.ProductId) \n" +
                    " LEFT JOIN ProductTranslation PT ON (PT.ProductId = P.ProductId AND PT.LanguageId = ?) \n" +
                    " LEFT JOIN ProductImage PI ON (PI.ProductId = P.ProductId) \n" +
                    " WHERE MOP.MenuOrderId = ? ORDER BY MOP.Position", rs -> {
                MenuOrderProduct product = new MenuOrderProduct();
                product.menuOrderId = rs.getInt("MenuOrderId");
                product.productSizeId = rs.getInt("ProductSizeId");
                product.position = rs.getInt("Position");
                // Price may be SQL NULL, and in that case getBigDecimal passes null to setPrice.
                product.setPrice(rs.getBigDecimal("Price"));
                product.productName = rs.getString("ProductName");
                product.image = rs.getBytes("Image");
                return product;
            }).withParameters(languageId, menuOrder.menuOrderId).go();
            // The rows are appended to the list the course already returns, in position order.
            // Each call builds fresh MenuOrder objects, so nothing is added twice.
            menuOrder.getMenuOrderProducts().addAll(products);
        }
        return menuOrders;
    }

    /**
     * Moves the menu product into the family.
     */
    public void updateMenuFamily(int productId, int familyId) throws ConnectionException {
        // The product is first removed from every family and then linked to the given one, so it
        // ends in exactly one family. The two statements run separately, so if the insert fails
        // the product is left in no family.
        getConnection().execute("DELETE FROM FamilyProduct WHERE ProductId = ?").withParameters(productId).go();
        getConnection().execute("INSERT INTO FamilyProduct (FamilyId, ProductId) VALUES (?,?)").withParameters(familyId, productId).go();
    }

    public void insertMenuOrder(MenuOrder menuOrder) throws ConnectionException {
        // The caller supplies MenuOrderId; nothing here generates it.
        getConnection().execute("INSERT INTO MenuOrder (MenuOrderId, ProductSizeId, Position, Name, KitchenOrder, MinSelectionCount, MaxSelectionCount) VALUES (?,?,?,?,?,?,?)")
                .withParameters(menuOrder.menuOrderId, menuOrder.productSizeId, menuOrder.position, menuOrder.getName(), menuOrder.kitchenOrder,
                        menuOrder.minSelectionCount, menuOrder.maxSelectionCount).go();
    }

    public void updateMenuOrder(MenuOrder menuOrder) throws ConnectionException {
        // The course is keyed by MenuOrderId alone, so this update can also move it to another
        // menu size through ProductSizeId.
        getConnection().execute("UPDATE MenuOrder SET ProductSizeId = ?, Position = ?, Name = ?, KitchenOrder = ?, MinSelectionCount = ?, MaxSelectionCount = ? WHERE MenuOrderId = ?")
                .withParameters(menuOrder.productSizeId, menuOrder.position, menuOrder.getName(), menuOrder.kitchenOrder,
                        menuOrder.minSelectionCount, menuOrder.maxSelectionCount, menuOrder.menuOrderId).go();
    }

    /**
     * Deletes the course with its products.
     */
    public void deleteMenuOrder(int menuOrderId) throws ConnectionException {
        // Products and translations are deleted before the course row so that no rows are left
        // pointing at a course that is gone.
        getConnection().execute("DELETE FROM MenuOrderProduct WHERE MenuOrderId = ?").withParameters(menuOrderId).go();
        getConnection().execute("DELETE FROM MenuOrderTranslation WHERE MenuOrderId = ?").withParameters(menuOrderId).go();
        getConnection().execute("DELETE FROM MenuOrder WHERE MenuOrderId = ?").withParameters(menuOrderId).go();
    }

    public boolean productBelongsToMenuOrder(int productSizeId, int menuOrderId) throws ConnectionException {
        // The 0 passed after the SQL is the fallback count, and the null check covers a missing
        // result too.
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM MenuOrderProduct WHERE ProductSizeId = ? AND MenuOrderId = ?", 0)
                .withParameters(productSizeId, menuOrderId).go();
        return count != null && count.intValue() > 0;
    }

    public void insertMenuOrderProduct(MenuOrderProduct product) throws ConnectionException {
        // Only position is stored; the Price column that loadMenuOrders reads is not written here.
        getConnection().execute("INSERT INTO MenuOrderProduct (MenuOrderId, ProductSizeId, Position) VALUES (?,?,?)")
                .withParameters(product.menuOrderId, product.productSizeId, product.position).go();
    }

    public void updateMenuOrderProduct(MenuOrderProduct product) throws ConnectionException {
        // A course product has no id of its own; the course and size pair picks the row, and only
        // its position changes.
        getConnection().execute("UPDATE MenuOrderProduct SET Position = ? WHERE MenuOrderId = ? AND ProductSizeId = ?")
                .withParameters(product.position, product.menuOrderId, product.productSizeId).go();
    }

    /**
     * Takes every size of the product out of the course.
     */
    public void deleteMenuOrderProduct(int menuOrderId, int productId) throws ConnectionException {
        // Takes a product id, not a size id: the subquery expands it to all of that product's
        // sizes, so a sized product leaves the course entirely.
        getConnection().execute("DELETE FROM MenuOrderProduct WHERE MenuOrderId = ? AND ProductSizeId IN (SELECT ProductSizeId FROM ProductSize WHERE ProductId = ?)")
                .withParameters(menuOrderId, productId).go();
    }
}
