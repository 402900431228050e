/*
 * Binds the product_editor layout: it finds its popups, selectors, grids, keyboards and menu once
 * and exposes each one as a typed, non-null final field. The inflate overloads create the view
 * tree from that resource and then delegate to bind. bind looks up fifteen children by id in a
 * fixed sequence and stops at the first one that is missing. Only when all of them are present
 * does it build the object through the private constructor. The root RelativeLayout is reachable
 * both through getRoot and through the layout field.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.productEditor.FamilyList.DragDropFamilyList;
import icg.android.productEditor.MainMenuProductEditor;
import icg.android.productEditor.controls.ProductEditorFrame;
import icg.android.productEditor.controls.ProductEditorSummary;
import icg.android.productEditor.newGrid.FamilyProductGrid;
import icg.android.start.R;

public final class ProductEditorBinding implements ViewBinding {
  /**
   * The same instance is handed to the constructor twice, as rootView and as layout, so getRoot()
   * and the layout field are identical.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AllergensSelectorPopup allergensPopup;

  @NonNull
  public final ColorSelectorPopup colorSelector;

  @NonNull
  public final DragDropFamilyList familyList;

  @NonNull
  public final FamilySelectorPopup familySelector;

  @NonNull
  public final ProductEditorFrame frame;

  @NonNull
  public final FamilyProductGrid grid;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * This is the root view cast to RelativeLayout, not a child looked up by id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuProductEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductEditorSummary summary;

  private ProductEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull AllergensSelectorPopup allergensPopup, @NonNull ColorSelectorPopup colorSelector,
      @NonNull DragDropFamilyList familyList, @NonNull FamilySelectorPopup familySelector,
      @NonNull ProductEditorFrame frame, @NonNull FamilyProductGrid grid,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuProductEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup, @NonNull PriceListSelector priceListSelector,
      @NonNull ProductEditorSummary summary) {
    this.rootView = rootView;
    this.allergensPopup = allergensPopup;
    this.colorSelector = colorSelector;
    this.familyList = familyList;
    this.familySelector = familySelector;
    this.frame = frame;
    this.grid = grid;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. The caller must place getRoot() into a
   * view hierarchy.
   */
  @NonNull
  public static ProductEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself. When parent is given, it is used only for layout
   * params during inflation, and the root is added explicitly afterwards if attachToParent is
   * true. That keeps the value passed to bind equal to the layout's root. Passing true with a null
   * parent fails at addView.
   */
  @NonNull
  public static ProductEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is allergensPopup, colorSelector, familyList, familySelector, frame, grid,
   * keyboard, keyboardPopup, then the root cast, then liteMessageBox, mainMenu, messageBox,
   * optionsPopup, priceListSelector and summary. A view found under the right id but of another
   * class fails with ClassCastException when it is assigned to its typed local. Example: if only
   * grid is absent, the first five lookups succeed, id becomes R.id.grid, and the exception
   * reports the grid id.
   */
  @NonNull
  public static ProductEditorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every null check into a jump to the shared error path after the
    // block, so the thrown exception is built in one place.
    missingId: {
      id = R.id.allergensPopup;
      AllergensSelectorPopup allergensPopup = ViewBindings.findChildViewById(rootView, id);
      if (allergensPopup == null) {
        break missingId;
      }

      id = R.id.colorSelector;
      ColorSelectorPopup colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.familyList;
      DragDropFamilyList familyList = ViewBindings.findChildViewById(rootView, id);
      if (familyList == null) {
        break missingId;
      }

      id = R.id.familySelector;
      FamilySelectorPopup familySelector = ViewBindings.findChildViewById(rootView, id);
      if (familySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      ProductEditorFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.grid;
      FamilyProductGrid grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // The eight lookups before this cast must succeed for it to run at all. A root that is not a
      // RelativeLayout then throws ClassCastException here rather than a missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuProductEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.summary;
      ProductEditorSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Several parameters
      // share a declared type, such as the root and layout, so a swap there would still compile.
      return new ProductEditorBinding((RelativeLayout) rootView, allergensPopup, colorSelector,
          familyList, familySelector, frame, grid, keyboard, keyboardPopup, layout,
          liteMessageBox, mainMenu, messageBox, optionsPopup, priceListSelector, summary);
    }
    // The exception always names the first missing id in lookup order. Any later missing views go
    // unreported until that one is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
