/*
 * Test helper that stores a composite landscape through CompositeLandscapeManagementService and
 * returns the landscape it created.
 */
package com.garravan.irt.devops.landscape;

import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.devops.landscape.dto.request.CreateCompositeLandscapeRequest;

/**
 * Lets the tests store composite landscapes the way the service does behind its licence check,
 * which refuses every organization here.
 */
public final class CompositeLandscapeSeeds {

    /**
     * Private so the class is used only through its static method.
     */
    private CompositeLandscapeSeeds() {
    }

    public static CompositeLandscape store(CompositeLandscapeManagementService service, CreateCompositeLandscapeRequest request) {
        // Passes false as the second argument of storeCompositeLandscape and returns the created
        // landscape taken from the response.
        return service.storeCompositeLandscape(request, false).getCreatedCompositeLandscape();
    }
}
