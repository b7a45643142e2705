/*
 * Base for converted resources: subclasses keep a name and payload set through the all-fields
 * constructor, and supply their own type and target path.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@Getter
public abstract class ResourceConversionResult {

    protected String name;
    protected byte[] payload;

    public abstract ResourceType getType();

    public abstract String getResourcePath();

}
