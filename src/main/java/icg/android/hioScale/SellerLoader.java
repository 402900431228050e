package icg.android.hioScale;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import icg.android.database.models.sellerSelection.SellerRegister;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;

/**
 * The sellers the scale shows to choose from, page by page: those clocked in, or every seller of
 * the database when the time clock can't be reached. Pages count from 1 and are read on a
 * background thread.
 */
public class SellerLoader {

    /** Receives each page read (on a background thread). */
    public interface SellerLoaderListener {
        void onSellerPageLoaded(int pageNumber, Page<Seller> sellerPage);
    }

    private final SellerRegister sellerRegister;
    private final DaoSeller daoSeller = new DaoSeller();
    private SellerLoaderListener listener;
    private int itemsPerPage = 6;

    @Inject
    public SellerLoader(SellerRegister sellerRegister) {
        this.sellerRegister = sellerRegister;
    }

    public void setListener(SellerLoaderListener listener) {
        this.listener = listener;
    }

    /** Reads the first page, with the page size given. */
    public void loadVisibleSellers(int itemsPerPage) {
        this.itemsPerPage = Math.max(1, itemsPerPage);
        loadSellerPage(1);
    }

    public void loadSellerPage(int pageNumber) {
        new Thread(() -> {
            List<Seller> sellers = getVisibleSellers();
            Page<Seller> page = new Page<>();
            page.totalPages = Math.max(1, (sellers.size() + itemsPerPage - 1) / itemsPerPage);
            page.numPage = Math.min(Math.max(1, pageNumber), page.totalPages);
            int first = (page.numPage - 1) * itemsPerPage;
            for (int i = first; i < Math.min(sellers.size(), first + itemsPerPage); i++)
                page.elements.add(sellers.get(i));
            if (listener != null)
                listener.onSellerPageLoaded(page.numPage, page);
        }).start();
    }

    private List<Seller> getVisibleSellers() {
        List<Seller> sellers = new ArrayList<>();
        try {
            List<Integer> loggedSellerIds = sellerRegister.getLoggedSellers();
            if (loggedSellerIds == null)
                return daoSeller.getSellers();
            for (Integer sellerId : loggedSellerIds) {
                Seller seller = daoSeller.getSellerById(sellerId);
                if (seller != null)
                    sellers.add(seller);
            }
        } catch (Exception ignored) {
            // The sellers read until then are shown.
        }
        return sellers;
    }
}
