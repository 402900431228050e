/*
 * Shows a sale document as a vertical receipt: a splitter strip, a header, a scrolling column with
 * one view per visible document line, and a footer, all stacked inside a RelativeLayout by top
 * margins alone. setDocument rebuilds every line view, then refresh recalculates the header and
 * footer heights, and updateLayout gives the scroll area whatever height remains. onLayout reruns
 * that sizing whenever the control's own height changes. Configuration and the service-type
 * manager are passed on to the header and to each line view when setDocument builds them, so set
 * them first. Selections, commands and split-document paging are forwarded to a
 * ReceiptControlListener, which is a no-op until one is set.
 */
package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.INavigatorController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.controls.genericNavigator.GenericNavigator;
import icg.android.distribution.dockLayout.IDockable;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReceiptControl extends RelativeLayout implements
        IDockable,
        IReceiptControl,
        CommandListener,
        GenericNavigator.RecordChangeListener {

    /**
     * Fixed scaled height of the top strip; the header and the scroll area are placed below it.
     */
    private final int splitterHeight;
    /**
     * Starts from a scaled default and is replaced by header.calculateHeight() on each refresh.
     */
    private int headerHeight;
    /**
     * Starts from a scaled default and is replaced by footer.calculateHeight() on each refresh,
     * which can be 0.
     */
    private int footerHeight;
    public int minTop;
    public int maxHeight;
    public int minHeight;
    /**
     * Height available to the children: the laid-out height minus a scaled on-screen key
     * allowance, set in onLayout and 0 before the first layout.
     */
    private int controlHeight;

    private boolean isVisible = true;
    /**
     * Source of view ids for line views; clear does not reset it, so ids start at 1 and keep
     * rising across documents.
     */
    private int idLayoutCounter = 0;
    private ReceiptControlListener listener = new ReceiptControlListener() {}; // no-op listener until one is set
    private final ReceiptLinesResources resources;
    private IConfiguration configuration;
    /**
     * Line views in display order, matching the children of layout; hidden document lines have no
     * entry.
     */
    private final List<ReceiptLinesItem> lines;
    private Document document;
    private final ScrollView scrollView;
    private final LinearLayout layout;
    private final ReceiptLinesSplitter splitter;
    private final ReceiptHeader header;
    private final ReceiptFooter footer;
    private String sellerName;
    private ServiceTypeManager serviceTypeManager;
    private INavigatorController navigatorController;
    /**
     * Adds the children in the order splitter, header, scroll view, footer; their sizes here are
     * provisional, because updateLayout later sets each height and top margin.
     */
    public ReceiptControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);

        splitterHeight = ScreenHelper.scale(60, 40);
        headerHeight = ScreenHelper.scale(130, 100);
        footerHeight = ScreenHelper.scale(50, 100);

        resources = new ReceiptLinesResources(context);

        splitter = new ReceiptLinesSplitter(context);
        splitter.parent = this;
        addView(splitter, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, splitterHeight));

        header = new ReceiptHeader(context, attrs);
        header.setCommandListener(this);
        header.setRecordChangeListener(this);
        // Split-document navigation stays hidden until refreshFractionNavigator finds a split
        // document.
        header.setFractionModeVisible(false);
        addView(header, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));

        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        addView(scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        footer = new ReceiptFooter(context, attrs);
        addView(footer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, footerHeight));

        lines = new ArrayList<>();
    }

    @Override
    public void setListener(ReceiptControlListener listener) {
        // A null listener falls back to a new no-op, so the send methods need no null check.
        this.listener = Objects.requireNonNullElse(listener, new ReceiptControlListener() {});
    }

    public void setNavigatorController(INavigatorController navigatorController){
        this.navigatorController = navigatorController;
    }

    @Override
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setSellerName(String sellerName){
        this.sellerName = sellerName;
    }

    /**
     * Drops every line view but keeps idLayoutCounter.
     */
    public void clear() {
        layout.removeAllViews();
        lines.clear();
    }

    /**
     * Replaces the whole receipt: the old line views go, the header and footer get the new
     * document, and one view is built for each line that is not hidden. A null document leaves the
     * list empty and hides split navigation on refresh.
     */
    public void setDocument(Document document) {
        clear();
        this.document = document;

        header.parent = this;
        header.resources = resources;
        header.setConfiguration(configuration);
        header.setServiceTypeManager(serviceTypeManager);
        header.setSellerName(sellerName);
        header.setDocument(document);
        footer.setDocument(document);

        if (document != null) {
            for (DocumentLine line : document.getLines()) {
                doAddLine(line, document);
            }
        }

        // refresh recomputes the header and footer heights and ends in updateLayout, so the scroll
        // area is sized for the new document.
        refresh();
        updateLayout();
        scrollToBottom();
    }

    /**
     * Appends to the current receipt without rebuilding it; the header and footer heights are not
     * recalculated, and only a new layout pass is requested.
     */
    public void addLine(DocumentLine line) {
        doAddLine(line, document);

        requestLayout();
        scrollToBottom();
    }

    private void doAddLine(DocumentLine line, Document document) {
        // Hidden lines get no view, so they never appear in lines and refreshLine cannot find
        // them.
        if (!line.isHidden) {
            ReceiptLinesItem lineView = new ReceiptLinesItem(getContext());
            lineView.parent = this;
            lineView.resources = resources;
            lineView.setConfiguration(configuration);
            lineView.setServiceTypeManager(serviceTypeManager);
            lineView.setDocument(document);
            lineView.setDocumentLine(line);

            // Only when the header has a positive minimum amount is each line flagged by whether
            // its consumable category counts toward it; configuration is dereferenced in that
            // case. A minimum amount of 0 leaves the flag unset.
            if (document != null && document.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
                lineView.setExcludedFromTableMinimum(
                        !configuration.getPosTypeConfiguration().isConsumableCategoryIncluded(line.consumableCategoryId));
            }

            idLayoutCounter++;

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The height comes from the line view itself rather than from WRAP_CONTENT, so
            // refreshLine has to update this value when the content changes.
            layoutParams.height = lineView.getLineHeight();
            // Ids run 1, 2, 3 and so on, in creation order.
            lineView.setId(idLayoutCounter);
            lineView.setLayoutParams(layoutParams);

            layout.addView(lineView);
            lines.add(lineView);
        }
    }

    @Override
    public void refreshLine(DocumentLine line, boolean animateUp) {
        ReceiptLinesItem lineView = getLineViewByDocumentLine(line);
        if (lineView != null) {
            int newHeight = lineView.calculateHeight();
            if (lineView.getHeight() != newHeight) {
                lineView.setLineHeight(newHeight);

                // Changing the existing params and requesting layout on the column applies the new
                // height without replacing the params.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
                layoutParams.height = newHeight;
                layout.requestLayout();
            }
        }
    }

    private ReceiptLinesItem getLineViewByDocumentLine(DocumentLine line) {
        for (ReceiptLinesItem lineView : lines) {
            if (lineView.line == line)
                return lineView;
        }
        return null;
    }

    private void refreshFractionNavigator() {
        if (document != null) {
            // A non-null splitId marks this document as one part of a split sale.
            header.setFractionModeVisible(document.getHeader().splitId != null);
            if (header.isFractionModeVisible()){
                // Without a navigator controller the header shows fraction mode but keeps its
                // previous count and position.
                if (navigatorController != null){
                    header.setRecordCount(navigatorController.getSplitDocumentCount());
                    header.setCurrentRecord(document.getHeader().splitNumber);
                }
                header.invalidate();
            }
        } else {
            header.setFractionModeVisible(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int onScreenKeyHeight = ScreenHelper.scale(20, 20);
        // The comparison prevents a loop: updateLayout ends in requestLayout, which brings another
        // onLayout, so the children are resized again only when the height really changes.
        if (controlHeight != (bottom - top - onScreenKeyHeight)) {
            controlHeight = bottom - top - onScreenKeyHeight;
            updateLayout();
        }
    }

    /**
     * Recomputes the header and footer heights and repaints every line; when warehouse lines and
     * header are shown, it also resizes each line, since its height can change. configuration is
     * needed only when there is at least one line view.
     */
    public void refresh() {
        refreshFractionNavigator();

        headerHeight = header.calculateHeight();
        header.invalidate();

        footerHeight = footer.calculateHeight();
        footer.invalidate();

        for (ReceiptLinesItem lineView : lines) {
            lineView.invalidate();
            if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader)
                refreshLine(lineView.line, false);
        }

        updateLayout();
    }

    /**
     * Stacks the children by top margin. For example, with controlHeight 1000, splitter 60, header
     * 130 and footer 50, the scroll view gets top 190 and height 1000-60-130-50 = 760, and the
     * footer top is 60+130+760 = 950. Before the first onLayout, controlHeight is 0, so the scroll
     * height comes out negative until onLayout supplies a real height and reruns this method.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splitter.getLayoutParams();
        layoutParams.height = splitterHeight;
        layoutParams.setMargins(0, 0, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
        layoutParams.height = headerHeight;
        layoutParams.setMargins(0, splitterHeight, 0, 0);
        header.invalidate();

        layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.setMargins(0, splitterHeight + headerHeight, 0, 0);
        layoutParams.height = controlHeight - splitterHeight - headerHeight - footerHeight;
        int scrollHeight = layoutParams.height;
        layout.requestLayout();

        layoutParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
        layoutParams.height = footerHeight;
        layoutParams.setMargins(0, splitterHeight + headerHeight + scrollHeight, 0, 0);
        footer.invalidate();

        requestLayout();
    }

    /**
     * Removes the views whose line is no longer in the given list, using the list's equals-based
     * contains. Removal happens in a second pass so that this.lines is not changed while it is
     * being iterated.
     */
    public void deleteNotExistingLines(List<DocumentLine> lines) {
        List<ReceiptLinesItem> lineViewsToRemove = new ArrayList<>();

        for (ReceiptLinesItem lineView : this.lines) {
            if (!lines.contains(lineView.line))
                lineViewsToRemove.add(lineView);
        }

        for (ReceiptLinesItem lineView : lineViewsToRemove) {
            layout.removeView(lineView);
            this.lines.remove(lineView);
        }
    }

    /**
     * Forwards to the listener; with none set, the default no-op runs.
     */
    public void sendHeaderSelected() {
        listener.onHeaderSelected();
    }

    public void sendLineSelectionChanged(DocumentLine line) {
        listener.onLineSelectionChanged(line);
    }

    /**
     * Posted to the scroll view's queue so that it scrolls after pending layout has measured newly
     * added lines.
     */
    public void scrollToBottom() {
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override //for dock
    public int getDockHeight() {
        return ScreenHelper.scale(185, 185);
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        this.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE); //show/hide the view.
        if (isVisible) {
            refresh();
        }
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Passes the command straight to the listener.
     */
    public void sendCommand(int commandId, Object param) {
        listener.onCommand(commandId, param);
    }

    @Override  // CommandListener
    public void onCommand(int commandId, Object param) {
    }

    @Override
    public void onRecordChange(int newRecordNumber) {
        if (navigatorController != null && navigatorController.getSplitDocumentCount() > 1) {
            if (newRecordNumber < document.getHeader().splitNumber) {
                listener.onPreviousSplitDocument();
            } else {
                listener.onNextSplitDocument();
            }
            refresh();
        }
    }
}
