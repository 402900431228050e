/*
 * Binds the payment_mean_total layout, which has a ScrollView root, to twenty child views: eight
 * FormCheckBox options, six combos and six CustomTextView labels. inflate turns the layout
 * resource into a view tree and passes the root to bind. bind resolves every child by ID in a
 * fixed order and constructs the binding only once all twenty are found. Because every field is
 * final and checked before construction, code holding an instance can use any field without a null
 * check.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.Combo;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class PaymentMeanTotalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as ScrollView so callers get the scroll
   * container without casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FormCheckBox checkAllowsOverpayment;

  @NonNull
  public final FormCheckBox checkIsACreditPaymentMean;

  @NonNull
  public final FormCheckBox checkIsMandatoryToAssignCustomer;

  @NonNull
  public final FormCheckBox checkIsTaxExcluded;

  @NonNull
  public final FormCheckBox checkOpenCashdrawerTotalize;

  @NonNull
  public final FormCheckBox checkRecalculatePromotions;

  @NonNull
  public final FormCheckBox checkShowTotalCustomerScreen;

  @NonNull
  public final FormCheckBox checkVisibleTotalScreen;

  @NonNull
  public final FormComboBox comboAlias;

  @NonNull
  public final FormComboBox comboDaysForExpiration;

  @NonNull
  public final FormComboBox comboElectronicPayment;

  @NonNull
  public final FormComboBox comboMinimumAmount;

  /**
   * Declared as Combo while the other five combos are FormComboBox; the view under
   * combo_overpayment_options must be a Combo for bind to succeed.
   */
  @NonNull
  public final Combo comboOverpaymentOptions;

  @NonNull
  public final FormComboBox comboRoundingLastDigit;

  @NonNull
  public final CustomTextView labelAlias;

  @NonNull
  public final CustomTextView labelDaysForExpiration;

  @NonNull
  public final CustomTextView labelElectronicPayment;

  @NonNull
  public final CustomTextView labelMinimumAmount;

  @NonNull
  public final CustomTextView labelOverpaymentOptions;

  @NonNull
  public final CustomTextView labelRoundingLastDigit;

  /**
   * Private, so instances come only from bind after every child has been found; the parameter
   * order matches the argument order used there.
   */
  private PaymentMeanTotalBinding(@NonNull ScrollView rootView,
      @NonNull FormCheckBox checkAllowsOverpayment, @NonNull FormCheckBox checkIsACreditPaymentMean,
      @NonNull FormCheckBox checkIsMandatoryToAssignCustomer,
      @NonNull FormCheckBox checkIsTaxExcluded, @NonNull FormCheckBox checkOpenCashdrawerTotalize,
      @NonNull FormCheckBox checkRecalculatePromotions,
      @NonNull FormCheckBox checkShowTotalCustomerScreen,
      @NonNull FormCheckBox checkVisibleTotalScreen, @NonNull FormComboBox comboAlias,
      @NonNull FormComboBox comboDaysForExpiration, @NonNull FormComboBox comboElectronicPayment,
      @NonNull FormComboBox comboMinimumAmount, @NonNull Combo comboOverpaymentOptions,
      @NonNull FormComboBox comboRoundingLastDigit, @NonNull CustomTextView labelAlias,
      @NonNull CustomTextView labelDaysForExpiration,
      @NonNull CustomTextView labelElectronicPayment, @NonNull CustomTextView labelMinimumAmount,
      @NonNull CustomTextView labelOverpaymentOptions,
      @NonNull CustomTextView labelRoundingLastDigit) {
    this.rootView = rootView;
    this.checkAllowsOverpayment = checkAllowsOverpayment;
    this.checkIsACreditPaymentMean = checkIsACreditPaymentMean;
    this.checkIsMandatoryToAssignCustomer = checkIsMandatoryToAssignCustomer;
    this.checkIsTaxExcluded = checkIsTaxExcluded;
    this.checkOpenCashdrawerTotalize = checkOpenCashdrawerTotalize;
    this.checkRecalculatePromotions = checkRecalculatePromotions;
    this.checkShowTotalCustomerScreen = checkShowTotalCustomerScreen;
    this.checkVisibleTotalScreen = checkVisibleTotalScreen;
    this.comboAlias = comboAlias;
    this.comboDaysForExpiration = comboDaysForExpiration;
    this.comboElectronicPayment = comboElectronicPayment;
    this.comboMinimumAmount = comboMinimumAmount;
    this.comboOverpaymentOptions = comboOverpaymentOptions;
    this.comboRoundingLastDigit = comboRoundingLastDigit;
    this.labelAlias = labelAlias;
    this.labelDaysForExpiration = labelDaysForExpiration;
    this.labelElectronicPayment = labelElectronicPayment;
    this.labelMinimumAmount = labelMinimumAmount;
    this.labelOverpaymentOptions = labelOverpaymentOptions;
    this.labelRoundingLastDigit = labelRoundingLastDigit;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type instead of plain View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMeanTotalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is detached and gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMeanTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, if given, only supplies layout
    // params, and the explicit addView below does the attach, which requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.payment_mean_total, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static PaymentMeanTotalBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block lets every failed lookup jump to the single error path with id still
    // holding the ID just tried. Checks follow the field order: the eight checkboxes, then the
    // combos, then the labels.
    missingId: {
      id = R.id.check_allows_overpayment;
      // findChildViewById searches the children of rootView and their descendants, returning null
      // when the ID is not found or rootView is not a ViewGroup.
      FormCheckBox checkAllowsOverpayment = ViewBindings.findChildViewById(rootView, id);
      if (checkAllowsOverpayment == null) {
        break missingId;
      }

      id = R.id.check_is_a_credit_payment_mean;
      FormCheckBox checkIsACreditPaymentMean = ViewBindings.findChildViewById(rootView, id);
      if (checkIsACreditPaymentMean == null) {
        break missingId;
      }

      id = R.id.check_is_mandatory_to_assign_customer;
      FormCheckBox checkIsMandatoryToAssignCustomer = ViewBindings.findChildViewById(rootView, id);
      if (checkIsMandatoryToAssignCustomer == null) {
        break missingId;
      }

      id = R.id.check_is_tax_excluded;
      FormCheckBox checkIsTaxExcluded = ViewBindings.findChildViewById(rootView, id);
      if (checkIsTaxExcluded == null) {
        break missingId;
      }

      id = R.id.check_open_cashdrawer_totalize;
      FormCheckBox checkOpenCashdrawerTotalize = ViewBindings.findChildViewById(rootView, id);
      if (checkOpenCashdrawerTotalize == null) {
        break missingId;
      }

      id = R.id.check_recalculate_promotions;
      FormCheckBox checkRecalculatePromotions = ViewBindings.findChildViewById(rootView, id);
      if (checkRecalculatePromotions == null) {
        break missingId;
      }

      id = R.id.check_show_total_customer_screen;
      FormCheckBox checkShowTotalCustomerScreen = ViewBindings.findChildViewById(rootView, id);
      if (checkShowTotalCustomerScreen == null) {
        break missingId;
      }

      id = R.id.check_visible_total_screen;
      FormCheckBox checkVisibleTotalScreen = ViewBindings.findChildViewById(rootView, id);
      if (checkVisibleTotalScreen == null) {
        break missingId;
      }

      id = R.id.combo_alias;
      FormComboBox comboAlias = ViewBindings.findChildViewById(rootView, id);
      if (comboAlias == null) {
        break missingId;
      }

      id = R.id.combo_days_for_expiration;
      FormComboBox comboDaysForExpiration = ViewBindings.findChildViewById(rootView, id);
      if (comboDaysForExpiration == null) {
        break missingId;
      }

      id = R.id.combo_electronic_payment;
      FormComboBox comboElectronicPayment = ViewBindings.findChildViewById(rootView, id);
      if (comboElectronicPayment == null) {
        break missingId;
      }

      id = R.id.combo_minimum_amount;
      FormComboBox comboMinimumAmount = ViewBindings.findChildViewById(rootView, id);
      if (comboMinimumAmount == null) {
        break missingId;
      }

      id = R.id.combo_overpayment_options;
      // The generic lookup casts on assignment, so a view of the wrong type under this ID throws
      // ClassCastException rather than taking the missing-view path below.
      Combo comboOverpaymentOptions = ViewBindings.findChildViewById(rootView, id);
      if (comboOverpaymentOptions == null) {
        break missingId;
      }

      id = R.id.combo_rounding_last_digit;
      FormComboBox comboRoundingLastDigit = ViewBindings.findChildViewById(rootView, id);
      if (comboRoundingLastDigit == null) {
        break missingId;
      }

      id = R.id.label_alias;
      CustomTextView labelAlias = ViewBindings.findChildViewById(rootView, id);
      if (labelAlias == null) {
        break missingId;
      }

      id = R.id.label_days_for_expiration;
      CustomTextView labelDaysForExpiration = ViewBindings.findChildViewById(rootView, id);
      if (labelDaysForExpiration == null) {
        break missingId;
      }

      id = R.id.label_electronic_payment;
      CustomTextView labelElectronicPayment = ViewBindings.findChildViewById(rootView, id);
      if (labelElectronicPayment == null) {
        break missingId;
      }

      id = R.id.label_minimum_amount;
      CustomTextView labelMinimumAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelMinimumAmount == null) {
        break missingId;
      }

      id = R.id.label_overpayment_options;
      CustomTextView labelOverpaymentOptions = ViewBindings.findChildViewById(rootView, id);
      if (labelOverpaymentOptions == null) {
        break missingId;
      }

      id = R.id.label_rounding_last_digit;
      // Last lookup; if, say, the first nineteen views are found and this one is not, the message
      // names label_rounding_last_digit.
      CustomTextView labelRoundingLastDigit = ViewBindings.findChildViewById(rootView, id);
      if (labelRoundingLastDigit == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; the cast needs rootView to be a
      // ScrollView, so binding a root of another type throws ClassCastException.
      return new PaymentMeanTotalBinding((ScrollView) rootView, checkAllowsOverpayment,
          checkIsACreditPaymentMean, checkIsMandatoryToAssignCustomer, checkIsTaxExcluded,
          checkOpenCashdrawerTotalize, checkRecalculatePromotions, checkShowTotalCustomerScreen,
          checkVisibleTotalScreen, comboAlias, comboDaysForExpiration, comboElectronicPayment,
          comboMinimumAmount, comboOverpaymentOptions, comboRoundingLastDigit, labelAlias,
          labelDaysForExpiration, labelElectronicPayment, labelMinimumAmount,
          labelOverpaymentOptions, labelRoundingLastDigit);
    }
    // getResourceName maps the stored int ID to its package:type/entry name for the message, and
    // throws Resources.NotFoundException if rootView's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat joins the fixed prefix and the resource name; if comboAlias is absent, for
    // example, the message ends with the name ending in id/combo_alias.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
