/*
 * Holds typed references to the views of the company_configuration layout: a city selector, a
 * frame, a main menu, a message box and an options popup. Both inflate overloads build the view
 * tree and hand it to bind. bind looks up each required child by id and only then calls the
 * private constructor. A caller that already has the tree can call bind directly. A missing child
 * ends bind with a NullPointerException naming that id, so a returned binding always has all five
 * children set.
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

import icg.android.companyConfiguration.CompanyConfigurationFrame;
import icg.android.companyConfiguration.MainMenuCompanyConfiguration;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class CompanyConfigurationBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot. bind casts it to
   * RelativeLayout, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CitySelector citySelector;

  @NonNull
  public final CompanyConfigurationFrame frame;

  @NonNull
  public final MainMenuCompanyConfiguration mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private CompanyConfigurationBinding(@NonNull RelativeLayout rootView,
      @NonNull CitySelector citySelector, @NonNull CompanyConfigurationFrame frame,
      @NonNull MainMenuCompanyConfiguration mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.citySelector = citySelector;
    this.frame = frame;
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
  public static CompanyConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach. The root gets no layout
    // parameters from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanyConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attach set to false, even when the caller asked to attach,
    // so parent only supplies layout parameters. The attach is done by hand below, which means a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.company_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanyConfigurationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id. The lookups
    // run in this order, so when several views are missing only the first is reported, with
    // citySelector checked before frame and so on.
    missingId: {
      id = R.id.citySelector;
      CitySelector citySelector = ViewBindings.findChildViewById(rootView, id);
      if (citySelector == null) {
        break missingId;
      }

      id = R.id.frame;
      CompanyConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuCompanyConfiguration mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      return new CompanyConfigurationBinding((RelativeLayout) rootView, citySelector, frame,
          mainMenu, messageBox, optionsPopup);
    }
    // getResourceName turns the int id into its full resource name, which keeps the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
