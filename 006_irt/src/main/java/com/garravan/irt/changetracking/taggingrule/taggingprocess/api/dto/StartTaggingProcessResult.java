/*
 * Serializable result holder that returns the identifier of a started tagging process, with
 * Lombok-generated accessors and constructors.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.api.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class StartTaggingProcessResult implements Serializable {

    private String taggingProcessId;
}
