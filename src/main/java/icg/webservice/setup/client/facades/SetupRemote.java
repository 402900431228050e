/*
 * Client-side facade for a setup web service at one base URI, turning Java calls into requests
 * made through SetupResourceClient and turning the replies into entities or simple values. Each
 * method that reads a reply takes the ServiceResponseStream, then either deserializes it with
 * SafeSerializer or reads it as text and parses it, and closes it in a finally block. Any
 * exception raised while reading or parsing is rethrown as WsClientException with the code
 * "DeserializeServerResponse". Exceptions thrown by the SetupResourceClient call itself happen
 * before the try and reach the caller unchanged. Update methods serialize their argument, send it
 * and read nothing back.
 */
package icg.webservice.setup.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.LongList;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.fileExport.FileExchangeConfiguration;
import icg.tpv.entities.fileExport.FileExchangeConfigurationList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.XmlDataUtils;
import icg.webservice.central.server.entities.setup.ContainerPos;
import icg.webservice.central.server.entities.setup.CustomerContainerInfo;
import icg.webservice.central.server.entities.setup.IPContainer;
import icg.webservice.central.server.entities.setup.ServerDatabase;
import icg.webservice.setup.client.resources.SetupResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * Its only state is the final base URI, so one instance can serve any number of calls.
 */
public class SetupRemote {

    /**
     * Base address passed as the first argument of every SetupResourceClient call; set once by the
     * constructor.
     */
    private final URI url;

    public SetupRemote(URI url) {
        this.url = url;
    }

    /**
     * Sends the POS identification and installation details and deserializes the reply into a
     * PosConfigInfo; the reset flag and activation code are forwarded as given.
     */
    public PosConfigInfo initializePos(String mcnCode, String posName,
                                       String version, String ip, String hostName,
                                       boolean reset, String activationCode, String serverVersion, String local,
                                       String language) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = SetupResourceClient.initializePos(url, mcnCode,
                posName, version, ip, hostName, reset, activationCode,
                serverVersion, local, language, 30);

