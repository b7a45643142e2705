/*
 * Builds the docx documentation of a Cloud Integration object on top of
 * ScenarioDocumentationDocument. After the general section written by the document's constructor,
 * optional sections follow in a fixed order: package and runtime, diagram, model steps and archive
 * files. A section is added only when it has data. The linked-objects section is always added
 * last, and build() turns everything into a file name and bytes. The archive section may first
 * load the object's payload through the DAO, so this is the only part that reads storage.
 */
package com.garravan.irt.changetracking.scenariodocumentation;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.springframework.stereotype.Service;

/**
 * Documents a Cloud Integration object (e.g. an iFlow): its general information, package, the
 * diagram drawn by the client (SVG), the steps of its model, the files of its archive and all
 * linked objects.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CpiScenarioDocumentationService {

    /**
     * The lazy [^>]*? stays inside the opening svg tag and takes the first width attribute there.
     * The required whitespace before "width" keeps attributes such as stroke-width from matching.
     */
    private static final Pattern SVG_WIDTH = Pattern.compile("<svg[^>]*?\\swidth=\"([0-9.]+)");
    /**
     * Same rule as SVG_WIDTH for the height attribute. Only the leading digits and dots are
     * captured, so "300px" yields 300.
     */
    private static final Pattern SVG_HEIGHT = Pattern.compile("<svg[^>]*?\\sheight=\"([0-9.]+)");
    /**
     * The widest a diagram may be drawn on the page, in points. Wider diagrams are shrunk to this
     * width.
     */
    private static final double MAX_DIAGRAM_WIDTH_IN_POINTS = 450;

    private final TrackedObjectDao trackedObjectDao;

    /**
     * Sections are appended in call order, so moving a block moves its section in the document.
     * The pair holds the sanitized file name and the written docx bytes. IOException comes from
     * the diagram, the archive reading or the final write.
     */
    public MutablePair<String, ByteArrayOutputStream> buildScenarioDocumentation(TrackedObject trackedObject, Agent agent,
                                                                                 String svgImage, boolean batchMode) throws IOException {
        log.debug("#buildScenarioDocumentation: trackedObject = {}, agent = {}", trackedObject.getId(), agent.getSystemId());
        ScenarioDocumentationDocument document = new ScenarioDocumentationDocument(trackedObject, agent);
        TrackedObject.AdditionalData additionalData = trackedObject.getDeserializedAdditionalData();

        // The table is shown when either value is present, and a missing one appears as an empty
        // cell.
        if (StringUtils.isNotBlank(additionalData.getPackageTechnicalName()) || StringUtils.isNotBlank(additionalData.getRuntimeLocationId())) {
            document.addHeading("Package and runtime");
            document.addTable(List.of(
                List.of("Package", StringUtils.defaultString(additionalData.getPackageTechnicalName())),
                List.of("Runtime location", StringUtils.defaultString(additionalData.getRuntimeLocationId()))
            ));
        }

        // A blank or null SVG leaves out the diagram heading as well.
        if (StringUtils.isNotBlank(svgImage)) {
            document.addHeading("Diagram");
            addDiagram(document, svgImage);
        }

        if (!additionalData.getModelStepIdToStepName().isEmpty()) {
            document.addHeading("Steps");
            List<List<String>> stepRows = new ArrayList<>();
            // The first row doubles as the table header; see addTable.
            stepRows.add(List.of("Step id", "Step name"));
            // Ids are sorted as strings, so "10" comes before "9".
            additionalData.getModelStepIdToStepName().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(step -> stepRows.add(List.of(step.getKey(), StringUtils.defaultString(step.getValue()))));
            document.addTable(stepRows);
        }

        // May load the payload from storage when it isn't on the object yet.
        List<String> archiveFiles = listArchiveFiles(trackedObject, batchMode);
        if (!archiveFiles.isEmpty()) {
            document.addHeading("Files");
            List<List<String>> fileRows = new ArrayList<>();
            fileRows.add(List.of("File"));
            archiveFiles.forEach(file -> fileRows.add(List.of(file)));
            document.addTable(fileRows);
        }

        // Always present; it prints "No linked objects." when there are none.
        document.addLinkedObjects();
        return document.build();
    }

    /**
     * Scaled to the page width, keeping the SVG's proportions (800 x 600 when it names no size).
     */
    private static void addDiagram(ScenarioDocumentationDocument document, String svgImage) throws IOException {
        // Falls back to 800 x 600 when an attribute is missing or zero. A value like "1.2.3" still
        // matches the pattern, and Double.parseDouble then throws NumberFormatException.
        double width = readSize(SVG_WIDTH, svgImage, 800);
        double height = readSize(SVG_HEIGHT, svgImage, 600);
        // Math.min(1, ...) never enlarges the diagram. For example, a 900 x 600 SVG gets scale 0.5
        // and is drawn at 450 x 300 points, while a 300-wide one keeps scale 1.
        double scale = Math.min(1, MAX_DIAGRAM_WIDTH_IN_POINTS / width);
        try {
            // The SVG is embedded in its own paragraph, with its size converted from points to EMU
            // as POI requires.
            document.createParagraph().createRun().addPicture(
                new ByteArrayInputStream(svgImage.getBytes(StandardCharsets.UTF_8)),
                PictureType.SVG,
                "diagram.svg",
                Units.toEMU(width * scale),
                Units.toEMU(height * scale)
            );
        } catch (InvalidFormatException ex) {
            // Wrapping the exception lets callers deal with a single checked type, IOException.
            throw new IOException("The diagram can't be added to the documentation", ex);
        }
    }

    private static double readSize(Pattern pattern, String svgImage, double defaultSize) {
        Matcher matcher = pattern.matcher(svgImage);
        if (matcher.find()) {
            double size = Double.parseDouble(matcher.group(1));
            // The pattern can't capture a sign, so only 0 (or "0.0") falls back here.
            return size > 0 ? size : defaultSize;
        }
        return defaultSize;
    }

    /**
     * The files of the object's payload when it is a ZIP archive (an iFlow, a script collection,
     * ...); empty otherwise.
     */
    private List<String> listArchiveFiles(TrackedObject trackedObject, boolean batchMode) throws IOException {
        List<String> files = new ArrayList<>();
        // The payload is loaded only when it is missing, which avoids a second read when the
        // caller already has it.
        if (trackedObject.getPayloadEntry() == null || trackedObject.getPayloadEntry().getPayload() == null) {
            trackedObjectDao.initPayload(trackedObject, batchMode);
        }
        byte[] payload = trackedObject.getPayloadEntry() != null ? trackedObject.getPayloadEntry().getDecompressedPayload() : null;
        // ZIP data starts with "PK". Anything shorter than four bytes or with another start, such
        // as a plain script, yields an empty list rather than a ZipException.
        if (payload == null || payload.length < 4 || payload[0] != 'P' || payload[1] != 'K') {
            return files;
        }
        // try-with-resources closes the ZIP stream even when reading an entry fails.
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(payload))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Directory entries are skipped, and file names keep their paths inside the
                // archive.
                if (!entry.isDirectory()) {
                    files.add(entry.getName());
                }
            }
        }
        return files;
    }
}
