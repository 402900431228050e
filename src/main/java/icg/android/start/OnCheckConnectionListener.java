package icg.android.start;

/**
 * Answer of CheckConnectionHelper: whether the cloud server of the local configuration answered.
 * It arrives on a background thread.
 */
public interface OnCheckConnectionListener {
    void onCloudConnectionChecked(boolean cloudServerOnLine);
}
