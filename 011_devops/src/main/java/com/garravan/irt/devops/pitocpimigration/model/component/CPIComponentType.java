/*
 * Enumerates the kinds of flow step a component can represent; each CPIFlowComponent carries one
 * of these values as its type, set in its constructor.
 */
package com.garravan.irt.devops.pitocpimigration.model.component;

public enum CPIComponentType {
    SENDER,
    RECEIVER,
    START_EVENT,
    START_TIMER_EVENT,
    START_MESSAGE_EVENT,
    ERROR_START_EVENT,
    END_EVENT,
    END_MESSAGE_EVENT,
    ERROR_END_EVENT,
    PARALLEL_MULTICAST,
    CONTENT_MODIFIER,
    XML_MODIFIER,
    MESSAGE_MAPPING,
    XSLT_MAPPING,
    /**
     * Marked deprecated, so the compiler warns wherever code uses this constant.
     */
    @Deprecated
    JAVA_MAPPING,
    @Deprecated
    ABAP_MAPPING,
    GROOVY_SCRIPT,
    ROUTER,
    SPLITTER,
    FILTER,
    REQUEST_REPLY,
    PROCESS_CALL,
    IDEMPOTENT_PROCESS_CALL,
    SEND_STEP;

}
