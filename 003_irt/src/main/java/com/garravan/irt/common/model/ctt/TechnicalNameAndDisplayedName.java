/*
 * Pairs an object's technical name with the name displayed for it; both can be set after
 * construction.
 */
package com.garravan.irt.common.model.ctt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class TechnicalNameAndDisplayedName {
    private String technicalName;
    private String displayedName;
}
