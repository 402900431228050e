/*
 * Connection-setup states; ALL_OK and NO_NODES_FOUND count as ready for cloud sync.
 */
package src.icg.android.hioscreen.connection.sockets;

public enum KDSInitConState {
    SERVER_STARTED,
    SERVER_BIND_FAILED,
    NO_NODES_FOUND,
    ALL_OK;

    public static KDSInitConState[] getReadyStates(){
        return new KDSInitConState[]{ALL_OK, NO_NODES_FOUND};
    }
}
