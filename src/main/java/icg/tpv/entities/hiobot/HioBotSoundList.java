package icg.tpv.entities.hiobot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sounds of a HioBot robot, passed between activities as an intent extra.
 */
public class HioBotSoundList implements Serializable {

    private static final long serialVersionUID = -3102357468155700294L;

    private final List<HioBotSound> list;

    public HioBotSoundList(List<HioBotSound> sounds) {
        list = sounds == null ? new ArrayList<>() : new ArrayList<>(sounds);
    }

    public List<HioBotSound> getList() {
        return list;
    }
}
