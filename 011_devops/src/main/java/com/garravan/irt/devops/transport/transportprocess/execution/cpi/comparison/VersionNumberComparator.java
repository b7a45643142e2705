/*
 * Orders version strings such as "1.2.10", or whole timestamps such as "20250212130345624", and
 * signals the result by its sign as a Comparator does. compare first gates the pair through
 * areComparable: both strings must be timestamps, or share a token shape per
 * areVersionsComparable, or both be numbers; otherwise it returns 1. Pairs that pass are split on
 * dots and the shorter list is padded with "0". The tokens are then compared left to right as
 * dates, integers or text, and the first difference decides.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.cpi.comparison;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Slf4j
public class VersionNumberComparator {

    /**
     * Accepts one or more word-or-hyphen tokens joined by single dots, e.g. "1.2.3", "release_2"
     * or "1.0-rc1". Empty tokens, as in "1..2", or a trailing dot do not match.
     */
    private static final Pattern VERSION_FORMAT_PATTERN = Pattern.compile("^([\\w-]+)(\\.[\\w-]+)*(-[0-9A-Za-z-]+)?$");

    /*
    Compares two version strings (and also timestamps like "20250212130345624").
    Checks first whether the two versions are comparable using areComparable method.
    The comparison is done token-by-token, as timestamps, numerically or lexicographically.
    Returns:
        - 1 if the versions are not comparable.
        - a positive value if version1 > version2.
        - 0 if version1 == version2.
        - a negative value if version1 < version2.
    */
    public int compare(String version1, String version2) {
        log.debug("#compare: version1={}, version2={}", version1, version2);

        // Null becomes an empty string, which is neither a timestamp, a version format nor a
        // number, so a null input always ends in the not-comparable result.
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }

        if (!areComparable(version1, version2)) {
            log.debug("version1={}, version2={} are not comparable", version1, version2);
            // The same 1 is returned whichever argument comes first, so an incomparable pair looks
            // as if version1 were greater.
            return 1;
        }

        List<String> version1List = new ArrayList<>(Arrays.asList(version1.split("\\.")));
        List<String> version2List = new ArrayList<>(Arrays.asList(version2.split("\\.")));

        // Padding with "0" makes missing tokens count as zero. For example, "1.2" vs "1.2.0" pads
        // to [1,2,0] and returns 0, while "1.2" vs "1.2.1" returns a negative value.
        if (version1List.size() < version2List.size()) {
            for (int i = 1; i <= version2List.size() - version1List.size(); i++) {
                version1List.add("0");
            }
        } else if (version2List.size() < version1List.size()) {
            for (int i = 1; i <= version1List.size() - version2List.size(); i++) {
                version2List.add("0");
            }
        }

        for (int i = 0; i < version1List.size(); i++) {
            String stringValue1 = version1List.get(i);
            String stringValue2 = version2List.get(i);
            int result;

            // If the token is a timestamp, compare as dates.
            if (isTimestampComparison(stringValue1, stringValue2)) {
                LocalDateTime time1 = parseTimestamp(stringValue1);
                LocalDateTime time2 = parseTimestamp(stringValue2);
                result = time1.compareTo(time2);
            } else if (NumberUtils.isCreatable(stringValue1) && NumberUtils.isCreatable(stringValue2)) {
                // If both tokens are numeric, compare as integers.
                try {
                    int value1 = Integer.parseInt(stringValue1.trim());
                    int value2 = Integer.parseInt(stringValue2.trim());
                    result = Integer.compare(value1, value2);
                } catch (NumberFormatException e) {
                    log.warn("Unable to parse tokens as integers (token1: '{}', token2: '{}'). Falling back to lexicographical comparison.", stringValue1, stringValue2, e);
                    result = stringValue1.compareTo(stringValue2);
                }
            } else {
                // Otherwise, compare lexicographically.
                result = stringValue1.compareTo(stringValue2);
            }

            if (result != 0) {
                return result;
            }
        }
        // all tokens equal
        return 0;
    }

    public boolean isVersionFormat(String version) {
        if (version == null || version.isBlank()) {
            return false;
        }
        return VERSION_FORMAT_PATTERN.matcher(version).matches();
    }

    /**
     * Both tokens must parse, so "20250212" vs "3" (reachable from "1.20250212" vs "1.3", which
     * pass as numbers) falls through to the integer branch and returns a positive value.
     */
    private boolean isTimestampComparison(String stringValue1, String stringValue2) {
        if (StringUtils.isBlank(stringValue1) || StringUtils.isBlank(stringValue2)) {
            return false;
        }
        try {
            parseTimestamp(stringValue1);
            parseTimestamp(stringValue2);
            log.debug("valuesToCheck {}, {} are timestamps", stringValue1, stringValue2);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    // Parses a timestamp token. Supports these formats:
    // - 8 characters: yyyyMMdd
    // - 10 characters: yyyyMMddHH
    // - 12 characters: yyyyMMddHHmm
    // - 14 characters: yyyyMMddHHmmss
    // - 17 characters: yyyyMMddHHmmssSSS
    // Missing fields default to zero.
    private LocalDateTime parseTimestamp(String timestamp) {
        // The token length alone selects the pattern. A length other than the five listed, or
        // characters that do not fit the chosen pattern, throw DateTimeParseException, which
        // isTimestamp and isTimestampComparison turn into false.
        switch (timestamp.length()) {
            case 8: {
                // yyyyMMdd
                return LocalDate.parse(timestamp, DateTimeFormatter.ofPattern("yyyyMMdd")).atStartOfDay();
            }
            case 10: {
                // yyyyMMddHH
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHH");
                // The hour is read from the parse result and the minutes and seconds are set to
                // zero, e.g. "2025021213" becomes 2025-02-12T13:00.
                TemporalAccessor ta = formatter.parse(timestamp);
                return LocalDateTime.of(
                    LocalDate.from(ta),
                    LocalTime.of(ta.get(ChronoField.HOUR_OF_DAY), 0, 0)
                );
            }
            case 12: {
                // yyyyMMddHHmm
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
                // Seconds are set to zero, e.g. "202502121303" becomes 2025-02-12T13:03:00.
                TemporalAccessor ta = formatter.parse(timestamp);
                return LocalDateTime.of(
                    LocalDate.from(ta),
                    LocalTime.of(
                        ta.get(ChronoField.HOUR_OF_DAY),
                        ta.get(ChronoField.MINUTE_OF_HOUR),
                        0
                    )
                );
            }
            case 14: {
                // yyyyMMddHHmmss
                return LocalDateTime.parse(timestamp, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            case 17: {
                // yyyyMMddHHmmssSSS
                return LocalDateTime.parse(timestamp, DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
            }
            default:
                throw new DateTimeParseException("Invalid timestamp format; expected 8, 10, 12, 14, or 17 characters", timestamp, 0);
        }
    }

    /**
     * A timestamp must pair with a timestamp, so "20250212" vs "1.0" is not comparable. Pairs with
     * a different token shape are still accepted when both whole strings are numbers. For example,
     * "1.5" vs "2" fails the shape check on the dot but passes as numbers, then compares as [1,5]
     * vs [2,0] and returns a negative value.
     */
    private boolean areComparable(String oldVersion, String newVersion) {
        if (isTimestamp(oldVersion) || isTimestamp(newVersion)) {
            return isTimestamp(oldVersion) && isTimestamp(newVersion);
        }

        if (areVersionsComparable(oldVersion, newVersion)) {
            return isVersionFormat(oldVersion) && isVersionFormat(newVersion);
        } else {
            return NumberUtils.isCreatable(oldVersion) && NumberUtils.isCreatable(newVersion);
        }
    }

    private boolean isTimestamp(String version) {
        if (version == null || version.isBlank()) {
            return false;
        }
        try {
            parseTimestamp(version);
            log.debug("Version '{}' is a valid timestamp.", version);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    // Determines if two version strings are "comparable." either tokens to tokens, or both in their entirety.
    public boolean areVersionsComparable(String version1, String version2) {
        if (!isVersionFormat(version1) || !isVersionFormat(version2)) {
            return false;
        }
        boolean version1HasDot = version1.contains(".");
        boolean version2HasDot = version2.contains(".");

        if (version1HasDot != version2HasDot) {
            return false;
        }

        if (version1HasDot) {
            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");

            int minLength = Math.min(parts1.length, parts2.length);

            for (int i = 0; i < minLength; i++) {
                String category1 = determineCategory(parts1[i]);
                String category2 = determineCategory(parts2[i]);
                log.debug("Token {}: category1={} , category2={}", i, category1, category2);
                if (!category1.equals(category2)) {
                    return false;
                }
            }
            // For example, "1.2.beta" vs "1.2" fails here because "beta" is letters while the
            // padding is digits, whereas "1.2.3" vs "1.2" passes.
            if (parts1.length > minLength) {
                for (int i = minLength; i < parts1.length; i++) {
                    String category1 = determineCategory(parts1[i]);
                    String category2 = determineCategory("0");
                    log.debug("Token with parts1 bigger {}: category1={} , category2={} (padded)", i, category1, category2);
                    if (!category1.equals(category2)) {
                        return false;
                    }
                }
            } else if (parts2.length > minLength) {
                for (int i = minLength; i < parts2.length; i++) {
                    String category1 = determineCategory("0");
                    String category2 = determineCategory(parts2[i]);
                    log.debug("Token with parts2 bigger {}: category1={} , category2={} (padded)", i, category1, category2);
                    if (!category1.equals(category2)) {
                        return false;
                    }
                }
            }
        } else {
            // Without dots each whole string is one token, e.g. "10" vs "beta" is digits vs
            // letters and fails.
            String category1 = determineCategory(version1);
            String category2 = determineCategory(version2);
            log.debug("category1={} , category2={}", category1, category2);
            if (!category1.equals(category2)) {
                return false;
            }
        }
        return true;
    }

    private String determineCategory(String version) {
        // The timestamp check runs first, so an eight-digit token that is a valid date, such as
        // "20250212", is "date" and does not match a plain digit token like "3".
        if (isTimestamp(version)) {
            return "date";
        }
        if (version.matches("\\d+")) {
            return "digits";
        }
        if (version.matches("[A-Za-z]+")) {
            return "letters";
        }
        if (version.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+")) {
            return "alphanumeric";
        }
        // Any remaining token, including ones with '-' or '_' such as "rc-1", falls into the same
        // category as mixed letters and digits.
        return "alphanumeric";
    }
}
