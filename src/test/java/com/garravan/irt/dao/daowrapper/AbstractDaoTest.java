/*
 * Tests AbstractDao.performPartialOperation, which hands a parameter list to a callback in slices
 * no longer than a fixed limit. The callback here only collects each slice, so the tests can check
 * how many slices there are, how big each is and in what order they come. Slices keep their input
 * order.
 */
package com.garravan.irt.dao.daowrapper;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class AbstractDaoTest {

    @Test
    void bigListIsCutIntoGroupsOfTheParameterLimit() {
        List<String> params = IntStream.range(0, 4500).mapToObj(String::valueOf).toList();
        List<List<String>> groups = new ArrayList<>();

        AbstractDao.performPartialOperation(params.size(), params, groups::add);

        // With a limit of 2000, 4500 items give two full slices and a remainder of 500. The second
        // slice starts at the value "2000" and the last slice ends at "4499", so no item is
        // dropped or repeated.
        assertThat(groups).extracting(List::size).containsExactly(2000, 2000, 500);
        assertThat(groups.get(1).get(0)).isEqualTo("2000");
        assertThat(groups.get(2).get(499)).isEqualTo("4499");
    }

    @Test
    void listWithinTheLimitIsPassedOnceAsItIs() {
        List<String> params = List.of("a", "b");
        List<List<String>> groups = new ArrayList<>();

        AbstractDao.performPartialOperation(params.size(), params, groups::add);

        assertThat(groups).containsExactly(params);
        // A list within the limit is passed through as the same instance, not as a copy.
        assertThat(groups.get(0)).isSameAs(params);
    }
}
