/*
 * Takes transport search criteria as raw strings and derives typed values from them in wrapParams.
 * These are TransportStatus and Platform lists matched by partial name, Booleans from the active,
 * valid and scheduled texts, and LIKE-ready forms of the remaining texts. The inherited
 * areParametersWrapped flag limits this to one pass. So all strings must be set before wrapParams
 * is called, and the derived fields hold their values only after it.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TransportStatus;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Filled through setters (TransportFilterRequest maps onto it by property name).
 */
@ToString(callSuper = true)
@Getter
@Setter
public class TransportFilter extends AbstractFilter {

    /**
     * Fixed-size list handed out unchanged by getPossibleColumnNames, so callers cannot add or
     * remove keys.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "TECHNICAL_TRANSPORT_ID",
        "STATUS",
        "TECHNICAL_TICKET_ID_OR_NAME",
        "LANDSCAPE_NAME",
        "IMPORTED_BY",
        "PLATFORM",
        "NAME",
        "EXTERNAL_ID",
        "BATCH_ID",
        "TRANSPORT_TYPE",
        "ACTIVE",
        "VALID",
        "SCHEDULED",
        "SCHEDULED_BY"
    );

    private String technicalTransportId;
    private String status;
    private String technicalTicketIdOrName;
    private String landscapeName;
    private String importedBy;
    private String platform;
    private String name;
    private String externalId;
    private String batchId;
    private String transportType;
    /**
     * Texts that wrapParams converts with the inherited convertStringToBoolean into active, valid
     * and scheduled.
     */
    private String activeStr;
    private String validStr;
    private String scheduledStr;
    private String scheduledBy;

    // derived in wrapParams
    private List<TransportStatus> transportStatuses;
    private List<Platform> platforms;
    private Boolean active;
    private Boolean valid;
    private Boolean scheduled;

    public TransportFilter(String organizationId) {
        super(organizationId);
    }

    public void wrapParams() {
        if (areParametersWrapped) {
            return;
        }
        // A blank or null status skips the conversion, and transportStatuses keeps its earlier
        // value, which is null unless a setter filled it.
        if (StringUtils.isNotBlank(status)) {
            this.transportStatuses = convertFromPartOfName(TransportStatus.values(), status);
        }
        if (StringUtils.isNotBlank(platform)) {
            // Only platform is trimmed before matching, so " ab " is looked up as "ab"; status
            // goes to convertFromPartOfName as given.
            this.platforms = Platform.filterPlatformsByPartialName(platform.trim());
        }
        // Assigned on the first pass even when the text is null, so a value put in through
        // setActive, setValid or setScheduled is replaced.
        this.active = convertStringToBoolean(activeStr);
        this.valid = convertStringToBoolean(validStr);
        this.scheduled = convertStringToBoolean(scheduledStr);
        // The raw status and platform texts are left unwrapped.
        this.technicalTransportId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.technicalTransportId);
        this.technicalTicketIdOrName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.technicalTicketIdOrName);
        this.landscapeName = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.landscapeName);
        this.importedBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.importedBy);
        this.name = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.name);
        this.externalId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.externalId);
        this.batchId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.batchId);
        this.transportType = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.transportType);
        this.scheduledBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.scheduledBy);
        areParametersWrapped = true;
    }

    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
