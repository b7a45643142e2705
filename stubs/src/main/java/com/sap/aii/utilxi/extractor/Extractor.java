// Stand-in for the SAP PI libraries (com.sap.aii, not served): one side of a routing condition expression.
package com.sap.aii.utilxi.extractor;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public final class Extractor implements Serializable {

    /**
     * XP: XPath into the payload, KO: constant, COTEC: technical context object, HE: message header
     * field.
     */
    public enum Type {
        XP,
        KO,
        COTEC,
        HE
    }

    private final Type type;
    private final String value;
    private final String datatype;
    private final String namespace;
    private final boolean multiline;

    public static Extractor createExtractorXP(String xPath, String datatype, boolean multiline) {
        return new Extractor(Type.XP, xPath, datatype, null, multiline);
    }

    public static Extractor createExtractorKO(String value, String datatype) {
        return new Extractor(Type.KO, value, datatype, null, false);
    }

    public static Extractor createExtractorCOTEC(String namespace, String name) {
        return new Extractor(Type.COTEC, name, "xsd:string", namespace, false);
    }

    public static Extractor createExtractorHE(String name) {
        return new Extractor(Type.HE, name, "xsd:string", null, false);
    }
}
