/*
 * Tracks the state of one migration check run: the request it was started with, the preview it
 * builds and how many archives it has created. Stage values come from MigrationCheckProcessStage
 * and are stored as strings in the stage field shared with the base context.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationPreview;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MigrationCheckProcessContext extends MigrationProcessAbstractContext {

    private final MigrationCheckRequest migrationCheckRequest;

    private MigrationPreview migrationPreview;

    @Getter
    private int createdArchivesCounter = 0;

    public MigrationCheckProcessContext(String requestId, String organizationId, MigrationCheckRequest migrationCheckRequest) {
        super(requestId, organizationId);
        this.migrationCheckRequest = migrationCheckRequest;
    }

    @Override
    public String getProcessTitle() {
        return "Migration check process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return migrationCheckRequest;
    }

    /**
     * Overloads the inherited String setter and writes the enum constant's name into the base
     * stage field.
     */
    public void setStage(MigrationCheckProcessStage migrationCheckProcessStage) {
        this.stage = migrationCheckProcessStage.name();
    }

    /**
     * Pre-increments, so the first call returns 1 and each call returns the new total.
     */
    public int incCreatedArchivesCounter() {
        return ++createdArchivesCounter;
    }
}
