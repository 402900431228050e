/*
 * Binds the statistics_custom_report layout to typed fields: a RelativeLayout root, a ReportBase
 * report and a ToolBarReport tool bar. Both inflate overloads end in bind, and bind can also take
 * a root that is already inflated. bind looks up each required child by ID and throws if one is
 * absent, so any binding it returns holds every view.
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

import icg.android.start.R;
import icg.android.statistics.ToolBarReport;
import icg.android.statistics.report.ReportBase;

public final class StatisticsCustomReportBinding implements ViewBinding {
  /**
   * This is the same object as layout, and getRoot exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ReportBase report;

  @NonNull
  public final ToolBarReport toolBar;

  private StatisticsCustomReportBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull ReportBase report, @NonNull ToolBarReport toolBar) {
    this.rootView = rootView;
    this.layout = layout;
    this.report = report;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsCustomReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsCustomReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply only layout params, and the attach
    // happens below. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.statistics_custom_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsCustomReportBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so a failed lookup can report the exact view that
    // was missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout fails here with
      // a ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.report;
      ReportBase report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.toolBar;
      ToolBarReport toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new StatisticsCustomReportBinding((RelativeLayout) rootView, layout, report, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
