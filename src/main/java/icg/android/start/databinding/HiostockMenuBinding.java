/*
 * Binds the hiostock_menu layout: inflate inflates it and hands the root to bind, which finds the
 * menu view, the message box and the main menu by id and builds the binding only when all three
 * exist. The root is cast to RelativeLayout and shared by getRoot and the layout field. The first
 * missing child ends bind with a NullPointerException naming its id.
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

import icg.android.hiostock.HioStockMenuView;
import icg.android.hiostock.MainMenuHiostock;
import icg.android.lite.LiteMessageBox;
import icg.android.start.R;

public final class HiostockMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HioStockMenuView hioStockMenuNew;

  /**
   * The root itself, not a child, so it always equals getRoot().
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuHiostock mainMenu;

  private HiostockMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull HioStockMenuView hioStockMenuNew, @NonNull RelativeLayout layout,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenuHiostock mainMenu) {
    this.rootView = rootView;
    this.hioStockMenuNew = hioStockMenuNew;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HiostockMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HiostockMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflated root as the return value, which bind needs; a non-null parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.hiostock_menu, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HiostockMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id set to the lookup that failed. If only mainMenu is absent, id ends as
    // R.id.mainMenu and the message names that entry.
    missingId: {
      id = R.id.hioStockMenuNew;
      HioStockMenuView hioStockMenuNew = ViewBindings.findChildViewById(rootView, id);
      if (hioStockMenuNew == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so it never triggers the missing-id path; the cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuHiostock mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      return new HiostockMenuBinding((RelativeLayout) rootView, hioStockMenuNew, layout,
          liteMessageBox, mainMenu);
    }
    // Only reached by a break, with id still naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
