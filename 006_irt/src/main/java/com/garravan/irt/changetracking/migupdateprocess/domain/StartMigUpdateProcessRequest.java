/*
 * Serializable, mutable holder for the data needed to start an update process, built through the
 * Lombok builder by StartMigUpdateProcessRequestFactory; its requestId and organizationId seed
 * MigUpdateProcess.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class StartMigUpdateProcessRequest implements Serializable {
    private String objectName;
    private String displayedName;
    private String currentUserName;
    private String currentUserTechnicalId;
    private String organizationId;
    private String requestId;
    private String agentId;
}
