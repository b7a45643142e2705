/*
 * Builds two Jackson mappers with Spring's Jackson2ObjectMapperBuilder: one is registered as the
 * jsonMapper bean, and the other sits inside the converter that writes HTTP bodies.
 */
package com.garravan.irt.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * "jsonMapper" is the plain ObjectMapper that services and @JsonComponent serializers receive, so a
 * serializer can write with it without calling itself. The web layer writes with a mapper from
 * Spring Boot's builder, which carries the @JsonComponent serializers.
 */
@Configuration
public class JsonMapperConfig {

    @Bean
    public ObjectMapper jsonMapper() {
        // Uses a new builder rather than the injected one, so this mapper doesn't get the settings
        // of the context's builder.
        return Jackson2ObjectMapperBuilder.json().build();
    }

    @Bean
    public MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter(Jackson2ObjectMapperBuilder builder) {
        // The injected builder carries the context's Jackson configuration, so the web converter's
        // mapper carries it too.
        return new MappingJackson2HttpMessageConverter(builder.build());
    }
}
