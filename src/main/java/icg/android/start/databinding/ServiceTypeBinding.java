/*
 * Inflates the service_type layout and holds typed references to its RelativeLayout root and its
 * three required child views, so callers never look them up by id themselves. Both inflate
 * overloads end in bind, which looks up each child by id in a fixed order. bind either builds the
 * binding or throws a NullPointerException naming the first child that is absent. The fields are
 * final and set once by the private constructor, so a binding can only come from inflate or bind.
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

import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.messageBox.MessageBox;
import icg.android.serviceType.ServiceTypeFrame;
import icg.android.start.R;

public final class ServiceTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ServiceTypeFrame frame;

  /**
   * Refers to the same RelativeLayout object as the private root, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSaveCancel mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ServiceTypeBinding(@NonNull RelativeLayout rootView, @NonNull ServiceTypeFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuSaveCancel mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout parameters from parent
    // without attaching it. Attaching happens just below, and only on request; with attachToParent
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.service_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceTypeBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.frame;
      // The assignment casts the found view to ServiceTypeFrame, so a view with this id but of
      // another class fails with ClassCastException instead of leaving the block.
      ServiceTypeFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSaveCancel mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ServiceTypeBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
