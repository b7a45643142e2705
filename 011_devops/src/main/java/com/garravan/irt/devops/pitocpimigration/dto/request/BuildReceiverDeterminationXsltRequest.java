/*
 * Mutable request holder pairing a list of receiver settings and a PI integration object id with
 * an XsltMode value; Lombok generates accessors and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.dto.XsltMode;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BuildReceiverDeterminationXsltRequest {
    private List<ReceiverSettings> receiverSettingsList;
    private String piIntegrationObjectId;
    private XsltMode xsltMode;
}
