/*
 * Tracks one update run, keyed by the request id and organization of the
 * StartMigUpdateProcessRequest it wraps; the request is fixed, while stage and displayedName can
 * be changed as the run advances.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@ToString(callSuper = true)
@Setter
@Getter
public class MigUpdateProcess extends AbstractProgressResult {

    private final StartMigUpdateProcessRequest startMigUpdateProcessRequest;

    private MigUpdateProcessStage stage;
    private String displayedName;

    public MigUpdateProcess(
            StartMigUpdateProcessRequest startMigUpdateProcessRequest
    ) {
        // The request is read before any field is set, so a null request fails here with a
        // NullPointerException.
        super(startMigUpdateProcessRequest.getRequestId(), startMigUpdateProcessRequest.getOrganizationId());
        this.startMigUpdateProcessRequest = startMigUpdateProcessRequest;
    }
}
