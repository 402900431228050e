/*
 * Persists the room layout: Room rows, their RoomElement rows and each element's ordered
 * DefaultRoomProduct rows, keyed by RoomId and, below the room, by ElementId. Reads go through two
 * row mappers, readRoom and readElement, and every element query is built on ELEMENT_SQL so each
 * element also carries its room's name. getRoom and getRoomList with loadElements build the full
 * tree by querying elements per room and then default products per element. saveRoom writes the
 * tree back: it inserts or updates the room, deletes removed elements, then deletes and reinserts
 * every current element. The merge methods change only MasterElementId.
 */
package icg.android.database.services.room;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads and writes the rooms (Room), their tables and other elements (RoomElement) and the
 * products each table starts a sale with (DefaultRoomProduct). Merged tables point to the table
 * they were merged into through MasterElementId; 0 means not merged.
 */
public class DaoRoom extends DaoBase {

    /**
     * Ends without a WHERE clause so callers append their own filter and order. The LEFT JOIN
     * keeps elements whose room row is missing, leaving RoomName null.
     */
    private static final String ELEMENT_SQL = "SELECT E.RoomId, E.ElementId, E.Name, E.Type, E.XPosition, E.YPosition, E.Orientation, E.AreaId, \n" +
            " E.DefaultNumberOfCovers, E.DefaultPriceListId, E.MasterElementId, R.Name AS RoomName \n" +
            " FROM RoomElement E \n" +
            " LEFT JOIN Room R ON (R.RoomId = E.RoomId) \n";

    @Inject
    public DaoRoom() {
    }

    //------------------------------------------------------------------
    // Rooms
    //------------------------------------------------------------------

    /**
     * The room with its elements and their default products, or null.
     */
    public Room getRoom(int roomId) throws ConnectionException {
        // The room header is loaded first and elements are added only when it exists, so an
        // unknown id costs one query and yields null rather than an empty room.
        Room room = getRoomWithoutElements(roomId);
        if (room != null)
            loadElements(room);
        return room;
    }

    /**
     * Reads only the room's own columns through readRoom; getRoom is the variant that also fills
     * elements and their default products.
     */
    public Room getRoomWithoutElements(int roomId) throws ConnectionException {
        return getConnection().getEntity("SELECT RoomId, Name, DefaultPriceListId, DefaultServiceTypeId FROM Room WHERE RoomId = ?", this::readRoom)
                .withParameters(roomId).go();
    }

    public List<Room> getRoomList() throws ConnectionException {
        // Defaults to the light list, which skips the per-element product queries.
        return getRoomList(false);
    }

    /**
     * Every room, by id; with loadElements, each with its elements.
     */
    public List<Room> getRoomList(boolean loadElements) throws ConnectionException {
        // With loadElements, each room gets its own element query and each element its own product
        // query. Three rooms of 10 tables cost 1 + 3 + 30 queries.
        List<Room> rooms = getConnection().query("SELECT RoomId, Name, DefaultPriceListId, DefaultServiceTypeId FROM Room ORDER BY RoomId", this::readRoom).go();
        if (loadElements) {
            for (Room room : rooms)
                loadElements(room);
        }
        return rooms;
    }

    /**
     * The name of every room, by id.
     */
    public Map<Integer, String> getRoomNames() throws ConnectionException {
        Map<Integer, String> names = new HashMap<>();
        // The mapper fills the map as a side effect and returns null for each row, so the list the
        // query builds is ignored.
        getConnection().query("SELECT RoomId, Name FROM Room", rs -> {
            names.put(rs.getInt("RoomId"), rs.getString("Name"));
            return null;
        }).go();
        return names;
    }

    public String getRoomName(int roomId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM Room WHERE RoomId = ?", "").withParameters(roomId).go();
    }

    /**
     * The first room, by id; 0 when there are no rooms.
     */
    public int getFirstRoomId() throws ConnectionException {
        // MIN over an empty table yields NULL, so the null check keeps 0 as the answer whether
        // getNumber returns its default or the null.
        Number roomId = getConnection().getNumber("SELECT MIN(RoomId) FROM Room", 0).go();
        return roomId == null ? 0 : roomId.intValue();
    }

