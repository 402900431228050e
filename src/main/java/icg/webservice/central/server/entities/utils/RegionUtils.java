/*
 * Maps integer region codes to IANA time-zone IDs and uses them to compute UTC offsets and a
 * shop's local wall-clock time. The public int constants are the only valid inputs to
 * getTimeZoneRegion, whose switch turns a code into a zone ID string and falls back to
 * Europe/Madrid for any code it does not list. The getTimeZoneOffset overloads pass that ID to
 * java.util.TimeZone and return the offset in milliseconds for a given instant, with one overload
 * letting an explicit zone ID take precedence over the region. getShopDateTime builds on the first
 * overload and shifts the current instant by that offset. The class holds no mutable state, so
 * every method is a pure function of its arguments and the current clock.
 */
package icg.webservice.central.server.entities.utils;

import java.sql.Time;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static-only helper; nothing here is instance state, so the methods can be called concurrently
 * without coordination.
 */
public class RegionUtils {

	/**
	 * Region codes are plain ints used directly as case labels in getTimeZoneRegion; every value
	 * must stay distinct, because two constants with the same value in that switch would stop the
	 * class compiling. Codes are not contiguous, so nothing here may iterate over a numeric range
	 * to enumerate regions.
	 */
	public static final int SPAIN = 282;
	public static final int UNITED_KINGDOM = 285;
	
	/**
	 * Another group of European country codes; their numeric values do not follow the grouping
	 * order, so look up a code by its constant rather than by its position in this list.
	 */
	public static final int FRANCE = 264;		
	public static final int ITALY = 23;
	public static final int PORTUGAL = 279;
	public static final int DEUTSCHLAND = 267;
	public static final int BELGIUM = 7;
	
	public static final int AUSTRIA = 4;
	
	public static final int SWITZERLAND = 44;
	public static final int LIECHTENSTEIN = 25;
	
	public static final int MEXICO = 339;
	
		
	/**
	 * European country codes in the low range; each is matched by its own case in the switch, with
	 * some, such as ALBANIA, sharing a result with a territory code declared further down.
	 */
	public static final int ALBANIA = 1;
	public static final int ANDORRA = 2;
	public static final int ARMENIA = 3;
	public static final int AZERBAIJAN = 5;
	public static final int BELARUS = 6;
	public static final int BOSNIA_HERZEGOVINA = 8;
	public static final int BULGARIA = 9;
	public static final int CROATIA = 10;
	public static final int CYPRUS = 11;
	public static final int CZECH_REPUBLIC = 12;
	public static final int DENMARK = 13;
	public static final int ESTONIA = 14;
	public static final int FINLAND = 15;
	public static final int GEORGIA = 17;
	public static final int HUNGARY = 20;
	public static final int ICELAND = 21;
	public static final int IRELAND = 22;
	public static final int LATVIA = 24;
	public static final int LITHUANIA = 26;
	public static final int LUXEMBOURG = 27;
	public static final int MACEDONIA = 28;
	public static final int MALTA = 29;
	public static final int MOLDOVA = 30;
	public static final int MONACO = 31;
	public static final int MONTENEGRO = 32;
	public static final int NETHERLANDS = 33;
	public static final int NORWAY = 34;
	public static final int POLAND = 35;
	public static final int ROMANIA = 37;
	public static final int SAN_MARINO = 38;
	public static final int SERBIA = 39;
	public static final int SLOVENIA = 41;
	public static final int SLOVAKIA = 40;
	public static final int SWEDEN = 43;
	public static final int UKRAINE = 45;
	public static final int VATICAN = 47;
	
	
	/**
	 * Codes that the switch spreads over several United States zones (Chicago, Denver, Phoenix,
	 * Los_Angeles, New_York and a few single-state IDs), so one constant here selects one zone,
	 * never a split within a state.
	 */
	public static final int ALABAMA = 288;
	public static final int ALASKA = 289;
	public static final int ARIZONA = 290;
	public static final int ARKANSAS = 291;
	public static final int CALIFORNIA = 292;
	public static final int COLORADO = 293;
	public static final int CONNECTICUT = 294;
	public static final int DELAWARE = 295;
	public static final int FLORIDA = 296;
	public static final int GEORGIA_USA = 297;
	public static final int HAWAII = 298;
	public static final int IDAHO = 299;
	public static final int ILLINOIS = 300;
	public static final int INDIANA = 301;
	public static final int IOWA = 302;
	public static final int KANSAS = 303;
	public static final int KENTUCKY = 304;
	public static final int LOUISIANA = 305;
	public static final int MAINE = 306;
	public static final int MARYLAND = 307;
	public static final int MASSACHUSETTS = 308;
	public static final int MICHIGAN = 309;
	public static final int MINNESOTA = 310;
	public static final int MISSISSIPPI = 311;
	public static final int MISSOURI = 312;
	public static final int MONTANA = 313;
	public static final int NEBRASKA = 314;
	public static final int NEVADA = 315;
	public static final int NEW_HAMPSHIRE = 316;
	public static final int NEW_JERSEY = 317;
	public static final int NEW_MEXICO = 318;
	public static final int NEW_YORK = 319;
	public static final int NORTH_CAROLINA = 320;
	public static final int NORTH_DAKOTA = 321;
	public static final int OHIO = 322;
	public static final int OKLAHOMA = 323;
	public static final int OREGON = 324;
	public static final int PENNSYLVANIA = 325;
	public static final int RHODE_ISLAND = 326;
	public static final int SOUTH_CAROLINA = 327;
	public static final int SOUTH_DAKOTA = 328;
	public static final int TENNESSEE = 329;
	public static final int TEXAS = 330;
	public static final int UTAH = 331;
	public static final int VERMONT = 332;
	public static final int VIRGINIA = 333;
	public static final int WASHINGTON = 334;
	public static final int WEST_VIRGINIA = 335;
	public static final int WISCONSIN = 336;
	public static final int WYOMING = 337;
	public static final int COLUMBIA = 338;
	
