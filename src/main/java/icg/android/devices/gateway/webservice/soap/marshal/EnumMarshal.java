package icg.android.devices.gateway.webservice.soap.marshal;

/**
 * Carries an enumeration by its constants' names; a text that names no constant reads as the
 * enumeration's first constant, its unknown value.
 */
public class EnumMarshal<E extends Enum<E>> implements SoapMarshal {

    private final Class<E> type;

    public EnumMarshal(Class<E> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

    @Override
    public Object readValue(String text) {
        E[] constants = type.getEnumConstants();
        if (text != null) {
            for (E constant : constants) {
                if (constant.name().equalsIgnoreCase(text.trim()))
                    return constant;
            }
        }
        return constants[0];
    }

    @Override
    public String writeValue(Object value) {
        return ((Enum<?>) value).name();
    }
}
