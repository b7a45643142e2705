/*
 * Implements the JSONObject validator contract, but its validate method has an empty body, so
 * every model passes without an exception.
 */
package com.garravan.irt.hcp.validator.impl;

import com.garravan.irt.hcp.validator.Validator;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class IntegrationFlowModelValidator implements Validator<JSONObject> {

    @Override
    public void validate(JSONObject model) {
    }
}
