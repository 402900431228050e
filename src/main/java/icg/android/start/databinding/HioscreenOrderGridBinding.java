/*
 * Binds the hioscreen_order_grid layout, a RelativeLayout root, to its six required children: a
 * button row, a controls container, up and down buttons, a GridLayout and a recycler named pager.
 * Both inflate overloads delegate to bind, which resolves the children one by one and either
 * returns a holder with all of them or throws naming the first id it could not find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

public final class HioscreenOrderGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final CustomImageButton downButton;

  @NonNull
  public final GridLayout grid;

  @NonNull
  public final CustomRecyclerView pager;

  @NonNull
  public final CustomImageButton upButton;

  private HioscreenOrderGridBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout controlsLayout,
      @NonNull CustomImageButton downButton, @NonNull GridLayout grid,
      @NonNull CustomRecyclerView pager, @NonNull CustomImageButton upButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.controlsLayout = controlsLayout;
    this.downButton = downButton;
    this.grid = grid;
    this.pager = pager;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout params come from the parent at this step; the root joins the parent below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.hioscreen_order_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // controlsLayout is a camelCase id among snake_case ones; the R field must match the
      // resource name exactly.
      id = R.id.controlsLayout;
      RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.down_button;
      CustomImageButton downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.grid;
      // findChildViewById returns the found view cast to the target type, so a view of another
      // class under grid throws ClassCastException at this assignment.
      GridLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomRecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.up_button;
      CustomImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout, the type getRoot returns.
      return new HioscreenOrderGridBinding((RelativeLayout) rootView, buttonsLayout, controlsLayout,
          downButton, grid, pager, upButton);
    }
    // Example: if pager is absent, the four lookups before it succeed and id still holds
    // R.id.pager, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
