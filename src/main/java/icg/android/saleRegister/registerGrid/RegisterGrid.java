/*
 * Shows a sale document as a header plus a scrolling list of one row per document line, and
 * refreshes them every minute. setDocument clears the old rows, hands the document to the header,
 * builds a row per line with its product size looked up through the DAO, then scrolls to the end.
 * A main-thread Handler reschedules a runnable on each minute boundary while the view is attached,
 * and each run calls onTimeTick on the header and every row. The public color field is shared
 * state that the header reads when it draws.
 */
package icg.android.saleRegister.registerGrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.product.DaoProduct;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

public class RegisterGrid extends RelativeLayout implements IDockable {

    /**
     * Reset by every setDocument call; RegisterGridHeader reads it in onDraw for its border lines
     * and title text.
     */
    public int color;

    private final RegisterGridHeader header;
    private final ScrollView scrollView;
    private final LinearLayout layout;
    private final List<RegisterGridLine> lines;

    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    private final int headerHeight = ScreenHelper.getScaled(80);

    private boolean isVisible = true;

    public RegisterGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.whiteframe));

        header = new RegisterGridHeader(context);
        header.setId(Utils.generateViewId());
        header.setRegisterGrid(this);

        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        this.addView(header, headerParams);

        scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the header height, so the scroll area starts right below the
        // header, which is laid out at the top.
        scrollParams.setMargins(0, headerHeight, 0, 0);
        this.addView(scrollView, scrollParams);

        layout = new LinearLayout(context);
        layout.setId(Utils.generateViewId());
        layout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(layout, layoutParams);

        lines = new ArrayList<>();
    }

    /**
     * Requires the grid to sit in a RelativeLayout, since its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    public void setMargins(int marginLeft, int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(marginLeft, marginTop, 0, 0);
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;

        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The scroll area gets whatever the header leaves over: with a height of 600 and a scaled
        // header of 80, the rows get 520.
        scrollParams.height = height - headerHeight;
    }

    /**
     * The header and every row drop their document references before the rows are removed, so the
     * next setDocument starts with an empty list.
     */
    private void clear() {

        header.setDocument(null);

        for (RegisterGridLine line : lines) {
            line.setDocument(null);
            line.setDocumentLine(null);
        }
        lines.clear();
        layout.removeAllViews();
    }

    public void setDocument(Document document, DaoProduct daoProduct) {
        clear();

        // Recolors the header border and title for each new document.
        color = -9393819;

        header.setDocument(document);

        RegisterGridLine registerGridLine;
        int lineNumberCount = 1;

        // Numbers rows from 1 in document order. This matches what addDocumentLine already
        // assigned, because after clear the list starts empty: the first row gets max 0 + 1 = 1.
        for (DocumentLine documentLine : document.getLines()) {
            registerGridLine = addDocumentLine(document, documentLine, getProductSize(documentLine, daoProduct));
            registerGridLine.lineNumber = lineNumberCount;
            lineNumberCount++;
        }
        scrollToBottom();
    }

    /**
     * Any failure in the lookup gives a null size, so one bad product does not stop the grid from
     * being built.
     */
    private ProductSize getProductSize(DocumentLine documentLine, DaoProduct daoProduct) {
        try {
            return daoProduct.getProductSize(documentLine.productId, documentLine.productSizeId);
        } catch (Exception ex) {
            return null;
        }
    }

    public void setSellerName(String sellerName) {
        header.setSellerName(sellerName);
    }

    private RegisterGridLine addDocumentLine(Document document, DocumentLine documentLine, ProductSize productSize) {

        RegisterGridLine registerGridLine = new RegisterGridLine(getContext());
        registerGridLine.setId(Utils.generateViewId());
        registerGridLine.setDocument(document);
        registerGridLine.setDocumentLine(documentLine);
        registerGridLine.setProductSize(productSize);
        registerGridLine.setRegisterGrid(this);

        // The fixed height comes from the row itself, not from WRAP_CONTENT.
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dp.height = registerGridLine.getLineHeight();
        registerGridLine.setLayoutParams(dp);

        layout.addView(registerGridLine);
        lines.add(registerGridLine);

        // Runs after the row is in the list, so for a list already holding rows 1 to 3 the new row
        // gets 4.
        registerGridLine.lineNumber = getMaxLineNumber() + 1;

        return registerGridLine;
    }

    private int getMaxLineNumber() {
        int maxLineNumber = 0;
        for (RegisterGridLine line : lines) {
            if (line.lineNumber > maxLineNumber) {
                maxLineNumber = line.lineNumber;
            }
        }
        return maxLineNumber;
    }

    private void scrollToBottom() {
        // Posted so the scroll happens after the newly added rows have been measured; scrolling at
        // once would stop short of the new bottom.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        // INVISIBLE, not GONE, so the grid keeps its space in the layout while hidden.
        setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public int getDockHeight() {
        return 0;
    }

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            notifyTimeUpdate();
            long now = System.currentTimeMillis();
            // The delay is what is left of the current minute: if now % 60000 is 45000, the next
            // run comes after 15000 ms, at the start of the next minute.
            timeHandler.postDelayed(this, 60000 - (now % 60000)); // Runs again at the start of the next minute
        }
    };

    private void notifyTimeUpdate() {
        if (header != null) {
            header.onTimeTick();
        }
        for (RegisterGridLine line : lines) {
            if (line != null) {
                line.onTimeTick();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first tick runs right after attach, which starts the self-rescheduling loop.
        timeHandler.post(timeRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending callback ends the loop, so ticks stop while the view is off screen.
        timeHandler.removeCallbacks(timeRunnable);
    }
}
