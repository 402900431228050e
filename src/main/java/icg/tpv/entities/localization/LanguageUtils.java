/*
 * Maps the integer language ids declared here to ISO-style codes, country suffixes and display
 * names, and back again. It also derives a few related values: the base id used for translation or
 * voice assistance, a regional id from a country plus a base language, a right-to-left check, and
 * a localized business-type label. Every member is static and there is no mutable state, so the
 * methods can be called in any order. Most lookups are switch statements on the int constants,
 * with a fallback for ids they do not list: "en" or en, the original id, an empty string, or a
 * localized "Unknow" message. Regional variants usually collapse to their base language, so
 * converting an id to a code and back does not always return the starting id.
 */
package icg.tpv.entities.localization;

import icg.android.controls.languageSelectorDialog.LanguageSelectorCompleteItem;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.license.LicenseBusinessType;
import icg.tpv.entities.shop.LanguageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids are plain int constants rather than an enum, so callers may pass any int. Each lookup
 * below must therefore handle unlisted values through its default branch or its final return.
 */
@SuppressWarnings("ALL")
public class LanguageUtils {

	// Basic languages
	public static final int es = 1;
	/**
	 * Ids 1 to 70 are base languages. getLanguageIsoCode returns each one's own two-letter code,
	 * but the code for en comes from that method's default branch, not from a case of its own.
	 */
	public static final int en = 2;
	public static final int fr = 3;
	public static final int it = 4;
	public static final int nl = 5;
	public static final int pt = 6;
	public static final int de = 7; // Deutsch
	public static final int ca = 8; // Catalonia
	public static final int zh = 9; // Chinese
	public static final int ja = 10; // Japanese
	public static final int ko = 11; // Korean
	public static final int th = 12; // Thai
	public static final int ar_emirates = 13; // Arabic for the UAE
	public static final int bg = 14; // Bulgarian
	public static final int be = 15; // Belarusian
	public static final int bn = 16; // Bengali
	public static final int bs = 17; // Bosnian
	public static final int cs = 18; // Czech
	public static final int da = 19; // Dansk
	public static final int el = 20; // Greek
	public static final int et = 21; // Estonian
	public static final int gl = 22; // Galician
	public static final int eu = 23; // Basque
	public static final int gd = 24; // Scottish Gaelic
	public static final int fa = 25; // Persian
	public static final int fi = 26; // Finnish
	public static final int he = 27; // Hebrew (he and iw are the same)
	public static final int hi = 28; // Hindi
	public static final int hr = 29; // Croatian
	public static final int hu = 30; // Hungarian
	public static final int hy = 31; // Armenian
	public static final int id = 32; // Indonesian (in and id are the same)
	public static final int is = 33; // Icelandic
	public static final int ka = 34; // Georgian
	public static final int kk = 35; // Kazakh
	public static final int km = 36; // Cambodian
	public static final int lo = 37; // Laotian
	public static final int lt = 38; // Lithuanian
	public static final int lv = 39; // Latvian
	public static final int ms = 40; // Malay
	public static final int mk = 41; // Macedonian
	public static final int mn = 42; // Mongolian
	public static final int my = 43; // Burmese
	public static final int ne = 44; // Nepali
	public static final int no = 45; // Norwegian
	public static final int pl = 46; // Polish
	public static final int ro = 47; // Romanian
	public static final int ru = 48; // Russian
	public static final int si = 49; // Sinhalese
	public static final int sk = 50; // Slovak
	public static final int sl = 51; // Slovenian
	public static final int sq = 52; // Albanian
	public static final int sr = 53; // Serbian
	public static final int sv = 54; // Swedish
	public static final int tr = 55; // Turkish
	public static final int uk = 56; // Ukrainian
	public static final int cy = 57; // Welsh
	public static final int vi = 58; // Vietnamese
	public static final int uz = 59; // Uzbek
	public static final int tg = 60; // Tajik
	public static final int am = 61; // Amharic
	public static final int af = 62; // Afrikaans
	public static final int az = 63; // Azerbaijani
	public static final int tl = 64; // Tagalog, also known as Filipino
	public static final int ga = 65; // irish
	public static final int rw = 66; // Kinyarwanda (Rwanda)
	public static final int ky = 67; // Kyrgyz
	public static final int ps = 68; // Pashto
	public static final int so = 69; //Somali
	public static final int tk = 70; // Turkmen

