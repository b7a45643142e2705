/*
 * Checks through the Spring context that the injected JSON validator bean is an
 * IntegrationFlowModelValidator, and that validate returns without throwing for an empty object
 * and for a flow with an id and one script step.
 */
package com.garravan.irt.hcp.validator.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.hcp.validator.Validator;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class IntegrationFlowModelValidatorTest {

    @Autowired
    private Validator<JSONObject> integrationFlowModelValidator;

    @Test
    void theIntegrationFlowValidatorBeanAcceptsAnyModel() {
        assertThat(integrationFlowModelValidator).isInstanceOf(IntegrationFlowModelValidator.class);
        // Neither call's result is checked: the test passes as long as no exception escapes for
        // these inputs.
        integrationFlowModelValidator.validate(new JSONObject());
        integrationFlowModelValidator.validate(new JSONObject("{\"id\":\"flow-1\",\"steps\":[{\"type\":\"script\"}]}"));
    }
}
