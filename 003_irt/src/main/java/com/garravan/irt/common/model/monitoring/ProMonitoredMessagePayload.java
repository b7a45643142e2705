/*
 * Mutable holder that ties a payload id and a caption to a monitored-message metadata id; Lombok
 * generates both constructors, the accessors and toString.
 */
package com.garravan.irt.common.model.monitoring;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class ProMonitoredMessagePayload {

    String proMonitoredMessageMetadataId;

    String payloadId;

    String caption;
}
