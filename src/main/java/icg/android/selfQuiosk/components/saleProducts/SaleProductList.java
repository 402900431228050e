/*
 * Inflates the SquioskSaleProductList binding and then re-parents its views in code into one
 * column: a header with the product count, a RecyclerView of lines, a loyalty row, the totals and
 * the pay area. The Document is the data source. setDocument and refresh copy its non-hidden lines
 * into the adapter and recompute every total from its header and payment means, while addProduct
 * and deleteProduct change only the adapter's list. Button clicks are ignored until initialize
 * supplies the listener. Deleting and paying are left to that listener; this view only reports the
 * request.
 */
package icg.android.selfQuiosk.components.saleProducts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.start.databinding.SquioskSaleProductListBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.ScaleFormatter;

/**
 * The products of the self-checkout sale: the count, a line per product (name, units and price,
 * amount and a button to remove it), the loyalty balance applied, the totals (subtotal, savings,
 * taxes, total and what is left to pay) and the pay button.
 */
public class SaleProductList extends LinearLayout {

    private final SquioskSaleProductListBinding layout;
    /**
     * Its list is also changed directly by addProduct and deleteProduct, which send per-item
     * notifications; setLines replaces it completely.
     */
    private final LinesAdapter adapter = new LinesAdapter();
    private OnSaleProductListListener listener;
    private IConfiguration configuration;
    private LineCalculator lineCalculator;
    private Document document;
    /**
     * Gates the pay click and, together with state, the delete button of each line. Its opacity is
     * drawn by setTotalEnabled.
     */
    private boolean isTotalEnabled = false;
    /**
     * Read only when lines are bound: 0 always shows the delete buttons, and 4 always hides them.
     */
    private int state = 0;

