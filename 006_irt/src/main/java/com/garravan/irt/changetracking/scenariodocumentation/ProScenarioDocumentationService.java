/*
 * Builds the docx documentation of a PI/PO object on top of ScenarioDocumentationDocument. Beyond
 * the general section, it adds a repository table when the object has a software component or
 * registry type. It adds a channel table built from the object and its direct parents and
 * children, then the linked objects. Unlike the CPI builder, it reads nothing from storage and
 * works only on what the tracked object already holds.
 */
package com.garravan.irt.changetracking.scenariodocumentation;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.ChannelInfo;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.springframework.stereotype.Service;

/**
 * Documents a PI/PO object (e.g. an integrated configuration): its general information, the
 * software component it belongs to, its communication channels and all linked objects.
 */
@Slf4j
@Service
public class ProScenarioDocumentationService {

    public MutablePair<String, ByteArrayOutputStream> buildScenarioDocumentation(TrackedObject trackedObject, Agent agent) throws IOException {
        log.debug("#buildScenarioDocumentation: trackedObject = {}, agent = {}", trackedObject.getId(), agent.getSystemId());
        ScenarioDocumentationDocument document = new ScenarioDocumentationDocument(trackedObject, agent);

        // The section appears when either value is set. String.valueOf shows a null registry type
        // as "null".
        if (StringUtils.isNotBlank(trackedObject.getSwcName()) || trackedObject.getRegistryType() != null) {
            document.addHeading("Repository");
            document.addTable(List.of(
                List.of("Registry", String.valueOf(trackedObject.getRegistryType())),
                List.of("Software component", StringUtils.defaultString(trackedObject.getSwcName())),
                List.of("Software component id", StringUtils.defaultString(trackedObject.getSwcId()))
            ));
        }

        // The header row means the list always has at least one row, hence the size check below.
        List<List<String>> channelRows = new ArrayList<>();
        channelRows.add(List.of("Channel", "Adapter type", "Direction"));
        // The object itself is included, so a channel documents itself. Only direct parents and
        // children are scanned, and a channel found twice is listed twice.
        Stream.concat(Stream.of(trackedObject), Stream.concat(trackedObject.getParentObjects().stream(), trackedObject.getChildObjects().stream()))
            .filter(linkedObject -> linkedObject.getObjectType() == TrackedObjectType.CHANNEL)
            .forEach(channel -> {
                // Missing channel info or a missing enum value gives an empty cell instead of
                // failing.
                ChannelInfo channelInfo = channel.getDeserializedAdditionalData().getChannelInfo();
                channelRows.add(List.of(
                    channel.getName(),
                    channelInfo != null && channelInfo.getAdapterType() != null ? channelInfo.getAdapterType().name() : "",
                    channelInfo != null && channelInfo.getDirection() != null ? channelInfo.getDirection().name() : ""
                ));
            });
        // More than one row means at least one channel was found beyond the header.
        if (channelRows.size() > 1) {
            document.addHeading("Communication channels");
            document.addTable(channelRows);
        }

        document.addLinkedObjects();
        return document.build();
    }
}
