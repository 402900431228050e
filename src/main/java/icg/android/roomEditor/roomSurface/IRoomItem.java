/*
 * The contract a room map element fulfils so the map can place it, hit-test it, draw it and carry
 * the sale state of its table. Most properties come as setter and getter pairs. Hit tests and draw
 * calls receive the RoomMap the element sits on. Draw calls also receive a RoomResources, so
 * sprites and paints come from one shared cache. RoomResources reads orientation as 8, 6, 2 or 4
 * and draws a table occupied only for occupied state 1.
 */
package icg.android.roomEditor.roomSurface;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.tpv.entities.room.DefaultRoomProduct;

import java.util.List;

/**
 * An element of a room map (a table, a wall, a plant, a kitchen screen...): what it is, where it
 * stands and how big it is in unzoomed map units, the state of the sale at it (occupation, dishes,
 * bill, reservations, kitchen order, waiter call) and its drawing on the map.
 */
public interface IRoomItem {
    void setId(int value);

    /**
     * Id and name are set in one call so they stay paired. OnRoomSurfaceListener reports the
     * master's id for a joined table.
     */
    void setMasterTableId(int value, String name);

    void setName(String value);

    void setItemType(int value);

    void setPosition(int positionX, int positionY);

    void setOrientation(int value);

    void setSize(int width, int height);

    /**
     * Takes a transparent sprite border such as RoomResources.getPadding returns, which is left
     * out of the touch area.
     */
    void setPadding(Rect padding);

    void setOccupiedState(int value);

    int getOccupiedState();

    void setReservationTypeId(int value);

    int getReservationTypeId();

    void setDishesState(int value);

    int getDishesState();

    void setBill(boolean value);

    void setSelected(boolean value);

    void setNew(boolean value);

    int getId();

    String getName();

    int getMasterTableId();

    String getMasterTableName();

    int getItemType();

    int getPositionX();

    int getPositionY();

    int getOrientation();

    boolean isSelected();

    boolean isNew();

    boolean isModified();

    void setOrder(int order);

    int getOrder();

    void setOrderPrepared(boolean value);

    boolean isOrderPrepared();

    int getDefaultPriceListId();

    void setDefaultPriceListId(int value);

    int getDefaultNumberOfCovers();

    void setDefaultNumberOfCovers(int value);

    List<DefaultRoomProduct> getDefaultProducts();

    void setDefaultProducts(List<DefaultRoomProduct> value);

    void setSaleExpectedEndTime(String saleExpectedEndTime);

    String getSaleExpectedEndTime();

    boolean isWaiterRequested();

    void setWaiterRequested(boolean value);

    int getKDSOrderStateId();

    void setKDSOrderStateId(int value);

    boolean isHioPayLocked();

    void setHioPayLocked(boolean value);

    void setNoteElapsedTime(String noteElapsedTime);

    void setTotalElapsedTime(String totalElapsedTime);

    boolean isDefaultProductsModified();

    void setDefaultProductsModified(boolean value);

    /**
     * The two hit tests differ in whether the padding border counts as part of the element.
     */
    boolean isInBoundsWithPadding(RoomMap roomMap, int x, int y);

    boolean isInBounds(RoomMap roomMap, int x, int y);

    Rect getBounds();

    void drawSelection(RoomMap roomMap, Canvas canvas, RoomResources resources);

    void drawProgressBar(RoomMap roomMap, Canvas canvas, RoomResources resources, int sweepAngle, Paint arcPaint);

    void draw(RoomMap roomMap, Canvas canvas, RoomResources resources);

    void setReservationTime(ReservationTime reservationTime);

    void setInterchange(boolean status);

    /**
     * Returns a list, so one element can show several reservations; clearReservationTime empties
     * them.
     */
    List<ReservationTime> getReservationTime();

    void clearReservationTime();

    void setNewStyleReservation(boolean status);

    void setDragging(boolean isDragging);

    boolean isDragging();
}
