/*
 * Binds the stock_report layout: a StockReportFrame, a MainMenuBase, a MessageBox and two stock
 * popups for options and type, inside a RelativeLayout root. The inflate overloads feed the
 * inflated root to bind, which searches below the root for each required child in turn. bind
 * throws on the first child it cannot find, so a constructed binding never holds a null view. The
 * root appears both as the private root returned by getRoot and as layout.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.stockReport.StockOptionsPopup;
import icg.android.stockReport.StockReportFrame;
import icg.android.stockReport.StockTypePopup;

public final class StockReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StockReportFrame frame;

  @NonNull
  public final RelativeLayout layout;

  /**
   * This is typed as MainMenuBase, so callers see only the base menu API for R.id.mainMenu.
   */
  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final StockOptionsPopup optionsPopup;

  @NonNull
  public final StockTypePopup stockTypePopup;

  private StockReportBinding(@NonNull RelativeLayout rootView, @NonNull StockReportFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull StockOptionsPopup optionsPopup,
      @NonNull StockTypePopup stockTypePopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.stockTypePopup = stockTypePopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps parent's layout params while leaving the attach to the
    // explicit branch. That branch calls addView, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.stock_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockReportBinding bind(@NonNull View rootView) {
    // Each lookup records its ID here first. After a break, it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.frame;
      StockReportFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast comes right after the frame lookup. A non-RelativeLayout root throws a
      // ClassCastException only if frame was found, and otherwise frame is reported missing.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      StockOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.stockTypePopup;
      StockTypePopup stockTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (stockTypePopup == null) {
        break missingId;
      }

      // The argument order follows the constructor's parameters: frame, layout, mainMenu,
      // messageBox, optionsPopup and then stockTypePopup.
      return new StockReportBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox,
          optionsPopup, stockTypePopup);
    }
    // For example, if every view but stockTypePopup is present, id ends at R.id.stockTypePopup and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
