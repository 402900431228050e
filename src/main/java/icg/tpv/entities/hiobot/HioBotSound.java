package icg.tpv.entities.hiobot;

import java.io.Serializable;

/**
 * Sound a HioBot robot plays, from the sound groups of the robot configuration.
 */
public class HioBotSound implements Serializable {

    private static final long serialVersionUID = 6170369931016922155L;

    public int hioBotSoundId;
    public int hioBotSoundGroupId;
    public String name;
}
