package icg.android.receiptDesign.receipt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;

/**
 * The preview of the receipt the design gives: the shop and company header, the free lines of
 * the header, a sample sale and the free lines of the footer, on a strip of paper.
 */
public class ReceiptView extends ScrollView {

    private final ReceiptShopHeader shopHeader;
    private final ReceiptFreeLines headerFreeLines;
    private final FakeReceipt fakeReceipt;
    private final ReceiptFreeLines footerFreeLines;

    public ReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDDDDD);
        int margin = ScreenHelper.getScaled(15);
        setPadding(margin, margin, margin, margin);

        LinearLayout paper = new LinearLayout(context);
        paper.setOrientation(LinearLayout.VERTICAL);
        paper.setBackgroundColor(0xFFFFFFFF);
        int padding = ScreenHelper.getScaled(12);
        paper.setPadding(padding, padding, padding, padding * 3);

        shopHeader = new ReceiptShopHeader(context);
        headerFreeLines = new ReceiptFreeLines(context);
        fakeReceipt = new FakeReceipt(context);
        footerFreeLines = new ReceiptFreeLines(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paper.addView(shopHeader, params);
        paper.addView(headerFreeLines, new LinearLayout.LayoutParams(params));
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(params);
        bodyParams.topMargin = padding;
        bodyParams.bottomMargin = padding;
        paper.addView(fakeReceipt, bodyParams);
        paper.addView(footerFreeLines, new LinearLayout.LayoutParams(params));
        addView(paper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ReceiptShopHeader getShopHeader() {
        return shopHeader;
    }

    public ReceiptFreeLines getHeaderFreeLines() {
        return headerFreeLines;
    }

    public ReceiptFreeLines getFooterFreeLines() {
        return footerFreeLines;
    }

    public FakeReceipt getFakeReceipt() {
        return fakeReceipt;
    }

    /**
     * Shows or hides what a line type of the design stands for: a field of the header or a row
     * of the sample sale. Types the preview has nothing for change nothing.
     */
    public void setFieldVisible(int lineType, boolean visible) {
        if (!shopHeader.setFieldVisible(lineType, visible))
            fakeReceipt.setFieldVisible(lineType, visible);
    }
}
