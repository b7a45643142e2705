/*
 * Turns a channel's adapter settings into conversion settings, in one of two shapes. One shape is
 * a ConversionConfig object for the content converter. The other is an ordered map of
 * "xml."-prefixed parameters, renamed and reshaped for the CPI message transform bean. Both read
 * the same two sources: rows of the "file.conversionParameters" table, then the plain adapter
 * attributes. Both pick the conversion direction from whether the channel is a sender. Both throw
 * IllegalArgumentException when no non-blank recordset structure is found, so callers must be
 * ready for that failure.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.content.converter.ConversionConfig;
import com.garravan.content.converter.enumeration.ContentConversionType;
import com.garravan.content.converter.enumeration.LineEnding;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.GenericPropertyTable;
import com.garravan.integration.directory.dto.GenericTableRow;
import com.garravan.integration.directory.dto.GenericTableRowTableCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;

public class ConversionConfigFactory {

    /**
     * Builds the config in three passes: fixed settings first, then the conversion-parameter
     * table, then the plain attributes. It finishes with a mandatory-structure check that throws
     * instead of returning a config without a recordset structure.
     */
    public static ConversionConfig createConversionConfig(CommunicationChannel communicationChannel) {
        ConversionConfig conversionConfig = new ConversionConfig();
        // A sender reads flat files, so it converts flat content to XML. Every other direction,
        // including a null one, converts XML to flat content.
        if (CommunicationChannelDirection.SENDER.equals(communicationChannel.getDirection())) {
            conversionConfig.setContentConversionType(ContentConversionType.FLAT_TO_XML);
        } else {
            conversionConfig.setContentConversionType(ContentConversionType.XML_TO_FLAT);
        }

        // The line ending is always CRLF; no channel attribute read below changes it.
        conversionConfig.setLineEnding(LineEnding.CRLF);

        for (GenericPropertyTable table : communicationChannel.getAdapterSpecificTableAttribute()) {
            if ("file.conversionParameters".equals(table.getName())) {
                Map<String, ConversionConfig.SectionParameters> sectionParametersMap = new HashMap<>();
                for (GenericTableRow genericTableRow : table.getValueTableRow()) {
                    //file.addConvParamName and file.addConvParamValue
                    Map<String, String> columnNameToValue = new HashMap<>();
                    // Cells are keyed by column name; if a row repeats a column, the last cell
                    // wins. A missing column gives a null lookup.
                    for (GenericTableRowTableCell cell : genericTableRow.getValueTableCell()) {
                        columnNameToValue.put(cell.getColumnName(), cell.getValue());
                    }
                    String addConvParamNameValue = getTrimmedValue(columnNameToValue.get("file.addConvParamName"));

                    // Rows with no name cell, or another name without a dot, are skipped here.
                    if ("ignoreRecordsetName".equals(addConvParamNameValue)) {
                        // The flag is switched on by the name alone; the row's value cell is not
                        // read.
                        conversionConfig.setIgnoreRecordsetName(true);
                    } else if (addConvParamNameValue != null && addConvParamNameValue.contains(".")) {
                        // Only the text before the first dot becomes the section key, e.g.
                        // "Header.fieldNames" gives "Header".
                        String paramPrefix = addConvParamNameValue.split("\\.")[0];
                        // Reusing the existing entry lets several rows with the same prefix fill
                        // in one SectionParameters object.
                        ConversionConfig.SectionParameters sectionParameters = sectionParametersMap.getOrDefault(paramPrefix, new ConversionConfig.SectionParameters());
                        String addConvParamValue = getTrimmedValue(columnNameToValue.get("file.addConvParamValue"));
                        // The setter keys are built from the prefix, so a name only matches when
                        // it is exactly "prefix.suffix". "Header.fieldNames" matches, but
                        // "Header.x.fieldNames" looks for "Header.fieldNames", finds no such name
                        // and is ignored.
                        Map<String, BiConsumer<ConversionConfig.SectionParameters, String>> parameterSetters = new HashMap<>();
                        parameterSetters.put(paramPrefix + ".fieldFixedLengths", ConversionConfig.SectionParameters::setFieldFixedLengths);
                        parameterSetters.put(paramPrefix + ".fieldNames", ConversionConfig.SectionParameters::setFieldNames);
                        parameterSetters.put(paramPrefix + ".keyFieldValue", ConversionConfig.SectionParameters::setKeyFieldValue);
                        parameterSetters.put(paramPrefix + ".fieldSeparator", ConversionConfig.SectionParameters::setFieldSeparator);
                        parameterSetters.put(paramPrefix + ".addHeaderLine", ConversionConfig.SectionParameters::setAddHeaderLine);
                        parameterSetters.put(paramPrefix + ".headerLine", ConversionConfig.SectionParameters::setHeaderLine);
                        parameterSetters.put(paramPrefix + ".fixedLengthTooShortHandling", ConversionConfig.SectionParameters::setFixedLengthTooShortHandling);
                        parameterSetters.put(paramPrefix + ".beginSeparator", ConversionConfig.SectionParameters::setBeginSeparator);
                        parameterSetters.put(paramPrefix + ".endSeparator", ConversionConfig.SectionParameters::setEndSeparator);

                        if (parameterSetters.containsKey(addConvParamNameValue)) {
                            // The value may be null when the row has no value cell; it is passed
                            // to the setter unchanged.
                            parameterSetters.get(addConvParamNameValue).accept(sectionParameters, addConvParamValue);
                            // A section is stored only after a known suffix is applied, so rows
                            // with unknown suffixes never create empty sections.
                            sectionParametersMap.put(paramPrefix, sectionParameters);
                        }
                    }
                }
                conversionConfig.setSectionParameters(sectionParametersMap);
            }
        }
        for (GenericProperty property : communicationChannel.getAdapterSpecificAttribute()) {
            // Attributes without a value object are skipped before getValue() is called on it.
            if (property.getPropertyValue() == null) {
                continue;
            }
            String propertyValue = getTrimmedValue(property.getPropertyValue().getValue());
            switch (property.getName()) {
                case "xml.documentName":
                    conversionConfig.setDocumentName(propertyValue);
                    break;
                case "xml.documentNamespace":
                    conversionConfig.setDocumentNamespace(propertyValue);
                    break;
                // Both spellings feed the same field. Each is validated as soon as it is seen, and
                // if both appear, the later attribute wins.
                case "file.recordsetStructure":
                case "xml.recordsetStructure":
                    processRecordsetStructure(
                        propertyValue,
                        conversionConfig,
                        communicationChannel.getCommunicationChannelID()
                    );
                    break;
                case "xml.recordsetName":
                    conversionConfig.setRecordsetName(propertyValue);
                    break;
                case "xml.recordsetNamespace":
                    conversionConfig.setRecordsetNamespace(propertyValue);
                    break;
                case "file.targetFileName":
                    conversionConfig.setTargetFileName(propertyValue);
                    break;
            }
        }
        validateRecordsetStructure(conversionConfig.getRecordsetStructure(), communicationChannel.getCommunicationChannelID());
        return conversionConfig;
    }


    /**
     * Builds the same settings as a flat name-to-value map. Later sources overwrite earlier ones:
     * defaults first, then table rows, then attributes. The map is validated last, and for
     * receivers its recordset structure is rewritten.
     */
    public static Map<String, String> buildConversionParametersMap(CommunicationChannel communicationChannel) {
        // The linked map keeps insertion order for the callers; replacing an existing key keeps
        // its original position.
        Map<String, String> parametersMap = new LinkedHashMap<>();

        // These two defaults are put first, so any later attribute with the same name replaces
        // them.
        parametersMap.put(
            "xml.conversionType",
            CommunicationChannelDirection.SENDER.equals(communicationChannel.getDirection()) ? "StructPlain2XML" : "StructXML2Plain"
        );
        parametersMap.put("xml.processFieldNames", "fromConfiguration");

        for (GenericPropertyTable table : communicationChannel.getAdapterSpecificTableAttribute()) {
            if ("file.conversionParameters".equals(table.getName())) {
                for (GenericTableRow genericTableRow : table.getValueTableRow()) {
                    //file.addConvParamName and file.addConvParamValue
                    Map<String, String> columnNameToValue = new HashMap<>();
                    for (GenericTableRowTableCell cell : genericTableRow.getValueTableCell()) {
                        columnNameToValue.put(cell.getColumnName(), cell.getValue());
                    }

                    String addConvParamName = getTrimmedValue(columnNameToValue.get("file.addConvParamName"));
                    // Rows without a name cell are dropped, but a row with a name and no value is
                    // kept with a null value.
                    if (addConvParamName == null) {
                        continue;
                    }
                    // Table names are namespaced, e.g. "Header.fieldNames" becomes
                    // "xml.Header.fieldNames".
                    addConvParamName = "xml." + addConvParamName;
                    String addConvParamValue = getTrimmedValue(columnNameToValue.get("file.addConvParamValue"));
                    parametersMap.put(addConvParamName, addConvParamValue);
                }
            }
        }

        for (GenericProperty property : communicationChannel.getAdapterSpecificAttribute()) {
            String propertyName = property.getName();
            if (propertyName != null) {
                // The prefix test has no dot, so any name starting with "xml" passes. Of the
                // "file." attributes, only the recordset structure is carried over.
                if ((propertyName.startsWith("xml") || propertyName.equals("file.recordsetStructure"))
                    && property.getPropertyValue() != null) {

                    if (propertyName.equals("file.recordsetStructure")) {
                        propertyName = "xml.recordsetStructure";
                    }
                    String propertyValue = getTrimmedValue(property.getPropertyValue().getValue());
                    // Trimming first means whitespace-only values are also skipped here, so they
                    // cannot overwrite a table value.
                    if (StringUtils.isEmpty(propertyValue)) {
                        continue;
                    }
                    parametersMap.put(propertyName, propertyValue);
                }
            }
        }

        // Renaming goes through remove-then-put, so renamed entries move to the end of the map's
        // order.
        alignParameterNamesWithCpiMessageTransformBean(parametersMap);

        String recordsetStructure = parametersMap.get("xml.recordsetStructure");
        // This throws if the structure came from neither the table nor an attribute, or was blank.
        validateRecordsetStructure(recordsetStructure, communicationChannel.getCommunicationChannelID());

        // Only receiver channels get the "*" occurrences added; sender structures are returned as
        // configured.
        if (CommunicationChannelDirection.RECEIVER.equals(communicationChannel.getDirection())) {
            alignRecordsetStructureWithCpiMessageTransformBean(parametersMap, recordsetStructure);
        }

        return parametersMap;
    }

    private static String getTrimmedValue(String value) {
        return value != null ? value.trim() : null;
    }

    private static void processRecordsetStructure(
        String trimmedPropertyValue,
        ConversionConfig conversionConfig,
        CommunicationChannelID communicationChannelId
    ) {
        // Validating before setting means a blank value never reaches the config.
        validateRecordsetStructure(trimmedPropertyValue, communicationChannelId);
        conversionConfig.setRecordsetStructure(trimmedPropertyValue);
    }

    private static void validateRecordsetStructure(String value, CommunicationChannelID communicationChannelId) {
        // isBlank rejects null, empty and whitespace-only values alike.
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(String.format(
                "Mandatory property 'recordsetStructure' is absent for channel '%s'",
                communicationChannelId
            ));
        }
    }

    /**
     * Renames parameters to the spelling used by the CPI message transform bean,
     * e.g. "xml.keyfieldName" becomes "xml.keyFieldName".
     */
    private static void alignParameterNamesWithCpiMessageTransformBean(Map<String, String> parametersMap) {
        if (parametersMap.containsKey("xml.ignoreRecordsetName")) {
            parametersMap.put("xml.ignoreRecordSetName", parametersMap.remove("xml.ignoreRecordsetName"));
        }
        if (parametersMap.containsKey("xml.keyfieldName")) {
            parametersMap.put("xml.keyFieldName", parametersMap.remove("xml.keyfieldName"));
        }
        if (parametersMap.containsKey("xml.keyfieldType")) {
            parametersMap.put("xml.keyFieldType", parametersMap.remove("xml.keyfieldType"));
        }
    }

    /**
     * Adds a "*" occurrence after every recordset structure part that is neither "*" nor numeric
     * and is not already followed by such an occurrence value.
     */
    private static void alignRecordsetStructureWithCpiMessageTransformBean(Map<String, String> parametersMap, String recordsetStructure) {
        // The caller has already validated the structure as non-blank, so the split below cannot
        // run on null.
        List<String> recordsetParts = new ArrayList<>();
        // For example, "Header,Item" becomes "Header,*,Item,*" and "Header,1" stays
        // "Header,1". Parts are not trimmed, so " 1" is not numeric and gets a "*".
        String[] structureParts = recordsetStructure.split(",");
        for (int i = 0; i < structureParts.length; i++) {
            String recordsetStructurePart = structureParts[i];
            recordsetParts.add(recordsetStructurePart);

            // A part gets a "*" only when it is a name (neither "*" nor digits) and the next part,
            // if any, is also a name. For "Header,Item,2": "Header" is followed by the name "Item"
            // and gets a "*"; "Item" is followed by "2" and gets none. The result is
            // "Header,*,Item,2".
            if (!recordsetStructurePart.equals("*") && !StringUtils.isNumeric(recordsetStructurePart)
                && (i + 1 >= structureParts.length
                    || (!structureParts[i + 1].equals("*") && !StringUtils.isNumeric(structureParts[i + 1])))) {
                recordsetParts.add("*");
            }
        }
        parametersMap.put("xml.recordsetStructure", StringUtils.join(recordsetParts, ","));
    }
}
