package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * The configuration the setup wizard ends with, saved through the account access of the setup
 * screens.
 */
@Root(strict = false)
public class StartConfiguration extends XMLSerializable {

}
