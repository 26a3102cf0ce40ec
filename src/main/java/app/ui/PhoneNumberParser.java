/*
 * Classifies phone numbers with libphonenumber. parse strips the input to digits and finds a
 * country code after a leading 00 or +. It then walks candidate regions and returns the first
 * region where the number is valid. The result is a ClassificationResult with a +code-prefix name,
 * the national digits and a national or international kind. A separate static helper rewrites the
 * trailing digits of a string.
 */
package app.ui;

import android.util.Pair;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberParser {
    /**
     * Null gives an empty string, and fewer than four characters are returned as they are. Lengths
     * 4 to 5 end in 23, 6 to 7 in 234, and 8 or more in 2345. So 12345 becomes 12323 and 1234567
     * becomes 1234234.
     */
    public static String obscureDigits(String str) {
        String strLeft = null;
        int length;
        if (str == null) {
            return "";
        }
        if ((length = str.length()) < 4) {
            return str;
        }
        if (length < 6) {
            strLeft = str.substring(0, length - 2);
            str = strLeft + "23";
            return str;
        }
        if (length < 8) {
            strLeft = str.substring(0, length - 3);
            str = strLeft + "234";
        } else {
            strLeft = str.substring(0, length - 4);
            str = strLeft + "2345";
        }
        return str;
    }

    /**
     * An Enum used to relate number types to integer values
     */
    public enum NumberType {
        /**
         * The codes count from 0 in declaration order, with UNKNOWN as -1; toNumberType maps
         * library types onto them.
         */
        UNKNOWN(-1),FIXED_LINE(0), MOBILE(1), FIXED_LINE_OR_MOBILE(2);

        private final int _code;

        NumberType(int code) {
            _code = code;
        }

        public int getCode() {
            return _code;
        }
    }

    public enum DialingScope {
        UNKNOWN(-1), INTERNATIONAL(0), NATIONAL(1);

        private final int _code;

        DialingScope(int code) {
            _code = code;
        }

        public int getCode() {
            return _code;
        }
    }

    public PhoneNumberParser() {

    }

    public ClassificationResult parse(String rawNumber, String defaultRegion)
    {
        String number = normalizeDigits(rawNumber);
        // Inputs that normalize to fewer than two digits get an empty result; this also guards the
        // two-character check in extractCountryCode.
        return ((number == null) || (number.length() < 2))
                ? (new ClassificationResult())
                : parseWithRegion(number, defaultRegion);
    }

    private Pair<Integer, String> extractCountryCode(String number, String defaultRegion) {

        Integer countryCode = null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String numberMinusCountry = "";

        // Because parse has already turned a leading + into 00, the 00 test is the one that
        // normally applies.
        boolean skipChar = (number.charAt(0) == '0' && number.charAt(1) == '0');
        if (number.charAt(0) == '+')  {
            skipChar = true;
        }

        if (skipChar) {
            // if the number starts with 00 or + then the number must have a valid
            // country code
            int ccStart = -1;
            // Skips all leading 0 and + characters, then tries the next one, two and three digits
            // as a code, stopping at the first that maps to a region other than ZZ. For 004420...,
            // 4 is tried and then 44, and the rest after 44 becomes numberMinusCountry.
            for (int i = 0; i < number.length(); i++) {

                if (ccStart == -1) {
                    if (number.charAt(i) == '0' || number.charAt(i) == '+') {
                        continue;
                    } else {
                        ccStart = i;
                    }

                } else if ((i - ccStart) <= 3) {
                    long lCountryCode = Long.parseLong(number.substring(ccStart, i));
                    // countryCode is set on every try, even one that maps to ZZ, so the fallback
                    // below applies only when the loop read no code digits.
                    countryCode = Long.valueOf(lCountryCode).intValue();
                    String alphaNumber = phoneUtil.getRegionCodeForCountryCode(countryCode);

                    if (alphaNumber != null && !alphaNumber.equals("ZZ")) {
                        numberMinusCountry = number.substring(i);
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        // without a country code in the number, fall back to the default region's one
        if (countryCode == null) {
            countryCode = phoneUtil.getCountryCodeForRegion(defaultRegion);
        }

        return new Pair<Integer, String>(countryCode, numberMinusCountry);
    }

    private List<String> candidateRegions(int countryCode, String defaultRegion) {
        List<String> results = new ArrayList<String>();
        // If the default region shares the code, the list is the default followed by every region
        // of the code, so the default is tried first and again in its own place. Otherwise only
        // the code's regions are returned.
        results.add(defaultRegion);
        List<String> regionCodes = PhoneNumberUtil.getInstance().getRegionCodesForCountryCode(countryCode);
        if (regionCodes.contains(defaultRegion)) {
            results.addAll(regionCodes);
            regionCodes = results;
        }
        return regionCodes;
    }

    private ClassificationResult parseWithRegion
            (String number, String defaultRegion) {

        ClassificationResult result = new ClassificationResult();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // if the number contains a country callingCode then check the first few characters
        // if not, assume a national number

        Pair<Integer, String> cCCPair = extractCountryCode(number, defaultRegion);
        Integer countryCode = cCCPair.first;
        String numberMinusCountry = cCCPair.second;
        if (countryCode == null) {
            return result;
        }

        List<String> classificationRegionList = candidateRegions(countryCode, defaultRegion);
        for (String sCC : classificationRegionList) {
            SdkLog.logDebug("RO.PHONE_NUMBER_CLASSIFIER", "parseNumber - sCC: " + sCC);
            try {
                // The full normalized number is tried first, then the part after the country code;
                // a region where neither is possible and valid is skipped.
                Phonenumber.PhoneNumber pNumber = phoneUtil.parse(number, sCC);
                if (!isValidFor(pNumber, sCC)) {
                    pNumber = phoneUtil.parse(numberMinusCountry, sCC);
                    if (!isValidFor(pNumber, sCC)) {
                        continue;
                    }
                }
                return buildResult(defaultRegion, countryCode, sCC, pNumber);
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            }
        }
        return result;
    }

    private ClassificationResult buildResult(String defaultRegion,int countryCode, String sCC, Phonenumber.PhoneNumber pNumber) {
        ClassificationResult result = new ClassificationResult();
        result.setName(formatPrefix(pNumber, countryCode));
        String nationalNumber = PhoneNumberUtil.getInstance().format(pNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        // Normalizing keeps only the digits of the formatted national number.
        nationalNumber = normalizeDigits(nationalNumber);
        result.setNationalNumber(nationalNumber);
        if (defaultRegion.equals(sCC)) {
            result.setKind(DialingScope.NATIONAL);
        } else {
            result.setKind(DialingScope.INTERNATIONAL);
        }
        return result;
    }

    private String formatPrefix(Phonenumber.PhoneNumber number, int countryCode) {
        String result = "";
        String nationalNumber = PhoneNumberUtil.getInstance().getNationalSignificantNumber(number);
        int prefixLength = PhoneNumberUtil.getInstance().getLengthOfNationalDestinationCode(number);
        if (prefixLength > 0) {
            // With code 44, national significant number 2012345678 and a destination code length
            // of 2, the name is +44-20; a length of 0 leaves it empty.
            result = "+" + countryCode + "-" +nationalNumber.substring(0,prefixLength);
        }
        return result;
    }

    private boolean isValidFor(Phonenumber.PhoneNumber pNumber, String region) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        if (!phoneUtil.isPossibleNumber(pNumber)) {
            return false;
        }
        // The number must pass the possible-length check and be valid for this specific region,
        // not just for its country code.
        return phoneUtil.isValidNumberForRegion(pNumber, region);
    }

    private NumberType toNumberType(PhoneNumberUtil.PhoneNumberType pNumber) {
        switch (pNumber) {
            case FIXED_LINE:
                return NumberType.FIXED_LINE;
            case MOBILE:
                return NumberType.MOBILE;
            case FIXED_LINE_OR_MOBILE:
                return NumberType.FIXED_LINE_OR_MOBILE;
            default:
                return NumberType.UNKNOWN;
        }
    }

    private String normalizeDigits(String raw) {

        if (raw == null) {
            return null;
        }

        StringBuilder digits = new StringBuilder(raw.length());
        // Character.digit accepts decimal digits from any script and appends their numeric value.
        // All other characters are dropped, except a + in first position, which becomes 00. For
        // example, +44 (20) gives 004420.
        for (int i = 0, length = raw.length(), charAt = '\0'; i < length; i++) {
            charAt = raw.charAt(i);
            int numberValue = Character.digit(charAt, 10);
            if (numberValue != -1) {
                digits.append(numberValue);
            } else if (i == 0 && charAt == '+') {
                digits.append("00"); // Normalize leading "+number" to "00number"
            }
        }
        return digits.toString();
    }
}
