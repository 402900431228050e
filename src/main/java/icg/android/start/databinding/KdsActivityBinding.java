/*
 * Builds a typed handle on the views of the kds_activity layout: `inflate` creates the layout, and
 * `bind` finds each required child by id and passes them all to the private constructor. If any
 * child is absent, `bind` throws a NullPointerException naming the first missing id, so a binding
 * object exists only when every field can be filled. The root must be a RelativeLayout. All fields
 * are final, and the instance only holds references to views that the caller's hierarchy already
 * owns.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.menu.KDSMenu;
import src.icg.android.hioscreen.components.orderGrid.KDSOrderGrid;
import src.icg.android.hioscreen.components.orderSummary.KDSOrderSummary;
import src.icg.android.hioscreen.components.snackbar.KDSSnackbar;

/**
 * The only way to get an instance is through `inflate` or `bind`, because the constructor is
 * private and trusts its arguments to be non-null.
 */
public final class KdsActivityBinding implements ViewBinding {
  /**
   * The root stays private and is reached through `getRoot`, which returns it as a RelativeLayout
   * because `bind` casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KDSSnackbar actionSnackbar;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final KDSMenu mainMenu;

  @NonNull
  public final KDSOrderGrid orderGrid;

  @NonNull
  public final LinearLayout ordersContainer;

  @NonNull
  public final FrameLayout snackbarContainer;

  @NonNull
  public final KDSOrderSummary summary;

  private KdsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull KDSSnackbar actionSnackbar, @NonNull View dividerVertical,
      @NonNull RelativeLayout mainContainer, @NonNull KDSMenu mainMenu,
      @NonNull KDSOrderGrid orderGrid, @NonNull LinearLayout ordersContainer,
      @NonNull FrameLayout snackbarContainer, @NonNull KDSOrderSummary summary) {
    this.rootView = rootView;
    this.actionSnackbar = actionSnackbar;
    this.dividerVertical = dividerVertical;
    this.mainContainer = mainContainer;
    this.mainMenu = mainMenu;
    this.orderGrid = orderGrid;
    this.ordersContainer = ordersContainer;
    this.snackbarContainer = snackbarContainer;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // left off. With attaching on, the inflater would return the parent, and `bind` needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.kds_activity, parent, false);
    // When `attachToParent` is true, `parent` must be non-null, because it is dereferenced here.
    // The one-argument overload always passes null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsActivityBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with its id set.
    int id;
    // Each lookup sets `id` before it searches, so a break leaves `id` holding the view that was
    // not found. For example, if `main_menu` is absent, the first four lookups run, `id` equals
    // `R.id.main_menu`, and control jumps to the throw below.
    missingId: {
      id = R.id.action_snackbar;
      KDSSnackbar actionSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (actionSnackbar == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_menu;
      KDSMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.order_grid;
      KDSOrderGrid orderGrid = ViewBindings.findChildViewById(rootView, id);
      if (orderGrid == null) {
        break missingId;
      }

      id = R.id.orders_container;
      LinearLayout ordersContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordersContainer == null) {
        break missingId;
      }

      id = R.id.snackbar_container;
      FrameLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.summary;
      KDSOrderSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed. The cast requires the root to be a
      // RelativeLayout, otherwise a ClassCastException is thrown here instead of the missing-view
      // exception.
      return new KdsActivityBinding((RelativeLayout) rootView, actionSnackbar, dividerVertical,
          mainContainer, mainMenu, orderGrid, ordersContainer, snackbarContainer, summary);
    }
    // The numeric id is turned into its resource name so the exception message names the layout
    // entry instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
