/*
 * Holds one ring slot's drawing data: a fixed index and circle point, plus the screen id, alias,
 * status and link targets that KDSGraphNodesLayout rewrites on each update.
 */
package src.icg.android.hioscreen.components.connection_status;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class KDSNode {
    protected final int id;
    protected final PointF position;

    protected final List<Integer> connectedNodeIds = new ArrayList<>(1);

    protected String alias;
    protected KDSStatus status = KDSStatus.OFFLINE;
    protected int screenId;

    protected KDSNode(int id, PointF position) {
        this.id = id;
        this.position = position;
    }

    protected enum KDSStatus {
        OFFLINE,
        ONLINE,
        CONNECTING
    }
}
