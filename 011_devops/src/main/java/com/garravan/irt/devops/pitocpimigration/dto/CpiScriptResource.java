/*
 * Lombok bean naming a script by collection, script and function name; it has no logic and
 * validates none of its fields.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Groovy script of a CPI script collection that replaces a PI adapter module.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CpiScriptResource {

    private String scriptCollectionName;
    private String scriptName;
    private String scriptFunctionName;
}
