package icg.tpv.entities.room;

import icg.tpv.entities.lock.LockInfo;

/**
 * The state of a table and, when it is locked, who holds the lock (null otherwise).
 */
public class TableState {
    public RoomElementState state;
    public LockInfo lockInfo;

    public TableState(RoomElementState state, LockInfo lockInfo) {
        this.state = state;
        this.lockInfo = lockInfo;
    }
}
