package icg.android.database.models.seller;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SellersService;
import icg.android.database.services.cloud.central.events.OnGroupRelationsListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.seller.SellerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Which seller groups a seller belongs to, and which groups may sell a product. The groups are
 * read from this terminal's database with isSelected set for the seller's (or the product's)
 * ones; the changes are saved in the cloud.
 */
public class SellerGroupRelationsEditor implements OnGroupRelationsListener {

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;
    private OnSellerGroupRelationListener listener;

    public boolean isModified = false;
    public List<Product> selectedProducts = new ArrayList<>();

    private int currentSellerId = -1;
    private List<SellerGroup> sellerGroups = new ArrayList<>();

    public SellerGroupRelationsEditor(IConfiguration configuration, DaoSeller daoSeller) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
    }

    public void setOnSellerGroupRelationListener(OnSellerGroupRelationListener listener) {
        this.listener = listener;
    }

    private SellersService newService() {
        SellersService service = new SellersService(configuration.getLocalConfiguration());
        service.setOnGroupRelationsListener(this);
        return service;
    }

    public void setCurrentSellerId(int sellerId) {
        currentSellerId = sellerId;
    }

    /**
     * All the groups, those of the seller selected; the seller becomes the current one.
     */
    public List<SellerGroup> getSellerGroupsBySeller(int sellerId) {
        currentSellerId = sellerId;
        isModified = false;
        try {
            sellerGroups = daoSeller.getSellerGroupsBySeller(sellerId);
        } catch (Exception e) {
            sellerGroups = new ArrayList<>();
            sendException(e);
        }
        return sellerGroups;
    }

    /**
     * The groups of the current seller as they were read.
     */
    public List<SellerGroup> cancelChanges() {
        return getSellerGroupsBySeller(currentSellerId);
    }

    public void saveSellerRelations() {
        List<SellerGroup> selected = new ArrayList<>();
        for (SellerGroup group : sellerGroups)
            if (group.isSelected) selected.add(group);
        newService().updateSellerRelations(currentSellerId, selected);
    }

    /**
     * The product the groups are edited for, and the other products selected with it, which get
     * the same groups.
     */
    public void setSelectedProducts(Product product, List<Product> products) {
        selectedProducts = new ArrayList<>();
        if (products != null) selectedProducts.addAll(products);
        if (product != null && !selectedProducts.contains(product)) selectedProducts.add(0, product);
    }

    public List<SellerGroup> getSellerGroupsByProduct(int productId) {
        try {
            return daoSeller.getSellerGroupsByProduct(productId);
        } catch (Exception e) {
            sendException(e);
            return new ArrayList<>();
        }
    }

    public void saveProductRelations(List<SellerGroup> selectedGroups) {
        SellersService service = newService();
        for (Product product : selectedProducts)
            service.updateProductRelations(product.productId, selectedGroups);
    }

    @Override
    public void onSellerGroupRelationsSaved(int sellerId, List<SellerGroup> groups) {
        isModified = false;
        if (listener != null) listener.onSellerGroupsRelationsSaved();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        sendException(new Exception(message));
    }

    private void sendException(Exception e) {
        if (listener != null) listener.onException(e);
    }
}
