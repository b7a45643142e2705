/*
 * Helpers for reading PI/PO Integration Directory data: connection settings derived from an agent,
 * description text and stored ICO payloads. Payloads go through one shared XmlMapper and then
 * through CommonIntegratedConfiguration.create. That mapper ignores unknown elements, so only the
 * properties IntegratedConfiguration750 declares are read. The platform-aware connection method
 * builds on the plain one and only swaps the host afterwards.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import org.apache.commons.lang3.StringUtils;

public final class IntegrationDirectoryUtils {

    // Element names of the directory XML start upper-case (ReceiverInterfaces), the properties
    // lower-case, hence the case-insensitive match.
    private static final XmlMapper XML_MAPPER = XmlMapper.builder()
        .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .build();

    private IntegrationDirectoryUtils() {
    }

    /**
     * Connection of the agent's PI/PO system with the password decrypted.
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgent(Agent agent) {
        // The agent supplies all fields; only the password is replaced below.
        ConnectionProperties connectionProperties = agent.toConnectionProperties();
        // With no stored password nothing is decrypted, and the value from toConnectionProperties
        // stays.
        if (agent.getPassword() != null) {
            connectionProperties.setPassword(GarravanCipher.create().decrypt(agent.getPassword()));
        }
        return connectionProperties;
    }

    /**
     * As extractConnectionPropertiesFromAgent; for a Cloud Integration agent with a message
     * processing host the host is that one, since messages and runtime calls go there.
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgentUsingPlatformType(Agent agent) {
        ConnectionProperties connectionProperties = extractConnectionPropertiesFromAgent(agent);
        // Other platforms keep the host that came from the agent's connection properties.
        if (Platform.CPI.equals(agent.getPlatform())) {
            String messageProcessingHost = agent.getDeserializedAdditionalData().getMessageProcessingHost();
            // A blank message processing host keeps the original host.
            if (StringUtils.isNotBlank(messageProcessingHost)) {
                connectionProperties.setHost(messageProcessingHost);
            }
        }
        return connectionProperties;
    }

    /**
     * Texts of the description, one per language, joined by line breaks. A null list gives null,
     * an empty one an empty string.
     */
    public static String convertProDirectoryObjectDescriptionToString(List<LONGDescription> descriptions) {
        if (descriptions == null) {
            return null;
        }
        // Null entries and empty texts are dropped, so ["EN text", "", "DE text"] gives "EN
        // text\nDE text". Whitespace-only texts pass isNotEmpty and stay.
        return descriptions.stream()
            .filter(Objects::nonNull)
            .map(LONGDescription::getValue)
            .filter(StringUtils::isNotEmpty)
            .collect(Collectors.joining("\n"));
    }

    /**
     * Reads a stored integrated configuration (the directory object as XML).
     */
    public static CommonIntegratedConfiguration deserializeIntegratedConfiguration(byte[] payload) {
        // This is checked before parsing, so an empty payload gets a clear message rather than a
        // parser error.
        if (payload == null || payload.length == 0) {
            throw new ApplicationException("Integrated configuration payload is empty");
        }
        try {
            IntegratedConfiguration750 integratedConfiguration = XML_MAPPER.readValue(payload, IntegratedConfiguration750.class);
            return CommonIntegratedConfiguration.create(integratedConfiguration);
        } catch (IOException ex) {
            // The parser's message goes into the text, and the IOException is kept as the cause.
            throw new ApplicationException("Cannot read integrated configuration: " + ex.getMessage(), ex);
        }
    }
}
