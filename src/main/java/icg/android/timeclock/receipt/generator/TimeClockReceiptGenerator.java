package icg.android.timeclock.receipt.generator;

import icg.android.device.receipt.generator.GraphicReceiptGeneratorBase;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The time clock receipt as an image, for printers in graphic mode: the shop, the time clock
 * title, the seller, whether it is a check in or a check out, and its date and time.
 */
public class TimeClockReceiptGenerator extends GraphicReceiptGeneratorBase {

	public TimeClockReceiptGenerator(int horizontalDots) {
		super(horizontalDots);
	}

	public void generateReceipt(Seller seller, Shop shop, Date timeOfDay, boolean checkIn) {
		drawTextLine(shop.getName(), Alignment.CENTER, BOLD_FORMAT);
		drawEmptyLine();
		drawTextLine(MsgCloud.getMessage("TimeClock"), Alignment.CENTER, BIG_SIZE);
		drawFilledCharTextLine('-', NORMAL_FORMAT);
		drawTextLine(seller.getName(), Alignment.LEFT, BOLD_FORMAT);
		drawTwoTextValueLine(MsgCloud.getMessage(checkIn ? "CheckIn" : "CheckOut"), Alignment.LEFT, NORMAL_FORMAT, 0.5f,
				DateUtils.getDateTimeAsString(timeOfDay), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
		drawFilledCharTextLine('-', NORMAL_FORMAT);
		drawEmptyLine();
	}
}
