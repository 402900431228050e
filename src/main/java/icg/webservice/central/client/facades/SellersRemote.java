/*
 * Client-side facade for the seller endpoints: each public method turns its arguments into
 * serialized text or ids, makes one call through SellersResourceClient with the stored url and
 * tpvId, and converts the reply into an entity, int, boolean or String. Replies are read with
 * SafeSerializer or StringUtils.getString, and any failure while reading is rethrown as
 * WsClientException with the code "DeserializeServerResponse". Methods that receive a stream close
 * it in a finally block, so a stream never outlives its call. The instance keeps no state beyond
 * the two constructor values, so calls can be made in any order.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerGroupList;
import icg.tpv.entities.seller.SellerList;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.seller.SellerProfileList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.StringUtils;
import icg.webservice.central.client.resources.SellersResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SellersRemote {
	
	/**
	 * Base address of the service, passed unchanged as the first argument of every
	 * SellersResourceClient call.
	 */
	private URI url;
	/**
	 * Terminal identifier sent with every request; it is not checked here, so a null value reaches
	 * the resource client as is.
	 */
	private String tpvId;
	
	public SellersRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}

	/**
	 * Returns the identifier list the server sends back after storing the seller; serialization
	 * errors from the seller itself surface as ESerializationError, not as WsClientException.
	 */
	public HeaderLinesIdentifierList setSeller(Seller seller) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		
		String sData;
		// When the image has not changed, the image bytes are held aside and the field is nulled
		// so they are left out of the payload, then put back so the caller's object is unchanged
		// once serialization succeeds.
		if (!seller.imageModified) {
			byte[] aux = seller.image;
			seller.image = null;
			sData = seller.serialize();
			seller.image = aux;
		}	
		else
			sData = seller.serialize();
		
		ServiceResponseStream stream = SellersResourceClient.setSeller(url, tpvId, sData, 15);

		// A null stream makes getServiceStream throw inside this try, so it is reported as
		// WsClientException like any parse failure.
		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(HeaderLinesIdentifierList.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			// The null check matters because the stream came from outside the try and may be null;
			// closing here also runs after a successful return.
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Both lists are serialized before the call, new ones first; a null list throws
	 * NullPointerException before anything is sent. No reply is read.
	 */
	public void setSellers(SellerList newSellers, SellerList updatedSellers) throws WsServerException, WsConnectionException, ESerializationError, NullPointerException {
		
		SellersResourceClient.setSellers(url, tpvId, newSellers.serialize(), updatedSellers.serialize(), 30);

	}

	/**
	 * Same read-and-close pattern as setSeller, but typed to SellerProfileDashboardList and keyed
	 * by profile and company.
	 */
	public SellerProfileDashboardList loadSellerDashboards(int sellerProfileId, int companyId) throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream stream = SellersResourceClient.loadSellerDashboards(url, tpvId, sellerProfileId, companyId, 30);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(SellerProfileDashboardList.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Like loadSellerDashboards but with no profile id, only the company.
	 */
	public SellerProfileDashboardList loadSuperUserDashboards(int companyId) throws WsServerException, WsConnectionException, WsClientException {
		
		ServiceResponseStream stream = SellersResourceClient.loadSuperUserDashboards(url, tpvId, companyId, 30);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(SellerProfileDashboardList.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Fire-and-forget: server errors arrive only through the declared exceptions, and no body is
	 * read.
	 */
	public void deleteSeller(int sellerId) throws WsServerException, WsConnectionException {
		SellersResourceClient.deleteSeller(url, tpvId, sellerId, 15);	
	}

	/**
	 * The reply body is read as text and parsed as a decimal int, for example "42" returns 42; a
	 * body such as "" or "abc" raises NumberFormatException, which is turned into
	 * WsClientException.
	 */
	public int setSellerProfile(SellerProfile profile) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.setSellerProfile(url, tpvId, profile.serialize(), 15);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Integer.parseInt(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case; any other body,
	 * including "1" or an empty one, yields false rather than an error.
	 */
	public boolean deleteSellerProfile(int sellerProfileId) throws WsServerException, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.deleteSellerProfile(url, tpvId, sellerProfileId, 15);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Boolean.parseBoolean(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Deserializes one SellerProfile from the reply; there is no null or emptiness check on the
	 * result.
	 */
	public SellerProfile loadSellerProfile(int sellerProfileId, int companyId) throws WsClientException, WsServerException, WsConnectionException {

		ServiceResponseStream stream = SellersResourceClient.loadSellerProfile(url, tpvId, sellerProfileId, companyId, 15);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(SellerProfile.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * A reply whose inner list is null is mapped to a new empty ArrayList, so callers can iterate
	 * without a null check.
	 */
	public List<SellerProfile> loadSellerProfileList() throws WsClientException, WsServerException, WsConnectionException {

		ServiceResponseStream stream = SellersResourceClient.loadSellerProfileList(url, tpvId, 15);

		try {
			InputStream inputStream = stream.getServiceStream();
			SellerProfileList list = new SafeSerializer().read(SellerProfileList.class, inputStream);
			return (list.list != null) ? list.list : new ArrayList<>();
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}
	
	/**
	 * Same as loadSellerProfileList, narrowed to one seller group id, with the same empty-list
	 * substitution.
	 */
	public List<SellerProfile> loadSellerProfileListFiltered(int idSellerGroup) throws WsClientException, WsServerException, WsConnectionException {

		ServiceResponseStream stream = SellersResourceClient.loadSellerProfileListFiltered(url, tpvId, idSellerGroup, 15);

		try {
			InputStream inputStream = stream.getServiceStream();
			SellerProfileList list = new SafeSerializer().read(SellerProfileList.class, inputStream);
			return (list.list != null) ? list.list : new ArrayList<>();
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * The filter is serialized before the request, so a null filter throws NullPointerException
	 * and a bad one ESerializationError, both before any network call.
	 */
	public SellerList loadSellers(int returnActives, int returnDeleted, SellerFilter filter) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		
		ServiceResponseStream stream = SellersResourceClient.loadSellers(url, tpvId, returnActives, returnDeleted, filter.serialize(), 30);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(SellerList.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * getImage is forwarded as is to the resource client; this method does not interpret it.
	 */
	public Seller loadSeller(int sellerId, int getImage) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream stream = SellersResourceClient.loadSeller(url, tpvId, sellerId, getImage, 15);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(Seller.class, inputStream);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}	
		finally {
			if (stream != null)
				stream.close();		
		}		
	}

	/**
	 * Fetches only the image as an ImageEntity, separate from the seller record.
	 */
	public ImageEntity loadSellerImage(int sellerId) throws WsServerException, WsConnectionException, WsClientException {
		ServiceResponseStream stream = SellersResourceClient.loadSellerImage(url, tpvId, sellerId, 15);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(ImageEntity.class, inputStream);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}	
		finally {
			if (stream != null)
				stream.close();		
		}		
	}
	
	/**
	 * sellerId here is a String, unlike the int ids elsewhere, and is passed through untouched.
	 */
	public SellerGroupList loadSellerGroups(int companyId, int active, String sellerId) throws WsServerException, WsConnectionException, ESerializationError, WsClientException {
		ServiceResponseStream stream = SellersResourceClient.loadSellerGroups(url, tpvId, companyId, active, sellerId, 30);

		try {
			InputStream inputStream = stream.getServiceStream();
			return new SafeSerializer().read(SellerGroupList.class, inputStream);	
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Returns the server's integer reply parsed from text, with the same parse-failure handling as
	 * setSellerProfile.
	 */
	public int saveSellerGroup(SellerGroup sellerGroup) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.saveSellerGroup(url, tpvId, sellerGroup.serialize(), 15);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Integer.parseInt(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Only sellerGroupId of the given group is sent; a null group throws NullPointerException
	 * before the request.
	 */
	public boolean deleteSellerGroup(SellerGroup sellerGroup) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.deleteSellerGroup(url, tpvId, sellerGroup.sellerGroupId, 15);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Boolean.parseBoolean(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}
	
	/**
	 * The groups are wrapped in a SellerGroupList so they go out as a single serialized payload;
	 * the boolean result follows the parseBoolean rule of deleteSellerProfile.
	 */
	public boolean updateProductRelations(int productId, List<SellerGroup> groups) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		SellerGroupList list = new SellerGroupList(groups);
		ServiceResponseStream stream = SellersResourceClient.updateProductRelations(url, tpvId, productId, list.serialize(), 90);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Boolean.parseBoolean(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}
	
	/**
	 * Mirror of updateProductRelations keyed by seller instead of product.
	 */
	public boolean updateSellerRelations(int sellerId, List<SellerGroup> groups) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		SellerGroupList list = new SellerGroupList(groups);
		ServiceResponseStream stream = SellersResourceClient.updateSellerRelations(url, tpvId, sellerId, list.serialize(), 90);
		try {
			String data = StringUtils.getString(stream.getServiceStream());	
			return Boolean.parseBoolean(data);
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Unlike the other methods, a null stream is handled here: no body is read and the method
	 * returns true.
	 */
	public boolean registerSellerToReportsModule(int sellerId, int sellerProfileId, String sellerName, String sellerCode) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.registerSellerToReportsModule(url, tpvId, sellerId, sellerProfileId, sellerName, sellerCode, 90);
		try {
			if (stream != null) {
				String data = StringUtils.getString(stream.getServiceStream());	
				return Boolean.parseBoolean(data);
			}
			return true;
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * Returns the raw reply body as a String with no parsing or trimming.
	 */
	public String loadSellerErpPassword(int sellerId) throws WsServerException, ESerializationError, WsClientException, WsConnectionException {
		ServiceResponseStream stream = SellersResourceClient.loadSellerErpPassword(url, tpvId, sellerId, 90);
		try {
			return StringUtils.getString(stream.getServiceStream());		
		}
		catch(Exception serializationException) {
			throw new WsClientException("DeserializeServerResponse", null, serializationException.getMessage());
		}
		finally {
			if (stream != null)
				stream.close();		
		}
	}

	/**
	 * The fingerprint is taken from the seller through getFingerprint and sent with its sellerId;
	 * nothing is read back.
	 */
	public void saveSellerFingerprint(Seller seller) throws WsServerException, WsConnectionException {
		SellersResourceClient.saveSellerFingerprint(this.url, this.tpvId, seller.sellerId, seller.getFingerprint(), 15);
	}
}
