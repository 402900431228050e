package icg.android.database.services.taxes;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.tax.Tax;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the Tax rows and the taxes of each product. A product has, for each region and type
 * (1 sale, 2 purchase, 3 take away), an ordered list of taxes in ProductTax; the region used here
 * is the one of this terminal's shop.
 */
public class DaoTax extends DaoBase {

    private static final String TAX_SQL = "SELECT T.TaxId, T.Name, T.Percentage, T.Initial, T.LinkedTaxId, T.TaxTypeId, T.IsTaxByAmount, \n" +
            " T.FiscalId, T.IsoCode, T.ExemptReason, T.ExemptReasonLaw FROM Tax T \n";

    private static final String CURRENT_REGION_SQL = "(SELECT S.RegionId FROM Shop S INNER JOIN Pos P ON (P.ShopId = S.ShopId) \n" +
            " WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1))";

    @Inject
    public DaoTax() {
    }

    /**
     * The tax with this id; an empty tax (id 0, no percentage) when there is none.
     */
    public Tax getTaxById(int taxId) throws ConnectionException {
        Tax tax = findTaxById(taxId);
        return tax != null ? tax : new Tax();
    }

    /**
     * The tax with this id, or null when there is none or it cannot be read.
     */
    public Tax getTaxByIdOrNull(int taxId) {
        try {
            return findTaxById(taxId);
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The tax with this id, or null when there is none.
     */
    private Tax findTaxById(int taxId) throws ConnectionException {
        return getConnection().getEntity(TAX_SQL + " WHERE T.TaxId = ?", this::readTax).withParameters(taxId).go();
    }

    /**
     * The first tax, by id, with exactly this percentage, or null.
     */
    public Tax getTaxByPercentage(double percentage) throws ConnectionException {
        return getConnection().getEntity(TAX_SQL + " WHERE T.Percentage = ? ORDER BY T.TaxId LIMIT 1", this::readTax).withParameters(percentage).go();
    }

    /**
     * The tax applied to customers exempt from taxes: the first tax, by id, with no percentage.
     */
    public Tax getExemptTax() throws ConnectionException {
        return getConnection().getEntity(TAX_SQL + " WHERE T.Percentage = 0 AND T.IsTaxByAmount = 0 ORDER BY T.TaxId LIMIT 1", this::readTax).go();
    }

    /**
     * The percentage of the tax; 0 when it is not known or cannot be read.
     */
    public double getTaxPercentage(int taxId) {
        try {
            Number percentage = getConnection().getNumber("SELECT Percentage FROM Tax WHERE TaxId = ?", 0).withParameters(taxId).go();
            return percentage == null ? 0 : percentage.doubleValue();
        } catch (ConnectionException e) {
            return 0;
        }
    }

    public List<Tax> getTaxes() throws ConnectionException {
        return getConnection().query(TAX_SQL + " ORDER BY T.TaxId", this::readTax).go();
    }

    /**
     * Every tax, by id.
     */
    public Map<Integer, Tax> getTaxesMap() throws ConnectionException {
        Map<Integer, Tax> taxes = new HashMap<>();
        for (Tax tax : getTaxes())
            taxes.put(tax.taxId, tax);
        return taxes;
    }

    /**
     * The taxes of a product of the given type in this shop's region, in their order.
     */
    public List<Tax> getProductTaxes(int productId, int type) throws ConnectionException {
        return getConnection().query("SELECT T.TaxId, T.Name, T.Percentage, T.Initial, T.LinkedTaxId, T.TaxTypeId, T.IsTaxByAmount, \n" +
                " T.FiscalId, T.IsoCode, T.ExemptReason, T.ExemptReasonLaw, PT.Position FROM ProductTax PT \n" +
                " INNER JOIN Tax T ON (T.TaxId = PT.TaxId) \n" +
                " WHERE PT.ProductId = ? AND PT.Type = ? AND PT.RegionId = " + CURRENT_REGION_SQL + " \n" +
                " ORDER BY PT.Position", rs -> {
            Tax tax = readTax(rs);
            tax.position = rs.getInt("Position");
            return tax;
        }).withParameters(productId, type).go();
    }

    /**
     * The taxes of the product a size belongs to.
     */
    public List<Tax> getProductSizeTaxes(int productSizeId, int type) throws ConnectionException {
        Number productId = getConnection().getNumber("SELECT ProductId FROM ProductSize WHERE ProductSizeId = ?", 0).withParameters(productSizeId).go();
        return getProductTaxes(productId == null ? 0 : productId.intValue(), type);
    }

    /**
     * The product taxes of a type for this shop's region, as edited with the product.
     */
    public List<ProductTax> loadProductTaxes(int productId, int type) throws ConnectionException {
        return getConnection().query("SELECT PT.ProductId, PT.RegionId, PT.Type, PT.Position, PT.TaxId, T.Name, T.Initial, T.Percentage, T.TaxTypeId, T.IsTaxByAmount \n" +
                " FROM ProductTax PT INNER JOIN Tax T ON (T.TaxId = PT.TaxId) \n" +
                " WHERE PT.ProductId = ? AND PT.Type = ? AND PT.RegionId = " + CURRENT_REGION_SQL + " \n" +
                " ORDER BY PT.Position", this::readProductTax).withParameters(productId, type).go();
    }

    /**
     * The product taxes of every type for the products of a family in a region.
     */
    public List<ProductTax> getProductTaxesByFamily(int familyId, int regionId) throws ConnectionException {
        return getConnection().query("SELECT PT.ProductId, PT.RegionId, PT.Type, PT.Position, PT.TaxId, T.Name, T.Initial, T.Percentage, T.TaxTypeId, T.IsTaxByAmount \n" +
                " FROM ProductTax PT INNER JOIN Tax T ON (T.TaxId = PT.TaxId) \n" +
                " INNER JOIN FamilyProduct FP ON (FP.ProductId = PT.ProductId) \n" +
                " WHERE FP.FamilyId = ? AND PT.RegionId = ? \n" +
                " ORDER BY PT.ProductId, PT.Type, PT.Position", this::readProductTax).withParameters(familyId, regionId).go();
    }

    /**
     * Replaces the taxes of a type of the product in this shop's region with the given ones, in
     * list order.
     */
    public void updateProductTaxes(int productId, int type, List<ProductTax> taxes) throws ConnectionException {
        Number regionId = getConnection().getNumber("SELECT RegionId FROM Shop S INNER JOIN Pos P ON (P.ShopId = S.ShopId) \n" +
                " WHERE P.PosId = (SELECT PosId FROM LocalConfiguration LIMIT 1)", 0).go();
        int region = regionId == null ? 0 : regionId.intValue();

        getConnection().execute("DELETE FROM ProductTax WHERE ProductId = ? AND Type = ? AND RegionId = ?").withParameters(productId, type, region).go();
        if (taxes == null)
            return;

        int position = 1;
        for (ProductTax tax : taxes) {
            getConnection().execute("INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId) VALUES (?,?,?,?,?)")
                    .withParameters(productId, region, type, position, tax.taxId).go();
            position++;
        }
    }

    /**
     * Marks the tax linked to the line's first tax. When the line does not carry that linked
     * tax yet, it is added after the others. When the taxes cannot be read the line is left as
     * it is.
     */
    public void checkLinkedTaxes(DocumentLine line) {
        try {
            addLinkedTax(line);
        } catch (ConnectionException e) {
            // the line keeps the taxes it has
        }
    }

    private void addLinkedTax(DocumentLine line) throws ConnectionException {
        DocumentLineTaxes taxes = line.getTaxes();
        if (taxes == null || taxes.getTaxesCount() == 0)
            return;

        Tax tax = getTaxByIdOrNull(taxes.get(0).taxId);
        if (tax == null || tax.linkedTaxId <= 0)
            return;

        for (int i = 1; i < taxes.getTaxesCount(); i++) {
            DocumentLineTax lineTax = taxes.get(i);
            if (lineTax.taxId == tax.linkedTaxId) {
                lineTax.isLinkedTax = true;
                return;
            }
        }

        Tax linkedTax = getTaxByIdOrNull(tax.linkedTaxId);
        if (linkedTax == null)
            return;

        linkedTax.position = taxes.getTaxesCount() + 1;
        taxes.addTax(linkedTax);
        taxes.get(taxes.getTaxesCount() - 1).isLinkedTax = true;
    }

    private Tax readTax(ResultSet rs) throws SQLException {
        Tax tax = new Tax();
        tax.taxId = rs.getInt("TaxId");
        tax.setName(rs.getString("Name"));
        tax.percentage = rs.getDouble("Percentage");
        tax.setInitial(rs.getString("Initial"));
        tax.linkedTaxId = rs.getInt("LinkedTaxId");
        tax.taxTypeId = rs.getInt("TaxTypeId");
        tax.isTaxByAmount = rs.getBoolean("IsTaxByAmount");
        tax.setFiscalId(rs.getString("FiscalId"));
        tax.setIsoCode(rs.getString("IsoCode"));
        tax.setExemptReason(rs.getString("ExemptReason"));
        tax.setExemptReasonLaw(rs.getString("ExemptReasonLaw"));
        return tax;
    }

    private ProductTax readProductTax(ResultSet rs) throws SQLException {
        ProductTax productTax = new ProductTax();
        productTax.productId = rs.getInt("ProductId");
        productTax.type = rs.getInt("Type");
        productTax.position = rs.getInt("Position");
        productTax.taxId = rs.getInt("TaxId");
        productTax.setName(rs.getString("Name"));
        productTax.initial = rs.getString("Initial");
        productTax.percentage = rs.getDouble("Percentage");
        productTax.taxTypeId = rs.getInt("TaxTypeId");
        productTax.isTaxByAmount = rs.getBoolean("IsTaxByAmount");
        return productTax;
    }
}
