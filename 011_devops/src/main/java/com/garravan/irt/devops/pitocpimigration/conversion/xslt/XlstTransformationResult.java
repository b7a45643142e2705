/*
 * Mutable holder for what XsltTransformer reads from a transformed document: a name, a call type,
 * a scheduler flag, two optional content modifiers, and three maps. The maps start empty and keep
 * insertion order.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.ExternalCallType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.model.edge.AdditionalContentModifier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class XlstTransformationResult {

    private String name;
    private ExternalCallType externalCallType;
    private Map<String, String> extensionElements = new LinkedHashMap<>();
    private Map<String, String> externalProperties = new LinkedHashMap<>();
    /**
     * Groups notification messages by log type. Types keep the order they were first seen, and
     * each list keeps its messages in document order.
     */
    private Map<MigrationLogType, List<String>> migrationLogTypeToMessagesMap = new LinkedHashMap<>();

    /**
     * Stays false unless the transformed document has an AddScheduler element whose text is
     * exactly "true".
     */
    private boolean addScheduler;
    private AdditionalContentModifier contentModifierBeforeConnection;
    private AdditionalContentModifier contentModifierAfterConnection;
}
