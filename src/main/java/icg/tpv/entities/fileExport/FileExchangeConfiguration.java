package icg.tpv.entities.fileExport;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a POS exchanges files with an outside system: the folder and the kind of files.
 */
@Root(strict = false)
public class FileExchangeConfiguration {
    @Element(required = false)
    public long posId;
    @Element(required = false)
    public String path;
    @Element(required = false)
    public int fileType;
}
