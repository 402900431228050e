package icg.android.database.models.seller;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The sellers of this terminal's database.
 */
public class SellerLoader {

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;

    @Inject
    public SellerLoader(IConfiguration configuration, DaoSeller daoSeller) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
    }

    public List<Seller> loadAllSellersFromLocal() {
        try {
            return daoSeller.getSellers();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The sellers that may sell the product (those of its seller groups, or all when the product
     * has none); all of them for productId -1.
     */
    public List<Seller> loadAllSellersFromLocal(int productId) {
        if (productId <= 0) return loadAllSellersFromLocal();
        try {
            List<Seller> sellers = daoSeller.getSellersByProduct(productId);
            return sellers.isEmpty() ? loadAllSellersFromLocal() : sellers;
        } catch (Exception e) {
            return loadAllSellersFromLocal();
        }
    }
}
