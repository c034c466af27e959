/*
 * Maps two-letter ISO country codes to international telephone calling codes and formats them for
 * display. The table is built on first use and then reused: getCallingCode looks a region up in
 * it, formatCallingCode turns the number into a "+"-prefixed string, and getLocalCallingCode
 * chains the two for the device's default locale. Unknown or empty regions come out as 0 and then
 * as an empty string, so a missing entry never raises an exception.
 */
package com.nd.sdp.uc.util;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 国家代码类操作类
 */
@SuppressWarnings("WeakerAccess")
public final class CountryCode {
    /**
     * Stays null until the first getCountryCodes call, which builds the table.
     */
    private static volatile Map<String, Integer> countryCodes;

    /**
     * Returns the cached table, filling it on the first call. Because it is a LinkedHashMap,
     * iterating over it yields entries in exactly the order they are put below. Several regions
     * share one calling code: "CA", "PR" and "US" map to 1, "KZ" and "RU" to 7, "VA" and "IT" to
     * 39, "IM" and "GB" to 44, and "AU", "CX" and "CC" to 61, so a code cannot be mapped back to a
     * single region. The returned map is the cached instance itself, so any entry a caller adds or
     * removes affects every later lookup.
     */
    public static Map<String, Integer> getCountryCodes() {
        if (countryCodes == null) {
            // Keys are upper-case ISO 3166-1 alpha-2 codes; getCallingCode upper-cases its input
            // to match them.
            countryCodes = new LinkedHashMap<>();
            countryCodes.put("AF", 93);
            countryCodes.put("AL", 355);
            countryCodes.put("DZ", 213);
            countryCodes.put("AS", 1684);
            countryCodes.put("AD", 376);
            countryCodes.put("AO", 244);
            countryCodes.put("AI", 1264);
            countryCodes.put("AQ", 672);
            countryCodes.put("AG", 1268);
            countryCodes.put("AR", 54);
            countryCodes.put("AM", 374);
            countryCodes.put("AW", 297);
            countryCodes.put("AU", 61);
            countryCodes.put("AT", 43);
            countryCodes.put("AZ", 994);
            countryCodes.put("BS", 1242);
            countryCodes.put("BH", 973);
            countryCodes.put("BD", 880);
            countryCodes.put("BB", 1246);
            countryCodes.put("BY", 375);
            countryCodes.put("BE", 32);
            countryCodes.put("BZ", 501);
            countryCodes.put("BJ", 229);
            countryCodes.put("BM", 1441);
            countryCodes.put("BT", 975);
            countryCodes.put("BO", 591);
            countryCodes.put("BA", 387);
            countryCodes.put("BW", 267);
            countryCodes.put("BR", 55);
            countryCodes.put("VG", 1284);
            countryCodes.put("BN", 673);
            countryCodes.put("BG", 359);
            countryCodes.put("BF", 226);
            countryCodes.put("MM", 95);
            countryCodes.put("BI", 257);
            countryCodes.put("KH", 855);
            countryCodes.put("CM", 237);
            countryCodes.put("CA", 1);
            countryCodes.put("CV", 238);
            countryCodes.put("KY", 1345);
            countryCodes.put("CF", 236);
            countryCodes.put("TD", 235);
            countryCodes.put("CL", 56);
            // Worked example: getCallingCode("cn") upper-cases its input to "CN" and finds 86
            // here, and formatCallingCode then turns that into "+86".
            countryCodes.put("CN", 86);
            countryCodes.put("CX", 61);
            countryCodes.put("CC", 61);
            countryCodes.put("CO", 57);
            countryCodes.put("KM", 269);
            countryCodes.put("CK", 682);
            countryCodes.put("CR", 506);
            countryCodes.put("HR", 385);
            countryCodes.put("CU", 53);
            countryCodes.put("CY", 357);
            countryCodes.put("CZ", 420);
            countryCodes.put("CD", 243);
            countryCodes.put("DK", 45);
            countryCodes.put("DJ", 253);
            countryCodes.put("DM", 1767);
            countryCodes.put("DO", 1809);
            countryCodes.put("EC", 593);
            countryCodes.put("EG", 20);
            countryCodes.put("SV", 503);
            countryCodes.put("GQ", 240);
            countryCodes.put("ER", 291);
            countryCodes.put("EE", 372);
            countryCodes.put("ET", 251);
            countryCodes.put("FK", 500);
            countryCodes.put("FO", 298);
            countryCodes.put("FJ", 679);
            countryCodes.put("FI", 358);
            countryCodes.put("FR", 33);
            countryCodes.put("PF", 689);
            countryCodes.put("GA", 241);
            countryCodes.put("GM", 220);
            countryCodes.put("GE", 995);
            countryCodes.put("DE", 49);
            countryCodes.put("GH", 233);
            countryCodes.put("GI", 350);
            countryCodes.put("GR", 30);
            countryCodes.put("GL", 299);
            countryCodes.put("GD", 1473);
            countryCodes.put("GU", 1671);
            countryCodes.put("GT", 502);
            countryCodes.put("GN", 224);
            countryCodes.put("GW", 245);
            countryCodes.put("GY", 592);
            countryCodes.put("HT", 509);
            countryCodes.put("VA", 39);
            countryCodes.put("HN", 504);
            countryCodes.put("HK", 852);
            countryCodes.put("HU", 36);
            countryCodes.put("IS", 354);
            countryCodes.put("IN", 91);
            countryCodes.put("ID", 62);
            countryCodes.put("IR", 98);
            countryCodes.put("IQ", 964);
            countryCodes.put("IE", 353);
            countryCodes.put("IM", 44);
            countryCodes.put("IL", 972);
            countryCodes.put("IT", 39);
            countryCodes.put("CI", 225);
            countryCodes.put("JM", 1876);
            countryCodes.put("JP", 81);
            countryCodes.put("JO", 962);
            countryCodes.put("KZ", 7);
            countryCodes.put("KE", 254);
            countryCodes.put("KI", 686);
            countryCodes.put("KW", 965);
            countryCodes.put("KG", 996);
            countryCodes.put("LA", 856);
            countryCodes.put("LV", 371);
            countryCodes.put("LB", 961);
            countryCodes.put("LS", 266);
            countryCodes.put("LR", 231);
            countryCodes.put("LY", 218);
            countryCodes.put("LI", 423);
            countryCodes.put("LT", 370);
            countryCodes.put("LU", 352);
            countryCodes.put("MO", 853);
            countryCodes.put("MK", 389);
            countryCodes.put("MG", 261);
            countryCodes.put("MW", 265);
            countryCodes.put("MY", 60);
            countryCodes.put("MV", 960);
            countryCodes.put("ML", 223);
            countryCodes.put("MT", 356);
            countryCodes.put("MH", 692);
            countryCodes.put("MR", 222);
            countryCodes.put("MU", 230);
            countryCodes.put("YT", 262);
            countryCodes.put("MX", 52);
            countryCodes.put("FM", 691);
            countryCodes.put("MD", 373);
            countryCodes.put("MC", 377);
            countryCodes.put("MN", 976);
            countryCodes.put("ME", 382);
            countryCodes.put("MS", 1664);
            countryCodes.put("MA", 212);
            countryCodes.put("MZ", 258);
            countryCodes.put("NA", 264);
            countryCodes.put("NR", 674);
            countryCodes.put("NP", 977);
            countryCodes.put("NL", 31);
            countryCodes.put("AN", 599);
            countryCodes.put("NC", 687);
            countryCodes.put("NZ", 64);
            countryCodes.put("NI", 505);
            countryCodes.put("NE", 227);
            countryCodes.put("NG", 234);
            countryCodes.put("NU", 683);
            countryCodes.put("KP", 850);
            countryCodes.put("MP", 1670);
            countryCodes.put("NO", 47);
            countryCodes.put("OM", 968);
            countryCodes.put("PK", 92);
            countryCodes.put("PW", 680);
            countryCodes.put("PA", 507);
            countryCodes.put("PG", 675);
            countryCodes.put("PY", 595);
            countryCodes.put("PE", 51);
            countryCodes.put("PH", 63);
            countryCodes.put("PN", 870);
            countryCodes.put("PL", 48);
            countryCodes.put("PT", 351);
            countryCodes.put("PR", 1);
            countryCodes.put("QA", 974);
            countryCodes.put("CG", 242);
            countryCodes.put("RO", 40);
            countryCodes.put("RU", 7);
            countryCodes.put("RW", 250);
            countryCodes.put("BL", 590);
            countryCodes.put("SH", 290);
            countryCodes.put("KN", 1869);
            countryCodes.put("LC", 1758);
            countryCodes.put("MF", 1599);
            countryCodes.put("PM", 508);
            countryCodes.put("VC", 1784);
            countryCodes.put("WS", 685);
            countryCodes.put("SM", 378);
            countryCodes.put("ST", 239);
            countryCodes.put("SA", 966);
            countryCodes.put("SN", 221);
            countryCodes.put("RS", 381);
            countryCodes.put("SC", 248);
            countryCodes.put("SL", 232);
            countryCodes.put("SG", 65);
            countryCodes.put("SK", 421);
            countryCodes.put("SI", 386);
            countryCodes.put("SB", 677);
            countryCodes.put("SO", 252);
            countryCodes.put("ZA", 27);
            countryCodes.put("KR", 82);
            countryCodes.put("ES", 34);
            countryCodes.put("LK", 94);
            countryCodes.put("SD", 249);
            countryCodes.put("SR", 597);
            countryCodes.put("SZ", 268);
            countryCodes.put("SE", 46);
            countryCodes.put("CH", 41);
            countryCodes.put("SY", 963);
            countryCodes.put("TW", 886);
            countryCodes.put("TJ", 992);
            countryCodes.put("TZ", 255);
            countryCodes.put("TH", 66);
            countryCodes.put("TL", 670);
            countryCodes.put("TG", 228);
            countryCodes.put("TK", 690);
            countryCodes.put("TO", 676);
            countryCodes.put("TT", 1868);
            countryCodes.put("TN", 216);
            countryCodes.put("TR", 90);
            countryCodes.put("TM", 993);
            countryCodes.put("TC", 1649);
            countryCodes.put("TV", 688);
            countryCodes.put("UG", 256);
            countryCodes.put("UA", 380);
            countryCodes.put("AE", 971);
            countryCodes.put("GB", 44);
            countryCodes.put("US", 1);
            countryCodes.put("UY", 598);
            countryCodes.put("VI", 1340);
            countryCodes.put("UZ", 998);
            countryCodes.put("VU", 678);
            countryCodes.put("VE", 58);
            countryCodes.put("VN", 84);
            countryCodes.put("WF", 681);
            countryCodes.put("YE", 967);
            countryCodes.put("ZM", 260);
            countryCodes.put("ZW", 263);
        }
        return countryCodes;
    }

