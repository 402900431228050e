package icg.android.sale.basePopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;

/**
 * A rounded white popup of the portrait sale screens: a header at the top (a title with a close
 * button, or a custom IHeader) and under it a scrolling body whose views are laid out in columns.
 * <p>
 * addScrollableView(view, column) puts the view at the end of a column (1 = the first); the
 * columns share the body width equally, so with two columns each is getSectionWidth() wide. The
 * popup starts hidden; initialize sets its size and place, show and hide toggle it, and the close
 * button (or closeWindow) hides it and tells the close listener.
 */
public class BasePopup extends RelativeLayout implements CloseButtonListener {

    private static final int BACKGROUND_COLOR = Color.WHITE;

    private IHeader header;
    private DefaultHeader defaultHeader;
    private int headerHeight = scale(80, 80);
    private final ScrollView scrollView;
    private final LinearLayout columnsLayout;
    private final List<LinearLayout> columns = new ArrayList<>();
    private boolean marginsBetweenViews = false;
    private int popupWidth, popupHeight;
    private CloseButtonListener closeListener;
    private Object dataSource;
    /**
     * True while the popup is shown. It is public so that background loaders started with the
     * popup (customer images, for example) can check it from their threads.
     */
    public volatile boolean isVisible;

    public BasePopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR);
        background.setCornerRadius(scale(15, 15));
        setBackground(background);
        setClickable(true);

        defaultHeader = new DefaultHeader(context);
        defaultHeader.setId(View.generateViewId());
        defaultHeader.setListener(this);
        header = defaultHeader;
        addView(defaultHeader, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));

        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, defaultHeader.getId());
        addView(scrollView, scrollParams);

        columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(columnsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setVisibility(View.GONE);
    }

    /** ScreenHelper.scale(tabletValue, mobileValue). */
    protected static int scale(int tabletValue, int mobileValue) {
        return ScreenHelper.scale(tabletValue, mobileValue);
    }

    /**
     * Size and place of the popup in its parent. A negative top or left centres the popup on that
     * axis.
     */
    public void initialize(int width, int height, int top, int left) {
        popupWidth = width;
        popupHeight = height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (top < 0 && left < 0)
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        else if (top < 0) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = left;
        } else if (left < 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = top;
        } else {
            params.topMargin = top;
            params.leftMargin = left;
        }
        setLayoutParams(params);
        header.setSize(width, headerHeight);
        resizeColumns();
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        View headerView = (View) header;
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params != null) {
            params.height = height;
            headerView.setLayoutParams(params);
        }
    }

    /** Replaces the default header with a custom one (which must be a View). */
    public void addCustomHeader(IHeader customHeader) {
        View headerView = (View) customHeader;
        removeView(defaultHeader);
        if (headerView.getId() == View.NO_ID)
            headerView.setId(View.generateViewId());
        addView(headerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.addRule(RelativeLayout.BELOW, headerView.getId());
        scrollView.setLayoutParams(scrollParams);
        customHeader.setListener(this);
        header = customHeader;
        if (dataSource != null)
            header.setDataSource(dataSource);
    }

    public IHeader getHeader() {
        return header;
    }

    public void setTitle(String title) {
        header.setTitle(title, headerHeight, 0xFF585858, 0);
    }

    /** Hands the data to the header (a customer's name and picture, for example). */
    public void setDataSource(Object data) {
        dataSource = data;
        header.setDataSource(data);
    }

    public void setCloseButtonWidth(int width) {
        header.setCloseButtonWidth(scale(width, width));
    }

    public void allowMarginsBetweenViews(boolean allow) {
        marginsBetweenViews = allow;
    }

    /** Adds a view at the end of a column (1-based), creating the columns up to it. */
    public void addScrollableView(View view, int column) {
        int index = Math.max(1, column) - 1;
        while (columns.size() <= index) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            columns.add(layout);
            columnsLayout.addView(layout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (marginsBetweenViews) {
            int margin = scale(10, 8);
            params.setMargins(margin, margin, margin, margin);
        }
        columns.get(index).addView(view, params);
        resizeColumns();
    }

    /** Width of one column of the body. */
    public int getSectionWidth() {
        int width = popupWidth > 0 ? popupWidth : getWidth();
        int count = Math.max(1, columns.size());
        int margins = marginsBetweenViews ? 2 * scale(10, 8) : 0;
        return width / count - margins;
    }

    private void resizeColumns() {
        for (LinearLayout column : columns)
            column.setMinimumWidth(getSectionWidth());
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public void setOnCloseListener(CloseButtonListener listener) {
        this.closeListener = listener;
    }

    public void show() {
        isVisible = true;
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        isVisible = false;
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /** Hides the popup and tells the close listener. */
    public void closeWindow() {
        hide();
        if (closeListener != null)
            closeListener.onCloseButton();
    }

    @Override
    public void onCloseButton() {
        closeWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the popup's background never reach the screen below.
        return true;
    }

    /** Title centred in the header, close button at the right. */
    private static class DefaultHeader extends View implements IHeader {
        private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint();
        private final Bitmap closeImage;
        private final Rect closeBounds = new Rect();
        private final RectF closeTarget = new RectF();
        private String title = "";
        private int buttonWidth = scale(30, 30);
        private CloseButtonListener listener = new CloseButtonListener() {
        };

        DefaultHeader(Context context) {
            super(context);
            titlePaint.setColor(0xFF585858);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setTextSize(scale(26, 22));
            titlePaint.setFakeBoldText(true);
            linePaint.setColor(0xFFDDDDDD);
            linePaint.setStrokeWidth(ScreenHelper.getScaled(1));
            closeImage = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_close_gray);
        }

        @Override
        public void setSize(int width, int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = height;
                setLayoutParams(params);
            }
            invalidate();
        }

        @Override
        public void setTitle(String title, int height, int color, int textSize) {
            this.title = title == null ? "" : title;
            titlePaint.setColor(color);
            if (textSize > 0)
                titlePaint.setTextSize(textSize);
            invalidate();
        }

        @Override
        public void setListener(CloseButtonListener listener) {
            this.listener = listener != null ? listener : new CloseButtonListener() {
            };
        }

        @Override
        public void setCloseButtonWidth(int buttonWidth) {
            this.buttonWidth = buttonWidth;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth(), height = getHeight();
            canvas.drawText(title, width / 2f, height / 2f + titlePaint.getTextSize() / 3f, titlePaint);
            canvas.drawLine(0, height - 1, width, height - 1, linePaint);
            int margin = scale(25, 20);
            closeBounds.set(width - margin - buttonWidth, (height - buttonWidth) / 2, width - margin, (height + buttonWidth) / 2);
            if (closeImage != null)
                canvas.drawBitmap(closeImage, null, closeBounds, null);
            closeTarget.set(closeBounds);
            closeTarget.inset(-scale(15, 15), -scale(15, 15));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && closeTarget.contains(event.getX(), event.getY()))
                listener.onCloseButton();
            return true;
        }
    }
}
