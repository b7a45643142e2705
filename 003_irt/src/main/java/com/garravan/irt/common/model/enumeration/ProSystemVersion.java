/*
 * PI system versions a PRO system can be set to, three constants.
 */
package com.garravan.irt.common.model.enumeration;

public enum ProSystemVersion {

    PI_7_31,
    PI_7_40,
    PI_7_50
}
