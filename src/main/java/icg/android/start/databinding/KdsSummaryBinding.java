/*
 * Binds the kds_summary layout, whose views are inflated straight into a caller-supplied container
 * that becomes the binding's root. bind then finds the filter button, the line and situation
 * lists, the summary container and the title beneath it. It returns a binding only if every one of
 * them exists and otherwise throws, naming the first one missing.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsSummaryBinding implements ViewBinding {
  /**
   * The container passed to inflate, or any view given to bind; kept as a plain View so no cast
   * can fail.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomImageButton filterButton;

  /**
   * lineList and situationList share a type, so only their distinct ids keep them apart in bind.
   */
  @NonNull
  public final CustomRecyclerView lineList;

  @NonNull
  public final CustomRecyclerView situationList;

  @NonNull
  public final RelativeLayout summaryContainer;

  @NonNull
  public final CustomTextView summaryTitle;

  /**
   * Private, so every instance comes from bind with all five views already checked for null.
   */
  private KdsSummaryBinding(@NonNull View rootView, @NonNull CustomImageButton filterButton,
      @NonNull CustomRecyclerView lineList, @NonNull CustomRecyclerView situationList,
      @NonNull RelativeLayout summaryContainer, @NonNull CustomTextView summaryTitle) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.lineList = lineList;
    this.situationList = situationList;
    this.summaryContainer = summaryContainer;
    this.summaryTitle = summaryTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with message "parent" before inflating, so a null container never reaches the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the layout's views to parent itself, which is why bind is
    // given parent rather than a returned view.
    inflater.inflate(R.layout.kds_summary, parent);
    return bind(parent);
  }

  @NonNull
  public static KdsSummaryBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after an early exit, it holds the failing id.
    int id;
    missingId: {
      // Order is filter button, line list, situation list, container, title; the first null ends
      // the search.
      id = R.id.filter_button;
      CustomImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.line_list;
      CustomRecyclerView lineList = ViewBindings.findChildViewById(rootView, id);
      if (lineList == null) {
        break missingId;
      }

      id = R.id.situation_list;
      CustomRecyclerView situationList = ViewBindings.findChildViewById(rootView, id);
      if (situationList == null) {
        break missingId;
      }

      id = R.id.summary_container;
      RelativeLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.summary_title;
      CustomTextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups have succeeded.
      return new KdsSummaryBinding(rootView, filterButton, lineList, situationList,
          summaryContainer, summaryTitle);
    }
    // getResourceName yields package:type/entry, e.g. a message ending in ":id/summary_title" when
    // only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
