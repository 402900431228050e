/*
 * Binds the tab item layout, a RelativeLayout root with a single CustomImageButton child, to the
 * tab field. inflate builds R.layout.data_tab_item, and bind looks up the button, throwing with
 * its resource name when it is absent.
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
import icg.android.start.R;

public final class DataTabItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton tab;

  private DataTabItemBinding(@NonNull RelativeLayout rootView, @NonNull CustomImageButton tab) {
    this.rootView = rootView;
    this.tab = tab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the root is added at most once, by the step
    // below; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.data_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataTabItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With a single lookup, id always holds R.id.tab when the block is left early, so the message
    // can only ever name the tab.
    missingId: {
      id = R.id.tab;
      CustomImageButton tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the button is found, so a wrong root type
      // surfaces as ClassCastException here.
      return new DataTabItemBinding((RelativeLayout) rootView, tab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
