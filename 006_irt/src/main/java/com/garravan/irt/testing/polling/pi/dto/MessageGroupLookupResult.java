/*
 * Records the root record found by a lookup and whether it was marked invalid, with a reason.
 * Equality ignores the invalid flag and the reason.
 */
package com.garravan.irt.testing.polling.pi.dto;

import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class MessageGroupLookupResult implements Serializable {

    /**
     * Only this field takes part in equals and hashCode, so two results with the same root but
     * different validity collapse into one entry in a set.
     */
    @EqualsAndHashCode.Include
    private AdapterFrameworkIrtData rootAfd;
    private boolean invalid;
    private String reasonOfInvalidState;
}
