/*
 * Binds the statistics_state_dashboard layout to eighteen typed views plus the root. These include
 * dashboard labels, filter labels, sales and prevision charts, three top-values charts, month and
 * shop popups, a combo, a tax checkbox and a title. The inflate overloads produce the root and
 * pass it to bind. bind resolves the children in a fixed sequence and aborts at the first one it
 * does not find, reporting that ID. Because every field is final and set only through the private
 * constructor, any instance is fully populated.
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
import icg.android.controls.charts.TopValuesChart;
import icg.android.controls.form.FormCheckBox;
import icg.android.popups.monthPopup.MonthPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.start.R;

/**
 * Instances come only from bind, since the constructor is private.
 */
public final class StatisticsStateDashboardBinding implements ViewBinding {
  /**
   * This is the same object as layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DashboardLabel discountLabel;

  @NonNull
  public final ChartFilterLabel filterMonth;

  @NonNull
  public final ChartFilterLabel filterShop;

  @NonNull
  public final ChartFilterLabel filterYear;

  @NonNull
  public final Combo intervalCombo;

  /**
   * This is the root itself, not a child found by ID.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MonthPopup monthSelector;

  @NonNull
  public final ChartViewer previsionChart;

  @NonNull
  public final DashboardLabel producedLabel;

  @NonNull
  public final DashboardLabel returnLabel;

  @NonNull
  public final ChartViewer salesChart;

  @NonNull
  public final DashboardLabel salesLabel;

  @NonNull
  public final ShopPopup shopSelector;

  @NonNull
  public final FormCheckBox taxCheckBox;

  /**
   * This is a plain TextView. Unlike the custom controls around it, it carries no project-specific
   * type.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TopValuesChart topFamiliesChart;

  @NonNull
  public final TopValuesChart topProductsChart;

  @NonNull
  public final TopValuesChart topSellersChart;

  /**
   * The parameter order has to match the argument order in bind. Several parameters share a type,
   * such as three ChartFilterLabel, four DashboardLabel and three TopValuesChart, so swapped
   * arguments would still compile but bind the wrong views.
   */
  private StatisticsStateDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull DashboardLabel discountLabel, @NonNull ChartFilterLabel filterMonth,
      @NonNull ChartFilterLabel filterShop, @NonNull ChartFilterLabel filterYear,
      @NonNull Combo intervalCombo, @NonNull RelativeLayout layout,
      @NonNull MonthPopup monthSelector, @NonNull ChartViewer previsionChart,
      @NonNull DashboardLabel producedLabel, @NonNull DashboardLabel returnLabel,
      @NonNull ChartViewer salesChart, @NonNull DashboardLabel salesLabel,
      @NonNull ShopPopup shopSelector, @NonNull FormCheckBox taxCheckBox, @NonNull TextView title,
      @NonNull TopValuesChart topFamiliesChart, @NonNull TopValuesChart topProductsChart,
      @NonNull TopValuesChart topSellersChart) {
    this.rootView = rootView;
    this.discountLabel = discountLabel;
    this.filterMonth = filterMonth;
    this.filterShop = filterShop;
    this.filterYear = filterYear;
    this.intervalCombo = intervalCombo;
    this.layout = layout;
    this.monthSelector = monthSelector;
    this.previsionChart = previsionChart;
    this.producedLabel = producedLabel;
    this.returnLabel = returnLabel;
    this.salesChart = salesChart;
    this.salesLabel = salesLabel;
    this.shopSelector = shopSelector;
    this.taxCheckBox = taxCheckBox;
    this.title = title;
    this.topFamiliesChart = topFamiliesChart;
    this.topProductsChart = topProductsChart;
    this.topSellersChart = topSellersChart;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsStateDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsStateDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching depends only on the flag below. That path
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.statistics_state_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsStateDashboardBinding bind(@NonNull View rootView) {
    // The ID of the current lookup is written here before searching, so whichever view is missing
    // is the one named in the exception.
    int id;
    missingId: {
      // Lookups proceed alphabetically by field name. For example, with discountLabel, filterMonth
      // and filterShop present but filterYear absent, the break leaves id at R.id.filterYear, and
      // intervalCombo onward is never looked up.
      id = R.id.discountLabel;
      DashboardLabel discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.filterMonth;
      ChartFilterLabel filterMonth = ViewBindings.findChildViewById(rootView, id);
      if (filterMonth == null) {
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

      id = R.id.intervalCombo;
      Combo intervalCombo = ViewBindings.findChildViewById(rootView, id);
      if (intervalCombo == null) {
        break missingId;
      }

      // The root is cast partway through the sequence. A non-RelativeLayout root throws a
      // ClassCastException only after the first five lookups have succeeded, and otherwise the
      // missing view is reported instead.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.monthSelector;
      MonthPopup monthSelector = ViewBindings.findChildViewById(rootView, id);
      if (monthSelector == null) {
        break missingId;
      }

      id = R.id.previsionChart;
      ChartViewer previsionChart = ViewBindings.findChildViewById(rootView, id);
      if (previsionChart == null) {
        break missingId;
      }

      id = R.id.producedLabel;
      DashboardLabel producedLabel = ViewBindings.findChildViewById(rootView, id);
      if (producedLabel == null) {
        break missingId;
      }

      id = R.id.returnLabel;
      DashboardLabel returnLabel = ViewBindings.findChildViewById(rootView, id);
      if (returnLabel == null) {
        break missingId;
      }

      id = R.id.salesChart;
      ChartViewer salesChart = ViewBindings.findChildViewById(rootView, id);
      if (salesChart == null) {
        break missingId;
      }

      id = R.id.salesLabel;
      DashboardLabel salesLabel = ViewBindings.findChildViewById(rootView, id);
      if (salesLabel == null) {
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

      // The generic findChildViewById infers TextView here. A view with this ID of an unrelated
      // type would fail with a ClassCastException at this assignment rather than being treated as
      // missing.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topFamiliesChart;
      TopValuesChart topFamiliesChart = ViewBindings.findChildViewById(rootView, id);
      if (topFamiliesChart == null) {
        break missingId;
      }

      id = R.id.topProductsChart;
      TopValuesChart topProductsChart = ViewBindings.findChildViewById(rootView, id);
      if (topProductsChart == null) {
        break missingId;
      }

      id = R.id.topSellersChart;
      TopValuesChart topSellersChart = ViewBindings.findChildViewById(rootView, id);
      if (topSellersChart == null) {
        break missingId;
      }

      // The root is passed both as rootView and as layout, so getRoot() and layout return the same
      // instance.
      return new StatisticsStateDashboardBinding((RelativeLayout) rootView, discountLabel,
          filterMonth, filterShop, filterYear, intervalCombo, layout, monthSelector, previsionChart,
          producedLabel, returnLabel, salesChart, salesLabel, shopSelector, taxCheckBox, title,
          topFamiliesChart, topProductsChart, topSellersChart);
    }
    // The resource name is resolved from the root's Resources, which gives the full
    // package:type/entry form for the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
