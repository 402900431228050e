/*
 * Wraps the view tree of the poslist layout in one object whose public fields give typed access to
 * its frame, main menu, two message boxes and the popup views placed in it. A caller can inflate
 * the layout through either inflate overload, both of which end in bind, or can pass an existing
 * root view straight to bind. bind finds every required child by id before it builds the object,
 * so any binding that exists holds all of its views; if one is absent it throws rather than
 * returning a partial result. After construction nothing changes: every field is final and the
 * class keeps no other state.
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

import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.MainMenuPosList;
import icg.android.posList.PosListFrame;
import icg.android.posList.popup.CashdroConfigurationPopup;
import icg.android.posList.popup.ImageSequenceManagementPopup;
import icg.android.posList.popup.KioskPriceListPopup;
import icg.android.posList.popup.LoyaltyConfigurationPopup;
import icg.android.posList.popup.RoomsManagementPopup;
import icg.android.posList.popup.TQuioskPaymentMeansManagementPopup;
import icg.android.posType.ServiceTypesPopup;
import icg.android.start.R;

/**
 * Instances come only from bind, because the constructor is private; each one is tied to the
 * single root view it was built from.
 */
public final class PoslistBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the given root to RelativeLayout,
   * so a layout with a different root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CashdroConfigurationPopup cashdroConfigPopup;

  @NonNull
  public final ColorSelectorPopup colorSelector;

  @NonNull
  public final PosListFrame frame;

  @NonNull
  public final ImageSequenceManagementPopup imageSequenceManagementPopup;

  @NonNull
  public final KioskPriceListPopup kioskPriceListPopup;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final LoyaltyConfigurationPopup loyaltyConfigurationPopup;

  @NonNull
  public final MainMenuPosList mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * optionsPopup and printerModelPopup share the OptionsPopup type but are looked up under
   * different ids, so they are two separate view instances.
   */
  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final LanguageSelectionPopup optionsPopupLanguage;

  @NonNull
  public final OptionsPopup printerModelPopup;

  @NonNull
  public final RoomsManagementPopup roomPopup;

  @NonNull
  public final ServiceTypesPopup serviceTypesPopup;

  @NonNull
  public final TQuioskPaymentMeansManagementPopup tQuioskPaymentMeanPopup;

  /**
   * Only stores views that bind has already found and null-checked, so none of these arguments is
   * null when called from bind.
   */
  private PoslistBinding(@NonNull RelativeLayout rootView,
      @NonNull CashdroConfigurationPopup cashdroConfigPopup, @NonNull ColorSelectorPopup colorSelector,
      @NonNull PosListFrame frame, @NonNull ImageSequenceManagementPopup imageSequenceManagementPopup,
      @NonNull KioskPriceListPopup kioskPriceListPopup, @NonNull LiteMessageBox liteMessageBox,
      @NonNull LoyaltyConfigurationPopup loyaltyConfigurationPopup, @NonNull MainMenuPosList mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup,
      @NonNull LanguageSelectionPopup optionsPopupLanguage, @NonNull OptionsPopup printerModelPopup,
      @NonNull RoomsManagementPopup roomPopup, @NonNull ServiceTypesPopup serviceTypesPopup,
      @NonNull TQuioskPaymentMeansManagementPopup tQuioskPaymentMeanPopup) {
    this.rootView = rootView;
    this.cashdroConfigPopup = cashdroConfigPopup;
    this.colorSelector = colorSelector;
    this.frame = frame;
    this.imageSequenceManagementPopup = imageSequenceManagementPopup;
    this.kioskPriceListPopup = kioskPriceListPopup;
    this.liteMessageBox = liteMessageBox;
    this.loyaltyConfigurationPopup = loyaltyConfigurationPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.optionsPopupLanguage = optionsPopupLanguage;
    this.printerModelPopup = printerModelPopup;
    this.roomPopup = roomPopup;
    this.serviceTypesPopup = serviceTypesPopup;
    this.tQuioskPaymentMeanPopup = tQuioskPaymentMeanPopup;
  }

  /**
   * Narrows the ViewBinding root type to RelativeLayout, so callers can use the root without
   * casting it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Use this form for a root that has no parent yet: it passes a null parent and asks for no
   * attachment.
   */
  @NonNull
  public static PoslistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the poslist layout and binds it; when attachToParent is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static PoslistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here. A non-null parent is passed only so the inflater can build
    // layout params that suit it, and attaching is done afterwards by hand so that bind receives
    // this layout's own root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.poslist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in alphabetical id order and stops at the first
   * one that is absent. Example: if the layout has cashdroConfigPopup but no colorSelector, the
   * second lookup returns null, id is left at R.id.colorSelector, control leaves the block, and
   * the exception names that resource; later ids are never checked.
   */
  @NonNull
  public static PoslistBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Leaving this labelled block with break is the only way to reach the error below; when every
    // lookup succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.cashdroConfigPopup;
      CashdroConfigurationPopup cashdroConfigPopup = ViewBindings.findChildViewById(rootView, id);
      if (cashdroConfigPopup == null) {
        break missingId;
      }

      id = R.id.colorSelector;
      ColorSelectorPopup colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.frame;
      PosListFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.imageSequenceManagementPopup;
      ImageSequenceManagementPopup imageSequenceManagementPopup = ViewBindings.findChildViewById(rootView, id);
      if (imageSequenceManagementPopup == null) {
        break missingId;
      }

      id = R.id.kioskPriceListPopup;
      KioskPriceListPopup kioskPriceListPopup = ViewBindings.findChildViewById(rootView, id);
      if (kioskPriceListPopup == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.loyaltyConfigurationPopup;
      LoyaltyConfigurationPopup loyaltyConfigurationPopup = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyConfigurationPopup == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPosList mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.optionsPopupLanguage;
      LanguageSelectionPopup optionsPopupLanguage = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopupLanguage == null) {
        break missingId;
      }

      id = R.id.printerModelPopup;
      OptionsPopup printerModelPopup = ViewBindings.findChildViewById(rootView, id);
      if (printerModelPopup == null) {
        break missingId;
      }

      id = R.id.roomPopup;
      RoomsManagementPopup roomPopup = ViewBindings.findChildViewById(rootView, id);
      if (roomPopup == null) {
        break missingId;
      }

      id = R.id.serviceTypesPopup;
      ServiceTypesPopup serviceTypesPopup = ViewBindings.findChildViewById(rootView, id);
      if (serviceTypesPopup == null) {
        break missingId;
      }

      id = R.id.tQuioskPaymentMeanPopup;
      TQuioskPaymentMeansManagementPopup tQuioskPaymentMeanPopup = ViewBindings.findChildViewById(rootView, id);
      if (tQuioskPaymentMeanPopup == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast assumes the layout's root view is a
      // RelativeLayout.
      return new PoslistBinding((RelativeLayout) rootView, cashdroConfigPopup, colorSelector, frame,
          imageSequenceManagementPopup, kioskPriceListPopup, liteMessageBox, loyaltyConfigurationPopup, mainMenu,
          messageBox, optionsPopup, optionsPopupLanguage, printerModelPopup, roomPopup, serviceTypesPopup,
          tQuioskPaymentMeanPopup);
    }
    // getResourceName turns the numeric id into its full resource name in the package:type/entry
    // form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing instead of returning null, so callers never receive a
    // binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
