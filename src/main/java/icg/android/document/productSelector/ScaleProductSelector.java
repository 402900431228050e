/*
 * Shows the scale screen's families in a paged column and the products of the chosen family in a
 * 5-by-4 grid, with a page strip beside it. Pages are fetched by the injected loader on new
 * threads, and this class's callbacks post the results to the UI thread. There, the first page of
 * a fresh load replaces the viewer's data and later pages fill it in. Choosing a family starts a
 * product load at page 0. Choosing a product clears the highlight and hands the product to the
 * listener. initialize must run before loadFamilies, since it registers this class with the
 * loader.
 */
package icg.android.document.productSelector;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.family.FamilyProductLoader;
import icg.android.database.models.family.OnFamilyProductLoaderListener;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * The product selector of the scale screen: the families in a column at the left and the products
 * of the chosen family in pages beside it, with their prices of the current price list. Touching
 * a product tells the ScaleProductSelectorListener.
 */
@AndroidEntryPoint
public class ScaleProductSelector extends Hilt_ScaleProductSelector implements OnFamilyProductLoaderListener,
		OnPageViewerEventListener, OnPageSelectedListener {

	/** What the scale screen hears from the selector. */
	public interface ScaleProductSelectorListener {
		void onProductSelected(FamilyProduct product);

		void onException(Exception exception);
	}

	/**
	 * Eight families per page, also the number of 70-unit rows that sets the family column's
	 * height (560 before scaling).
	 */
	private static final int FAMILY_RECORDS_PER_PAGE = 8;
	/**
	 * Twenty products per page, matching the 5 columns by 4 rows the product viewer is sized for
	 * in initialize.
	 */
	private static final int PRODUCT_RECORDS_PER_PAGE = 20;

	@Inject
	IConfiguration configuration;
	@Inject
	DaoProduct daoProduct;
	@Inject
	FamilyProductLoader productLoader;

	private final FamilyViewer familyViewer;
	private final ProductViewer productViewer;
	private final Pager productPager;

	private ScaleProductSelectorListener listener;
	/**
	 * 0 until setCurrentPriceListId is called; each load reads the field when its thread runs, not
	 * when it is started.
	 */
	private int currentPriceListId = 0;
	/**
	 * -1 means no family chosen yet: product page requests are skipped, and product pages for any
	 * other family are dropped.
	 */
	private int currentFamilyId = -1;
	/**
	 * Set just before a fresh load, so the first page that arrives clears the viewer and starts a
	 * new data source instead of being merged into the old one.
	 */
	private boolean isLoadingFamilies = false;
	private boolean isLoadingProducts = false;

	public ScaleProductSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		familyViewer = new FamilyViewer(context, attrs);
		familyViewer.setId(generateViewId());
		RelativeLayout.LayoutParams familyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		familyParams.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), 0, 0);
		familyViewer.setLayoutParams(familyParams);
		// Both viewers report to this class, which tells them apart by reference in the PageViewer
		// callbacks.
		familyViewer.setOnPageViewerEventListener(this);
		addView(familyViewer);

		productViewer = new ProductViewer(context, attrs);
		productViewer.setId(generateViewId());
		productViewer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		productViewer.setOnPageViewerEventListener(this);
		addView(productViewer);

		productPager = new Pager(context, attrs);
		productPager.setId(generateViewId());
		productPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		productPager.setOnPageSelectedListener(this);
		addView(productPager);
	}

	public void setListener(ScaleProductSelectorListener listener) {
		this.listener = listener;
	}

	public void setSelectionColor(int selectionColor) {
		familyViewer.setSelectionColor(selectionColor);
		productPager.setSelectionColor(selectionColor);
	}

	/** Sizes the columns to the screen and gets the loader ready; call it once, after setListener. */
	public void initialize() {
		productLoader.setOnFamilyProductLoaderListener(this);
		productViewer.setDaoProduct(daoProduct);
		productViewer.setPriceVisible(true);
		if (configuration.getDefaultCurrency() != null)
			productViewer.setCurrency(configuration.getDefaultCurrency());

		// Unscaled sizes: families are 160 by 70. Products start 20 units to their right, at 180,
		// in a 650 by 540 grid of 130 by 135 cells. The 40-wide pager sits 5 units past the grid,
		// at 835.
		int familyWidth = 160, familyHeight = 70;
		familyViewer.setItemSize(familyWidth, familyHeight);
		familyViewer.setSize(ScreenHelper.getScaled(familyWidth), ScreenHelper.getScaled(familyHeight * FAMILY_RECORDS_PER_PAGE));

		int productsLeft = familyWidth + 20;
		productViewer.setItemSize(130, 135);
		productViewer.setSize(ScreenHelper.getScaled(130 * 5), ScreenHelper.getScaled(135 * 4));
		productViewer.setMargins(ScreenHelper.getScaled(productsLeft), ScreenHelper.getScaled(10));
		productPager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(135 * 4));
		productPager.setMargins(ScreenHelper.getScaled(productsLeft + 130 * 5 + 5), ScreenHelper.getScaled(10));
	}

	public void setCurrentPriceListId(int priceListId) {
		this.currentPriceListId = priceListId;
	}

	public void loadFamilies() {
		isLoadingFamilies = true;
		// The family loader is asked for pages counted from 1, hence page 1 here and pageIndex + 1
		// for later requests.
		new Thread(() -> productLoader.loadFamiliesPage(1, FAMILY_RECORDS_PER_PAGE, false, currentPriceListId, false)).start();
	}

	public void clearFamiliesCache() {
		productLoader.clearFamiliesCache();
	}

	public void clearProductCache() {
		productLoader.clearProductCache();
	}

	/**
	 * The family is recorded before the load starts, so pages of a previously chosen family are
	 * recognised as stale when they arrive.
	 */
	private void loadProducts(int familyId, int pageIndex) {
		currentFamilyId = familyId;
		new Thread(() -> productLoader.loadProductsPageByFamily(familyId, pageIndex, PRODUCT_RECORDS_PER_PAGE,
				currentPriceListId, false, false, true, false, true, true)).start();
	}

	@Override
	public void onFamilyPageLoaded(List<Family> page, int selectedPageIndex, int numberOfPages) {
		((Activity) getContext()).runOnUiThread(() -> {
			// On the first page after loadFamilies, the old families are cleared, so
			// setItemsSource rebuilds the list and selects the first one. Later pages are placed
			// at selectedPageIndex - 1, converting the 1-based page number back to an index.
			if (isLoadingFamilies) {
				familyViewer.clearDataSource();
				isLoadingFamilies = false;
			}
			if (!familyViewer.hasDataSource()) {
				familyViewer.setItemsSource(page, numberOfPages);
				familyViewer.selectFirst();
			} else
				familyViewer.setPageSource(page, selectedPageIndex - 1);
		});
	}

	@Override
	public void onProductPageLoaded(List<FamilyProduct> page, int familyId, int selectedPageIndex, int numberOfPages) {
		// Checked before switching to the UI thread: a page for a family that is no longer
		// current, for example after a quick second family touch, is ignored.
		if (familyId != currentFamilyId)
			return;
		((Activity) getContext()).runOnUiThread(() -> {
			if (isLoadingProducts) {
				productViewer.clearDataSource();
				isLoadingProducts = false;
			}
			// The first page also sets the pager's page count; later pages keep their index as
			// given.
			if (!productViewer.hasDataSource()) {
				productViewer.setItemsSource(page, numberOfPages);
				productPager.setPages(numberOfPages);
			} else
				productViewer.setPageSource(page, selectedPageIndex);
		});
	}

	@Override
	public void onContainerPercentagesLoaded(ContainerPercentages percentages, boolean isFullPercentage) {
		((Activity) getContext()).runOnUiThread(() -> productViewer.setContainerPercentages(percentages));
	}

	@Override
	public void onFamilyProductLoaderException(Exception ex) {
		// Unlike page results, errors are not posted to the UI thread. The listener is called on
		// whichever thread reports them, and nothing happens without a listener.
		if (listener != null)
			listener.onException(ex);
	}

	@Override
	public void onItemSelected(PageViewer viewer, Object item, int areaId) {
		if (item == null)
			return;
		if (viewer == familyViewer) {
			// Marks a fresh load so the new family's first page replaces the previous family's
			// products.
			isLoadingProducts = true;
			loadProducts(((Family) item).familyId, 0);
		} else if (viewer == productViewer) {
			// The highlight is cleared at once, so the grid keeps no selection after a product is
			// handed on.
			productViewer.clearSelection();
			if (listener != null)
				listener.onProductSelected((FamilyProduct) item);
		}
	}

	@Override
	public void onPageLoadRequested(PageViewer viewer, int pageIndex) {
		// Later pages are fetched on demand; product pages are only requested once a family has
		// been chosen.
		if (viewer == familyViewer)
			new Thread(() -> productLoader.loadFamiliesPage(pageIndex + 1, FAMILY_RECORDS_PER_PAGE, false, currentPriceListId, false)).start();
		else if (viewer == productViewer && currentFamilyId >= 0)
			loadProducts(currentFamilyId, pageIndex);
	}

	@Override
	public void onPageChanged(PageViewer viewer, int pageIndex) {
		// The pager numbers pages from 1 and the viewer from 0, so viewer index 2 shows as page 3;
		// onPageSelected converts back with pageNumber - 1.
		if (viewer == productViewer)
			productPager.setCurrentPage(pageIndex + 1);
	}

	@Override
	public void onPageSelected(Object sender, int pageNumber) {
		productViewer.moveToPageIndex(pageNumber - 1);
	}
}
