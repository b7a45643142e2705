/*
 * Turns a list of build version deltas into one HTML string. It writes a header with the agent's
 * system id and the detection time, then one line per delta. Each line shows the type description
 * and the new version, prefixed with [NEW] when changed. When a stored record existed, it adds
 * either the previous version and its time or an unchanged-since note. The class holds only static
 * members and cannot be instantiated.
 */
package com.garravan.irt.service.agenthistory.domain;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo;
import com.garravan.irt.service.agenthistory.domain.BuildVersionsTrackingProcessor.AgentVersionChangeInfoDelta;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Responsible for HTML notification message generation about agent build version changes
 */
@Slf4j
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class NotificationGenerator {

    /**
     * Uses a 12-hour clock with an AM/PM marker. For example, 14:05 renders as "02:05 PM" in an
     * English default locale, and the marker text follows the JVM's default locale.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a");

    /**
     * Generates a notification string which represents detected changes on agent versions
     * A new agents version is highlighted by [NEW]
     * A version time detection is specified
     * @param existingToNewAgentVersionChangeInfos existingToNewAgentVersionChangeInfos
     * @param detectedAt detectedAt
     * @param agent agent
     * @return HTML-based notification message
     */
    public static String generateNotification(List<AgentVersionChangeInfoDelta> existingToNewAgentVersionChangeInfos, LocalDateTime detectedAt, Agent agent) {
        log.debug("#generateNotification: existingToNewAgentVersionChangeInfos={}, detectedAt={}, agent={}", existingToNewAgentVersionChangeInfos, detectedAt, agent);
        StringBuilder notificationMessageBuilder = new StringBuilder();

        notificationMessageBuilder
                .append("<html><body>")
                .append("New version was detected for '").append(agent.getSystemId()).append("' at ").append(detectedAt.format(DATE_TIME_FORMATTER))
                .append(":")
                .append("<br>");

        for (AgentVersionChangeInfoDelta agentVersionChangeInfoDelta : existingToNewAgentVersionChangeInfos) {
            AgentVersionChangeInfo existingAgentVersionChangeInfo = agentVersionChangeInfoDelta.getExistingState();
            AgentVersionChangeInfo newAgentVersionChangeInfo = agentVersionChangeInfoDelta.getNewState();

            if (agentVersionChangeInfoDelta.isVersionChanged()) {
                notificationMessageBuilder.append("[NEW] ");
            }

            notificationMessageBuilder.append(newAgentVersionChangeInfo.getBuildVersionType().getDescription());
            notificationMessageBuilder.append(": ").append(newAgentVersionChangeInfo.getVersion());

            // A null stored record means first detection, so the line ends after the version.
            // Otherwise, a stored "5.1" seen at 09:00 and a new "5.2" yield "[NEW] <description>:
            // 5.2 (previous version was 5.1, detected at 09:00 AM)".
            if (existingAgentVersionChangeInfo != null) {
                String versionNote = agentVersionChangeInfoDelta.isVersionChanged() ? String.format(" (previous version was %s, detected at %s)", existingAgentVersionChangeInfo.getVersion(), existingAgentVersionChangeInfo.getDetectedAt().format(DATE_TIME_FORMATTER)) :
                    String.format(" (not changed since its detection %s)", existingAgentVersionChangeInfo.getDetectedAt().format(DATE_TIME_FORMATTER));

                notificationMessageBuilder.append(versionNote);
            }

            notificationMessageBuilder.append("<br>");
        }
        // The extra break leaves a blank line after the last entry before the body closes.
        notificationMessageBuilder.append("<br></body></html>");
        return notificationMessageBuilder.toString();
    }
}
