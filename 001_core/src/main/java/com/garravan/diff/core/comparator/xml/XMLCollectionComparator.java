/*
 * Compares an old and a new list of sibling XML elements by giving each element a key, then hands
 * each old/new pair, or an element with no partner, to the child comparator. Keys come from the
 * first identification rule whose XPath matches the element; if no rule gives a key, a hash of the
 * element's serialized XML is used. Elements with equal keys are paired in order. Leftover created
 * and deleted elements are then paired by position. Both comparators must be set, through the
 * constructor or the setters, before a comparison runs.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.xml.XmlElementDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.dom4j.Node;

@Slf4j
public class XMLCollectionComparator extends AbstractItemComparator<List<XmlElementDto>> implements ItemComparator<List<XmlElementDto>> {

    /**
     * Receives every matched or leftover pair when both lists are non-empty; either argument may
     * be null.
     */
    private ItemComparator<XmlElementDto> xmlChildComparator;
    /**
     * Used only when exactly one list has elements; it is called through compare with null on the
     * missing side.
     */
    private ItemComparator<XmlElementDto> xmlDefaultComparator;

    public XMLCollectionComparator() {
    }

    public XMLCollectionComparator(ItemComparator<XmlElementDto> xmlChildComparator, ItemComparator<XmlElementDto> xmlDefaultComparator) {
        this.xmlChildComparator = xmlChildComparator;
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    public void setXmlChildComparator(ItemComparator<XmlElementDto> xmlChildComparator) {
        this.xmlChildComparator = xmlChildComparator;
    }

    public void setXmlDefaultComparator(ItemComparator<XmlElementDto> xmlDefaultComparator) {
        this.xmlDefaultComparator = xmlDefaultComparator;
    }

    @Override
    public void compareUsingCollectionItemIdentificationRules(List<XmlElementDto> oldVersion, List<XmlElementDto> newVersion, ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        // If both lists are null or empty, no branch runs and nothing is reported.
        if (CollectionUtils.isNotEmpty(oldVersion) && CollectionUtils.isNotEmpty(newVersion)) {
            Map<String, List<XmlElementDto>> oldVersionKeyElementMap = buildKeyElementMap(oldVersion, collectionItemIdentificationRules);
            Map<String, List<XmlElementDto>> newVersionKeyElementMap = buildKeyElementMap(newVersion, collectionItemIdentificationRules);

            List<XmlElementDto> createdElements = new ArrayList<>();
            List<XmlElementDto> deletedElements = new ArrayList<>();

            for (Entry<String, List<XmlElementDto>> newVersionEntry : newVersionKeyElementMap.entrySet()) {
                String newVersionElementKey = newVersionEntry.getKey();
                List<XmlElementDto> newVersionElements = newVersionEntry.getValue();
                if (oldVersionKeyElementMap.containsKey(newVersionElementKey)) {
                    List<XmlElementDto> oldVersionElements = oldVersionKeyElementMap.get(newVersionElementKey);
                    // Example: old key A holds [o1,o2,o3] and new holds [n1,n2]; min is 2, so
                    // o1–n1 and o2–n2 are compared and o3 stays behind to be reported as deleted.
                    int minCountElements = newVersionElements.size() < oldVersionElements.size() ? newVersionElements.size() : oldVersionElements.size();
                    for (int ind = 0; ind < minCountElements; ind++) {
                        // Old elements are always read from index 0 and removed after use, so the
                        // old list is consumed in order while ind walks the new list.
                        xmlChildComparator.compareUsingCollectionItemIdentificationRules(oldVersionElements.get(0), newVersionElements.get(ind), comparisonParameters, collectionItemIdentificationRules);
                        oldVersionElements.remove(0);
                    }
                    // Dropping the fully matched key keeps it out of the deleted pass below; a key
                    // with leftovers stays in the map.
                    if (CollectionUtils.isEmpty(oldVersionElements)) {
                        oldVersionKeyElementMap.remove(newVersionElementKey);
                    }
                    // New elements beyond the matched count, such as n3 when old held only two,
                    // count as created.
                    for (int ind = minCountElements; ind < newVersionElements.size(); ind++) {
                        createdElements.add(newVersionElements.get(ind));
                    }
                } else {
                    createdElements.addAll(newVersionElements);
                }
            }

            // Whatever is still in the old map had no new partner, whether its key was missing or
            // it had surplus elements.
            for (Entry<String, List<XmlElementDto>> oldVersionEntry : oldVersionKeyElementMap.entrySet()) {
                deletedElements.addAll(oldVersionEntry.getValue());
            }

            processingCreatedAndDeletedElements(createdElements, deletedElements, comparisonParameters, collectionItemIdentificationRules);
        } else if (CollectionUtils.isNotEmpty(oldVersion)) {
            for (XmlElementDto element : oldVersion) {
                xmlDefaultComparator.compare(element, null);
            }
        } else if (CollectionUtils.isNotEmpty(newVersion)) {
            for (XmlElementDto element : newVersion) {
                xmlDefaultComparator.compare(null, element);
            }
        }
    }

    /**
     * Groups elements by key into lists, keeping first-seen key order and document order within
     * each key, so pairing follows the document.
     */
    private Map<String, List<XmlElementDto>> buildKeyElementMap(List<XmlElementDto> elements, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        Map<String, List<XmlElementDto>> resultMap = new LinkedHashMap<>();

        for (XmlElementDto element : elements) {
            String key = tryToGetKeyUsingCollectionItemIdentificationRules(element, collectionItemIdentificationRules);
            // A null key means no rule applied or the lookup failed, so identical serialized XML
            // under the same encoding gives the same key.
            if (key == null) {
                key = hash(element.getCurrentElement().asXML(), element.getEncoding());
            }
            if (!resultMap.containsKey(key)) {
                resultMap.put(key, new ArrayList<>());
            }
            resultMap.get(key).add(element);
        }

        return resultMap;
    }

    private String tryToGetKeyUsingCollectionItemIdentificationRules(XmlElementDto element, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        String key = null;
        try {
            String relativePathToIdentificationElement = null;

            if (CollectionUtils.isNotEmpty(collectionItemIdentificationRules)) {
                for (CollectionItemIdentificationRule collectionItemIdentificationRule : collectionItemIdentificationRules) {
                    // Rules are tried in list order and only the first whose collection XPath
                    // matches the element is used.
                    if (element.getCurrentElement().matches(collectionItemIdentificationRule.getXpathToCollection())) {
                        relativePathToIdentificationElement = collectionItemIdentificationRule.getRelativePathToElement();
                        break;
                    }
                }
                if (relativePathToIdentificationElement != null) {
                    Object identificationObject = element.getCurrentElement().selectObject(relativePathToIdentificationElement);
                    // No match or several matches (a List) give no key.
                    if (identificationObject == null || (identificationObject instanceof List)) {
                        return key;
                    } else if (identificationObject instanceof Node) {
                        return ((Node) identificationObject).getText();
                    } else if (identificationObject instanceof String) {
                        // Any other result type, such as a number or boolean from an XPath
                        // function, leaves the key null.
                        key = (String) identificationObject;
                    }
                    return key;
                }
            }

            return key;
        } catch (Exception ex) {
            log.error("Can't get key using collection item identification rules: ", ex);
            return key;
        }
    }

    private void processingCreatedAndDeletedElements(List<XmlElementDto> createdElements, List<XmlElementDto> deletedElements, ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        Iterator<XmlElementDto> createdElementsIterator = createdElements.iterator();
        Iterator<XmlElementDto> deletedElementsIterator = deletedElements.iterator();

        // Example: created [c1,c2,c3] and deleted [d1] give d1–c1, then c2 and c3 are each
        // compared against null.
        while (createdElementsIterator.hasNext() && deletedElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules(deletedElementsIterator.next(), createdElementsIterator.next(), comparisonParameters, collectionItemIdentificationRules);
        }

        while (createdElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules(null, createdElementsIterator.next(), comparisonParameters, collectionItemIdentificationRules);
        }

        while (deletedElementsIterator.hasNext()) {
            xmlChildComparator.compareUsingCollectionItemIdentificationRules(deletedElementsIterator.next(), null, comparisonParameters, collectionItemIdentificationRules);
        }
    }

}
