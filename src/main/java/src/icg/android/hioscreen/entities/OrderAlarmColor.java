package src.icg.android.hioscreen.entities;

import android.graphics.Color;

import icg.tpv.entities.shop.PosConfiguration;

/**
 * The colour an order's time takes as it waits: the colour of the highest alarm whose minutes it
 * has reached (PosConfiguration.hioScreenAlarm1..4 and their colours), or NO_ALARM_COLOR before
 * the first one.
 */
public final class OrderAlarmColor {
    public static final int NO_ALARM_COLOR = 0xFF262626;

    private OrderAlarmColor() {
    }

    public static int getAlarmColorByMinutes(long minutes, PosConfiguration configuration) {
        if (configuration == null || minutes < 0)
            return NO_ALARM_COLOR;
        int[] alarms = {configuration.hioScreenAlarm1, configuration.hioScreenAlarm2,
                configuration.hioScreenAlarm3, configuration.hioScreenAlarm4};
        String[] colors = {configuration.hioScreenAlarm1Color, configuration.hioScreenAlarm2Color,
                configuration.hioScreenAlarm3Color, configuration.hioScreenAlarm4Color};
        for (int i = alarms.length - 1; i >= 0; i--) {
            if (minutes >= alarms[i])
                return parseColor(colors[i]);
        }
        return NO_ALARM_COLOR;
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return NO_ALARM_COLOR;
        }
    }
}
