/*
 * Wraps one CPI runtime artifact that has an error as a received alert, and copies it into an
 * Alert whose CpiAlertMetadata holds the error and the scenario details. The alert time is the
 * moment of construction, while the id and the hash rest on the artifact's deployment time. The
 * error information must be set before enrichAlertModel is called, because that method reads it
 * without a null check.
 */
package com.garravan.irt.monitoring.alert.response;

import com.garravan.commons.HashBuilder;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContentErrorInformation;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;

import java.util.Calendar;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
public class CpiRuntimeArtifactReceivedAlert extends ReceivedAlert {

    private IntegrationContent cpiRuntimeArtifact;
    private IntegrationContentErrorInformation cpiRuntimeArtifactErrorInformation;
    @Setter
    private String relatedIntegrationObjectId;
    @Setter
    private String integrationPackageTechnicalName;
    @Setter
    private String integrationPackageDisplayedName;
    private String simplifiedErrorMessage;

    public CpiRuntimeArtifactReceivedAlert(IntegrationContent cpiRuntimeArtifact) {
        this.cpiRuntimeArtifact = cpiRuntimeArtifact;

        // Uses the current time rather than the deployment time, so two objects built for the same
        // artifact share an id but may differ in alert time and weekday.
        this.alertTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(this.alertTime);
        this.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public String getId() {
        // The id joins the artifact id and its formatted deployment time, so a redeployment
        // produces a new id.
        return String.format("%s-%s", cpiRuntimeArtifact.getId(), ID_DATE_FORMAT.format(cpiRuntimeArtifact.getDeployedOn()));
    }

    @Override
    public ReceivedAlertType getType() {
        return ReceivedAlertType.CPI_RUNTIME_ARTIFACT_ALERT;
    }

    public void setCpiRuntimeArtifactErrorInformation(IntegrationContentErrorInformation integrationContentErrorInformation) {
        this.cpiRuntimeArtifactErrorInformation = integrationContentErrorInformation;
        // The argument is dereferenced directly, so it must not be null; the simplified message is
        // derived here and nowhere else.
        this.simplifiedErrorMessage = simplifyErrorText(integrationContentErrorInformation.getErrorMessage());
    }

    @Override
    public void enrichAlertModel(Alert alert) {
        enrichAlertModelCommon(alert);
        alert.setAlertType(AlertType.CPI_SCENARIO_ALERT);

        CpiAlertMetadata cpiAlertMetadata = new CpiAlertMetadata();
        alert.setAlertMetadata(cpiAlertMetadata);
        cpiAlertMetadata.setParentAlert(alert);
        // Copies the type just set on the alert, which is the scenario type.
        cpiAlertMetadata.setAlertType(alert.getAlertType());
        cpiAlertMetadata.setOrganizationId(alert.getOrganizationId());
        cpiAlertMetadata.setAlertId(alert.getId());
        cpiAlertMetadata.setErrorMessage(cpiRuntimeArtifactErrorInformation.getErrorMessage());
        cpiAlertMetadata.setSimplifiedErrorMessage(simplifiedErrorMessage);
        cpiAlertMetadata.setErrorHash(errorHash);

        cpiAlertMetadata.setScenarioMetadata(new CpiAlertMetadata.ScenarioMetadata(
            cpiRuntimeArtifact.getId(),
            cpiRuntimeArtifact.getName(),
            cpiRuntimeArtifact.getVersion(),
            integrationPackageTechnicalName,
            integrationPackageDisplayedName,
            relatedIntegrationObjectId
        ));
    }

    public String calculateErrorHash() {
        // Because the deployer and the deployment time in epoch milliseconds are part of the
        // source, the same error after a redeployment yields a different hash. deployedOn must be
        // non-null here, as in getId.
        String sourceString = String.format("%s;%s;%s;%s;%d",
                                            cpiRuntimeArtifact.getId(),
                                            cpiRuntimeArtifact.getName(),
                                            cpiRuntimeArtifact.getDeployedBy(),
                                            simplifiedErrorMessage,
                                            cpiRuntimeArtifact.getDeployedOn().getTime()
        );
        return HashBuilder.init().append(sourceString).build();
    }
}
