/*
 * JSON request body carrying the PI agent's timezone for the polling test.
 */
package com.garravan.irt.service.rfc.dto;

public record TestDualStackPollingRequest(String timezone) {
}
