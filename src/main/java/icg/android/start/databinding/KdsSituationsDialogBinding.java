/*
 * Binds the kds_situations_dialog layout, a RelativeLayout holding a recycler list, an OK button
 * and a title. inflate builds the tree and passes it to bind, which looks the three views up in
 * order and either returns a fully filled binding or throws naming the first missing one.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsSituationsDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomRecyclerView list;

  @NonNull
  public final CustomImageButton okButton;

  @NonNull
  public final CustomTextView title;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private KdsSituationsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRecyclerView list, @NonNull CustomImageButton okButton,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.list = list;
    this.okButton = okButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsSituationsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, returning a detached root whose XML layout
    // parameters are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsSituationsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only supplies layout parameters; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.kds_situations_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsSituationsDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that, after a break, it identifies the missing view.
    int id;
    missingId: {
      // Order is list, OK button, title; if the list is missing, the other two are never looked
      // up.
      id = R.id.list;
      CustomRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ok_button;
      CustomImageButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout and runs only after all three lookups
      // succeed.
      return new KdsSituationsDialogBinding((RelativeLayout) rootView, list, okButton, title);
    }
    // Converts the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
