package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Client-side facade for the SQL statements the back office sends to be run on the terminal, and
 * for their results.
 */
public class PosSqlExecutionRemote extends CentralRemote {

    @Root(name = "PosSqlExecutionList", strict = false)
    static class PosSqlExecutionList {
        @ElementList(required = false, inline = true, entry = "posSqlExecution")
        List<PosSqlExecution> list = new ArrayList<>();
    }

    public PosSqlExecutionRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The statements waiting to be run on this terminal.
     */
    public List<PosSqlExecution> loadPosSqlExecutions() throws WsClientException, WsServerException, WsConnectionException {
        PosSqlExecutionList executions = load(PosSqlExecutionList.class, "posSqlExecution", "loadPosSqlExecutions");
        return executions == null ? new ArrayList<>() : executions.list;
    }

    /**
     * Sends back the statements with their results.
     */
    public void savePosSqlExecutions(List<PosSqlExecution> posSqlExecutions) throws WsClientException, WsServerException, WsConnectionException {
        PosSqlExecutionList executions = new PosSqlExecutionList();
        executions.list.addAll(posSqlExecutions);
        send("posSqlExecution", "savePosSqlExecutions", "xmlData", toXml(executions));
    }
}
