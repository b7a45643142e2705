/*
 * Compares two versions of an XML element recursively and writes each difference into the report
 * it was built with. The main method handles a missing side, links the two DTOs to each other,
 * then checks the element name, the attributes and, for leaves, the text. Elements with children
 * go to the collection comparator, which is given this comparator and so calls back into it for
 * the paired children. DTOs that differ are marked with a diff type, so the DTO tree also carries
 * the result after the call.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Compares two versions of an XML element (name, attributes, text) and their children, the
 * children paired by an XMLCollectionComparator; every difference goes into the report.
 */
public class XmlElementComparator extends AbstractItemComparator<XmlElementDto> {

    private final DiffReport diffReport;
    private final XMLCollectionComparator collectionComparator;

    public XmlElementComparator(DiffReport diffReport) {
        this.diffReport = diffReport;
        // Built once and given this object twice, so every nested level shares this comparator and
        // its report.
        this.collectionComparator = new XMLCollectionComparator(this, this);
    }

    @Override
    public void compareUsingCollectionItemIdentificationRules(XmlElementDto oldVersion, XmlElementDto newVersion, ComparisonParameters comparisonParameters,
                                                              List<CollectionItemIdentificationRule> collectionItemIdentificationRules) {
        if (oldVersion == null && newVersion == null) {
            return;
        }
        // A missing old side reports the whole new element as XML at its unique path and marks
        // only the new DTO.
        if (oldVersion == null) {
            newVersion.setDiffType(DiffType.CREATED);
            diffReport.addDifference(newVersion.getCurrentElement().getUniquePath(), DiffType.CREATED, null, newVersion.getCurrentElement().asXML());
            return;
        }
        if (newVersion == null) {
            oldVersion.setDiffType(DiffType.DELETED);
            diffReport.addDifference(oldVersion.getCurrentElement().getUniquePath(), DiffType.DELETED, oldVersion.getCurrentElement().asXML(), null);
            return;
        }
        // Each DTO points at its counterpart, set before any check so that even a renamed pair
        // stays linked.
        oldVersion.setTargetXmlElementDto(newVersion);
        newVersion.setTargetXmlElementDto(oldVersion);
        Element oldElement = oldVersion.getCurrentElement();
        Element newElement = newVersion.getCurrentElement();
        String path = newElement.getUniquePath();
        // A renamed element is one CHANGED entry holding both subtrees; its attributes and
        // children are not compared then.
        if (!Objects.equals(oldElement.getQualifiedName(), newElement.getQualifiedName())) {
            markChanged(oldVersion, newVersion);
            diffReport.addDifference(path, DiffType.CHANGED, oldElement.asXML(), newElement.asXML());
            return;
        }
        if (!comparisonParameters.isIgnoreXmlAttributes()) {
            compareAttributes(oldVersion, newVersion, path);
        }
        // Text is compared only when both elements lack child elements. If either one has
        // children, text beside them is not compared and the children go to the collection
        // comparator.
        if (oldElement.elements().isEmpty() && newElement.elements().isEmpty()) {
            String oldText = text(oldElement, comparisonParameters);
            String newText = text(newElement, comparisonParameters);
            if (!oldText.equals(newText)) {
                markChanged(oldVersion, newVersion);
                diffReport.addDifference(path, DiffType.CHANGED, oldText, newText);
            }
            return;
        }
        collectionComparator.compareUsingCollectionItemIdentificationRules(
            oldVersion.getChildren(), newVersion.getChildren(), comparisonParameters, collectionItemIdentificationRules
        );
    }

    private void compareAttributes(XmlElementDto oldVersion, XmlElementDto newVersion, String path) {
        Map<String, String> oldAttributes = attributes(oldVersion.getCurrentElement());
        Map<String, String> newAttributes = attributes(newVersion.getCurrentElement());
        Set<String> names = new LinkedHashSet<>(oldAttributes.keySet());
        names.addAll(newAttributes.keySet());
        for (String name : names) {
            String oldValue = oldAttributes.get(name);
            String newValue = newAttributes.get(name);
            String attributePath = String.format("%s/@%s", path, name);
            if (oldValue == null) {
                diffReport.addDifference(attributePath, DiffType.CREATED, null, newValue);
            } else if (newValue == null) {
                diffReport.addDifference(attributePath, DiffType.DELETED, oldValue, null);
            } else if (!oldValue.equals(newValue)) {
                diffReport.addDifference(attributePath, DiffType.CHANGED, oldValue, newValue);
            } else {
                continue;
            }
            markChanged(oldVersion, newVersion);
        }
    }

    /**
     * Keys are qualified names, so a prefixed attribute such as x:id is kept apart from a plain
     * id.
     */
    private static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Attribute attribute : element.attributes()) {
            attributes.put(attribute.getQualifiedName(), attribute.getValue());
        }
        return attributes;
    }

    private static String text(Element element, ComparisonParameters comparisonParameters) {
        // With trimming on, leading and trailing whitespace is ignored, so a value with
        // surrounding spaces equals the same value without them.
        return comparisonParameters.isTrimWhitespacesInXml() ? element.getTextTrim() : element.getText();
    }

    private static void markChanged(XmlElementDto oldVersion, XmlElementDto newVersion) {
        oldVersion.setDiffType(DiffType.CHANGED);
        newVersion.setDiffType(DiffType.CHANGED);
    }
}
