/*
 * Wraps a dom4j element with a random id, a diff type that starts as NONE, a link to its
 * counterpart and a charset. Child wrappers are built lazily from the element's children and reuse
 * the parent's charset.
 */
package com.garravan.diff.core.dto.xml;

import com.garravan.diff.core.enumeration.DiffType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.dom4j.Element;

@Getter
@Setter
@ToString(exclude = {"targetXmlElementDto", "encoding", "children"})
public class XmlElementDto {

    private String id = UUID.randomUUID().toString();
    private Element currentElement;
    private XmlElementDto targetXmlElementDto;
    private DiffType diffType = DiffType.NONE;
    private Charset encoding;

    private List<XmlElementDto> children;

    // Built on the first call only and then cached; later changes to the DOM element are not
    // reflected. It needs currentElement to be set.
    public List<XmlElementDto> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
            for (Element childElement : currentElement.elements()) {
                XmlElementDto childXmlElementDto = new XmlElementDto();
                childXmlElementDto.setEncoding(getEncoding());
                childXmlElementDto.setCurrentElement(childElement);
                children.add(childXmlElementDto);
            }
        }
        return children;
    }

    // Returns null until getChildren has run, so callers can tell whether children were ever built
    // without building them.
    public List<XmlElementDto> getAlreadyInitializedChildren() {
        return children;
    }

}
