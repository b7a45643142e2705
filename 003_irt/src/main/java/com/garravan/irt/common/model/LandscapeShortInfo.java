/*
 * Lightweight summary of a landscape holding its id, name and composite landscape id, built from
 * the three values or copied from a full Landscape.
 */
package com.garravan.irt.common.model;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class LandscapeShortInfo extends GeneralShortInfo {

    private String compositeLandscapeId;

    public LandscapeShortInfo(String id, String name, String compositeLandscapeId) {
        super(id, name);

        this.compositeLandscapeId = compositeLandscapeId;
    }

    /**
     * The landscape argument must not be null.
     */
    public LandscapeShortInfo(Landscape landscape) {
        super(landscape.getId(), landscape.getName());

        this.compositeLandscapeId = landscape.getCompositeLandscapeId();
    }
}
