/*
 * Checks how a slide from the cloud interacts with the seller login. Each test builds a slide list
 * from XML, hands it straight to the login screen's SlideController, read through reflection, and
 * touches a seller. It then looks for a visible SlideScreen among the layout's children and reads
 * what the application started. A slide for screen 1 holds the login until its button is touched,
 * while a slide for screen 5 lets the login go on at once. Button action 0 closes the slide and
 * the login continues to DocumentActivity. Action 1, without the statistics permission, shows
 * PermissionDenied and keeps the slide.
 */
package icg.android.slide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;

import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.DocumentActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.slide.SlideList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news slide the cloud has for the login screen shows before the seller enters, and closes. */
@RunWith(RobolectricTestRunner.class)
public class SlideScreenTest {


    private SlideController slides;

    @After
    public void forgetSlides() {
        // Hands the controller an empty list, so the slides a test loaded stay in no later test.
        if (slides != null)
            slides.onSlidesLoaded(new SlideList());
    }

    /** The slides as the cloud sends them: each with its screen, its first button's caption and action, two pages. */
    private static SlideList cloudSlides(int screenId, int buttonAction) throws Exception {
        // A real 4×4 PNG, Base64-encoded, gives each page an image that decodes, so getImage is
        // not null. Putting the same page in twice gives the two pages the first test counts.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String page = "<slidePage><codedImage>" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</codedImage></slidePage>";
        // slideId is fixed at 7. Only the screen and the first button's action vary between tests.
        return XMLSerializable.parse(SlideList.class, "<slideList><slide><slideId>7</slideId><screenId>" + screenId
                + "</screenId><buttonMessage1>Got it</buttonMessage1><buttonAction1>" + buttonAction
                + "</buttonAction1><pageList>" + page + page + "</pageList></slide></slideList>");
    }

    /**
     * type must be the class that declares the field, since getDeclaredField does not look in
     * superclasses.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The login screen of a configured terminal, with the given slides arrived from the cloud. */
    private SellerSelectionActivity loginWith(SlideList cloud) throws Exception {
        // isHorizontal is a static that other tests set to false, so it is set here before the
        // login starts.
        ScreenHelper.isHorizontal = true;
        Terminal.configured(LicenseType.REST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerSelectionActivity.class);
        intent.putExtra("IsVersionUpdated", false);
        SellerSelectionActivity login = Terminal.start(SellerSelectionActivity.class, intent).get();
        // The slides are delivered straight to the controller, as if the cloud's load had returned
        // them.
        slides = (SlideController) field(login, SellerSelectionActivity.class, "slideController");
        slides.onSlidesLoaded(cloud);
        return login;
    }

    /**
     * Selects the seller as the login list would, with no view and position 0. It idles so that
     * posted work runs, then returns the next activity the application started, which is null when
     * a slide held the login.
     */
    private static Intent touchSeller(SellerSelectionActivity login) throws Exception {
        Seller seller = new Seller();
        seller.sellerId = Terminal.SELLER;
        seller.setName("Anna");
        seller.sellerProfileId = 1;
        login.onItemSelected(null, seller, 0);
        Terminal.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A slide is a direct child of the layout. Only a visible one counts, so a closed slide gives
     * null.
     */
    private static SlideScreen shownSlide(SellerSelectionActivity login) {
        ViewGroup layout = login.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof SlideScreen && layout.getChildAt(i).getVisibility() == View.VISIBLE)
                return (SlideScreen) layout.getChildAt(i);
        return null;
    }

    @Test
    public void slideShowsBeforeTheLoginAndTheLoginGoesOnWhenItCloses() throws Exception {
        SellerSelectionActivity login = loginWith(cloudSlides(1, 0));

        // Null here means the slide stopped the login from going on.
        assertNull(touchSeller(login));
        SlideScreen slide = shownSlide(login);
        assertNotNull(slide);
        // Two pages from cloudSlides, an image decoded from the first page, and the controller
        // still on that page.
        assertEquals(2, slides.getSlide().getPageList().size());
        assertNotNull(slides.getImage());
        assertTrue(slides.isFirst());

        // Touches the private button1 through the screen's own click handler.
        slide.onButtonClick(field(slide, SlideScreen.class, "button1"));
        Terminal.idle();
        assertNull(shownSlide(login));
        assertFalse(slides.hasVisibleSlides());
        // Once the slide is closed, the login that was held goes on to the sale screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A slide of another screen is not shown at the login. */
    @Test
    public void slideOfAnotherScreenIsNotShown() throws Exception {
        // Screen 5 is not the login's screen, so the seller's touch goes straight through.
        SellerSelectionActivity login = loginWith(cloudSlides(5, 0));
        Intent next = touchSeller(login);
        assertNull(shownSlide(login));
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The analytics sign-up needs the statistics permission: without it the seller is told, and the slide stays. */
    @Test
    public void signUpWithoutPermissionIsRefused() throws Exception {
        // Button action 1 is the analytics sign-up. The terminal in this test has no statistics
        // permission.
        SellerSelectionActivity login = loginWith(cloudSlides(1, 1));
        assertNull(touchSeller(login));
        SlideScreen slide = shownSlide(login);
        slide.onButtonClick(field(slide, SlideScreen.class, "button1"));
        Terminal.idle();
        MessageBox messageBox = login.findViewById(R.id.messageBox);
        assertTrue(messageBox.isVisible());
        // The box's private message field is compared with the PermissionDenied text.
        assertEquals(MsgCloud.getMessage("PermissionDenied"), field(messageBox, MessageBox.class, "message"));
        assertNotNull(shownSlide(login));
        // The refused sign-up starts nothing, and the login stays held.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
