/*
 * Holds typed references to the thirteen child views of the room_editor layout, plus its
 * RelativeLayout root, so callers reach them without repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind. bind resolves each child by id in a fixed order and
 * either constructs the binding or throws, naming the first id it could not find. All fields are
 * final and set once in the private constructor, so an instance comes only from inflate or bind
 * and its views never change afterwards.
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
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.roomEditor.MainMenuRoomEditor;
import icg.android.roomEditor.RoomHelpPopup;
import icg.android.roomEditor.RoomPropertiesEditorFrame;
import icg.android.roomEditor.TableOptionsPopup;
import icg.android.roomEditor.TablePropertiesEditorFrame;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;

public final class RoomEditorBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the public layout field refers to this same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoomHelpPopup helpPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuRoomEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductSizesSelector productSizesSelector;

  @NonNull
  public final RoomPropertiesEditorFrame roomPropertiesFrame;

  @NonNull
  public final RoomSurface roomSurface;

  @NonNull
  public final TableOptionsPopup tableOptionsPopup;

  @NonNull
  public final TablePropertiesEditorFrame tablePropertiesFrame;

  /**
   * Private, so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private RoomEditorBinding(@NonNull RelativeLayout rootView, @NonNull RoomHelpPopup helpPopup,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuRoomEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup, @NonNull PriceListSelector priceListSelector,
      @NonNull ProductSizesSelector productSizesSelector,
      @NonNull RoomPropertiesEditorFrame roomPropertiesFrame, @NonNull RoomSurface roomSurface,
      @NonNull TableOptionsPopup tableOptionsPopup,
      @NonNull TablePropertiesEditorFrame tablePropertiesFrame) {
    this.rootView = rootView;
    this.helpPopup = helpPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
    this.productSizesSelector = productSizesSelector;
    this.roomPropertiesFrame = roomPropertiesFrame;
    this.roomSurface = roomSurface;
    this.tableOptionsPopup = tableOptionsPopup;
    this.tablePropertiesFrame = tablePropertiesFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller has to add getRoot() to a
   * container itself.
   */
  @NonNull
  public static RoomEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on every call: the parent is passed only so the inflater can build
    // layout params for the root, and attaching happens below. When attachToParent is true the
    // parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.room_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only if every required child id is found under rootView; rootView must also
   * be a RelativeLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static RoomEditorBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break. id is
    // assigned before each lookup, so at the jump it still holds the id that was not found.
    // Example: if helpPopup and keyboard exist but keyboardPopup does not, id is
    // R.id.keyboardPopup when the break runs, and only that name is reported.
    missingId: {
      id = R.id.helpPopup;
      RoomHelpPopup helpPopup = ViewBindings.findChildViewById(rootView, id);
      if (helpPopup == null) {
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

      // The cast runs after the first three lookups, so a root that lacks one of those children
      // fails with the missing-id error before its type is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuRoomEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.productSizesSelector;
      ProductSizesSelector productSizesSelector = ViewBindings.findChildViewById(rootView, id);
      if (productSizesSelector == null) {
        break missingId;
      }

      id = R.id.roomPropertiesFrame;
      RoomPropertiesEditorFrame roomPropertiesFrame = ViewBindings.findChildViewById(rootView, id);
      if (roomPropertiesFrame == null) {
        break missingId;
      }

      id = R.id.roomSurface;
      RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
      if (roomSurface == null) {
        break missingId;
      }

      id = R.id.tableOptionsPopup;
      TableOptionsPopup tableOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (tableOptionsPopup == null) {
        break missingId;
      }

      id = R.id.tablePropertiesFrame;
      TablePropertiesEditorFrame tablePropertiesFrame = ViewBindings.findChildViewById(rootView, id);
      if (tablePropertiesFrame == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root is passed twice, once as
      // rootView and once as layout.
      return new RoomEditorBinding((RelativeLayout) rootView, helpPopup, keyboard, keyboardPopup,
          layout, liteMessageBox, mainMenu, messageBox, optionsPopup, priceListSelector,
          productSizesSelector, roomPropertiesFrame, roomSurface, tableOptionsPopup,
          tablePropertiesFrame);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, so
    // the caller gets a NullPointerException naming the view rather than a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
