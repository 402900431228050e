/*
 * Maps ISO 4217 numeric currency codes to alphabetic codes, using an enum whose constants each
 * carry a three-digit numeric code, a count of minor-unit digits, an English name and the places
 * that use the currency. The companion object builds a map from numeric code to constant once,
 * when it is first initialized. getCurrency accepts a three-digit string, or a four-digit one with
 * a leading zero that it strips, then looks that string up in the map. It returns the constant's
 * name, such as "EUR", or "N/A" when nothing matches, so a lookup never throws and never returns
 * null.
 */
package eu.quamera.lab.smartpos.sdk.utility

/**
 * Each constant's own name is the alphabetic code that getCurrency hands back. code is stored as a
 * zero-padded three-character string (ALL is "008", not "8"), so lookups must match that exact
 * text. minor is the number of decimal digits in the minor unit: with 2, an amount of 1234 minor
 * units reads 12.34; with BHD's 3 it reads 1.234; with JPY's 0 it stays 1234. countries is a
 * vararg and becomes an empty array when an entry passes none.
 */
enum class Currencies(val code: String, val minor: Int, val currencyName: String, vararg val countries: String) {

    /**
     * Entries are listed by ascending numeric code, but the lookup map below keys on code alone
     * and does not depend on this order.
     */
    ALL("008", 2, "Albanian lek", "Albania"),
    DZD("012", 2, "Algerian dinar", "Algeria"),
    ARS("032", 2, "Argentine peso", "Argentina"),
    /**
     * A currency used in several places lists them all. These strings are display text that mixes
     * names with two-letter codes in parentheses, not normalized keys.
     */
    AUD("036", 2, "Australian dollar", "Australia", "Christmas Island (CX)", "Cocos (Keeling) Islands (CC)", "Heard Island and McDonald Islands (HM)", "Kiribati (KI)", "Nauru (NR)", "Norfolk Island (NF)", "Tuvalu (TV)"),
    BSD("044", 2, "Bahamian dollar", "Bahamas"),
    /**
     * minor 3 means amounts in this currency carry three decimal digits, so 1500 minor units is
     * 1.500 dinars rather than 15.00.
     */
    BHD("048", 3, "Bahraini dinar", "Bahrain"),
    BDT("050", 2, "Bangladeshi taka", "Bangladesh"),
    AMD("051", 2, "Armenian dram", "Armenia"),
    BBD("052", 2, "Barbados dollar", "Barbados"),
    BMD("060", 2, "Bermudian dollar", "Bermuda"),
    BTN("064", 2, "Bhutanese ngultrum", "Bhutan"),
    BOB("068", 2, "Boliviano", "Bolivia"),
    BWP("072", 2, "Botswana pula", "Botswana"),
    BZD("084", 2, "Belize dollar", "Belize"),
    SBD("090", 2, "Solomon Islands dollar", "Solomon Islands"),
    BND("096", 2, "Brunei dollar", "Brunei"),
    MMK("104", 2, "Myanmar kyat", "Myanmar"),
    /**
     * minor 0 means the currency has no fractional unit, so an amount in minor units is already
     * the whole-unit amount.
     */
    BIF("108", 0, "Burundian franc", "Burundi"),
    KHR("116", 2, "Cambodian riel", "Cambodia"),
    CAD("124", 2, "Canadian dollar", "Canada"),
    CVE("132", 2, "Cape Verdean escudo", "Cabo Verde"),
    KYD("136", 2, "Cayman Islands dollar", "Cayman Islands"),
    LKR("144", 2, "Sri Lankan rupee", "Sri Lanka"),
    CLP("152", 0, "Chilean peso", "Chile"),
    CNY("156", 2, "Chinese yuan[8]", "China"),
    COP("170", 2, "Colombian peso", "Colombia"),
    KMF("174", 0, "Comoro franc", "Comoros"),
    CRC("188", 2, "Costa Rican colon", "Costa Rica"),
    HRK("191", 2, "Croatian kuna", "Croatia"),

