/*
 * Shows the cash control step of a Z cash count as label and amount rows, drawn by RowListView,
 * for the drawer and, when present, the cash machine. Amounts are formatted with the chosen
 * currency's decimals. Only the withdrawal and new deposit rows of the drawer column react to
 * taps, and the activity answers them with a keyboard popup. Hilt injects the configuration and
 * payment gateway utilities from the superclass constructor, so they are already set when this
 * constructor body runs.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashcount.CashCountZActivity;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Cash control of the Z cash count: what the drawer held and took (deposit, sales, tips, spare,
 * cash ins and outs, roundings), the calculated, declared and mismatch totals, and what is
 * withdrawn and left as the new deposit; these two are typed. A second column shows the same for
 * the cash machine, whose name picks among the machines of the pos.
 */
@AndroidEntryPoint
public class ControlFrame extends Hilt_ControlFrame implements RowListView.OnRowClickListener {

	/**
	 * These are positions in the drawer column as toRows builds it: ten fixed rows (0 to 9), then
	 * withdrawal at 10 and new deposit at 11. In the machine column, which has no withdrawal, new
	 * deposit sits at 10.
	 */
	private static final int WITHDRAW_ROW = 10;
	private static final int NEW_DEPOSIT_ROW = 11;

	@Inject
	IConfiguration configuration;

	@Inject
	PaymentGatewayUtils paymentGatewayUtils;

	private final TextView headerView;
	private final Button currencyButton;
	private final RowListView cashRows;
	private final TextView cashDroLabel;
	private final RowListView cashDroRows;
	private final LinearLayout cashDroColumn;
	private CashCountZActivity activity;
	private Currency currency;
	private String cashDroName = "";

	public ControlFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF7F7F7);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);

		LinearLayout header = new LinearLayout(context);
		headerView = newTitle(context);
		header.addView(headerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		currencyButton = new Button(context);
		currencyButton.setOnClickListener(v -> {
			if (activity != null)
				activity.showCurrencySelector();
		});
		header.addView(currencyButton);
		addView(header);

		LinearLayout columns = new LinearLayout(context);
		// In landscape the two columns sit side by side with zero width and equal weight; in
		// portrait they stack at full width.
		columns.setOrientation(ScreenHelper.isHorizontal ? HORIZONTAL : VERTICAL);
		cashRows = new RowListView(context);
		cashRows.setOnRowClickListener(this);
		columns.addView(cashRows, new LayoutParams(ScreenHelper.isHorizontal ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

		cashDroColumn = new LinearLayout(context);
		cashDroColumn.setOrientation(VERTICAL);
		cashDroColumn.setPadding(ScreenHelper.isHorizontal ? padding : 0, 0, 0, 0);
		cashDroLabel = newTitle(context);
		cashDroLabel.setOnClickListener(v -> {
			if (activity != null)
				activity.showCashDroSelector();
		});
		cashDroColumn.addView(cashDroLabel);
		cashDroRows = new RowListView(context);
		cashDroColumn.addView(cashDroRows);
		// The machine column stays hidden until setCashDroControlData receives a non-null control.
		cashDroColumn.setVisibility(View.GONE);
		columns.addView(cashDroColumn, new LayoutParams(ScreenHelper.isHorizontal ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		addView(columns);
	}

	private TextView newTitle(Context context) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		view.setTextColor(0xFF444444);
		return view;
	}

	public void setActivity(CashCountZActivity activity) {
		this.activity = activity;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		currencyButton.setText(currency != null ? currency.getName() : MsgCloud.getMessage("Currency"));
	}

	/** Title of the step; when the payment mean to declare is not cash, the cash is declared by itself. */
	public void showCashCountHeader(CashCount cashCount, boolean paymentToDeclareIsCash) {
		// The number is added to the title only for a cash count whose number is above zero.
		String title = MsgCloud.getMessage("CashControl") + (cashCount != null && cashCount.number > 0 ? "  " + cashCount.number : "");
		headerView.setText(title);
	}

	public void setCashControlData(ZCashControl control) {
		// A null control empties the rows instead of leaving the previous figures on screen.
		cashRows.setRows(control != null ? toRows(control, false) : new ArrayList<>());
	}

	public void setCashDroControlData(ZCashControl control) {
		cashDroColumn.setVisibility(control != null ? View.VISIBLE : View.GONE);
		cashDroRows.setRows(control != null ? toRows(control, true) : new ArrayList<>());
	}

	public void setCashDroName(CashdroDevice device) {
		// A null device leaves the name empty, so the label shows just its caption.
		cashDroName = device != null ? device.getName() : "";
		refreshCashDroLabelIfNeeded();
	}

	/** With more than one machine the name is shown as a choice. */
	public void refreshCashDroLabelIfNeeded() {
		boolean several = configuration != null && configuration.getCashdroConfiguration().getList().size() > 1;
		// The down triangle marks the label as a choice when the configuration lists more than one
		// machine.
		cashDroLabel.setText(MsgCloud.getMessage("CashDroControl") + " " + cashDroName + (several ? "  \u25BE" : ""));
		// setOnClickListener in the constructor already made the label clickable, so this call is
		// what turns taps off when there is one machine or none.
		cashDroLabel.setClickable(several);
	}

	private List<String[]> toRows(ZCashControl control, boolean isCashDro) {
		List<String[]> rows = new ArrayList<>();
		rows.add(row("Deposit", control.getDeposit()));
		rows.add(row("Sales", control.getSales()));
		rows.add(row("Tips", control.getTips()));
		rows.add(row("Spare", control.getSpares()));
		rows.add(row("CashIns", control.getCashIn()));
		rows.add(row("CashOuts", control.getCashOut()));
		rows.add(row("Roundings", control.getRounding()));
		rows.add(row("TotalCalculated", control.getTotal()));
		rows.add(row("TotalPosted", control.getDeclaredTotal()));
		rows.add(row("Discrepancy", control.getMismatchAmount()));
		if (!isCashDro)
			rows.add(WITHDRAW_ROW, row("Withdrawal", control.getWithdrawAmount()));
		rows.add(row("NewDeposit", control.getNewDeposit()));
		return rows;
	}

	private String[] row(String key, BigDecimal amount) {
		// Without a currency two decimals are used, and a null amount is shown as zero.
		int decimals = currency != null ? currency.decimalCount : 2;
		return new String[]{MsgCloud.getMessage(key), DecimalUtils.getAmountAsString(amount == null ? BigDecimal.ZERO : amount, decimals)};
	}

	@Override
	public void onRowClicked(int index, boolean onClearMark) {
		if (activity == null)
			return;
		// Only drawer rows report taps, because the listener is set on cashRows alone; taps on any
		// row other than these two do nothing.
		if (index == WITHDRAW_ROW) {
			cashRows.setSelectedIndex(index);
			activity.showKeyboardPopupForWithDraw();
		} else if (index == NEW_DEPOSIT_ROW) {
			cashRows.setSelectedIndex(index);
			activity.showKeyboardPopupForNewDeposit();
		}
	}
}