	// Manual languages
	public static final int nl_be = 71; // Belgian Dutch
	/**
	 * Regional variants use ids from 71 up. getLanguageCodeForTranslation folds most of them back
	 * to a base id above; for example pt_br (72) becomes pt (6).
	 */
	public static final int pt_br = 72; // Brazilian Portuguese
	public static final int ro_md = 73; // Romania, Republic of Moldova
	public static final int fr_be = 74; //Belgian french
	public static final int fr_cm = 75; //French Cameroon
    public static final int fr_ca = 76; //Canadian french
	public static final int fr_cd = 77; //French Congo, Democratic Republic of the (Congo-Kinshasa)
	public static final int fr_ci = 78; //French Côte d'Ivoire
	public static final int fr_ht = 79; //French Haiti
	public static final int fr_lu = 80; //French Luxembourg
	public static final int fr_ml = 81; //French Mali
	public static final int fr_mc = 82; //French Monaco
	public static final int fr_ma = 83; //French Morocco
	public static final int fr_sn = 84; //French Senegal
	public static final int fr_ch = 85; //French speaking Switzerland
	/**
	 * fr__na, fr__wi, es__la and en__cr use a double underscore and name a region rather than one
	 * country. getCountryCode returns an empty string for each of them.
	 */
	public static final int fr__na = 86; //French North Africa
	public static final int fr__wi = 87; //French East Indies
	public static final int de_at = 88; //Austrian German
	public static final int de_li = 89; //German Liechtenstein
	public static final int de_lu = 90; //German Luxembourg
	public static final int de_ch = 91; // Deutsch Switzerland
	public static final int it_ch = 92; //Italian Switzerland
	public static final int es_ar = 93; //spanish argentine
	public static final int es_bo = 94; //spanish bolivia
	public static final int es_cl = 95; //spanish chile
	public static final int es_co = 96; //spanish colombia
	public static final int es_cr = 97; //spanish costa rica
	public static final int es_do = 98; //spanish dominican republic
	public static final int es_ec = 99; //spanish ecuador
	public static final int es_sv = 100; //spanish salvador
	public static final int es_gt = 101; //spanish guatemala
	public static final int es_hn = 102; //spanish honduras
	public static final int es_mx = 103; //spanish mexico
	public static final int es_ni = 104; //spanish nicaragua
	public static final int es_pa = 105; //spanish panamá
	public static final int es_py = 106; //spanish paraguay
	public static final int es_pe = 107; //spanish peru
	public static final int es_pr = 108; //spanish puerto rico
	public static final int es_us = 109; //spanish united states
	public static final int es_uy = 110; //spanish uruguay
	public static final int es_ve = 111; //spanish venezuela
	public static final int es__la = 112; //latin america spanish
	public static final int zh_sg = 130; //chinese singapur
	public static final int zh_tw = 131; //chinese taiwan
	public static final int zh_hk = 132; //chinese hong kong
	public static final int zh_mo = 133; //chinese macau
	public static final int ar_sa = 134; //Arabic Saudi Arabia
	public static final int ar_dz = 135; //Arabic Algeria
	public static final int ar_bh = 136; //Arabic Bahrain
	public static final int ar_eg = 137; //Arabic Egypt
	public static final int ar_iq = 138; //Arabic Iraq
	public static final int ar_jo = 139; //Arabic Jordan
	public static final int ar_kw = 140; //Arabic Kuwait
	public static final int ar_lb = 141; //Arabic Lebanon
	public static final int ar_ly = 142; //Arabic Libya
	public static final int ar_ma = 143; //Arabic Morocco
	public static final int ar_om = 144; //Arabic Oman
	public static final int ar_qa = 145; //Arabic Qatar
	public static final int ar_sy = 146; //Arabic Syria
	public static final int ar_tn = 147; //Arabic Tunisia
	public static final int ar_ye = 148; //Arabic Yemen
	/**
	 * ar (149) is the plain Arabic id used in the translation list and is separate from
	 * ar_emirates (13). Both share one display name, and getLanguageFromIsoCode maps "ar" to this
	 * id.
	 */
	public static final int ar = 149; //Arabic
	/**
	 * The two Catalan variants get their own codes in getLanguageIsoCode, but both
	 * voice-assistance methods collapse them to ca. getLanguageCodeForTranslation returns them
	 * unchanged.
	 */
	public static final int ca_valencia = 150; //Catalán, Valencia
	public static final int ca_andorra = 151; //Catalan, Andorra
	/**
	 * The English variants take ids 113 to 129, which sit between es__la (112) and zh_sg (130)
	 * even though they are declared last. The used range is 1 to 151, and a new id must not reuse
	 * any of those values, because the switches below use these constants as case labels and a
	 * duplicate label does not compile.
	 */
	public static final int en_ze = 113; //English Zimbabwe
	public static final int en_us = 114; //English United States
	public static final int en_au = 115; //English Australia
	public static final int en_bz = 116; //English Belize
	public static final int en_ca = 117; //English Canada
	public static final int en_hk = 118; //English Hong Kong
	public static final int en_in = 119; //English India
	public static final int en_id = 120; //English Indonesia
	public static final int en_ie = 121; //English Ireland
	public static final int en_jm = 122; //English Jamaica
	public static final int en_my = 123; //English Malaysia
	public static final int en_nz = 124; //English New Zealand
	public static final int en_ph = 125; //English Philippines
	public static final int en_sg = 126; //English Singapur
	public static final int en_za = 127; //English South Africa
	public static final int en_tt = 128; //English Trindad and Tobago
	public static final int en__cr = 129; //English Caribbean

	/**
	 * Returns the two-letter code that a language id resolves to. Regional variants share their
	 * base language's code; for example es_mx (103) and es__la (112) both give "es".
	 */
	public static String getLanguageIsoCode(int language)	{

		switch (language)	{
			// Reached by en itself, by every en_* variant and by any id not listed, including 0 or
			// negative values. All of these yield "en".
			default:
				return "en";
			case es:
				return "es";

			// All fifteen French ids, including the region-wide fr__na and fr__wi, give "fr".
			case fr:
			case fr__na:
			case fr__wi:
			case fr_be:
			case fr_cm:
			case fr_ca:
			case fr_ci:
			case fr_cd:
			case fr_ht:
			case fr_lu:
			case fr_ml:
			case fr_mc:
			case fr_ma:
			case fr_sn:
			case fr_ch:
				return "fr";

			case it:
			case it_ch:
				return "it";

			case nl:
			case nl_be:
				return "nl";

			case pt_br:
			case pt:
				return "pt";

			// de_at, de_li and de_lu share "de", while de_ch is handled separately below.
			case de:
			case de_at:
			case de_li:
			case de_lu:
				return "de";

			// Swiss German is the only German variant with its own code here.
			// getLanguageFromIsoCode("de_ch") returns de_ch, so this code reads back to the same
			// id.
			case de_ch:
				return "de_ch";

			// All twenty Spanish regional ids give "es", the same code as es itself.
			case es_ar:
			case es_bo:
			case es_cl:
			case es_co:
			case es_cr:
			case es_do:
			case es_ec:
			case es_sv:
			case es_gt:
			case es_hn:
			case es_mx:
			case es_ni:
			case es_pa:
			case es_py:
			case es_pe:
			case es_pr:
			case es_us:
			case es_uy:
			case es_ve:
			case es__la:
				return "es";

			case ca:
				return "ca";

			// Valencian and Andorran Catalan return codes other than "ca" here; callers that need
			// the shared Catalan code use getIsoCodeForVoiceAssistance. Neither code is a key in
			// getLanguageFromIsoCode, whose default turns them into en.
			case ca_valencia:
				return "mc";

			case ca_andorra:
				return "tj";

			// Every Chinese regional id shares "zh" with zh.
			case zh_hk:
			case zh_mo:
			case zh_tw:
			case zh_sg:
			case zh:
				return "zh";

			case ja:
				return "ja";

			case ko:
				return "ko";

			case th:
				return "th";

			// ar_emirates, every country-specific Arabic id and ar all give "ar".
			case ar_emirates:
			case ar_sa:
			case ar_dz:
			case ar_bh:
			case ar_eg:
			case ar_iq:
			case ar_jo:
			case ar_kw:
			case ar_lb:
			case ar_ly:
			case ar_ma:
			case ar_om:
			case ar_qa:
			case ar_sy:
			case ar_tn:
			case ar_ye:
			case ar:
				return "ar";

			case bg:
				return "bg";

			case be:
				return "be";

			case bn:
				return "bn";

			case bs:
				return "bs";

			case cs:
				return "cs";

			case da:
				return "da";

			case el:
				return "el";

			case et:
				return "et";

			case gl:
				return "gl";

			case eu:
				return "eu";

			case gd:
				return "gd";

			case fa:
				return "fa";

			case fi:
				return "fi";

			case he:
				return "he";

			case hi:
				return "hi";

			case hr:
				return "hr";

			case hu:
				return "hu";

			case hy:
				return "hy";

			case id:
				return "id";

			case is:
				return "is";

			case ka:
				return "ka";

			case kk:
				return "kk";

			case km:
				return "km";

			case lo:
				return "lo";

			case lt:
				return "lt";

			case lv:
				return "lv";

			case ms:
				return "ms";

			case mk:
				return "mk";

			case mn:
				return "mn";

			case my:
				return "my";

			case ne:
				return "ne";

			case no:
				return "no";

			case pl:
				return "pl";

			case ro:
			case ro_md:
				return "ro";

			case ru:
				return "ru";

			case si:
				return "si";

			case sk:
				return "sk";

			case sl:
				return "sl";

			case sq:
				return "sq";

			case sr:
				return "sr";

			case sv:
				return "sv";

			case tr:
				return "tr";

			case uk:
				return "uk";

			case cy:
				return "cy";

			case vi:
				return "vi";

			case uz:
				return "uz";

			case tg:
				return "tg";

			case am:
				return "am";

			case af:
				return "af";

			case az:
				return "az";

			case tl:
				return "tl";

			case ga:
				return "ga";

			case rw:
				return "rw";

			case ky:
				return "ky";

			case ps:
				return "ps";

			case so:
				return "so";

			case tk:
				return "tk";

		}
	}

