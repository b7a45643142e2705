/*
 * Spring bean for alerts that wraps a MyBatis mapper. The plain methods forward to the mapper that
 * the inherited getMapperWithCurrentContext returns for the batch flag.
 * getTheLatestSimilarAlertThatHasNotifications instead builds an AlertSearchCriteria, runs the
 * same search and picks one alert in memory. That lookup and searchByCriteria share the mapper's
 * searchByCriteria statement, so a change to how criteria are handled affects both.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.NotificationsStatus;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AlertDao extends AbstractDao<AlertMapper> {

    public AlertDao(AlertMapper alertMapper,
                    @Qualifier("batchAlertMapper") AlertMapper batchAlertMapper,
                    SqlSessionFactory sqlSessionFactory) {
        super(alertMapper, batchAlertMapper, sqlSessionFactory);
    }

    public int update(Alert alert, boolean batch) {
        return getMapperWithCurrentContext(batch).update(alert);
    }

    /**
     * The latest alert of the rule with this error hash, raised at or after alertTimeLimitDate,
     * whose notifications were sent or are planned; null when there is none.
     */
    public Alert getTheLatestSimilarAlertThatHasNotifications(String ruleId,
                                                              String errorHash,
                                                              Date alertTimeLimitDate,
                                                              String organizationId,
                                                              boolean batch) {
        // A null ruleId becomes a null ruleIds value rather than a list holding null. The
        // organization goes in through the builder argument, so the search is always scoped to it.
        AlertSearchCriteria alertSearchCriteria = AlertSearchCriteria.builder(organizationId)
            .ruleIds(ruleId != null ? List.of(ruleId) : null)
            .errorHash(errorHash)
            .startDate(alertTimeLimitDate)
            .build();
        // Filtering and choosing happen in memory after the search. Alerts whose status fails
        // NotificationsStatus.areNotificationsSentOrPlanned are dropped, and max keeps the alert
        // with the greatest alertTime, with a null time ranking below any date. For example, given
        // alerts at 10:00 and 10:05 and one without a time, the 10:05 alert is returned. On equal
        // times, max keeps the earlier alert in the list, and when nothing is left, orElse gives
        // null.
        return getMapperWithCurrentContext(batch).searchByCriteria(alertSearchCriteria).stream()
            .filter(alert -> NotificationsStatus.areNotificationsSentOrPlanned(alert.getNotificationsStatus()))
            .max(Comparator.comparing(Alert::getAlertTime, Comparator.nullsFirst(Comparator.naturalOrder())))
            .orElse(null);
    }

    // alert processing (AlertService, AlertHandler)

    public List<Alert> searchByCriteria(AlertSearchCriteria alertSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(alertSearchCriteria);
    }

    public Alert getById(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).getById(id);
    }

    public Alert getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    public int insert(Alert alert, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(alert);
    }

    /**
     * Passes the whole rule id list to the mapper in one call, unlike the id deletions in other
     * DAOs here, which go through applyMethodWithStringCollectionArgumentAndThatReturnInt.
     */
    public int deleteByRuleIds(List<String> ruleIds, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByRuleIds(ruleIds);
    }
}
