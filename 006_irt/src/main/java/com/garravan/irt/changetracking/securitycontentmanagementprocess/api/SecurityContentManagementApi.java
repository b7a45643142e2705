/*
 * Declares the single operation for starting a security content management process. The caller
 * follows that process afterwards through the returned request id.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;

public interface SecurityContentManagementApi {

    /**
     * Starts the process that creates, updates or deletes the security content object of the
     * request; returns the process request id.
     */
    String manageSecurityContentObject(SecurityContentManagementProcessRequest request);
}
