// Stand-in for the SAP client library (com.garravan.integration, not served): makes the sender of test messages for one request context.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.HttpMessageSender;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;

import lombok.Getter;

@Getter
public class MessageSenderFactory {

    private final HttpClientsFactory httpClientsFactory;
    private final RequestContext requestContext;

    public MessageSenderFactory(HttpClientsFactory httpClientsFactory, RequestContext requestContext) {
        this.httpClientsFactory = httpClientsFactory;
        this.requestContext = requestContext;
    }

    public HttpMessageSender createMessageSender() {
        return new HttpMessageSender(httpClientsFactory);
    }
}
