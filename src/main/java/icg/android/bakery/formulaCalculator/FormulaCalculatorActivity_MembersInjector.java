package icg.android.bakery.formulaCalculator;

import icg.android.database.services.shopWarehouse.DaoShopWarehouse;

/**
 * Writes the FormulaCalculatorActivity fields the component injects besides those of GuiceActivity (daoShopWarehouse).
 */
public final class FormulaCalculatorActivity_MembersInjector {
  public static void injectDaoShopWarehouse(FormulaCalculatorActivity instance, DaoShopWarehouse daoShopWarehouse) {
    instance.daoShopWarehouse = daoShopWarehouse;
  }
}
