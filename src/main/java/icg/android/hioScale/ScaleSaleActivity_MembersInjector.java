/*
 * Puts each dependency handed over by the injector into the matching ScaleSaleActivity field, one
 * static method per field. The methods make no checks, so a null argument leaves its field null,
 * and they can run in any order. The fields must be visible within the package for these
 * assignments to compile.
 */
package icg.android.hioScale;

import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.gatewayPayment.PaymentGatewayUtils;

/**
 * Writes the fields ScaleSaleActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class ScaleSaleActivity_MembersInjector {
  /**
   * The assignment replaces whatever the field held, so a second injection overwrites the first.
   */
  public static void injectController(ScaleSaleActivity instance, ScaleSaleController controller) {
    instance.controller = controller;
  }

  public static void injectDaoProduct(ScaleSaleActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectDisplayManager(ScaleSaleActivity instance, DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  public static void injectServiceTypeManager(ScaleSaleActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectPriceListGetter(ScaleSaleActivity instance, PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  public static void injectPaymentGatewayUtils(ScaleSaleActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }
}
