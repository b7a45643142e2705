/*
 * Three retrieval sources with two predicates that split them into the message log on one side and
 * the log module or agent component on the other, so exactly one predicate is true for each
 * constant.
 */
package com.garravan.irt.common.model.enumeration;

/**
 * How messages of a PI/PO system are found: from the PI message log, from the log module the
 * SAP adapters write, or from the agent component deployed on the system.
 */
public enum ProMessagesRetrievingWay {

    PI_MESSAGE_LOG,
    SAP_LOG_MODULE,
    AGENT_COMPONENT;

    public boolean isPiMessageLog() {
        return this == PI_MESSAGE_LOG;
    }

    public boolean isSapLogModuleOrAgentComponent() {
        return this == SAP_LOG_MODULE || this == AGENT_COMPONENT;
    }
}