    /**
     * Cuba also appears under CUC, so one place can belong to more than one constant.
     */
    CUP("192", 2, "Cuban peso", "Cuba"),
    CZK("203", 2, "Czech koruna", "Czechia [10]"),
    DKK("208", 2, "Danish krone", "Denmark", "Faroe Islands (FO)", "Greenland (GL)"),
    DOP("214", 2, "Dominican peso", "Dominican Republic"),
    SVC("222", 2, "Salvadoran colón", "El Salvador"),
    ETB("230", 2, "Ethiopian birr", "Ethiopia"),
    ERN("232", 2, "Eritrean nakfa", "Eritrea"),
    FKP("238", 2, "Falkland Islands pound", "Falkland Islands (pegged to GBP 1:1)"),
    FJD("242", 2, "Fiji dollar", "Fiji"),
    DJF("262", 0, "Djiboutian franc", "Djibouti"),
    GMD("270", 2, "Gambian dalasi", "Gambia"),
    GIP("292", 2, "Gibraltar pound", "Gibraltar (pegged to GBP 1:1)"),
    GTQ("320", 2, "Guatemalan quetzal", "Guatemala"),
    GNF("324", 0, "Guinean franc", "Guinea"),
    GYD("328", 2, "Guyanese dollar", "Guyana"),
    HTG("332", 2, "Haitian gourde", "Haiti"),
    HNL("340", 2, "Honduran lempira", "Honduras"),
    HKD("344", 2, "Hong Kong dollar", "Hong Kong"),
    HUF("348", 2, "Hungarian forint", "Hungary"),
    ISK("352", 0, "Icelandic króna", "Iceland"),
    /**
     * Bhutan is listed both here and under BTN. countries therefore cannot be inverted into a
     * one-to-one map from country to currency.
     */
    INR("356", 2, "Indian rupee", "India", "Bhutan"),
    IDR("360", 2, "Indonesian rupiah", "Indonesia"),
    IRR("364", 2, "Iranian rial", "Iran"),
    IQD("368", 3, "Iraqi dinar", "Iraq"),
    ILS("376", 2, "Israeli new shekel", "Israel"),
    JMD("388", 2, "Jamaican dollar", "Jamaica"),
    JPY("392", 0, "Japanese yen", "Japan"),
    KZT("398", 2, "Kazakhstani tenge", "Kazakhstan"),
    JOD("400", 3, "Jordanian dinar", "Jordan"),
    KES("404", 2, "Kenyan shilling", "Kenya"),
    KPW("408", 2, "North Korean won", "North Korea"),
    KRW("410", 0, "South Korean won", "South Korea"),
    KWD("414", 3, "Kuwaiti dinar", "Kuwait"),
    KGS("417", 2, "Kyrgyzstani som", "Kyrgyzstan"),
    LAK("418", 2, "Lao kip", "Laos"),
    LBP("422", 2, "Lebanese pound", "Lebanon"),
    LSL("426", 2, "Lesotho loti", "Lesotho"),
    LRD("430", 2, "Liberian dollar", "Liberia"),
    LYD("434", 3, "Libyan dinar", "Libya"),
    MOP("446", 2, "Macanese pataca", "Macau"),
    MWK("454", 2, "Malawian kwacha", "Malawi"),
    MYR("458", 2, "Malaysian ringgit", "Malaysia"),
    MVR("462", 2, "Maldivian rufiyaa", "Maldives"),
    MUR("480", 2, "Mauritian rupee", "Mauritius"),
    MXN("484", 2, "Mexican peso", "Mexico"),
    MNT("496", 2, "Mongolian tögrög", "Mongolia"),
    MDL("498", 2, "Moldovan leu", "Moldova"),
    MAD("504", 2, "Moroccan dirham", "Morocco", "Western Sahara"),
    OMR("512", 3, "Omani rial", "Oman"),
    NAD("516", 2, "Namibian dollar", "Namibia"),
    NPR("524", 2, "Nepalese rupee", "  Nepal"),
    ANG("532", 2, "Netherlands Antillean guilder", "Curaçao (CW)", "Sint Maarten (SX)"),
    AWG("533", 2, "Aruban florin", "Aruba"),
    VUV("548", 0, "Vanuatu vatu", "Vanuatu"),
    NZD("554", 2, "New Zealand dollar", "New Zealand", "Cook Islands (CK)", "Niue (NU)", "Pitcairn Islands (PN; see also Pitcairn Islands dollar)", "Tokelau (TK)"),
    NIO("558", 2, "Nicaraguan córdoba", "Nicaragua"),
    NGN("566", 2, "Nigerian naira", "Nigeria"),
    NOK("578", 2, "Norwegian krone", "Norway", "Svalbard and  Jan Mayen (SJ)", "Bouvet Island (BV)"),
    PKR("586", 2, "Pakistani rupee", "Pakistan"),
    PAB("590", 2, "Panamanian balboa", "Panama"),
    PGK("598", 2, "Papua New Guinean kina", "Papua New Guinea"),
    PYG("600", 0, "Paraguayan guaraní", "Paraguay"),
    PEN("604", 2, "Peruvian sol", "Peru"),
    PHP("608", 2, "Philippine peso[12]", "Philippines"),
    QAR("634", 2, "Qatari riyal", "Qatar"),
    RUB("643", 2, "Russian ruble", "Russia"),
    RWF("646", 0, "Rwandan franc", "Rwanda"),
    SHP("654", 2, "Saint Helena pound", "Saint Helena (SH-SH)", "Ascension Island (SH-AC)"),
    SAR("682", 2, "Saudi riyal", "Saudi Arabia"),
    SCR("690", 2, "Seychelles rupee", "Seychelles"),
    SLL("694", 2, "Sierra Leonean leone", "Sierra Leone"),
    SGD("702", 2, "Singapore dollar", "Singapore"),
    VND("704", 0, "Vietnamese đồng", "Vietnam"),
    SOS("706", 2, "Somali shilling", "Somalia"),
    ZAR("710", 2, "South African rand", "Lesotho", "Namibia", "South Africa"),
    SSP("728", 2, "South Sudanese pound", "South Sudan"),
    SZL("748", 2, "Swazi lilangeni", "Eswatini[12]"),
    SEK("752", 2, "Swedish krona/kronor", "Sweden"),
    CHF("756", 2, "Swiss franc", " Switzerland", "Liechtenstein (LI)"),
    SYP("760", 2, "Syrian pound", "Syria"),
    THB("764", 2, "Thai baht", "Thailand"),
    TOP("776", 2, "Tongan pa\u02bbanga", "Tonga"),
    TTD("780", 2, "Trinidad and Tobago dollar", "Trinidad and Tobago"),
    AED("784", 2, "United Arab Emirates dirham", "United Arab Emirates"),
    TND("788", 3, "Tunisian dinar", "Tunisia"),
    UGX("800", 0, "Ugandan shilling", "Uganda"),
    MKD("807", 2, "Macedonian denar", "North Macedonia"),
    EGP("818", 2, "Egyptian pound", "Egypt"),
    GBP("826", 2, "Pound sterling", "United Kingdom", "Isle of Man (IM, see Manx pound)", "Jersey (JE, see Jersey pound)", "Guernsey (GG, see Guernsey pound)", "Tristan da Cunha (SH-TA)"),
    TZS("834", 2, "Tanzanian shilling", "Tanzania"),
    USD("840", 2, "United States dollar", "United States", "American Samoa (AS)", "British Indian Ocean Territory (IO) (also uses GBP)", "British Virgin Islands (VG)", "Caribbean Netherlands (BQ – Bonaire, Sint Eustatius and Saba)", "Ecuador (EC)", "El Salvador (SV)", "Guam (GU)", "Haiti (HT)", "Marshall Islands (MH)", "Federated States of Micronesia (FM)", "Northern Mariana Islands (MP)", "Palau (PW)", "Panama (PA) (as well as Panamanian Balboa)", "Puerto Rico (PR)", "Timor-Leste (TL)", "Turks and Caicos Islands (TC)", "U.S. Virgin Islands (VI)", "United States Minor Outlying Islands (UM)"),
    UYU("858", 2, "Uruguayan peso", "Uruguay"),
    UZS("860", 2, "Uzbekistan som", "Uzbekistan"),
    WST("882", 2, "Samoan tala", "Samoa"),
    YER("886", 2, "Yemeni rial", "Yemen"),
    TWD("901", 2, "New Taiwan dollar", "Taiwan"),
    /**
     * One of the entries with four minor digits, along with CLF: 12345 minor units reads 1.2345.
     */
    UYW("927", 4, "Unidad previsional[14]", "Uruguay"),
    VES("928", 2, "Venezuelan bolívar soberano[12]", "Venezuela"),
    MRU("929", 2, "Mauritanian ouguiya", "Mauritania"),
    STN("930", 2, "São Tomé and Príncipe dobra", "São Tomé and Príncipe"),
    CUC("931", 2, "Cuban convertible peso", "Cuba"),
    ZWL("932", 2, "Zimbabwean dollar", "Zimbabwe"),
    BYN("933", 2, "Belarusian ruble", "Belarus"),
    TMT("934", 2, "Turkmenistan manat", "Turkmenistan"),
    GHS("936", 2, "Ghanaian cedi", "Ghana"),
    SDG("938", 2, "Sudanese pound", "Sudan"),
    /**
     * Funds codes such as this one are ordinary constants and resolve through getCurrency like any
     * circulating currency, so "940" returns "UYI".
     */
    UYI("940", 0, "Uruguay Peso en Unidades Indexadas (URUIURUI) (funds code)", "Uruguay"),
    RSD("941", 2, "Serbian dinar", "Serbia"),
    MZN("943", 2, "Mozambican metical", "Mozambique"),
    AZN("944", 2, "Azerbaijani manat", "Azerbaijan"),
    RON("946", 2, "Romanian leu", "Romania"),
    CHE("947", 2, "WIR euro (complementary currency)", " Switzerland"),
    CHW("948", 2, "WIR franc (complementary currency)", " Switzerland"),
    TRY("949", 2, "Turkish lira", "Turkey"),
    XAF("950", 0, "CFA franc BEAC", "Cameroon (CM)", "Central African Republic (CF)", "Republic of the Congo (CG)", "Chad (TD)", "Equatorial Guinea (GQ)", "Gabon (GA)"),
    XCD("951", 2, "East Caribbean dollar", "Anguilla (AI)", "Antigua and Barbuda (AG)", "Dominica (DM)", "Grenada (GD)", "Montserrat (MS)", "Saint Kitts and Nevis (KN)", "Saint Lucia (LC)", "Saint Vincent and the Grenadines (VC)"),
    XOF("952", 0, "CFA franc BCEAO", "Benin (BJ)", "Burkina Faso (BF)", "Côte d'Ivoire (CI)", "Guinea-Bissau (GW)", "Mali (ML)", "Niger (NE)", "Senegal (SN)", "Togo (TG)"),
    XPF("953", 0, "CFP franc (franc Pacifique)", "French territories of the Pacific Ocean:  French Polynesia (PF)", "New Caledonia (NC)", "Wallis and Futuna (WF)"),
    /**
     * Passes no countries, so countries is an empty array here, as it is for the other bond units
     * and the metal entries that list no place.
     */
    XBA("955", 0, "European Composite Unit (EURCO) (bond market unit)"),
    XBB("956", 0, "European Monetary Unit (E.M.U.-6) (bond market unit)"),
    XBC("957", 0, "European Unit of Account 9 (E.U.A.-9) (bond market unit)"),
    XBD("958", 0, "European Unit of Account 17 (E.U.A.-17) (bond market unit)"),
    XAU("959", 0, "Gold (one troy ounce)"),
    XDR("960", 0, "Special drawing rights", "International Monetary Fund"),
    XAG("961", 0, "Silver (one troy ounce)"),
    XPT("962", 0, "Platinum (one troy ounce)"),
    /**
     * The testing code is an ordinary entry, so getCurrency("963") returns "XTS" rather than
     * "N/A".
     */
    XTS("963", 0, "Code reserved for testing"),
    XPD("964", 0, "Palladium (one troy ounce)"),
    XUA("965", 0, "ADB Unit of Account", "African Development Bank[16]"),
    ZMW("967", 2, "Zambian kwacha", "Zambia"),
    SRD("968", 2, "Surinamese dollar", "Suriname"),
    MGA("969", 2, "Malagasy ariary", "Madagascar"),
    COU("970", 2, "Unidad de Valor Real (UVR) (funds code)[9]", "Colombia"),
    AFN("971", 2, "Afghan afghani", "Afghanistan"),
    TJS("972", 2, "Tajikistani somoni", "Tajikistan"),
    AOA("973", 2, "Angolan kwanza", "Angola"),
    BGN("975", 2, "Bulgarian lev", "Bulgaria"),
    CDF("976", 2, "Congolese franc", "Democratic Republic of the Congo"),
    BAM("977", 2, "Bosnia and Herzegovina convertible mark", "Bosnia and Herzegovina"),
    /**
     * With this many places, EUR has the longest countries array in the table, while its code
     * "978" behaves in lookups like any single-country entry.
     */
    EUR("978", 2, "Euro", "Åland Islands (AX)", "European Union (EU)", "Andorra (AD)", "Austria (AT)", "Belgium (BE)", "Cyprus (CY)", "Estonia (EE)", "Finland (FI)", "France (FR)", "French Southern and Antarctic Lands (TF)", "Germany (DE)", "Greece (GR)", "Guadeloupe (GP)", "Ireland (IE)", "Italy (IT)", "Latvia (LV)", "Lithuania (LT)", "Luxembourg (LU)", "Malta (MT)", "French Guiana (GF)", "Martinique (MQ)", "Mayotte (YT)", "Monaco (MC)", "Montenegro (ME)", "Netherlands (NL)", "Portugal (PT)", "Réunion (RE)", "Saint Barthélemy (BL)", "Saint Martin (MF)", "Saint Pierre and Miquelon (PM)", "San Marino (SM)", "Slovakia (SK)", "Slovenia (SI)", "Spain (ES)", " Vatican City (VA)"),
    MXV("979", 2, "Mexican Unidad de Inversion (UDI) (funds code)", "Mexico"),
    UAH("980", 2, "Ukrainian hryvnia", "Ukraine"),
    GEL("981", 2, "Georgian lari", "Georgia"),
    BOV("984", 2, "Bolivian Mvdol (funds code)", "Bolivia"),
    PLN("985", 2, "Polish złoty", "Poland"),
    BRL("986", 2, "Brazilian real", "Brazil"),
    CLF("990", 4, "Unidad de Fomento (funds code)", "Chile"),
    XSU("994", 0, "SUCRE", "Unified System for Regional Compensation (SUCRE)[15]"),
    /**
     * The semicolon closes the constant list, which Kotlin requires before the companion object
     * and other members can follow.
     */
    USN("997", 2, "United States dollar (next day) (funds code)", "United States");

