/*
 * Builds the header of an RFID count as XML for the cloud. The caller sets the ids, date, time and
 * totals, and fills the lines through getLines. Before Simple writes the object it calls prepare,
 * which codes date and time into the two string fields. The Date and Time fields carry no
 * annotation, so they are never written themselves. No method here turns the strings back into
 * date and time when XML is read.
 */
package icg.tpv.entities.rfid;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Result of an RFID stock count sent to the cloud: when, where and by whom, its lines, and the
 * products and tags found right, missing, left over, misplaced or unknown.
 */
@Root(strict=false)
public class RFIDHeader extends XMLSerializable {

    private static final long serialVersionUID = 3807917839311016389L;

    /**
     * Not written as such; it travels as codedDate once prepare has run.
     */
    private Date date;
    /**
     * Not written as such; it travels as codedTime.
     */
    private Time time;
    @Element(required=false)
    private int shopId;
    @Element(required=false)
    private int sellerId;
    @Element(required=false)
    private int warehouseId;

    /**
     * Product totals by the outcome of the count. The setters only store the values, and nothing
     * here checks them against the lines.
     */
    @Element(required=false)
    private int totalProducts;
    @Element(required=false)
    private int totalProductsOK;
    @Element(required=false)
    private int totalProductsMissing;
    @Element(required=false)
    private int totalProductsLeftovers;
    @Element(required=false)
    private int totalProductsMisplaced;
    /**
     * Tag totals follow the same outcomes as the product totals, plus tags that were read but not
     * recognised.
     */
    @Element(required=false)
    private int totalTags;
    @Element(required=false)
    private int totalTagsOK;
    @Element(required=false)
    private int totalTagsMissing;
    @Element(required=false)
    private int totalTagsLeftovers;
    @Element(required=false)
    private int totalTagsMisplaced;
    @Element(required=false)
    private int totalTagsUnknown;

    /**
     * Not inline, so the lines are written inside their own wrapper element, unlike the page lists
     * in this package.
     */
    @ElementList(required=false)
    private List<RFIDLine> lines;

    /**
     * Filled only by prepare and never cleared here, so after a write they keep the last coded
     * values.
     */
    @Element(required=false)
    private String codedDate;
    @Element(required=false)
    private String codedTime;

    /**
     * Simple calls this before each write, so date and time must be set beforehand. A later
     * setDate or setTime changes only the next write.
     */
    @Persist
    public void prepare() {
        codedDate = XmlDataUtils.getCodedDate(date);
        codedTime = XmlDataUtils.getCodedTime(time);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setWarehouseId(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public List<RFIDLine> getLines() {
        // Created on first use so callers can add lines straight to the returned list.
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }

    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public void setTotalProductsOK(int totalProductsOK) {
        this.totalProductsOK = totalProductsOK;
    }

    public void setTotalProductsMissing(int totalProductsMissing) {
        this.totalProductsMissing = totalProductsMissing;
    }

    public void setTotalProductsLeftovers(int totalProductsLeftovers) {
        this.totalProductsLeftovers = totalProductsLeftovers;
    }

    public void setTotalProductsMisplaced(int totalProductsMisplaced) {
        this.totalProductsMisplaced = totalProductsMisplaced;
    }

    public void setTotalTags(int totalTags) {
        this.totalTags = totalTags;
    }

    public void setTotalTagsOK(int totalTagsOK) {
        this.totalTagsOK = totalTagsOK;
    }

    public void setTotalTagsMissing(int totalTagsMissing) {
        this.totalTagsMissing = totalTagsMissing;
    }

    public void setTotalTagsLeftovers(int totalTagsLeftovers) {
        this.totalTagsLeftovers = totalTagsLeftovers;
    }

    public void setTotalTagsMisplaced(int totalTagsMisplaced) {
        this.totalTagsMisplaced = totalTagsMisplaced;
    }

    public void setTotalTagsUnknown(int totalTagsUnknown) {
        this.totalTagsUnknown = totalTagsUnknown;
    }
}