	/**
	 * Works like getLanguageIsoCode, except that all three Catalan ids give "ca"; for example
	 * ca_valencia (150) yields "ca" instead of its own code. getLanguageIdForVoiceAssistance
	 * applies the same folding to the id itself.
	 */
	public static String getIsoCodeForVoiceAssistance(int language)	{

		switch (language)	{
			case ca:
			case ca_valencia:
			case ca_andorra:
				return getLanguageIsoCode(ca);
			default:
				return getLanguageIsoCode(language);
		}
	}

	/**
	 * Returns the upper-case two-letter country suffix of a regional variant; for example es_ar
	 * (93) gives "AR" and it_ch (92) gives "CH". Base languages hit a break and leave through the
	 * empty-string return at the end, as does any id with no case, such as ja, ru or 0. Some
	 * regional ids also return empty, for example es__la, en_id, zh_mo and ca_andorra.
	 */
	public static String getCountryCode(int language)	{
		switch (language)	{
			// Like every base-language case here, es breaks out of the switch and reaches the
			// final empty-string return.
			case es:
				break;
			case es__la:
				return "";
			case es_ve:
				return "VE";
			case es_uy:
				return "UY";
			case es_us:
				return "US";
			case es_pr:
				return "PR";
			case es_pe:
				return "PE";
			case es_py:
				return "PY";
			case es_pa:
				return "PA";
			case es_ni:
				return "NI";
			case es_mx:
				return "MX";
			case es_hn:
				return "HN";
			case es_gt:
				return "GT";
			case es_sv:
				return "SV";
			case es_ec:
				return "EC";
			case es_do:
				return "DO";
			case es_cr:
				return "CR";
			case es_co:
				return "CO";
			case es_cl:
				return "CL";
			case es_bo:
				return "BO";
			case es_ar:
				return "AR";
			case en:
				break;
			case en_ze:
				return "";
			case en_us:
				return "US";
			case en_au:
				return "AU";
			case en_bz:
				return "BZ";
			case en_ca:
				return "CA";
			case en_hk:
				return "HK";
			case en_in:
				return "IN";
			case en_id:
				return "";
			case en_ie:
				return "IE";
			case en_jm:
				return "JM";
			case en_my:
				return "";
			case en_nz:
				return "NZ";
			case en_ph:
				return "PH";
			case en_sg:
				return "SG";
			case en_za:
				return "ZA";
			case en_tt:
				return "TT";
			case en__cr:
				return "";
			case fr:
				break;
			case fr_be:
				return "BE";
			case fr_cm:
				return "CM";
			case fr_ch:
				return "CH";
			case fr_ca:
				return "CA";
			case fr_cd:
				return "CD";
			case fr_ci:
				return "CI";
			case fr_ht:
				return "";
			case fr_lu:
				return "LU";
			case fr_ml:
				return "ML";
			case fr_mc:
				return "MC";
			case fr_ma:
				return "";
			case fr_sn:
				return "SN";
			case fr__na:
				return "";
			case fr__wi:
				return "";
			case it:
				break;
			case it_ch:
				return "CH";
			case nl:
				break;
			case nl_be:
				return "BE";
			case pt:
				break;
			case pt_br:
				return "BR";
			case ro_md:
				return "MD";
			case de:
				break;
			case de_at:
				return "AT";
			case de_li:
				return "LI";
			case de_lu:
				return "LU";
			case de_ch:
				return "CH";
			case ca:
				break;
			// ca_valencia reports "ES", while ca_andorra breaks out to the empty string.
			case ca_valencia:
				return "ES";
			case ca_andorra:
				break;
			case zh:
				break;
			case zh_sg:
				return "";
			case zh_tw:
				return "TW";
			case zh_hk:
				return "HK";
			case zh_mo:
				return "";
			case ar_emirates:
				break;
			case ar_sa:
				return "SA";
			case ar_dz:
				return "DZ";
			case ar_bh:
				return "BH";
			case ar_eg:
				return "EG";
			case ar_iq:
				return "IQ";
			case ar_jo:
				return "JO";
			case ar_kw:
				return "KW";
			case ar_lb:
				return "LB";
			case ar_ly:
				return "LY";
			case ar_ma:
				return "MA";
			case ar_om:
				return "OM";
			case ar_qa:
				return "QA";
			case ar_sy:
				return "SY";
			case ar_tn:
				return "TN";
			case ar_ye:
				return "YE";
			case ar:
				break;
		}
		// Shared result for every break above and for every id without a case.
		return "";
	}

	/**
	 * Get the short language name (does not consider locale).
	 * South African and Australian English are named just "English".
	 *
	 * @param language Value for the id of the language
	 * @return Name of the language as a String
	 */
	public static String getShortLanguageName(int language)	{
		if (language == LanguageUtils.en_za || language == LanguageUtils.en_au) {
			return "English";
		}
		// Any other id keeps its full name, including other English variants: en_us still gives
		// "English (United States)".
		return getLanguageName(language);
	}


