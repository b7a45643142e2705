/*
 * MyBatis mapper for external configuration store entries, with a criteria search and an update
 * that returns the affected row count; it offers no insert or delete.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.ExternalConfigurationStoreEntrySearchCriteria;
import com.garravan.irt.common.model.ExternalConfigurationStoreEntry;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExternalConfigurationStoreEntryMapper {

    List<ExternalConfigurationStoreEntry> searchByCriteria(
        ExternalConfigurationStoreEntrySearchCriteria externalConfigurationStoreEntrySearchCriteria
    );

    int update(
        ExternalConfigurationStoreEntry externalConfigurationStoreEntry
    );
}
