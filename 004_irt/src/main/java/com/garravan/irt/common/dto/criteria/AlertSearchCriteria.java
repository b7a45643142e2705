/*
 * Holds the filters for an alert lookup scoped to one organization. These are alert, rule and type
 * lists, correlation and test-run ids, a date range, days of the week, an error hash, status
 * values, a consumer id and an AlertFilter, plus a flag to initialize attachments. An instance is
 * made either by the one-argument constructor and setters, by builder(organizationId), or by
 * copying an existing instance with copyAlertSearchCriteria. Lombok supplies the accessors,
 * toString and the builder.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.dto.filter.AlertFilter;
import com.garravan.irt.common.model.supporttool.AlertReprocessingState;
import com.garravan.irt.common.model.supporttool.AlertStatus;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.NotificationsStatus;

import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlertSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;
    private List<String> ruleIds;
    private List<AlertType> alertTypes;
    private String correlationId;
    private AlertReprocessingState reprocessingState;
    /**
     * startDate and endDate are mutable java.util.Date objects held by reference, and the copy
     * method below hands the same instances to the new criteria.
     */
    private Date startDate;
    private Date endDate;
    private List<Integer> dayOfWeeks;
    private String errorHash;
    private NotificationsStatus notificationsStatus;
    private AlertStatus status;
    private String testRunId;
    private String testRunResultId;
    /**
     * Primitive, so it is false after the one-argument constructor and after a builder that never
     * sets it.
     */
    private boolean initAttachments;
    private String consumerId;
    private AlertFilter alertFilter;

    public AlertSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok derives hiddenBuilder() and toBuilder() from this constructor's parameters. A new
     * field therefore needs a parameter and an assignment here to be reachable through the
     * builder.
     */
    @Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public AlertSearchCriteria(
        String organizationId,
        List<String> alertIds,
        List<String> ruleIds,
        List<AlertType> alertTypes,
        String correlationId,
        AlertReprocessingState reprocessingState,
        Date startDate,
        Date endDate,
        List<Integer> dayOfWeeks,
        String errorHash,
        NotificationsStatus notificationsStatus,
        AlertStatus status,
        String testRunId,
        String testRunResultId, 
        boolean initAttachments,
        String consumerId,
        AlertFilter alertFilter
    ) {
        super(organizationId);
        this.alertIds = alertIds;
        this.ruleIds = ruleIds;
        this.alertTypes = alertTypes;
        this.correlationId = correlationId;
        this.reprocessingState = reprocessingState;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dayOfWeeks = dayOfWeeks;
        this.errorHash = errorHash;
        this.notificationsStatus = notificationsStatus;
        this.status = status;
        this.testRunId = testRunId;
        this.testRunResultId = testRunResultId;
        this.initAttachments = initAttachments;
        this.consumerId = consumerId;
        this.alertFilter = alertFilter;
    }

    /**
     * Public entry to the builder, returned with the organization id already set. Callers chain
     * the remaining filters and then call build().
     */
    public static AlertSearchCriteriaBuilder builder(String organizationId) {
        return AlertSearchCriteria.hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Copies through the setters, so lists, both dates and the AlertFilter are shared with the
     * source rather than duplicated, and mutating one alters both. A field added to the class is
     * copied only if a line for it is added here.
     */
    public static AlertSearchCriteria copyAlertSearchCriteria(AlertSearchCriteria oldAlertSearchCriteria) {
        AlertSearchCriteria newAlertSearchCriteria = new AlertSearchCriteria(oldAlertSearchCriteria.getOrganizationId());
        newAlertSearchCriteria.setAlertIds(oldAlertSearchCriteria.getAlertIds());
        newAlertSearchCriteria.setRuleIds(oldAlertSearchCriteria.getRuleIds());
        newAlertSearchCriteria.setAlertTypes(oldAlertSearchCriteria.getAlertTypes());
        newAlertSearchCriteria.setCorrelationId(oldAlertSearchCriteria.getCorrelationId());
        newAlertSearchCriteria.setReprocessingState(oldAlertSearchCriteria.getReprocessingState());
        newAlertSearchCriteria.setStartDate(oldAlertSearchCriteria.getStartDate());
        newAlertSearchCriteria.setEndDate(oldAlertSearchCriteria.getEndDate());
        newAlertSearchCriteria.setDayOfWeeks(oldAlertSearchCriteria.getDayOfWeeks());
        newAlertSearchCriteria.setErrorHash(oldAlertSearchCriteria.getErrorHash());
        newAlertSearchCriteria.setNotificationsStatus(oldAlertSearchCriteria.getNotificationsStatus());
        newAlertSearchCriteria.setStatus(oldAlertSearchCriteria.getStatus());
        newAlertSearchCriteria.setTestRunId(oldAlertSearchCriteria.getTestRunId());
        newAlertSearchCriteria.setTestRunResultId(oldAlertSearchCriteria.getTestRunResultId());
        newAlertSearchCriteria.setInitAttachments(oldAlertSearchCriteria.isInitAttachments());
        newAlertSearchCriteria.setConsumerId(oldAlertSearchCriteria.getConsumerId());
        newAlertSearchCriteria.setAlertFilter(oldAlertSearchCriteria.getAlertFilter());
        return newAlertSearchCriteria;
    }

}
