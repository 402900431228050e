/*
 * Callbacks the terminal controller raises to its screen: the lists it loaded (shops, terminals,
 * terminal types, cash boxes, payment means), changes of the current terminal and shop, the
 * modified flag, saves, cancels and failures. Every method is abstract, so each implementer must
 * handle all of them.
 */
package icg.android.database.models.pos;

import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiodelivery.HioDeliveryConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;
import java.util.List;

/**
 * Events of the PosController.
 */
public interface OnPosControllerListener {

    void onException(Exception exception);

    void onPosModifiedFlagChanged(boolean edited);

    void onTemplateDetailLoaded();

    void onPosSaved();

    void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans);

    /**
     * Carries the selected terminal with its type and the configuration of each module in a single
     * call.
     */
    void onCurrentPosChanged(Pos item, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration, HioScheduleConfiguration hioScheduleConfiguration, HioDeliveryConfiguration hioDeliveryConfiguration, SittingConfiguration sittingConfiguration, HioBotConfiguration hioBotConfiguration);

    void onCashBoxesLoaded(List<CashBox> cashBoxList);

    void onPosListLoaded(List<Pos> posList);

    void onPosTypeListLoaded(List<PosType> posTypeList);

    void onPosModified(Pos pos);

    /**
     * After a cancel, the terminal list to show again and the terminal to select in it.
     */
    void onPosCanceled(List<Pos> posList, Pos selectedPos);

    void onShopListLoaded(List<Shop> shopList);

    void onCurrentShopChanged(Shop shop);
}
