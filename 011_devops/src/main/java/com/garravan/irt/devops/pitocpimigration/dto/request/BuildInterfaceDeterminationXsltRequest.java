/*
 * Mutable request holder carrying a list of interface settings and a PI integration object id,
 * with Lombok-generated accessors and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.InterfaceSettings;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class BuildInterfaceDeterminationXsltRequest {
    private List<InterfaceSettings> interfaceSettingsList;
    private String piIntegrationObjectId;
}
