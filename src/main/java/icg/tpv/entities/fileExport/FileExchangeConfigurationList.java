/*
 * Carries the file exchange configurations of many POS as one XML document, each as a
 * fileExchangeConfiguration element directly under the root.
 */
package icg.tpv.entities.fileExport;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The file exchange configurations of a set of POS.
 */
@Root(strict = false)
public class FileExchangeConfigurationList extends XMLSerializable {
    /**
     * Stays null when nothing was read or set.
     */
    @ElementList(required = false, inline = true, entry = "fileExchangeConfiguration", type = FileExchangeConfiguration.class)
    public List<FileExchangeConfiguration> list;
}
