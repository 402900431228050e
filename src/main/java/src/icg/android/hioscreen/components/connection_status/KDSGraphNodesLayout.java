/*
 * Lays out the configured screen devices as node views spaced evenly on a circle, and draws arrows
 * from each online node to the next device the live repository reports for it. setupNodes builds
 * one KDSNode and KDSNodeView per configured device once the layout has a size. updateConnections
 * re-reads repository state into the same nodes, refreshes the views and rebuilds three cached
 * paths that dispatchDraw paints beneath the children. Links between neighbouring positions are
 * straight lines; other links are dashed curves bent toward the centre, and a repeating dash-phase
 * animator moves their dashes. finish stops all animations.
 */
package src.icg.android.hioscreen.components.connection_status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

public class KDSGraphNodesLayout extends RelativeLayout {

    /**
     * Nodes keyed by device screenId, filled in processNodeState; link targets are looked up here
     * by screen id, and its size is the node count used for the adjacency test.
     */
    private final Map<Integer, KDSNode> nodesMap = new HashMap<>();

    private float arrowLength;
    private float arrowAngleRad;
    private int nodeSizePx;
    /**
     * Set while rebuilding paths when any link is a curve; drawNodeLinks reads it to start or
     * cancel the dash animator.
     */
    private boolean hasSkipConnections = false;

    public static final int ARROW_LENGTH = 12;
    public static final int ARROW_HEAD_ANGLE = 25;
    public static final int NODE_DIAMETER = 120;
    public static final float DASH_LENGTH = 10f;
    public static final float DASH_GAP = 8f;

    private ValueAnimator animator;

    private final Paint paintLineActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLineArrow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLineSkip = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path pathActive = new Path();
    private final Path pathSkip = new Path();
    private final Path pathArrows = new Path();

    /**
     * PathMeasure and the pos/tan buffers are reused for every arrow head so no arrays are
     * allocated per link.
     */
    private final PathMeasure pathMeasure = new PathMeasure();
    private final float[] pos = new float[2];
    private final float[] tan = new float[2];
    private final float[] dashLengths = new float[]{DASH_LENGTH, DASH_GAP};

    public KDSGraphNodesLayout(Context context) {
        super(context);
        init(context);
    }

    public KDSGraphNodesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        paintLineActive.setColor(context.getColor(R.color.kds_blue));
        paintLineActive.setStrokeWidth(ScreenHelper.scale(2));
        paintLineActive.setStyle(Paint.Style.STROKE);

        paintLineArrow.setColor(context.getColor(R.color.kds_blue));
        paintLineArrow.setStrokeWidth(ScreenHelper.scale(2));
        paintLineArrow.setStyle(Paint.Style.FILL);

        paintLineSkip.setColor(context.getColor(R.color.kds_blue));
        paintLineSkip.setStrokeWidth(ScreenHelper.scale(2));
        paintLineSkip.setStyle(Paint.Style.STROKE);

        arrowLength = ScreenHelper.getScaled(ARROW_LENGTH);
        nodeSizePx = ScreenHelper.getScaled(NODE_DIAMETER);
        arrowAngleRad = (float) Math.toRadians(ARROW_HEAD_ANGLE);

        // Moves the dash phase from one full pattern period (10 + 8 = 18) down to 0 each second,
        // repeating, so the pattern shifts a whole period per cycle and loops without a jump; each
        // frame invalidates to redraw with the new phase.
        animator = ValueAnimator.ofFloat(DASH_LENGTH + DASH_GAP, 0f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> this.invalidate());

