// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of an Event Mesh subscription of an iflow.
package com.garravan.integration.cpi.entity.event_mesh;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class SubscriptionMetadata implements Serializable {

    private String topicPattern;
}
