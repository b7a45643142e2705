/*
 * Produces Groovy scripts that run the content converter for channels whose message protocol is
 * "FileCSV". For each inbound or outbound channel selected by the target profile, it looks up the
 * channel data. It reuses a matching shared script when the registry returns one, and otherwise
 * renders a new script from the channel's ConversionConfig. Failures are logged per channel as
 * migration warnings, so one bad channel does not stop the others. Config values are written into
 * Groovy source as escaped, quoted literals or bare null.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import com.garravan.content.converter.ConversionConfig;
import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.mapping.FileContentConverterData;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Slf4j
public class FileContentConverterGenerator {

    private static final String CONVERSION_CONFIG_TEMPLATE =
        "import com.sap.gateway.ip.core.customdev.util.Message\n" +
            "import com.garravan.content.converter.*\n" +
            "import java.io.ByteArrayInputStream\n" +
            "import static com.garravan.content.converter.enumeration.ContentConversionType.*\n" +
            "import static com.garravan.content.converter.enumeration.LineEnding.*\n" +
            "\n" +
            "def Message processData(Message message) {\n" +
            "    def conversionConfig = createConversionConfig()\n" +
            "    byte[] inputByteArray = message.getBody(byte[].class)\n" +
            "    ContentConverter contentConverter = ContentConverterFactory.initializeContentConverter(conversionConfig.getContentConversionType())\n" +
            "\n" +
            "    try {\n" +
            "        byte[] conversionResult = contentConverter.convert(inputByteArray, conversionConfig)\n" +
            "        message.setBody(new ByteArrayInputStream(conversionResult))\n" +
            "    } catch (ContentConversionException ex) {\n" +
            "        def messageLog = messageLogFactory.getMessageLog(message)\n" +
            "        messageLog.addAttachmentAsString(\"OriginalPayload\", message.getBody(String), \"text/plain\")\n" +
            "        messageLog.addAttachmentAsString(\"ContentConversionException\", ex.getMessage(), \"text/plain\")\n" +
            "        throw ex\n" +
            "    }\n" +
            "\n" +
            "    return message\n" +
            "}\n" +
            "\n" +
            "def static ConversionConfig createConversionConfig() {\n" +
            "    return new ConversionConfig(\n" +
            "        contentConversionType: %s,\n" +
            "        lineEnding: %s,\n" +
            "        recordsetStructure: %s,\n" +
            "        documentName: %s,\n" +
            "        documentNamespace: %s,\n" +
            "        recordsetName: %s,\n" +
            "        recordsetNamespace: %s,\n" +
            "        ignoreRecordsetName: %b,\n" +
            "        targetFileName: %s,\n" +
            "        beautifyOutput: %b,\n" +
            "        sectionParameters: [\n%s\n" +
            "        ]\n" +
            "    )\n" +
            "}";

    /**
     * Renders one entry of the sectionParameters map literal; the first placeholder is the quoted
     * section key.
     */
    private static final String SECTION_PARAMETERS_TEMPLATE =
        "           %s: new ConversionConfig.SectionParameters(\n" +
            "                        fieldFixedLengths: %s,\n" +
            "                        fieldNames: %s,\n" +
            "                        keyFieldValue: %s,\n" +
            "                        fieldSeparator: %s,\n" +
            "                        addHeaderLine: %s,\n" +
            "                        headerLine: %s,\n" +
            "                        fixedLengthTooShortHandling: %s,\n" +
            "                        beginSeparator: %s,\n" +
            "                        endSeparator: %s\n" +
            "                    )";


    /**
     * The inbound channel is skipped for both pipeline profile types. The outbound channels are
     * skipped for any profile that ProfileType.isPipelineInboundProcessingOrConversionProfile
     * accepts. Scripts are appended to the list owned by the returned data object.
     */
    public FileContentConverterData getFileContentConverterData(
        ConversionInputData conversionInputData,
        ProfileType targetProfileType,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        FileContentConverterData fileContentConverterData = new FileContentConverterData();

        IntegratedConfiguration750 integratedConfiguration = conversionInputData.getIntegratedConfiguration();
        List<ProfileType> pipelineProfileTypes = Arrays.asList(ProfileType.PIPELINE_INBOUND, ProfileType.PIPELINE_OUTBOUND);

        if (!pipelineProfileTypes.contains(targetProfileType)) {
            InboundProcessing inboundProcessing = integratedConfiguration.getInboundProcessing();
            if (inboundProcessing != null) {
                generateGroovyScriptDataForFileCsvChannels(
                    fileContentConverterData.getGroovyScriptDataList(),
                    conversionInputData,
                    inboundProcessing.getCommunicationChannel(),
                    sharedArtifactRegistry
                );
            }
        }

        if (!ProfileType.isPipelineInboundProcessingOrConversionProfile(targetProfileType)) {
            for (OutboundProcessing outboundProcessing : integratedConfiguration.getOutboundProcessing()) {
                generateGroovyScriptDataForFileCsvChannels(
                    fileContentConverterData.getGroovyScriptDataList(),
                    conversionInputData,
                    outboundProcessing.getCommunicationChannel(),
                    sharedArtifactRegistry
                );
            }
        }
        return fileContentConverterData;
    }

    private void generateGroovyScriptDataForFileCsvChannels(
        List<FileContentConverterData.GroovyScriptData> groovyScriptDataList,
        ConversionInputData conversionInputData,
        CommunicationChannelID communicationChannelID,
        SharedArtifactRegistry sharedArtifactRegistry
    ) {
        // Channels with no entry in the channel map, or with another protocol, produce no script
        // and no warning.
        ChannelData channelData = conversionInputData.getChannelsMap().get(communicationChannelID);
        if (channelData != null) {
            if ("FileCSV".equals(channelData.getCommunicationChannel().getMessageProtocol())) {
                try {
                    FileContentConverterData.GroovyScriptData groovyScriptData = generateGroovyScriptData(channelData.getCommunicationChannel(),
                        sharedArtifactRegistry);
                    groovyScriptDataList.add(groovyScriptData);
                } catch (Exception ex) {
                    log.warn("Can't generate file content converter script data: ", ex);
                    MigrationLogger.addMessage(
                        conversionInputData.getMigrationLogData(),
                        MigrationLogType.WARNING,
                        MigrationLogStage.FILE_CONTENT_CONVERTER_GENERATION,
                        String.format("Can't generate file content converter script data: %s", ExceptionUtils.getMessage(ex)),
                        communicationChannelID.toString()
                    );
                }
            }
        }
    }

    /**
     * The script name is derived from the channel ID. That same name is used to match a shared
     * artifact and to name the script that is returned.
     */
    FileContentConverterData.GroovyScriptData generateGroovyScriptData(CommunicationChannel communicationChannel,
                                                                       SharedArtifactRegistry sharedArtifactRegistry) {
        String groovyScriptName = MigrationUtils.buildContentConverterGroovyScriptName(communicationChannel.getCommunicationChannelID());
        byte[] scriptPayload = null;

        if (sharedArtifactRegistry != null) {
            byte[] sharedScriptPayload = sharedArtifactRegistry.matchWithSharedArtifact(groovyScriptName,
                TrackedObjectType.SCRIPT, communicationChannel.getCommunicationChannelID().toString(), TrackedObjectType.CHANNEL);

            if (sharedScriptPayload != null) {
                scriptPayload = sharedScriptPayload;
            }
        }

        // A script is generated only when there is no registry or the registry returned no
        // payload.
        if (scriptPayload == null) {
            scriptPayload = generateFileContentConverterGroovyScript(communicationChannel);
        }

        return new FileContentConverterData.GroovyScriptData(groovyScriptName, scriptPayload);
    }

    private byte[] generateFileContentConverterGroovyScript(CommunicationChannel communicationChannel) {
        // This call may throw, for example when the channel has no recordset structure; the caller
        // catches it.
        ConversionConfig conversionConfig = ConversionConfigFactory.createConversionConfig(communicationChannel);

        List<String> sectionParametersList = new ArrayList<>();
        for (Map.Entry<String, ConversionConfig.SectionParameters> entry : conversionConfig.getSectionParameters().entrySet()) {
            String key = entry.getKey();
            ConversionConfig.SectionParameters sectionParameters = entry.getValue();
            sectionParametersList.add(String.format(SECTION_PARAMETERS_TEMPLATE,
                getWrappedValueOrNull(key),
                getWrappedValueOrNull(sectionParameters.getFieldFixedLengths()),
                getWrappedValueOrNull(sectionParameters.getFieldNames()),
                getWrappedValueOrNull(sectionParameters.getKeyFieldValue()),
                getWrappedValueOrNull(sectionParameters.getFieldSeparator()),
                getWrappedValueOrNull(sectionParameters.getAddHeaderLine()),
                getWrappedValueOrNull(sectionParameters.getHeaderLine()),
                getWrappedValueOrNull(sectionParameters.getFixedLengthTooShortHandling()),
                getWrappedValueOrNull(sectionParameters.getBeginSeparator()),
                getWrappedValueOrNull(sectionParameters.getEndSeparator())));
        }

        // The conversion type and line ending are inserted as bare enum names, e.g. FLAT_TO_XML
        // and CRLF. They resolve in the script through its static enum imports. The two booleans
        // are written by %b as true or false.
        String scriptString = String.format(CONVERSION_CONFIG_TEMPLATE,
            conversionConfig.getContentConversionType(),
            conversionConfig.getLineEnding(),
            getWrappedValueOrNull(conversionConfig.getRecordsetStructure()),
            getWrappedValueOrNull(conversionConfig.getDocumentName()),
            getWrappedValueOrNull(conversionConfig.getDocumentNamespace()),
            getWrappedValueOrNull(conversionConfig.getRecordsetName()),
            getWrappedValueOrNull(conversionConfig.getRecordsetNamespace()),
            conversionConfig.isIgnoreRecordsetName(),
            getWrappedValueOrNull(conversionConfig.getTargetFileName()),
            conversionConfig.isBeautifyOutput(),
            StringUtils.join(sectionParametersList, ",\n")
        );

        // The script is encoded as UTF-8, so non-ASCII config values are written as multi-byte
        // sequences.
        return scriptString.getBytes(StandardCharsets.UTF_8);
    }

    private String getWrappedValueOrNull(String value) {
        // For a null value this returns null, and String.format prints a null %s argument as
        // "null". That makes the field a Groovy null literal instead of a quoted string.
        return value != null ? String.format("\"%s\"", escapeGroovyStringContent(value)) : null;
    }

    /**
     * Escapes a value for a double-quoted Groovy string. Backslashes and quotes are escaped so the
     * literal does not end early. "$" is escaped because double-quoted Groovy strings interpolate,
     * so "${x}" becomes "\${x}". Newlines, carriage returns and tabs become escape sequences so
     * the literal stays on one line. Each character is handled once, so a backslash added here is
     * never escaped again; for example, C:\in becomes C:\\in.
     */
    private String escapeGroovyStringContent(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '"':
                    escaped.append("\\\"");
                    break;
                case '$':
                    escaped.append("\\$");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
