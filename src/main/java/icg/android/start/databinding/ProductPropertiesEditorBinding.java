/*
 * Binds the product_properties_editor layout: a RelativeLayout root carrying a family selector
 * popup, the editor frame, a main menu and two message boxes. Instances come from inflate, which
 * creates the views and passes the root to bind, or from bind on an existing root. bind checks
 * each required child and throws if one is absent, so the fields are set once and are not null.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.lite.LiteMessageBox;
import icg.android.productProperties.productPropertiesEditor.MainMenuProductPropertiesEditor;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorFrame;
import icg.android.start.R;

public final class ProductPropertiesEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FamilySelectorPopup familySelector;

  @NonNull
  public final ProductPropertiesEditorFrame frame;

  /**
   * Refers to the root view itself rather than to a child found by id.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * liteMessageBox and messageBox are separate views with separate ids; bind needs both to exist.
   */
  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuProductPropertiesEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ProductPropertiesEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull FamilySelectorPopup familySelector,
      @NonNull ProductPropertiesEditorFrame frame, @NonNull RelativeLayout layout,
      @NonNull LiteMessageBox liteMessageBox, @NonNull MainMenuProductPropertiesEditor mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.familySelector = familySelector;
    this.frame = frame;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductPropertiesEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives the parent only for layout parameters; attaching is left to the explicit
   * addView, so the returned root is the layout's own root.
   */
  @NonNull
  public static ProductPropertiesEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_properties_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductPropertiesEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.familySelector;
      FamilySelectorPopup familySelector = ViewBindings.findChildViewById(rootView, id);
      if (familySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      ProductPropertiesEditorFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing familySelector or frame is reported before a
      // wrong root type would be detected here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      // The same mainMenu id maps to other types in other bindings; this works because each
      // binding resolves ids only under its own root.
      MainMenuProductPropertiesEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProductPropertiesEditorBinding((RelativeLayout) rootView, familySelector, frame,
          layout, liteMessageBox, mainMenu, messageBox);
    }
    // id names the first child that was not found. For example, if familySelector and frame exist
    // but liteMessageBox does not, the message ends with id/liteMessageBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