	/**
	 * The name a kiosk shows for a language it offers: the name of the language in itself.
	 */
	public static String getLanguageResName(LanguageSelectorCompleteItem language)	{
		// Only the item's language id is used. A null item throws NullPointerException before the
		// lookup starts.
		return getLanguageName(language.getLanguageId());
	}

	/**
	 * Get the language name (does not consider locale).
	 *
	 * @param language Value for the id of the language
	 * @return Name of the language as a String
	 */
	public static String getLanguageName(int language)	{

		// Base languages return their name written in that language. Most regional ids append the
		// region in parentheses. The Arabic variants instead put an English country name in
		// parentheses before the Arabic name, and de_ch is named "Deutsch CH".
		switch(language)	{

			// Basic languages
			case es: return "Español";
			case en: return "English";
			case fr: return "Français";
			case it: return "Italiano";
			case nl: return "Nederlands";
			case pt: return "Português";
			case de: return "Deutsch";
			case ca: return "Català";
			case zh: return "中文";
			case ja: return "日本語";
			case ko: return "한국어";
			case th: return "ภาษาไทย";
			// ar_emirates and ar share the same display name, so the two cannot be told apart by
			// name in a list.
			case ar_emirates: case ar: return "العربية";
			case bg: return "Български";
			case be: return "Беларуская";
			case bn: return "বাংলা";
			case bs: return "Bosanski";
			case cs: return "Čeština";
			case da: return "Dansk";
			case el: return "Ελληνικά";
			case et: return "Eesti";
			case gl: return "Galego";
			case eu: return "Euskara";
			case gd: return "Gàidhlig na h-Alba";
			case fa: return "فارسی";
			case fi: return "Suomi";
			case he: return "עברית";
			case hi: return "हिन्दी";
			case hr: return "Hrvatski";
			case hu: return "Magyar";
			case hy: return "Հայերեն";
			case id: return "Bahasa Indonesia";
			case is: return "Íslenska";
			case ka: return "ქართული";
			case kk: return "қазақ тілі";
			case km: return "ភាសាខ្មែរ";
			case lo: return "ພາສາລາວ";
			case lt: return "Lietuvių";
			case lv: return "Latviešu";
			case ms: return "Bahasa Melayu";
			case mk: return "Македонски";
			case mn: return "Монгол";
			case my: return "Myanmasa";
			case ne: return "नेपाली";
			case no: return "Norsk";
			case pl: return "Polski";
			case ro: return "Română";
			case ru: return "Русский";
			case si: return "සිංහල";
			case sk: return "Slovenčina";
			case sl: return "Slovenščina";
			case sq: return "Shqip";
			case sr: return "C\u0440\u043f\u0441\u043a\u0438";
			case sv: return "Svenska";
			case tr: return "Türkçe";
			case uk: return "Українська";
			case cy: return "Cymraeg";
			case vi: return "Tiếng Việt";
			case uz: return "Ўзбек";
			case tg: return "Тоҷикӣ";
			case am: return "አማርኛ";
			case af: return "Afrikáans";
			case az: return "Azərbaycanca";
			case tl: return "Tagalog";
			case ga: return "Gaeilge";
			case rw: return "Kinyarwanda";
			case ky: return "Кыргызча";
			case ps: return "پښتو";
			case so: return "Sōmālī";
			case tk: return "Türkmençe";

			//Languages with box
			case nl_be: return "Nederlands (België)";
			case pt_br: return "Português (Brasil)";
			case ro_md: return "Română (Moldova)";
			case fr_be: return "Français (Belgique)";
			case fr_cm: return "Français (Cameroun)";
			case fr_ca: return "Français (Canada)";
			case fr_cd: return "Français (République Démocratique du Congo)";
			case fr_ci: return "Français (Côte-d''Ivoire)";
			case fr_ht: return "Français (Haïti)";
			case fr_lu: return "Français (Luxembourg)";
			case fr_ml: return "Français (Mali)";
			case fr_mc: return "Français (Monaco)";
			case fr_ma: return "Français (Maroc)";
			case fr_sn: return "Français (Sénégal)";
			case fr_ch: return "Français (Suisse)";
			case fr__na: return "Français (Afrique du Nord)";
			case fr__wi: return "Français (Indies Est)";
			case de_at: return "Deutsch (Österreich)";
			case de_li: return "Deutsch (Liechtenstein)";
			case de_lu: return "Deutsch (Luxemburg)";
			case de_ch: return "Deutsch CH";
			case it_ch: return "Italiano (Svizzera)";
			case es_ar: return "Español (Argentina)";
			case es_bo: return "Español (Bolivia)";
			case es_cl: return "Español (Chile)";
			case es_co: return "Español (Colombia)";
			case es_cr: return "Español (Costa Rica)";
			case es_do: return "Español (República Dominicana)";
			case es_ec: return "Español (Ecuador)";
			case es_sv: return "Español (El salvador)";
			case es_gt: return "Español (Guatemala)";
			case es_hn: return "Español (Honduras)";
			case es_mx: return "Español (México)";
			case es_ni: return "Español (Nicaragua)";
			case es_pa: return "Español (Panamá)";
			case es_py: return "Español (Paraguay)";
			case es_pe: return "Español (Perú)";
			case es_pr: return "Español (Puerto Rico)";
			case es_us: return "Español (Estados Unidos)";
			case es_uy: return "Español (Uruguay)";
			case es_ve: return "Español (Venezuela)";
			case es__la: return "Español (América latina)";
			//English
			case en_ze: return "English (Zimbabwe)";
			case en_us: return "English (United States)";
			case en_au: return "English (Australia)";
			case en_bz: return "English (Belize)";
			case en_ca: return "English (Canada)";
			case en_hk: return "English (Hong Kong)";
			case en_in: return "English (India)";
			case en_id: return "English (Indonesia)";
			case en_ie: return "English (Ireland)";
			case en_jm: return "English (Jamaica)";
			case en_my: return "English (Malaysia)";
			case en_nz: return "English (New Zealand)";
			case en_ph: return "English (Philippines)";
			case en_sg: return "English (Singapore)";
			case en_za: return "English (South Africa)";
			case en_tt: return "English (Trinidad and Tobago)";
			case en__cr: return "English (Caribbean)";
			//chinese
			case zh_sg: return "中文 (新加坡)";
			case zh_tw: return "中文 (中华民国)";
			case zh_hk: return "中文 (香港)";
			case zh_mo: return "中文 (澳門)";

			case ar_sa: return "(Saudi Arabia) العربية";
			case ar_dz: return "(Algeria) العربية";
			case ar_bh: return "(Bahrain) العربية";
			case ar_eg: return "(Egypt) العربية";
			case ar_iq: return "(Iraq) العربية";
			case ar_jo: return "(Jordan) العربية";
			case ar_kw: return "(Kuwait) العربية";
			case ar_lb: return "(Lebanon) العربية";
			case ar_ly: return "(Libya) العربية";
			case ar_ma: return "(Morocco) العربية";
			case ar_om: return "(Oman) العربية";
			case ar_qa: return "(Qatar) العربية";
			case ar_sy: return "(Syria) العربية";
			case ar_tn: return "(Tunisia) العربية";
			case ar_ye: return "(Yemen) العربية";
			case ca_valencia: return "Valencià";
			case ca_andorra: return "Català (Andorra)";

			// Unlisted ids return MsgCloud.getMessage("Unknow") rather than a fixed string. This
			// is the only branch that goes through the message lookup.
			default: return MsgCloud.getMessage("Unknow");
		}
	}

