/*
 * Tests how XMLCollectionComparator pairs two lists of XML elements. Each pair it forms goes to
 * the child comparator, and elements with no counterpart go to the default comparator.
 * RecordingComparator is passed as both and logs every pair as Id:Qty strings. orders turns an XML
 * snippet into one XmlElementDto per child of the root, and each test compares the recorded pairs,
 * in order, with the expected list.
 */
package com.garravan.diff.core.comparator.xml;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.xml.XmlElementDto;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class XMLCollectionComparatorTest {

    /** Records each compared pair as "old->new" by the Id text of the elements. */
    private static class RecordingComparator extends AbstractItemComparator<XmlElementDto> {
        private final List<String> pairs = new ArrayList<>();

        @Override
        public void compareUsingCollectionItemIdentificationRules(XmlElementDto oldVersion, XmlElementDto newVersion, ComparisonParameters parameters, List<CollectionItemIdentificationRule> rules) {
            pairs.add(id(oldVersion) + "->" + id(newVersion));
        }

        private static String id(XmlElementDto element) {
            // Id and Qty are joined so that a matched Id with a changed quantity, such as
            // 2:7->2:8, shows differently from an unchanged pair. An absent side prints null.
            return element == null ? "null" : element.getCurrentElement().elementText("Id") + ":" + element.getCurrentElement().elementText("Qty");
        }
    }

    private static List<XmlElementDto> orders(String xml) throws Exception {
        List<XmlElementDto> result = new ArrayList<>();
        for (Element element : DocumentHelper.parseText(xml).getRootElement().elements()) {
            XmlElementDto dto = new XmlElementDto();
            dto.setCurrentElement(element);
            result.add(dto);
        }
        return result;
    }

    /**
     * Compared with OLD, NEW moves 2 to the front with Qty 7 changed to 8, keeps 1 unchanged but
     * second, drops 3 and adds 4.
     */
    private static final String OLD = "<Root><Order><Id>1</Id><Qty>5</Qty></Order><Order><Id>2</Id><Qty>7</Qty></Order><Order><Id>3</Id><Qty>1</Qty></Order></Root>";
    private static final String NEW = "<Root><Order><Id>2</Id><Qty>8</Qty></Order><Order><Id>1</Id><Qty>5</Qty></Order><Order><Id>4</Id><Qty>2</Qty></Order></Root>";

    @Test
    void identificationRulePairsMovedElementsByKey() throws Exception {
        RecordingComparator child = new RecordingComparator();
        // The second argument receives unpaired elements, but this test checks only the child's
        // records.
        XMLCollectionComparator comparator = new XMLCollectionComparator(child, new RecordingComparator());

        comparator.compareUsingCollectionItemIdentificationRules(orders(OLD), orders(NEW), new ComparisonParameters(),
                List.of(new CollectionItemIdentificationRule("//Order", "Id")));

        // 2 and 1 are paired by their Id although moved; 4 is created and 3 deleted, paired as leftovers
        assertThat(child.pairs).containsExactly("2:7->2:8", "1:5->1:5", "3:1->4:2");
    }

    @Test
    void withoutRulesOnlyEqualElementsArePairedByHashAndTheRestInOrder() throws Exception {
        RecordingComparator child = new RecordingComparator();
        XMLCollectionComparator comparator = new XMLCollectionComparator(child, new RecordingComparator());

        comparator.compareUsingCollectionItemIdentificationRules(orders(OLD), orders(NEW), new ComparisonParameters(), null);

        // With null rules only identical elements are matched. 1:5 is equal on both sides and is
        // paired first. The remaining old 2:7, 3:1 and new 2:8, 4:2 are then paired by position.
        assertThat(child.pairs).containsExactly("1:5->1:5", "2:7->2:8", "3:1->4:2");
    }

    @Test
    void oneEmptySideGoesToTheDefaultComparator() throws Exception {
        RecordingComparator child = new RecordingComparator();
        RecordingComparator defaults = new RecordingComparator();
        XMLCollectionComparator comparator = new XMLCollectionComparator(child, defaults);

        // An empty old list leaves nothing to pair, so each new element reaches the default
        // comparator with null as its old side, in the new list's order.
        comparator.compareUsingCollectionItemIdentificationRules(List.of(), orders(NEW), new ComparisonParameters(), null);

        assertThat(child.pairs).isEmpty();
        assertThat(defaults.pairs).containsExactly("null->2:8", "null->1:5", "null->4:2");
    }
}
