/*
 * Mutable Lombok carrier of one conversion stage's input. toBuilder lets a stage derive an altered
 * copy. Because of @Builder.Default, the channel map starts as an empty HashMap on every creation
 * path except an explicit null.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Input of one conversion stage: the integrated configuration, its channels and the log the stage
 * writes to.
 */
@Getter
@Setter
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ConversionInputData {

    private IntegratedConfiguration750 integratedConfiguration;

    @Builder.Default
    private Map<CommunicationChannelID, ChannelData> channelsMap = new HashMap<>();

    /**
     * Left out of toString so that printing the input does not dump the whole migration log.
     */
    @ToString.Exclude
    private MigrationLogData migrationLogData;
}
