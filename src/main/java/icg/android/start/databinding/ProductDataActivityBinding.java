/*
 * Binds the product_data_activity layout to typed fields. Eight are plain child views; the other
 * three are included sub-layouts, each wrapped in its own binding. bind looks the views up in a
 * fixed order and, for each include, hands the found view to that binding's own bind before
 * continuing. Only when every lookup succeeds does it build the instance. There is no field for
 * the root besides getRoot.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.menu.KDSMenu;
import src.icg.android.hioscreen.components.tabContainer.TabContainer;

public final class ProductDataActivityBinding implements ViewBinding {
  /**
   * The layout root; unlike the sibling bindings, no separate layout field duplicates it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout allergensLayout;

  /**
   * An included layout held as its own binding, so its inner views are reached through this object
   * rather than directly.
   */
  @NonNull
  public final ElaborationTabBinding elaborationTab;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final KDSMenu mainMenu;

  @NonNull
  public final CustomTextView name;

  @NonNull
  public final PlatingTabBinding platingTab;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final RelativeLayout productLayout;

  @NonNull
  public final CustomRecyclerView tabRecycler;

  @NonNull
  public final TabContainer tabsLayout;

  @NonNull
  public final TechnicalTabBinding tsTab;

  /**
   * Private; bind calls it only after all eleven lookups and the three nested binds succeeded.
   */
  private ProductDataActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TableLayout allergensLayout, @NonNull ElaborationTabBinding elaborationTab,
      @NonNull RelativeLayout headerLayout, @NonNull KDSMenu mainMenu, @NonNull CustomTextView name,
      @NonNull PlatingTabBinding platingTab, @NonNull ImageView productImage,
      @NonNull RelativeLayout productLayout, @NonNull CustomRecyclerView tabRecycler,
      @NonNull TabContainer tabsLayout, @NonNull TechnicalTabBinding tsTab) {
    this.rootView = rootView;
    this.allergensLayout = allergensLayout;
    this.elaborationTab = elaborationTab;
    this.headerLayout = headerLayout;
    this.mainMenu = mainMenu;
    this.name = name;
    this.platingTab = platingTab;
    this.productImage = productImage;
    this.productLayout = productLayout;
    this.tabRecycler = tabRecycler;
    this.tabsLayout = tabsLayout;
    this.tsTab = tsTab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDataActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, comes back for bind; a given
    // parent still supplies LayoutParams, and attaching is done by addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.product_data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductDataActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that lookup's ID, so the first absent view in
    // this order is reported.
    missingId: {
      id = R.id.allergensLayout;
      TableLayout allergensLayout = ViewBindings.findChildViewById(rootView, id);
      if (allergensLayout == null) {
        break missingId;
      }

      id = R.id.elaborationTab;
      View elaborationTab = ViewBindings.findChildViewById(rootView, id);
      if (elaborationTab == null) {
        break missingId;
      }
      // Runs before the outer lookups that follow, so a view missing inside the include throws
      // from the nested bind, and headerLayout and later views are never checked.
      ElaborationTabBinding binding_elaborationTab = ElaborationTabBinding.bind(elaborationTab);

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The resource ID here is main_menu, while the field is named mainMenu; a message for this
      // lookup will name main_menu.
      id = R.id.main_menu;
      KDSMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.platingTab;
      View platingTab = ViewBindings.findChildViewById(rootView, id);
      if (platingTab == null) {
        break missingId;
      }
      PlatingTabBinding binding_platingTab = PlatingTabBinding.bind(platingTab);

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productLayout;
      RelativeLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.tabRecycler;
      CustomRecyclerView tabRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tabRecycler == null) {
        break missingId;
      }

      id = R.id.tabsLayout;
      TabContainer tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      id = R.id.tsTab;
      View tsTab = ViewBindings.findChildViewById(rootView, id);
      if (tsTab == null) {
        break missingId;
      }
      // Last nested bind; any failure inside it surfaces as that binding's own exception, not the
      // one below.
      TechnicalTabBinding binding_tsTab = TechnicalTabBinding.bind(tsTab);

      return new ProductDataActivityBinding((RelativeLayout) rootView, allergensLayout,
          binding_elaborationTab, headerLayout, mainMenu, name, binding_platingTab, productImage,
          productLayout, tabRecycler, tabsLayout, binding_tsTab);
    }
    // getResourceName turns the failed ID into its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
