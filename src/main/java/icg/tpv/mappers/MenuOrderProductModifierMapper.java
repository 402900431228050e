package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a dish of a menu course (MenuOrderProduct joined to its product and size) as a modifier
 * product; its group id is the MenuOrderId. Ingredients and Description are read when the query
 * gives them (translated names).
 */
public class MenuOrderProductModifierMapper implements RecordMapper<ModifierProduct> {

    public static final MenuOrderProductModifierMapper INSTANCE = new MenuOrderProductModifierMapper();

    @Override
    public ModifierProduct map(ResultSet rs) throws SQLException {
        ModifierProduct item = new ModifierProduct();
        item.modifiersGroupId = rs.getInt("MenuOrderId");
        item.productId = rs.getInt("ProductId");
        item.productSizeId = rs.getInt("ProductSizeId");
        item.position = rs.getInt("Position");
        item.setDaysOfWeek(rs.getString("DaysOfWeek"));
        item.setPrice(rs.getBigDecimal("Price"));
        item.name = rs.getString("Name");
        item.sizeName = rs.getString("SizeName");
        item.color = rs.getInt("BackgroundColor");
        item.image = rs.getBytes("Image");
        item.duration = rs.getInt("Duration");
        item.isMenu = rs.getBoolean("IsMenu");
        // Products sold by dosage count as sized.
        item.isSized = rs.getBoolean("IsSized") || rs.getBoolean("IsSoldByDosage");
        item.isSoldByDosage = rs.getBoolean("IsSoldByDosage");
        item.isSoldByWeight = rs.getBoolean("IsSoldByWeight");
        item.isUnavailable = rs.getBoolean("IsUnavailable");
        item.isNotVisible = rs.getBoolean("IsNotVisible");

        Product product = item.getProduct();
        String allergens = rs.getString("Allergens");
        product.codedAllergens = allergens;
        if (allergens != null && !allergens.isEmpty())
            product.productAllergensSet = AllergensHelper.getAllergens(allergens);
        if (MapperUtils.hasColumn(rs, "Description")) {
            product.description = rs.getString("Description");
            product.ingredients = rs.getString("Ingredients");
        }
        // The size carries the calories and the modifiers group of the dish.
        int kcal = rs.getInt("KCal");
        int sizeModifiersGroupId = rs.getInt("ModifiersGroupId");
        if (kcal > 0 || sizeModifiersGroupId > 0) {
            ProductSize size = new ProductSize();
            size.productId = item.productId;
            size.productSizeId = item.productSizeId;
            size.Kcal = kcal;
            size.modifiersGroupId = sizeModifiersGroupId;
            product.getSizes().add(size);
        }
        return item;
    }
}
