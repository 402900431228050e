/*
 * Batches robot tasks for one XML request through Simple XML, each task written inline under the
 * root; tasks are appended through addTask.
 */
package icg.tpv.entities.hiobot;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Tasks sent to the HioBot robots in one request.
 */
@Root(strict=false)
public class HioBotTaskList extends XMLSerializable {

    private static final long serialVersionUID = -7914380567281442839L;

    @ElementList(required=false, inline=true)
    private List<HioBotTask> list;

    public List<HioBotTask> getList() {
        // The field stays null until first used, so it is created here.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public void addTask(HioBotTask task) {
        getList().add(task);
    }
}
