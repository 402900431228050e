/*
 * Builds the totalization tab of the payment mean file and fills it from the payment mean and a
 * TabsConfiguration. onCreateView inflates the binding, captions the controls and wires each check
 * box and combo box to report edits to the screen's listener. showData then sets values,
 * visibility and enabled state, so it can only run once the layout exists. setDataContext (from
 * the base tab) and setTabItemsConfiguration both rerun showData when the page and the payment
 * mean are already there, so either can arrive first. The overpayment options are rebound inside
 * showData because they depend on whether CashDro is active.
 */
package icg.android.paymentMean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import icg.android.start.databinding.PaymentMeanTotalBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.RoundTotalOption;

import java.text.DecimalFormat;

/**
 * Total tab of the payment mean file: how the payment mean behaves when a sale is totalized
 * (visible, on the customer screen, opens the drawer, credit, customer required, tax excluded,
 * promotions, overpayment and what the excess becomes, minimum amount, expiry days, alias,
 * electronic payment gateway and rounding). The screen's TabsConfiguration says which of them
 * apply to the payment mean; the CashDro payment mean has no drawer, credit, customer, minimum,
 * expiry or gateway.
 */
public class PaymentMeanTotal extends PaymentMeanTab {

	private PaymentMeanTotalBinding layout;
	/**
	 * Starts as a default TabsConfiguration so showData has a configuration to read before the
	 * screen sets one.
	 */
	private PaymentMeanActivity.TabsConfiguration configuration = new PaymentMeanActivity.TabsConfiguration();

