package icg.android.theftControl;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The alarms of the anti-theft RFID reader at the door of the shop (the alarm reader of the POS
 * configuration): each tag that passed the door unsold raises an alarm, kept here for the alarm
 * control screen while the program runs. One instance for the whole program.
 */
public class TheftControlManager {

	/** An alarm: when it sounded, the tag read and, when known, its product and picture. */
	public static class Alarm {
		public final Date date;
		public final String tagId;
		public final String productName;
		public final byte[] image;

		public Alarm(Date date, String tagId, String productName, byte[] image) {
			this.date = date;
			this.tagId = tagId;
			this.productName = productName == null ? "" : productName;
			this.image = image;
		}
	}

	private final IConfiguration configuration;
	private final List<Alarm> alarms = new ArrayList<>();
	private final List<Alarm> seenAlarms = new ArrayList<>();

	public TheftControlManager(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/** True when the POS has an alarm reader configured. */
	public boolean isConfigured() {
		PosConfiguration posConfiguration = configuration.getPosConfiguration();
		return posConfiguration != null && posConfiguration.alarmRfidReaderIp != null && !posConfiguration.alarmRfidReaderIp.isEmpty();
	}

	/** Keeps the alarm the door reader raised. */
	public synchronized void addAlarm(Alarm alarm) {
		alarms.add(alarm);
	}

	/** The alarms of the given day, the latest first. */
	public synchronized List<Alarm> getAlarms(Date day) {
		Calendar start = Calendar.getInstance();
		start.setTime(day);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		List<Alarm> result = new ArrayList<>();
		for (int i = alarms.size() - 1; i >= 0; i--) {
			Alarm alarm = alarms.get(i);
			if (!alarm.date.before(start.getTime()) && alarm.date.before(end.getTime()))
				result.add(alarm);
		}
		seenAlarms.clear();
		seenAlarms.addAll(result);
		return result;
	}

	/** Forgets the alarms already seen. */
	public synchronized void clearAlarms() {
		alarms.removeAll(seenAlarms);
		seenAlarms.clear();
	}
}
