/*
 * Checks validate() on four request types built on AbstractProcessRequest. Each request collects
 * every broken rule into a single IllegalArgumentException whose message is "<class name> is not
 * valid: " followed by the messages joined with "; ". A valid request returns without error. The
 * messages come in a fixed order: the request's own fields, then the checks on each list item,
 * then the user and organization fields that withUser fills.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.progress.AbstractProcessRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MigrationRequestsValidationTest {

    /**
     * Generic, so it returns the request's own type and setters can be chained. It fills the three
     * base fields that every validator requires.
     */
    private static <T extends AbstractProcessRequest> T withUser(T request) {
        request.setCurrentUserName("jane");
        request.setCurrentUserTechnicalId("jane-id");
        request.setOrganizationId("organization-1");
        return request;
    }

    private static IFlowMigrationData iflow(String technicalName, String displayedName, boolean excluded) {
        IFlowMigrationData iFlowMigrationData = new IFlowMigrationData();
        iFlowMigrationData.setIflowTechnicalName(technicalName);
        iFlowMigrationData.setIflowDisplayedName(displayedName);
        iFlowMigrationData.setExcluded(excluded);
        return iFlowMigrationData;
    }

    private static MigrationRequest.IFlowData iflowData(IFlowMigrationData iFlowMigrationData, String calculatedXml) {
        MigrationRequest.IFlowData iFlowData = new MigrationRequest.IFlowData();
        iFlowData.setIflowMigrationData(iFlowMigrationData);
        iFlowData.setCalculatedXml(calculatedXml);
        return iFlowData;
    }

    @Test
    void migrationCheckRequestReportsEveryMissingValueTogether() {
        MigrationCheckRequest request = withUser(new MigrationCheckRequest());
        request.setPiIntegrationObjectId("ico-1");
        request.setCpiAgentId("cpi-1");
        request.setIflowTechnicalNamePrefix("T_");
        request.setIflowDisplayedNamePrefix("D_");
        request.setPackageName("Migrated");
        // The excluded entry has null names and still passes, so excluded items skip the name
        // checks. The list is a mutable ArrayList so the next step can add to it.
        request.setInboundIflowMigrationDataList(new ArrayList<>(List.of(iflow("Orders", "Orders", false), iflow(null, null, true))));
        assertThatCode(request::validate).doesNotThrowAnyException();

        // A name of one space counts as not defined, so the check is for blank values, not only
        // null ones.
        request.getInboundIflowMigrationDataList().add(iflow(" ", "Shown", false));
        request.setPackageName(null);
        request.setCurrentUserName(null);
        assertThatThrownBy(request::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessage("MigrationCheckRequest is not valid: packageName must be defined; iflowTechnicalName must be defined for IFlowMigrationData object; "
                + "currentUserName must be defined");

        MigrationCheckRequest empty = new MigrationCheckRequest();
        // A fresh request reports every missing field, including an empty list of iflow data.
        assertThatThrownBy(empty::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("piIntegrationObjectId must be defined")
            .hasMessageContaining("it must have at least one IFlowMigrationData object")
            .hasMessageContaining("organizationId must be defined");
    }

    @Test
    void migrationRequestNeedsMigrationDataXmlAndShortNames() {
        MigrationRequest request = withUser(new MigrationRequest());
        request.setCpiAgentId("cpi-1");
        request.setPackageName("Migrated");
        request.setArchiveName("archive.zip");
        // The excluded item has no calculatedXml and still passes.
        request.setIflowDataList(new ArrayList<>(List.of(iflowData(iflow("Orders", "Orders", false), "<xml/>"), iflowData(iflow(null, null, true), null))));
        assertThatCode(request::validate).doesNotThrowAnyException();

        // A technical name of 121 characters is over the limit, while a displayed name of exactly
        // 120 is allowed. This non-excluded item also lacks calculatedXml, and that message comes
        // first.
        request.getIflowDataList().add(iflowData(iflow("T".repeat(121), "D".repeat(120), false), null));
        // An item without IFlowMigrationData gets only that one message, and its missing
        // calculatedXml is not reported as well.
        request.getIflowDataList().add(iflowData(null, null));
        assertThatThrownBy(request::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessage("MigrationRequest is not valid: calculatedXml must be defined for IFlowData object; "
                + "iflowTechnicalName length can't be more than 120 characters; IFlowMigrationData must be defined for IFlowData object");

        assertThatThrownBy(new MigrationRequest()::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("archiveName must be defined")
            .hasMessageContaining("it must have at least one IFlowData object");
    }

    @Test
    void operationMappingRequestsNeedTheirIds() {
        OperationMappingMigrationCheckRequest checkRequest = withUser(new OperationMappingMigrationCheckRequest());
        checkRequest.setOperationMappingId("om-1");
        checkRequest.setCpiAgentId("cpi-1");
        checkRequest.setIflowTrackedObjectId("iflow-1");
        assertThatCode(checkRequest::validate).doesNotThrowAnyException();
        // An empty string is treated as undefined, just like null.
        checkRequest.setIflowTrackedObjectId("");
        checkRequest.setOrganizationId(null);
        assertThatThrownBy(checkRequest::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessage("OperationMappingMigrationCheckRequest is not valid: iflowTrackedObjectId must be defined; organizationId must be defined");

        OperationMappingMigrationRequest migrationRequest = withUser(new OperationMappingMigrationRequest());
        migrationRequest.setCpiAgentId("cpi-1");
        migrationRequest.setIflowTrackedObjectId("iflow-1");
        migrationRequest.setArchiveName("archive.zip");
        // operationMappingId is never set, yet this request type passes without it.
        assertThatCode(migrationRequest::validate).doesNotThrowAnyException();
        migrationRequest.setArchiveName(null);
        assertThatThrownBy(migrationRequest::validate).isInstanceOf(IllegalArgumentException.class)
            .hasMessage("OperationMappingMigrationRequest is not valid: archiveName must be defined");
    }
}
