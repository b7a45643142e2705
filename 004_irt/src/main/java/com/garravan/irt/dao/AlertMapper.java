/*
 * Declares the MyBatis operations on alerts, alert-to-attachment links and alert-to-ticket links.
 * MyBatis binds each method to the mapped statement whose id is the method name. The Pro, Cpi,
 * Metric and ApiManagement listings each pair with a count method that takes the same
 * AlertSearchCriteria, so one criteria object can serve both the rows and the total. Methods with
 * several parameters and no @Param are bound by parameter name or by position (param1, param2 and
 * so on), so renaming or reordering them must be matched in the statement.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.AlertBlobStoreEntryMaintenance;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AlertMapper {

    /**
     * A single-object return means MyBatis yields null when no row matches and throws
     * TooManyResultsException when more than one row comes back.
     */
    Alert getById(String id);

    Alert getByIdAndOrganizationId(String id, String organizationId);

    List<Alert> searchByCriteria(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getByTicketId(String ticketId);

    List<Alert> getProAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    /**
     * The count methods here return a primitive int, so a null result from the statement makes
     * MyBatis throw a binding error instead of returning zero.
     */
    int getCountOfProAlerts(AlertSearchCriteria alertSearchCriteria);

    int getCountOfAllAlerts(String organizationId);

    List<String> getOldestAlertIdsWithLimit(int limit, String organizationId);

    List<AlertBlobStoreEntryMaintenance> fetchAttachmentsBeforeDateWithLimit(
        Date alertTimeBefore,
        String organizationId,
        int limit,
        String lastId
    );

    List<Alert> getCpiAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfCpiAlerts(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getMetricAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfMetricAlerts(AlertSearchCriteria alertSearchCriteria);

    List<Alert> getApiManagementAlertsOnPage(AlertSearchCriteria alertSearchCriteria);

    int getCountOfApiManagementAlerts(AlertSearchCriteria alertSearchCriteria);

    Alert getTheLatestSimilarAlertThatHasNotifications(
        String consumerId,
        String artifactId,
        Date alertTimeLimitDate,
        String messageHash
    );

    Date getMaxAlertTimeByConsumerIdAndAlertType(String consumerId, AlertType alertType);

    List<String> getAttachmentIdsByAlertId(String alertId);

    List<String> getAttachmentIdsByAlertIds(List<String> alertIds);

    List<String> getAlertIdsByAttachmentIds(List<String> attachmentIds);

    List<String> selectAlertIdsWhichAreOlderThanDate(Date date, String organizationId);

    /**
     * Returns the affected row count, as do the other int-returning write methods in this
     * interface.
     */
    int addLinkBetweenAlertAndAttachment(String attachmentId, String alertId);

    int insert(Alert alert);

    int update(Alert alert);

    /**
     * When a List is the only parameter, MyBatis exposes it to the statement as "list" or
     * "collection".
     */
    int deleteByIds(List<String> alertIds);

    int deleteByRuleIds(List<String> ruleIds);

    int deleteLinksOnTicketsByAlertIds(List<String> alertIds);

    int deleteAttachmentsByAlertIds(List<String> alertIds);
}
