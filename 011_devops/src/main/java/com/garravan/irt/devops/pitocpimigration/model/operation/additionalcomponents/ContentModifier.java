/*
 * Settings for a content modifier step, namely body type, property and header tables, and wrap
 * content, held in a Lombok builder bean.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContentModifier {

    private ContentModifierBodyType bodyType;
    private String propertyTable;
    private String headerTable;
    private String wrapContent;
}
