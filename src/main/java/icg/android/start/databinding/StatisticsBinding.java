/*
 * Binds the statistics screen's RelativeLayout root to typed fields for a fragment host frame, a
 * numeric keyboard and its popup, two message box types and a StatisticsMenu. The inflate
 * overloads and bind form one chain. inflate builds and optionally attaches the tree, then bind
 * resolves six child ids in a fixed order and constructs the binding only if all are found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.start.R;
import icg.android.statistics.StatisticsMenu;

public final class StatisticsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentHost;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final StatisticsMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private StatisticsBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout fragmentHost,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull StatisticsMenu mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.fragmentHost = fragmentHost;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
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

  /**
   * Same as inflate(inflater, null, false): the tree is left detached, and the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static StatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params without attaching
    // the tree. With attachToParent true and a null parent, the call fails at addView.
    View root = inflater.inflate(R.layout.statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatisticsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id at the failing resource. For example,
    // if keyboard is absent, the message names the keyboard id and no later view is searched.
    missingId: {
      id = R.id.fragmentHost;
      FrameLayout fragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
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

      // The root cast comes after the first three lookups. A root that is not a RelativeLayout
      // therefore raises ClassCastException only if fragmentHost, keyboard and keyboardPopup were
      // all found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      StatisticsMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView and layout fields end up as the same object.
      return new StatisticsBinding((RelativeLayout) rootView, fragmentHost, keyboard, keyboardPopup,
          layout, liteMessageBox, mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
