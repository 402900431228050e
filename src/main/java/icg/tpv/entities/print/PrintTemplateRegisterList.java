/*
 * Carries the shop's print templates as inline "printTemplate" entries.
 */
package icg.tpv.entities.print;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The print templates the cloud has for the shop.
 */
@Root(strict = false)
public class PrintTemplateRegisterList extends XMLSerializable {
    /**
     * Public and without an initializer, so code that reads the field directly can see null;
     * getList cannot.
     */
    @ElementList(required = false, inline = true, entry = "printTemplate", type = PrintTemplateRegister.class)
    public List<PrintTemplateRegister> list;

    public List<PrintTemplateRegister> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