	/**
	 * Replaces the rules for which controls apply; if the page is built and a payment mean is set
	 * the page is redrawn at once, otherwise onViewCreated or setDataContext shows it later with
	 * this configuration.
	 */
	public void setTabItemsConfiguration(PaymentMeanActivity.TabsConfiguration configuration) {
		this.configuration = configuration;
		if (layout != null && paymentMean != null)
			showData();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in a field: showData reads every control through it, and setTabItemsConfiguration
		// uses it being non-null to know the page exists.
		layout = PaymentMeanTotalBinding.inflate(inflater, container, false);

		bindCheckBox(layout.checkVisibleTotalScreen, MsgCloud.getMessage("VisibleInTotalScreen"));
		bindCheckBox(layout.checkShowTotalCustomerScreen, MsgCloud.getMessage("ShowOnCustomerScreenTotalization"));
		bindCheckBox(layout.checkOpenCashdrawerTotalize, MsgCloud.getMessage("OpenCashdrawerWhenTotalize"));
		bindCheckBox(layout.checkIsACreditPaymentMean, MsgCloud.getMessage("IsACreditPaymentMean"));
		bindCheckBox(layout.checkIsMandatoryToAssignCustomer, MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
		// showData disables this box whenever the payment mean is credit, so this setting governs
		// how it looks in that state.
		layout.checkIsMandatoryToAssignCustomer.showCurrentValueWhenDisabled(true);
		bindCheckBox(layout.checkIsTaxExcluded, MsgCloud.getMessage("TaxExcluded"));
		bindCheckBox(layout.checkRecalculatePromotions, MsgCloud.getMessage("RecalculatePromotions"));
		bindCheckBox(layout.checkAllowsOverpayment, MsgCloud.getMessage("AllowsOverPayment"));

		layout.labelOverpaymentOptions.setText(MsgCloud.getMessage("OverPaymentTarget"));
		layout.labelMinimumAmount.setText(MsgCloud.getMessage("MinimumAmount"));
		layout.labelDaysForExpiration.setText(MsgCloud.getMessage("DaysForExpiration"));
		layout.labelAlias.setText(MsgCloud.getMessage("Alias"));
		layout.labelElectronicPayment.setText(MsgCloud.getMessage("ElectronicPayment"));
		layout.labelRoundingLastDigit.setText(MsgCloud.getMessage("RoundTotal"));

		// A touch on any of these combo boxes is only reported to the screen through
		// onComboBoxClicked; the tab itself changes no value.
		bindComboBox(layout.comboMinimumAmount);
		bindComboBox(layout.comboDaysForExpiration);
		bindComboBox(layout.comboAlias);
		bindComboBox(layout.comboElectronicPayment);
		bindComboBox(layout.comboRoundingLastDigit);
		return layout.getRoot();
	}

	@Override
	protected void showData() {
		// A CashDro payment mean hides the drawer, credit, customer, minimum amount, expiry and
		// gateway controls below, whatever the other flags say.
		boolean isCashDro = configuration.isPaymentMeanCashDro;

		// the options follow the stored values: change 0, tip 1, spare 2 (and the CashDro 3)
		if (configuration.isCashDroActive)
			bindCombo(layout.comboOverpaymentOptions, MsgCloud.getMessage("Change"), MsgCloud.getMessage("Tip"), MsgCloud.getMessage("Spare"), "Cashdro");
		else
			bindCombo(layout.comboOverpaymentOptions, MsgCloud.getMessage("Change"), MsgCloud.getMessage("Tip"), MsgCloud.getMessage("Spare"));

		layout.checkVisibleTotalScreen.initializeValue(paymentMean.isVisible);
		layout.checkShowTotalCustomerScreen.initializeValue(paymentMean.isShowOnCustomerScreenTotalization());
		setVisible(layout.checkShowTotalCustomerScreen, configuration.showTotalCustomerScreenCheck);
		layout.checkOpenCashdrawerTotalize.initializeValue(paymentMean.openCashDrawer);
		setVisible(layout.checkOpenCashdrawerTotalize, !isCashDro);
		layout.checkIsACreditPaymentMean.initializeValue(paymentMean.isCredit);
		setVisible(layout.checkIsACreditPaymentMean, configuration.showIsCreditPaymentMeanCheck && !isCashDro);
		layout.checkIsMandatoryToAssignCustomer.initializeValue(paymentMean.isCustomerRequired);
		// A credit payment mean keeps its stored customer value but the box cannot be changed; a
		// non-credit one can edit it.
		layout.checkIsMandatoryToAssignCustomer.setEnabled(!paymentMean.isCredit);
		setVisible(layout.checkIsMandatoryToAssignCustomer, configuration.showIsMandatoryToAssignCustomerCheck && !isCashDro);
		layout.checkIsTaxExcluded.initializeValue(paymentMean.isTaxExcluded);
		setVisible(layout.checkIsTaxExcluded, configuration.showTaxExcludedCheck);
		layout.checkRecalculatePromotions.initializeValue(paymentMean.mustRecalculatePromotions);

		layout.checkAllowsOverpayment.initializeValue(paymentMean.supportOverPayment);
		// The overpayment check, its target combo and the label follow the configuration flags,
		// not the stored supportOverPayment value.
		layout.checkAllowsOverpayment.setEnabled(configuration.enableAllowsOverpayment);
		// The stored overPaymentType is used directly as the option index; e.g. 3 selects the
		// CashDro option, which only exists when CashDro is active.
		layout.comboOverpaymentOptions.setValueByIndex(paymentMean.overPaymentType);
		layout.comboOverpaymentOptions.setEnabled(configuration.enableOverpaymentType);
		layout.labelOverpaymentOptions.setEnabled(configuration.enableOverpaymentType);

		// shows up to two decimals, without trailing zeros
		layout.comboMinimumAmount.setValue(new DecimalFormat("#.##").format(paymentMean.getMinAmount()));
		// The payment mean whose id is 1 never shows the minimum amount, nor does a CashDro one;
		// the value is still written above so it is in place if shown.
		boolean showMinimum = paymentMean.paymentMeanId != 1 && !isCashDro;
		setVisible(layout.labelMinimumAmount, showMinimum);
		setVisible(layout.comboMinimumAmount, showMinimum);

		layout.comboDaysForExpiration.setValue(String.valueOf(paymentMean.expirationDays));
		// Expiry days need all three: the configuration marks France, the payment mean is credit,
		// and it is not CashDro; e.g. a French non-credit payment mean hides them.
		boolean showExpiration = configuration.isFrance && paymentMean.isCredit && !isCashDro;
		setVisible(layout.labelDaysForExpiration, showExpiration);
		setVisible(layout.comboDaysForExpiration, showExpiration);

		layout.comboAlias.setValue(paymentMean.getAlias());
		// The alias and its label appear only when the configuration marks Colombia.
		setVisible(layout.labelAlias, configuration.isColombia);
		setVisible(layout.comboAlias, configuration.isColombia);

		layout.comboElectronicPayment.setValue(paymentMean.getPaymentGatewayName());
		// The gateway needs the configuration's showElectronicPayment and a non-CashDro payment
		// mean.
		boolean showGateway = configuration.showElectronicPayment && !isCashDro;
		setVisible(layout.labelElectronicPayment, showGateway);
		setVisible(layout.comboElectronicPayment, showGateway);

		// The combo shows the name of the stored rounding type; it and its label appear only when
		// showRoundingType is set.
		layout.comboRoundingLastDigit.setValue(RoundTotalOption.getName(paymentMean.roundingType, ""));
		setVisible(layout.labelRoundingLastDigit, configuration.showRoundingType);
		setVisible(layout.comboRoundingLastDigit, configuration.showRoundingType);
	}

	/** Enables or disables the control with that id in the page. */
	public void updateEnable(int viewId, boolean enabled) {
		// getView() is null before the page is built or after it is destroyed, and findViewById
		// gives null for an id not in the page; either way nothing changes.
		View view = getView() == null ? null : getView().findViewById(viewId);
		if (view != null) {
			view.setEnabled(enabled);
			view.invalidate();
		}
	}
}
