/*
 * MyBatis mapper with a single criteria search over recording requests.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.model.RecordingRequest;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RecordingRequestMapper {

    /**
     * A null list is no filter; an empty one matches nothing.
     */
    List<RecordingRequest> searchByCriteria(RecordingRequestSearchCriteria recordingRequestSearchCriteria);
}
