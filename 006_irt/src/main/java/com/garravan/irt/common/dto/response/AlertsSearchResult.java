/*
 * Holds one page of Alert results together with the total object count and the number of pages.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.supporttool.Alert;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlertsSearchResult {

    int totalCountOfObjects;

    int countOfPages;

    List<Alert> alerts;

}
