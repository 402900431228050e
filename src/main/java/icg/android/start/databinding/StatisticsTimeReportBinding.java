/*
 * Binds the statistics_time_report layout: two ChartViewer charts, chart and chartWeek, and a
 * ToolBarReport under a RelativeLayout root. The inflate overloads inflate the layout and delegate
 * to bind. bind looks up each child by ID, throws a NullPointerException naming the first one
 * absent, and otherwise builds a binding whose fields are all set.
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

import icg.android.controls.charts.ChartViewer;
import icg.android.start.R;
import icg.android.statistics.ToolBarReport;

public final class StatisticsTimeReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ChartViewer chart;

  /**
   * Both charts share the ChartViewer type, so only their IDs tell them apart.
   */
  @NonNull
  public final ChartViewer chartWeek;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ToolBarReport toolBar;

  private StatisticsTimeReportBinding(@NonNull RelativeLayout rootView,
      @NonNull ChartViewer chart, @NonNull ChartViewer chartWeek, @NonNull RelativeLayout layout,
      @NonNull ToolBarReport toolBar) {
    this.rootView = rootView;
    this.chart = chart;
    this.chartWeek = chartWeek;
    this.layout = layout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsTimeReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsTimeReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only through addView below. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.statistics_time_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsTimeReportBinding bind(@NonNull View rootView) {
    // This is set to each ID before its lookup, so the exception names the failing one.
    int id;
    missingId: {
      id = R.id.chart;
      ChartViewer chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chartWeek;
      ChartViewer chartWeek = ViewBindings.findChildViewById(rootView, id);
      if (chartWeek == null) {
        break missingId;
      }

      // The root is cast after both chart lookups. If the root is the wrong type, a
      // ClassCastException follows only when both charts exist.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.toolBar;
      ToolBarReport toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new StatisticsTimeReportBinding((RelativeLayout) rootView, chart, chartWeek, layout,
          toolBar);
    }
    // Only chart, chartWeek or toolBar can be named here, whichever lookup broke out first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
