/*
 * Checks CompositeLandscape.createFromLandscapes, which joins two-item landscapes into one chain
 * when each landscape's target item matches the next one's source item. The landscape helper
 * always builds a binary CPI landscape with the source at order 0 and the target at order 1, under
 * composite id composite-1. The tests therefore break the rules only by changing system ids or the
 * composite id, and they cover a gap in the chain, mixed composite ids and an empty list.
 */
package com.garravan.irt.common.model.devops;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.ModelValidationException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompositeLandscapeTest {

    /**
     * The agent id is derived from the system id, so PRD gets "agent-PRD"; the agent lookup at the
     * end of the first test relies on this.
     */
    private static LandscapeItem item(String systemId, int orderNum) {
        LandscapeItem item = new LandscapeItem();
        item.setAgentId("agent-" + systemId);
        item.setAgentSystemId(systemId);
        item.setOrderNum(orderNum);
        return item;
    }

    private static Landscape landscape(String name, String source, String target) {
        Landscape landscape = new Landscape();
        landscape.setName(name);
        landscape.setBinary(true);
        landscape.setCompositeLandscapeId("composite-1");
        landscape.setPlatform(Platform.CPI);
        // List.of is immutable, and the ArrayList copy gives the landscape a list that accepts
        // changes.
        landscape.setLandscapeItems(new ArrayList<>(List.of(item(source, 0), item(target, 1))));
        return landscape;
    }

    @Test
    void chainOfLandscapesGivesOneCompositeLandscape() {
        CompositeLandscape compositeLandscape = CompositeLandscape.createFromLandscapes(List.of(
            landscape("DEV-QA", "DEV", "QA"), landscape("QA-PRD", "QA", "PRD")
        ));

        // The composite takes its id from the compositeLandscapeId shared by all the landscapes.
        assertThat(compositeLandscape.getId()).isEqualTo("composite-1");
        // The name joins three definitions with "->": the first landscape's source, its first
        // target, and the last landscape's first target. For DEV-QA and QA-PRD that gives one
        // definition per system, and the count of 3 comes from the three systems, not from the
        // four items.
        assertThat(compositeLandscape.getName()).isEqualTo(
            compositeLandscape.getFirstLandscape().getSourceLandscapeItem().getLandscapeItemDefinition() + "->"
                + compositeLandscape.getFirstLandscape().getFirstTargetLandscapeItem().getLandscapeItemDefinition() + "->"
                + compositeLandscape.getLastLandscape().getFirstTargetLandscapeItem().getLandscapeItemDefinition());
        assertThat(compositeLandscape.getName()).contains("DEV").contains("QA").contains("PRD");
        assertThat(compositeLandscape.getCountOfObjectsAcrossTheCompositeLandscape()).isEqualTo(3);
        assertThat(compositeLandscape.doesContainLandscapeWithCurrentAgent("agent-PRD")).isTrue();
    }

    @Test
    void brokenChainAndMixedListsAreRefused() {
        // TST does not match QA, the target of the first landscape, so the chain is broken between
        // the two landscapes.
        assertThatThrownBy(() -> CompositeLandscape.createFromLandscapes(List.of(
            landscape("DEV-QA", "DEV", "QA"), landscape("TST-PRD", "TST", "PRD")
        ))).isInstanceOf(ModelValidationException.class).hasMessageContaining("doesn't match source definition");

        Landscape other = landscape("QA-PRD", "QA", "PRD");
        // The chain itself fits here, but the second landscape carries a different composite id,
        // and that alone causes the refusal.
        other.setCompositeLandscapeId("composite-2");
        assertThatThrownBy(() -> CompositeLandscape.createFromLandscapes(List.of(landscape("DEV-QA", "DEV", "QA"), other)))
            .hasMessageContaining("more than 1 unique value of composite landscape id");

        assertThatThrownBy(() -> CompositeLandscape.createFromLandscapes(List.of()))
            .hasMessage("Couldn't create a composite landscape model. Landscapes list is empty");
    }
}
