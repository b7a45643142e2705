/*
 * Holds the switches for how polling behaves, as a serializable value with Lombok accessors,
 * equality and toString; createDefault builds the same state as the no-argument constructor.
 */
package com.garravan.irt.common.model.scenario;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
public class ProPollingOptions implements Serializable {

    @Getter
    @Setter
    private boolean useOldPollingApproach;

    @Getter
    @Setter
    private boolean autoModeEnabled = true;

    @Getter
    @Setter
    private boolean forcibleSuccessorsLookupEnabled;

    @Getter
    @Setter
    private boolean forcibleParentLookupEnabled;

    @Getter
    @Setter
    private boolean forcibleLookupByRefIdAndCorrelationIdEnabled;

    public static ProPollingOptions createDefault() {
        // The arguments follow field declaration order, which is the order the all-args
        // constructor takes, so here only autoModeEnabled is true.
        return new ProPollingOptions(false, true, false, false, false);
    }
}
