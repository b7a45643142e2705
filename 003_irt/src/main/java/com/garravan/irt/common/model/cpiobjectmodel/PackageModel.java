/*
 * Wraps a package's XML bytes under a technical name. It supplies the export path, an MD5
 * fingerprint that ignores edit-metadata tags, and an in-place rename that rewrites the XML.
 * Instances come only from create, which sets both fields. replacePartsOfPackageIfNeeds replaces
 * bundledModel, so later getModelXml and calculateFingerprint calls see the renamed XML.
 */
package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.commons.Assert;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;

import static java.lang.String.format;

/**
 * Model for packages, is responsible for data related to packages.
 *
 */
@Slf4j
public class PackageModel extends CpiObjectModel {

    /**
     * Group 1 captures an element value: for "<d:TechnicalName>Pkg1</d:TechnicalName>" the first
     * find yields "Pkg1", and [^>]* skips any attributes in the opening tag.
     */
    private static final Pattern TECHNICAL_NAME_PATTERN = Pattern.compile("TechnicalName[^>]*>([^>]*)</");
    private static final Pattern DISPLAY_NAME_PATTERN = Pattern.compile("DisplayName[^>]*>([^>]*)</");

    public static PackageModel create(String packageTechnicalName, byte[] bundledModel) {
        PackageModel model = new PackageModel();
        model.technicalName = packageTechnicalName;
        model.bundledModel = bundledModel;
        return model;
    }

    /**
     * Private so that instances are built only through create.
     */
    private PackageModel() {

    }

    @Override
    public String getPayloadExtension() {
        return "xml";
    }

    @Override
    public MutablePair<String, byte[]> getModelXml() {
        Assert.notNull(bundledModel, "Bundled model must be not null!");
        // Pairs the path "/<technicalName>.xml" (for example "/Pkg1.xml") with the raw bytes.
        return new MutablePair<>(
            String.format("/%s.xml", technicalName),
            bundledModel
        );
    }

    @Override
    public String calculateFingerprint() {
        try {
            // Removes updated, ModifiedAt and ModifiedBy elements, with an optional namespace
            // prefix and loose whitespace, so exports differing only in edit metadata hash alike.
            // The bytes are decoded with the platform default charset.
            String plainBundleModel = (new String(bundledModel)
                // remove tags (updated, ModifiedAt, ModifiedBy)
                .replaceAll("<\\s*(?:[a-zA-Z]+:)?updated\\s*>[^<]*<\\s*/\\s*(?:[a-zA-Z]+:)?updated\\s*>", StringUtils.EMPTY)
                .replaceAll("<\\s*(?:[a-zA-Z]+:)?ModifiedAt\\s*>[^<]*<\\s*/\\s*(?:[a-zA-Z]+:)?ModifiedAt\\s*>", StringUtils.EMPTY)
                .replaceAll("<\\s*(?:[a-zA-Z]+:)?ModifiedBy\\s*>[^<]*<\\s*/\\s*(?:[a-zA-Z]+:)?ModifiedBy\\s*>", StringUtils.EMPTY));
            return DigestUtils.md5Hex(plainBundleModel);
        } catch (Exception ex) {
            // Any failure, such as a null bundledModel, is logged and yields null, so callers must
            // accept a null fingerprint.
            log.error("Error occurred while calculating fingerprint for plain bundle model, object name: {}. Error", technicalName, ex);
            return null;
        }
    }

    public PackageModel replacePartsOfPackageIfNeeds(
        String newTechnicalName,
        String newDisplayedName
    ) {
        String packageXml = new String(bundledModel, StandardCharsets.UTF_8);
        // String.replace rewrites every literal ContentPackages('old') reference, not only the
        // first.
        packageXml = packageXml.replace(format("ContentPackages('%s')", technicalName), format("ContentPackages('%s')", newTechnicalName));
        // These steps change only the first TechnicalName and DisplayName values.
        packageXml = replaceValueByRegex(TECHNICAL_NAME_PATTERN, packageXml, newTechnicalName);
        packageXml = replaceValueByRegex(DISPLAY_NAME_PATTERN, packageXml, newDisplayedName);
        // Re-encodes as UTF-8 and returns this for chaining.
        bundledModel = packageXml.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /**
     * On the first match, replaces the first occurrence of the captured value inside the matched
     * text, with both strings quoted so regex and '$' characters stay literal; for example
     * "TechnicalName>A</" with newValue "B" becomes "TechnicalName>B</".
     */
    private String replaceValueByRegex(Pattern pattern, String packageXml, String newValue) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = pattern.matcher(packageXml);
        if (matcher.find()) {
            final String oldValue = matcher.group(1);
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(matcher.group(0).replaceFirst(Pattern.quote(oldValue), Matcher.quoteReplacement(newValue))));
        }
        // Copies the rest of the input, so with no match the input comes back unchanged.
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }
}
