/*
 * Writes a DeploymentProcess as JSON through Spring Boot's Jackson component registration. It
 * holds the per-request ProcessLock for the whole write, so the output reflects one consistent
 * state.
 */
package com.garravan.irt.devops.operations.deployment.deploymentprocess.domain;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.garravan.irt.common.progress.ProcessLock;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.jackson.JsonComponent;

@JsonComponent
@RequiredArgsConstructor
@Slf4j
public class DeploymentProcessSerializer extends JsonSerializer<DeploymentProcess> {

    private final ObjectMapper jsonMapper;

    @Override
    public void serialize(DeploymentProcess process, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        log.trace("#serialize: process={}", process);
        // Hold the process lock while the process is being written so its state isn't changed meanwhile
        ProcessLock.lock(process.getRequestId());
        // The finally block releases the lock even when writing throws, so a failed serialization
        // cannot leave the request locked.
        try {
            jsonMapper.writeValue(jsonGenerator, process);
        } finally {
            ProcessLock.unlock(process.getRequestId());
        }
    }
}
