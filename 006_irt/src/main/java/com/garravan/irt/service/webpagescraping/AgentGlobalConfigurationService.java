/*
 * Fetches an agent's global configuration page over the on-premise HTTP client and scrapes it into
 * an AgentGlobalConfiguration. fetchAgentGlobalConfiguration builds the request context from the
 * agent and reads the page as text through BaseClient.executeGet. It then walks every table row
 * that has exactly two cells, and cellText turns each cell into plain text.
 */
package com.garravan.irt.service.webpagescraping;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.service.webpagescraping.dto.AgentGlobalConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

/**
 * Reads the global configuration page of the PI/PO messaging system and takes its two-column
 * table rows (name, value) as properties.
 */
@Slf4j
@Service
public class AgentGlobalConfigurationService extends BaseClient {

    static final String GLOBAL_CONFIGURATION_PAGE = "/MessagingSystem/monitor/globalConfiguration.jsp";

    /**
     * Matches a row of exactly two td cells, lazily, across line breaks and ignoring case; for
     * example <TR><td>a</td><td>1</td></TR> gives name a and value 1. Rows with th cells or three
     * cells do not match.
     */
    private static final Pattern ROW_PATTERN = Pattern.compile(
        "<tr[^>]*>\\s*<td[^>]*>(.*?)</td>\\s*<td[^>]*>(.*?)</td>\\s*</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]+>");

    private final RequestContextCreationService requestContextCreationService;

    public AgentGlobalConfigurationService(
        @Qualifier("httpClientsFactoryForOnPremiseIntegration") HttpClientsFactory httpClientsFactory,
        RequestContextCreationService requestContextCreationService
    ) {
        super(httpClientsFactory);
        this.requestContextCreationService = requestContextCreationService;
    }

    public AgentGlobalConfiguration fetchAgentGlobalConfiguration(Agent agent) {
        log.debug("#fetchAgentGlobalConfiguration(Agent agent): {}", agent.getSystemId());
        RequestContext requestContext = requestContextCreationService.createRequestContext(agent);
        // The body handler returns the response text unchanged; all parsing happens below.
        String page = executeGet(requestContext, GLOBAL_CONFIGURATION_PAGE, body -> body);

        AgentGlobalConfiguration agentGlobalConfiguration = new AgentGlobalConfiguration();
        agentGlobalConfiguration.setSystemId(agent.getSystemId());
        Matcher matcher = ROW_PATTERN.matcher(page);
        while (matcher.find()) {
            String name = cellText(matcher.group(1));
            // Rows whose name cell is empty after stripping are skipped. A name seen twice keeps
            // its last value but its first position, because put on a LinkedHashMap keeps the
            // existing order.
            if (!name.isEmpty()) {
                agentGlobalConfiguration.getProperties().put(name, cellText(matcher.group(2)));
            }
        }
        return agentGlobalConfiguration;
    }

    private static String cellText(String cell) {
        // Tags are removed before entities are unescaped, so escaped markup stays as text:
        // "<b>x&amp;y</b> " becomes "x&y".
        return HtmlUtils.htmlUnescape(TAG_PATTERN.matcher(cell).replaceAll("")).trim();
    }
}
