/*
 * Wraps a design time object's technical name and bundled bytes. create() picks the concrete
 * subclass from the tracked object's type, and subclasses supply the payload extension,
 * descriptive file and fingerprint. For archived bundles, replacePartsOfCpiObjectModelIfNeeds
 * rebuilds the zip in memory entry by entry: the manifest is unfolded into logical lines, edited
 * and folded back to 72-byte lines, while entries with known text extensions get plain string
 * substitutions. The rebuilt bytes, and the new technical name when it changed, then replace this
 * model's state, and the same instance is returned.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Model of a Cloud Integration design time object: its technical name and its bundled content
 * (a zip archive for iflows and script collections, plain content otherwise).
 */
@Getter
public abstract class CpiObjectModel {

    /**
     * Matched against entry names exactly, so a manifest stored under any other path is handled
     * like an ordinary entry.
     */
    private static final String MANIFEST_PATH = "META-INF/MANIFEST.MF";

    protected String technicalName;
    protected byte[] bundledModel;

    /**
     * Picks the model class by the tracked object's type; types without a model of their own are
     * kept as plain content.
     */
    public static CpiObjectModel create(TrackedObject trackedObject, byte[] bundledModel) {
        // The branches are checked in order, so a type matching none of them always falls through
        // to StringParameterModel.
        TrackedObjectType objectType = trackedObject.getObjectType();
        String name = trackedObject.getName();
        if (objectType == TrackedObjectType.PACKAGE) {
            return PackageModel.create(name, bundledModel);
        }
        if (objectType == TrackedObjectType.SCRIPT_COLLECTION) {
            return ScriptCollectionModel.create(name, bundledModel);
        }
        if (objectType == TrackedObjectType.CPI_IFLOW) {
            return IFlowModel.create(name, bundledModel);
        }
        if (TrackedObjectType.isSecurityContentObject(objectType)) {
            return SecurityContentObjectModel.create(name, bundledModel);
        }
        return StringParameterModel.create(name, bundledModel);
    }

    /**
     * File extension of the payload when stored as a single file.
     */
    public abstract String getPayloadExtension();

    /**
     * Path and content of the file that describes the object.
     */
    public abstract MutablePair<String, byte[]> getModelXml();

    public abstract String calculateFingerprint();

    /**
     * For archived bundles: renames the bundle in its manifest (Bundle-SymbolicName to the new
     * technical name, Bundle-Name to the new displayed name when given) and replaces the names of
     * referenced resources in the text files of the archive. Other entries are copied unchanged.
     */
    protected CpiObjectModel replacePartsOfCpiObjectModelIfNeeds(String oldTechnicalName,
                                                                 String newTechnicalName,
                                                                 String newDisplayedName,
                                                                 List<ReferenceResourcesReplacementInfo> referenceResourcesReplacementInfoList) {
        // A null, empty or unchanged new technical name counts as no change.
        boolean technicalNameChanged = StringUtils.isNotEmpty(newTechnicalName) && !newTechnicalName.equals(oldTechnicalName);
        // With nothing to change, the bytes are returned untouched and never parsed as a zip; the
        // replacement list must not be null.
        if (!technicalNameChanged && StringUtils.isEmpty(newDisplayedName) && referenceResourcesReplacementInfoList.isEmpty()) {
            return this;
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(bundledModel));
             ZipOutputStream zipOutputStream = new ZipOutputStream(result)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                byte[] content = zipInputStream.readAllBytes();
                if (MANIFEST_PATH.equals(entry.getName())) {
                    content = replaceInManifest(new String(content, StandardCharsets.UTF_8), oldTechnicalName, newTechnicalName, newDisplayedName)
                        .getBytes(StandardCharsets.UTF_8);
                } else if (isTextEntry(entry.getName())) {
                    String text = new String(content, StandardCharsets.UTF_8);
                    // Plain substring replacement hits every occurrence, including inside longer
                    // strings: with old "A" and new "B", "A_Flow" becomes "B_Flow". Reference
                    // names are replaced before the object's own name.
                    for (ReferenceResourcesReplacementInfo info : referenceResourcesReplacementInfoList) {
                        text = text.replace(info.getOldTechnicalName(), info.getNewTechnicalName());
                    }
                    if (technicalNameChanged) {
                        text = text.replace(oldTechnicalName, newTechnicalName);
                    }
                    content = text.getBytes(StandardCharsets.UTF_8);
                }
                // Only the entry name is carried over, so the times and other attributes of the
                // original entry are not kept.
                zipOutputStream.putNextEntry(new ZipEntry(entry.getName()));
                zipOutputStream.write(content);
                zipOutputStream.closeEntry();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Error occurred while updating the bundle of %s", technicalName), ex);
        }
        // Read only after the try block has closed the zip stream, which is when the archive's
        // final directory is written.
        bundledModel = result.toByteArray();
        if (technicalNameChanged) {
            technicalName = newTechnicalName;
        }
        return this;
    }

    private static boolean isTextEntry(String entryName) {
        return StringUtils.endsWithAny(entryName, ".iflw", ".prop", ".propdef", ".project", ".xml", ".mmap", ".xsl", ".xslt");
    }

    private static String replaceInManifest(String manifest, String oldTechnicalName, String newTechnicalName, String newDisplayedName) {
        StringBuilder builder = new StringBuilder();
        // Continuation lines start with a single space after a line break; removing the break and
        // the space rejoins them so that a wrapped header line can be matched. The -1 limit keeps
        // trailing empty strings: "A: 1\r\nB: 2\r\n\r\n" splits into "A: 1", "B: 2", "", "".
        for (String line : manifest.replaceAll("\r?\n ", "").split("\r?\n", -1)) {
            if (line.startsWith("Bundle-SymbolicName:") && StringUtils.isNotEmpty(newTechnicalName)) {
                // Replacing within the line keeps anything else on it, such as attributes after
                // the name.
                line = line.replace(oldTechnicalName, newTechnicalName);
            } else if (line.startsWith("Bundle-Name:") && StringUtils.isNotEmpty(newDisplayedName)) {
                line = "Bundle-Name: " + newDisplayedName;
            }
            appendWrapped(builder, line);
        }
        // Each element was followed by "\r\n", one more than the source had. Dropping the last two
        // characters restores the original ending, so the example above comes back as "A: 1\r\nB:
        // 2\r\n\r\n".
        return builder.substring(0, builder.length() - 2);
    }

    /**
     * Folds a header line to at most 72 UTF-8 bytes per physical line, counting whole code points
     * so that a multi-byte character or surrogate pair is never split. E.g. 100 ASCII characters
     * give a 72-byte line, then a continuation of a space plus 28 characters.
     */
    private static void appendWrapped(StringBuilder builder, String line) {
        int bytes = 0;
        for (int i = 0; i < line.length(); ) {
            int codePoint = line.codePointAt(i);
            int length = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + length > 72) {
                builder.append("\r\n ");
                // The leading space of the continuation line counts as its first byte.
                bytes = 1;
            }
            builder.appendCodePoint(codePoint);
            bytes += length;
            i += Character.charCount(codePoint);
        }
        builder.append("\r\n");
    }
}
