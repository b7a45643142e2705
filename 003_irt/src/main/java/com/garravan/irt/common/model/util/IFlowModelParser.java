/*
 * Rewrites an iflow's bundled zip in memory to rename one resource file and the references to it.
 * Every entry is copied into a new archive, renamed or text-patched on the way. The model's bytes
 * are replaced only after the whole archive is written and a matching resource was found, so a
 * failure leaves the model unchanged.
 */
package com.garravan.irt.common.model.util;

import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.experimental.UtilityClass;

import org.apache.commons.lang3.StringUtils;

/**
 * Edits the zip archive of an iflow.
 */
@UtilityClass
public class IFlowModelParser {

    /**
     * Renames a resource file (script, mapping, ...) of the iflow: the archive entry whose file name
     * is oldName gets newName, and references to the old file name in the iflow's text files
     * (.iflw, .prop, .propdef) are replaced. Other resources are left as they are.
     */
    public static void renameResource(IFlowModel iFlowModel, TrackedObjectType resourceType, String oldName, String newName) {
        // Blank or identical names make the call a no-op, without checking whether the resource
        // exists.
        if (StringUtils.isAnyBlank(oldName, newName) || oldName.equals(newName)) {
            return;
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        boolean renamed = false;
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(iFlowModel.getBundledModel()));
             ZipOutputStream zipOutputStream = new ZipOutputStream(result)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String entryName = entry.getName();
                // Reads all bytes of the current entry, so the whole archive is held in memory.
                byte[] content = zipInputStream.readAllBytes();
                // Matches entries under src/main/resources/ by the last path segment. For example,
                // with oldName a.groovy and newName b.groovy, src/main/resources/script/a.groovy
                // becomes src/main/resources/script/b.groovy. Every matching entry is renamed.
                if (entryName.startsWith("src/main/resources/") && !entry.isDirectory()
                    && oldName.equals(StringUtils.substringAfterLast("/" + entryName, "/"))) {
                    entryName = StringUtils.removeEnd(entryName, oldName) + newName;
                    renamed = true;
                } else if (StringUtils.endsWithAny(entryName, ".iflw", ".prop", ".propdef")) {
                    // Replaces oldName only where no letter, digit, underscore, dot or hyphen sits
                    // directly before or after it. For example, script/a.groovy changes, but
                    // xa.groovy and a.groovy.bak do not. The quoting keeps dots in oldName and
                    // dollar signs in newName literal.
                    content = new String(content, StandardCharsets.UTF_8)
                        .replaceAll("(?<![\\w.-])" + Pattern.quote(oldName) + "(?![\\w.-])", Matcher.quoteReplacement(newName))
                        .getBytes(StandardCharsets.UTF_8);
                }
                zipOutputStream.putNextEntry(new ZipEntry(entryName));
                zipOutputStream.write(content);
                zipOutputStream.closeEntry();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Error occurred while renaming resource %s of iflow %s", oldName, iFlowModel.getTechnicalName()), ex);
        }
        if (!renamed) {
            throw new IllegalArgumentException(String.format("Resource %s of type %s is not found in iflow %s", oldName, resourceType, iFlowModel.getTechnicalName()));
        }
        // Read after the try block, because the zip's closing records are written only when the
        // output stream is closed.
        iFlowModel.setBundledModel(result.toByteArray());
    }
}
