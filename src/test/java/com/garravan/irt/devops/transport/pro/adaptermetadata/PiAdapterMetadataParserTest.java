/*
 * Writes adapter metadata XML into a temporary folder and reads it back through
 * PiAdapterMetadataParser, which looks up a file named after the adapter type and caches the
 * parsed result per type. The parsed PiAdapterMetadata answers which channel attributes apply to a
 * direction, transport protocol and message protocol, with their GUI path, usage and fixed values.
 * Missing folders, missing files and unparseable XML each surface as
 * AdapterMetadataParsingException.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.model.enumeration.ChannelDirection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PiAdapterMetadataParserTest {

    /**
     * Three attributes and one tab. Inbound has a global pollInterval, a File System transport
     * protocol whose fileName sits inside a tab and a group, and a File message protocol
     * referencing mode plus an undefined name; Outbound has only message protocol File at version
     * 1.0.
     */
    private static final String FILE_METADATA = """
        <AdapterTypeMetaData name="File">
          <Attribute name="fileName"><Datatype>xsd:string</Datatype><Usage>required</Usage>
            <GUILabels><Label language="DE">Dateiname</Label><Label language="EN">File Name</Label></GUILabels></Attribute>
          <Attribute name="mode"><Datatype>xsd:string</Datatype><Usage>optional</Usage>
            <GUILabels><Label language="EN">Processing Mode</Label></GUILabels>
            <FixedValue value="test"><GUILabels><Label language="EN">Test</Label></GUILabels></FixedValue>
            <FixedValue value="delete"><GUILabels><Label language="EN">Delete</Label></GUILabels></FixedValue></Attribute>
          <Attribute name="pollInterval"><Datatype>xsd:int</Datatype><GUILabels><Label language="EN">Poll Interval</Label></GUILabels></Attribute>
          <TabDefinition id="source"><GUILabels><Label language="EN">Source</Label></GUILabels></TabDefinition>
          <Inbound>
            <GlobalChannelAttributes><AttributeReference><ReferenceName>pollInterval</ReferenceName></AttributeReference></GlobalChannelAttributes>
            <TransportProtocol><Name>File System</Name>
              <ChannelAttributes><Tab id="source"><AttributeGroup><GUILabels><Label language="EN">Directory</Label></GUILabels>
                <AttributeReference><ReferenceName>fileName</ReferenceName></AttributeReference></AttributeGroup></Tab></ChannelAttributes>
            </TransportProtocol>
            <MessageProtocol><Name>File</Name>
              <ChannelAttributes><AttributeReference><ReferenceName>mode</ReferenceName></AttributeReference>
                <AttributeReference><ReferenceName>unknown</ReferenceName></AttributeReference></ChannelAttributes>
            </MessageProtocol>
          </Inbound>
          <Outbound><MessageProtocol><Name>File</Name><Version>1.0</Version></MessageProtocol></Outbound>
        </AdapterTypeMetaData>
        """;

    /**
     * JUnit gives each test its own empty folder, so the second test starts without the first
     * test's file.
     */
    @TempDir
    Path folder;

    @Test
    void metadataFileGivesGuiContextOfEveryChannelAttributeAndIsCached() throws Exception {
        // The file name File.xml is what getForType resolves for AdapterType.FILE.
        Path file = Files.writeString(folder.resolve("File.xml"), FILE_METADATA);
        PiAdapterMetadataParser parser = new PiAdapterMetadataParser(folder.toString());

        PiAdapterMetadata metadata = parser.getForType(AdapterType.FILE);
        // SENDER is resolved against the Inbound section, where File System and the version-less
        // File protocol are found.
        Map<String, AttributeInfo> attributes = metadata.collectGuiContextForAdapterSpecificAttributes(ChannelDirection.SENDER, "File System", "", "File", "");

        // Global attributes come first, then transport then message protocol ones; the reference
        // to an undefined attribute is dropped.
        assertThat(attributes.keySet()).containsExactly("pollInterval", "fileName", "mode");
        assertThat(attributes.get("pollInterval").getGuiContext()).isEqualTo("Poll Interval");
        // The path is tab label with " Tab", then group label, then attribute label, joined by "
        // -> ", all taken from the EN labels.
        assertThat(attributes.get("fileName").getGuiContext()).isEqualTo("Source Tab -> Directory -> File Name");
        assertThat(attributes.get("fileName").getUsage()).isEqualTo("required");
        // Fixed values keep document order and their EN labels.
        assertThat(attributes.get("mode").getPossibleValues()).containsExactly(new FixedValue("test", "Test"), new FixedValue("delete", "Delete"));

        // RECEIVER looks in Outbound, where File exists only as version 1.0, so an empty version
        // does not match.
        assertThatThrownBy(() -> metadata.collectGuiContextForAdapterSpecificAttributes(ChannelDirection.RECEIVER, null, null, "File", ""))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("Couldn't find message protocol File");
        // With the matching version the protocol is found, but it has no channel attributes, so
        // the map is empty.
        assertThat(metadata.collectGuiContextForAdapterSpecificAttributes(ChannelDirection.RECEIVER, null, null, "File", "1.0")).isEmpty();
        assertThatThrownBy(() -> metadata.collectGuiContextForAdapterSpecificAttributes(ChannelDirection.SENDER, "FTP", "", "File", ""))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("Couldn't find transport protocol FTP");

        // With the file gone the same instance still comes back, which shows the parsed result is
        // cached per type.
        Files.delete(file);
        assertThat(parser.getForType(AdapterType.FILE)).isSameAs(metadata);
    }

    @Test
    void missingFolderFileOrBrokenXmlIsReported() throws Exception {
        // A folder path that does not exist is reported before any file is looked for.
        assertThatThrownBy(() -> new PiAdapterMetadataParser(folder.resolve("absent").toString()).getForType(AdapterType.FILE))
            .isInstanceOf(AdapterMetadataParsingException.class).hasMessageContaining("doesn't exist");
        PiAdapterMetadataParser parser = new PiAdapterMetadataParser(folder.toString());
        // The folder exists but holds no File.xml yet.
        assertThatThrownBy(() -> parser.getForType(AdapterType.FILE))
            .isInstanceOf(AdapterMetadataParsingException.class).hasMessageContaining("wasn't found by file path");

        // A document declaring an external entity fails to parse, and the error is wrapped with
        // the adapter type in its message.
        Files.writeString(folder.resolve("File.xml"), "<!DOCTYPE x [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><AdapterTypeMetaData>&e;</AdapterTypeMetaData>");
        assertThatThrownBy(() -> parser.getForType(AdapterType.FILE))
            .isInstanceOf(AdapterMetadataParsingException.class).hasMessageContaining("Couldn't parse adapter metadata of type FILE");
    }
}
