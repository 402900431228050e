/*
 * Lists the payment means of a cash count declaration with their counted amounts, and lets the
 * activity drive editing through IDeclarationActivity. A tap selects a row and reports its payment
 * mean to the activity. It then either opens the keyboard or, on the clear mark, empties the
 * amount. After editing, the activity calls refreshCurrentRecord or markCurrentRecordAsDeclared
 * for the selected row. A boolean list kept parallel to the declaration list remembers which rows
 * carry the check mark.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.cashcount.IDeclarationActivity;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration of the cash count: the amount counted of each payment mean of the chosen currency.
 * Tapping a row edits its amount on the keyboard (cash also by coin breakdown); its clear mark
 * empties it. Declared rows show a check. The currency and the observations are changed with the
 * buttons under the list.
 */
public class DeclarationFrame extends LinearLayout implements RowListView.OnRowClickListener {

	private final TextView titleView;
	private final RowListView rowList;
	private final Button currencyButton;
	private final Button observationsButton;
	private final TextView observationsView;
	private IDeclarationActivity activity;
	private DeclarationList declarationList;
	/**
	 * Holds one flag per payment mean, in the same order as declarationList; setDeclarationList
	 * rebuilds it so both always have the same length.
	 */
	private final List<Boolean> declared = new ArrayList<>();
	private Currency currency;

	public DeclarationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF7F7F7);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);

		titleView = new TextView(context);
		titleView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		titleView.setTextColor(0xFF444444);
		addView(titleView);

		ScrollView scrollView = new ScrollView(context);
		rowList = new RowListView(context);
		rowList.setWithClearMark(true);
		rowList.setOnRowClickListener(this);
		scrollView.addView(rowList);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER_VERTICAL);
		currencyButton = new Button(context);
		currencyButton.setOnClickListener(v -> {
			if (activity != null)
				activity.showCurrencySelector();
		});
		buttons.addView(currencyButton);
		observationsButton = new Button(context);
		observationsButton.setText(MsgCloud.getMessage("Observations"));
		observationsButton.setOnClickListener(v -> {
			if (activity != null)
				activity.enterObservations();
		});
		buttons.addView(observationsButton);
		observationsView = new TextView(context);
		observationsView.setTextColor(0xFF777777);
		observationsView.setPadding(padding, 0, 0, 0);
		buttons.addView(observationsView);
		addView(buttons);
	}

	public void setActivity(IDeclarationActivity activity) {
		this.activity = activity;
	}

	public void setCashCount(CashCount cashCount) {
		// The number follows the title only when the cash count has a number above zero; a null
		// cash count also empties the observations.
		titleView.setText(MsgCloud.getMessage("Declaration") + (cashCount != null && cashCount.number > 0 ? "  " + cashCount.number : ""));
		setObservations(cashCount != null ? cashCount.observations : "");
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		currencyButton.setText(currency != null ? currency.getName() : MsgCloud.getMessage("Currency"));
	}

	public void setDeclarationList(DeclarationList declarationList) {
		this.declarationList = declarationList;
		declared.clear();
		List<String[]> rows = new ArrayList<>();
		if (declarationList != null) {
			for (CashCountByPaymentMean paymentMean : declarationList) {
				// Every row starts undeclared, even when its payment mean already has an amount.
				declared.add(false);
				rows.add(toRow(paymentMean, false));
			}
		}
		rowList.setRows(rows);
		// Selection is cleared here because RowListView keeps any selected index that is still in
		// range after new rows arrive.
		rowList.setSelectedIndex(-1);
	}

	public void setObservationsVisibility(boolean visible) {
		observationsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		observationsView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setObservations(String observations) {
		observationsView.setText(observations == null ? "" : observations);
	}

	/** Shows again the amount of the row being edited. */
	public void refreshCurrentRecord() {
		int index = rowList.getSelectedIndex();
		// The index must lie inside the list; with -1, meaning no row is selected, nothing is
		// redrawn.
		if (declarationList != null && index >= 0 && index < declarationList.size())
			rowList.setRow(index, toRow(declarationList.get(index), declared.get(index))[0], toRow(declarationList.get(index), declared.get(index))[1]);
	}

	public void markCurrentRecordAsDeclared() {
		int index = rowList.getSelectedIndex();
		// The flag is set before the redraw so that the refreshed row shows the check.
		if (index >= 0 && index < declared.size()) {
			declared.set(index, true);
			refreshCurrentRecord();
		}
	}

	private String[] toRow(CashCountByPaymentMean paymentMean, boolean isDeclared) {
		// The frame's currency sets the decimals when it is known; otherwise the payment mean's
		// own currency decimal count is used.
		int decimals = currency != null ? currency.decimalCount : paymentMean.currencyDecimalCount;
		// A null amount shows as an empty value, whereas zero prints as a formatted zero.
		String amount = paymentMean.getAmount() == null ? "" : DecimalUtils.getAmountAsString(paymentMean.getAmount(), decimals);
		// Declared rows get a check and a space before the payment mean name.
		return new String[]{(isDeclared ? "\u2713 " : "") + paymentMean.paymentMeanName, amount};
	}

	@Override
	public void onRowClicked(int index, boolean onClearMark) {
		if (activity == null || declarationList == null)
			return;
		// Called before the selection moves, while the previous row is still selected.
		activity.checkCurrentDeclarationEdition();
		rowList.setSelectedIndex(index);
		CashCountByPaymentMean paymentMean = declarationList.get(index);
		activity.setCurrentPaymentMean(paymentMean);
		// The clear mark hides the keyboard and drops the check before the activity empties the
		// amount; the row itself is not redrawn here.
		if (onClearMark) {
			activity.hideKeyboard();
			declared.set(index, false);
			activity.emptyPaymentMean(paymentMean);
		} else
			activity.showKeyboardPopupForDeclaration();
	}
}
