/*
 * MyBatis mapper with one cleanup statement that deletes an organization's metrics collected
 * before a cut-off and returns how many rows it removed.
 */
package com.garravan.irt.dao;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MetricMapper {

    /**
     * Metrics of the organization's metric specifications collected before the date.
     */
    int deleteCollectedBefore(String organizationId, Date collectedBefore);
}