	/**
	 * Asian country codes; each one maps to a single representative zone ID, so a code for a
	 * country spanning several zones always gets the same one.
	 */
	public static final int AFGHANISTAN = 200;
	public static final int BAHRAIN = 201;
	public static final int BANGLADESH = 202;
	public static final int BHUTAN = 203;
	public static final int BRUNEI = 204;
	public static final int BURMA = 205;
	public static final int CAMBODIA = 206;
	public static final int CHINA = 207;
	public static final int EAST_TIMOR = 208;
	public static final int INDIA = 209;
	public static final int INDONESIA = 210;
	public static final int IRAN = 211;
	public static final int IRAQ = 212;
	public static final int JAPAN = 214;
	public static final int JORDAN = 215;
	public static final int KAZAKHSTAN = 216;
	public static final int NORTH_KOREA = 217;
	public static final int SOUTH_KOREA = 218;
	public static final int KUWAIT = 219;
	public static final int KYRGYZSTAN = 220;
	public static final int LAOS = 221;
	public static final int LEBANON = 222;
	public static final int MALAYSIA = 223;
	public static final int MALDIVES = 224;
	public static final int MONGOLIA = 225;
	public static final int NEPAL = 226;
	public static final int OMAN = 227;
	public static final int PAKISTAN = 228;
	public static final int PHILIPPINES = 229;
	public static final int QATAR = 230;
	public static final int RUSSIA = 231;
	public static final int SAUDI_ARABIA = 232;
	public static final int SINGAPORE = 233;
	public static final int SRI_LANKA = 234;
	public static final int SYRIA = 235;
	public static final int TAJIKISTAN = 236;
	public static final int THAILAND = 237;
	public static final int TURKEY = 238;
	public static final int TURKMENISTAN = 239;
	public static final int UNITED_ARAB_EMIRATES = 240;
	public static final int UZBEKISTAN = 241;
	public static final int VIETNAM = 242;
	public static final int YEMEN = 243;
	public static final int TAIWAN = 244;
	
	/**
	 * Oceania country codes; like the Asian group, each resolves to exactly one Pacific or
	 * Australia zone ID.
	 */
	public static final int AUSTRALIA = 250;
	public static final int FIJI = 251;
	public static final int KIRIBATI = 252;
	public static final int MARSHALL_ISLANDS = 253;
	public static final int MICRONESIA = 254;
	public static final int NAURU = 255;
	public static final int NEW_ZEALAND = 256;
	public static final int PALAU = 257;
	public static final int PAPUA_NEW_GUINEA = 258;
	public static final int SAMOA = 259;
	public static final int SOLOMON_ISLANDS = 260;
	public static final int TONGA = 261;
	public static final int TUVALU = 262;
	public static final int VANUATU = 263;
	
	/**
	 * African country codes, one case each in the switch; a few island states resolve to Indian or
	 * Atlantic zone IDs rather than Africa ones.
	 */
	public static final int ALGERIA = 130;
	public static final int ANGOLA = 131;
	public static final int BENIN = 132;
	public static final int BOTSWANA = 133;
	public static final int BURKINA_FASO = 134;
	public static final int BURUNDI = 135;
	public static final int CAMEROON = 136;
	public static final int CAPE_VERDE = 137;
	public static final int CENTRAL_AFRICAN_REPUBLIC = 138;
	public static final int CHAD = 139;
	public static final int COMOROS = 140;
	public static final int CONGO = 141;
	public static final int CONGO_DEMOCRATIC_REP = 142;
	public static final int DJIBOUTI = 143;
	public static final int EGYPT = 144;
	public static final int EQUATORIAL_GUINEA = 145;
	public static final int ERITREA = 146;
	public static final int ETHIOPIA = 147;
	public static final int GABON = 148;
	public static final int GAMBIA = 149;
	public static final int GHANA = 150;
	public static final int GUINEA = 151;
	public static final int GUINEA_BISSAU = 152;
	public static final int IVORY_COAST = 153;
	public static final int KENYA = 154;
	public static final int LESOTHO = 155;
	public static final int LIBERIA = 156;
	public static final int LIBYA = 157;
	public static final int MADAGASCAR = 158;
	public static final int MALAWI = 159;
	public static final int MALI = 160;
	public static final int MAURITANIA = 161;
	public static final int MAURITIUS = 162;
	public static final int MOROCCO = 163;
	public static final int MOZAMBIQUE = 164;
	public static final int NAMIBIA = 165;
	public static final int NIGER = 166;
	public static final int NIGERIA = 167;
	public static final int RWANDA = 168;
	public static final int SAO_TOME_AND_PRINCIPE = 169;
	public static final int SENEGAL = 170;
	public static final int SEYCHELLES = 171;
	public static final int SIERRA_LEONE = 172;
	public static final int SOMALIA = 173;
	public static final int SOUTH_AFRICA = 174;
	public static final int SOUTH_SUDAN = 175;
	public static final int SUDAN = 176;
	public static final int SWAZILAND = 177;
	public static final int TANZANIA = 178;
	public static final int TOGO = 179;
	public static final int TUNISIA = 180;
	public static final int UGANDA = 181;
	public static final int ZAMBIA = 182;
	public static final int ZIMBABWE = 183;
	
