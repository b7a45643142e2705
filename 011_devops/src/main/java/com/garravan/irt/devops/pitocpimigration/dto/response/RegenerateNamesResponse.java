/*
 * Response body carrying two separate lists of IFlowMigrationData, one inbound and one outbound,
 * with Lombok-generated getters, setters, constructors and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class RegenerateNamesResponse {

    private List<IFlowMigrationData> inboundIFlowMigrationDataList;
    private List<IFlowMigrationData> outboundIFlowMigrationDataList;
}