	/**
	 * Inverse lookup by code. Base languages use their two-letter code, and regional ids use the
	 * exact spelling of their constant names, such as "pt_br" or "fr__na". Any other string,
	 * including upper-case "ES" or "es-ES", falls to en, because a String switch compares with
	 * equals. A null argument throws NullPointerException, as any Java switch on a null String
	 * does. Because getLanguageIsoCode collapses variants, passing it fr_be (74) and feeding the
	 * result back here gives fr (3), not fr_be.
	 */
	public static int getLanguageFromIsoCode(String isoLanguageCode)	{

		switch(isoLanguageCode)	{
			case "es":  return es;
			case "en":  return en;
			case "fr":  return fr;
			case "it":  return it;
			case "nl":  return nl;
			case "pt":  return pt;
			case "de":  return de;
			case "ca":  return ca;
			case "zh":  return zh;
			case "ja":  return ja;
			case "ko":  return ko;
			case "th":  return th;
			// The key is "ar_emirates", not "ar"; plain "ar" maps to ar (149) below. So the "ar"
			// that getLanguageIsoCode returns for ar_emirates reads back here as ar.
			case "ar_emirates": return ar_emirates;
			case "bg":  return bg;
			case "be":  return be;
			case "bn":  return bn;
			case "bs":  return bs;
			case "cs":  return cs;
			case "da":  return da;
			case "el":  return el;
			case "et":  return et;
			case "gl":  return gl;
			case "eu":  return eu;
			case "gd":  return gd;
			case "fa":  return fa;
			case "fi":  return fi;
			case "he":  return he;
			case "hi":  return hi;
			case "hr":  return hr;
			case "hu":  return hu;
			case "hy":  return hy;
			case "id":  return id;
			case "is":  return is;
			case "ka":  return ka;
			case "kk":  return kk;
			case "km":  return km;
			case "lo":  return lo;
			case "lt":  return lt;
			case "lv":  return lv;
			case "ms":  return ms;
			case "mk":  return mk;
			case "mn":  return mn;
			case "my":  return my;
			case "ne":  return ne;
			case "no":  return no;
			case "pl":  return pl;
			case "ro":  return ro;
			case "ru":  return ru;
			case "si":  return si;
			case "sk":  return sk;
			case "sl":  return sl;
			case "sq":  return sq;
			case "sr":  return sr;
			case "sv":  return sv;
			case "tr":  return tr;
			case "uk":  return uk;
			case "cy":  return cy;
			case "vi":  return vi;
			case "uz":  return uz;
			case "tg":  return tg;
			case "am":  return am;
			case "af":  return af;
			case "az":  return az;
			case "tl":  return tl;
			case "ga":  return ga;
			case "rw":  return rw;
			case "ky":  return ky;
			case "ps":  return ps;
			case "so":  return so;
			case "tk":  return tk;
			//manual boxes languages
			case "nl_be": return nl_be;
		    case "pt_br": return pt_br;
		    case "ro_md": return ro_md;
			case "fr_be": return fr_be;
			case "fr_cm": return fr_cm;
			case "fr_ca": return fr_ca;
			case "fr_cd": return fr_cd;
			case "fr_ci": return fr_ci;
			case "fr_ht": return fr_ht;
			case "fr_lu": return fr_lu;
			case "fr_ml": return fr_ml;
			case "fr_mc": return fr_mc;
			case "fr_ma": return fr_ma;
			case "fr_sn": return fr_sn;
			case "fr_ch": return fr_ch;
			case "fr__na": return fr__na;
			case "fr__wi": return fr__wi;
			case "de_at": return de_at;
			case "de_ch": return de_ch;
			case "de_li": return de_li;
			case "de_lu": return de_lu;
			case "it_ch": return it_ch;
			case "es_ar": return es_ar;
			case "es_bo": return es_bo;
			case "es_cl": return es_cl;
			case "es_co": return es_co;
			case "es_cr": return es_cr;
			case "es_do": return es_do;
			case "es_ec": return es_ec;
			case "es_sv": return es_sv;
			case "es_gt": return es_gt;
			case "es_hn": return es_hn;
			case "es_mx": return es_mx;
			case "es_ni": return es_ni;
			case "es_pa": return es_pa;
			case "es_py": return es_py;
			case "es_pe": return es_pe;
			case "es_pr": return es_pr;
			case "es_us": return es_us;
			case "es_uy": return es_uy;
			case "es_ve": return es_ve;
			case "es__la": return es__la;
			case "zh_sg": return zh_sg;
			case "zh_tw": return zh_tw;
			case "zh_hk": return zh_hk;
			case "zh_mo": return zh_mo;
			case "ar_sa": return ar_sa;
			case "ar_dz": return ar_dz;
			case "ar_bh": return ar_bh;
			case "ar_eg": return ar_eg;
			case "ar_iq": return ar_iq;
			case "ar_jo": return ar_jo;
			case "ar_kw": return ar_kw;
			case "ar_lb": return ar_lb;
			case "ar_ly": return ar_ly;
			case "ar_ma": return ar_ma;
			case "ar_om": return ar_om;
			case "ar_qa": return ar_qa;
			case "ar_sy": return ar_sy;
			case "ar_tn": return ar_tn;
			case "ar_ye": return ar_ye;
			case "ar": return ar;
			case "ca_valencia": return ca_valencia;
			case "ca_andorra": return ca_andorra;
			default: return en;
		}
	}

