/*
 * Binds the activity_print_jobs_management layout to typed references. inflate builds the tree,
 * and bind resolves framePrintQueue, mainMenu and messageBox below a RelativeLayout root. An
 * activity can then reach these views without findViewById casts, and it learns at bind time if
 * any of them is absent.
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
import icg.android.print.jobs.management.FrameJobsManagement;
import icg.android.start.R;

public final class ActivityPrintJobsManagementBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, which returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameJobsManagement framePrintQueue;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ActivityPrintJobsManagementBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameJobsManagement framePrintQueue, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.framePrintQueue = framePrintQueue;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintJobsManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintJobsManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call inflates a fresh tree, so every binding returned owns its own views.
    View root = inflater.inflate(R.layout.activity_print_jobs_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintJobsManagementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If all three lookups succeed, the return inside the block skips the error lines. A break
    // leaves id at the view that failed, for example R.id.mainMenu when framePrintQueue exists but
    // mainMenu does not.
    missingId: {
      id = R.id.framePrintQueue;
      FrameJobsManagement framePrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (framePrintQueue == null) {
        break missingId;
      }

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

      // Throws ClassCastException if the top view passed in is not a RelativeLayout.
      return new ActivityPrintJobsManagementBinding((RelativeLayout) rootView, framePrintQueue,
          mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so a missing view surfaces at bind time instead of as a
    // null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
