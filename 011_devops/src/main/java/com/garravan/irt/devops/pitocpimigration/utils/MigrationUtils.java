/*
 * Derives CPI names and file names from PI identifiers: component names stripped of XML-breaking
 * characters and capped in length, groovy script names from channel IDs or archive program names,
 * module names without the localejbs/ prefix, and pipe-separated PI names. The methods are
 * stateless and independent of each other. The two groovy name builders pass their text through
 * FileNameFormatter before adding ".groovy", so their output holds only letters, digits, '_', '-'
 * and '.'.
 */
package com.garravan.irt.devops.pitocpimigration.utils;

import com.garravan.integration.directory.dto.CommunicationChannelID;

import org.apache.commons.lang3.StringUtils;

/**
 * Name rules of the PI to CPI migration.
 */
public final class MigrationUtils {

    // CPI rejects longer element names in the iFlow editor.
    private static final int MAX_COMPONENT_NAME_LENGTH = 100;
    private static final String LOCAL_EJBS_PREFIX = "localejbs/";

    private MigrationUtils() {
    }

    /**
     * Trimmed name with the characters that break iFlow XML (&lt; &gt; &amp; " ') removed, cut to
     * 100 characters. Null gives "".
     */
    public static String buildCPIFlowComponentName(String name) {
        if (name == null) {
            return "";
        }
        // Characters are removed, not replaced, and the trim comes afterwards: "  <Order> & Co "
        // becomes "Order  Co". StringUtils.left returns a string of 100 characters or fewer whole.
        String cleaned = name.replaceAll("[<>&\"']", "").trim();
        return StringUtils.left(cleaned, MAX_COMPONENT_NAME_LENGTH);
    }

    /**
     * "ContentConverter_party_component_channel.groovy" for the channel; empty parts are left out.
     */
    public static String buildContentConverterGroovyScriptName(CommunicationChannelID communicationChannelID) {
        StringBuilder builder = new StringBuilder("ContentConverter");
        // Blank parts are skipped, and formatting runs on the joined string. A blank party,
        // component "BC_X" and channel "File Sender" give
        // "ContentConverter_BC_X_File_Sender.groovy".
        for (String part : new String[] {
            communicationChannelID.getPartyID(), communicationChannelID.getComponentID(), communicationChannelID.getChannelID()
        }) {
            if (StringUtils.isNotBlank(part)) {
                builder.append('_').append(part);
            }
        }
        return FileNameFormatter.formatStringForFileName(builder.toString()) + ".groovy";
    }

    /**
     * "MyMapping.groovy" for "com/acme/MyMapping" or "com.acme.MyMapping.class": the simple class
     * name with a groovy extension.
     */
    public static String buildGroovyFileNameFromArchiveProgramName(String archiveProgramName) {
        // Dots become slashes only after the .class suffix is removed, so just the segment after
        // the last dot or slash survives: "com.x.MyMapping.class" gives "com/x/MyMapping" and then
        // "MyMapping".
        String name = StringUtils.removeEnd(archiveProgramName, ".class").replace('.', '/');
        String simpleName = name.contains("/") ? StringUtils.substringAfterLast(name, "/") : name;
        return FileNameFormatter.formatStringForFileName(simpleName) + ".groovy";
    }

    /**
     * Module name without the "localejbs/" prefix and surrounding blanks, so
     * "localejbs/AF_Modules/MessageTransformBean" and "AF_Modules/MessageTransformBean" compare
     * equal. Null gives "".
     */
    public static String normalizeModuleName(String moduleName) {
        String trimmed = StringUtils.trimToEmpty(moduleName);
        // The prefix check ignores case, so "LocalEJBs/X" also gives "X"; only blanks outside the
        // prefix are trimmed.
        return StringUtils.removeStartIgnoreCase(trimmed, LOCAL_EJBS_PREFIX);
    }

    /**
     * File name part of a script path: "src/main/resources/script/Util.groovy" gives "Util.groovy".
     */
    public static String getScriptNameFromFullScriptName(String fullScriptName) {
        if (fullScriptName == null) {
            return null;
        }
        int index = fullScriptName.lastIndexOf('/');
        // A path ending in '/' gives an empty name; a path without '/' is returned whole.
        return index >= 0 ? fullScriptName.substring(index + 1) : fullScriptName;
    }

    /**
     * PI "party|component" names as one CPI name: a leading pipe (no party) is dropped and the
     * remaining pipes become '_'. Null stays null.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        // Only one leading pipe is dropped: "|BC_Orders" gives "BC_Orders", "Party|BC" gives
        // "Party_BC" and "||X" gives "_X".
        String withoutLeadingPipe = name.startsWith("|") ? name.substring(1) : name;
        return withoutLeadingPipe.replace('|', '_');
    }

    /**
     * Part before the first '|': "Orders|urn:acme" gives "Orders". Null stays null.
     */
    public static String getFirstPartOfString(String value) {
        if (value == null) {
            return null;
        }
        int index = value.indexOf('|');
        // A string without '|' is returned whole; one starting with '|' gives "".
        return index >= 0 ? value.substring(0, index) : value;
    }
}