	/**
	 * American country codes, Caribbean and Central America first and then South America from
	 * ARGENTINA on; each maps to one America zone ID.
	 */
	public static final int ANTIGUA_AND_BARBUDA = 60;
	public static final int BAHAMAS = 61;
	public static final int BARBADOS = 62;
	public static final int BELIZE = 63;
	public static final int CANADA = 64;
	public static final int COSTA_RICA = 65;
	public static final int CUBA = 66;
	public static final int DOMINICA = 67;
	public static final int DOMINICAN_REPUBLIC = 68;
	public static final int EL_SALVADOR = 69;
	public static final int GRENADA = 70;
	public static final int GUATEMALA = 71;
	public static final int HAITI = 72;
	public static final int HONDURAS = 73;
	public static final int JAMAICA = 74;
	public static final int NICARAGUA = 76;
	public static final int PANAMA = 77;
	public static final int PUERTO_RICO = 78;
	public static final int SAINT_KITTS_AND_NEVIS = 79;
	public static final int SAINT_LUCIA = 80;
	public static final int SAINT_VINCENT_AND_GRENADINES = 81;
	public static final int TRINIDAD_TOBAGO = 82;
	public static final int ARGENTINA = 100;
	public static final int BOLIVIA = 101;
	public static final int BRAZIL = 102;
	public static final int CHILE = 103;
	public static final int COLOMBIA = 104;
	public static final int ECUADOR = 105;
	public static final int GUYANA = 106;
	public static final int PARAGUAY = 107;
	public static final int SURINAME = 109;
	public static final int URUGUAY = 110;
	public static final int VENEZUELA = 111;
	
	
	/**
	 * Territories, islands, sub-national areas and cities; these exist so that the lookup can
	 * return a zone that differs from, or merely duplicates, the one chosen for the surrounding
	 * country code.
	 */
	public static final int BRITISH_INDIAN_OCEAN_TERRITORY = 510;
	public static final int AMERICAN_SAMOA = 515;
	public static final int ANGUILA = 501;
	public static final int BERMUDA = 535;
	/**
	 * These two codes let the switch pick Atlantic/Canary and Africa/Ceuta instead of the
	 * Europe/Madrid returned for SPAIN.
	 */
	public static final int CANARY_ISLANDS = 283;
	public static final int CEUTA_MELILLA = 284;
	public static final int CORSE = 265;
	public static final int DODECANESE = 271;
	public static final int CURAÇAO = 533;
	public static final int CYCLADES = 270;
	public static final int EUSKADI = 543;
	public static final int FRENCH_GUYANA = 519;
	public static final int FALKLAND_ISLANDS = 538;
	public static final int GIBRALTAR = 287;
	/**
	 * GIBRALTAR and GIBRALTAR_COUNTRY are separate codes that resolve to the same Europe/Gibraltar
	 * zone, so either may appear in stored data.
	 */
	public static final int GIBRALTAR_COUNTRY = 545;
	public static final int GREENLAND = 513;
	public static final int GUADELOUPE = 520;
	public static final int KOSOVO = 544;
	public static final int GUAM = 531;
	public static final int LESVOS = 272;
	public static final int MADEIRA = 280;
	public static final int MARTINIQUE = 517;
	public static final int MAYOTTE = 521;
	public static final int NORTHERN_MARIANA_ISLANDS = 528;
	public static final int REUNION = 518;
	public static final int SAINT_HELENA = 527;
	public static final int SAMOS = 278;
	public static final int SAMOTHRACE = 277;
	public static final int SPORADES = 273;
	public static final int THASSOS = 276;
	public static final int WALLIS_AND_FUTUNA = 541;
	public static final int FAROE_ISLANDS = 514;
	public static final int ARUBA = 534;
	public static final int CAYMAN_ISLANDS = 537;
	public static final int COCOS_ISLANDS = 504;
	public static final int COOK_ISLANDS = 508;
	public static final int CHRISTMAS_ISLAND = 503;
	public static final int SKYROS = 275;
	public static final int AZORES = 281;
	public static final int NEW_CALEDONIA = 539;
	public static final int NORFOLK_ISLAND = 506;
	public static final int GREECE = 269;
	public static final int HELGOLAND = 268;
	public static final int CHIOS = 274;
	public static final int NIUE = 507;
	public static final int ISLE_OF_MAN = 511;
	public static final int ISRAEL = 343;
	public static final int CHANNEL_ISLANDS = 286;
	public static final int PALESTINE = 512;
	public static final int PERU = 341;
	/**
	 * PERU_SELVA shares the America/Lima result with PERU; the separate code changes nothing in
	 * offset calculations.
	 */
	public static final int PERU_SELVA = 342;
	/**
	 * Codes for individual cities, each given its own zone or a shared fixed-offset ID in the
	 * switch, instead of the single result used for MEXICO.
	 */
	public static final int MATAMOROS = 602;
	public static final int TIJUANA = 600;
	public static final int SAHRAWI_REPUBLIC = 542;
	public static final int ALAND = 500;
	public static final int MONTSERRAT = 502;
	public static final int CANCUN = 604;
	public static final int CHIUAHUA = 605;
	public static final int CIUDAD_JUAREZ = 340;
	public static final int EILAT = 344;
	public static final int FRENCH_POLYNESIA = 540;
	public static final int HERMOSILLO = 601;
	public static final int HEARD_ISLAND_AND_MCDONALD = 505;
	public static final int HONG_KONG = 529;
	public static final int MACAU = 530;
	public static final int MONTERREY = 606;
	public static final int OJINAGA = 603;
	public static final int SAINT_BARTHELEMY = 524;
	public static final int SAINT_MARTIN = 523;
	public static final int SAINT_PIERRE_AND_MIQUELON = 522;
	public static final int SINT_MAARTEN = 532;
	public static final int TOKELAU = 509;
	public static final int TURKS_AND_CAICOS_ISLANDS = 516;
	public static final int VIRGIN_ISLANDS_BRITISH = 526;
	public static final int VIRGIN_ISLANDS_USA = 525;
	public static final int CARIBBEAN_NETHERLANDS = 536;
	
	
	
