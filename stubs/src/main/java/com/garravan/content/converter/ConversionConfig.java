// Stand-in for the content converter library (com.garravan.content.converter, not served): settings of a flat file <-> XML conversion.
package com.garravan.content.converter;

import com.garravan.content.converter.enumeration.ContentConversionType;
import com.garravan.content.converter.enumeration.LineEnding;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ConversionConfig {

    private ContentConversionType contentConversionType;
    private LineEnding lineEnding;
    private String recordsetStructure;
    private String documentName;
    private String documentNamespace;
    private String recordsetName;
    private String recordsetNamespace;
    private boolean ignoreRecordsetName;
    private String targetFileName;
    private boolean beautifyOutput;
    // section (record type) name -> its parameters
    private Map<String, SectionParameters> sectionParameters = new HashMap<>();

    /**
     * Parameters of one record type, as given in the channel ("Header.fieldNames" etc.).
     */
    @Getter
    @Setter
    @ToString
    public static class SectionParameters {

        private String fieldFixedLengths;
        private String fieldNames;
        private String keyFieldValue;
        private String fieldSeparator;
        private String addHeaderLine;
        private String headerLine;
        private String fixedLengthTooShortHandling;
        private String beginSeparator;
        private String endSeparator;
    }
}
