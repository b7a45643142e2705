// Stand-in for the SAP client library (com.garravan.integration, not served): the base of the clients, working on the file stand-in of each system.
package com.garravan.integration.common.client;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.common.standin.StandInStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import lombok.Getter;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * A GET of a path on the system of the request context reads the stand-in file
 * {@code <host>/get/<path, URL-encoded>} (the response body as the system would send it); a path
 * without such a file answers 404 as the system would.
 */
@Getter
public abstract class BaseClient {

    protected static final String GET_RESPONSES = "get";

    private final HttpClientsFactory httpClientsFactory;

    protected BaseClient(HttpClientsFactory httpClientsFactory) {
        this.httpClientsFactory = httpClientsFactory;
    }

    protected StandInStore store() {
        return StandInStore.get();
    }

    protected String host(RequestContext requestContext) {
        return StandInStore.host(requestContext);
    }

    /**
     * Hands the response body as text to the parser.
     */
    protected <R> R executeGet(RequestContext requestContext, String path, Function<String, R> responseParser) {
        return responseParser.apply(new String(readResponse(requestContext, path), StandardCharsets.UTF_8));
    }

    /**
     * Hands the response body to the parser as bytes, as text or as a JSON-bound object of the
     * given type.
     */
    @SuppressWarnings("unchecked")
    protected <T, R> R executeGet(RequestContext requestContext, String path, Function<T, R> responseParser, Class<T> responseType) {
        byte[] body = readResponse(requestContext, path);
        T response;
        if (responseType == byte[].class) {
            response = (T) body;
        } else if (responseType == String.class) {
            response = (T) new String(body, StandardCharsets.UTF_8);
        } else {
            try {
                response = store().getObjectMapper().readValue(body, responseType);
            } catch (IOException ex) {
                throw new UncheckedIOException(String.format("Can't parse the response of GET %s", path), ex);
            }
        }
        return responseParser.apply(response);
    }

    protected HttpClientErrorException notFound(String what) {
        return HttpClientErrorException.create(HttpStatus.NOT_FOUND, what + " not found", new HttpHeaders(),
            what.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    private byte[] readResponse(RequestContext requestContext, String path) {
        return store().readBytes(host(requestContext), GET_RESPONSES, path)
            .orElseThrow(() -> notFound(String.format("GET %s on %s:", path, host(requestContext))));
    }
}
