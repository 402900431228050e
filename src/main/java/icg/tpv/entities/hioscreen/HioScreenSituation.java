package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A kitchen situation as a screen shows it: its number and name, the column it goes in (-3 is the
 * call screen), whether it is visible, and the image the call screen shows for it.
 */
@Root(strict = false)
public class HioScreenSituation extends BaseEntity {
    private static final long serialVersionUID = 2286146566015839563L;

    public static final int CALL_SCREEN_COLUMN = -3;

    @Element(required = false)
    public int situationNumber;
    @Element(required = false)
    public String situationName;
    @Element(required = false)
    public int colNumber;
    @Element(required = false)
    public boolean visible;
    @Element(required = false)
    private byte[] situationImage;

    public HioScreenSituation() {
    }

    public HioScreenSituation(HioScreenSituation source) {
        setNew(source.isNew());
        setModified(source.isModified());
        situationNumber = source.situationNumber;
        situationName = source.situationName;
        colNumber = source.colNumber;
        visible = source.visible;
        situationImage = source.situationImage;
    }

    public byte[] getSituationImage() {
        return situationImage;
    }

    public void setSituationImage(byte[] value) {
        situationImage = value;
    }
}
