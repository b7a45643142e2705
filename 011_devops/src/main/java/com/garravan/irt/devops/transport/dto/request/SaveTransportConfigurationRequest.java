/*
 * Pairs the transport configuration data to save with the ids of the landscape items it should
 * update.
 */
package com.garravan.irt.devops.transport.dto.request;

import com.garravan.irt.common.model.transport.TransportConfigurationData;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SaveTransportConfigurationRequest {

  private TransportConfigurationData transportConfigurationData;
  /**
   * As a Set, it holds each id once.
   */
  private Set<String> landscapeItemIdsToUpdate;

}
