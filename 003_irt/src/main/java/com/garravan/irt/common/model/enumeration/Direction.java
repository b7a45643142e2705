/*
 * Message direction, inbound or outbound, with a lookup that turns a search fragment into every
 * direction whose constant name contains it.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum Direction {

    INBOUND,
    OUTBOUND;

    /**
     * Case-insensitive substring match on the constant name, e.g. "bound" gives both. Blank input
     * returns null; no match returns an empty list.
     */
    public static List<Direction> convertFromPartOfName(String partOfName) {
        // Returning null rather than an empty list keeps a blank filter apart from a filter that
        // matched nothing.
        if (StringUtils.isBlank(partOfName)) {
            return null;
        }
        List<Direction> directions = new ArrayList<>();
        for (Direction direction : values()) {
            if (StringUtils.containsIgnoreCase(direction.name(), partOfName)) {
                directions.add(direction);
            }
        }
        return directions;
    }
}
