/*
 * Binds the production_properties layout, exposing just its RelativeLayout root through getRoot
 * and the layout field. bind performs no child lookups, so it fails only when the root is null or
 * not a RelativeLayout.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import icg.android.start.R;

public final class ProductionPropertiesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  private ProductionPropertiesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductionPropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductionPropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation and attachment are split so the returned view is the layout root even when it is
    // added to parent.
    View root = inflater.inflate(R.layout.production_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductionPropertiesBinding bind(@NonNull View rootView) {
    // No lookup dereferences rootView here, so this check is what stops a null root from producing
    // a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout layout = (RelativeLayout) rootView;

    return new ProductionPropertiesBinding((RelativeLayout) rootView, layout);
  }
}
