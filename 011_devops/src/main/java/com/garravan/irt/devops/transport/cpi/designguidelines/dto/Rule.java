/*
 * Mutable Lombok data holder for one rule result: its label, severity, skipped flag, who skipped
 * it and the skip comment, all printed by toString.
 */
package com.garravan.irt.devops.transport.cpi.designguidelines.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Rule {

    private String ruleIdLabel;
    private String skippedBy;
    private boolean skipped;
    private String severity;
    private String ruleSkipComment;

}
