/*
 * Renders one node as a circular badge showing its alias and a small status dot, coloured by the
 * KDSNode status. setNode binds the node and records whether it is the current device, and refresh
 * restyles only when the status has changed. Connecting nodes, and the current device while
 * offline, blink their border and dot between two blues through one lazily built animator. Other
 * states get static colours. stopStatusAnimation is public so the owning layout can halt the blink
 * on teardown.
 */
package src.icg.android.hioscreen.components.connection_status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import icg.android.start.R;
import icg.android.start.databinding.KdsNodeViewBinding;
import icg.android.utils.ViewUtils;

public class KDSNodeView extends ConstraintLayout {
    private KDSNode node;
    private GradientDrawable statusDrawable;
    private GradientDrawable backgroundDrawable;
    private ValueAnimator strokeBlinkAnimator;

    private int activeColor;
    private int activeBackgroundColor;
    private int secondaryStrokeColor;
    private int inactiveStrokeColor;
    private int inactiveTextColor;
    private int inactiveBackgroundColor;
    private int onlineStatusColor;
    /**
     * Status last applied; null forces the next refresh to restyle.
     */
    private KDSNode.KDSStatus lastStatus;

    private boolean isCurrent;
    private KdsNodeViewBinding layout;

    public KDSNodeView(Context context) {
        super(context);
        init(context);
    }

    public KDSNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layout = KdsNodeViewBinding.inflate(layoutInflater, this);

        // Tamaño del círculo de estado online/offline, distinto del círculo de fondo
        int statusCircleSize = 12;
        ViewUtils.setViewSize(layout.circleStatus, statusCircleSize, statusCircleSize);

        // mutate() gives this view its own drawable state, so recolouring one node does not
        // recolour others loaded from the same resource.
        backgroundDrawable = (GradientDrawable) context.getDrawable(R.drawable.circle_background).mutate();
        layout.getRoot().setBackground(backgroundDrawable);

        // Mutated for the same reason, so each view's status dot is coloured on its own.
        statusDrawable = (GradientDrawable) layout.circleStatus.getDrawable().mutate();

        activeBackgroundColor = context.getColor(R.color.kds_light_blue);
        activeColor = context.getColor(R.color.kds_blue);
        secondaryStrokeColor = context.getColor(R.color.dirty_light_blue);
        inactiveStrokeColor = context.getColor(R.color.light_gray);
        inactiveTextColor = context.getColor(R.color.dark_gray);
        inactiveBackgroundColor = context.getColor(R.color.dirty_transp_black);
        onlineStatusColor = context.getColor(R.color.dirty_light_green);

        // Seleccionado para que el texto se desplace (marquee) si no entra
        layout.nodeName.setSelected(true);
    }

    public void setSize(int size) {
        ViewUtils.setViewSize(this, size, size);

        // Margen horizontal del 12% del tamaño
        int margin = (int) (size * .12f);
        // E.g. size 120 gives 14 px on each side of the name.
        ViewUtils.setViewMargins(layout.nodeName, margin, 0, margin, 0);
    }

    /**
     * Clearing lastStatus makes the following refresh restyle even when the new node has the same
     * status as the old one.
     */
    public void setNode(KDSNode node, boolean isCurrent) {
        this.node = node;
        this.isCurrent = isCurrent;
        lastStatus = null;
        refresh();
    }

    public void refresh() {
        // Redraws only when the status changes, so an alias change under the same status is not
        // shown. setNode clears lastStatus, so the first refresh of a node always applies.
        if(node == null || node.status == lastStatus) {
            return;
        }
        lastStatus = node.status;
        layout.nodeName.setText(node.alias);
        updateNodeStatus(node.status);
    }

    public KDSNode getNode() {
        return node;
    }

    /**
     * Non-blinking states first cancel the blink, then overwrite the colours it left behind.
     */
    private void updateNodeStatus(KDSNode.KDSStatus status) {
        // El parpadeo sigue activo mientras el estado sea Connecting, o si el nodo actual está offline
        boolean retainAnimation = status == KDSNode.KDSStatus.CONNECTING || (isCurrent && status == KDSNode.KDSStatus.OFFLINE);
        if(retainAnimation) {
            startStatusAnimation();
        }
        else {
            stopStatusAnimation();
            applyStaticStatus(status);
        }
    }

    private void applyStaticStatus(KDSNode.KDSStatus status) {
        int backgroundColor;
        int strokeColor;
        int textColor;
        int circleColor;

        // Anything not ONLINE lands in the gray style, which here means OFFLINE, since CONNECTING
        // always blinks. Its dot matches the stroke.
        if (status == KDSNode.KDSStatus.ONLINE) {
            backgroundColor = activeBackgroundColor;
            strokeColor = isCurrent ? activeColor : secondaryStrokeColor;
            textColor = activeColor;
            circleColor = onlineStatusColor;
        } else {
            backgroundColor = inactiveBackgroundColor;
            strokeColor = inactiveStrokeColor;
            textColor = inactiveTextColor;
            circleColor = strokeColor;
        }

        backgroundDrawable.setColor(backgroundColor);
        int strokeWidth = 2; // Consistent stroke width
        backgroundDrawable.setStroke(strokeWidth, strokeColor);
        layout.nodeName.setTextColor(textColor);
        statusDrawable.setColor(circleColor);
    }

    private void startStatusAnimation() {
        // Built once and reused. It runs the stroke and dot from the secondary blue to the active
        // blue over 800 ms and back, repeating without end.
        if (strokeBlinkAnimator == null) {
            strokeBlinkAnimator = ValueAnimator.ofArgb(secondaryStrokeColor, activeColor);
            strokeBlinkAnimator.setDuration(800);
            strokeBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            strokeBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            strokeBlinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            strokeBlinkAnimator.addUpdateListener(animator -> {
                int animatedColor = (int) animator.getAnimatedValue();
                int strokeWidth = 2; // Consistent stroke width
                backgroundDrawable.setStroke(strokeWidth, animatedColor);
                statusDrawable.setColor(animatedColor);
            });
        }

        // Background and text get the active style once; only the stroke and dot are animated.
        backgroundDrawable.setColor(activeBackgroundColor);
        layout.nodeName.setTextColor(activeColor);
        // Prevents a repeated call from restarting the cycle in the middle of a blink.
        if (!strokeBlinkAnimator.isStarted()) {
            strokeBlinkAnimator.start();
        }
    }

    public void stopStatusAnimation() {
        // Cancelling leaves the last animated colour in place until applyStaticStatus repaints it.
        if (strokeBlinkAnimator != null && strokeBlinkAnimator.isRunning()) {
            strokeBlinkAnimator.cancel();
        }
    }
}
