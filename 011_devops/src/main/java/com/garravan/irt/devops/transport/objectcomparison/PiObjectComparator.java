/*
 * Supplies the shared pieces that agreement comparators build their change logs from. A subclass
 * holds an old and a new directory object, runs the inherited comparison helpers field by field
 * into one list of TransportChangeLogEntry, and ends with the no-change entry or the error entry
 * from here. The changeScope given at construction only chooses one word in the no-change message.
 * The key and value functions turn generic properties, property tables and additional identifiers
 * into strings, so that collection comparisons can match elements by key and report their values
 * as text.
 */
package com.garravan.irt.devops.transport.objectcomparison;

import com.garravan.integration.directory.dto.CommunicationComponentAdditionalIdentifier;
import com.garravan.integration.directory.dto.CommunicationPartyAdditionalIdentifier;
import com.garravan.integration.directory.dto.GenericProperty;
import com.garravan.integration.directory.dto.GenericPropertyTable;
import com.garravan.integration.directory.dto.GenericPropertyValue;
import com.garravan.integration.directory.dto.IntegrationDirectoryObject;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.ChangeScope;
import com.garravan.irt.devops.transport.transportconfiguration.pi.dto.TransportChangeLogEntry;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class PiObjectComparator extends ObjectComparator {

    /**
     * Read only by the no-change message: TARGET_VS_PREPARED yields "target", and any other value,
     * null included, yields "source".
     */
    protected final ChangeScope changeScope;

    protected PiObjectComparator(ChangeScope changeScope) {
        this.changeScope = changeScope;
    }

    /**
     * Adds the no-change entry only while the list is still empty, so it must run after every
     * comparison step; if it ran earlier, later differences would be logged next to a "No changes"
     * line.
     */
    protected void logNotChangedObjectAfterComparisonIfNeeds(List<TransportChangeLogEntry> changeLog) {
        if (!changeLog.isEmpty()) {
            return;
        }
        changeLog.add(TransportChangeLogEntry.createForNotChanged(
            "No changes",
            String.format(
                "No changes found between %s and prepared object state",
                changeScope == ChangeScope.TARGET_VS_PREPARED ? "target" : "source"
            )
        ));
    }

    /**
     * Writes the exception with its stack trace to the application log and appends one entry that
     * repeats ex.getMessage(), with the middle argument left null; a null exception message shows
     * as "null" in both places.
     */
    protected void logErrorOccurredDuringComparison(List<TransportChangeLogEntry> changeLog, Exception ex) {
        log.error("Error occurred during comparison: " + ex.getMessage(), ex);
        changeLog.add(TransportChangeLogEntry.createTransportChangeLogEntry(
            "Error occurred during comparison",
            null,
            String.format("Error occurred during comparison: %s", ex.getMessage()))
        );
    }

    /**
     * Compares the two objects by their getIdAsString identifiers under the label "Name".
     */
    protected void logChangesOfName(
        List<TransportChangeLogEntry> changeLog,
        IntegrationDirectoryObject oldPiObject,
        IntegrationDirectoryObject newPiObject
    ) {
        logChangesOfStringValue(
            changeLog,
            "Name",
            oldPiObject.getIdAsString(),
            newPiObject.getIdAsString()
        );
    }

    protected void logChangesOfDescription(
        List<TransportChangeLogEntry> changeLog,
        Supplier<List<LONGDescription>> oldDescriptionSupplier,
        Supplier<List<LONGDescription>> newDescriptionSupplier
    ) {
        // Each supplier is called exactly once, here, and both description lists are flattened to
        // single strings before the plain string comparison.
        String oldDescriptionAsString = IntegrationDirectoryUtils.convertProDirectoryObjectDescriptionToString(oldDescriptionSupplier.get());
        String newDescriptionAsString = IntegrationDirectoryUtils.convertProDirectoryObjectDescriptionToString(newDescriptionSupplier.get());

        logChangesOfStringValue(
            changeLog,
            "Description",
            oldDescriptionAsString,
            newDescriptionAsString
        );
    }

    /**
     * Labels the entries as the given type plus " link", e.g. "Assigned user" becomes "Assigned
     * user link", and passes toString as both element functions, so each element is keyed and
     * shown by its own string form.
     */
    protected <T> void logChangesOfObjectLinkCollections(
        List<TransportChangeLogEntry> changeLog,
        String typeOfObjectForLog,
        List<T> oldObjectLinksCollection,
        List<T> newObjectLinksCollection
    ) {
        logChangesOfCollections(
            changeLog,
            String.format("%s link", typeOfObjectForLog),
            oldObjectLinksCollection,
            newObjectLinksCollection,
            Object::toString,
            Object::toString
        );
    }

    /**
     * Builds "name|namespace", turning a null or blank part into an empty string, so name
     * "timeout" with no namespace gives "timeout|"; a null property yields null instead of a key.
     */
    protected String getGenericPropertyKey(GenericProperty genericProperty) {
        return Optional.ofNullable(genericProperty)
            .map(property -> String.format(
                "%s|%s",
                StringUtils.defaultIfBlank(property.getName(), ""),
                StringUtils.defaultIfBlank(property.getNamespace(), "")
            ))
            .orElse(null);
    }

    /**
     * Null when the property, its value holder or the type is null.
     */
    protected String getGenericPropertyValueType(GenericProperty genericProperty) {
        return Optional.ofNullable(genericProperty)
            .map(GenericProperty::getPropertyValue)
            .map(GenericPropertyValue::getType)
            .orElse(null);
    }

    protected String getGenericPropertyValue(GenericProperty genericProperty) {
        return Optional.ofNullable(genericProperty)
            .map(GenericProperty::getPropertyValue)
            .map(GenericPropertyValue::getValue)
            .orElse(null);
    }

    /**
     * Same "name|namespace" scheme as getGenericPropertyKey, applied to a property table.
     */
    protected String getGenericPropertyTableKey(GenericPropertyTable genericPropertyTable) {
        return Optional.ofNullable(genericPropertyTable)
            .map(property -> String.format(
                    "%s|%s",
                    StringUtils.defaultIfBlank(property.getName(), ""),
                    StringUtils.defaultIfBlank(property.getNamespace(), "")
                )
            )
            .orElse(null);
    }

    /**
     * Renders the whole table as nested brackets: each row becomes a bracketed list of
     * column:value cells, and the rows are joined with commas, so rows with cells a=1,b=2 and a=3
     * give "[[a:1, b:2], [a:3]]". A blank column name becomes empty, a null cell value prints as
     * "null", and a null table or null row list yields null.
     */
    protected String getGenericPropertyTableValue(GenericPropertyTable genericPropertyTable) {
        return Optional.ofNullable(genericPropertyTable)
            .map(GenericPropertyTable::getValueTableRow)
            .map(valueTableRows -> String.format("[%s]", valueTableRows.stream()
                    .map(valueTableRow -> String.format(
                            "[%s]",
                            valueTableRow.getValueTableCell()
                                .stream()
                                .map(cell -> String.format(
                                    "%s:%s",
                                    StringUtils.defaultIfBlank(cell.getColumnName(), ""),
                                    cell.getValue()
                                ))
                                .collect(Collectors.joining(", "))
                        )
                    )
                    .collect(Collectors.joining(", "))
                )
            )
            .orElse(null);
    }

    /**
     * Keys an identifier as "agency|scheme", so agency "A" and scheme "S" give "A|S"; a blank or
     * null part becomes an empty string.
     */
    protected String getPartyAdditionalIdentifierKey(CommunicationPartyAdditionalIdentifier partyAdditionalIdentifier) {
        return String.format(
            "%s|%s",
            StringUtils.defaultIfBlank(partyAdditionalIdentifier.getSchemeAgencyID(), ""),
            StringUtils.defaultIfBlank(partyAdditionalIdentifier.getSchemeID(), "")
        );
    }

    /**
     * Keys by scheme ID alone, with a null or blank ID becoming the empty string.
     */
    protected String getComponentAdditionalIdentifierKey(CommunicationComponentAdditionalIdentifier componentAdditionalIdentifier) {
        return StringUtils.defaultIfBlank(componentAdditionalIdentifier.getSchemeID(), "");
    }

}
