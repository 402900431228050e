package icg.tpv.entities.hiobot;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Order for a HioBot robot: go to a table of a room (roomId, tableId and its alias) to do a task.
 * The tasks are 1 welcome and take the guests to the table, 2 go to the table, 3 go to the
 * kitchen, 4 go to the POS, 6 go to charge, 7 celebrate and 8 go to the recycling point. posId is
 * the POS asking, hioBotPosId the robot chosen (0 lets the server choose) and languageId the
 * language the robot speaks in.
 */
@Root(strict=false)
public class HioBotTask {

    @Element(required=false)
    public int roomId;
    @Element(required=false)
    public int tableId;
    @Element(required=false)
    public String alias;
    @Element(required=false)
    public int taskType;
    @Element(required=false)
    public int posId;
    @Element(required=false)
    public int shopId;
    @Element(required=false)
    public int languageId;
    @Element(required=false)
    public int hioBotPosId;

    public static HioBotTask createTask(int roomId, int tableId, String alias, int taskType, int posId, int shopId) {
        return createTask(roomId, tableId, alias, taskType, posId, shopId, 0, 0);
    }

    public static HioBotTask createTask(int roomId, int tableId, String alias, int taskType, int posId, int shopId, int hioBotPosId) {
        return createTask(roomId, tableId, alias, taskType, posId, shopId, 0, hioBotPosId);
    }

    public static HioBotTask createTask(int roomId, int tableId, String alias, int taskType, int posId, int shopId, int languageId, int hioBotPosId) {
        HioBotTask task = new HioBotTask();
        task.roomId = roomId;
        task.tableId = tableId;
        task.alias = alias;
        task.taskType = taskType;
        task.posId = posId;
        task.shopId = shopId;
        task.languageId = languageId;
        task.hioBotPosId = hioBotPosId;
        return task;
    }
}
