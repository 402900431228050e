/*
 * Binds the provider layout to typed fields. inflate builds the view tree and passes its root to
 * bind. bind looks up the city, contact type, country, fiscal document type and gender selectors,
 * then the provider frame, the main menu and the message box. The private constructor stores them
 * with the RelativeLayout root. Lookups run in a fixed order and stop at the first missing view,
 * so a binding either has every field set or is never created.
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

import icg.android.contactType.ContactTypeSelector;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.countrySelector.CountrySelector;
import icg.android.controls.messageBox.MessageBox;
import icg.android.fiscalDocumentType.FiscalDocumentTypeSelector;
import icg.android.gender.GenderSelector;
import icg.android.provider.MainMenuProvider;
import icg.android.provider.ProviderFrame;
import icg.android.start.R;

public final class ProviderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CitySelector citySelector;

  @NonNull
  public final ContactTypeSelector contactTypeSelector;

  @NonNull
  public final CountrySelector countrySelector;

  /**
   * The field name follows its view ID R.id.fiscalIdDocumentTypeSelector, not its type name.
   */
  @NonNull
  public final FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector;

  @NonNull
  public final ProviderFrame frame;

  @NonNull
  public final GenderSelector genderSelector;

  /**
   * layout holds the same RelativeLayout as rootView; it is not a separate child.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Typed MainMenuProvider, so the view with R.id.mainMenu in the provider layout must be of that
   * type or bind throws ClassCastException.
   */
  @NonNull
  public final MainMenuProvider mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Private; bind supplies the arguments in field order once every lookup has succeeded.
   */
  private ProviderBinding(@NonNull RelativeLayout rootView, @NonNull CitySelector citySelector,
      @NonNull ContactTypeSelector contactTypeSelector, @NonNull CountrySelector countrySelector,
      @NonNull FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector,
      @NonNull ProviderFrame frame, @NonNull GenderSelector genderSelector,
      @NonNull RelativeLayout layout, @NonNull MainMenuProvider mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.citySelector = citySelector;
    this.contactTypeSelector = contactTypeSelector;
    this.countrySelector = countrySelector;
    this.fiscalIdDocumentTypeSelector = fiscalIdDocumentTypeSelector;
    this.frame = frame;
    this.genderSelector = genderSelector;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not converted into LayoutParams and the
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the parent is only used to build matching
    // LayoutParams.
    View root = inflater.inflate(R.layout.provider, parent, false);
    if (attachToParent) {
      // A NullPointerException is thrown here if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.citySelector;
      // findChildViewById searches the descendants of rootView; a view found under this ID but of
      // another type makes the cast throw ClassCastException.
      CitySelector citySelector = (CitySelector) ViewBindings.findChildViewById(rootView, id);
      if (citySelector == null) {
        break missingId;
      }

      id = R.id.contactTypeSelector;
      ContactTypeSelector contactTypeSelector = (ContactTypeSelector) ViewBindings.findChildViewById(rootView, id);
      if (contactTypeSelector == null) {
        break missingId;
      }

      id = R.id.countrySelector;
      CountrySelector countrySelector = (CountrySelector) ViewBindings.findChildViewById(rootView, id);
      if (countrySelector == null) {
        break missingId;
      }

      id = R.id.fiscalIdDocumentTypeSelector;
      FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector = (FiscalDocumentTypeSelector) ViewBindings.findChildViewById(rootView, id);
      if (fiscalIdDocumentTypeSelector == null) {
        break missingId;
      }

      id = R.id.frame;
      ProviderFrame frame = (ProviderFrame) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.genderSelector;
      GenderSelector genderSelector = (GenderSelector) ViewBindings.findChildViewById(rootView, id);
      if (genderSelector == null) {
        break missingId;
      }

      // Not a lookup: the root is cast, so a root of another type throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuProvider mainMenu = (MainMenuProvider) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProviderBinding((RelativeLayout) rootView, citySelector, contactTypeSelector,
          countrySelector, fiscalIdDocumentTypeSelector, frame, genderSelector, layout, mainMenu,
          messageBox);
    }
    // id names the first lookup that failed: if citySelector and contactTypeSelector are found but
    // countrySelector is not, id equals R.id.countrySelector here, and the views after it are
    // never searched. getResourceName turns that ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
