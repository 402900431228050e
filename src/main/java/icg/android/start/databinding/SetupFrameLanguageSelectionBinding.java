/*
 * Binds the setup_frame_language_selection layout, whose views are inflated straight into a
 * caller-supplied parent rather than under a root of their own. The only inflate method adds the
 * inflated content to parent and then binds parent itself, so getRoot returns the caller's
 * container. bind requires four views below that root, a ScrollListBox and three ImageViews, and
 * throws naming the first one it cannot find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.listBox.ScrollListBox;
import icg.android.start.R;

public final class SetupFrameLanguageSelectionBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container was passed in, not a fixed class
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ScrollListBox languageSelector;

  @NonNull
  public final ImageView leftLayout;

  @NonNull
  public final ImageView mainLogo;

  @NonNull
  public final ImageView rightLayout;

  private SetupFrameLanguageSelectionBinding(@NonNull View rootView,
      @NonNull ScrollListBox languageSelector, @NonNull ImageView leftLayout,
      @NonNull ImageView mainLogo, @NonNull ImageView rightLayout) {
    this.rootView = rootView;
    this.languageSelector = languageSelector;
    this.leftLayout = leftLayout;
    this.mainLogo = mainLogo;
    this.rightLayout = rightLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupFrameLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with a NullPointerException named parent, because both
    // the inflation and the bind below depend on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent; its return value is not kept
    // because bind works from parent.
    inflater.inflate(R.layout.setup_frame_language_selection, parent);
    return bind(parent);
  }

  @NonNull
  public static SetupFrameLanguageSelectionBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.language_selector;
      ScrollListBox languageSelector = ViewBindings.findChildViewById(rootView, id);
      if (languageSelector == null) {
        break missingId;
      }

      id = R.id.left_layout;
      ImageView leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.main_logo;
      ImageView mainLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainLogo == null) {
        break missingId;
      }

      id = R.id.right_layout;
      ImageView rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so any View that holds the four ids below it
      // yields a binding.
      return new SetupFrameLanguageSelectionBinding(rootView, languageSelector, leftLayout, mainLogo,
          rightLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
