/*
 * Gives the horizontal kiosk activity typed, final references to its banners, popups, loading and
 * start screens, total labels, options toolbar and frame containers. Calling either inflate
 * overload, or bind directly on an existing tree, yields an instance only when every required
 * child is present. Bind looks the children up by ID, one after another in a fixed order, and
 * stops at the first missing one to throw with its resource name. Two fields, the private rootView
 * and the public root, both hold the top-level RelativeLayout.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.assistance_banner.KioskAssistanceBanner;
import icg.android.controls.kiosk.loadingScreen.KioskLoadingScreen;
import icg.android.controls.optionsToolbar.NoFocusHorizontalScroll;
import icg.android.controls.optionsToolbar.RQuioskOptionsToolbar;
import icg.android.controls.start_screen.KioskStartScreen;
import icg.android.controls.textview.CustomTextView;
import icg.android.rquiosk.frames.FramesRQuioskLayout;
import icg.android.selfCheckout.assistancePopup.AssistancePopup;
import icg.android.start.R;

public final class RQuioskActivityHorizontalBinding implements ViewBinding {
  /**
   * Same object as the public root field, returned through getRoot to meet the ViewBinding
   * contract.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KioskAssistanceBanner assistanceBanner;

  @NonNull
  public final AssistancePopup assistancePopup;

  @NonNull
  public final LinearLayout framesContent;

  @NonNull
  public final CustomTextView labelTotal;

  @NonNull
  public final CustomTextView labelTotalAmount;

  @NonNull
  public final FramesRQuioskLayout layoutFrames;

  @NonNull
  public final LinearLayout layoutTotalButtons;

  @NonNull
  public final KioskLoadingScreen loadingScreen;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final NoFocusHorizontalScroll optionsLayout;

  @NonNull
  public final RQuioskOptionsToolbar optionsToolbar;

  /**
   * This field is not found by ID; bind casts rootView into it, so it always equals getRoot(). It
   * is unrelated to the local named root inside inflate.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final KioskStartScreen startScreen;

  @NonNull
  public final CustomImageButton totalButton;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only non-null views.
   */
  private RQuioskActivityHorizontalBinding(@NonNull RelativeLayout rootView,
      @NonNull KioskAssistanceBanner assistanceBanner, @NonNull AssistancePopup assistancePopup,
      @NonNull LinearLayout framesContent, @NonNull CustomTextView labelTotal,
      @NonNull CustomTextView labelTotalAmount, @NonNull FramesRQuioskLayout layoutFrames,
      @NonNull LinearLayout layoutTotalButtons, @NonNull KioskLoadingScreen loadingScreen,
      @NonNull ImageView logo, @NonNull RelativeLayout mainContent,
      @NonNull NoFocusHorizontalScroll optionsLayout, @NonNull RQuioskOptionsToolbar optionsToolbar,
      @NonNull RelativeLayout root, @NonNull KioskStartScreen startScreen,
      @NonNull CustomImageButton totalButton) {
    this.rootView = rootView;
    this.assistanceBanner = assistanceBanner;
    this.assistancePopup = assistancePopup;
    this.framesContent = framesContent;
    this.labelTotal = labelTotal;
    this.labelTotalAmount = labelTotalAmount;
    this.layoutFrames = layoutFrames;
    this.layoutTotalButtons = layoutTotalButtons;
    this.loadingScreen = loadingScreen;
    this.logo = logo;
    this.mainContent = mainContent;
    this.optionsLayout = optionsLayout;
    this.optionsToolbar = optionsToolbar;
    this.root = root;
    this.startScreen = startScreen;
    this.totalButton = totalButton;
  }

  /**
   * Returns the exact view bind received, with no lookup or copy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root carries no container layout parameters and remains
   * detached.
   */
  @NonNull
  public static RQuioskActivityHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, or the addView call below throws
   * NullPointerException.
   */
  @NonNull
  public static RQuioskActivityHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself, which bind
    // needs, while parent, if given, still shapes its layout parameters.
    View root = inflater.inflate(R.layout.r_quiosk_activity_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RQuioskActivityHorizontalBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each lookup walks the descendants of rootView only; the first null ends the block, so the
    // reported ID depends on this order, for example a missing logo is reported even if
    // total_button is also gone.
    missingId: {
      id = R.id.assistance_banner;
      KioskAssistanceBanner assistanceBanner = ViewBindings.findChildViewById(rootView, id);
      if (assistanceBanner == null) {
        break missingId;
      }

      id = R.id.assistance_popup;
      AssistancePopup assistancePopup = ViewBindings.findChildViewById(rootView, id);
      if (assistancePopup == null) {
        break missingId;
      }

      id = R.id.frames_content;
      // findChildViewById returns its result as the declared type, so a view with this ID that is
      // not a LinearLayout fails with ClassCastException rather than reaching the null check.
      LinearLayout framesContent = ViewBindings.findChildViewById(rootView, id);
      if (framesContent == null) {
        break missingId;
      }

      id = R.id.label_total;
      CustomTextView labelTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelTotal == null) {
        break missingId;
      }

      id = R.id.label_total_amount;
      CustomTextView labelTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelTotalAmount == null) {
        break missingId;
      }

      id = R.id.layout_frames;
      FramesRQuioskLayout layoutFrames = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrames == null) {
        break missingId;
      }

      id = R.id.layout_total_buttons;
      LinearLayout layoutTotalButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutTotalButtons == null) {
        break missingId;
      }

      id = R.id.loading_screen;
      KioskLoadingScreen loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.options_layout;
      NoFocusHorizontalScroll optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.options_toolbar;
      RQuioskOptionsToolbar optionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (optionsToolbar == null) {
        break missingId;
      }

      // A child search would not match rootView, so the root field comes from a cast, which throws
      // ClassCastException for any non-RelativeLayout root.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.start_screen;
      KioskStartScreen startScreen = ViewBindings.findChildViewById(rootView, id);
      if (startScreen == null) {
        break missingId;
      }

      id = R.id.total_button;
      CustomImageButton totalButton = ViewBindings.findChildViewById(rootView, id);
      if (totalButton == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups found their views; rootView fills both the private
      // root and the public root field.
      return new RQuioskActivityHorizontalBinding((RelativeLayout) rootView, assistanceBanner,
          assistancePopup, framesContent, labelTotal, labelTotalAmount, layoutFrames,
          layoutTotalButtons, loadingScreen, logo, mainContent, optionsLayout, optionsToolbar, root,
          startScreen, totalButton);
    }
    // The name has package:type/entry form, so a missing start screen gives a message ending in
    // id/start_screen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
