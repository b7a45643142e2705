/*
 * Two ways PRO messages are downloaded: through a web service or the agent component.
 */
package com.garravan.irt.common.model.enumeration;

public enum ProMessagesDownloadingWay {

    WEB_SERVICE,
    AGENT_COMPONENT
}
