package icg.tpv.entities.recurrentSyncProcess;

/**
 * Marks the screens that receive the answers of the recurrent synchronisation process while they
 * are shown.
 */
public interface OnSyncProcessResponseListener {

}
