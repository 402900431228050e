/*
 * Binds one item row of the kiosk_language_dialog_item layout: two image views, a name text view
 * and the root RelativeLayout. Each inflate call yields a new view tree and a new binding over it.
 * bind checks isSelected, languageFlag and languageName in that order and throws for the first one
 * missing.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KioskLanguageDialogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView isSelected;

  @NonNull
  public final ImageView languageFlag;

  @NonNull
  public final CustomTextView languageName;

  /**
   * Holds the root view, identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout root;

  private KioskLanguageDialogItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView isSelected, @NonNull ImageView languageFlag,
      @NonNull CustomTextView languageName, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.isSelected = isSelected;
    this.languageFlag = languageFlag;
    this.languageName = languageName;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskLanguageDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so no container builds layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskLanguageDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kiosk_language_dialog_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskLanguageDialogItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // Both image views must be found before languageName is searched; a row missing only
    // languageFlag is reported as id/languageFlag.
    missingId: {
      id = R.id.isSelected;
      ImageView isSelected = ViewBindings.findChildViewById(rootView, id);
      if (isSelected == null) {
        break missingId;
      }

      id = R.id.languageFlag;
      ImageView languageFlag = ViewBindings.findChildViewById(rootView, id);
      if (languageFlag == null) {
        break missingId;
      }

      id = R.id.languageName;
      CustomTextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      // Cast instead of lookup; the root must be a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      // Reached only when all three lookups succeeded, so every field of the new binding is
      // non-null.
      return new KioskLanguageDialogItemBinding((RelativeLayout) rootView, isSelected, languageFlag,
          languageName, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
