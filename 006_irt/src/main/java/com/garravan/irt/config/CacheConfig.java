/*
 * Backs Spring's annotation-driven caching with Hazelcast, so cached entries live in the injected
 * Hazelcast instance rather than in local heap maps.
 */
package com.garravan.irt.config;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.spring.cache.HazelcastCacheManager;

import lombok.AllArgsConstructor;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@AllArgsConstructor
@Configuration
@EnableCaching
public class CacheConfig {

    /**
     * Set through the Lombok-generated constructor, which Spring uses to inject it.
     */
    private final HazelcastInstance hazelcastInstance;

    @Bean
    public CacheManager cacheManager() {
        return new HazelcastCacheManager(hazelcastInstance);
    }
}
