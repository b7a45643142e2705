/*
 * MyBatis mapper that declares lookups, a criteria search, inserts and deletes for client records
 * and their details rows. No method carries an SQL annotation, so each must be matched by a mapped
 * statement configured elsewhere. Callers reach it through IrtOauthClientDao. Each write method
 * returns the affected-row count that MyBatis reports.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.IrtOauthClientSearchCriteria;
import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.OauthClientDetails;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface IrtOauthClientMapper {

    /**
     * Two unannotated parameters are bound by MyBatis either by position or, when parameter names
     * are compiled in, by name, so the mapped SQL has to use the matching form.
     */
    IrtOauthClient selectByIdAndOrganizationId(
        String irtOauthClientId,
        String organizationId
    );

    IrtOauthClient selectByClientId(
        String clientId
    );

    /**
     * Returns the OauthClientDetails type, not IrtOauthClient, and is the read counterpart of
     * insertOauthClientDetails.
     */
    OauthClientDetails selectDetailsWithSecretsByClientId(
        String clientId
    );

    List<IrtOauthClient> searchByCriteria(
        IrtOauthClientSearchCriteria irtOauthClientSearchCriteria
    );

    int insert(
        IrtOauthClient irtOauthClient
    );

    int insertOauthClientDetails(
        OauthClientDetails oauthClientDetails
    );

    int deleteById(
        String irtOauthClientId
    );

    int deleteOauthAccessTokenByClientId(
        String clientId
    );

    int deleteOauthClientDetailsByClientId(
        String clientId
    );
}