    /**
     * The companion holds the shared lookup state. Its map is filled from values() before
     * getCurrency can first run, so each call only reads it.
     */
    companion object {

        /**
         * The map is built once from values() and keyed by the three-character code string.
         * associateBy keeps the last constant for a repeated key, so a code listed twice would
         * resolve to the later entry.
         */
        private val numeric = values().associateBy { c -> c.code }; //map to facilitate getting by number

        //Accepts the 3 digit code, or a 4 digit one padded with a leading zero
        fun getCurrency(numeric: String): String {
            // A four-character input that starts with '0' loses that zero, so "0978" becomes "978"
            // and returns "EUR". A four-character input that starts with any other character, such
            // as "1978", falls to the else branch, is looked up whole and yields "N/A".
            if (numeric.length == 4 && numeric[0] == '0') {
                // The parameter is also named numeric, so this. is what selects the companion's
                // map. Without it the name would resolve to the String parameter.
                val i = this.numeric[numeric.substring(1)];
                // Returns the enum constant's name (the alphabetic code), not currencyName. A
                // missing key gives the literal "N/A".
                return i?.name ?: "N/A"
            } else {
                // Any other input is matched exactly as given: "978" finds EUR, but "78", "", "
                // 978" and five-character strings match no key and return "N/A", because no
                // padding, trimming or digit check happens here.
                val i = this.numeric[numeric];
                return i?.name ?: "N/A"
            }


        }

    }
}