    /**
     * Tells whether the current interface text runs right to left. It takes the first character of
     * the localized "Yes" message and checks its Unicode bidirectional class. An empty message
     * gives false.
     */
    public static boolean isRightToLeftLanguage() {
        String rightToLeftDetector = MsgCloud.getMessage("Yes");
        if (rightToLeftDetector.isEmpty()) {
            return false;
        } else {
            // Only strong or explicit classes decide. Right-to-left letters, Arabic letters, and
            // right-to-left embedding or override give true. Every other class, including digits,
            // spaces and punctuation, gives false, so a message that starts with a neutral
            // character counts as left to right.
            switch (Character.getDirectionality(rightToLeftDetector.charAt(0))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
				case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    return false;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Applies the same first-character test to a caller's string, and null or empty both give
     * false. Only the first character counts: getLanguageName(ar_sa) is "(Saudi Arabia) العربية",
     * which gives false because '(' is a neutral, while getLanguageName(ar) gives true.
     */
    public static boolean isStringRightToLeftLanguage(String string)	{
		if ((string != null) && (!string.isEmpty())) {
			switch (Character.getDirectionality(string.charAt(0))) {
				case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
				case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
				case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
					return false;
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
				case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
					return true;
				default:
					return false;
			}
		}else {
			return false;
		}
	}

	/*
	Return the list of all languages for translation
	 */
	public static List<LanguageRecord> getAllLanguagesForTranslation()	{

		// Builds a new ArrayList on each call, so a caller can change its copy without affecting
		// later calls. The order is fixed by the add calls below, and each name comes from
		// getLanguageName.
		List<LanguageRecord> list = new ArrayList<>();

		// The list has 28 entries: 24 base languages plus four regional ids that keep their own
		// records here, namely ca_valencia, ca_andorra, de_ch and fr_ch.
		list.add(new LanguageRecord(es, getLanguageName(es)));
		list.add(new LanguageRecord(en, getLanguageName(en)));
		list.add(new LanguageRecord(fr, getLanguageName(fr)));
		list.add(new LanguageRecord(it, getLanguageName(it)));
		list.add(new LanguageRecord(nl, getLanguageName(nl)));
		list.add(new LanguageRecord(pt, getLanguageName(pt)));
		list.add(new LanguageRecord(de, getLanguageName(de)));
		list.add(new LanguageRecord(ca, getLanguageName(ca)));
		list.add(new LanguageRecord(zh, getLanguageName(zh)));
		list.add(new LanguageRecord(ja, getLanguageName(ja)));
		list.add(new LanguageRecord(ko, getLanguageName(ko)));
		list.add(new LanguageRecord(th, getLanguageName(th)));
		// Uses ar (149), not ar_emirates (13); both show the same name.
		list.add(new LanguageRecord(ar, getLanguageName(ar)));
		list.add(new LanguageRecord(da, getLanguageName(da)));
		list.add(new LanguageRecord(el, getLanguageName(el)));
		list.add(new LanguageRecord(pl, getLanguageName(pl)));
		list.add(new LanguageRecord(ro, getLanguageName(ro)));
		list.add(new LanguageRecord(ru, getLanguageName(ru)));
		list.add(new LanguageRecord(sv, getLanguageName(sv)));
		list.add(new LanguageRecord(eu, getLanguageName(eu)));
		list.add(new LanguageRecord(hu, getLanguageName(hu)));
		list.add(new LanguageRecord(gl, getLanguageName(gl)));
		list.add(new LanguageRecord(ca_valencia, getLanguageName(ca_valencia)));
		list.add(new LanguageRecord(ca_andorra, getLanguageName(ca_andorra)));
		list.add(new LanguageRecord(de_ch, getLanguageName(de_ch)));
		list.add(new LanguageRecord(he, getLanguageName(he)));
		list.add(new LanguageRecord(tr, getLanguageName(tr)));
		list.add(new LanguageRecord(fr_ch, getLanguageName(fr_ch)));

		return list;

	}

	/**
	 * Returns a business-type label for a license business type and a code string. The code keys
	 * are either a bare code such as "en", "es", "mx" or "jp", or a dash form such as "en-GBR" or
	 * "ca-AND", and they are matched exactly and case-sensitively. Several license types share one
	 * label group; for example TAPAS, PUB and BAR all give "Bar" for "en". A code not listed for
	 * that group, or a type with no group, gives an empty string.
	 */
	public static String getBusinessTypeById(int businessType, String countryCode){
		LicenseBusinessType type = LicenseBusinessType.fromInt(businessType);
		// fromInt can return null for an int with no matching type. Folding that into UNDEFINED
		// sends it to the empty-string branch instead of letting the enum switch throw
		// NullPointerException.
		if (type == null) {
			type = LicenseBusinessType.UNDEFINED;
		}

		switch ( type){
			case UNDEFINED:
				return "";

			case FASTFOOD:												//Fast food
				// countryCode is only read inside a group. A null code is therefore harmless for
				// UNDEFINED, but it throws NullPointerException here and in every other inner
				// switch.
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Fast Food";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Fast Food";
					case "fr-FRA":
					case "fr":
						return "Fast Food";
					case "jp-JPN":
					case "jp":
						return "Men-rui";
					// The "mx" and "mx-MEX" keys return their own labels, which differ from the
					// "es" ones; for FASTFOOD they give "Taquerias" where "es" gives "Fast Food".
					case "mx-MEX":
					case "mx":
						return "Taquerias";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Fast Food";
					case "pt-PRT":
					case "pt":
						return "Fast Food";
					case "de-DEU":
					case "de":
						return "Fast Food";
					case "nl-NLD":
					case "nl":
						return "Fast Food";
					case "ko-KOR":
					case "ko":
						return "Bap & Naengmyon";
					// "it" has no dash form in any group, so only the bare code matches.
					case "it":
						return "Fast Food";
					default:
						return "";
				}

			case RESTAURANT:											//Restaurant
			case PIZZA:													//Pizza
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Restaurant";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Restaurante";
					case "fr-FRA":
					case "fr":
						return "Restaurants";
					case "jp-JPN":
					case "jp":
						return "Agemono & Yakimono";
					case "mx-MEX":
					case "mx":
						return "Restaurante";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Restaurant";
					case "pt-PRT":
					case "pt":
						return "Restaurante";
					case "de-DEU":
					case "de":
						return "Restaurant";
					case "nl-NLD":
					case "nl":
						return "Restaurant";
					// "el" and "el-GRC" appear in some groups but not in FASTFOOD, BAR, BARBER or
					// SUSHI, where they fall to the empty string.
					case "el-GRC":
					case "el":
						return "Restaurant";
					case "ko-KOR":
					case "ko":
						return "Jjigae  Jeongol & Namul";
					case "it":
						return "Ristorante";
					default:
						return "";
				}

			// Five license types share the bar label. With "mx" or "mx-MEX" they return
			// "Taquerias", the same text as FASTFOOD.
			case TAPAS:													//Tapas bar
			case COFFEESHOP:											//Coffee shop
			case PUB:													//Pub
			case DISCO:													//Disco
			case BAR:													//Bar
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Bar";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Bar";
					case "fr-FRA":
					case "fr":
						return "Bar";
					case "jp-JPN":
					case "jp":
						return "Hard Drinks";
					case "mx-MEX":
					case "mx":
						return "Taquerias";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Bar";
					case "pt-PRT":
					case "pt":
						return "Bar";
					case "de-DEU":
					case "de":
						return "Bar";
					case "nl-NLD":
					case "nl":
						return "Bar";
					case "ko-KOR":
					case "ko":
						return "Liquor and Wine";
					case "it":
						return "Bar";
					default:
						return "";
				}

			case BAKERY:												//Bakery
			case BREAD:													//Bread
				// "ko" and "ko-KOR" are not keys in this group, so Korean codes give an empty
				// string for BAKERY and BREAD.
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Bakery";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Panadería";
					case "fr-FRA":
					case "fr":
						return "Boulangerie";
					case "jp-JPN":
					case "jp":
						return "Pan パン";
					case "mx-MEX":
					case "mx":
						return "Panaderia";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Fleca";
					case "pt-PRT":
					case "pt":
						return "Padaria";
					case "de-DEU":
					case "de":
						return "Bäckerei";
					case "nl-NLD":
					case "nl":
						return "Bakkerij";
					case "el-GRC":
					case "el":
						return "Bakery";
					case "it":
						return "Panetteria";
					default:
						return "";
				}

			case CHOCOLATE:												//Chocolate
			case ICECREAM:												//icecream
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Ice-Cream Parlor";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Heladería";
					case "fr-FRA":
					case "fr":
						return "Glacier";
					case "jp-JPN":
					case "jp":
						return "Tea & Soft drinks";
					case "mx-MEX":
					case "mx":
						return "Paleteria y Heladeria";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Gelateria";
					case "pt-PRT":
					case "pt":
						return "Gelataria";
					case "de-DEU":
					case "de":
						return "Eisdiele";
					case "nl-NLD":
					case "nl":
						return "IJssalon";
					case "el-GRC":
					case "el":
						return "Cafeteria";
					case "it":
						return "Gelateria";
					default:
						return "";
				}

