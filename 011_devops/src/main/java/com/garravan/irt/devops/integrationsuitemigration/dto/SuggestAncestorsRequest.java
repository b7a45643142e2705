/*
 * Request body listing the tracked object names to find ancestor suggestions for.
 */
package com.garravan.irt.devops.integrationsuitemigration.dto;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class SuggestAncestorsRequest {

    private List<String> trackedObjectNames;

}
