/*
 * Groups the report items produced for one origin inbound message under a single overall status.
 */
package com.garravan.irt.common.model.report;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originInboundMessageId;
    /**
     * Starts as UNFINISHED until a setter changes it, and results starts as an empty list so items
     * can be added directly.
     */
    private ResultStatus status = ResultStatus.UNFINISHED;
    private List<ReportEntryItem> results = new ArrayList<>();
}
