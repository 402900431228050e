/*
 * Binds the statistics_filters layout: a Form plus six selector popups for family, point of sale,
 * price list, product type, shop and warehouse, all under a RelativeLayout root. The inflate
 * overloads inflate the layout and hand the root to bind. bind resolves the seven children one by
 * one through ViewBindings.findChildViewById, which searches below the root. It stops at the first
 * absent view, so the exception names only that view and leaves the rest unchecked. The root is
 * stored twice, once as the private root and once as layout.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.form.Form;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.start.R;

public final class StatisticsFiltersBinding implements ViewBinding {
  /**
   * This refers to the same RelativeLayout as layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FamilySelectorPopup filterFamilySelector;

  @NonNull
  public final Form filterForm;

  @NonNull
  public final PosPopup filterPosSelector;

  @NonNull
  public final PriceListSelector filterPriceListSelector;

  @NonNull
  public final OptionsPopup filterProductTypePopup;

  @NonNull
  public final ShopPopup filterShopSelector;

  @NonNull
  public final WareHousePopup filterWarehouseSelector;

  /**
   * This is the root view itself rather than a child found by ID.
   */
  @NonNull
  public final RelativeLayout layout;

  private StatisticsFiltersBinding(@NonNull RelativeLayout rootView,
      @NonNull FamilySelectorPopup filterFamilySelector, @NonNull Form filterForm,
      @NonNull PosPopup filterPosSelector, @NonNull PriceListSelector filterPriceListSelector,
      @NonNull OptionsPopup filterProductTypePopup, @NonNull ShopPopup filterShopSelector,
      @NonNull WareHousePopup filterWarehouseSelector, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.filterFamilySelector = filterFamilySelector;
    this.filterForm = filterForm;
    this.filterPosSelector = filterPosSelector;
    this.filterPriceListSelector = filterPriceListSelector;
    this.filterProductTypePopup = filterProductTypePopup;
    this.filterShopSelector = filterShopSelector;
    this.filterWarehouseSelector = filterWarehouseSelector;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached through addView only when attachToParent is true. In that case parent
    // has to be non-null.
    View root = inflater.inflate(R.layout.statistics_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsFiltersBinding bind(@NonNull View rootView) {
    // Each lookup assigns its ID here first, so after a break this value is the ID of the view
    // that was not found.
    int id;
    missingId: {
      // The lookup order sets which absence gets reported. For example, if filter_FamilySelector
      // exists but filter_form does not, id holds R.id.filter_form at the break, and
      // filter_PosSelector and the later views are never searched.
      id = R.id.filter_FamilySelector;
      FamilySelectorPopup filterFamilySelector = ViewBindings.findChildViewById(rootView, id);
      if (filterFamilySelector == null) {
        break missingId;
      }

      id = R.id.filter_form;
      Form filterForm = ViewBindings.findChildViewById(rootView, id);
      if (filterForm == null) {
        break missingId;
      }

      id = R.id.filter_PosSelector;
      PosPopup filterPosSelector = ViewBindings.findChildViewById(rootView, id);
      if (filterPosSelector == null) {
        break missingId;
      }

      id = R.id.filter_PriceListSelector;
      PriceListSelector filterPriceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (filterPriceListSelector == null) {
        break missingId;
      }

      id = R.id.filter_ProductTypePopup;
      OptionsPopup filterProductTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (filterProductTypePopup == null) {
        break missingId;
      }

      id = R.id.filter_ShopSelector;
      ShopPopup filterShopSelector = ViewBindings.findChildViewById(rootView, id);
      if (filterShopSelector == null) {
        break missingId;
      }

      id = R.id.filter_WarehouseSelector;
      WareHousePopup filterWarehouseSelector = ViewBindings.findChildViewById(rootView, id);
      if (filterWarehouseSelector == null) {
        break missingId;
      }

      // The cast runs after all seven lookups have succeeded. A root that is not a RelativeLayout
      // therefore throws a ClassCastException only when every child is present.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new StatisticsFiltersBinding((RelativeLayout) rootView, filterFamilySelector, filterForm,
          filterPosSelector, filterPriceListSelector, filterProductTypePopup, filterShopSelector,
          filterWarehouseSelector, layout);
    }
    // The full resource name of the failing ID is appended to the message of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
