/*
 * Binds the translation_editor layout to typed public fields: an editor frame, a main menu, a
 * message box, four popups and a modifiers group selector. inflate builds the view tree and passes
 * its root to bind. bind resolves all eight children by id and creates the binding only if none is
 * missing. When a child is absent, bind throws a NullPointerException carrying the resource name
 * of that id. The root must be a RelativeLayout, and the same object is returned by getRoot and
 * held in layout.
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
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.product.ProductPopup;
import icg.android.popups.translation.EntityTranslationPopup;
import icg.android.start.R;
import icg.android.translationEditor.MainMenuTranslationEditor;
import icg.android.translationEditor.TranslationEditorFrame;

public final class TranslationEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TranslationEditorFrame editorFrame;

  @NonNull
  public final EntityTranslationPopup entityTranslationPopup;

  @NonNull
  public final FamilySelectorPopup familySelectorPopup;

  /**
   * Typed as OptionsPopup; if the view with this id has another type, the assignment in bind fails
   * with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final OptionsPopup ingredientFamilyPopup;

  /**
   * Same object as rootView, since bind assigns the root itself instead of looking up a child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuTranslationEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModifiersGroupSelector modifiersGroupSelector;

  @NonNull
  public final ProductPopup productPopup;

  private TranslationEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull TranslationEditorFrame editorFrame,
      @NonNull EntityTranslationPopup entityTranslationPopup,
      @NonNull FamilySelectorPopup familySelectorPopup,
      @NonNull OptionsPopup ingredientFamilyPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuTranslationEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull ModifiersGroupSelector modifiersGroupSelector,
      @NonNull ProductPopup productPopup) {
    this.rootView = rootView;
    this.editorFrame = editorFrame;
    this.entityTranslationPopup = entityTranslationPopup;
    this.familySelectorPopup = familySelectorPopup;
    this.ingredientFamilyPopup = ingredientFamilyPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modifiersGroupSelector = modifiersGroupSelector;
    this.productPopup = productPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslationEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; attaching is left to the addView call,
    // which fails when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.translation_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslationEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the missing child.
    // The order of lookups also decides which id is reported when several are missing.
    missingId: {
      id = R.id.editorFrame;
      TranslationEditorFrame editorFrame = ViewBindings.findChildViewById(rootView, id);
      if (editorFrame == null) {
        break missingId;
      }

      id = R.id.entityTranslationPopup;
      EntityTranslationPopup entityTranslationPopup = ViewBindings.findChildViewById(rootView, id);
      if (entityTranslationPopup == null) {
        break missingId;
      }

      id = R.id.familySelectorPopup;
      FamilySelectorPopup familySelectorPopup = ViewBindings.findChildViewById(rootView, id);
      if (familySelectorPopup == null) {
        break missingId;
      }

      id = R.id.ingredientFamilyPopup;
      OptionsPopup ingredientFamilyPopup = ViewBindings.findChildViewById(rootView, id);
      if (ingredientFamilyPopup == null) {
        break missingId;
      }

      // layout needs no lookup because it is the root. This cast throws ClassCastException for any
      // other root type, and it does so after the first four lookups and before the rest.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuTranslationEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modifiersGroupSelector;
      ModifiersGroupSelector modifiersGroupSelector = ViewBindings.findChildViewById(rootView, id);
      if (modifiersGroupSelector == null) {
        break missingId;
      }

      id = R.id.productPopup;
      ProductPopup productPopup = ViewBindings.findChildViewById(rootView, id);
      if (productPopup == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null, so every @NonNull field really
      // holds a view.
      return new TranslationEditorBinding((RelativeLayout) rootView, editorFrame,
          entityTranslationPopup, familySelectorPopup, ingredientFamilyPopup, layout, mainMenu,
          messageBox, modifiersGroupSelector, productPopup);
    }
    // For example, if only productPopup is missing, the first seven lookups succeed, id ends as
    // R.id.productPopup, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