    public int getRoomDefaultServiceType(int roomId) throws ConnectionException {
        Number serviceType = getConnection().getNumber("SELECT DefaultServiceTypeId FROM Room WHERE RoomId = ?", 0).withParameters(roomId).go();
        // An unknown room and a room with no service type both come back as 0, so callers cannot
        // tell them apart.
        return serviceType == null ? 0 : serviceType.intValue();
    }

    /**
     * True when some room has at least one element.
     */
    public boolean areThereTables() throws ConnectionException {
        // Counts elements of any Type value across all rooms, not only one kind of element.
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM RoomElement", 0).go();
        return count != null && count.intValue() > 0;
    }

    /**
     * Writes the room, its new and modified elements with their default products, and deletes
     * the elements removed from it.
     */
    public void saveRoom(Room room) throws ConnectionException {
        // Chooses update or insert by counting the id first. The insert writes room.roomId
        // explicitly, so the caller must have set it.
        Number exists = getConnection().getNumber("SELECT COUNT(*) FROM Room WHERE RoomId = ?", 0).withParameters(room.roomId).go();
        if (exists != null && exists.intValue() > 0)
            getConnection().execute("UPDATE Room SET Name = ?, DefaultPriceListId = ?, DefaultServiceTypeId = ? WHERE RoomId = ?")
                    .withParameters(room.getName(), room.defaultPriceListId, room.defaultServiceTypeId, room.roomId).go();
        else
            getConnection().execute("INSERT INTO Room (RoomId, Name, DefaultPriceListId, DefaultServiceTypeId) VALUES (?,?,?,?)")
                    .withParameters(room.roomId, room.getName(), room.defaultPriceListId, room.defaultServiceTypeId).go();

        // Removed elements are deleted before the current ones are rewritten. An id that is both
        // in the deleted list and in getElements therefore ends up stored.
        for (Integer elementId : room.getDeletedElements())
            deleteElement(room.roomId, elementId);

        for (RoomElement element : room.getElements()) {
            // Each element is replaced by a delete and then an insert rather than updated, so
            // every element is rewritten on each save. This delete leaves its DefaultRoomProduct
            // rows in place.
            getConnection().execute("DELETE FROM RoomElement WHERE RoomId = ? AND ElementId = ?").withParameters(room.roomId, element.elementId).go();
            getConnection().execute("INSERT INTO RoomElement (RoomId, ElementId, Name, Type, XPosition, YPosition, Orientation, AreaId, \n" +
                    " DefaultNumberOfCovers, DefaultPriceListId, MasterElementId) VALUES (?,?,?,?,?,?,?,?,?,?,?)")
                    .withParameters(room.roomId, element.elementId, element.name, element.type, element.xposition, element.yposition, element.orientation,
                            element.areaId, element.defaultNumberOfCovers, element.defaultPriceListId, element.masterElementId).go();

            // Default products are rewritten only when flagged. Otherwise the rows already stored
            // for this element are kept, even though the element row itself was replaced.
            if (element.defaultProductsModified) {
                getConnection().execute("DELETE FROM DefaultRoomProduct WHERE RoomId = ? AND ElementId = ?").withParameters(room.roomId, element.elementId).go();
                // Positions are renumbered from 1 in list order, and getDefaultRoomProducts reads
                // them back ordered by Position. Products A, B and C get 1, 2 and 3 and come back
                // in that order.
                int position = 1;
                for (DefaultRoomProduct product : element.getDefaultProducts()) {
                    getConnection().execute("INSERT INTO DefaultRoomProduct (RoomId, ElementId, Position, ProductId, ProductSizeId, Units, IsByCover) VALUES (?,?,?,?,?,?,?)")
                            .withParameters(room.roomId, element.elementId, position, product.productId, product.productSizeId, product.getUnits(), product.isByCover).go();
                    position++;
                }
            }
        }
    }

