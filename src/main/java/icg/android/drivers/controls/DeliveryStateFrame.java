package icg.android.drivers.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.drivers.DriversActivity;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DriversFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery states of the drivers screen as a row of toggles, each with the number of loaded
 * orders in that state. Touching a toggle shows or hides the orders in that state: the frame hands
 * the new set of visible states to {@link DriversActivity#setDeliveryStateFilters}, which reloads
 * the list and calls {@link #setSelectedStates} back.
 * <p>
 * States: 6 pending (taken without delivery time), 1 scheduled, 2 without driver, 3 on the way
 * (given to a driver), 4 delivered and 5 canceled.
 */
public class DeliveryStateFrame extends View {

    public static final int[] STATES = {6, 1, 2, 3, 4, 5};

    private DriversActivity activity;
    private final SparseIntArray counters = new SparseIntArray();
    private final List<Integer> selectedStates = new ArrayList<>();
    private final RectF[] bounds = new RectF[STATES.length];
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pressedIndex = -1;

    public DeliveryStateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        for (int i = 0; i < bounds.length; i++)
            bounds[i] = new RectF();
    }

    public void setActivity(DriversActivity activity) {
        this.activity = activity;
    }

    /** Starts with every counter at zero and every state shown. */
    public void initialize() {
        counters.clear();
        selectedStates.clear();
        for (int state : STATES)
            selectedStates.add(state);
        invalidate();
    }

    public static String getStateName(int state) {
        switch (state) {
            case 1:
                return MsgCloud.getMessage("Scheduled");
            case 2:
                return MsgCloud.getMessage("WithoutDriver");
            case 3:
                return MsgCloud.getMessage("OnTheWay");
            case 4:
                return MsgCloud.getMessage("Delivered");
            case 5:
                return MsgCloud.getMessage("Canceled");
            case 6:
                return MsgCloud.getMessage("Pending");
            default:
                return "";
        }
    }

    public static int getStateColor(int state) {
        switch (state) {
            case 1:
                return 0xFF8E6FB5;
            case 2:
                return 0xFFE39B2D;
            case 3:
                return 0xFF3D7EAA;
            case 4:
                return 0xFF5F9E4F;
            case 5:
                return 0xFFC0504D;
            case 6:
                return 0xFFD4B12A;
            default:
                return 0xFF999999;
        }
    }

    /** Counts the orders of the list by state. */
    public void setValuesFromDocumentList(DocumentList documentList) {
        counters.clear();
        if (documentList != null) {
            for (Document document : documentList.list) {
                int state = document.getHeader().deliveryStateId;
                counters.put(state, counters.get(state) + 1);
            }
        }
        invalidate();
    }

    /** One order went from one state to another. */
    public void switchValue(int fromState, int toState) {
        if (fromState == toState)
            return;
        counters.put(fromState, Math.max(0, counters.get(fromState) - 1));
        counters.put(toState, counters.get(toState) + 1);
    }

    public void setSelectedStates(List<Integer> states) {
        selectedStates.clear();
        if (states != null)
            selectedStates.addAll(states);
        invalidate();
    }

    public List<Integer> getSelectedStates() {
        return new ArrayList<>(selectedStates);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2F2F2);
        int gap = ScreenHelper.getScaled(4);
        float cellWidth = (getWidth() - gap * (STATES.length + 1)) / (float) STATES.length;
        float radius = ScreenHelper.getScaled(5);
        int textSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 15 : 20);

        for (int i = 0; i < STATES.length; i++) {
            int state = STATES[i];
            boolean selected = selectedStates.contains(state);
            float left = gap + i * (cellWidth + gap);
            bounds[i].set(left, gap, left + cellWidth, getHeight() - gap);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected ? getStateColor(state) : Color.WHITE);
            if (i == pressedIndex)
                paint.setAlpha(170);
            canvas.drawRoundRect(bounds[i], radius, radius, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getStateColor(state));
            canvas.drawRoundRect(bounds[i], radius, radius, paint);

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(selected ? Color.WHITE : getStateColor(state));
            textPaint.setTextSize(textSize);
            String name = TextUtils.ellipsize(getStateName(state), textPaint, cellWidth - gap * 2, TextUtils.TruncateAt.END).toString();
            float centerX = bounds[i].centerX();
            canvas.drawText(name, centerX, bounds[i].centerY() - ScreenHelper.getScaled(2), textPaint);
            textPaint.setTextSize(textSize + ScreenHelper.getScaled(3));
            canvas.drawText(String.valueOf(counters.get(state)), centerX, bounds[i].centerY() + textSize + ScreenHelper.getScaled(1), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = findState(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = index;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (index >= 0 && index == pressedIndex)
                    toggleState(STATES[index]);
                pressedIndex = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int findState(float x, float y) {
        for (int i = 0; i < bounds.length; i++)
            if (bounds[i].contains(x, y))
                return i;
        return -1;
    }

    private void toggleState(int state) {
        List<Integer> states = getSelectedStates();
        if (states.contains(state))
            states.remove(Integer.valueOf(state));
        else
            states.add(state);

        DriversFilter newFilter = new DriversFilter();
        newFilter.getStatesFilter().clear();
        newFilter.getStatesFilter().addAll(states);
        if (activity != null)
            activity.setDeliveryStateFilters(newFilter);
        else
            setSelectedStates(states);
    }
}
