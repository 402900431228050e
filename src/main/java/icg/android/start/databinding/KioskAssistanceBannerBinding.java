/*
 * Binds the kiosk_assistance_banner views directly inside a parent supplied by the caller. inflate
 * adds the layout's views under parent and then binds parent itself, so getRoot returns that
 * parent rather than a view created from the layout. bind resolves ten required children, checked
 * in a fixed order: five buttons (accept, cancel, expand, options and supervisorModeExit), the
 * assistance button row, the assistance info and supervisor mode labels, and the top and bottom
 * panels. It throws, naming the first ID not found. There is no inflate overload without a parent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KioskAssistanceBannerBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view reached bind, normally the parent given to
   * inflate. No cast is applied, so any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomImageButton acceptButton;

  /**
   * The only LinearLayout child; top_panel and bottom_panel are RelativeLayouts. A view with this
   * ID but another class fails the bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout assistanceButtons;

  @NonNull
  public final CustomTextView assistanceInfo;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final CustomImageButton cancelButton;

  @NonNull
  public final CustomImageButton expandButton;

  @NonNull
  public final CustomImageButton optionsButton;

  @NonNull
  public final CustomImageButton supervisorModeExitButton;

  @NonNull
  public final CustomTextView supervisorModeLabel;

  @NonNull
  public final RelativeLayout topPanel;

  private KioskAssistanceBannerBinding(@NonNull View rootView,
      @NonNull CustomImageButton acceptButton, @NonNull LinearLayout assistanceButtons,
      @NonNull CustomTextView assistanceInfo, @NonNull RelativeLayout bottomPanel,
      @NonNull CustomImageButton cancelButton, @NonNull CustomImageButton expandButton,
      @NonNull CustomImageButton optionsButton,
      @NonNull CustomImageButton supervisorModeExitButton,
      @NonNull CustomTextView supervisorModeLabel, @NonNull RelativeLayout topPanel) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.assistanceButtons = assistanceButtons;
    this.assistanceInfo = assistanceInfo;
    this.bottomPanel = bottomPanel;
    this.cancelButton = cancelButton;
    this.expandButton = expandButton;
    this.optionsButton = optionsButton;
    this.supervisorModeExitButton = supervisorModeExitButton;
    this.supervisorModeLabel = supervisorModeLabel;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskAssistanceBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected explicitly, before any
    // inflation, with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent because parent
    // is non-null. bind(parent) then searches parent's children for the ten IDs.
    inflater.inflate(R.layout.kiosk_assistance_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static KioskAssistanceBannerBinding bind(@NonNull View rootView) {
    int id;
    // IDs are searched in a fixed order and id is updated first each time, so a break leaves the
    // missing ID in id. For example, if top_panel is the only one missing, the nine earlier
    // lookups succeed and the exception names the top_panel resource. Note that the IDs mix
    // underscore names such as accept_button with camel-case ones such as expandButton.
    missingId: {
      id = R.id.accept_button;
      CustomImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.assistance_buttons;
      LinearLayout assistanceButtons = ViewBindings.findChildViewById(rootView, id);
      if (assistanceButtons == null) {
        break missingId;
      }

      id = R.id.assistance_info;
      CustomTextView assistanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (assistanceInfo == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      CustomImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.expandButton;
      CustomImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      CustomImageButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.supervisorModeExitButton;
      CustomImageButton supervisorModeExitButton = ViewBindings.findChildViewById(rootView, id);
      if (supervisorModeExitButton == null) {
        break missingId;
      }

      id = R.id.supervisorModeLabel;
      CustomTextView supervisorModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (supervisorModeLabel == null) {
        break missingId;
      }

      id = R.id.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any View can serve as the root as long as all ten
      // children are found under it.
      return new KioskAssistanceBannerBinding(rootView, acceptButton, assistanceButtons,
          assistanceInfo, bottomPanel, cancelButton, expandButton, optionsButton,
          supervisorModeExitButton, supervisorModeLabel, topPanel);
    }
    // getResourceName turns the failing ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
