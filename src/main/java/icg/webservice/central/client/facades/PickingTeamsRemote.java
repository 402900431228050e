/*
 * Client facade for picking-team calls to a remote web service. Each method passes the stored base
 * URL and terminal id to PickingTeamsResourceClient, which makes the request. The reading methods
 * then turn the response stream into entities with SafeSerializer. Any failure while reading is
 * rethrown as WsClientException, and the response is closed in a finally block.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.pickingTeam.PickingTeam;
import icg.tpv.entities.pickingTeam.PickingTeamFilter;
import icg.tpv.entities.pickingTeam.PickingTeamList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.PickingTeamsResourceClient;

import java.io.InputStream;
import java.net.URI;

public class PickingTeamsRemote {

  private final URI url;
  private final String tpvId;

  public PickingTeamsRemote(URI url, String tpvId) {
    this.url = url;
    this.tpvId = tpvId;
  }
  
  public PickingTeam loadPickingTeam(int pickingTeamId) throws WsServerException, WsConnectionException, WsClientException {

    ServiceResponseStream response = PickingTeamsResourceClient.loadPickingTeam(url, tpvId, pickingTeamId, 15);
    try {
      InputStream inputStream = response.getServiceStream();
      return new SafeSerializer().read(PickingTeam.class, inputStream);

    } catch (Exception e) {
      throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
    } finally {
      // A null response would already have thrown inside the try and been wrapped, so this guard
      // only stops close from raising a second exception.
      if (response != null) {
        response.close();
      }
    }
  }

  public PickingTeamList loadPickingTeams(int pageSize, int page, PickingTeamFilter filter) 
          throws WsServerException, WsConnectionException, ESerializationError, WsClientException {

    // filter.serialize() runs before the try, so a null filter throws NullPointerException and a
    // serialization failure surfaces as ESerializationError, not WsClientException.
    ServiceResponseStream response = PickingTeamsResourceClient.loadPickingTeams(url, tpvId, pageSize, page, filter.serialize(), 30);
    try {
      InputStream inputStream = response.getServiceStream();
      return new SafeSerializer().read(PickingTeamList.class, inputStream);

    } catch (Exception e) {
      throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
    } finally {
      if (response != null) {
        response.close();
      }
    }   
  }
  
  public int setPickingTeam(PickingTeam pickingTeam) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
    ServiceResponseStream response = PickingTeamsResourceClient.setPickingTeam(url, tpvId, pickingTeam.serialize(), 15);
    try {
      // Reads the whole body as text and parses it as an int, so a non-numeric or empty reply
      // throws NumberFormatException, which is wrapped below.
      return Integer.parseInt(StringUtils.getString(response.getServiceStream()));
    } catch (Exception e) {
      throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
    } finally {
      if (response != null) {
        response.close();
      }
    }        
  }
  
  /**
   * No body is read here, so only exceptions raised by the resource client itself reach the
   * caller.
   */
  public void deletePickingTeam(int pickingTeamId) throws WsServerException, WsConnectionException {
    PickingTeamsResourceClient.deletePickingTeam(url, tpvId, pickingTeamId, 15);
  }   
}
