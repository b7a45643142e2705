/*
 * Runs XsltTransformer on an XSLT template and a channel XML document, then checks the
 * XlstTransformationResult built from the Channel document the template outputs. The first test
 * uses a template from the classpath with the fixed CHANNEL input and checks the adapter settings
 * it derives. The second test builds a stylesheet inline through xslt. This lets it drive every
 * optional section, a stylesheet parameter, duplicate keys and the error for a missing
 * ExtensionElements section one at a time.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.ExternalCallType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifierBodyType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;

class XsltTransformerTest {

    /**
     * Kept as UTF-8 bytes because transform takes byte arrays for both template and input. The
     * inner ChannelID element carries the JMS_Sender_Orders value that the first test expects as
     * the result name.
     */
    private static final byte[] CHANNEL = ("<ns0:CommunicationChannel xmlns:ns0=\"http://sap.com/xi/BASIS\">"
        + "<ns0:ChannelID><ns0:PartyID/><ns0:ComponentID>ERP</ns0:ComponentID><ns0:ChannelID>JMS_Sender_Orders</ns0:ChannelID></ns0:ChannelID>"
        + "<ns0:Direction>Sender</ns0:Direction></ns0:CommunicationChannel>").getBytes(StandardCharsets.UTF_8);

    private final XsltTransformer xsltTransformer = new XsltTransformer();

    @Test
    void templateTurnsAPiChannelIntoAdapterSettings() throws Exception {
        // The assertions show what this template derives: the result name comes from the channel
        // id, direction comes from the Direction element, and QueueName_inbound is the channel id
        // with RETRY_ in front.
        byte[] template = new ClassPathResource("v2502/pitocpimigrationtemplates/retry/jms/sender-default.xslt").getContentAsByteArray();

        XlstTransformationResult result = xsltTransformer.transform(template, CHANNEL, Map.of());

        assertThat(result.getName()).isEqualTo("JMS_Sender_Orders");
        assertThat(result.getExtensionElements())
            .containsEntry("ComponentType", "JMS")
            .containsEntry("direction", "Sender")
            .containsEntry("QueueName_inbound", "RETRY_JMS_Sender_Orders")
            .containsEntry("MaximumRetryInterval", "60");
        // The template emits none of these optional sections, so they keep their defaults of null
        // or false.
        assertThat(result.getExternalCallType()).isNull();
        assertThat(result.isAddScheduler()).isFalse();
        assertThat(result.getContentModifierBeforeConnection()).isNull();
    }

    /**
     * Declares a stylesheet parameter named queue, so a value passed under that key in the map can
     * be read as $queue. The template matches the root, so its output is written exactly once
     * whatever the input holds.
     */
    private static byte[] xslt(String output) {
        return ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:param name=\"queue\"/>"
            + "<xsl:template match=\"/\">" + output + "</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void optionalSectionsParametersAndMissingExtensionElements() throws Exception {
        // Takes the first constant of each enum, so the test does not depend on any particular
        // constant name.
        byte[] template = xslt("<Channel><ExternalCallType>" + ExternalCallType.values()[0].name() + "</ExternalCallType><AddScheduler>true</AddScheduler>"
            + "<AddContentModifierBeforeConnection><Headers>h1</Headers><BodyType>" + ContentModifierBodyType.values()[0].name() + "</BodyType></AddContentModifierBeforeConnection>"
            + "<ExtensionElements><p><key>Queue</key><value><xsl:value-of select=\"$queue\"/></value></p><p><key>Queue</key><value>last</value></p></ExtensionElements>"
            + "<ExternalProperties><p><name>host</name><value>h</value></p></ExternalProperties>"
            + "<Notifications><" + "Warning" + ">check it</" + "Warning" + "></Notifications></Channel>");

        // The value Q1 reaches $queue, but the first Queue entry that uses it is overwritten
        // later.
        XlstTransformationResult result = xsltTransformer.transform(template, CHANNEL, Map.of("queue", "Q1"));

        assertThat(result.getExternalCallType()).isEqualTo(ExternalCallType.values()[0]);
        assertThat(result.isAddScheduler()).isTrue();
        assertThat(result.getContentModifierBeforeConnection().getHeaders()).isEqualTo("h1");
        // The template gives no name, so the name comes out as "Content Modifier".
        assertThat(result.getContentModifierBeforeConnection().getName()).isEqualTo("Content Modifier");
        assertThat(result.getContentModifierBeforeConnection().getBodyType()).isEqualTo(ContentModifierBodyType.values()[0]);
        // Both p entries use the key Queue, and the later one wins: the value Q1 from the
        // parameter is dropped, and "last" is kept.
        assertThat(result.getExtensionElements()).containsExactly(Map.entry("Queue", "last"));
        assertThat(result.getExternalProperties()).containsExactly(Map.entry("host", "h"));
        // A Warning element under Notifications becomes the WARNING log type, with its text
        // collected into a list of messages.
        assertThat(result.getMigrationLogTypeToMessagesMap()).containsExactly(Map.entry(MigrationLogType.WARNING, List.of("check it")));

        // Every other section is optional, but a Channel without ExtensionElements is rejected,
        // and the message names the missing section.
        assertThatThrownBy(() -> xsltTransformer.transform(xslt("<Channel><Name>n</Name></Channel>"), CHANNEL, Map.of()))
            .hasMessageContaining("ExtensionElements");
    }
}
