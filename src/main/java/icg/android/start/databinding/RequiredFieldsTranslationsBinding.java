/*
 * Binds the required_fields_translations layout, whose RelativeLayout root holds a
 * CustomerRequiredFieldsFrameTranslations editor and a MainMenu. inflate creates the view tree and
 * hands it to bind. bind finds both children by ID and throws a NullPointerException naming the
 * first ID not found.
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

import icg.android.controls.MainMenu;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsFrameTranslations;
import icg.android.start.R;

public final class RequiredFieldsTranslationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomerRequiredFieldsFrameTranslations editorFrame;

  /**
   * Refers to the root itself, so layout and getRoot() return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenu mainMenu;

  private RequiredFieldsTranslationsBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomerRequiredFieldsFrameTranslations editorFrame,
      @NonNull RelativeLayout layout, @NonNull MainMenu mainMenu) {
    this.rootView = rootView;
    this.editorFrame = editorFrame;
    this.layout = layout;
    this.mainMenu = mainMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequiredFieldsTranslationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequiredFieldsTranslationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root. Attaching happens below only
    // when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.required_fields_translations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequiredFieldsTranslationsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The labeled block exits early on the first absent child, with id still holding that child's
    // ID. If editorFrame is present but mainMenu is not, the message names mainMenu.
    missingId: {
      id = R.id.editorFrame;
      CustomerRequiredFieldsFrameTranslations editorFrame = ViewBindings.findChildViewById(rootView, id);
      if (editorFrame == null) {
        break missingId;
      }

      // The root is cast rather than searched, since child lookup skips the root view; a root of
      // another type throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      return new RequiredFieldsTranslationsBinding((RelativeLayout) rootView, editorFrame, layout,
          mainMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
