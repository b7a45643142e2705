/*
 * Serializable summary of one test run. It holds the interface under test, comparison settings and
 * ignore lists, counters for tested, received, not-received, unexpected and not-compared messages,
 * and one ReportEntry per origin message. Counters start at zero, two of them have increment
 * helpers, and cleanReport resets those two together with the entry list.
 */
package com.garravan.irt.common.model.report;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.enumeration.CompareType;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TestingResultReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String senderParty;
    private String senderService;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverService;

    /**
     * Enabled by default, so dynamic configuration is compared unless this is set to false.
     */
    private boolean dynConfComparisonEnabled = true;
    private String testCaseId;
    private ProcessingType processingType;

    private String message;
    private String partner;
    private FileType messageType;
    private String testRunId;
    private Date creationDate;
    private String userId;

    private List<String> itemIgnore = new ArrayList<>();
    private List<String> dynamicConfigurationIgnore = new ArrayList<>();

    /**
     * AUTO unless a caller sets another compare type.
     */
    private CompareType compareType = CompareType.AUTO;
    private ResultStatus status;

    private int runDuration = 0;
    private int totalTestedMsgCount = 0;
    private int receivedMsgCount = 0;
    private int notReceivedMsgCount = 0;
    private int unexpectedCount = 0;
    private int notComparedCount = 0;
    private List<ReportEntry> reportEntries = new ArrayList<>();

    public void incNotReceivedMsgCount() {
        notReceivedMsgCount++;
    }

    public void incNotComparedCount() {
        notComparedCount++;
    }

    /**
     * Only the not-compared and not-received counters and the entries are reset. Total, received
     * and unexpected counts and runDuration keep their values, and the list is replaced rather
     * than cleared, so a list handed out earlier is left unchanged.
     */
    public void cleanReport() {
        notComparedCount = 0;
        notReceivedMsgCount = 0;
        reportEntries = new ArrayList<>();
    }
}
