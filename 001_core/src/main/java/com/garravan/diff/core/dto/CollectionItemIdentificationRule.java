package com.garravan.diff.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Elements matching xpathToCollection are keyed by the text that relativePathToElement selects
 * from them.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class CollectionItemIdentificationRule implements Serializable {

    // xpath to collection in relative format, for example: //Order or //Root/Order
    private String xpathToCollection;
    // relative format to element, use it in pair with xpathToCollection to choose which element will be used for getting the key
    private String relativePathToElement;

}
