/*
 * Creates AMQP-over-WebSocket JMS connections to an event mesh and authenticates each one with a
 * bearer token. Every connection request fetches a token and puts it in a new connection URL as a
 * URL-encoded Authorization header. It then opens the connection through a short-lived plain Qpid
 * factory that copies this factory's timeouts, after a one-second pause held under a lock.
 */
package com.garravan.irt.config.eventmesh;

import com.garravan.irt.testing.eventmesh.application.exception.EventMeshException;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.apache.qpid.jms.JmsConnectionFactory;

@Slf4j
public class EventMeshJmsConnectionFactory extends JmsConnectionFactory {

    private EventMeshMessageClientTokenRetriever tokenRetriever;

    private String wssUrlForEventMesh;

    public EventMeshJmsConnectionFactory() {
    }

    public EventMeshJmsConnectionFactory(EventMeshMessageClientTokenRetriever tokenRetriever, String wssUrlForEventMesh) {
        this.tokenRetriever = tokenRetriever;
        this.wssUrlForEventMesh = wssUrlForEventMesh;
    }

    @Override
    public Connection createConnection() throws JMSException {
        // A token is retrieved on every connection, so the header carries whatever the retriever
        // returns at that moment.
        String token = tokenRetriever.getToken().getValue();
        String rawHeaderValue = "Bearer " + token;
        // Encoding is needed because the header travels as a query parameter; for example, the
        // space after Bearer becomes a plus sign.
        String encodedHeaderValue = URLEncoder.encode(rawHeaderValue, StandardCharsets.UTF_8);

        String newConnectionUrl = String.format(
            "amqpwss://%s?transport.ws.httpHeader.Authorization=%s",
            ensurePortInConnection(wssUrlForEventMesh),
            encodedHeaderValue);

        // Locking on this instance serializes concurrent callers, and with the sleep inside the
        // lock, opens from this factory are spaced at least a second apart.
        synchronized (this) {
            JmsConnectionFactory connectionFactory = new JmsConnectionFactory(newConnectionUrl);
            connectionFactory.setSendTimeout(getSendTimeout());
            connectionFactory.setRequestTimeout(getRequestTimeout());
            connectionFactory.setConnectTimeout(getConnectTimeout());
            connectionFactory.setCloseTimeout(getCloseTimeout());
            try {
                Thread.sleep(1000); // short pause before opening the connection
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new EventMeshException(e);
            }
            return connectionFactory.createConnection();
        }
    }

    @Override
    public Connection createConnection(String userName, String password) throws JMSException {
        return this.createConnection();
    }

    /**
     * Appends :443 when the part before the first slash has no trailing port, so mesh/ws becomes
     * mesh:443/ws while mesh:5671/ws stays unchanged.
     */
    public static String ensurePortInConnection(String url) {
        int slashIndex = url.indexOf('/');
        String hostPort = slashIndex != -1 ? url.substring(0, slashIndex) : url;

        if (!hostPort.matches(".*:\\d+$")) {
            if (slashIndex != -1) {
                return hostPort + ":443" + url.substring(slashIndex);
            } else {
                return hostPort + ":443";
            }
        }

        log.debug("url of event mesh connection ={}", url);
        return url;
    }
}
