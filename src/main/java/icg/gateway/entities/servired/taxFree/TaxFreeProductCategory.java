package icg.gateway.entities.servired.taxFree;

/**
 * Tax free category of a product. The category id is the one stored in the product (0 for a
 * product without category), and the tax is the VAT group the terminal knows the category by:
 * products are summed per tax, and a tax free id of 0 means the product cannot be sold tax free.
 * The constants are listed in the order the category popup shows them.
 */
public enum TaxFreeProductCategory {
    NONE(0, "NONE", "No tax free category", Tax.NONE),
    GENERAL(1, "GENERAL", "General VAT rate", Tax.GENERAL),
    REDUCED(2, "REDUCED", "Reduced VAT rate", Tax.REDUCED),
    SUPER_REDUCED(3, "SUPER REDUCED", "Super-reduced VAT rate", Tax.SUPER_REDUCED);

    /**
     * VAT group of a tax free category, with the id the terminal gives it.
     */
    public enum Tax {
        NONE(0),
        GENERAL(1),
        REDUCED(2),
        SUPER_REDUCED(3);

        private final int taxFreeID;

        Tax(int taxFreeID) {
            this.taxFreeID = taxFreeID;
        }

        public int getTaxFreeID() {
            return taxFreeID;
        }
    }

    private final int categoryID;
    private final String categoryName;
    private final String friendlyName;
    private final Tax tax;

    TaxFreeProductCategory(int categoryID, String categoryName, String friendlyName, Tax tax) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.friendlyName = friendlyName;
        this.tax = tax;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Tax getTax() {
        return tax;
    }
}
