/*
 * Request holder for saving a migration template, made of an id, name, channel direction, adapter
 * type and XSLT text, with a validate method that checks every field except id.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;
import com.garravan.irt.common.util.Validator;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class SaveMigrationTemplateRequest {

    private String id;
    private String name;
    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private String xsltPayload;

    /**
     * Checks name and XSLT payload for blank text and direction and adapter type for null, then
     * throwIfAtLeastOneErrorRegistered ends the chain; id is left unchecked.
     */
    public void validate() {
        Validator.requestValidator(true)
                .requireStringIsNotBlank(name, "Name can't be empty")
                .requireObjectIsNotNull(direction, "Direction can't be null")
                .requireObjectIsNotNull(adapterType, "Adapter Type can't be null")
                .requireStringIsNotBlank(xsltPayload, "XSLT Template can't be empty")
                .throwIfAtLeastOneErrorRegistered();
    }

}
