/*
 * Saves a menu product to the central server on a background thread through a MenusRemote built
 * from the inherited uri and configuration id. The result goes to the listener, and any exception
 * goes to handleCommonException.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnMenusServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.Product;
import icg.webservice.central.client.facades.MenusRemote;

public class MenusService extends CentralService
{
    private final MenusRemote menusRemote;
    /**
     * Starts as an empty implementation, so saveMenu can run before any listener is set.
     */
    private OnMenusServiceListener listener = new OnMenusServiceListener() { };
    
    public MenusService(ICloudAccessParams params)
    {
        super(params);
        this.menusRemote = new MenusRemote(this.uri, params.getLocalConfigurationId().toString());
    }
    
    public void saveMenu(Product menu)
    {
        new Thread(() ->
        {
            try
            {
                // The listener receives the value returned by setMenu, not the menu object that
                // was passed in.
                listener.onMenuSaved(menusRemote.setMenu(menu));
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }
    
    public void setOnMenusServiceListener(OnMenusServiceListener listener)
    {
        // Falls back to an empty listener so a null listener never causes a NullPointerException
        if (listener == null)
            this.listener = new OnMenusServiceListener() { };
        else
            this.listener = listener;
    }
}
