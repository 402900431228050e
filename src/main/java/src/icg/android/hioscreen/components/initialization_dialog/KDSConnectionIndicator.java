/*
 * Shows one coloured dot per KDS device, ordered by device key because the statuses live in a
 * TreeMap. Status updates may arrive on any thread. They change the map under its lock, and
 * refresh then posts to the main looper, copies the values under the same lock and rebuilds every
 * dot. changeCurrentState writes under the key given earlier to setCurrentPosId, which is 0 until
 * it is set.
 */
package src.icg.android.hioscreen.components.initialization_dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.KdsConnectionsPopupBinding;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KDSConnectionIndicator extends LinearLayout  {
    private static final int COLOR_OFFLINE   = 0xFFCC3232; // rojo
    private static final int COLOR_CURRENT   = 0xFF2980B9; // azul intenso
    private static final int COLOR_CONNECTED = 0xFF9ABF58; // verde

    private KdsConnectionsPopupBinding layout;
    public KdsConnectionsPopupBinding getLayout() {
        return layout;
    }

    private final Map<Integer, KDSStatus> devices;
    private int currentPosId;
    /**
     * Bound to the main looper, so the dots are rebuilt on the UI thread whichever thread sent the
     * update.
     */
    private Handler handler;

    public KDSConnectionIndicator(Context context) {
        super(context);
        this.devices = new TreeMap<>();
        create(context);
    }

    public KDSConnectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.devices = new TreeMap<>();
        create(context);
    }

    private void create(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = KdsConnectionsPopupBinding.inflate(inflater, this, true);
        handler = new Handler(Looper.getMainLooper());

    }



    public void setCurrentPosId(int currentPosId) {
        this.currentPosId = currentPosId;
    }

    private void addColorItems(List<KDSStatus> devices) {
        // Running infinite blinks are stopped before the old dots are removed.
        int childCount = layout.colorsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.colorsContainer.getChildAt(i);
            child.clearAnimation();
        }

        layout.colorsContainer.removeAllViews();

        final int size = ScreenHelper.getScaled(24);
        final int margin = ScreenHelper.getScaled(8);

        // True only when exactly one device is ONLINE. For example, [ONLINE, OFFLINE] makes the
        // online dot blue and slow-blinking, while [ONLINE, ONLINE] leaves both dots green and
        // still.
        final boolean isCurrentDevConnected = devices.stream().filter(d -> d == KDSStatus.ONLINE).count() == 1;
        for (KDSStatus d : devices) {

            View colorView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            colorView.setLayoutParams(params);

            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);

            int color = switch (d) {
                case ONLINE -> (isCurrentDevConnected) ? COLOR_CURRENT : COLOR_CONNECTED ;
                case OFFLINE ->  COLOR_OFFLINE;
                case CONNECTING -> COLOR_CONNECTED;
            };

            circle.setColor(color);
            colorView.setBackground(circle);

            colorView.setClickable(true);
            colorView.setFocusable(true);

            if(isCurrentDevConnected && d == KDSStatus.ONLINE) {
                applyBlinkAnimation(colorView, 1000);
            } else if (d == KDSStatus.CONNECTING) {
                // CONNECTING dots share the connected green but blink fast, at 200 ms per fade.
                applyBlinkAnimation(colorView, 200);
            } else {
                colorView.clearAnimation();
            }
            layout.colorsContainer.addView(colorView);
        }
    }

    private void applyBlinkAnimation(View view, long duration) {
        // Fades to 40% opacity and back, with each leg lasting the given duration, and repeats
        // forever.
        AlphaAnimation fade = new AlphaAnimation(1f, 0.4f);
        fade.setDuration(duration);
        fade.setRepeatMode(Animation.REVERSE);
        fade.setRepeatCount(Animation.INFINITE);
        view.startAnimation(fade);
    }

    public void updateHioScreensStatus(Map<Integer, KDSStatus> devices) {
        // Replaces the whole map, so any device missing from the new map loses its dot.
        synchronized (this.devices) {
            this.devices.clear();
            this.devices.putAll(devices);
        }
        refresh();
    }

    public void changeCurrentState(KDSStatus s) {
        synchronized (this.devices) {
            this.devices.put(currentPosId, s);
        }
        refresh();
    }

    private void refresh() {
        handler.post(() -> {
            List<KDSStatus> snapshot;
            synchronized (this.devices) {
                // Copied under the lock so that the rebuild below never sees a map half-changed by
                // another thread.
                snapshot = this.devices.values().stream().toList();
            }
            addColorItems(snapshot);
        });
    }


    public enum KDSStatus { OFFLINE, ONLINE, CONNECTING }

}
