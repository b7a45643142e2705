/*
 * MyBatis mapper for an organization's licence and its items: read the licence by organization,
 * search items, insert the licence, bulk-insert items and delete by organization; IrtLicenseDao
 * chooses the plain or batch instance.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.IrtLicenseItemSearchCriteria;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.common.model.license.IrtLicenseItem;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface IrtLicenseMapper {

    IrtLicense getByOrganizationId(
        String organizationId
    );

    List<IrtLicenseItem> searchItemsByCriteria(
        IrtLicenseItemSearchCriteria criteria
    );

    int insert(
        IrtLicense irtLicense
    );

    int insertItems(
        List<IrtLicenseItem> irtLicenseItems
    );

    int deleteByOrganizationId(
        String organizationId
    );
}
