/*
 * Drives the bakery home screen and two label pieces under Robolectric, each test first setting up
 * a bakery-licensed terminal through Terminal or SaleStart. The routing test sends commands 1 to 5
 * to the started home, then reads back the intents it launches and whether it finishes. The
 * drawing test renders a nutrition table into a bitmap and scans one region for dark pixels. The
 * formula test builds a label design in memory and hands it to a LabelDrawer whose data provider
 * comes from the configuration. It then reads the text the drawer works out for its one field.
 */
package icg.android.bakery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import icg.android.bakery.controls.custom.NutritionInfoTable;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignText;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.production.ProductionActivity;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.formulas.Expression;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.ExpressionValueType;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bakery home, reached after a bakery seller logs in, opens production, delivery, formulas and labels; Exit leaves.
 * A label's nutrition table draws the heading and measures of its percentage column; a label's formula
 * that puts a field with no value in capitals leaves its text empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BakeryActivityTest {

    @Test
    public void routesEachCommandToItsScreen() throws Exception {
        SaleStart.loggedIn(LicenseType.BAKERY);
        BakeryActivity activity = Terminal.start(BakeryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BakeryActivity.class)).get();
        // Indexed by command - 1: command 1 must open ProductionActivity, 2 DeliveryActivity, 3
        // FormulaCalculatorActivity and 4 LabelDesignActivity.
        Class<?>[] screens = {ProductionActivity.class, DeliveryActivity.class, FormulaCalculatorActivity.class, LabelDesignActivity.class};
        for (int command = 1; command <= 4; command++) {
            activity.onCommand(command, null);
            // getNextStartedActivity takes each started intent off Robolectric's queue, so every
            // pass reads only the intent started by its own command.
            assertEquals(screens[command - 1].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // None of the four routing commands may close the home; only command 5 does.
        assertFalse(activity.isFinishing());
        activity.onCommand(5, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLabelsNutritionTableDrawsItsPercentageColumn() throws Exception {
        Terminal.configured(LicenseType.BAKERY);
        NutritionInfoTable table = new NutritionInfoTable(RuntimeEnvironment.getApplication());
        // The width is the scaled title column plus two further scaled columns, and the image is
        // ten scaled rows high.
        int title = ScreenHelper.scale(230), width = title + ScreenHelper.scale(110) + ScreenHelper.scale(60), row = ScreenHelper.scale(31);

        // only the percentage column: its heading and measures are drawn right of the titles
        Bitmap image = table.generateBitmap(width, row * 10, null, 0, false, false, true);
        // Scans the first two rows to the right of the title column, 3 pixels in from each edge,
        // and stops at the first pixel whose red channel is below 128.
        boolean drawn = false;
        for (int x = title + 3; x < width - 3 && !drawn; x++)
            for (int y = 3; y < row * 2 - 3 && !drawn; y++)
                drawn = Color.red(image.getPixel(x, y)) < 128;
        assertTrue(drawn);
    }

    @Test
    public void aLabelsFormulaOnAFieldWithNoValueLeavesItsTextEmpty() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.BAKERY);
        // the product's name (field 50) in capitals (function 102), on a label with no product loaded yet
        ExpressionValue name = new ExpressionValue();
        name.valueType = ExpressionValueType.FIELD;
        name.fieldTypeId = 50;
        name.function = new ExpressionFunction();
        name.function.functionType = 102;
        Formula formula = new Formula();
        formula.expression = new Expression();
        formula.expression.add(name);
        LabelDesign design = new LabelDesign();
        design.width = 400;
        design.height = 200;
        // Stored under key 1, the same number the field below carries as its attributeId.
        design.formulas.put(1, formula);
        LabelField field = new LabelField();
        field.labelFieldType = 602;
        field.attributeId = 1;
        design.getLabelFields().add(field);

        LabelDrawer drawer = new LabelDrawer(RuntimeEnvironment.getApplication());
        drawer.setDataProvider(new LabelDataProvider(configuration));
        drawer.setLabelDesign(design);
        // The drawer builds its fields list from the design; the one field is expected to be a
        // LabelDesignText whose text stays empty, because no product gives field 50 a value.
        drawer.calculateFieldsDimensions(0);
        assertEquals("", ((LabelDesignText) drawer.fields.get(0)).text);
    }
}
