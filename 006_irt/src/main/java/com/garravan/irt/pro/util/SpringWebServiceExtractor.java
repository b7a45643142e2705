/*
 * Delegates to the interface's default requestRemoteService for any request and response types,
 * swapping only the exception type a caller has to deal with.
 */
package com.garravan.irt.pro.util;

import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.common.exception.ApplicationException;

/**
 * Extractor for callers that don't handle the checked directory exception: a failed call ends in
 * ApplicationException with the same message.
 */
public class SpringWebServiceExtractor<I, O> implements WebServiceExtractor<I, O> {

    @Override
    public O requestRemoteService(WebServiceTemplateFactory webServiceTemplateFactory, WebServiceRequest<I, O> request) {
        try {
            return WebServiceExtractor.super.requestRemoteService(webServiceTemplateFactory, request);
        } catch (DirectoryOperationException ex) {
            // The directory exception stays attached as cause, so its stack trace still shows
            // where the remote call failed.
            throw new ApplicationException(ex.getMessage(), ex);
        }
    }
}
