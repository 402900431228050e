/*
 * A fixed table of 187 countries, each built once by the private constructor with its cloud id,
 * English name, ISO alpha-2 and alpha-3 codes and dialing prefix. The static lookups scan values()
 * in declaration order and return the first match. For unknown input, callers get null, or an
 * empty string from getCountryIso2, rather than an exception. Ids run from 1 to 187 with no gaps,
 * so id 0 never matches. getCountryNameTranslated is the only member that depends on the device's
 * locale; the others return the stored constants.
 */
package icg.tpv.entities.country;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Países. Each one carries the id the cloud gives it (the one stored in customers, addresses and
 * shops), its English name, its ISO 3166 alpha-2 and alpha-3 codes and the international prefix
 * of its phone numbers, "+" included.
 */
public enum Country {
    /**
     * Ids follow declaration order. Since the cloud stores these ids, a new country needs a fresh
     * id after 187; renumbering would change which country every stored id points to.
     */
    Afghanistan(1, "Afghanistan", "AF", "AFG", "+93"),
    Albania(2, "Albania", "AL", "ALB", "+355"),
    Algeria(3, "Algeria", "DZ", "DZA", "+213"),
    Andorra(4, "Andorra", "AD", "AND", "+376"),
    Angola(5, "Angola", "AO", "AGO", "+244"),
    /**
     * Caribbean entries like this one store the +1 country code joined to a local area code. Their
     * prefix is therefore "+1" followed by three more digits, not the bare "+1" that Canada and
     * the United States have.
     */
    AntiguaAndBarbuda(6, "Antigua and Barbuda", "AG", "ATG", "+1268"),
    Argentina(7, "Argentina", "AR", "ARG", "+54"),
    Armenia(8, "Armenia", "AM", "ARM", "+374"),
    Aruba(9, "Aruba", "AW", "ABW", "+297"),
    Australia(10, "Australia", "AU", "AUS", "+61"),
    Austria(11, "Austria", "AT", "AUT", "+43"),
    Azerbaijan(12, "Azerbaijan", "AZ", "AZE", "+994"),
    Bahamas(13, "Bahamas", "BS", "BHS", "+1242"),
    Bahrain(14, "Bahrain", "BH", "BHR", "+973"),
    Bangladesh(15, "Bangladesh", "BD", "BGD", "+880"),
    Barbados(16, "Barbados", "BB", "BRB", "+1246"),
    Belarus(17, "Belarus", "BY", "BLR", "+375"),
    Belgium(18, "Belgium", "BE", "BEL", "+32"),
    Belize(19, "Belize", "BZ", "BLZ", "+501"),
    Benin(20, "Benin", "BJ", "BEN", "+229"),
    Bhutan(21, "Bhutan", "BT", "BTN", "+975"),
    Bolivia(22, "Bolivia", "BO", "BOL", "+591"),
    BosniaAndHerzegovina(23, "Bosnia and Herzegovina", "BA", "BIH", "+387"),
    Botswana(24, "Botswana", "BW", "BWA", "+267"),
    Brazil(25, "Brazil", "BR", "BRA", "+55"),
    Brunei(26, "Brunei", "BN", "BRN", "+673"),
    Bulgaria(27, "Bulgaria", "BG", "BGR", "+359"),
    BurkinaFaso(28, "Burkina Faso", "BF", "BFA", "+226"),
    Burundi(29, "Burundi", "BI", "BDI", "+257"),
    CaboVerde(30, "Cabo Verde", "CV", "CPV", "+238"),
    Cambodia(31, "Cambodia", "KH", "KHM", "+855"),
    Cameroon(32, "Cameroon", "CM", "CMR", "+237"),
    /**
     * Canada and UnitedStates share the prefix +1, so a prefix does not identify a single country.
     * No lookup here goes by prefix.
     */
    Canada(33, "Canada", "CA", "CAN", "+1"),
    CentralAfricanRepublic(34, "Central African Republic", "CF", "CAF", "+236"),
    Chad(35, "Chad", "TD", "TCD", "+235"),
    Chile(36, "Chile", "CL", "CHL", "+56"),
    China(37, "China", "CN", "CHN", "+86"),
    Colombia(38, "Colombia", "CO", "COL", "+57"),
    Comoros(39, "Comoros", "KM", "COM", "+269"),
    Congo(40, "Congo", "CG", "COG", "+242"),
    CostaRica(41, "Costa Rica", "CR", "CRI", "+506"),
    Croatia(42, "Croatia", "HR", "HRV", "+385"),
    Cuba(43, "Cuba", "CU", "CUB", "+53"),
    /**
     * Switzerland sits at id 44 between Cuba and Cyprus, outside English alphabetical order.
     * Lookups go by id or code, so this position only affects the order of values() and
     * getCountries().
     */
    Switzerland(44, "Switzerland", "CH", "CHE", "+41"),
    Cyprus(45, "Cyprus", "CY", "CYP", "+357"),
    CzechRepublic(46, "Czech Republic", "CZ", "CZE", "+420"),
    DemocraticRepublicOfTheCongo(47, "Democratic Republic of the Congo", "CD", "COD", "+243"),
    Denmark(48, "Denmark", "DK", "DNK", "+45"),
    Djibouti(49, "Djibouti", "DJ", "DJI", "+253"),
    Dominica(50, "Dominica", "DM", "DMA", "+1767"),
    DominicanRepublic(51, "Dominican Republic", "DO", "DOM", "+1809"),
    Ecuador(52, "Ecuador", "EC", "ECU", "+593"),
    Egypt(53, "Egypt", "EG", "EGY", "+20"),
    ElSalvador(54, "El Salvador", "SV", "SLV", "+503"),
    EquatorialGuinea(55, "Equatorial Guinea", "GQ", "GNQ", "+240"),
    Eritrea(56, "Eritrea", "ER", "ERI", "+291"),
    Estonia(57, "Estonia", "EE", "EST", "+372"),
    Eswatini(58, "Eswatini", "SZ", "SWZ", "+268"),
    Ethiopia(59, "Ethiopia", "ET", "ETH", "+251"),
    Fiji(60, "Fiji", "FJ", "FJI", "+679"),
    Finland(61, "Finland", "FI", "FIN", "+358"),
    France(62, "France", "FR", "FRA", "+33"),
    Gabon(63, "Gabon", "GA", "GAB", "+241"),
    Gambia(64, "Gambia", "GM", "GMB", "+220"),
    Georgia(65, "Georgia", "GE", "GEO", "+995"),
    Germany(66, "Germany", "DE", "DEU", "+49"),
    Ghana(67, "Ghana", "GH", "GHA", "+233"),
    Gibraltar(68, "Gibraltar", "GI", "GIB", "+350"),
    Greece(69, "Greece", "GR", "GRC", "+30"),
    Grenada(70, "Grenada", "GD", "GRD", "+1473"),
    Guatemala(71, "Guatemala", "GT", "GTM", "+502"),
    Guinea(72, "Guinea", "GN", "GIN", "+224"),
    GuineaBissau(73, "Guinea-Bissau", "GW", "GNB", "+245"),
    Guyana(74, "Guyana", "GY", "GUY", "+592"),
    Haiti(75, "Haiti", "HT", "HTI", "+509"),
    Honduras(76, "Honduras", "HN", "HND", "+504"),
    HongKong(77, "Hong Kong", "HK", "HKG", "+852"),
    Hungary(78, "Hungary", "HU", "HUN", "+36"),
    Iceland(79, "Iceland", "IS", "ISL", "+354"),
    India(80, "India", "IN", "IND", "+91"),
    Indonesia(81, "Indonesia", "ID", "IDN", "+62"),
    Iran(82, "Iran", "IR", "IRN", "+98"),
    Iraq(83, "Iraq", "IQ", "IRQ", "+964"),
    Ireland(84, "Ireland", "IE", "IRL", "+353"),
    Israel(85, "Israel", "IL", "ISR", "+972"),
    Italy(86, "Italy", "IT", "ITA", "+39"),
    IvoryCoast(87, "Ivory Coast", "CI", "CIV", "+225"),
    Jamaica(88, "Jamaica", "JM", "JAM", "+1876"),
    Japan(89, "Japan", "JP", "JPN", "+81"),
    Jordan(90, "Jordan", "JO", "JOR", "+962"),
    /**
     * Kazakhstan and Russia both use +7.
     */
    Kazakhstan(91, "Kazakhstan", "KZ", "KAZ", "+7"),
    Kenya(92, "Kenya", "KE", "KEN", "+254"),
    /**
     * XK and XKX are user-assigned codes rather than official ISO 3166 ones. Even so, both ISO
     * lookups find Kosovo by them like any other entry.
     */
    Kosovo(93, "Kosovo", "XK", "XKX", "+383"),
    Kuwait(94, "Kuwait", "KW", "KWT", "+965"),
    Kyrgyzstan(95, "Kyrgyzstan", "KG", "KGZ", "+996"),
    Laos(96, "Laos", "LA", "LAO", "+856"),
    Latvia(97, "Latvia", "LV", "LVA", "+371"),
    Lebanon(98, "Lebanon", "LB", "LBN", "+961"),
    Lesotho(99, "Lesotho", "LS", "LSO", "+266"),
    Liberia(100, "Liberia", "LR", "LBR", "+231"),
    Libya(101, "Libya", "LY", "LBY", "+218"),
    Liechtenstein(102, "Liechtenstein", "LI", "LIE", "+423"),
    Lithuania(103, "Lithuania", "LT", "LTU", "+370"),
    Luxembourg(104, "Luxembourg", "LU", "LUX", "+352"),
    Macao(105, "Macao", "MO", "MAC", "+853"),
    Madagascar(106, "Madagascar", "MG", "MDG", "+261"),
    Malawi(107, "Malawi", "MW", "MWI", "+265"),
    Malaysia(108, "Malaysia", "MY", "MYS", "+60"),
    Maldives(109, "Maldives", "MV", "MDV", "+960"),
    Mali(110, "Mali", "ML", "MLI", "+223"),
    Malta(111, "Malta", "MT", "MLT", "+356"),
    Mauritania(112, "Mauritania", "MR", "MRT", "+222"),
    Mauritius(113, "Mauritius", "MU", "MUS", "+230"),
    Mexico(114, "Mexico", "MX", "MEX", "+52"),
    Moldova(115, "Moldova", "MD", "MDA", "+373"),
    Monaco(116, "Monaco", "MC", "MCO", "+377"),
    Mongolia(117, "Mongolia", "MN", "MNG", "+976"),
    Montenegro(118, "Montenegro", "ME", "MNE", "+382"),
    Morocco(119, "Morocco", "MA", "MAR", "+212"),
    Mozambique(120, "Mozambique", "MZ", "MOZ", "+258"),
    Myanmar(121, "Myanmar", "MM", "MMR", "+95"),
    Namibia(122, "Namibia", "NA", "NAM", "+264"),
    Nepal(123, "Nepal", "NP", "NPL", "+977"),
    Netherlands(124, "Netherlands", "NL", "NLD", "+31"),
    NewZealand(125, "New Zealand", "NZ", "NZL", "+64"),
    Nicaragua(126, "Nicaragua", "NI", "NIC", "+505"),
    Niger(127, "Niger", "NE", "NER", "+227"),
    Nigeria(128, "Nigeria", "NG", "NGA", "+234"),
    NorthMacedonia(129, "North Macedonia", "MK", "MKD", "+389"),
    Norway(130, "Norway", "NO", "NOR", "+47"),
    Oman(131, "Oman", "OM", "OMN", "+968"),
    Pakistan(132, "Pakistan", "PK", "PAK", "+92"),
    Panama(133, "Panama", "PA", "PAN", "+507"),
    PapuaNewGuinea(134, "Papua New Guinea", "PG", "PNG", "+675"),
    Paraguay(135, "Paraguay", "PY", "PRY", "+595"),
    Peru(136, "Peru", "PE", "PER", "+51"),
    Philippines(137, "Philippines", "PH", "PHL", "+63"),
    Poland(138, "Poland", "PL", "POL", "+48"),
    Portugal(139, "Portugal", "PT", "PRT", "+351"),
    PuertoRico(140, "Puerto Rico", "PR", "PRI", "+1787"),
    Qatar(141, "Qatar", "QA", "QAT", "+974"),
    Romania(142, "Romania", "RO", "ROU", "+40"),
    Russia(143, "Russia", "RU", "RUS", "+7"),
    Rwanda(144, "Rwanda", "RW", "RWA", "+250"),
    SaintKittsAndNevis(145, "Saint Kitts and Nevis", "KN", "KNA", "+1869"),
    SaintLucia(146, "Saint Lucia", "LC", "LCA", "+1758"),
    SaintVincentAndTheGrenadines(147, "Saint Vincent and the Grenadines", "VC", "VCT", "+1784"),
    SanMarino(148, "San Marino", "SM", "SMR", "+378"),
    SaoTomeAndPrincipe(149, "Sao Tome and Principe", "ST", "STP", "+239"),
    SaudiArabia(150, "Saudi Arabia", "SA", "SAU", "+966"),
    Senegal(151, "Senegal", "SN", "SEN", "+221"),
    Serbia(152, "Serbia", "RS", "SRB", "+381"),
    Seychelles(153, "Seychelles", "SC", "SYC", "+248"),
    SierraLeone(154, "Sierra Leone", "SL", "SLE", "+232"),
    Singapore(155, "Singapore", "SG", "SGP", "+65"),
    Slovakia(156, "Slovakia", "SK", "SVK", "+421"),
    Slovenia(157, "Slovenia", "SI", "SVN", "+386"),
    Somalia(158, "Somalia", "SO", "SOM", "+252"),
    SouthAfrica(159, "South Africa", "ZA", "ZAF", "+27"),
    SouthKorea(160, "South Korea", "KR", "KOR", "+82"),
    Spain(161, "Spain", "ES", "ESP", "+34"),
    SriLanka(162, "Sri Lanka", "LK", "LKA", "+94"),
    Sudan(163, "Sudan", "SD", "SDN", "+249"),
    Suriname(164, "Suriname", "SR", "SUR", "+597"),
    Sweden(165, "Sweden", "SE", "SWE", "+46"),
    Syria(166, "Syria", "SY", "SYR", "+963"),
    Taiwan(167, "Taiwan", "TW", "TWN", "+886"),
    Tajikistan(168, "Tajikistan", "TJ", "TJK", "+992"),
    Tanzania(169, "Tanzania", "TZ", "TZA", "+255"),
    Thailand(170, "Thailand", "TH", "THA", "+66"),
    Togo(171, "Togo", "TG", "TGO", "+228"),
    TrinidadAndTobago(172, "Trinidad and Tobago", "TT", "TTO", "+1868"),
    Tunisia(173, "Tunisia", "TN", "TUN", "+216"),
    Turkey(174, "Turkey", "TR", "TUR", "+90"),
    Turkmenistan(175, "Turkmenistan", "TM", "TKM", "+993"),
    Uganda(176, "Uganda", "UG", "UGA", "+256"),
    Ukraine(177, "Ukraine", "UA", "UKR", "+380"),
    UnitedArabEmirates(178, "United Arab Emirates", "AE", "ARE", "+971"),
    UnitedKingdom(179, "United Kingdom", "GB", "GBR", "+44"),
    UnitedStates(180, "United States", "US", "USA", "+1"),
    Uruguay(181, "Uruguay", "UY", "URY", "+598"),
    Uzbekistan(182, "Uzbekistan", "UZ", "UZB", "+998"),
    Venezuela(183, "Venezuela", "VE", "VEN", "+58"),
    Vietnam(184, "Vietnam", "VN", "VNM", "+84"),
    Yemen(185, "Yemen", "YE", "YEM", "+967"),
    Zambia(186, "Zambia", "ZM", "ZMB", "+260"),
    /**
     * Zimbabwe holds the highest id, 187. getCountryById scans every entry before returning null
     * for any id above it.
     */
    Zimbabwe(187, "Zimbabwe", "ZW", "ZWE", "+263");

