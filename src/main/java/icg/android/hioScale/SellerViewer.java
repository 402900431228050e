package icg.android.hioScale;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.sellerSelection.SellerPageViewer;
import icg.tpv.entities.seller.Seller;

/**
 * The sellers of the scale, one card each, the one whose sale is being weighed selected.
 */
public class SellerViewer extends SellerPageViewer {

    private List<?> currentPage;

    public SellerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItemsSource(List<?> pageOneData, int pagesCount) {
        currentPage = pageOneData;
        super.setItemsSource(pageOneData, pagesCount);
    }

    @Override
    public void setPageSource(List<?> data, int pageIndex) {
        currentPage = data;
        super.setPageSource(data, pageIndex);
    }

    /** Selects the seller on the page shown; none when he is not on it. */
    public void selectSeller(int sellerId) {
        clearSelection();
        if (currentPage == null)
            return;
        for (Object item : currentPage) {
            if (item instanceof Seller && ((Seller) item).sellerId == sellerId) {
                selectItem(item);
                invalidate();
                return;
            }
        }
    }
}
