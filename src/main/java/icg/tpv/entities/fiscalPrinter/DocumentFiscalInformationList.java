package icg.tpv.entities.fiscalPrinter;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The fiscal records of the sales a module fiscalised, sent to the cloud together.
 */
@Root(strict = false)
public class DocumentFiscalInformationList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "documentFiscalInformation", type = DocumentFiscalInformation.class)
    private List<DocumentFiscalInformation> list;

    public List<DocumentFiscalInformation> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
