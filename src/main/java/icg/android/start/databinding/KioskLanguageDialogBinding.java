/*
 * Wraps the kiosk_language_dialog layout, exposing a text label, a list view and the root
 * RelativeLayout. bind checks that label and listView exist under the root and throws, naming the
 * first one absent. inflate creates the tree, optionally attaches it to a parent, then binds it.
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

import icg.android.controls.listview.CustomListView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KioskLanguageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView label;

  @NonNull
  public final CustomListView listView;

  /**
   * Same object as rootView, public alongside getRoot.
   */
  @NonNull
  public final RelativeLayout root;

  private KioskLanguageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView label, @NonNull CustomListView listView,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.label = label;
    this.listView = listView;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskLanguageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskLanguageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the parent, when given, only contributes layout parameters.
    View root = inflater.inflate(R.layout.kiosk_language_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskLanguageDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.label;
      CustomTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.listView;
      CustomListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Not looked up by id: the root is cast to RelativeLayout, so a root of another type throws
      // ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      return new KioskLanguageDialogBinding((RelativeLayout) rootView, label, listView, root);
    }
    // If label is absent, id holds R.id.label and the message ends with id/label; listView is then
    // not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