        // Configura los nodos después de que se haya inflado el layout
        post(this::setupNodes);
    }

    /**
     * Places device i at angle 2πi/n. While the view has no size or the repository has no
     * configuration it returns early and leaves nodesMap empty, so the next updateConnections
     * retries the setup.
     */
    private void setupNodes() {
        if (getWidth() == 0 || getHeight() == 0 || getConfiguredNodes() == null) return;

        nodesMap.clear();
        removeAllViews();

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = getRadius();

        int configuredNodesSize = getConfiguredNodes().size();

        for (int i = 0; i < configuredNodesSize; i++) {
            PointF position = getPointOnCircle(i, configuredNodesSize, centerX, centerY, radius);

            KDSNode node = new KDSNode(i, position);
            // Must run before setNode, because it fills the screenId, alias and status that the
            // view and the current-device check read.
            processNodeState(node);

            KDSNodeView nodeView = new KDSNodeView(getContext());
            nodeView.setNode(node, KDSLiveRepository.getInstance().getCurrentId() == node.screenId);

            addView(nodeView);
            nodeView.setSize(NODE_DIAMETER);
        }

        updateConnections();
    }

    private void processNodeState(KDSNode node) {

        // A node whose index is past the end of the configured list keeps its previous status and
        // is not put back into nodesMap.
        if (getConfiguredNodes() == null || node.id >= getConfiguredNodes().size()){
            return;
        }
        HioScreenDevice device = getConfiguredNodes().get(node.id);
        HioScreenDevice d2 = getNodes().get(device.screenId);

        if (d2 != null) {
            // With only one device in the live map the node shows as connecting rather than
            // online, and only online nodes get links drawn.
            if(getNodes().size()==1) {
                node.status = KDSNode.KDSStatus.CONNECTING;
            }
            else {
                node.status = KDSNode.KDSStatus.ONLINE;
            }

            Integer nextId = getNodes().getNextId(d2.screenId);

            // A next id equal to the node's own id, as a ring of one can report, is not stored, so
            // no self-loop is drawn.
            if (nextId != null && nextId != d2.screenId) {
                node.connectedNodeIds.add(nextId);
            }
        } else {
            node.status = KDSNode.KDSStatus.OFFLINE;
        }

        // Removes the entry under the old screenId only if it still maps to this node, so
        // re-keying does not drop another node that now owns that id.
        nodesMap.remove(node.screenId, node);
        node.screenId = device.screenId;
        node.alias = device.name;

        nodesMap.put(device.screenId, node);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores RelativeLayout rules and centres each node view on its circle position as a
        // nodeSizePx square.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof KDSNodeView kdsNodeView))
                continue;
            KDSNode node = kdsNodeView.getNode();
            int centerX = Math.round(node.position.x - nodeSizePx / 2f);
            int centerY = Math.round(node.position.y - nodeSizePx / 2f);
            kdsNodeView.layout(centerX, centerY, centerX + nodeSizePx, centerY + nodeSizePx);
        }
    }

    /**
     * Links are drawn before super.dispatchDraw so the node views paint over the line ends.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Dibuja las conexiones
        drawNodeLinks(canvas);

        // Dibuja los nodos
        super.dispatchDraw(canvas);
    }

    private void drawNodeLinks(Canvas canvas) {
        // Dibuja las líneas
        canvas.drawPath(pathActive, paintLineActive);

        // Si hay conexiones de salto, se dibujan
        if (hasSkipConnections) {
            // The animator starts from the draw pass itself, and its update listener invalidates,
            // which calls this method again. It is cancelled once no curved link remains. Before
            // the first start the animated value can be null, hence the 0 fallback.
            float phase = (animator.getAnimatedValue() != null) ? (float) animator.getAnimatedValue() : 0f;
            paintLineSkip.setPathEffect(new DashPathEffect(dashLengths, phase));
            canvas.drawPath(pathSkip, paintLineSkip);

            if (!animator.isStarted()) animator.start();
        } else if (animator.isStarted()) animator.cancel();

        // Dibuja las puntas de las flechas
        canvas.drawPath(pathArrows, paintLineArrow);
    }

    /**
     * Angle 0 is the right-hand point, and angles grow clockwise because screen y points down;
     * e.g. index 1 of 4 gives π/2, which is (centerX, centerY + radius).
     */
    private PointF getPointOnCircle(int index, int count, float centerX, float centerY, float radius) {
        double angle = 2 * Math.PI * index / count;
        float x = (float) (centerX + radius * Math.cos(angle));
        float y = (float) (centerY + radius * Math.sin(angle));
        return new PointF(x, y);
    }

    /**
     * Puts the arrow tip nodeSizePx/2 back from the line's end, measured along the path, so it
     * sits near the target node's edge rather than its centre. The two barbs run arrowLength back
     * from the tip at ±25° of the tangent. The triangle is closed so the fill paint draws it
     * solid. For a line shorter than half a node the arrow path is left unchanged.
     */
    private void generateArrowHead(Path line, Path arrow) {
        pathMeasure.setPath(line, false);

        float length = pathMeasure.getLength() - (nodeSizePx / 2f);
        if (length < 0) return;

        pathMeasure.getPosTan(length, pos, tan);
        float lineAngle = (float) Math.atan2(tan[1], tan[0]);

        float x1 = (float) (pos[0] - arrowLength * Math.cos(lineAngle - arrowAngleRad));
        float y1 = (float) (pos[1] - arrowLength * Math.sin(lineAngle - arrowAngleRad));

        float x2 = (float) (pos[0] - arrowLength * Math.cos(lineAngle + arrowAngleRad));
        float y2 = (float) (pos[1] - arrowLength * Math.sin(lineAngle + arrowAngleRad));

        arrow.reset();
        arrow.moveTo(x1, y1);
        arrow.lineTo(pos[0], pos[1]);
        arrow.lineTo(x2, y2);
        arrow.close();
    }

    /**
     * Public refresh after repository changes. On an empty map it runs a full setup instead, which
     * also covers a setup that was skipped for lack of size.
     */
    public void updateConnections() {
        if (nodesMap.isEmpty()) {
            setupNodes();
            return;
        }

        // Iterates over a copy because processNodeState removes and re-puts entries in nodesMap.
        for (KDSNode node : new ArrayList<>(nodesMap.values())) {
            node.connectedNodeIds.clear();
            processNodeState(node);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof KDSNodeView kdsNodeView)
                kdsNodeView.refresh();
        }

        refreshConnectionPaths();
        invalidate();
    }

    /**
     * Rebuilds the three shared paths from scratch. Only ONLINE sources whose target is present in
     * nodesMap get a link and an arrow.
     */
    private void refreshConnectionPaths() {
        pathActive.reset();
        pathSkip.reset();
        pathArrows.reset();
        hasSkipConnections = false;

        int totalNodes = nodesMap.size();
        if (totalNodes == 0) return;

        float centerX = (float) getWidth() / 2;
        float centerY = (float) getHeight() / 2;
        float controlRadius = getRadius() - nodeSizePx;

        Path linePath = new Path();
        Path arrowPath = new Path();

        for (KDSNode source : nodesMap.values()) {
            if (source == null || source.status != KDSNode.KDSStatus.ONLINE || source.connectedNodeIds.isEmpty()) {
                continue;
            }

            for (Integer targetId : source.connectedNodeIds) {
                KDSNode target = nodesMap.get(targetId);
                if (target == null) continue;

                linePath.reset();
                linePath.moveTo(source.position.x, source.position.y);

                // Ring neighbours differ by 1, or by n - 1 across the wrap; e.g. with 5 nodes, 0→4
                // is drawn straight while 0→2 is curved.
                int diff = Math.abs(target.id - source.id);

                if (diff != 1 && diff != totalNodes - 1) {
                    // The control point lies on an inner circle one node size smaller, at the
                    // target's angle, so skip links bow inward toward the centre.
                    PointF control = getPointOnCircle(target.id, totalNodes, centerX, centerY, controlRadius);
                    linePath.quadTo(control.x, control.y, target.position.x, target.position.y);

                    pathSkip.addPath(linePath);
                    hasSkipConnections = true;
                } else {
                    linePath.lineTo(target.position.x, target.position.y);
                    pathActive.addPath(linePath);
                }

                generateArrowHead(linePath, arrowPath);
                pathArrows.addPath(arrowPath);
            }
        }
    }

    private KDSLiveRepository.RingMap<Integer, HioScreenDevice> getNodes() {
        return KDSLiveRepository.getInstance().getNodesAsMap();
    }

    private List<HioScreenDevice> getConfiguredNodes() {
        return KDSLiveRepository.getInstance().getConfiguredNodes();
    }

    /**
     * Half the smaller side minus half a node keeps the node views inside the bounds; e.g. 600×400
     * with 120 px nodes gives 200 − 60 = 140.
     */
    private float getRadius() {
        return (float) Math.min(getWidth(), getHeight()) / 2 - (float) nodeSizePx / 2;
    }

    /**
     * Stops each node's blink and the dash animator, and swallows any exception raised during
     * teardown.
     */
    public void finish() {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof KDSNodeView kdsNodeView) {
                    kdsNodeView.stopStatusAnimation();
                }
            }
            animator.cancel();
        }
        catch (Exception ignored){
        }
    }


}
