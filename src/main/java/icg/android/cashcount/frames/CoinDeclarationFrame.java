/*
 * Shows the coin and bill count of one payment mean and keeps its total up to date while the
 * activity edits pieces through a keyboard popup. The list object is shared with the activity. A
 * tapped row is stored as the list's editingCoin. The activity then changes the piece count and
 * calls refreshCurrentRecord for that row, or refreshAllRecords after a reset. Row positions match
 * list positions, which is how the selected row index finds its coin.
 */
package icg.android.cashcount.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.cashcount.IDeclarationActivity;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.cashCount.CoinDeclarationList;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CoinDeclaration;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Coin breakdown of the cash being declared: how many pieces of each coin and bill, with the
 * amount of each and the total. Tapping a row types its number of pieces; Reset empties them all.
 */
public class CoinDeclarationFrame extends LinearLayout implements RowListView.OnRowClickListener {

	private final TextView titleView;
	private final TextView totalView;
	private final RowListView rowList;
	private IDeclarationActivity activity;
	private CoinDeclarationList coinList;
	private String paymentMeanName = "";

	public CoinDeclarationFrame(Context context, AttributeSet attrs) {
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
		rowList.setOnRowClickListener(this);
		scrollView.addView(rowList);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(context);
		Button resetButton = new Button(context);
		resetButton.setText(MsgCloud.getMessage("Reset"));
		resetButton.setOnClickListener(v -> {
			if (activity != null)
				activity.resetCurrentCoinDeclaration();
		});
		bottom.addView(resetButton);
		totalView = new TextView(context);
		totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		totalView.setTextColor(0xFF222222);
		totalView.setPadding(padding, 0, 0, 0);
		bottom.addView(totalView);
		addView(bottom);
	}

	public void setActivity(IDeclarationActivity activity) {
		this.activity = activity;
	}

	public void setPaymentMeanName(String name) {
		// A null name becomes empty, so the title reads as the caption followed by " - " rather
		// than ending in "null".
		paymentMeanName = name == null ? "" : name;
		titleView.setText(MsgCloud.getMessage("CoinBreakdown") + " - " + paymentMeanName);
	}

	public void setCoinDeclarationList(CoinDeclarationList coinList) {
		this.coinList = coinList;
		refreshAllRecords();
	}

	public void refreshAllRecords() {
		List<String[]> rows = new ArrayList<>();
		if (coinList != null)
			for (CoinDeclaration coin : coinList)
				rows.add(toRow(coin));
		rowList.setRows(rows);
		refreshTotal();
	}

	public void refreshCurrentRecord() {
		int index = rowList.getSelectedIndex();
		// The index is checked against the list because nothing may be selected yet (-1), or the
		// list may have been replaced since the row was selected.
		if (coinList != null && index >= 0 && index < coinList.size()) {
			String[] row = toRow(coinList.get(index));
			rowList.setRow(index, row[0], row[1]);
		}
		refreshTotal();
	}

	private void refreshTotal() {
		// The total comes from the list itself, not from the shown rows. It reads zero when there
		// is no list and is always printed with two decimals.
		totalView.setText(MsgCloud.getMessage("Total") + ": " + DecimalUtils.getAmountAsString(coinList != null ? coinList.getTotalDeclared() : BigDecimal.ZERO, 2));
	}

	private String[] toRow(CoinDeclaration coin) {
		// The amount is value times pieces: a 0.50 coin with 12 pieces gives "0.50  x  12" and
		// "6.00".
		BigDecimal amount = coin.value.multiply(BigDecimal.valueOf(coin.numberOfPieces));
		return new String[]{DecimalUtils.getAmountAsString(coin.value, 2) + "  x  " + coin.numberOfPieces, DecimalUtils.getAmountAsString(amount, 2)};
	}

	@Override
	public void onRowClicked(int index, boolean onClearMark) {
		if (activity == null || coinList == null)
			return;
		// Runs before the selection moves, while the previously tapped row is still the selected
		// one.
		activity.checkCurrentCoinDeclarationEdition();
		rowList.setSelectedIndex(index);
		// The tapped coin is kept on the list as the one being edited before the keyboard opens.
		coinList.editingCoin = coinList.get(index);
		activity.showKeyboardPopupForCoinDeclaration();
	}
}
