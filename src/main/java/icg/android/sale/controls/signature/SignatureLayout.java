/*
 * Hosts a full-screen signature capture overlay: a dimmed backdrop with a centred panel that holds
 * a title, a white drawing pad and clear, cancel and accept buttons. The nested pad records every
 * touch stroke in one Path and tracks whether anything was drawn. When the user cancels or
 * accepts, finish combines the button choice with the pad's empty flag and passes the result to
 * the listener. show must be called to open the overlay, because the constructor leaves it hidden.
 */
package icg.android.sale.controls.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * Collects the customer's signature on the screen, over everything else: a white pad to sign
 * with the finger and the buttons clear, cancel and accept. Accept with an empty pad counts as
 * cancel. The listener gets whether it was accepted and, then, the signature as a bitmap the size
 * of the pad (black strokes on white).
 */
public class SignatureLayout extends RelativeLayout {

    /**
     * When accepted is false the bitmap is null. When a listener is set, finish does not hide the
     * overlay, so the listener must call hide itself.
     */
    public interface SignatureListener {
        void onSignatureFinished(boolean accepted, Bitmap signature);
    }

    private SignatureListener listener;
    private final SignaturePad pad;

    public SignatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Translucent black dims the screen behind the panel, and setClickable makes the overlay
        // consume touches so views underneath do not react.
        setBackgroundColor(0x99000000);
        setClickable(true);

        int padding = ScreenHelper.getScaled(20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF4F4F4);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        panel.setBackground(background);
        // The panel fills the screen minus the padding on both sides, up to a cap. For example, if
        // the scaled values were 20 and 800, a 600 px screen gives 560 and a 1280 px screen gives
        // 800.
        int panelWidth = Math.min(ScreenHelper.screenWidth - 2 * padding, ScreenHelper.getScaled(800));
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, panelParams);

        TextView title = new TextView(context);
        title.setText(MsgCloud.getMessage("Signature"));
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        pad = new SignaturePad(context);
        // The pad has a fixed scaled height and spans the panel's inner width, so the captured
        // bitmap always has this size.
        LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(360));
        padParams.topMargin = padding;
        panel.addView(pad, padParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        panel.addView(buttons);
        // Clear only empties the pad and leaves the overlay open.
        addButton(context, buttons, MsgCloud.getMessage("Clear"), v -> pad.clear());
        addButton(context, buttons, MsgCloud.getMessage("Cancel"), v -> finish(false));
        addButton(context, buttons, MsgCloud.getMessage("Accept"), v -> finish(true));

        setVisibility(View.GONE);
    }

    private void addButton(Context context, LinearLayout buttons, String caption, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(caption);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        button.setOnClickListener(onClick);
        // A width of 0 with weight 1 makes the three buttons share the row equally.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setSignatureListener(SignatureListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Clearing first discards any signature left from a previous opening, and bringToFront
        // draws the overlay above its siblings.
        pad.clear();
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void finish(boolean accept) {
        // Accepting an empty pad is reported exactly like a cancel: accepted is false and the
        // bitmap is null.
        boolean accepted = accept && !pad.isEmpty();
        Bitmap signature = accepted ? pad.getSignature() : null;
        if (listener != null)
            listener.onSignatureFinished(accepted, signature);
        else
            hide();
    }

    /**
     * All strokes accumulate in a single Path that is drawn on screen and again into the exported
     * bitmap. Only clear resets it.
     */
    private static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint();
        /**
         * The flag becomes false on the first move or up event, so a plain tap also counts as a
         * signature (a line to its own point).
         */
        private boolean empty = true;

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(ScreenHelper.getScaled(4));
            borderPaint.setColor(0xFFBBBBBB);
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        boolean isEmpty() {
            return empty;
        }

        Bitmap getSignature() {
            // Math.max keeps both sizes at least 1, because createBitmap rejects zero dimensions,
            // which the view has before it is laid out. The export has a white background and the
            // strokes, without the grey border.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, strokePaint);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The rectangle ends one pixel inside the width and height so its right and bottom
            // edges fall within the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawPath(path, strokePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A move event batches the intermediate touch points, and adding them keeps
                    // fast strokes from turning into straight chords.
                    for (int i = 0; i < event.getHistorySize(); i++)
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    path.lineTo(x, y);
                    empty = false;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    empty = false;
                    invalidate();
                    return true;
                default:
                    // Returning true for every action, including ACTION_DOWN, keeps the rest of
                    // the gesture coming to this view. Unhandled actions draw nothing.
                    return true;
            }
        }
    }
}
