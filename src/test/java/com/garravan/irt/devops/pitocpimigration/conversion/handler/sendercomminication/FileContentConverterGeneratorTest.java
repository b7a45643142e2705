/*
 * Checks how the content converter generator turns FileCSV channels into Groovy converter scripts,
 * and how ConversionConfigFactory turns a channel's settings into message transform bean
 * parameters. A channel helper builds a channel with document settings, an optional recordset
 * structure and a target file name full of characters that need escaping. It also adds a
 * conversion parameter table with one unknown entry and one differently cased entry. The
 * configuration links one FileCSV sender, one FileCSV receiver without recordset structure and one
 * XI receiver. The profile type decides which of them are converted, and a shared artifact
 * registry can supply a ready script.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.sendercomminication;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.directory.dto.CommunicationChannel;
import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.GenericPropertyTable;
import com.garravan.integration.directory.dto.GenericPropertyValue;
import com.garravan.integration.directory.dto.GenericTableRow;
import com.garravan.integration.directory.dto.GenericTableRowTableCell;
import com.garravan.integration.directory.dto.InboundProcessing;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.pitocpimigration.conversion.ChannelData;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.mapping.FileContentConverterData;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FileContentConverterGeneratorTest {

    private static GenericProperty property(String name, String value) {
        GenericProperty property = new GenericProperty();
        property.setName(name);
        GenericPropertyValue propertyValue = new GenericPropertyValue();
        propertyValue.setValue(value);
        property.setPropertyValue(propertyValue);
        return property;
    }

    /**
     * Each row has a name cell and a value cell, the two columns the conversion parameter table is
     * read from.
     */
    private static GenericTableRow row(String name, String value) {
        GenericTableRow row = new GenericTableRow();
        for (String[] cell : new String[][] {{"file.addConvParamName", name}, {"file.addConvParamValue", value}}) {
            GenericTableRowTableCell tableCell = new GenericTableRowTableCell();
            tableCell.setColumnName(cell[0]);
            tableCell.setValue(cell[1]);
            row.getValueTableCell().add(tableCell);
        }
        return row;
    }

    private static CommunicationChannel channel(String channelId, CommunicationChannelDirection direction, String messageProtocol, String recordsetStructure) {
        CommunicationChannel channel = new CommunicationChannel();
        channel.setCommunicationChannelID(new CommunicationChannelID("", "ERP", channelId));
        channel.setDirection(direction);
        channel.setMessageProtocol(messageProtocol);
        channel.getAdapterSpecificAttribute().add(property("xml.documentName", "Orders"));
        channel.getAdapterSpecificAttribute().add(property("xml.documentNamespace", "urn:orders"));
        if (recordsetStructure != null) {
            channel.getAdapterSpecificAttribute().add(property("file.recordsetStructure", recordsetStructure));
        }
        // The value is C:\in\$file"1".csv, with backslashes, a dollar sign and double quotes, to
        // show how it is escaped inside a Groovy string.
        channel.getAdapterSpecificAttribute().add(property("file.targetFileName", "C:\\in\\$file\"1\".csv"));
        GenericPropertyTable table = new GenericPropertyTable();
        table.setName("file.conversionParameters");
        // The spaces around the field names are trimmed, Item.unknown is not carried over, and
        // keyfieldName is expected under a different case in the parameter map.
        table.getValueTableRow().add(row("Item.fieldNames", " id,qty "));
        table.getValueTableRow().add(row("Item.fieldSeparator", ";"));
        table.getValueTableRow().add(row("Item.unknown", "x"));
        table.getValueTableRow().add(row("ignoreRecordsetName", "true"));
        table.getValueTableRow().add(row("keyfieldName", "type"));
        channel.getAdapterSpecificTableAttribute().add(table);
        return channel;
    }

    @Test
    void fileCsvChannelsOfTheConfigurationGetAConverterScript() {
        CommunicationChannel sender = channel("FileSender", CommunicationChannelDirection.SENDER, "FileCSV", "Item,*");
        CommunicationChannel receiver = channel("FileReceiver", CommunicationChannelDirection.RECEIVER, "FileCSV", null);
        // Only FileCSV channels are converted, so this XI channel yields neither a script nor a
        // warning.
        CommunicationChannel soap = channel("SoapReceiver", CommunicationChannelDirection.RECEIVER, "XI", "Item,*");
        IntegratedConfiguration750 configuration = new IntegratedConfiguration750();
        InboundProcessing inboundProcessing = new InboundProcessing();
        inboundProcessing.setCommunicationChannel(sender.getCommunicationChannelID());
        configuration.setInboundProcessing(inboundProcessing);
        for (CommunicationChannel outbound : List.of(receiver, soap)) {
            configuration.getOutboundProcessing().add(new OutboundProcessing(null, null, outbound.getCommunicationChannelID()));
        }
        MigrationLogData migrationLogData = new MigrationLogData();
        ConversionInputData input = ConversionInputData.builder()
            .integratedConfiguration(configuration)
            .channelsMap(Map.of(sender.getCommunicationChannelID(), ChannelData.of(sender, null),
                receiver.getCommunicationChannelID(), ChannelData.of(receiver, null),
                soap.getCommunicationChannelID(), ChannelData.of(soap, null)))
            .migrationLogData(migrationLogData)
            .build();

        // Under the local processes profile both the inbound sender and the outbound receivers are
        // examined, which is why the FileCSV receiver is reached and warned about.
        FileContentConverterData data = new FileContentConverterGenerator().getFileContentConverterData(input, ProfileType.LOCAL_PROCESSES, new SharedArtifactRegistry());

        // The receiver without recordset structure gets a warning instead of a script.
        assertThat(data.getGroovyScriptDataList()).extracting(FileContentConverterData.GroovyScriptData::getGroovyScriptName)
            .containsExactly("ContentConverter_ERP_FileSender.groovy");
        String script = new String(data.getGroovyScriptDataList().get(0).getGroovyScriptContent(), StandardCharsets.UTF_8);
        // A sender converts flat text to XML with CRLF line endings and no recordset name. Each
        // backslash in the file name is doubled and the dollar sign and quotes get a backslash in
        // front, so the name reads back as the original string in the script.
        assertThat(script)
            .contains("contentConversionType: FLAT_TO_XML,")
            .contains("lineEnding: CRLF,")
            .contains("recordsetStructure: \"Item,*\",")
            .contains("documentName: \"Orders\",")
            .contains("recordsetName: null,")
            .contains("ignoreRecordsetName: true,")
            .contains("targetFileName: \"C:\\\\in\\\\\\$file\\\"1\\\".csv\",")
            .contains("\"Item\": new ConversionConfig.SectionParameters(")
            .contains("fieldNames: \"id,qty\",")
            .contains("fieldSeparator: \";\",")
            .doesNotContain("unknown");
        // Exactly one log entry is written: a warning naming the missing setting and the receiver
        // channel.
        assertThat(migrationLogData.getMigrationLogDataEntryList()).singleElement()
            .satisfies(entry -> assertThat(entry.getType()).isEqualTo(MigrationLogType.WARNING))
            .satisfies(entry -> assertThat(entry.getMessage()).contains("recordsetStructure").contains("FileReceiver"));

        // Pipeline inbound profiles convert no outbound channel; pipeline profiles skip the inbound one.
        assertThat(new FileContentConverterGenerator().getFileContentConverterData(input, ProfileType.PIPELINE_INBOUND, null).getGroovyScriptDataList()).isEmpty();

        // A shared script of the channel is used as it is.
        SharedArtifactRegistry registry = new SharedArtifactRegistry();
        // Registering a script under the channel's script name makes the generator use those bytes
        // instead of generating a script.
        registry.registerArtifact("ContentConverter_ERP_FileSender.groovy", TrackedObjectType.SCRIPT, "shared".getBytes(StandardCharsets.UTF_8));
        assertThat(new FileContentConverterGenerator().getFileContentConverterData(input, ProfileType.SINGLE_PROCESS, registry).getGroovyScriptDataList())
            .singleElement().satisfies(scriptData -> assertThat(scriptData.getGroovyScriptContent()).isEqualTo("shared".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void conversionParametersForTheMessageTransformBean() {
        Map<String, String> receiverParameters = ConversionConfigFactory.buildConversionParametersMap(
            channel("FileReceiver", CommunicationChannelDirection.RECEIVER, "FileCSV", "Header,Item"));

        // A receiver converts XML to plain text. Parameters get an xml. prefix, and keyfieldName
        // is written as keyFieldName with no entry under the table's spelling.
        assertThat(receiverParameters)
            .containsEntry("xml.conversionType", "StructXML2Plain")
            .containsEntry("xml.Item.fieldNames", "id,qty")
            .containsEntry("xml.ignoreRecordSetName", "true")
            .containsEntry("xml.keyFieldName", "type")
            .doesNotContainKey("xml.keyfieldName");
        // Recordset names in a receiver's structure that lack an occurrence get one: Header,Item
        // becomes Header,*,Item,*.
        assertThat(ConversionConfigFactory.buildConversionParametersMap(channel("FileReceiver", CommunicationChannelDirection.RECEIVER, "FileCSV", "Header,Item")))
            .containsEntry("xml.recordsetStructure", "Header,*,Item,*");
        // A sender's recordset structure is passed through unchanged.
        assertThat(ConversionConfigFactory.buildConversionParametersMap(channel("FileSender", CommunicationChannelDirection.SENDER, "FileCSV", "Header,Item")))
            .containsEntry("xml.conversionType", "StructPlain2XML")
            .containsEntry("xml.recordsetStructure", "Header,Item");
        // A blank recordset structure is refused with an exception that names the setting.
        assertThatThrownBy(() -> ConversionConfigFactory.createConversionConfig(channel("FileSender", CommunicationChannelDirection.SENDER, "FileCSV", " ")))
            .isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("recordsetStructure");
    }
}
