/*
 * Entity for a link between a source ticket and transport and a target ticket and transport, with
 * the time of linking. Edges can nest further edges, which lets a chain of ticket creations be
 * held as a tree. Extra per-transport details are kept as a JSON string and converted through two
 * static helpers. Those helpers wrap Jackson failures in the project's own serialization
 * exceptions.
 */
package com.garravan.irt.common.model.devops.transportsoverview;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class TransportHistoryEdge extends AbstractEntity {
    private int relId;

    private String correlationId;
    private String sourceTicketId;
    private String sourceTransportId;
    private String targetTicketId;
    private String targetTransportId;
    private Date linkedAt;
    /**
     * Child edges of the same type, so one edge can hold the tree of later ticket-creation links.
     */
    private List<TransportHistoryEdge> nextTicketCreationEdges;

    /**
     * JSON text of an AdditionalData; convert it with the static helpers rather than parsing it
     * directly.
     */
    private String additionalData;

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            // Uses the jsonMapper inherited from the parent class, since this class declares none.
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                    String.format("Error occurred while serializing additional data %s for TransportHistoryEdge model.", additionalData),
                    ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null input yields a new AdditionalData whose map is null, never a null result.
            return serializedAdditionalData != null ?
                    jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) :
                    new AdditionalData();
        } catch (IOException ex) {
            // Catching IOException also covers Jackson's JsonProcessingException, which extends
            // it.
            throw new DataDeserializationException(
                    String.format("Error occurred while deserializing additional data %s for TransportHistoryEdge model.", serializedAdditionalData),
                    ex
            );
        }
    }

    @Getter
    @Setter
    @ToString
    @FieldDefaults(level=AccessLevel.PRIVATE)
    @EqualsAndHashCode
    public static class AdditionalData implements Serializable {
        /**
         * Keyed by transport id, each entry holds that transport's ticket and landscape details.
         */
        Map<String, TransportWithTicketAndLandscapeInformation> transportIdToTransportWithTicketAndLandscapeInformation;
    }
}
