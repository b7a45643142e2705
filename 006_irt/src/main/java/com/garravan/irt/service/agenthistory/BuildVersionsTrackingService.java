/*
 * Runs a scheduled scan of agent build versions and emails each organization a summary of what
 * changed, and also returns one agent's version history. At startup, if the scheduler flag is on,
 * a Camel route is registered whose quartz timer calls collectAgentVersionChangeInfo on the bean
 * named "buildVersionsTrackingService". That scan visits every active organization and skips those
 * whose enabling property is not "true". For each CPI agent it asks BuildVersionsTrackingProcessor
 * for a message and joins the messages, then mails the joined text to the organization's
 * configured recipients. The sender and URL manager are built once at init and shared by every
 * send. Failures for one organization or agent are logged and do not stop the rest.
 */
package com.garravan.irt.service.agenthistory;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.jobs.utils.SchedulerUtils;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.AgentVersionChangeInfoDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.email.EmailSender;
import com.garravan.irt.email.domain.MailSendRequest;
import com.garravan.irt.email.factory.EmailSenderFactory;
import com.garravan.irt.service.MailPropertiesService;
import com.garravan.irt.service.PropertyService;
import com.garravan.irt.service.agenthistory.constants.AgentHistoryConstants;
import com.garravan.irt.service.agenthistory.constants.AgentHistoryConstants.CoreRoutes;
import com.garravan.irt.service.agenthistory.domain.BuildVersionsTrackingProcessor;
import com.garravan.irt.service.agenthistory.dto.AgentVersionChangeInfoDto;
import com.garravan.irt.service.agenthistory.exception.BuildVersionsTrackingException;
import com.garravan.irt.service.mail.MailProperties;
import com.garravan.irt.service.mail.UrlEmailManager;

import jakarta.annotation.PostConstruct;

