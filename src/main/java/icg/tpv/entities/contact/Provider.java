/*
 * A contact that also implements ITreeData, carrying a provider id and the price lists its
 * purchases may use, all read and written through Simple XML.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.product.ITreeData;
import icg.tpv.entities.product.PriceList;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Proveedor: a contact the shop buys from, with the price lists its purchases can use.
 */
@Root(strict = false)
public class Provider extends Contact implements ITreeData {
    private static final long serialVersionUID = -1944227380658707395L;

    @Element(required = false)
    public int providerId;

    @ElementList(required = false)
    private ArrayList<PriceList> priceLists = new ArrayList<>();

    public ArrayList<PriceList> getPriceLists() {
        // setPriceLists may store null, so the getter swaps in an empty list. It returns the live
        // list, not a copy, so anything added to it reaches the provider.
        if (priceLists == null)
            priceLists = new ArrayList<>();
        return priceLists;
    }

    public void setPriceLists(ArrayList<PriceList> value) {
        priceLists = value;
    }
}
