/*
 * Maps a CPI sender component type string to one of five injected CpiMessageAdapter beans, so
 * callers can dispatch sending by channel type. The adapters are constructor-injected once, and
 * getMessageAdapter returns a shared instance without creating anything.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure.adapters;

import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.CpiMessageAdapter;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.HttpsCpiMessageAdapter;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.IdocCpiMessageAdapter;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.JmsCpiMessageAdapter;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.ProcessDirectCpiMessageAdapter;
import com.garravan.irt.testing.testmessagesending.infrastructure.adapters.cpi.SoapCpiMessageAdapter;

import org.springframework.stereotype.Component;

@Component
public class MessageAdapterFactory {

    private final HttpsCpiMessageAdapter httpsMessageAdapter;

    private final SoapCpiMessageAdapter soapMessageAdapter;

    private final ProcessDirectCpiMessageAdapter processDirectMessageAdapter;

    private final IdocCpiMessageAdapter idocMessageAdapter;

    /**
     * Holds the JMS adapter; the "JMS" case below returns it.
     */
    private final JmsCpiMessageAdapter httpToJmsAdapter;


    public MessageAdapterFactory(
        HttpsCpiMessageAdapter httpsMessageAdapter,
        SoapCpiMessageAdapter soapMessageAdapter,
        ProcessDirectCpiMessageAdapter processDirectMessageAdapter,
        IdocCpiMessageAdapter idocMessageAdapter,
        JmsCpiMessageAdapter httpToJmsAdapter
    ) {
        this.httpsMessageAdapter = httpsMessageAdapter;
        this.soapMessageAdapter = soapMessageAdapter;
        this.processDirectMessageAdapter = processDirectMessageAdapter;
        this.idocMessageAdapter = idocMessageAdapter;
        this.httpToJmsAdapter = httpToJmsAdapter;
    }

    public CpiMessageAdapter getMessageAdapter(String componentType) {
        CpiMessageAdapter messageAdapter;

        // A string switch compares with equals, so matching is case-sensitive: "https" or "Soap"
        // fall to the default branch. A null componentType throws NullPointerException instead of
        // IllegalArgumentException.
        switch (componentType) {
            case "HTTPS":
                messageAdapter = httpsMessageAdapter;
                break;
            case "SOAP":
                messageAdapter = soapMessageAdapter;
                break;
            case "IDOC":
                messageAdapter = idocMessageAdapter;
                break;
            // "ProcessDirect" is the only mixed-case key; the other four are all upper case.
            case "ProcessDirect":
                messageAdapter = processDirectMessageAdapter;
                break;
            case "JMS":
                messageAdapter = httpToJmsAdapter;
                break;
            // Any type without an adapter, for example "SFTP", raises IllegalArgumentException
            // naming the type.
            default:
                throw new IllegalArgumentException("Unsupported component type: " + componentType);
        }

        return messageAdapter;
    }
}