	/**
	 * Resolves a region code to a zone ID string through one large switch; cases without a
	 * break-separated body fall through, so consecutive labels share the assignment below them.
	 * The result is never empty, because the default branch assigns Europe/Madrid to any code not
	 * listed, including zero, negative numbers and codes from elsewhere.
	 */
	public static String getTimeZoneRegion(int region){
		// This initial value is always overwritten, since every path through the switch, including
		// default, assigns the variable before the return.
		String timeZoneRegion = "";
		switch (region) {
		// Stacked labels share one result: ALBANIA and KOSOVO both yield Europe/Tirane.
		case ALBANIA:
		case KOSOVO:
			timeZoneRegion = "Europe/Tirane";
			break;
		case ANDORRA:
			timeZoneRegion = "Europe/Andorra";
			break;
		case ARMENIA:
			timeZoneRegion = "Asia/Yerevan";
			break;
		case AUSTRIA:
			timeZoneRegion = "Europe/Vienna";
			break;
		case AZERBAIJAN:
			timeZoneRegion = "Asia/Baku";
			break;
		case BELARUS:
			timeZoneRegion = "Europe/Minsk";
			break;
		case BELGIUM:
			timeZoneRegion = "Europe/Brussels";
			break;
		case BOSNIA_HERZEGOVINA:
			timeZoneRegion = "Europe/Sarajevo";
			break;
		case BULGARIA:
			timeZoneRegion = "Europe/Sofia";
			break;
		case CROATIA:
			timeZoneRegion = "Europe/Zagreb";
			break;
		case CYPRUS:
			timeZoneRegion = "Asia/Nicosia";
			break;
		case CZECH_REPUBLIC:
			timeZoneRegion = "Europe/Prague";
			break;
		case DENMARK:
			timeZoneRegion = "Europe/Copenhagen";
			break;
		// DEUTSCHLAND and HELGOLAND fall through to the same Europe/Berlin assignment.
		case DEUTSCHLAND:
		case HELGOLAND:
			timeZoneRegion = "Europe/Berlin";
			break;
		case LIECHTENSTEIN:
			timeZoneRegion = "Europe/Vaduz";
			break;
		case SWITZERLAND:
			timeZoneRegion = "Europe/Zurich";
			break;
		case ESTONIA:
			timeZoneRegion = "Europe/Tallinn";
			break;
		case FINLAND:
		case ALAND:
			timeZoneRegion = "Europe/Helsinki";
			break;
		case MOLDOVA:
			timeZoneRegion = "Europe/Chisinau";
			break;
		// Ten Greek island-group codes fall through to GREECE's zone, so all of them report the
		// same offset at any instant.
		case GREECE:
		case CYCLADES:
		case DODECANESE:
		case LESVOS:
		case SPORADES:
		case CHIOS:
		case SKYROS:
		case SAMOS:
		case SAMOTHRACE:
		case THASSOS:
			timeZoneRegion = "Europe/Athens";
			break;
		case GEORGIA:
			timeZoneRegion = "Asia/Tbilisi";
			break;
		case HUNGARY:
			timeZoneRegion = "Europe/Budapest";
			break;
		case ICELAND:			
			timeZoneRegion = "Atlantic/Reykjavik";
			break;
		case IRELAND:
			timeZoneRegion = "Europe/Dublin";
			break;
		// Four codes share Europe/London; adding a label here is enough to give another code that
		// zone.
		case ISLE_OF_MAN:
		case FAROE_ISLANDS:
		case CHANNEL_ISLANDS:
		case UNITED_KINGDOM:
			timeZoneRegion = "Europe/London";
			break;
		case ITALY:
			timeZoneRegion = "Europe/Rome";
			break;
		case SAN_MARINO:
			timeZoneRegion = "Europe/San_Marino";
			break;
		case LATVIA:
			timeZoneRegion = "Europe/Riga";
			break;
		case LUXEMBOURG:
			timeZoneRegion = "Europe/Luxembourg";
			break;
		case LITHUANIA:
			timeZoneRegion = "Europe/Vilnius";
			break;
		case MACEDONIA:
			timeZoneRegion = "Europe/Skopje";
			break;
		case MALTA:
			timeZoneRegion = "Europe/Malta";
			break;
		case MONACO:
			timeZoneRegion = "Europe/Monaco";
			break;
		case FRANCE:
		case CORSE:
			timeZoneRegion = "Europe/Paris";
			break;
		case MONTENEGRO:
			timeZoneRegion = "Europe/Podgorica";
			break;
		case NETHERLANDS:
			timeZoneRegion = "Europe/Amsterdam";
			break;
		case NORWAY:
			timeZoneRegion = "Europe/Oslo";
			break;
		case POLAND:
			timeZoneRegion = "Europe/Warsaw";
			break;
		case PORTUGAL:
			timeZoneRegion = "Europe/Lisbon";
			break;
		// Madeira and Azores get their own Atlantic zone IDs instead of PORTUGAL's Europe/Lisbon,
		// so their offsets can differ from the mainland code at the same instant.
		case MADEIRA:
			timeZoneRegion = "Atlantic/Madeira";
			break;
		case AZORES:
			timeZoneRegion = "Atlantic/Azores";
			break;
		case ROMANIA:
			timeZoneRegion = "Europe/Bucharest";
			break;
		case RUSSIA:
			timeZoneRegion = "Europe/Moscow";
			break;
		case SERBIA:
			timeZoneRegion = "Europe/Belgrade";
			break;
		case SLOVAKIA:
			timeZoneRegion = "Europe/Bratislava";
			break;
		case SLOVENIA:
			timeZoneRegion = "Europe/Ljubljana";
			break;
		case SPAIN:
			timeZoneRegion = "Europe/Madrid";
			break;
		// Canary Islands and Ceuta-Melilla codes get their own IDs here, unlike SPAIN, which maps
		// to Europe/Madrid.
		case CANARY_ISLANDS:
			timeZoneRegion = "Atlantic/Canary";
			break;
		case CEUTA_MELILLA:
			timeZoneRegion = "Africa/Ceuta";
			break;
		// EUSKADI has its own case but returns the same ID as SPAIN and as the default branch.
		case EUSKADI:
			timeZoneRegion = "Europe/Madrid";
			break;
		case SWEDEN:
			timeZoneRegion = "Europe/Stockholm";
			break;
		case TURKEY:
			timeZoneRegion = "Europe/Istanbul";
			break;
		case UKRAINE:
			timeZoneRegion = "Europe/Kiev";
			break;
		case GIBRALTAR:
		case GIBRALTAR_COUNTRY:
			timeZoneRegion = "Europe/Gibraltar";
			break;
		case BERMUDA:
			timeZoneRegion = "Atlantic/Bermuda";
			break;
		case VATICAN:
			timeZoneRegion = "Europe/Vatican";
			break;
		case ANTIGUA_AND_BARBUDA:
			timeZoneRegion = "America/Antigua";
			break;
		case BAHAMAS:
			timeZoneRegion = "America/Nassau";
			break;
		case BARBADOS:
			timeZoneRegion = "America/Barbados";
			break;
		case BELIZE:
			timeZoneRegion = "America/Belize";
			break;
		// The whole CANADA code resolves to one zone, America/Toronto, regardless of which
		// province a shop is in.
		case CANADA:
			timeZoneRegion = "America/Toronto";
			break;
		case COSTA_RICA:
			timeZoneRegion = "America/Costa_Rica";
			break;
		case CUBA:
			timeZoneRegion = "America/Havana";
			break;
		case DOMINICA:
			timeZoneRegion = "America/Dominica";
			break;
		case DOMINICAN_REPUBLIC:
			timeZoneRegion = "America/Santo_Domingo";
			break;
		case EL_SALVADOR:
			timeZoneRegion = "America/El_Salvador";
			break;
		case FALKLAND_ISLANDS:
			timeZoneRegion = "Atlantic/Stanley";
			break;
		case GRENADA:
			timeZoneRegion = "America/Grenada";
			break;
		case GUATEMALA:
			timeZoneRegion = "America/Guatemala";
			break;
		case HAITI:
			timeZoneRegion = "America/Port-au-Prince";
			break;
		case HONDURAS:
			timeZoneRegion = "America/Tegucigalpa";
			break;
		case JAMAICA:
			timeZoneRegion = "America/Jamaica";
			break;
		case NICARAGUA:
			timeZoneRegion = "America/Managua";
			break;
		case PANAMA:
			timeZoneRegion = "America/Panama";
			break;
		case PUERTO_RICO:
			timeZoneRegion = "America/Puerto_Rico";
			break;
		case SAINT_KITTS_AND_NEVIS:
			timeZoneRegion = "America/St_Kitts";
			break;
		case SAINT_LUCIA:
			timeZoneRegion = "America/St_Lucia";
			break;
		case SAINT_VINCENT_AND_GRENADINES:
			timeZoneRegion = "America/St_Vincent";
			break;
		case TRINIDAD_TOBAGO:
			timeZoneRegion = "America/Port_of_Spain";
			break;
		case ARGENTINA:
			timeZoneRegion = "America/Buenos_Aires";
			break;
		case BOLIVIA:
			timeZoneRegion = "America/La_Paz";
			break;
		case BRAZIL:
			timeZoneRegion = "America/Sao_Paulo";
			break;
		case CHILE:
			timeZoneRegion = "America/Santiago";
			break;
		case COLOMBIA:
			timeZoneRegion = "America/Bogota";
			break;
		case ECUADOR:
			timeZoneRegion = "America/Guayaquil";
			break;
		case GUYANA:
			timeZoneRegion = "America/Guyana";
			break;
		case PARAGUAY:
			timeZoneRegion = "America/Asuncion";
			break;
		// PERU and PERU_SELVA fall through to one America/Lima assignment.
		case PERU:
		case PERU_SELVA:
			timeZoneRegion = "America/Lima";
			break;
		case SURINAME:
			timeZoneRegion = "America/Paramaribo";
			break;
		case URUGUAY:
			timeZoneRegion = "America/Montevideo";
			break;
		case VENEZUELA:
			timeZoneRegion = "America/Caracas";
			break;
		case AFGHANISTAN:
			timeZoneRegion = "Asia/Kabul";
			break;
		case BAHRAIN:
			timeZoneRegion = "Asia/Bahrain";
			break;
		case BANGLADESH:
			timeZoneRegion = "Asia/Dhaka";
			break;
		case BHUTAN:
			timeZoneRegion = "Asia/Thimphu";
			break;
		case BRUNEI:
			timeZoneRegion = "Asia/Brunei";
			break;
		case BURMA:
			timeZoneRegion = "Asia/Rangoon";
			break;
		case CAMBODIA:
			timeZoneRegion = "Asia/Phnom_Penh";
			break;
		case CHINA:
			timeZoneRegion = "Asia/Shanghai";
			break;
		case EAST_TIMOR:
			timeZoneRegion = "Asia/Dili";
			break;
		case INDIA:
			timeZoneRegion = "Asia/Kolkata";
			break;
		case INDONESIA:
			timeZoneRegion = "Asia/Jakarta";
			break;
		case IRAN:
			timeZoneRegion = "Asia/Tehran";
			break;
		case IRAQ:
			timeZoneRegion = "Asia/Baghdad";
			break;
		case JAPAN:
			timeZoneRegion = "Asia/Tokyo";
			break;
		case JORDAN:
			timeZoneRegion = "Asia/Amman";
			break;
		case KAZAKHSTAN:
			timeZoneRegion = "Asia/Almaty";
			break;
		case NORTH_KOREA:
			timeZoneRegion = "Asia/Pyongyang";
			break;
		case SOUTH_KOREA:
			timeZoneRegion = "Asia/Seoul";
			break;
		case KUWAIT:
			timeZoneRegion = "Asia/Kuwait";
			break;
		case KYRGYZSTAN:
			timeZoneRegion = "Asia/Bishkek";
			break;
		case LAOS:
			timeZoneRegion = "Asia/Vientiane";
			break;
		case LEBANON:
			timeZoneRegion = "Asia/Beirut";
			break;
		case MALAYSIA:
			timeZoneRegion = "Asia/Kuala_Lumpur";
			break;
		case MALDIVES:
			timeZoneRegion = "Indian/Maldives";
			break;
		case MONGOLIA:
			timeZoneRegion = "Asia/Ulaanbaatar";
			break;
		case NEPAL:
			timeZoneRegion = "Asia/Kathmandu";
			break;
		case OMAN:
			timeZoneRegion = "Asia/Muscat";
			break;
		// Two labels share the Asia/Karachi assignment through fall-through.
		case PAKISTAN:
		case HEARD_ISLAND_AND_MCDONALD:
			timeZoneRegion = "Asia/Karachi";			
			break;
		case PALESTINE:
			timeZoneRegion = "Asia/Gaza";
			break;
		case PHILIPPINES:
			timeZoneRegion = "Asia/Manila";
			break;
		case QATAR:
			timeZoneRegion = "Asia/Qatar";
			break;
		case SAUDI_ARABIA:
			timeZoneRegion = "Asia/Riyadh";
			break;
		case SINGAPORE:
			timeZoneRegion = "Asia/Singapore";
			break;
		case SRI_LANKA:
			timeZoneRegion = "Asia/Colombo";
			break;
		case SYRIA:
			timeZoneRegion = "Asia/Damascus";
			break;
		case TAJIKISTAN:
			timeZoneRegion = "Asia/Dushanbe";
			break;
		case THAILAND:
			timeZoneRegion = "Asia/Bangkok";
			break;	
		case TURKMENISTAN:
			timeZoneRegion = "Asia/Ashgabat";
			break;
		case UNITED_ARAB_EMIRATES:
			timeZoneRegion = "Asia/Dubai";
			break;
		case UZBEKISTAN:
			timeZoneRegion = "Asia/Samarkand";
			break;
		case VIETNAM:
			timeZoneRegion = "Asia/Ho_Chi_Minh";
			break;
		case YEMEN:
			timeZoneRegion = "Asia/Aden";
			break;
		case TAIWAN:
			timeZoneRegion = "Asia/Taipei";
			break;
		// AUSTRALIA resolves to a single zone, Australia/Sydney, for every location under that
		// code.
		case AUSTRALIA:
			timeZoneRegion = "Australia/Sydney";
			break;	
		case FIJI:
			timeZoneRegion = "Pacific/Fiji";
			break;
		case COOK_ISLANDS:
			timeZoneRegion = "Pacific/Rarotonga";
			break;
		case NIUE:
			timeZoneRegion = "Pacific/Niue";
			break;
		case KIRIBATI:
			timeZoneRegion = "Pacific/Kiritimati";
			break;	
		case MARSHALL_ISLANDS:
			timeZoneRegion = "Pacific/Majuro";
			break;
		case MICRONESIA:
			timeZoneRegion = "Pacific/Kosrae";
			break;			
		case NAURU:
			timeZoneRegion = "Pacific/Nauru";
			break;	
		case NEW_ZEALAND:
			timeZoneRegion = "Pacific/Auckland";
			break;
		case PALAU:
			timeZoneRegion = "Pacific/Palau";
			break;
		case PAPUA_NEW_GUINEA:
			timeZoneRegion = "Pacific/Port_Moresby";
			break;
		case SAMOA:
			timeZoneRegion = "Pacific/Apia";
			break;
		case AMERICAN_SAMOA:
			timeZoneRegion = "Pacific/Pago_Pago";
			break;
		case SOLOMON_ISLANDS:
			timeZoneRegion = "Pacific/Guadalcanal";	
			break;
		case TONGA:
			timeZoneRegion = "Pacific/Tongatapu";
			break;	
		case TUVALU:
			timeZoneRegion = "Pacific/Funafuti";
			break;
		case VANUATU:
			timeZoneRegion = "Pacific/Efate";
			break;
		case ALGERIA:
			timeZoneRegion = "Africa/Algiers";
			break;
		case ANGOLA:
			timeZoneRegion = "Africa/Luanda";
			break;
		case BENIN:
			timeZoneRegion = "Africa/Porto-Novo";
			break;
		case BOTSWANA:
			timeZoneRegion = "Africa/Gaborone";
			break;
		case BURKINA_FASO:
			timeZoneRegion = "Africa/Ouagadougou";
			break;
		case BURUNDI:
			timeZoneRegion = "Africa/Bujumbura";
			break;
		case CAMEROON:
			timeZoneRegion = "Africa/Douala";
			break;
		case CAPE_VERDE:
			timeZoneRegion = "Atlantic/Cape_Verde";
			break;
		case CENTRAL_AFRICAN_REPUBLIC:
			timeZoneRegion = "Africa/Bangui";
			break;
		case CHAD:
			timeZoneRegion = "Africa/Ndjamena";
			break;
		case COMOROS:
			timeZoneRegion = "Indian/Comoro";
			break;
		case CONGO:
			timeZoneRegion = "Africa/Brazzaville";
			break;
		case CONGO_DEMOCRATIC_REP:
			timeZoneRegion = "Africa/Kinshasa";
			break;
		case DJIBOUTI:
			timeZoneRegion = "Africa/Djibouti";
			break;
		case EGYPT:
			timeZoneRegion = "Africa/Cairo";
			break;
		case EQUATORIAL_GUINEA:
			timeZoneRegion = "Africa/Malabo";
			break;
		case ERITREA:
			timeZoneRegion = "Africa/Asmara";
			break;
		case ETHIOPIA:
			timeZoneRegion = "Africa/Addis_Ababa";
			break;
		case GABON:
			timeZoneRegion = "Africa/Libreville";
			break;
		case GAMBIA:
			timeZoneRegion = "Africa/Banjul";
			break;
		case GHANA:
			timeZoneRegion = "Africa/Accra";
			break;
		case GUINEA:
			timeZoneRegion = "Africa/Conakry";
			break;
		case GUINEA_BISSAU:
			timeZoneRegion = "Africa/Bissau";
			break;
		case IVORY_COAST:
			timeZoneRegion = "Africa/Abidjan";
			break;
		case KENYA:
			timeZoneRegion = "Africa/Nairobi";
			break;
		case LESOTHO:
			timeZoneRegion = "Africa/Maseru";
			break;
		case LIBERIA:
			timeZoneRegion = "Africa/Monrovia";
			break;
		case LIBYA:
			timeZoneRegion = "Africa/Tripoli";
			break;
		case MADAGASCAR:
			timeZoneRegion = "Indian/Antananarivo";
			break;
		case MALAWI:
			timeZoneRegion = "Africa/Blantyre";
			break;
		case MALI:
			timeZoneRegion = "Africa/Bamako";
			break;
		case MAURITANIA:
			timeZoneRegion = "Africa/Nouakchott";
			break;
		case MAURITIUS:
			timeZoneRegion = "Indian/Mauritius";
			break;
		case MOROCCO:
			timeZoneRegion = "Africa/Casablanca";
			break;
		case SAHRAWI_REPUBLIC:
			timeZoneRegion = "Africa/El_Aaiun";
			break;
		case MOZAMBIQUE:
			timeZoneRegion = "Africa/Maputo";
			break;
		case NAMIBIA:
			timeZoneRegion = "Africa/Windhoek";
			break;
		case NIGER:
			timeZoneRegion = "Africa/Niamey";
			break;
		case NIGERIA:
			timeZoneRegion = "Africa/Lagos";
			break;
		case RWANDA:
			timeZoneRegion = "Africa/Kigali";
			break;
		case SAO_TOME_AND_PRINCIPE:
			timeZoneRegion = "Africa/Sao_Tome";
			break;
		case SENEGAL:			
			timeZoneRegion = "Africa/Dakar";
			break;
		case SEYCHELLES:
			timeZoneRegion = "Indian/Mahe";
			break;
		case SIERRA_LEONE:
			timeZoneRegion = "Africa/Freetown";
			break;
		case SOMALIA:
			timeZoneRegion = "Africa/Mogadishu";
			break;
		case SOUTH_AFRICA:
			timeZoneRegion = "Africa/Johannesburg";
			break;
		case SOUTH_SUDAN:
			timeZoneRegion = "Africa/Juba";
			break;
		case SUDAN:
			timeZoneRegion = "Africa/Khartoum";
			break;
		case SWAZILAND:
			timeZoneRegion = "Africa/Mbabane";
			break;
		case TANZANIA:
			timeZoneRegion = "Africa/Dar_es_Salaam";
			break;
		case TOGO:
			timeZoneRegion = "Africa/Lome";
			break;
		case TUNISIA:
			timeZoneRegion = "Africa/Tunis";
			break;
		case UGANDA:
			timeZoneRegion = "Africa/Kampala";
			break;
		case ZAMBIA:
			timeZoneRegion = "Africa/Lusaka";
			break;
		case ZIMBABWE:
			timeZoneRegion = "Africa/Harare";
			break;
		case TIJUANA:
			timeZoneRegion = "America/Tijuana";
			break;
		case MATAMOROS:
			timeZoneRegion = "America/Matamoros";
			break;
		case OJINAGA:
			timeZoneRegion = "America/Ojinaga";
			break;
		case HERMOSILLO:
			timeZoneRegion = "America/Hermosillo";
			break;
		// The United States codes begin here; each state label leads to exactly one zone ID,
		// selected in the blocks that follow.
		case ALASKA:
			timeZoneRegion = "America/Anchorage";
			break;
		// Ten codes fall through to America/Chicago.
		case ARKANSAS:
		case ILLINOIS:
		case IOWA:
		case LOUISIANA:
		case MINNESOTA:
		case MISSISSIPPI:
		case TENNESSEE:
		case TEXAS:
		case WISCONSIN:
		case ALABAMA:
			timeZoneRegion = "America/Chicago";
			break;
		// A second, separate group that also yields America/Chicago; moving a label between the
		// two groups does not change its result.
		case MISSOURI:
		case OKLAHOMA:
		case KANSAS:
		case NEBRASKA:
		case SOUTH_DAKOTA:
			timeZoneRegion = "America/Chicago";
			break;
		// MST7MDT is a POSIX-style ID that java.util.TimeZone accepts directly, with a fixed
		// seven-hour standard offset and its own daylight rule, rather than a region/city ID.
		case CIUDAD_JUAREZ:
			timeZoneRegion = "MST7MDT";
			break;
		// Five codes share America/Denver, and ARIZONA below gets America/Phoenix instead.
		case COLORADO:
		case MONTANA:
		case NEW_MEXICO:
		case UTAH:
		case WYOMING:
			timeZoneRegion = "America/Denver";
			break;
		case ARIZONA:
			timeZoneRegion = "America/Phoenix";
			break;
		case CALIFORNIA:
		case OREGON:
		case NEVADA:
		case WASHINGTON:
			timeZoneRegion = "America/Los_Angeles";
			break;
		// Nineteen codes fall through to America/New_York, COLUMBIA and VIRGINIA among them.
		case CONNECTICUT:
		case DELAWARE:
		case FLORIDA:
		case GEORGIA_USA:
		case MAINE:
		case MARYLAND:
		case MASSACHUSETTS:
		case NEW_HAMPSHIRE:
		case NEW_JERSEY:
		case NEW_YORK:
		case NORTH_CAROLINA:
		case OHIO:
		case PENNSYLVANIA:
		case RHODE_ISLAND:
		case SOUTH_CAROLINA:
		case VERMONT:
		case WEST_VIRGINIA:
		case COLUMBIA:
		case VIRGINIA:
			timeZoneRegion = "America/New_York";
			break;
		case HAWAII:			
			timeZoneRegion = "Pacific/Honolulu";
			break;
		case IDAHO:
			timeZoneRegion = "America/Boise";
			break;
		case INDIANA:
			timeZoneRegion = "America/Indiana/Indianapolis";
			break;
		case KENTUCKY:
			timeZoneRegion = "America/Kentucky/Louisville";
			break;
		case MICHIGAN:
			timeZoneRegion = "America/Detroit";
			break;
		case NORTH_DAKOTA:
			timeZoneRegion = "America/North_Dakota/Center";
			break;
		// Etc/GMT+6 uses the inverted POSIX sign, so it means a fixed UTC-6 with no daylight
		// saving: getOffset returns -21600000 ms (6 × 3600000) for every instant for these three
		// codes.
		case MEXICO:
		case CHIUAHUA:
		case MONTERREY:
			timeZoneRegion = "Etc/GMT+6";
			break;
		case ANGUILA:
			timeZoneRegion = "America/Anguilla";
			break;
		case CANCUN:
			timeZoneRegion = "America/Cancun";
			break;
		case CHRISTMAS_ISLAND:
			timeZoneRegion = "Indian/Christmas";
			break;
		case COCOS_ISLANDS:
			timeZoneRegion = "Indian/Cocos";
			break;	
		case CURAÇAO:
			timeZoneRegion = "America/Curacao";
			break;
		case FRENCH_GUYANA:
			timeZoneRegion = "America/Cayenne";
			break;
		case GUADELOUPE:
			timeZoneRegion = "America/Guadeloupe";
			break;
		case MARTINIQUE:
			timeZoneRegion = "America/Martinique";
			break;
		case REUNION:
			timeZoneRegion = "Indian/Reunion";
			break;
		case SAINT_PIERRE_AND_MIQUELON:
			timeZoneRegion = "America/Miquelon";
			break;
		case MAYOTTE:
			timeZoneRegion = "Indian/Mayotte";
			break;
		case ARUBA:
			timeZoneRegion = "America/Aruba";
			break;	
		case BRITISH_INDIAN_OCEAN_TERRITORY:
			timeZoneRegion = "Indian/Chagos";
			break;
		case CAYMAN_ISLANDS:
			timeZoneRegion = "America/Cayman";
			break;	
		case GREENLAND:
			timeZoneRegion = "America/Godthab";
			break;
		case GUAM:
			timeZoneRegion = "Pacific/Guam";
			break;
		case HONG_KONG:
			timeZoneRegion = "Asia/Hong_Kong";
			break;
		case ISRAEL:
		case EILAT:
			timeZoneRegion = "Asia/Jerusalem";
			break;	
		case MACAU:
			timeZoneRegion = "Asia/Macau";
			break;
		case MONTSERRAT:
			timeZoneRegion = "America/Montserrat";
			break;
		case NEW_CALEDONIA:
			timeZoneRegion = "Pacific/Noumea";
			break;
		case NORFOLK_ISLAND:
			timeZoneRegion = "Pacific/Norfolk";
			break;
		case NORTHERN_MARIANA_ISLANDS:
			timeZoneRegion = "Pacific/Saipan";
			break;
		// Five Caribbean codes share the single America/Tortola zone through fall-through.
		case SINT_MAARTEN:
		case VIRGIN_ISLANDS_BRITISH:
		case CARIBBEAN_NETHERLANDS:
		case SAINT_MARTIN:
		case SAINT_BARTHELEMY:
			timeZoneRegion = "America/Tortola";
			break;	
		case TOKELAU:
			timeZoneRegion = "Pacific/Fakaofo";
			break;
		case WALLIS_AND_FUTUNA:
			timeZoneRegion = "Pacific/Wallis";
			break;
		// SAINT_HELENA has its own case and returns Atlantic/St_Helena.
		case SAINT_HELENA:
			timeZoneRegion = "Atlantic/St_Helena";
			break;
		case TURKS_AND_CAICOS_ISLANDS:
			timeZoneRegion = "America/Grand_Turk";
			break;
		case VIRGIN_ISLANDS_USA:
			timeZoneRegion = "America/St_Thomas";
			break;
		case FRENCH_POLYNESIA:
			timeZoneRegion = "Pacific/Tahiti";
			break;
		// Any code without a case lands here, so an unknown or mistyped region silently gets
		// Europe/Madrid offsets instead of an error.
		default:
			timeZoneRegion = "Europe/Madrid";
		break;
		}
	// Single exit point; the value always comes from one of the branches above.
	return timeZoneRegion;
	
	}
	
