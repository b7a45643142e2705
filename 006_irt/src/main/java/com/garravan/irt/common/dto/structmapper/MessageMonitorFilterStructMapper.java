/*
 * Mapping contract that produces MessageMonitorFilterData either from a stored
 * MessageMonitorFilter or from a MessageMonitorFilterRequest, so both sources reach callers as the
 * same data type.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.messagemonitorfilter.MessageMonitorFilterData;
import com.garravan.irt.common.dto.request.MessageMonitorFilterRequest;
import com.garravan.irt.common.model.MessageMonitorFilter;

public interface MessageMonitorFilterStructMapper {

    MessageMonitorFilterData transformMessageMonitorFilterToMessageMonitorFilterData(MessageMonitorFilter messageMonitorFilter);

    MessageMonitorFilterData transformMessageMonitorFilterRequestToMessageMonitorFilterData(MessageMonitorFilterRequest messageMonitorFilterRequest);

}