    /**
     * Deletes the room with its elements and their default products.
     */
    public void deleteRoom(int roomId) throws ConnectionException {
        // Child tables go first: default products, then elements, then the room, so no remaining
        // row refers to a parent already deleted.
        getConnection().execute("DELETE FROM DefaultRoomProduct WHERE RoomId = ?").withParameters(roomId).go();
        getConnection().execute("DELETE FROM RoomElement WHERE RoomId = ?").withParameters(roomId).go();
        getConnection().execute("DELETE FROM Room WHERE RoomId = ?").withParameters(roomId).go();
    }

    //------------------------------------------------------------------
    // Elements
    //------------------------------------------------------------------

    public RoomElement getRoomElement(int roomId, int elementId) throws ConnectionException {
        // Elements are addressed by RoomId and ElementId together throughout this class.
        return getConnection().getEntity(ELEMENT_SQL + " WHERE E.RoomId = ? AND E.ElementId = ?", this::readElement)
                .withParameters(roomId, elementId).go();
    }

    /**
     * The element of a room whose name is the table number; null when there is none or it cannot
     * be read.
     */
    public RoomElement getRoomElementByTableNumber(int roomId, int tableNumber) {
        try {
            // The table number is compared as text against Name, so only its exact decimal form
            // matches: 7 finds "7" but not "07". A ConnectionException is reported as null, the
            // same as no match.
            return getConnection().getEntity(ELEMENT_SQL + " WHERE E.RoomId = ? AND E.Name = ?", this::readElement)
                    .withParameters(roomId, String.valueOf(tableNumber)).go();
        } catch (ConnectionException e) {
            return null;
        }
    }

    /**
     * The elements of every room with this name.
     */
    public List<RoomElement> getTablesByName(String tableName) throws ConnectionException {
        // Searches all rooms, so one name used in two rooms gives two elements, ordered by room
        // and then by element.
        return getConnection().query(ELEMENT_SQL + " WHERE E.Name = ? ORDER BY E.RoomId, E.ElementId", this::readElement)
                .withParameters(tableName).go();
    }

    public String getTableName(int roomId, int tableId) throws ConnectionException {
        return getConnection().getString("SELECT Name FROM RoomElement WHERE RoomId = ? AND ElementId = ?", "").withParameters(roomId, tableId).go();
    }

    public int getRoomTableArea(int roomId, int tableId) throws ConnectionException {
        Number areaId = getConnection().getNumber("SELECT AreaId FROM RoomElement WHERE RoomId = ? AND ElementId = ?", 0).withParameters(roomId, tableId).go();
        // 0 stands both for no such element and for an element without an area.
        return areaId == null ? 0 : areaId.intValue();
    }

    public List<DefaultRoomProduct> getDefaultRoomProducts(int roomId, int elementId) throws ConnectionException {
        // The LEFT JOIN keeps products missing from Product, leaving their name null. Position is
        // used only for ordering and is not read into the entity.
        return getConnection().query("SELECT D.RoomId, D.ElementId, D.ProductId, D.ProductSizeId, D.Units, D.IsByCover, P.Name \n" +
                " FROM DefaultRoomProduct D \n" +
                " LEFT JOIN Product P ON (P.ProductId = D.ProductId) \n" +
                " WHERE D.RoomId = ? AND D.ElementId = ? ORDER BY D.Position", rs -> {
            DefaultRoomProduct product = new DefaultRoomProduct();
            product.roomId = rs.getInt("RoomId");
            product.elementId = rs.getInt("ElementId");
            product.productId = rs.getInt("ProductId");
            product.productSizeId = rs.getInt("ProductSizeId");
            product.setUnits(rs.getBigDecimal("Units"));
            product.isByCover = rs.getBoolean("IsByCover");
            product.setProductName(rs.getString("Name"));
            return product;
        }).withParameters(roomId, elementId).go();
    }