    public SaleProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        layout = SquioskSaleProductListBinding.inflate(LayoutInflater.from(context), this);
        arrangeViews();
        layout.productList.setLayoutManager(new LinearLayoutManager(context));
        layout.productList.setAdapter(adapter);
        layout.totalButton.setListener(button -> {
            // The pay button is only dimmed when disabled, never turned off, so the flag is
            // checked again here. A click with the flag on reaches the listener even when the sale
            // is empty.
            if (isTotalEnabled && listener != null)
                listener.onTotalClicked();
        });
        layout.removeLoyaltyButton.setListener(button -> {
            if (listener != null)
                listener.onRemoveLoyaltyClicked();
        });
    }

    /** Places the views of the layout: the list in the middle, the totals and the button below. */
    private void arrangeViews() {
        // Views the binding placed directly in this layout are detached first. Android refuses to
        // add a view that still has a parent, so the addView calls below depend on this step.
        removeAllViews();
        int gap = ScreenHelper.getScaled(10);

        LinearLayout header = row();
        header.addView(layout.purchaseLabel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(layout.productCountLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header, matchWidth());
        addView(layout.linesTopSeparator, separatorParams());
        // Height 0 with weight 1 gives the line list all the height the header, totals and pay
        // area leave free.
        addView(layout.productList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(layout.linesBottomSeparator, separatorParams());

        layout.loyaltyLabelsLayout.addView(layout.loyaltyLabel, matchWidth());
        layout.loyaltyLabelsLayout.addView(layout.loyaltyAmountLabel, matchWidth());
        LinearLayout loyaltyRow = row();
        loyaltyRow.addView(layout.loyaltyLabelsLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The remove button has a fixed scaled 60 x 60 size, and the loyalty texts take the rest
        // of the row.
        loyaltyRow.addView(layout.removeLoyaltyButton, new LayoutParams(ScreenHelper.getScaled(60), ScreenHelper.getScaled(60)));
        layout.loyaltyInfoLayout.addView(loyaltyRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layout.loyaltyInfoLayout, matchWidth());
        addView(layout.loyaltyBottomSeparator, separatorParams());

        LinearLayout totals = new LinearLayout(getContext());
        totals.setOrientation(VERTICAL);
        totals.addView(pair(layout.subtotalLabel, layout.subtotalValue), matchWidth());
        totals.addView(pair(layout.savedLabel, layout.savedValue), matchWidth());
        totals.addView(pair(layout.ivaLabel, layout.ivaValue), matchWidth());
        totals.addView(pair(layout.totalLabel, layout.totalValue), matchWidth());
        // The pending row sits in its own layout, so refreshTotals can show or hide it as one
        // unit.
        layout.pendingAmountLayout.setOrientation(VERTICAL);
        layout.pendingAmountLayout.addView(pair(layout.remainingLabel, layout.remainingAmountLabel), matchWidth());
        totals.addView(layout.pendingAmountLayout, matchWidth());
        layout.totalInfoLayout.addView(totals, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams totalsParams = matchWidth();
        totalsParams.topMargin = gap;
        addView(layout.totalInfoLayout, totalsParams);

        LinearLayout payRow = new LinearLayout(getContext());
        payRow.setOrientation(VERTICAL);
        payRow.addView(layout.totalButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(90)));
        LinearLayout amounts = row();
        amounts.addView(layout.bottomTotalLabel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        amounts.addView(layout.amountLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        payRow.addView(amounts, matchWidth());
        layout.payButtonLayout.addView(payRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams payParams = matchWidth();
        payParams.topMargin = gap;
        addView(layout.payButtonLayout, payParams);

        // Views in both lists take the style applied last. Only the purchase label, total label
        // and total value end up at 30 bold.
        for (TextView label : new TextView[]{layout.purchaseLabel, layout.totalLabel, layout.totalValue})
            style(label, 30, true);
        for (TextView label : new TextView[]{layout.productCountLabel, layout.subtotalLabel, layout.subtotalValue, layout.savedLabel, layout.savedValue,
                layout.ivaLabel, layout.ivaValue, layout.remainingLabel, layout.remainingAmountLabel, layout.loyaltyLabel, layout.loyaltyAmountLabel,
                layout.bottomTotalLabel, layout.amountLabel})
            style(label, 22, false);
        // Amounts are right-aligned so the figures of the total rows line up on the right edge.
        for (TextView value : new TextView[]{layout.subtotalValue, layout.savedValue, layout.ivaValue, layout.totalValue, layout.remainingAmountLabel, layout.amountLabel, layout.productCountLabel})
            value.setGravity(Gravity.END);
        for (View separator : new View[]{layout.linesTopSeparator, layout.linesBottomSeparator, layout.loyaltyBottomSeparator})
            separator.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
        layout.removeLoyaltyButton.setText("\u2715");
        layout.removeLoyaltyButton.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
    }

    /**
     * Horizontal, with its children centred vertically, so labels and values of different text
     * sizes line up.
     */
    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    /**
     * The label takes width 0 with weight 1 and so fills the row, which pushes the value to the
     * right edge.
     */
    private LinearLayout pair(TextView label, TextView value) {
        LinearLayout row = row();
        row.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(value, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static LayoutParams matchWidth() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LayoutParams separatorParams() {
        // At least 1 px tall, so a separator stays visible when scaling rounds 2 units down to 0.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(2)));
        params.setMargins(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
        return params;
    }

    private static void style(TextView view, int size, boolean bold) {
        view.setTextColor(KioskDialogViews.TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        // The current typeface is passed back, so only bold or normal changes and the font family
        // is kept.
        view.setTypeface(view.getTypeface(), bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    // ------------------------------------------------------------ data

    public void initialize(OnSaleProductListListener listener, IConfiguration configuration) {
        // Until this runs the listener is null, and every button click is ignored.
        this.listener = listener;
        this.configuration = configuration;
        // Theme and captions come before refresh, because refreshTotals writes text into the
        // styled labels.
        applyTheme();
        refreshLanguage();
        refresh(false);
    }

    public void setLineCalculator(LineCalculator lineCalculator) {
        this.lineCalculator = lineCalculator;
    }

    public void setDocument(Document document) {
        // A null document empties the list and blanks the totals. The loyalty, separator and
        // pending rows are hidden as well.
        this.document = document;
        adapter.setLines(document == null ? Collections.emptyList() : visibleLines(document));
        refreshTotals();
    }

    private static List<DocumentLine> visibleLines(Document document) {
        // Hidden lines are skipped, and the document's order is kept. The result is a new list, so
        // setLines never clears the list it is copying.
        List<DocumentLine> lines = new ArrayList<>();
        for (DocumentLine line : document.getLines())
            if (!line.isHidden)
                lines.add(line);
        return lines;
    }

    public void addProduct(DocumentLine line) {
        // Adds only to the displayed list and leaves the document alone. equals-based contains
        // skips a line already shown. Totals are not recomputed here, and the next refresh or
        // setDocument rebuilds the list from the document.
        if (line != null && !line.isHidden && !adapter.lines.contains(line)) {
            adapter.lines.add(line);
            adapter.notifyItemInserted(adapter.lines.size() - 1);
        }
    }

    public void deleteProduct(DocumentLine line) {
        // A line not shown is ignored for the list. The totals are still recomputed, from the
        // document, which this method does not change.
        int index = adapter.lines.indexOf(line);
        if (index >= 0) {
            adapter.lines.remove(index);
            adapter.notifyItemRemoved(index);
        }
        refreshTotals();
    }

    /** Redraws the lines and totals; scrollToEnd shows the last line. */
    public void refresh(boolean scrollToEnd) {
        // Rebuilds the list from the document first, so the scroll below targets the new last
        // line.
        if (document != null)
            adapter.setLines(visibleLines(document));
        refreshTotals();
        if (scrollToEnd && adapter.getItemCount() > 0)
            layout.productList.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** The self-checkout state (0 while the customer scans); the lines are redrawn for it. */
    public void updateLayout(int state) {
        this.state = state;
        // Rebinds every line, so each delete button is evaluated again for the new state.
        adapter.notifyDataSetChanged();
    }

    public void setTotalEnabled(boolean enabled) {
        isTotalEnabled = enabled;
        // Opacity is full only when the flag is on and the document has lines. Lines already bound
        // keep their delete buttons until the next rebind.
        layout.totalButton.setButtonAlpha(enabled && document != null && !document.isEmpty() ? 1f : 0.5f, false);
    }

    public void setRemoveLoyaltyButtonEnabled(boolean enabled) {
        layout.removeLoyaltyButton.setEnabled(enabled);
        // Unlike the pay button, this one is also disabled, so its click lambda is not reached
        // while it is off.
        layout.removeLoyaltyButton.setButtonAlpha(enabled ? 1f : 0.4f, false);
    }

    /** The loyalty balance applied to the sale and what is left to pay. */
    public void updateLoyaltyPayment() {
        refreshTotals();
    }

    /**
     * net is the total with taxes, and the subtotal is net minus taxes. Every payment mean is
     * added into paid, and any non-zero sum counts as a loyalty payment. Example: net 50, taxes 8
     * and paid 20 show subtotal 42, taxes 8, total 50, loyalty "- 20", pending 30 and 30 to pay.
     * With nothing paid the loyalty and pending rows are hidden and 50 is shown to pay.
     */
    private void refreshTotals() {
        if (document == null) {
            layout.productCountLabel.setText("");
            for (TextView value : new TextView[]{layout.subtotalValue, layout.savedValue, layout.ivaValue, layout.totalValue, layout.amountLabel, layout.remainingAmountLabel})
                value.setText("");
            layout.loyaltyInfoLayout.setVisibility(GONE);
            layout.loyaltyBottomSeparator.setVisibility(GONE);
            layout.pendingAmountLayout.setVisibility(GONE);
            return;
        }
        int count = document.getProductsCount();
        // The word is singular only for exactly 1, so 0 shows the plural.
        layout.productCountLabel.setText(count + " " + MsgCloud.getMessage(count == 1 ? "Product" : "Products"));
        BigDecimal net = nonNull(document.getHeader().getNetAmount());
        BigDecimal taxes = nonNull(document.getHeader().getTaxesAmount());
        BigDecimal savings = nonNull(document.getHeader().getTotalSavings());
        layout.subtotalValue.setText(document.getHeader().getAmountAsString(net.subtract(taxes), true));
        layout.savedValue.setText(document.getHeader().getAmountAsString(savings, true));
        ((View) layout.savedLabel.getParent()).setVisibility(savings.signum() > 0 ? VISIBLE : GONE);
        layout.ivaValue.setText(document.getHeader().getAmountAsString(taxes, true));
        layout.totalValue.setText(document.getHeader().getAmountAsString(net, true));

        BigDecimal paid = BigDecimal.ZERO;
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            paid = paid.add(nonNull(paymentMean.getAmount()));
        boolean hasLoyaltyPayment = paid.signum() != 0;
        layout.loyaltyInfoLayout.setVisibility(hasLoyaltyPayment ? VISIBLE : GONE);
        layout.loyaltyBottomSeparator.setVisibility(hasLoyaltyPayment ? VISIBLE : GONE);
        layout.pendingAmountLayout.setVisibility(hasLoyaltyPayment ? VISIBLE : GONE);
        layout.loyaltyAmountLabel.setText("- " + document.getHeader().getAmountAsString(paid, true));
        BigDecimal pending = net.subtract(paid);
        layout.remainingAmountLabel.setText(document.getHeader().getAmountAsString(pending, true));
        layout.amountLabel.setText(document.getHeader().getAmountAsString(hasLoyaltyPayment ? pending : net, true));
        // Reapplies the pay button's opacity, since the document may have gained or lost lines.
        setTotalEnabled(isTotalEnabled);
    }

    private static BigDecimal nonNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public void applyTheme() {
        layout.totalButton.setBackgroundColor(ShopTheme.getPrimary());
        layout.totalButton.setTextColor(ShopTheme.getOnPrimary());
        layout.totalValue.setTextColor(ShopTheme.getPrimary());
    }

    /**
     * Calls refreshTotals because the product-count text is built there from translated words.
     */
    public void refreshLanguage() {
        layout.purchaseLabel.setText(MsgCloud.getMessage("YourPurchase"));
        layout.subtotalLabel.setText(MsgCloud.getMessage("Subtotal"));
        layout.savedLabel.setText(MsgCloud.getMessage("TotalSavings"));
        layout.ivaLabel.setText(MsgCloud.getMessage("Taxes"));
        layout.totalLabel.setText(MsgCloud.getMessage("Total"));
        layout.remainingLabel.setText(MsgCloud.getMessage("Pending"));
        layout.loyaltyLabel.setText(MsgCloud.getMessage("LoyaltyCard"));
        layout.bottomTotalLabel.setText(MsgCloud.getMessage("TotalToPay"));
        layout.totalButton.setText(MsgCloud.getMessage("Pay"));
        refreshTotals();
    }

    // ------------------------------------------------------------ lines

    private class LinesAdapter extends RecyclerView.Adapter<LineHolder> {
        final List<DocumentLine> lines = new ArrayList<>();

        void setLines(List<DocumentLine> newLines) {
            lines.clear();
            lines.addAll(newLines);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder builds its own row in code, so no item layout is inflated.
            return new LineHolder(getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull LineHolder holder, int position) {
            holder.bind(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }

    private class LineHolder extends RecyclerView.ViewHolder {
        private final TextView nameView, detailView, amountView, deleteView;
        /**
         * Replaced on every bind. The delete lambda reads it when clicked, so a recycled holder
         * reports the line it is showing now.
         */
        private DocumentLine line;

        LineHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = ScreenHelper.getScaled(8);
            row.setPadding(0, padding, 0, padding);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            nameView = KioskDialogViews.text(context, "", 22, true);
            nameView.setGravity(Gravity.START);
            detailView = KioskDialogViews.text(context, "", 18, false);
            detailView.setGravity(Gravity.START);
            texts.addView(nameView, matchWidth());
            texts.addView(detailView, matchWidth());
            row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            amountView = KioskDialogViews.text(context, "", 22, true);
            row.addView(amountView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            deleteView = KioskDialogViews.button(context, "\u2715", false);
            LayoutParams deleteParams = new LayoutParams(ScreenHelper.getScaled(56), ScreenHelper.getScaled(56));
            deleteParams.leftMargin = padding;
            row.addView(deleteView, deleteParams);
            deleteView.setOnClickListener(v -> {
                if (line != null && listener != null) {
                    // A one-element list, since a row deletes only its own line.
                    List<DocumentLine> toDelete = new ArrayList<>();
                    toDelete.add(line);
                    listener.onProductDeleted(toDelete);
                }
            });
        }

        /**
         * Amounts are formatted through the current document's header, so lines must only be bound
         * while a document is set.
         */
        void bind(DocumentLine line) {
            this.line = line;
            nameView.setText(line.getProductName());
            // Weighed lines show the weight with its unit, and others show a unit count. Example:
            // 0.350 of a product at 12.00 shows as the formatted weight, " x ", then the price,
            // with the line's net amount at the right.
            String detail = line.isProductByWeight
                    ? ScaleFormatter.formatWeightedUnits(line.getUnits()) + " x " + document.getHeader().getAmountAsString(line.getPrice(), true)
                    : ScaleFormatter.formatUnits(line.getUnits()) + " x " + document.getHeader().getAmountAsString(line.getPrice(), true);
            detailView.setText(detail);
            amountView.setText(document.getHeader().getAmountAsString(line.getNetAmount(), true));
            // Only a sale being scanned (not one being paid, state 4) offers to remove lines; the
            // activity decides how (with confirmation or through an assistant).
            deleteView.setVisibility(state != 4 && (isTotalEnabled || state == 0) ? VISIBLE : INVISIBLE);
        }
    }
}