			// BURGER shares the butcher group, so a BURGER license with "en" gets "Butcher's".
			case BURGER:												//Burger
			case BUTCHER:												//Butcher
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Butcher's";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Carnicería";
					case "fr-FRA":
					case "fr":
						return "Boucherie";
					case "jp-JPN":
					case "jp":
						return "Sashimi &";
					case "mx-MEX":
					case "mx":
						return "Carniceria y polleria";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Carnisseria";
					case "pt-PRT":
					case "pt":
						return "Talho-Charcutaria";
					case "de-DEU":
					case "de":
						return "Metzgerei";
					case "nl-NLD":
					case "nl":
						return "Slagerij";
					case "el-GRC":
					case "el":
						return "Butcher's Shop";
					case "ko-KOR":
					case "ko":
						return "Gui & jeon";
					case "it":
						return "Macello";
					default:
						return "";
				}

			case FRUIT:													//Grocery Store/Greengrocery
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Greengrocer";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Frutería";
					case "fr-FRA":
					case "fr":
						return "Marchand de fruits et légumes";
					case "jp-JPN":
					case "jp":
						return "Wagashi";
					case "mx-MEX":
					case "mx":
						return "Fruteria y verduleria";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Fruiteria";
					case "pt-PRT":
					case "pt":
						return "Mercearia";
					case "de-DEU":
					case "de":
						return "Gemüsehändler";
					case "nl-NLD":
					case "nl":
						return "Groenteboer";
					case "el-GRC":
					case "el":
						return "Greengrocer";
					case "ko-KOR":
					case "ko":
						return "Kimchi";
					case "it":
						return "Fruttivendolo";
					default:
						return "";
				}

			// SUPERMARKET, BAZAR and IRONMONGERY share one group. For "en" all three return
			// "Supermarket", while "mx" returns "Ferretería y Tlapalería" for all three.
			case SUPERMARKET:											//Supermarket
			case BAZAR:													//Bazar
			case IRONMONGERY:											//Ironmongery
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Supermarket";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Supermercado";
					case "fr-FRA":
					case "fr":
						return "Supermarché";
					case "jp-JPN":
					case "jp":
						return "Nabemono & Nimono";
					case "mx-MEX":
					case "mx":
						return "Ferretería y Tlapalería";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Supermercat";
					case "pt-PRT":
					case "pt":
						return "Supermercado";
					case "de-DEU":
					case "de":
						return "Supermarkt";
					case "nl-NLD":
					case "nl":
						return "Supermarkt";
					case "el-GRC":
					case "el":
						return "Retail Store";
					case "it":
						return "Supermercato";
					default:
						return "";
				}

			// Four retail types share the kiosk label; for example each returns "Kiosk" for "en"
			// and "Quiosco" for "es".
			case BOOKSTORE:												//Bookstore
			case RETAIL:												//Retail store
			case CONVENIENCE:											//Convenience store
			case DRUGSTORE:												//Drug store
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Kiosk";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Quiosco";
					case "fr-FRA":
					case "fr":
						return "kiosque";
					case "jp-JPN":
					case "jp":
						return "Suimono & Shirumono";
					case "mx-MEX":
					case "mx":
						return "Pequeños Comercios";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Quiosc";
					case "pt-PRT":
					case "pt":
						return "Quiosque";
					case "de-DEU":
					case "de":
						return "Kiosk";
					case "nl-NLD":
					case "nl":
						return "Kiosk";
					case "el-GRC":
					case "el":
						return "Retail Store";
					case "it":
						return "Chiosco";
					default:
						return "";
				}

			case BARBER:													//Barber
			case BEAUTYSHOP:												//Beauty shop
				// This group has no "jp" or "el" keys, so those codes give an empty string for
				// BARBER and BEAUTYSHOP.
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Hairdressing";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Peluquería";
					case "fr-FRA":
					case "fr":
						return "Coiffeur";
					case "mx-MEX":
					case "mx":
						return "Pequeños Comercios";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Perruqueria";
					case "pt-PRT":
					case "pt":
						return "Cabeleireiro";
					case "de-DEU":
					case "de":
						return "Friseur";
					case "nl-NLD":
					case "nl":
						return "Kappers";
					case "it":
						return "Parrucchiere";
					default:
						return "";
				}

			case FISHMARKET:												//Fish Market
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Fish market";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Pescadería";
					case "fr-FRA":
					case "fr":
						return "Poissonnerie";
					case "jp-JPN":
					case "jp":
						return "Gohanmono & Donburi";
					case "mx-MEX":
					case "mx":
						return "Pescaderia y Mariscos";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Peixateria";
					case "pt-PRT":
					case "pt":
						return "Peixaria";
					case "de-DEU":
					case "de":
						return "Fischhändler";
					case "nl-NLD":
					case "nl":
						return "Vismarkt";
					case "el-GRC":
					case "el":
						return "Fish Shop";
					case "ko-KOR":
					case "ko":
						return "Jjim y Jorim";
					case "it":
						return "Pescheria";
					default:
						return "";
				}

			case TEXTILE:													//Textile shop
			case FASHION:													//Fashion shop
			case SHOESTORE:													//Shoes shop
				// There are no "jp" or "ko" keys here, so TEXTILE, FASHION and SHOESTORE give an
				// empty string for them.
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Textile";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Textil";
					case "fr-FRA":
					case "fr":
						return "Textil";
					case "mx-MEX":
					case "mx":
						return "Tienda de Ropa";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Tèxtil";
					case "pt-PRT":
					case "pt":
						return "Textil";
					case "de-DEU":
					case "de":
						return "Textil";
					case "nl-NLD":
					case "nl":
						return "Textil";
					case "el-GRC":
					case "el":
						return "Accessories Store";
					case "it":
						return "Tessile";
					default:
						return "";
				}

			case SUSHI:														//Sushi
				// SUSHI has no "mx", "el" or "ko" keys; only the listed codes get a label.
				switch (countryCode) {
					case "en-AUS":
					case "en-GBR":
					case "en":
						return "Sushi";
					case "es-FRA":
					case "es-COL":
					case "es-ECU":
					case "es":
						return "Sushi";
					case "fr-FRA":
					case "fr":
						return "Sushi";
					case "jp-JPN":
					case "jp":
						return "Gunkanzushi & Makizushi";
					case "ca-AND":
					case "ca-ESP":
					case "ca":
						return "Sushi";
					case "pt-PRT":
					case "pt":
						return "Sushi";
					case "de-DEU":
					case "de":
						return "Sushi";
					case "nl-NLD":
					case "nl":
						return "Sushi";
					case "it":
						return "Sushi";
					default:
						return "";
				}

			// Any LicenseBusinessType value not named in a case above gives the empty string.
			default:
				return "";
		}
	}

	/**
	 * Turns a base language id into a regional one for four country pairs. Colombia with es gives
	 * es_co (96); South Africa or Australia with en gives en_za (127) or en_au (115); Switzerland
	 * with de gives de_ch (91). The input is upper-cased before each equals test against a Country
	 * alpha-3 code, and a null code throws NullPointerException. Any other pair, or an id that is
	 * already regional, comes back unchanged; for example Switzerland with fr stays fr (3).
	 */
	public static int getLocalizedLanguageId (String countryIsoCode, int languageId){

		if (countryIsoCode.toUpperCase().equals(Country.Colombia.getISOCodeAlpha3()) && (languageId == LanguageUtils.es)){
			return LanguageUtils.es_co;
		}
		if (countryIsoCode.toUpperCase().equals(Country.SouthAfrica.getISOCodeAlpha3()) && (languageId == LanguageUtils.en)) {
			return LanguageUtils.en_za;
		}
		if (countryIsoCode.toUpperCase().equals(Country.Australia.getISOCodeAlpha3()) && (languageId == LanguageUtils.en)) {
			return LanguageUtils.en_au;
		}
		if (countryIsoCode.toUpperCase().equals(Country.Switzerland.getISOCodeAlpha3()) && (languageId == LanguageUtils.de)) {
			return LanguageUtils.de_ch;
		}
		return languageId;
	}

	/**
	 * Folds a regional id to the base id whose translations it uses. Spanish variants become es
	 * (1), and French variants, including fr_ch, become fr (3). de_ch becomes de and English
	 * variants become en. nl_be, pt_br and ro_md go to their bases, the Arabic variants including
	 * ar_emirates become ar, and it_ch becomes it. Ids not listed come back unchanged, which
	 * covers base languages and also de_at, de_li, de_lu, the Chinese variants and the Catalan
	 * variants.
	 */
	public static int getLanguageCodeForTranslation(int languageId){

		switch (languageId) {

			case es__la:
			case es_ar:
			case es_bo:
			case es_cl:
			case es_co:
			case es_cr:
			case es_do:
			case es_ec:
			case es_sv:
			case es_gt:
			case es_hn:
			case es_mx:
			case es_ni:
			case es_pa:
			case es_py:
			case es_pe:
			case es_pr:
			case es_us:
			case es_uy:
			case es_ve:
				return es;
			case fr__na:
			case fr__wi:
			case fr_be:
			case fr_cm:
			case fr_ca:
			case fr_cd:
			case fr_ci:
			case fr_ht:
			case fr_lu:
			case fr_ml:
			case fr_mc:
			case fr_ma:
			case fr_sn:
			case fr_ch:
				return fr;
			case de_ch:
				return de;
			case en_ze:
			case en_us:
			case en_au:
			case en_bz:
			case en_ca:
			case en_hk:
			case en_in:
			case en_id:
			case en_ie:
			case en_jm:
			case en_my:
			case en_nz:
			case en_ph:
			case en_sg:
			case en_za:
			case en_tt:
			case en__cr:
				return en;

			case nl_be:
				return nl;
			case pt_br:
				return pt;
			case ro_md:
				return ro;
			case ar_emirates:
			case ar_sa:
			case ar_dz:
			case ar_bh:
			case ar_eg:
			case ar_iq:
			case ar_jo:
			case ar_kw:
			case ar_lb:
			case ar_ly:
			case ar_ma:
			case ar_om:
			case ar_qa:
			case ar_sy:
			case ar_tn:
			case ar_ye:
				return ar;
			case it_ch:
				return it;

		}

		// Unlisted ids pass through, so an unknown id such as 0 comes back as 0 rather than being
		// turned into en as getLanguageIsoCode would.
		return languageId;
	}

	/**
	 * Id counterpart of getIsoCodeForVoiceAssistance. The three Catalan ids become ca (8), and
	 * every other id, including unknown ones, is returned as is.
	 */
	public static int getLanguageIdForVoiceAssistance(int language)	{

		switch (language)	{
			case ca:
			case ca_valencia:
			case ca_andorra:
				return ca;
			default:
				return language;
		}
	}

}
