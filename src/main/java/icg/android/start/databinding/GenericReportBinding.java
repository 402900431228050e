/*
 * Binds the generic_report layout: a filter panel, a main menu, a message box and a report viewer.
 * The RelativeLayout root is reachable through getRoot() and through the layout field alike. The
 * inflate overloads inflate the layout and hand the root to bind. bind finds the four children by
 * id in order and either builds the binding or throws for the first id it could not find.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.reports.genericReport.GenericFilterPanel;
import icg.android.reports.genericReport.GenericReportViewer;
import icg.android.start.R;

public final class GenericReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GenericFilterPanel filterPanel;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final GenericReportViewer viewer;

  /**
   * Private. bind passes the root twice, once as rootView and once as layout.
   */
  private GenericReportBinding(@NonNull RelativeLayout rootView,
      @NonNull GenericFilterPanel filterPanel, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull GenericReportViewer viewer) {
    this.rootView = rootView;
    this.filterPanel = filterPanel;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Pass a non-null parent whenever attachToParent is true. The view is attached afterwards by
   * addView, not by the inflater, so that bind receives the inflated root.
   */
  @NonNull
  public static GenericReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericReportBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // A failed lookup breaks out with id still set to that view's id. For example, a missing
    // viewer leaves id at R.id.viewer after the other three lookups have succeeded.
    missingId: {
      id = R.id.filterPanel;
      GenericFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      // The root itself serves as layout. The cast runs after filterPanel is found and throws
      // ClassCastException for any root type other than RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.viewer;
      GenericReportViewer viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      return new GenericReportBinding((RelativeLayout) rootView, filterPanel, layout, mainMenu,
          messageBox, viewer);
    }
    // Reached only through a break. The message names the resource of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
