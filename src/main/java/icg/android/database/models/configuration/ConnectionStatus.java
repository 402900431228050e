package icg.android.database.models.configuration;

/**
 * Whether the cloud services and the net server (the hub that shares sales on hold between the
 * terminals of a shop) answered last time they were called. Both count as on line until a call
 * fails. The clients set it; the screens read it and listen for changes: one listener for the
 * screen in front and one static listener that stays for the whole session (the kitchen display).
 */
public class ConnectionStatus {

    public static final ConnectionStatus INSTANCE = new ConnectionStatus();

    private volatile boolean isCloudServerOnLine = true;
    private volatile boolean isNetServerOnLine = true;
    private volatile ConnectionStatusListener listener;
    private volatile ConnectionStatusListener staticListener;

    private ConnectionStatus() {
    }

    public boolean isCloudServerOnLine() {
        return isCloudServerOnLine;
    }

    public boolean isNetServerOnLine() {
        return isNetServerOnLine;
    }

    /**
     * Coming back on line also tells the screen in front that it should synchronize.
     */
    public synchronized void setCloudServiceOnLine(boolean onLine) {
        boolean changed = isCloudServerOnLine != onLine;
        isCloudServerOnLine = onLine;
        if (changed) notifyChange();
        if (changed && onLine) {
            ConnectionStatusListener current = listener;
            if (current != null) current.onShouldSynchronize();
        }
    }

    public synchronized void setNetServiceOnLine(boolean onLine) {
        boolean changed = isNetServerOnLine != onLine;
        isNetServerOnLine = onLine;
        if (changed) notifyChange();
    }

    public void setListener(ConnectionStatusListener listener) {
        this.listener = listener;
    }

    public void setStaticListener(ConnectionStatusListener listener) {
        this.staticListener = listener;
    }

    private void notifyChange() {
        ConnectionStatusListener current = listener;
        if (current != null) current.onConnectionStatusChanged(isCloudServerOnLine, isNetServerOnLine);
        ConnectionStatusListener persistent = staticListener;
        if (persistent != null && persistent != current) persistent.onConnectionStatusChanged(isCloudServerOnLine, isNetServerOnLine);
    }
}
