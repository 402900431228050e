package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An image of the slide show of a call screen, in its position (from 1).
 */
@Root(strict = false)
public class ScreenSlideImage {
    @Element(required = false)
    public int screenId;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public byte[] image;

    public ScreenSlideImage() {
    }

    public ScreenSlideImage(ScreenSlideImage source) {
        screenId = source.screenId;
        position = source.position;
        image = source.image;
    }
}