	/**
	 * Returns the total UTC offset in milliseconds, daylight saving included, that applies at
	 * dateCaptured's instant. An empty timeZone string means the region code decides the zone; any
	 * other string is passed to TimeZone.getTimeZone as-is. A null timeZone or dateCaptured throws
	 * NullPointerException.
	 */
	public static int getTimeZoneOffset(String timeZone, int relatedRegion, Date dateCaptured){		
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unrecognised
		// non-empty timeZone yields an offset of 0 rather than falling back to the region.
		TimeZone tz = (timeZone.equals(""))?TimeZone.getTimeZone(getTimeZoneRegion(relatedRegion)):TimeZone.getTimeZone(timeZone);
		// getOffset takes epoch milliseconds and applies the zone's rules for that exact instant;
		// for Europe/London this gives 0 in winter and 3600000 in summer.
		return tz.getOffset(dateCaptured.getTime());
	}
	
	/**
	 * Same as the three-argument overload with an empty zone string: the offset always comes from
	 * the region code's mapped zone.
	 */
	public static int getTimeZoneOffset(int relatedRegion, Date dateCaptured){
		TimeZone tz = TimeZone.getTimeZone(getTimeZoneRegion(relatedRegion));
		return tz.getOffset(dateCaptured.getTime());
	}
	
