package icg.tpv.entities.customerScreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Picture or video a customer screen plays while idle, in its position of the sequence.
 */
@Root(strict=false)
public class CustomerScreenResource {

    @Element(required=false)
    public int customerScreenId;
    @Element(required=false)
    public int position;
    @Element(required=false)
    private String fileName;

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
