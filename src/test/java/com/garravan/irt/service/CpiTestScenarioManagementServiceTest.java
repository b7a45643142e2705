/*
 * Builds an in-memory zip with one integration flow model and a parameters file, then passes it to
 * parseAndCheckSenderSideInTheSourceIFlow, which reports through the two lists it is given. The
 * check is that a sender channel without a ComponentType property is recorded as a problem, while
 * the other channel is still read into a SenderMetadata with its placeholder resolved.
 */
package com.garravan.irt.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class CpiTestScenarioManagementServiceTest {

    /**
     * Each channel is a message flow from the Sender participant to StartEvent_1; the id doubles
     * as its name, and the properties go into its extension elements.
     */
    private static String channel(String id, String properties) {
        return "<bpmn2:messageFlow id=\"" + id + "\" name=\"" + id + "\" sourceRef=\"Sender\" targetRef=\"StartEvent_1\"><bpmn2:extensionElements>"
            + properties + "</bpmn2:extensionElements></bpmn2:messageFlow>";
    }

    @Test
    void aSenderChannelWithoutAdapterTypeIsAProblemAndTheOthersAreStillRead() throws Exception {
        // One EndpointSender participant with two channels, and a process Process_1 that holds the
        // start event both channels point to.
        String model = "<bpmn2:definitions xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:ifl=\"http:///com.sap.ifl.model/Ifl.xsd\">"
            + "<bpmn2:collaboration id=\"Collaboration_1\"><bpmn2:participant id=\"Sender\" ifl:type=\"EndpointSender\" name=\"ERP\"/>"
            + channel("Untyped", "<ifl:property><key>address</key><value>/untyped</value></ifl:property>")
            + channel("Orders", "<ifl:property><key>ComponentType</key><value>HTTPS</value></ifl:property>"
                + "<ifl:property><key>urlPath</key><value>{{path}}</value></ifl:property>")
            + "</bpmn2:collaboration><bpmn2:process id=\"Process_1\"><bpmn2:startEvent id=\"StartEvent_1\"/></bpmn2:process></bpmn2:definitions>";
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // Closing the zip writes its directory, so the bytes are complete before toByteArray is
        // called below.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("src/main/resources/scenarioflows/integrationflow/Orders.iflw"));
            zip.write(model.getBytes(StandardCharsets.UTF_8));
            // The path=orders entry supplies the value for the {{path}} placeholder in the Orders
            // channel's urlPath.
            zip.putNextEntry(new ZipEntry("src/main/resources/parameters.prop"));
            zip.write("path=orders\n".getBytes(StandardCharsets.UTF_8));
        }
        List<SenderMetadata> senders = new ArrayList<>();
        List<String> problems = new ArrayList<>();

        new CpiTestScenarioManagementService().parseAndCheckSenderSideInTheSourceIFlow(archive.toByteArray(), "Orders", senders, problems);

        // With no ComponentType, the adapter shows as null in the problem text, and only the
        // untyped channel is reported.
        assertThat(problems).containsExactly("Sender channel Untyped of integration flow Orders uses adapter null, which test messages can't be sent to");
        assertThat(senders).singleElement().satisfies(sender -> {
            // The placeholder is replaced with "orders" and the URL gains a leading slash, giving
            // "/orders".
            assertThat(sender.getUrl()).isEqualTo("/orders");
            // The process id is taken from the process holding the start event the channel
            // targets.
            assertThat(sender.getProcessId()).isEqualTo("Process_1");
        });
    }
}
