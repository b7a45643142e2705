/*
 * MyBatis mapper that loads transports together with their ticket and landscape information for a
 * given collection of transport ids.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.devops.transportsoverview.TransportWithTicketAndLandscapeInformation;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransportsOverviewMapper {

    List<TransportWithTicketAndLandscapeInformation> getTransportsWithTicketAndLandscapeInformationByTransportIds(Collection<String> transportIds);
}
