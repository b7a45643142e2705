/*
 * Turns any string into one made only of letters, digits, '_', '-' and '.', after trimming its
 * ends, one output character per input character; MigrationUtils runs its groovy script names
 * through it before adding the extension.
 */
package com.garravan.irt.devops.pitocpimigration.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns object names into names that are safe as file names in an iFlow bundle.
 */
public final class FileNameFormatter {

    private FileNameFormatter() {
    }

    /**
     * Keeps letters, digits, '_', '-' and '.'; every other character becomes '_'. Null stays null.
     */
    public static String formatStringForFileName(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = StringUtils.trim(value);
        StringBuilder builder = new StringBuilder(trimmed.length());
        for (char c : trimmed.toCharArray()) {
            // Character.isLetterOrDigit accepts any Unicode letter, so 'é' is kept, while spaces
            // and slashes are not: " a b/c " becomes "a_b_c".
            builder.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        return builder.toString();
    }
}
