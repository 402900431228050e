/*
 * Binds the payment_mean_activity layout, whose top view is a RelativeLayoutForm, to typed fields
 * for its combo boxes, labels, image box, a plain View field, keyboards, popups, main menu, two
 * message boxes and tab pager. Callers get the tree from an inflate overload, which hands it
 * straight to bind, or by calling bind on a view they already have. bind checks fourteen ids in
 * order and only after all succeed casts the root and calls the private constructor. getRoot
 * returns the RelativeLayoutForm type, so callers need no cast of their own.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPager.TabPager;
import icg.android.controls.textview.CustomTextView;
import icg.android.lite.LiteMessageBox;
import icg.android.paymentMean.MainMenuPaymentMean;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class PaymentMeanActivityBinding implements ViewBinding {
  /**
   * Held as RelativeLayoutForm; the cast in bind enforces that type, so a root of another class
   * never produces a binding.
   */
  @NonNull
  private final RelativeLayoutForm rootView;

  @NonNull
  public final FormComboBox comboIsoCodePortugal;

  @NonNull
  public final FormComboBox comboNamePaymentMean;

  @NonNull
  public final FormImageBox formImageBox;

  /**
   * Typed only as View, so any view class under the id formLine1 satisfies the lookup.
   */
  @NonNull
  public final View formLine1;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final CustomTextView lableIsoCodePortugal;

  @NonNull
  public final CustomTextView lableName;

  /**
   * A second message box beside messageBox; each has its own id and both must be present for bind
   * to succeed.
   */
  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuPaymentMean mainMenuPaymentMean;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final NumericKeyboard numericKeyboard;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final TabPager tabPager;

  @NonNull
  public final CustomTextView titlePaymentMean;

  /**
   * Called only from bind, after all fourteen lookups returned views.
   */
  private PaymentMeanActivityBinding(@NonNull RelativeLayoutForm rootView,
      @NonNull FormComboBox comboIsoCodePortugal, @NonNull FormComboBox comboNamePaymentMean,
      @NonNull FormImageBox formImageBox, @NonNull View formLine1,
      @NonNull KeyboardPopup keyboardPopup, @NonNull CustomTextView lableIsoCodePortugal,
      @NonNull CustomTextView lableName, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuPaymentMean mainMenuPaymentMean, @NonNull MessageBox messageBox,
      @NonNull NumericKeyboard numericKeyboard, @NonNull OptionsPopup optionsPopup,
      @NonNull TabPager tabPager, @NonNull CustomTextView titlePaymentMean) {
    this.rootView = rootView;
    this.comboIsoCodePortugal = comboIsoCodePortugal;
    this.comboNamePaymentMean = comboNamePaymentMean;
    this.formImageBox = formImageBox;
    this.formLine1 = formLine1;
    this.keyboardPopup = keyboardPopup;
    this.lableIsoCodePortugal = lableIsoCodePortugal;
    this.lableName = lableName;
    this.liteMessageBox = liteMessageBox;
    this.mainMenuPaymentMean = mainMenuPaymentMean;
    this.messageBox = messageBox;
    this.numericKeyboard = numericKeyboard;
    this.optionsPopup = optionsPopup;
    this.tabPager = tabPager;
    this.titlePaymentMean = titlePaymentMean;
  }

  /**
   * Narrows the return type from View to RelativeLayoutForm, which Java allows as a covariant
   * override.
   */
  @Override
  @NonNull
  public RelativeLayoutForm getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMeanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMeanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so a given parent only shapes layout params; the returned view is the
    // layout's own root.
    View root = inflater.inflate(R.layout.payment_mean_activity, parent, false);
    // A true flag with a null parent fails at addView, so attaching needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMeanActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Control leaves by return when every lookup succeeds, or by break with id holding the failed
    // id.
    missingId: {
      id = R.id.combo_iso_code_portugal;
      // The generic lookup assigns straight to FormComboBox, so a view of another class under this
      // id throws ClassCastException rather than the missing-view error.
      FormComboBox comboIsoCodePortugal = ViewBindings.findChildViewById(rootView, id);
      if (comboIsoCodePortugal == null) {
        break missingId;
      }

      id = R.id.combo_name_payment_mean;
      FormComboBox comboNamePaymentMean = ViewBindings.findChildViewById(rootView, id);
      if (comboNamePaymentMean == null) {
        break missingId;
      }

      id = R.id.form_image_box;
      FormImageBox formImageBox = ViewBindings.findChildViewById(rootView, id);
      if (formImageBox == null) {
        break missingId;
      }

      id = R.id.formLine1;
      // Looked up as plain View, so only an absent id can fail this step.
      View formLine1 = ViewBindings.findChildViewById(rootView, id);
      if (formLine1 == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      id = R.id.lable_iso_code_portugal;
      CustomTextView lableIsoCodePortugal = ViewBindings.findChildViewById(rootView, id);
      if (lableIsoCodePortugal == null) {
        break missingId;
      }

      id = R.id.lable_name;
      CustomTextView lableName = ViewBindings.findChildViewById(rootView, id);
      if (lableName == null) {
        break missingId;
      }

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenuPaymentMean;
      MainMenuPaymentMean mainMenuPaymentMean = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuPaymentMean == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.numericKeyboard;
      NumericKeyboard numericKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (numericKeyboard == null) {
        break missingId;
      }

      id = R.id.options_popup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.tabPager;
      TabPager tabPager = ViewBindings.findChildViewById(rootView, id);
      if (tabPager == null) {
        break missingId;
      }

      id = R.id.title_payment_mean;
      CustomTextView titlePaymentMean = ViewBindings.findChildViewById(rootView, id);
      if (titlePaymentMean == null) {
        break missingId;
      }

      // The root cast comes last; a root that is not a RelativeLayoutForm throws
      // ClassCastException even when all fourteen children exist.
      return new PaymentMeanActivityBinding((RelativeLayoutForm) rootView, comboIsoCodePortugal,
          comboNamePaymentMean, formImageBox, formLine1, keyboardPopup, lableIsoCodePortugal,
          lableName, liteMessageBox, mainMenuPaymentMean, messageBox, numericKeyboard, optionsPopup,
          tabPager, titlePaymentMean);
    }
    // Example: if tabPager is absent but the twelve earlier views exist, id is R.id.tabPager and
    // the message names it; title_payment_mean is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
