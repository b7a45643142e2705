/*
 * Pairs an entity id with a count, where equality looks only at the id, and toMap flattens a list
 * of counters into an id-to-count map.
 */
package com.garravan.irt.common.model.projection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor(force = true)
@AllArgsConstructor(staticName = "create")
@EqualsAndHashCode(of = "entityId")
@ToString
public class Counter {

    private String entityId;
    private int count;

    /**
     * Later counters overwrite earlier ones with the same id, so [(a,1),(a,3)] gives a=3; an empty
     * list gives an empty map.
     */
    public static Map<String, Integer> toMap(List<Counter> counters) {
        Map<String, Integer> result = new HashMap<>();
        for (Counter counter : counters) {
            result.put(counter.entityId, counter.count);
        }
        return result;
    }

}
