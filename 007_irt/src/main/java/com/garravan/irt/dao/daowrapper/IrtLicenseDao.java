/*
 * Data access for organization licences on top of IrtLicenseMapper, with the flag on each method
 * choosing the plain or the batch mapper. A read loads the licence, then its items, and rebuilds
 * the actual data's short item list from those items. A replace deletes the organization's
 * licence, inserts the new one and then inserts its items in chunks.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.IrtLicenseItemSearchCriteria;
import com.garravan.irt.common.model.license.IrtLicense;
import com.garravan.irt.common.model.license.IrtLicenseActualData;
import com.garravan.irt.common.model.license.IrtLicenseItem;
import com.garravan.irt.dao.IrtLicenseMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class IrtLicenseDao extends AbstractDao<IrtLicenseMapper> {

    public IrtLicenseDao(IrtLicenseMapper irtLicenseMapper,
                         @Qualifier("batchIrtLicenseMapper") IrtLicenseMapper batchIrtLicenseMapper,
                         SqlSessionFactory sqlSessionFactory) {
        super(irtLicenseMapper, batchIrtLicenseMapper, sqlSessionFactory);
    }

    /**
     * The organization's licence with its items and actual data (the items' short data included),
     * or null when the organization has none.
     */
    public IrtLicense getByOrganizationId(String organizationId, boolean batch) {
        IrtLicense irtLicense = getMapperWithCurrentContext(batch).getByOrganizationId(organizationId);
        if (irtLicense == null) {
            return null;
        }
        // Items are searched within the organization and narrowed to this licence's id.
        IrtLicenseItemSearchCriteria criteria = new IrtLicenseItemSearchCriteria(organizationId);
        criteria.setLicenseId(irtLicense.getId());
        List<IrtLicenseItem> irtLicenseItems = searchItemsByCriteria(criteria, batch);
        irtLicense.setIrtLicenseItems(irtLicenseItems);
        // Null actual data is replaced with an empty object, so the short data list below can be
        // read and filled.
        if (irtLicense.getActualData() == null) {
            irtLicense.setActualData(new IrtLicenseActualData());
        }
        List<IrtLicenseActualData.IrtLicenseItemShortData> shortDataList = irtLicense.getActualData().getIrtLicenseItemShortDataList();
        // The short data list is rebuilt from the items on every read, and whatever it held before
        // is dropped; for example, three stored items give exactly three short entries.
        shortDataList.clear();
        for (IrtLicenseItem irtLicenseItem : irtLicenseItems) {
            shortDataList.add(new IrtLicenseActualData.IrtLicenseItemShortData(
                irtLicenseItem.getSystemId(),
                irtLicenseItem.getObjectHash(),
                irtLicenseItem.getObjectType(),
                irtLicenseItem.isActive()
            ));
        }
        return irtLicense;
    }

    public List<IrtLicenseItem> searchItemsByCriteria(IrtLicenseItemSearchCriteria criteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchItemsByCriteria(criteria);
    }

    /**
     * Replaces the organization's licence (and its items) with the given one.
     */
    public void replace(IrtLicense irtLicense, boolean batch) {
        IrtLicenseMapper mapper = getMapperWithCurrentContext(batch);
        // Same default as on read, so the licence is never inserted with null actual data.
        if (irtLicense.getActualData() == null) {
            irtLicense.setActualData(new IrtLicenseActualData());
        }
        // The organization's current licence is deleted before the insert, so afterwards it has
        // only the given licence.
        mapper.deleteByOrganizationId(irtLicense.getOrganizationId());
        mapper.insert(irtLicense);
        List<IrtLicenseItem> irtLicenseItems = irtLicense.getIrtLicenseItems();
        if (CollectionUtils.isNotEmpty(irtLicenseItems)) {
            for (IrtLicenseItem irtLicenseItem : irtLicenseItems) {
                // Items take the id and organization of the licence just inserted, overwriting any
                // values they had; a null or empty item list inserts the licence alone.
                irtLicenseItem.setLicenseId(irtLicense.getId());
                irtLicenseItem.setOrganizationId(irtLicense.getOrganizationId());
            }
            // 12 values a row: chunks of 1000 rows keep each statement under PostgreSQL's parameter limit
            performPartialOperation(irtLicenseItems.size(), BIG_COLLECTION_SIZE, irtLicenseItems, mapper::insertItems);
        }
    }
}