        // The local copy is only used to hand the body to the serializer; closing goes through
        // responseStream, which owns the underlying stream.
        InputStream stream = null;
        try {
            stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            return serializer.read(PosConfigInfo.class, stream);
        } catch (Exception ex) {
            // Only the message of the caught exception is kept, so a parse error and a stream
            // error produce the same exception code.
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            // Runs on success and on failure, so the reply stream is released whether or not
            // deserialization worked.
            responseStream.close();
        }
    }

    /**
     * Same request-and-deserialize pattern as initializePos, but it sends company and shop ids
     * plus the multi-POS mode, and it passes 5 as the last argument where most calls pass 15 or
     * 30.
     */
    public ValidationResponse validatePos(String mcnCode, int companyId, int shopId, String posName, String version,
                                          String multiPosMode, String local,
                                          String language) throws WsServerException, WsConnectionException, WsClientException {

        ServiceResponseStream responseStream = SetupResourceClient.validatePos(url, mcnCode,
                companyId, shopId, posName, version, multiPosMode, local, language, 5);

        InputStream stream = null;
        try {
            stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            return serializer.read(ValidationResponse.class, stream);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * Looks up one POS by network code and POS name and returns its parameters as a PosParams.
     */
    public PosParams getPosInfo(String mcnCode, String posName) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = SetupResourceClient.getPosInfo(url, mcnCode,
                posName, 15);

        InputStream stream;
        try {
            stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            return serializer.read(PosParams.class, stream);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * The id list is wrapped in a LongList and serialized before any request is sent, so a
     * serialization failure surfaces as ESerializationError with no call made.
     */
    public List<FileExchangeConfiguration> getFileExchangeConfiguration(List<Long> posIds) throws WsServerException,
            WsConnectionException, WsClientException, ESerializationError {

        ServiceResponseStream responseStream = SetupResourceClient.getFileExchangeConfiguration(url,
                new LongList(posIds).serialize(), 15);

        InputStream stream;
        try {
            stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            FileExchangeConfigurationList response = serializer.read(FileExchangeConfigurationList.class, stream);

            // Callers get the list field of the wrapper, not the wrapper itself.
            return response.list;
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * Reads the whole body as text instead of deserializing an entity, because the logo arrives as
     * an encoded image string.
     */
    public byte[] getLogo(int shopId) throws WsClientException, WsServerException, WsConnectionException {

        ServiceResponseStream responseStream = SetupResourceClient.getLogo(url, shopId, 15);
        try {
            String imageString = StringUtils.getString(responseStream.getServiceStream());
            // A blank body means the shop has no logo; for example a body of "  " trims to "" and
            // the method returns null instead of calling the decoder.
            if (imageString.trim().isEmpty())
                return null;
            else
                return XmlDataUtils.getImage(imageString);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * Reads the body as plain text and maps it to a boolean.
     */
    public boolean isMigratingDatabase(int serverDatabaseId) throws WsClientException, WsServerException, WsConnectionException {

        ServiceResponseStream responseStream = SetupResourceClient.isMigratingDatabase(url, serverDatabaseId, 15);

        try {
            String migrating = StringUtils.getString(responseStream.getServiceStream());
            // Boolean.parseBoolean gives true only for "true" in any letter case and does not
            // trim, so "TRUE" is true while "yes", "1" or "true" followed by a newline all give
            // false without any exception.
            return Boolean.parseBoolean(migrating);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null)
                responseStream.close();
        }
    }

    /**
     * The shop is serialized before the call, so ESerializationError can be thrown before anything
     * is sent; no reply body is read.
     */
    public void updateShop(String mcnCode, Shop shop) throws WsServerException, WsConnectionException, ESerializationError {
        SetupResourceClient.updateShop(url, mcnCode,
                shop.serialize(), 15);
    }

    /**
     * Sends the same serialized Shop payload as updateShop, to the customer update call.
     */
    public void updateCustomer(String mcnCode, Shop shop) throws WsServerException, WsConnectionException, ESerializationError {
        SetupResourceClient.updateCustomer(url, mcnCode, shop.serialize(), 15);
    }

    /**
     * Same payload as updateShop, sent to the demo customer creation call.
     */
    public void createNewDemoCustomer(String mcnCode, Shop shop) throws WsServerException, WsConnectionException, ESerializationError {
        SetupResourceClient.createNewDemoCustomer(url, mcnCode, shop.serialize(), 15);
    }


    /**
     * Sends the network code and password and expects the body to be a decimal number.
     */
    public long validateCustomer(String mcnCode, String password) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = SetupResourceClient.validateCustomer(url, mcnCode, password, 15);

        try {
            String response = StringUtils.getString(responseStream.getServiceStream());
            // A body such as "42" yields 42L; an empty or non-numeric body makes parseLong throw,
            // which the catch turns into WsClientException.
            return Long.parseLong(response);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) {
                responseStream.close();
            }
        }
    }

    /**
     * The SetupResourceClient call takes customerId second, ahead of the slide id, unlike this
     * method's own parameter order.
     */
    public void markSlideAsSeen(int slideId, int deviceTypeId, int shopId, long customerId, int languageId) throws WsServerException, WsConnectionException {
        SetupResourceClient.markSlideAsSeen(url, customerId, slideId, deviceTypeId, shopId, languageId, 15);
    }

    /**
     * Sends the shop code with its latitude and longitude as raw doubles; nothing is read back.
     */
    public void updateShopCoordinates(String mcnCode, int code, double latitude, double longitude) throws WsServerException, WsConnectionException {
        SetupResourceClient.updateShopCoordinates(url, mcnCode, code, latitude, longitude, 15);
    }

    /**
     * The company is serialized first, so ESerializationError can be thrown before any request is
     * made.
     */
    public void updateCompany(String mcnCode, Company company) throws WsServerException, WsConnectionException, ESerializationError {
        SetupResourceClient.updateCompany(url, mcnCode, company.serialize(), 15);
    }

    /**
     * Reports the installed version and installation language of one POS; the table layout flag is
     * forwarded unchanged.
     */
    public void updatePosInstalledVersion(String mcnCode, String posName, String version, String installationLanguage, boolean checkTableLayouts) throws WsServerException, WsConnectionException {
        SetupResourceClient.updatePosInstalledVersion(url, mcnCode, posName, version, installationLanguage, checkTableLayouts, 15);
    }

    /**
     * Deserializes the reply into a Company.
     */
    public Company getAccountingCompany(String mcnCode, int companyId) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = SetupResourceClient.getAccountingCompany(url, mcnCode, companyId, 30);

        InputStream stream;
        try {
            stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            return serializer.read(Company.class, stream);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * Expects the body to be a plain integer; "3" gives 3, while "3.0" or an empty body makes
     * parseInt throw and ends as WsClientException.
     */
    public int getCompanyMainCurrencyId(String networkCode) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = SetupResourceClient.getCompanyMainCurrencyId(url, networkCode, 30);

        try {
            String response = StringUtils.getString(responseStream.getServiceStream());
            return Integer.parseInt(response);
        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            responseStream.close();
        }
    }

    /**
     * The server reply always deserializes to an object, so a missing POS is detected from its
     * fields instead of from an absent body.
     */
    public ContainerPos getPosServerDatabase(String posGuid) throws WsServerException, WsClientException, WsConnectionException {
        ServiceResponseStream responseStream = SetupResourceClient.getPosServerDatabase(url, posGuid, 30);

        try {
            InputStream stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            ContainerPos result = serializer.read(ContainerPos.class, stream);
            // A result whose POS guid is null is treated as not found and returned as null, so
            // callers need a null check rather than an exception handler.
            return result.getPosGuid() != null ? result : null;

        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) responseStream.close();
        }
    }

    /**
     * Uses the same not-found convention as getPosServerDatabase, but keyed on the customer id.
     */
    public CustomerContainerInfo getCustomerContainerInfo(long customerId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = SetupResourceClient.getCustomerContainerInfo(url, customerId, 30);

        try {
            InputStream stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            CustomerContainerInfo result = serializer.read(CustomerContainerInfo.class, stream);
            // A customer id of 0 marks an empty reply; for example a body with no customer fields
            // gives 0 here and the method returns null.
            return result.getCustomerId() != 0 ? result : null;

        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) responseStream.close();
        }
    }

    /**
     * Fetches one server database record by id.
     */
    public ServerDatabase getServerDatabase(int serverDatabaseId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = SetupResourceClient.getServerDatabase(url, serverDatabaseId, 30);

        try {
            InputStream stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            ServerDatabase result = serializer.read(ServerDatabase.class, stream);
            // A server database id of 0 in the reply means no record, and null is returned.
            return result.getServerDatabaseId() != 0 ? result : null;

        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) responseStream.close();
        }
    }

    /**
     * Fetches one IP container by id.
     */
    public IPContainer getIPContainer(int ipContainerId) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = SetupResourceClient.getIPContainer(url, ipContainerId, 30);

        try {
            InputStream stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            IPContainer result = serializer.read(IPContainer.class, stream);
            // A reply with an IP container id of 0 is treated as not found.
            return result.getIPContainerId() != 0 ? result : null;

        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) responseStream.close();
        }
    }

    /**
     * Same as getIPContainer but selects the container by name; the same zero-id check below
     * decides between the entity and null.
     */
    public IPContainer getIPContainerByName(String ipContainerName) throws WsServerException, WsConnectionException, WsClientException {
        ServiceResponseStream responseStream = SetupResourceClient.getIPContainerByName(url, ipContainerName, 30);

        try {
            InputStream stream = responseStream.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();

            IPContainer result = serializer.read(IPContainer.class, stream);
            // Zero id maps to null here too, so an unknown name and an empty reply look the same
            // to the caller.
            return result.getIPContainerId() != 0 ? result : null;

        } catch (Exception ex) {
            throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
        } finally {
            if (responseStream != null) responseStream.close();
        }
    }
}
