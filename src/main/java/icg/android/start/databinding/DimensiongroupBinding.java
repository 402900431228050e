/*
 * Connects the dimensiongroup layout to a color selector popup, dimension viewer, frame, main
 * menu, message box and size options popup, with a RelativeLayout root. The inflate overloads
 * build the tree and pass the root to bind. bind resolves the six children in a fixed order and
 * constructs the binding only when every lookup returns a view. Otherwise it throws a
 * NullPointerException that names the first id found missing.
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
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.dimensionGroup.DimensionGroupFrame;
import icg.android.dimensionGroup.DimensionViewer;
import icg.android.sizeTable.SizeOptionsPopup;
import icg.android.start.R;

public final class DimensiongroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorSelectorPopup colorSelector;

  /**
   * The field and resource id are both spelled dimesnionViewer, and bind looks up
   * R.id.dimesnionViewer under that same spelling.
   */
  @NonNull
  public final DimensionViewer dimesnionViewer;

  @NonNull
  public final DimensionGroupFrame frame;

  /**
   * The same object as rootView, because bind uses the root view for both.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SizeOptionsPopup optionsPopup;

  /**
   * Only bind calls this, after all six lookups succeed, so no field is ever null.
   */
  private DimensiongroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorSelectorPopup colorSelector, @NonNull DimensionViewer dimesnionViewer,
      @NonNull DimensionGroupFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull SizeOptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.colorSelector = colorSelector;
    this.dimesnionViewer = dimesnionViewer;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimensiongroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimensiongroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only; the addView below attaches the root and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dimensiongroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensiongroupBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups run as colorSelector, dimesnionViewer, frame, mainMenu, messageBox, optionsPopup. If
    // both dimesnionViewer and optionsPopup were missing, the message would name dimesnionViewer,
    // because the break happens there.
    missingId: {
      id = R.id.colorSelector;
      ColorSelectorPopup colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.dimesnionViewer;
      DimensionViewer dimesnionViewer = ViewBindings.findChildViewById(rootView, id);
      if (dimesnionViewer == null) {
        break missingId;
      }

      id = R.id.frame;
      DimensionGroupFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // A cast, not a lookup, so id stays on frame; a root that is not a RelativeLayout throws
      // ClassCastException.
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
      // The generic lookup casts at assignment, so a view of another class under optionsPopup
      // throws ClassCastException instead of breaking out.
      SizeOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      return new DimensiongroupBinding((RelativeLayout) rootView, colorSelector, dimesnionViewer,
          frame, layout, mainMenu, messageBox, optionsPopup);
    }
    // id is always set before any break, so getResourceName gives the missing view's
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
