/*
 * Binds the statistics_menu layout, which holds a single RelativeLayoutForm named form under a
 * RelativeLayout root. Both inflate overloads delegate to bind, and bind throws if form is not
 * found below the root.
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

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.start.R;

public final class StatisticsMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayoutForm form;

  @NonNull
  public final RelativeLayout layout;

  private StatisticsMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayoutForm form, @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.form = form;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatisticsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.statistics_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form;
      RelativeLayoutForm form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      // The root doubles as layout, and this cast is reached only after form has been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new StatisticsMenuBinding((RelativeLayout) rootView, form, layout);
    }
    // The only ID that can reach this point is R.id.form, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
