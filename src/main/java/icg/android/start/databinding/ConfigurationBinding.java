/*
 * Collects the views of the configuration layout into typed fields: a configuration menu, a frame,
 * a lite message box, a main menu, a message box and a language selection popup. The root is also
 * exposed as baseLayout. inflate creates the tree and hands it to bind. bind resolves the six
 * children by id in turn, and the constructor runs only when all of them are found. A missing
 * child stops bind with a NullPointerException carrying that id's resource name.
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

import icg.android.configuration.ConfigurationFrame;
import icg.android.configuration.MainMenuConfiguration;
import icg.android.configuration.configurationMenu.ConfigurationMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.start.R;

public final class ConfigurationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * baseLayout refers to the same RelativeLayout as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final ConfigurationMenu configurationMenu;

  @NonNull
  public final ConfigurationFrame frame;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuConfiguration mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * The field is named after its id, optionsPopup, but typed LanguageSelectionPopup. The view
   * under that id must therefore be of that class, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LanguageSelectionPopup optionsPopup;

  private ConfigurationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseLayout, @NonNull ConfigurationMenu configurationMenu,
      @NonNull ConfigurationFrame frame, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuConfiguration mainMenu, @NonNull MessageBox messageBox,
      @NonNull LanguageSelectionPopup optionsPopup) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.configurationMenu = configurationMenu;
    this.frame = frame;
    this.liteMessageBox = liteMessageBox;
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
  public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. A true value instead triggers the manual
    // addView below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigurationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup and sets no id, so a root that is not a RelativeLayout
      // throws ClassCastException at once. The first missing view that can be reported is
      // configurationMenu.
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      id = R.id.configurationMenu;
      ConfigurationMenu configurationMenu = ViewBindings.findChildViewById(rootView, id);
      if (configurationMenu == null) {
        break missingId;
      }

      id = R.id.frame;
      ConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuConfiguration mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      LanguageSelectionPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      return new ConfigurationBinding((RelativeLayout) rootView, baseLayout, configurationMenu,
          frame, liteMessageBox, mainMenu, messageBox, optionsPopup);
    }
    // Only reached by a break from the block above. id holds the last id assigned, which is the
    // one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
