/*
 * Serializable value holder that ties an object's name and group id to the landscape, by id and
 * name, that it belongs to; Lombok generates its builder, accessors, constructors, equality and
 * string form.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ObjectInfoAcrossCompositeLandscape implements Serializable {

    private String landscapeId;
    private String landscapeName;

    private String objectName;

    private String objectGroupId;

}
