/*
 * Mutable request holder grouping two name prefixes, a sender name and interface, and lists of
 * inbound iflow migration data and receiver settings. Lombok generates accessors and toString; no
 * field is validated here.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RegenerateNamesRequest {
    private String iflowTechnicalNamePrefix;
    private String iflowDisplayedNamePrefix;
    private String senderName;
    private String senderInterface;
    private List<IFlowMigrationData> inboundIflowMigrationDataList;
    private List<ReceiverSettings> receiverSettingsList;
}
