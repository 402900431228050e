/*
 * Turns kiosk configuration edits and resource transfers into calls on KioskResourceClient, each
 * aimed at the server URI and terminal id given at construction. Saving a configuration first
 * copies the edited KioskConfiguration into a KioskConfigurationChangedData, carrying images only
 * when their changed flags are set, then serializes that change set for the server. Downloads
 * stream the response body into a local file, while the load methods deserialize a response stream
 * with SafeSerializer into entity lists and close the response afterwards. Failures while reading
 * a response are rethrown as WsClientException with the key "DeserializeServerResponse".
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.customImage.CustomImageList;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serviceType.ServiceTypeList;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.mappers.SerialUtils;
import icg.webservice.central.client.resources.KioskResourceClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class KioskRemote {
	/**
	 * Timeout in seconds, going by the inline comments, used only by the file download and upload
	 * calls; every other call passes 15 directly.
	 */
	private final int TIMEOUT = 60;

	/**
	 * Server base address, sent with every request; tpvId below is sent with all of them except
	 * the file download and upload.
	 */
	private final URI url;
	private final String tpvId;
	
	public KioskRemote(URI url, String tpvId) {
		this.url = url;
		this.tpvId = tpvId;
	}
	
	/**
	 * The change set is built and serialized before the request, so a serialization error is
	 * thrown before anything is sent; the same change set is returned, including the password
	 * value produced during the copy.
	 */
	public KioskConfigurationChangedData saveKioskConfiguration(int configId, KioskConfiguration configData) throws ESerializationError, WsServerException, WsConnectionException {
		KioskConfigurationChangedData changedData = loadKioskConfigurationChangedData(configData);
        KioskResourceClient.saveKioskConfiguration(url, tpvId, configId, changedData.serialize(), 15); //15 segundos de TIMEOUT
        return changedData;
	}
	
	/**
	 * The serviceTypes string goes to the server unchanged, with a 15-second timeout and no local
	 * parsing.
	 */
	public void saveCoverVideoConfig(int configId, String serviceTypes) throws WsServerException, WsConnectionException {
        KioskResourceClient.saveCoverVideoConfig(url, tpvId, configId, serviceTypes, 15);
	}	

	/**
	 * Mostly a one-to-one field copy, with a few rules: some values are renamed, the password is
	 * converted, lists are gathered only when flagged modified, and image payloads are copied only
	 * under their changed flags.
	 */
	private KioskConfigurationChangedData loadKioskConfigurationChangedData(KioskConfiguration data) {
		KioskConfigurationChangedData changedData = new KioskConfigurationChangedData();
		
		changedData.isKioskActive = data.isKioskActive;
		changedData.serviceTypes = data.getServiceTypesSelected();
		changedData.password = data.password;
		changedData.alias = data.alias;
		changedData.roomId = data.roomId;
		changedData.elementId = data.elementId;
		changedData.allowCash = data.allowCash;
		changedData.allowMultiBusiness = data.allowMultiBusiness;
		changedData.multiBusinessPriceListList = data.multiBusinessPriceListList;
		changedData.allowCreditCard = data.allowCreditCard;
		// Renamed on the way: allowOnlyLoyaltyCard becomes rKioskOnlyAcceptLoyaltyCard, as
		// goToReceiptOnReadCard becomes rKioskGoToReceiptOnReadCard further down.
		changedData.rKioskOnlyAcceptLoyaltyCard = data.allowOnlyLoyaltyCard;
		changedData.otherAssignedPaymentMeanIdList = data.otherAssignedPaymentMeanIdList;

		// A null or empty password is left as it is; any other value is replaced by what
		// SerialUtils(true).getValue returns for it.
		if (changedData.password != null && !changedData.password.isEmpty())
			changedData.password = (new SerialUtils(true)).getValue(changedData.password);

		// Language ids are collected only when the list is flagged modified, keeping the order of
		// selectedLanguagesList; otherwise the change set's language list is left as the
		// constructor made it.
		changedData.isLanguageListChanged = data.isLanguageListModified;
		if (changedData.isLanguageListChanged) {
			for (KioskLanguagePosition position : data.selectedLanguagesList) {
				changedData.getLanguageList().add(position.languageId);
			}
		}

		// Families and subfamilies share one flag and one id list, so a change to either list
		// resends both. Ids are added only for entries visible in the kiosk, but image entries
		// depend only on isImageModified; a hidden family with a new image therefore contributes
		// an image and no id.
		changedData.isFamilyListChanged = data.isFamiliesListModified || data.isSubFamiliesListModified;
		if (changedData.isFamilyListChanged) {
			for (Family family : data.familiesList) {
				if (family.isVisibleInKiosk)
				changedData.getFamilyList().add(family.familyId);
				if (family.isImageModified)
					changedData.getFamilyImageList().add(new ImageEntity(family.familyId, family.image));
			}
			
			for (Family family : data.subFamiliesList) {
				if (family.isVisibleInKiosk)
					changedData.getFamilyList().add(family.familyId);
				if (family.isImageModified)
					changedData.getFamilyImageList().add(new ImageEntity(family.familyId, family.image));
			}
		}

		// The cover image is copied only under its changed flag, whereas the cover video and the
		// image sequence are always copied and their flags travel alongside for the server to act
		// on.
		changedData.oldCoverMode = data.oldCoverMode;
		changedData.coverMode = data.coverMode;
		changedData.isCoverImageChanged = data.isCoverImageChanged;
		if (changedData.isCoverImageChanged)
			changedData.coverImage = data.coverImage;
		changedData.isCoverVideoChanged = data.isCoverVideoChanged;
		changedData.setCoverVideo(data.coverVideo);
		changedData.isCoverImageSequenceChanged = data.isCoverImageSequenceChanged;
		changedData.coverImageSequenceInterval = data.coverImageSequenceInterval;
		changedData.setCoverImageSequence(data.getCoverImageSequence());

		changedData.loyaltyCardName = data.loyaltyCardName;
		changedData.isLoyaltyCardImageChanged = data.isLoyaltyCardImageChanged;
		if (changedData.isLoyaltyCardImageChanged)
			changedData.loyaltyCardImage = data.loyaltyCardImage;
		
		// Resources to delete are handed over through the setter rather than assigned directly.
		changedData.setResourcesToDelete(data.resourcesToDelete);
		
		// Banner, logo, out-of-service and end-sale images follow one rule: the payload is copied
		// only when its flag is set, so an unchanged image leaves that field at its default in the
		// change set.
		changedData.isBannerImageChanged = data.isBannerImageChanged;
		if (changedData.isBannerImageChanged)
			changedData.bannerImage = data.bannerImage;

		changedData.isLogoImageChanged = data.isLogoImageChanged;
		if (changedData.isLogoImageChanged)
			changedData.logoImage = data.logoImage;
		
		changedData.isOutOfServiceImageChanged = data.isOutOfServiceImageChanged;
		if (changedData.isOutOfServiceImageChanged)
			changedData.outOfServiceImage = data.outOfServiceImage;
		
		changedData.isEndSaleImageChanged = data.isEndSaleImageChanged;
		if (changedData.isEndSaleImageChanged)
			changedData.endSaleImage = data.endSaleImage;

		changedData.inactivityPeriod = data.inactivityPeriod;
		changedData.endLiteralTime = data.endLiteralTime;
		changedData.subtotalizeBeforePayment = data.subtotalizeBeforePayment;
		changedData.useSuggestedSale = data.useSuggestedSale;
		changedData.noticeOrderReady = data.noticeOrderReady;
		changedData.useWarningMode = data.useWarningMode;
		changedData.selectSaleTerminal = data.selectSaleTerminal;
		// doubleValue() is called on maxTicketAmount, so it must be non-null here or the whole
		// save fails with a NullPointerException before any request.
		changedData.maxTicketAmount = data.maxTicketAmount.doubleValue();
		changedData.useInputButton = data.useInputButton;
		changedData.inputButtonCaption = data.inputButtonCaption;
		changedData.rKioskGoToReceiptOnReadCard = data.goToReceiptOnReadCard;
		changedData.workWithoutWeightValidation = data.workWithoutWeightValidation;
		changedData.allowRemoveProducts = data.allowRemoveProducts;
		changedData.printTicket = data.printTicket;
		changedData.kioskSendTicket = data.kioskSendTicket;
		changedData.doorControlIp = data.doorControlIp;
		changedData.rfidReaderIp = data.rfidReaderIp;
		changedData.rfidRangeStart = data.rfidRangeStart;
		changedData.rfidRangeEnd = data.rfidRangeEnd;
		changedData.rfidAntennaPower1 = data.rfidAntennaPower1;
		changedData.rfidAntennaPower2 = data.rfidAntennaPower2;
		changedData.rfidAntennaPower3 = data.rfidAntennaPower3;
		changedData.rfidAntennaPower4 = data.rfidAntennaPower4;
		changedData.externalURL = data.externalURL;
		changedData.addComments = data.addComments;
		changedData.finalConsumerCustomerId = data.finalConsumerCustomerId;
		changedData.finalConsumerCustomerName = data.finalConsumerCustomerName;
		changedData.defaultSellerId = data.defaultSellerId;
		changedData.defaultSellerName = data.defaultSellerName;
		changedData.canRefundLoyaltyBalance = data.canRefundLoyaltyBalance;
		changedData.enableSale = data.enableSale;
		changedData.defaultLanguageId = data.defaultLanguageId;

		changedData.scalePosition = data.scalePosition;
		
		return changedData;
	}
	
	/**
	 * path is the target folder and fileName is both the local file name and the name requested
	 * from the server. The folder and file are created if missing; an existing file is
	 * overwritten, because FileOutputStream truncates it.
	 */
	public File downloadKioskResourceFile(int configId, int resourceType, int resourceEntityId, String path, String fileName) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
		File localFile = null;
		
        try {
        	File targetFolder = new File(path);
        	// The results of mkdirs and createNewFile are not checked; a failure surfaces later
        	// when the FileOutputStream is opened.
        	if (!targetFolder.exists())
        		targetFolder.mkdirs();
        	localFile = new File(path, fileName);
        	if (!localFile.exists())
        		localFile.createNewFile(); 

        	InputStream serviceInputStream = null;
        	OutputStream out = null;
        	try {
        		// Unlike most calls here, the download does not send tpvId.
        		serviceInputStream = KioskResourceClient.downloadFile(url, configId, resourceType, resourceEntityId, fileName, TIMEOUT).getServiceStream(); //60 segundos de TIMEOUT
        		out = new BufferedOutputStream(new FileOutputStream(localFile));
        		
        		// read may return fewer bytes than the buffer holds, so only count bytes are
        		// written each pass; a 2500-byte file is written as 1024, 1024 and 452 bytes, and
        		// -1 ends the loop.
        		byte data[] = new byte[1024];
        		int count;
        		while ((count = serviceInputStream.read(data)) != -1) {
        			out.write(data, 0, count);
        		}
        	} finally {
        		// The nested finally closes the output stream even if closing the input throws;
        		// closing the BufferedOutputStream also flushes its last buffered bytes to the
        		// file.
        		try {
        			if (serviceInputStream != null)
        				serviceInputStream.close();
        		} finally {
        			if (out != null)
        				out.close();
        		}
        	}
            
        	// Reached only after both streams are closed, so the returned file holds the full
        	// content.
        	return localFile;
        } catch (Exception ex) {
            //capturar excepciones WS
            if (ex instanceof WsClientException)
            	throw (WsClientException) ex;
            else if (ex instanceof WsServerException)
            	throw (WsServerException) ex;
            else if (ex instanceof WsConnectionException)
            	throw (WsConnectionException) ex;
            else             
            	throw new WsClientException("DeserializeServerResponse", null, ex.getClass() + " " + ex.getMessage());
        }
	}
	
    /**
     * The upload, like the download, is sent without tpvId and uses the 60-second timeout.
     */
    public void uploadCustomerScreenResourceFile(int configId, int resourceType, int resourceEntityId, File fileToUpload) throws WsServerException, WsConnectionException {
        KioskResourceClient.uploadFile(url, configId, resourceType, resourceEntityId, fileToUpload, TIMEOUT); //60 segundos de TIMEOUT
    }

    /**
     * Serialization happens before the request, so an ESerializationError means nothing was sent.
     */
    public void setServiceTypeImage(ServiceTypeRecord serviceTypeRecord) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
        KioskResourceClient.setServiceTypeImage(url, tpvId, serviceTypeRecord.serialize(), 15); //15 segundos de TIMEOUT
    }
    
    public void setServiceType2(ServiceTypeRecord serviceTypeRecord) throws WsServerException, WsConnectionException, ESerializationError {
        KioskResourceClient.setServiceType2(url, tpvId, serviceTypeRecord.serialize(), 15); //15 segundos de TIMEOUT
    }
    
    /**
     * Any exception while reading or deserializing the stream becomes a WsClientException carrying
     * only its message. The response is closed in the finally block whether deserialization
     * succeeds or not.
     */
    public List<CustomImage> loadCustomImages(int customImagesType) throws WsClientException, WsServerException, WsConnectionException, ESerializationError {
        ServiceResponseStream response = KioskResourceClient.loadCustomImages(url, tpvId, customImagesType, 15); //15 segundos de TIMEOUT
        try {
            InputStream serviceInputStream = response.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            CustomImageList list = serializer.read(CustomImageList.class, serviceInputStream);
            // A null list from the server is turned into an empty list, so callers can iterate
            // without a null check.
            if (list.getList() != null)
            	return list.getList();
            else
            	return new ArrayList<CustomImage>();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            if (response != null)
                response.close();
        }
    }
    
    /**
     * Same read-and-close pattern as loadCustomImages, but it reads the public list field of
     * FamilyList instead of calling a getter.
     */
    public List<Family> loadKioskVisibleFamiliesAndSubFamilies(int kioskConfigId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = KioskResourceClient.loadKioskVisibleFamiliesAndSubFamilies(url, tpvId, kioskConfigId, 15); //15 segundos de TIMEOUT
        try {
            InputStream serviceInputStream = response.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            FamilyList list = serializer.read(FamilyList.class, serviceInputStream);
            if (list.list != null)
            	return list.list;
            else
            	return new ArrayList<Family>();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            if (response != null)
                response.close();
        }
    }
    
    /**
     * Unlike the other load methods, the list is returned exactly as deserialized, so callers get
     * null when the server sends no list.
     */
    public List<ServiceType> getServiceType2(int cashDeskId, int languageId) throws WsClientException, WsServerException, WsConnectionException {
        ServiceResponseStream response = KioskResourceClient.getServiceType2(url, tpvId, cashDeskId, languageId, 15); //15 segundos de TIMEOUT
        try {
            InputStream serviceInputStream = response.getServiceStream();
            SafeSerializer serializer = new SafeSerializer();
            ServiceTypeList list = serializer.read(ServiceTypeList.class, serviceInputStream);
            return list.getList();
        } catch (Exception e) {
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        } finally {
            if (response != null)
                response.close();
        }
    }

}
