/*
 * Sends kiosk settings, resource files, custom images, visible families and service types between
 * this device and the central server, through a KioskRemote built from the inherited uri and the
 * local configuration id. Each public method except the listener setter starts its own thread and
 * returns at once. Results reach the listener later on that worker thread, and any exception goes
 * to handleCommonException together with the listener. The lambdas read the listener field only
 * when they reach a callback, so a listener set after a call starts can still receive that call's
 * result.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnKioskServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.webservice.central.client.facades.KioskRemote;

import java.io.File;

public class KioskService extends CentralService
{
    private final KioskRemote kioskRemote;
    /**
     * Starts as an empty anonymous implementation, so a callback made before any listener is set
     * does nothing instead of failing.
     */
    private OnKioskServiceListener listener = new OnKioskServiceListener() { };
    
    public KioskService(ICloudAccessParams params)
    {
        super(params);
        this.kioskRemote = new KioskRemote(this.uri, params.getLocalConfigurationId().toString());
    }
    
    public void setOnKioskServiceListener(OnKioskServiceListener listener)
    {
        // Falls back to an empty listener so a null listener never causes a NullPointerException
        if (listener == null)
            this.listener = new OnKioskServiceListener() { };
        else
            this.listener = listener;
    }

    public void saveKioskConfiguration(int companyId, int shopId, int posId, KioskConfiguration deviceConfiguration)
    {
        new Thread(() ->
        {
            try
            {
                // The configuration is saved first, then the resource files are uploaded one at a
                // time in list order. onKioskConfigurationSaved fires only after every upload has
                // returned, and it receives the data from the save step. If any upload throws, the
                // remaining files are skipped, the saved callback is not made, and the
                // configuration stays saved on the server.
                KioskConfigurationChangedData changedData = kioskRemote.saveKioskConfiguration(posId, deviceConfiguration);

                // A null resourcesToUpload makes this loop throw a NullPointerException inside the
                // try, so the save has already happened when the error is reported. An empty list
                // goes straight to the callback.
                for (File file : deviceConfiguration.resourcesToUpload)
                {
                    kioskRemote.uploadCustomerScreenResourceFile(companyId, shopId, posId, file);
                }

                listener.onKioskConfigurationSaved(changedData);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveCoverVideoConfig(int posId, String coverConfig)
    {
        new Thread(() ->
        {
            try
            {
                // A successful save makes no listener callback; only a failure reaches the
                // listener, through handleCommonException.
                kioskRemote.saveCoverVideoConfig(posId, coverConfig);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }
    
    public void downloadResource(int companyId, int shopId, int posId, String resourceType, String resourceFileName)
    {
        new Thread(() ->
        {
            try
            {
                // The downloaded result goes unchanged to onKioskResourceDownloaded, with no null
                // or content check here.
                listener.onKioskResourceDownloaded(kioskRemote.downloadKioskResourceFile(companyId, shopId, posId, resourceType, resourceFileName));
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setServiceType2(ServiceTypeRecord serviceTypeRecord)
    {
        new Thread(() ->
        {
            try
            {
                kioskRemote.setServiceType2(serviceTypeRecord);
                // onServiceTypeSaved carries no data and fires only when setServiceType2 returns
                // without throwing.
                listener.onServiceTypeSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCustomImages(int posId)
    {
        new Thread(() ->
        {
            try
            {
                // The remote result for the given POS goes straight to onCustomImagesLoaded.
                listener.onCustomImagesLoaded(kioskRemote.loadCustomImages(posId));
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadKioskVisibleFamiliesAndSubFamilies(int posId)
    {
        new Thread(() ->
        {
            try
            {
                listener.onFamiliesLoaded(kioskRemote.loadKioskVisibleFamiliesAndSubFamilies(posId));
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }
    
    public void getServiceType2(int companyId, int shopId)
    {
        new Thread(() ->
        {
            try
            {
                // The list fetched for the company and shop goes unchanged to
                // onServiceTypeListLoaded.
                listener.onServiceTypeListLoaded(kioskRemote.getServiceType2(companyId, shopId));
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }
    
}