    public static int getCallingCode(String isoCountryCode) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches toUpperCase and neither
        // can throw.
        if (!TextUtils.isEmpty(isoCountryCode)) {
            Integer callingCode = CountryCode.getCountryCodes().get(isoCountryCode.toUpperCase(Locale.ROOT));
            // A missing key gives null from the map, and unboxing that null would throw, so this
            // check falls through to 0 instead.
            if (callingCode != null) {
                return callingCode;
            }
        }
        // 0 is the not-found value, which formatCallingCode turns into an empty string.
        return 0;
    }

    /**
     * Prefixes a plus sign to positive codes, so 44 becomes "+44". Zero and negative values,
     * including the 0 that getCallingCode returns on a miss, give "" so the result can be shown
     * without a stray "+".
     */
    public static String formatCallingCode(int callingCode) {
        return callingCode > 0 ? "+" + callingCode : "";
    }

    /**
     * Derives a dialing prefix from the default locale's region, with no telephony access. With a
     * default of zh_CN the country is "CN", the lookup gives 86 and the result is "+86". A locale
     * with no country part, such as plain "en", gives an empty country, then 0, then "".
     */
    public static String getLocalCallingCode() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        int callingCode = getCallingCode(country);
        return formatCallingCode(callingCode);
    }
}
