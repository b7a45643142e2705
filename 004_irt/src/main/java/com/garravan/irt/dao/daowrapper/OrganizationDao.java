/*
 * Reads the active organizations, either as full records or as their ids alone. Both methods run
 * the same mapper query through the base class's lookup with no batch flag. The id list is
 * therefore always derived from a full fetch of the organization rows.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Organization;
import com.garravan.irt.dao.OrganizationMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class OrganizationDao extends AbstractDao<OrganizationMapper> {

    public OrganizationDao(OrganizationMapper organizationMapper,
                           @Qualifier("batchOrganizationMapper") OrganizationMapper batchOrganizationMapper,
                           SqlSessionFactory sqlSessionFactory) {
        super(organizationMapper, batchOrganizationMapper, sqlSessionFactory);
    }

    // the form the metrics cleaner route calls by name; a second overload would take its null body
    public List<Organization> getActiveOrganizations() {
        return getMapperWithCurrentContext().getActiveOrganizations();
    }

    /**
     * Fetches the full active organizations and keeps only each id, in the order the mapper
     * returned them. Stream.toList gives an unmodifiable list, so a caller that wants to add or
     * remove ids must copy it first.
     */
    public List<String> getActiveOrganizationIds() {
        return getMapperWithCurrentContext().getActiveOrganizations().stream().map(Organization::getId).toList();
    }
}