    /**
     * All five fields are final and set once per constant. preFix keeps its leading plus sign, so
     * code that joins it to a phone number must not add another.
     */
    private final int countryId;
    private final String countryName;
    private final String isoCodeAlpha2;
    private final String isoCodeAlpha3;
    private final String preFix;

    Country(int countryId, String countryName, String isoCodeAlpha2, String isoCodeAlpha3, String preFix) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.isoCodeAlpha2 = isoCodeAlpha2;
        this.isoCodeAlpha3 = isoCodeAlpha3;
        this.preFix = preFix;
    }

    public int getCountryId() {
        return countryId;
    }

    /**
     * Always returns the English name from the table, whatever the device language; the localized
     * name comes from getCountryNameTranslated.
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * The name in the language of the device, the English one when the device has none for it.
     */
    public String getCountryNameTranslated() {
        // A Locale with an empty language and only a region yields that region's name in the
        // default locale. When the platform has no name for the region, getDisplayCountry returns
        // the code itself; for example, "XK" comes back unchanged, and the check below then falls
        // back to countryName.
        String name = new Locale("", isoCodeAlpha2).getDisplayCountry();
        // Null and empty are checked as well, so any blank answer also falls back to the English
        // name.
        return (name == null || name.isEmpty() || name.equals(isoCodeAlpha2)) ? countryName : name;
    }

    public String getISOCodeAlpha3() {
        return isoCodeAlpha3;
    }

    /**
     * The prefix is returned with its plus sign, for example "+34" for Spain or "+1268" for
     * Antigua and Barbuda.
     */
    public String getPreFix() {
        return preFix;
    }

    public static List<Country> getCountries() {
        // values() already gives a fresh array on each call. Copying it into a new ArrayList lets
        // callers sort, filter or remove entries without affecting later calls.
        return new ArrayList<>(Arrays.asList(values()));
    }

    /**
     * Null when no country has that id.
     */
    public static Country getCountryById(int countryId) {
        // A linear scan over 187 entries; since ids are unique, the first match is the only one.
        // For example, 161 returns Spain, while 0 or 188 return null.
        for (Country country : values())
            if (country.countryId == countryId)
                return country;
        return null;
    }

    /**
     * Null when no country has that code; the case of the code does not matter.
     */
    public static Country getCountryByISOCodeAlpha3(String isoCode) {
        // Null input skips the loop and returns null. The argument is trimmed and compared
        // ignoring case, so " esp" and "Esp" both give Spain, and a blank code matches nothing.
        if (isoCode != null)
            for (Country country : values())
                if (country.isoCodeAlpha3.equalsIgnoreCase(isoCode.trim()))
                    return country;
        return null;
    }

    /**
     * Null when no country has that code; the case of the code does not matter.
     */
    public static Country getCountryByISOCodeAlpha2(String isoCode) {
        // This follows the same rules as the alpha-3 lookup. For example, " gb " gives
        // UnitedKingdom, while "UK" gives null because no entry has that code.
        if (isoCode != null)
            for (Country country : values())
                if (country.isoCodeAlpha2.equalsIgnoreCase(isoCode.trim()))
                    return country;
        return null;
    }

    /**
     * The alpha-2 code of the country with that id, empty when there is none.
     */
    public static String getCountryIso2(int countryId) {
        // Delegates to getCountryById, so an unknown id such as 0 yields "" rather than null, and
        // callers can concatenate the result without a null check.
        Country country = getCountryById(countryId);
        return country == null ? "" : country.isoCodeAlpha2;
    }
}
