package icg.android.rfid;

import java.util.List;

public interface RFIDManagerListener {

    void onRFIDConnectionFailed();

    /**
     * The tags that arrived in the field (presentTags) or left it (missingTags); isNewTagArrival
     * says which kind of change this is.
     */
    void onRFIDTagsChanged(List<RFIDTag> presentTags, List<RFIDTag> missingTags, boolean isNewTagArrival);
}