import java.lang.reflect.Type;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.commons.lang3.StringUtils;
import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.modelmapper.TypeToken;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class BuildVersionsTrackingService {

    /**
     * When false, createBuildVersionsTrackingRouterIfEnabled returns at once, so no route is
     * created and any existing one is left alone.
     */
    @Value("${irt.agent-history-tracking.scheduler-enabled}")
    boolean agentHistoryTrackingSchedulerEnabled;

    final CamelContext camelContext;

    final OrganizationDao organizationDao;

    final AgentDao agentDao;

    final BuildVersionsTrackingProcessor buildVersionsTrackingProcessor;

    final PropertyService propertyService;

    final AgentVersionChangeInfoDao agentVersionChangeInfoDao;

    final MailPropertiesService mailPropertiesService;

    final EmailSenderFactory emailSenderFactory;

    /**
     * Assigned in init rather than by the constructor, which is why this field and emailSender are
     * not final.
     */
    UrlEmailManager urlEmailManager;

    EmailSender emailSender;

    @PostConstruct
    private void init() {
        emailSender = emailSenderFactory.createEmailSender();
        urlEmailManager = new UrlEmailManager();
    }

    /**
     * Called by the Camel route. batchMode stays false for every DAO and processor call in the
     * scan. Each organization is wrapped in its own try, so an exception there is logged and the
     * loop moves on to the next id.
     */
    public void collectAgentVersionChangeInfo() {
        log.debug("start #collectAgentVersionChangeInfo");
        boolean batchMode = false;
        List<String> organizationIds = organizationDao.getActiveOrganizationIds();
        for (String organizationId : organizationIds) {
            try {
                processAgentVersionChangeInfoUpdatesPerOrganization(organizationId, batchMode);
            } catch (Exception e) {
                log.error("Error processing organization with ID {}: {}", organizationId, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns early, with no agent query and no email, unless the organization's enabling property
     * exists and parses as true.
     */
    private void processAgentVersionChangeInfoUpdatesPerOrganization(String organizationId, boolean batchMode) throws Exception {
        Property propertyEnablingChangesDetectionOfICs = propertyService.getByOrganizationIdAndName(
            organizationId, AgentHistoryConstants.ENABLE_CHANGES_DETECTION_FOR_CPI_AGENTS
        );

        // Boolean.parseBoolean ignores case and yields false for null, so "TRUE" enables the scan
        // while "yes", an empty value or a null value skips it.
        if (propertyEnablingChangesDetectionOfICs == null
            || !Boolean.parseBoolean(propertyEnablingChangesDetectionOfICs.getValue())) {
            return;
        }
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        // Restricts the search to CPI-platform agents, which are the only ones this scan checks.
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.CPI));

        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        StringBuilder notificationMessageBuilder = new StringBuilder();
        // Taken once before the loop, so every agent in this organization's pass is checked
        // against the same UTC timestamp.
        LocalDateTime currentHour = LocalDateTime.now(Clock.systemUTC());
        for (Agent agent : agents) {
            try {
                String agentVersionChangeInfoNotificationMessagePerAgent =
                    buildVersionsTrackingProcessor.createBuildVersionsNotificationMessagePerAgent(currentHour, agent, batchMode);
                notificationMessageBuilder.append(agentVersionChangeInfoNotificationMessagePerAgent);
            } catch (Exception e) {
                log.error("Error creating notification message for agent with ID {}: {}",
                           agent.getSystemId(), e.getMessage(), e);
            }
        }
        String createdNotificationMessage = notificationMessageBuilder.toString();
        // If there are no agents, or every agent gave an empty string or failed, the text is empty
        // and no email is sent.
        if (StringUtils.isNotEmpty(createdNotificationMessage)) {
            sendOrgSpecificValidatedEmail(createdNotificationMessage, organizationId);
        }
    }

    public List<AgentVersionChangeInfoDto> retrieveAgentVersionInfoHistory(String agentId, String organizationId, boolean batchMode) {
        log.debug(
            "#retrieveAgentVersionInfoHistory: agentId={}, organizationId={}, batchMode={}",
            agentId, organizationId, batchMode
        );

        // Throws ApplicationException before any history is read when the agent is not found under
        // this organization, so ids from other organizations get no data.
        checkIfAgentBelongsToOrganization(agentId, organizationId, batchMode);

        List<AgentVersionChangeInfo> agentVersionChangeInfos = agentVersionChangeInfoDao.selectByAgentOrderByDetectedAtDesc(agentId, batchMode);

        // The TypeToken keeps the generic element type, so ModelMapper maps each entity in the
        // list to an AgentVersionChangeInfoDto.
        Type agentVersionChangeInfoDtoType = new TypeToken<List<AgentVersionChangeInfoDto>>() {
        }.getType();

        // A new mapper on each call means the type map below is registered on a fresh instance
        // every time.
        ModelMapper modelMapper = new ModelMapper();

        // Treats the stored LocalDateTime as UTC when turning it into a Date, so a time of 10:00
        // becomes the instant 10:00Z. A null detectedAt stays null.
        Converter<LocalDateTime, Date> toDate = context ->
            context.getSource() == null ? null : Date.from(context.getSource().toInstant(ZoneOffset.UTC));

        modelMapper.createTypeMap(AgentVersionChangeInfo.class, AgentVersionChangeInfoDto.class).addMappings(mapper ->
            mapper.using(toDate).map(AgentVersionChangeInfo::getDetectedAt,
                AgentVersionChangeInfoDto::setDetectedAt));

        return modelMapper.map(agentVersionChangeInfos, agentVersionChangeInfoDtoType);
    }

    /**
     * Catches and logs any failure, so bean creation still succeeds but the scan never runs until
     * createBuildVersionsTrackingRouterIfEnabled is called again.
     */
    @PostConstruct
    private void initialize() {
        try {
            createBuildVersionsTrackingRouterIfEnabled();
        } catch (Exception e) {
            log.error("Cannot initialize buildVersionsTracking route {}", e.getMessage());
        }
    }

    /**
     * Public and safe to call again: any existing route with the same id is stopped and removed
     * first, so the id is free when addRoutes runs. Failures from addRoutes are rethrown as
     * BuildVersionsTrackingException.
     */
    public void createBuildVersionsTrackingRouterIfEnabled() throws BuildVersionsTrackingException {
        log.debug("#createBuildVersionsTrackingRouterIfEnabled");
        if (!agentHistoryTrackingSchedulerEnabled) {
            return;
        }
        cancelScheduling();
        try {
            camelContext.addRoutes(createBuildVersionsTrackingRouter());
        } catch (Exception e) {
            log.error("Cannot create build versions tracking router: ", e);
            throw new BuildVersionsTrackingException(e.getMessage());
        }
    }

    private RouteBuilder createBuildVersionsTrackingRouter() {
        return new RouteBuilder() {
            @Override
            public void configure() {
                // The source endpoint, route id and startup order all come from the
                // BUILD_VERSIONS_TRACKING_ROUTE descriptor. Each trigger logs, then invokes the
                // scan by bean name and method name.
                from(CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.sourceChannel)
                    .routeId(AgentHistoryConstants.CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.routeId)
                    .startupOrder(CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.order)
                    .log(LoggingLevel.DEBUG, log, "Start tracking of build versions")
                    .bean("buildVersionsTrackingService", "collectAgentVersionChangeInfo")
                    .end();
            }
        };
    }

    private void cancelScheduling() {
        try {
            String routeId = CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.routeId;
            // A missing route means nothing is scheduled, so there is nothing to purge, stop or
            // remove.
            if (camelContext.getRoute(routeId) == null) {
                log.debug("Route with id {} doesn't exist", routeId);
                return;
            }
            SchedulerUtils.purgeQueue(
                camelContext, camelContext.getEndpointRegistry(),
                CoreRoutes.BUILD_VERSIONS_TRACKING_ROUTE.routeId
            );

            // Waits up to 60 seconds for the route to stop before removal. If removeRoute still
            // reports false, the IllegalStateException is wrapped by the generic catch below.
            camelContext.getRouteController().stopRoute(routeId, 60, TimeUnit.SECONDS);
            if (!camelContext.removeRoute(routeId)) {
                throw new IllegalStateException(String.format("Couldn't remove route %s.", routeId));
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            log.error("InterruptedException occurred while canceling scheduling", ex);
            throw new ApplicationException("InterruptedException occurred while canceling scheduling", ex);
        } catch (Exception ex) {
            throw new ApplicationException("Error occurred while cancelling scheduling: " + ex.getMessage(), ex);
        }
    }

    private void checkIfAgentBelongsToOrganization(String agentId, String organizationId, boolean batchMode) {
        Agent targetAgent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);

        if (targetAgent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", agentId));
        }
    }

    private void sendOrgSpecificValidatedEmail(String emailBody, String organizationId) throws Exception {
        log.debug("#sendOrgSpecificValidatedEmail: emailBody={}, organizationId={}", emailBody, organizationId);

        MailProperties mailProperties = mailPropertiesService.getMailProperties();

        Property recipientsOfNotificationProperty = propertyService.getByOrganizationIdAndName(
            organizationId, AgentHistoryConstants.EMAILS_TO_NOTIFY_ABOUT_DETECTED_CHANGES
        );
        // A missing property or an empty value only logs a warning, and no email is sent.
        if (Optional.ofNullable(recipientsOfNotificationProperty).isPresent() && !StringUtils.isEmpty(recipientsOfNotificationProperty.getValue())) {
            // The recipients are written into the MailProperties object, and createMailSendRequest
            // then reads them from it.
            mailProperties.setEmailTo(recipientsOfNotificationProperty.getValue());

            emailSender.sendEmail(createMailSendRequest(mailProperties, emailBody));
        } else {
            log.warn("no recipients of email found organizationId ={}", organizationId);
        }
    }

    /**
     * emailTo and the content type must be set before the SMTP URL creator is built, because the
     * creator is derived from those two values. The body is sent as HTML in UTF-8, with recipient
     * checking turned on.
     */
    private MailSendRequest createMailSendRequest(MailProperties mailProperties, String emailBody) {
        MailSendRequest mailSendRequest = new MailSendRequest();
        mailSendRequest.setEmailTo(mailProperties.getEmailTo());
        mailSendRequest.setTypeOfContent("text/html; charset=UTF-8");
        mailSendRequest.setSmtpUrlCreator(urlEmailManager.defineSmtpUrlCreator(mailSendRequest.getEmailTo(), mailSendRequest.getTypeOfContent()));
        mailSendRequest.setEmailBody(emailBody);
        mailSendRequest.setCheckEmailTo(true);

        Map<String, String> headers = new HashMap<>();
        headers.put("subject", AgentHistoryConstants.BUILD_VERSION_TRACKING_EMAIL_NOTIFICATION_SUBJECT);
        mailSendRequest.setHeaders(headers);

        mailSendRequest.setMailProperties(mailProperties);
        return mailSendRequest;
    }
}
