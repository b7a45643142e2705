/*
 * Wraps one Apache POI XWPFDocument per tracked object. The constructor writes the title and the
 * general-information table, so every documentation starts the same way. The PRO and CPI builders
 * then append headings, tables, text or pictures in call order. Calling build() writes the
 * document to bytes and closes it, so each instance can be built only once.
 */
package com.garravan.irt.changetracking.scenariodocumentation;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * A Word document (docx) describing one tracked object: headings, key/value tables and lists of
 * rows. The PRO and CPI builders fill it and hand back its file name and bytes.
 */
class ScenarioDocumentationDocument {

    /**
     * FastDateFormat is thread-safe, so a single static instance serves all documents. It uses the
     * JVM's default time zone.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Owned by this instance and closed in build().
     */
    private final XWPFDocument document = new XWPFDocument();
    private final TrackedObject trackedObject;

    /**
     * The general-information section is written before any builder adds its own sections.
     */
    ScenarioDocumentationDocument(TrackedObject trackedObject, Agent agent) {
        this.trackedObject = trackedObject;
        XWPFRun title = document.createParagraph().createRun();
        title.setBold(true);
        title.setFontSize(20);
        title.setText("Scenario documentation: " + displayedName(trackedObject));
        addHeading("General information");
        addTable(List.of(
            List.of("Name", trackedObject.getName()),
            List.of("Object type", trackedObject.getObjectType() != null ? trackedObject.getObjectType().getTitle() : ""),
            List.of("System", agent.getSystemId()),
            List.of("Platform", String.valueOf(agent.getPlatform())),
            List.of("Version", StringUtils.defaultString(trackedObject.getVersion())),
            List.of("Revision", String.valueOf(trackedObject.getRevision())),
            List.of("Last change", format(trackedObject)),
            List.of("Changed by", StringUtils.defaultString(trackedObject.getChangeBy()))
        ));
    }

    void addHeading(String text) {
        XWPFRun run = document.createParagraph().createRun();
        run.setBold(true);
        run.setFontSize(14);
        run.setText(text);
    }

    void addText(String text) {
        document.createParagraph().createRun().setText(text);
    }

    /**
     * The first row is written as given, so a header row is just the first row.
     */
    void addTable(List<List<String>> rows) {
        if (rows.isEmpty()) {
            // An empty list adds nothing, not even the spacing paragraph.
            return;
        }
        // The column count comes from the first row, and every caller passes rows of equal length.
        XWPFTable table = document.createTable(rows.size(), rows.get(0).size());
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            XWPFTableRow row = table.getRow(rowIndex);
            List<String> values = rows.get(rowIndex);
            for (int column = 0; column < values.size(); column++) {
                // Null values become empty cells.
                row.getCell(column).setText(StringUtils.defaultString(values.get(column)));
            }
        }
        // The empty paragraph separates this table from whatever is added next.
        document.createParagraph();
    }

    /**
     * The parent objects (that use this one) and the child objects (that this one uses).
     */
    void addLinkedObjects() {
        // Parents ("Used by") are listed before children ("Uses"), with one row per linked object.
        addHeading("Linked objects");
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("Relation", "Object type", "Name", "Version"));
        trackedObject.getParentObjects().forEach(parent -> rows.add(linkedObjectRow("Used by", parent)));
        trackedObject.getChildObjects().forEach(child -> rows.add(linkedObjectRow("Uses", child)));
        // Only the header row means there are no linked objects, so text replaces an empty table.
        if (rows.size() == 1) {
            addText("No linked objects.");
        } else {
            addTable(rows);
        }
    }

    /**
     * Lets builders place content that has no helper here, such as the CPI diagram picture.
     */
    XWPFParagraph createParagraph() {
        return document.createParagraph();
    }

    MutablePair<String, ByteArrayOutputStream> build() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Writing must come before close(), and the document can't be used after this.
        document.write(outputStream);
        document.close();
        // Every character outside letters, digits, ".", "_" and "-" becomes "_", so "My Flow/v2"
        // gives "My_Flow_v2_documentation.docx".
        String fileName = displayedName(trackedObject).replaceAll("[^A-Za-z0-9._-]", "_") + "_documentation.docx";
        return MutablePair.of(fileName, outputStream);
    }

    private static List<String> linkedObjectRow(String relation, TrackedObject linkedObject) {
        return List.of(
            relation,
            linkedObject.getObjectType() != null ? linkedObject.getObjectType().getTitle() : "",
            displayedName(linkedObject),
            StringUtils.defaultString(linkedObject.getVersion())
        );
    }

    private static String displayedName(TrackedObject trackedObject) {
        // The technical name is used when the displayed name is blank.
        return StringUtils.defaultIfBlank(trackedObject.getDisplayedName(), trackedObject.getName());
    }

    private static String format(TrackedObject trackedObject) {
        // An object without a change date gets an empty cell.
        return trackedObject.getLastChangeDate() != null ? DATE_FORMAT.format(trackedObject.getLastChangeDate()) : "";
    }
}
