/*
 * Reads, saves and deletes product size tables and measuring formats, and reads the measuring
 * families and units, all through the "sizes" resource. Objects and filters are turned to XML with
 * the inherited toXml rather than their own serialize, so none of these methods declares
 * ESerializationError. Each list read swaps a null reply for an empty wrapper, and setSizeTable
 * falls back to the object passed in. The two nested wrappers map the family and unit replies, and
 * their getters never hand out a null list.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringFormatFilter;
import icg.tpv.entities.measuringFormat.MeasuringFormatList;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.entities.product.SizeTableList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the size tables of the products and the measuring formats (with their
 * measuring families and units).
 */
public class SizesRemote extends CentralRemote {

    /**
     * Resource name used by every call in this class.
     */
    private static final String RESOURCE = "sizes";

    public SizesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    //region Size tables

    public SizeTable loadSizeTable(int sizeTableId) throws WsClientException, WsServerException, WsConnectionException {
        return load(SizeTable.class, RESOURCE, "loadSizeTable", "sizeTableId", sizeTableId);
    }

    public SizeTableList loadSizeTables(int pageNumber, int recordsPerPage, SizeTableFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // The page size is sent under recordsPerPage, not pageSize as in other facades. A null
        // filter goes as a null xmlFilter, and a null reply becomes an empty SizeTableList.
        SizeTableList list = load(SizeTableList.class, RESOURCE, "loadSizeTables", "pageNumber", pageNumber, "recordsPerPage", recordsPerPage,
                "xmlFilter", filter == null ? null : toXml(filter));
        return list == null ? new SizeTableList() : list;
    }

    /**
     * Saves the size table; the result is the table as the server saved it, with its ids.
     */
    public SizeTable setSizeTable(SizeTable sizeTable) throws WsClientException, WsServerException, WsConnectionException {
        SizeTable saved = load(SizeTable.class, RESOURCE, "setSizeTable", "xmlSizeTable", toXml(sizeTable));
        // When the reply is null, the caller gets back its own object, so its ids stay whatever
        // they were before the call.
        return saved == null ? sizeTable : saved;
    }

    public void deleteSizeTable(int sizeTableId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteSizeTable", "sizeTableId", sizeTableId);
    }

    //endregion

    //region Measuring formats

    public MeasuringFormatList loadFormats(int pageNumber, int recordsPerPage, MeasuringFormatFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        MeasuringFormatList list = load(MeasuringFormatList.class, RESOURCE, "loadFormats", "pageNumber", pageNumber, "recordsPerPage", recordsPerPage,
                "xmlFilter", filter == null ? null : toXml(filter));
        // The same rules as loadSizeTables apply: recordsPerPage naming, a null filter sent as
        // null, and an empty list on a null reply.
        return list == null ? new MeasuringFormatList() : list;
    }

    public MeasuringFormat loadFormat(int customerId, int measuringFormatId) throws WsClientException, WsServerException, WsConnectionException {
        // customerId is sent along with the format id, and the result may be null.
        return load(MeasuringFormat.class, RESOURCE, "loadFormat", "customerId", customerId, "measuringFormatId", measuringFormatId);
    }

    /**
     * Saves the format; the result is its id.
     */
    public int saveFormat(MeasuringFormat format) throws WsClientException, WsServerException, WsConnectionException {
        // The id is whatever loadInt reads from the reply.
        return loadInt(RESOURCE, "saveFormat", "xmlFormat", toXml(format));
    }

    public void deleteFormat(int measuringFormatId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteFormat", "measuringFormatId", measuringFormatId);
    }

    public MeasuringFamilies loadMeasuringFamilies(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        MeasuringFamilies list = load(MeasuringFamilies.class, RESOURCE, "loadMeasuringFamilies", "customerId", customerId);
        // A null reply becomes an empty wrapper, whose getList then gives an empty list.
        return list == null ? new MeasuringFamilies() : list;
    }

    public MeasuringUnits loadMeasuringUnits(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        MeasuringUnits list = load(MeasuringUnits.class, RESOURCE, "loadMeasuringUnits", "customerId", customerId);
        return list == null ? new MeasuringUnits() : list;
    }

    //endregion

    @Root(name = "MeasuringFamilyList", strict = false)
    public static class MeasuringFamilies {
        /**
         * Each MeasuringFamily element sits directly under the MeasuringFamilyList root, and
         * required false lets a reply with none be read.
         */
        @ElementList(required = false, inline = true, entry = "MeasuringFamily")
        private List<MeasuringFamily> list = new ArrayList<>();

        public List<MeasuringFamily> getList() {
            // If the field is null, a fresh list is returned but not stored, so adding to that
            // result changes nothing the wrapper keeps.
            return list == null ? new ArrayList<>() : list;
        }
    }

    /**
     * Maps the MeasuringUnitList reply in the same way, skipping unknown elements because strict
     * is false.
     */
    @Root(name = "MeasuringUnitList", strict = false)
    public static class MeasuringUnits {
        /**
         * Each MeasuringUnit element is listed inline under the root and may be absent.
         */
        @ElementList(required = false, inline = true, entry = "MeasuringUnit")
        private List<MeasuringUnit> list = new ArrayList<>();

        /**
         * Uses the same null guard as MeasuringFamilies.getList, with the same rule that the fresh
         * list is not kept.
         */
        public List<MeasuringUnit> getList() {
            return list == null ? new ArrayList<>() : list;
        }
    }
}
