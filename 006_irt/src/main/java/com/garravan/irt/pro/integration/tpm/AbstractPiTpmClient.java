package com.garravan.irt.pro.integration.tpm;

import com.garravan.irt.pro.integration.tpm.dto.ObjectFactory;

/**
 * Base of the clients of the PI/PO Trading Partner Management web services.
 */
public abstract class AbstractPiTpmClient {

    // Builds the request payloads and wraps them in their elements.
    protected final ObjectFactory objectFactory = new ObjectFactory();
}
