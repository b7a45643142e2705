/*
 * MyBatis mapper that stores and reads the credential of a tracked object, keyed by the tracked
 * object's id.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.SecurityContentCredential;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SecurityContentCredentialMapper {

    SecurityContentCredential selectByTrackedObjectId(String trackedObjectId);

    /**
     * A tracked object keeps one credential; inserting again for it replaces the stored one.
     */
    int insert(SecurityContentCredential securityContentCredential);
}
