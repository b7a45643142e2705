/*
 * Serializable description of one adapter attribute, holding its GUI context, usage, data type and
 * allowed fixed values, with a multi-line text rendering.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Setter
@EqualsAndHashCode
@ToString
public class AttributeInfo implements Serializable {

    private String guiContext;

    private String usage;

    private String dataType;

    private List<FixedValue> possibleValues;

    /**
     * Creates and stores an empty list on first access, so callers and getAsString never see null,
     * and additions made through the returned list persist.
     */
    public List<FixedValue> getPossibleValues() {
        if (this.possibleValues == null) {
            this.possibleValues = new ArrayList<>();
        }
        return this.possibleValues;
    }

    /**
     * Builds three labelled lines, plus a possible-values line only when values exist; null fields
     * print as null, and values A/Alpha and B/Beta add the line Possible values: [A (Alpha), B
     * (Beta)].
     */
    public String getAsString() {
        String possibleValuesAsString = "";
        if (!getPossibleValues().isEmpty()) {
            // The getPossibleValues call in the condition has already made the field non-null when
            // the stream reads it here.
            possibleValuesAsString = String.format(
                    "\nPossible values: [%s]",
                    possibleValues.stream()
                            .map(fixedValue -> String.format("%s (%s)", fixedValue.getKey(), fixedValue.getDescription()))
                            .collect(Collectors.joining(", "))

            );
        }
        return String.format(
                "GUI context: %s\nUsage: %s\nData Type: %s%s",
                guiContext,
                usage,
                dataType,
                possibleValuesAsString
        );
    }

}
