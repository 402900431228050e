package icg.android.database.models.family;

import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * Events of the FamilyProductLoader. They arrive on the thread that asked for the page.
 */
public interface OnFamilyProductLoaderListener {

    /**
     * A page of root families. selectedPageIndex counts from 1, as it was asked for.
     */
    void onFamilyPageLoaded(List<Family> page, int selectedPageIndex, int numberOfPages);

    /**
     * A page of what the family shows: its folders first, then its products. selectedPageIndex
     * counts from 0, as it was asked for.
     */
    void onProductPageLoaded(List<FamilyProduct> page, int familyId, int selectedPageIndex, int numberOfPages);

    void onFamilyProductLoaderException(Exception ex);

    /**
     * The fill percentages of the containers of the products of the page, for the screens that
     * show the container gauge; isFullPercentage when they were all asked for again.
     */
    default void onContainerPercentagesLoaded(ContainerPercentages percentages, boolean isFullPercentage) {
        // ignored by the screens without the container gauge
    }
}