    /**
     * Merges the given tables of a room into masterTableId.
     */
    public void mergeTables(int roomId, int masterTableId, List<Integer> tableIds) throws ConnectionException {
        for (Integer tableId : tableIds) {
            // The master is skipped so it never points at itself. Merging [3, 5, 7] into 5 sets
            // MasterElementId = 5 on 3 and 7 only, repointing them even if they were merged
            // elsewhere.
            if (tableId != masterTableId)
                getConnection().execute("UPDATE RoomElement SET MasterElementId = ? WHERE RoomId = ? AND ElementId = ?")
                        .withParameters(masterTableId, roomId, tableId).go();
        }
    }

    /**
     * Takes a table out of its merge, and the tables merged into it out of theirs.
     */
    public void separateTable(int roomId, int tableId) throws ConnectionException {
        // One statement clears both directions. Separating master 5 clears 5's own link and that
        // of every table whose MasterElementId is 5, while separating a plain merged table 3
        // clears only 3.
        getConnection().execute("UPDATE RoomElement SET MasterElementId = 0 WHERE RoomId = ? AND (ElementId = ? OR MasterElementId = ?)")
                .withParameters(roomId, tableId, tableId).go();
    }

    /**
     * Sets the merges of a room to the ones the given states carry.
     */
    public void updateMergedTables(int roomId, List<RoomElementState> states) throws ConnectionException {
        // Every merge in the room is cleared before the states are applied. Any table absent from
        // states, or with masterElementId of 0 or less, ends unmerged.
        getConnection().execute("UPDATE RoomElement SET MasterElementId = 0 WHERE RoomId = ?").withParameters(roomId).go();
        for (RoomElementState state : states) {
            if (state.masterElementId > 0)
                getConnection().execute("UPDATE RoomElement SET MasterElementId = ? WHERE RoomId = ? AND ElementId = ?")
                        .withParameters(state.masterElementId, roomId, state.elementId).go();
        }
    }

    /**
     * Removes products before the element, in the same order as deleteRoom; saveRoom is its only
     * caller.
     */
    private void deleteElement(int roomId, int elementId) throws ConnectionException {
        getConnection().execute("DELETE FROM DefaultRoomProduct WHERE RoomId = ? AND ElementId = ?").withParameters(roomId, elementId).go();
        getConnection().execute("DELETE FROM RoomElement WHERE RoomId = ? AND ElementId = ?").withParameters(roomId, elementId).go();
    }

    private void loadElements(Room room) throws ConnectionException {
        // Appends to the room's existing element list instead of replacing it, so running it twice
        // on one Room object would list every element twice.
        List<RoomElement> elements = getConnection().query(ELEMENT_SQL + " WHERE E.RoomId = ? ORDER BY E.ElementId", this::readElement)
                .withParameters(room.roomId).go();
        for (RoomElement element : elements) {
            element.setDefaultProducts(getDefaultRoomProducts(room.roomId, element.elementId));
            room.getElements().add(element);
        }
    }

    /**
     * Shared by getRoomWithoutElements and getRoomList, whose selects must both include the four
     * columns read here.
     */
    private Room readRoom(ResultSet rs) throws SQLException {
        Room room = new Room();
        room.roomId = rs.getInt("RoomId");
        room.setName(rs.getString("Name"));
        room.defaultPriceListId = rs.getInt("DefaultPriceListId");
        room.defaultServiceTypeId = rs.getInt("DefaultServiceTypeId");
        return room;
    }

    /**
     * Reads the RoomName alias that ELEMENT_SQL defines, so it works only with queries built on
     * that constant.
     */
    private RoomElement readElement(ResultSet rs) throws SQLException {
        RoomElement element = new RoomElement();
        element.roomId = rs.getInt("RoomId");
        element.elementId = rs.getInt("ElementId");
        element.name = rs.getString("Name");
        element.type = rs.getInt("Type");
        element.xposition = rs.getInt("XPosition");
        element.yposition = rs.getInt("YPosition");
        element.orientation = rs.getInt("Orientation");
        element.areaId = rs.getInt("AreaId");
        element.defaultNumberOfCovers = rs.getInt("DefaultNumberOfCovers");
        element.defaultPriceListId = rs.getInt("DefaultPriceListId");
        element.masterElementId = rs.getInt("MasterElementId");
        element.roomName = rs.getString("RoomName");
        return element;
    }
}