	/**
	 * Accepts java.sql.Time; its getTime millisecond count includes whatever date part the value
	 * carries, so daylight-saving rules are applied for that instant, not for the current day.
	 */
	public static int getTimeZoneOffset(int relatedRegion, Time dateCaptured){
		TimeZone tz = TimeZone.getTimeZone(getTimeZoneRegion(relatedRegion));
		return tz.getOffset(dateCaptured.getTime());
	}
	
	/**
	 * Returns the current instant shifted forward by the shop's UTC offset, so reading the
	 * resulting Date's fields in UTC gives the shop's local wall-clock time; formatting it in a
	 * non-UTC default zone would apply a second offset on top.
	 */
	public static Date getShopDateTime(String timeZone, int shopRegion) throws ParseException {
		// The offset is taken for now, so the shift matches whichever daylight-saving state the
		// shop's zone is in at the moment of the call.
		Date today = new Date();
		// The int offset in milliseconds is widened to long before being added to the epoch
		// millisecond value, which keeps the sum in range.
		long toDisplayTime = getTimeZoneOffset(timeZone, shopRegion, today);
		// Worked example: a shop in SPAIN while daylight saving is in effect has offset 7200000
		// ms, so the result is the current instant plus two hours.
		Date toDisplayDate = new Date(today.getTime() + toDisplayTime);
		return toDisplayDate;		
	}
	
}
