/*
 * Binds the comparative statistics dashboard layout to typed fields: a chart viewer, two
 * top-percentage charts, filter labels, dashboard total labels, a measure combo, a tax check box,
 * a shop popup and a title. Callers reach it through one of the inflate overloads or by calling
 * bind on an existing tree; both paths end in bind, which checks twelve child ids in a fixed
 * order. The RelativeLayout root is stored both as rootView and as layout. Any missing child
 * aborts construction with a NullPointerException naming its resource.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.Combo;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.controls.charts.ChartViewer;
import icg.android.controls.charts.DashboardLabel;
import icg.android.controls.charts.TopPercentagesChart;
import icg.android.controls.form.FormCheckBox;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.start.R;

public final class StatisticsComparativeDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChartViewer comparativeChart;

  @NonNull
  public final ChartFilterLabel filterShop;

  @NonNull
  public final ChartFilterLabel filterYear;

  /**
   * Same object as rootView: bind casts the root and passes it for both, so calls made through
   * either reference act on the one view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final Combo measureCombo;

  @NonNull
  public final ShopPopup shopSelector;

  @NonNull
  public final FormCheckBox taxCheckBox;

  @NonNull
  public final TextView title;

  @NonNull
  public final TopPercentagesChart topFamiliesChart;

  @NonNull
  public final TopPercentagesChart topSellersChart;

  @NonNull
  public final DashboardLabel totalPercentage;

  @NonNull
  public final DashboardLabel totalValue1;

  @NonNull
  public final DashboardLabel totalValue2;

  /**
   * Private and unchecked; only bind calls it, after confirming that every child is non-null, so
   * all public fields are non-null on any instance.
   */
  private StatisticsComparativeDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ChartViewer comparativeChart, @NonNull ChartFilterLabel filterShop,
      @NonNull ChartFilterLabel filterYear, @NonNull RelativeLayout layout,
      @NonNull Combo measureCombo, @NonNull ShopPopup shopSelector,
      @NonNull FormCheckBox taxCheckBox, @NonNull TextView title,
      @NonNull TopPercentagesChart topFamiliesChart, @NonNull TopPercentagesChart topSellersChart,
      @NonNull DashboardLabel totalPercentage, @NonNull DashboardLabel totalValue1,
      @NonNull DashboardLabel totalValue2) {
    this.rootView = rootView;
    this.comparativeChart = comparativeChart;
    this.filterShop = filterShop;
    this.filterYear = filterYear;
    this.layout = layout;
    this.measureCombo = measureCombo;
    this.shopSelector = shopSelector;
    this.taxCheckBox = taxCheckBox;
    this.title = title;
    this.topFamiliesChart = topFamiliesChart;
    this.topSellersChart = topSellersChart;
    this.totalPercentage = totalPercentage;
    this.totalValue1 = totalValue1;
    this.totalValue2 = totalValue2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent, so root layout params from the XML are not applied
   * until the caller adds the root to a container.
   */
  @NonNull
  public static StatisticsComparativeDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsComparativeDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent contributes only layout params. Attaching
    // happens through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.statistics_comparative_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsComparativeDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order shown and stop at the first absent id. For example, with
    // comparativeChart and filterShop present but filterYear missing, id holds R.id.filterYear at
    // the break and the root cast below is never reached.
    missingId: {
      id = R.id.comparativeChart;
      ChartViewer comparativeChart = ViewBindings.findChildViewById(rootView, id);
      if (comparativeChart == null) {
        break missingId;
      }

      id = R.id.filterShop;
      ChartFilterLabel filterShop = ViewBindings.findChildViewById(rootView, id);
      if (filterShop == null) {
        break missingId;
      }

      id = R.id.filterYear;
      ChartFilterLabel filterYear = ViewBindings.findChildViewById(rootView, id);
      if (filterYear == null) {
        break missingId;
      }

      // The cast comes after three child lookups. A non-RelativeLayout root whose first three
      // children resolve fails here with ClassCastException rather than with the missing-view
      // error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.measureCombo;
      Combo measureCombo = ViewBindings.findChildViewById(rootView, id);
      if (measureCombo == null) {
        break missingId;
      }

      id = R.id.shopSelector;
      ShopPopup shopSelector = ViewBindings.findChildViewById(rootView, id);
      if (shopSelector == null) {
        break missingId;
      }

      id = R.id.taxCheckBox;
      FormCheckBox taxCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (taxCheckBox == null) {
        break missingId;
      }

      id = R.id.title;
      // title is typed as a plain TextView, so a TextView subclass in the layout is still
      // accepted, but only TextView members are visible through the field.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topFamiliesChart;
      TopPercentagesChart topFamiliesChart = ViewBindings.findChildViewById(rootView, id);
      if (topFamiliesChart == null) {
        break missingId;
      }

      id = R.id.topSellersChart;
      TopPercentagesChart topSellersChart = ViewBindings.findChildViewById(rootView, id);
      if (topSellersChart == null) {
        break missingId;
      }

      id = R.id.totalPercentage;
      DashboardLabel totalPercentage = ViewBindings.findChildViewById(rootView, id);
      if (totalPercentage == null) {
        break missingId;
      }

      id = R.id.totalValue1;
      DashboardLabel totalValue1 = ViewBindings.findChildViewById(rootView, id);
      if (totalValue1 == null) {
        break missingId;
      }

      id = R.id.totalValue2;
      DashboardLabel totalValue2 = ViewBindings.findChildViewById(rootView, id);
      if (totalValue2 == null) {
        break missingId;
      }

      return new StatisticsComparativeDashboardBinding((RelativeLayout) rootView, comparativeChart,
          filterShop, filterYear, layout, measureCombo, shopSelector, taxCheckBox, title,
          topFamiliesChart, topSellersChart, totalPercentage, totalValue1, totalValue2);
    }
    // getResourceName converts the failing id into its full resource name, so the message
    // identifies the view by name rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
