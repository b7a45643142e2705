/*
 * Request bean listing the integration object ids and test case ids to export.
 */
package com.garravan.irt.common.dto.request;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExportRequest {

    /**
     * Both lists start empty rather than null, so getters return a list unless a setter passed
     * null.
     */
    private List<String> integrationObjectIds = new ArrayList<>();
    private List<String> testCaseIds = new ArrayList<>();
}
