/*
 * Wires three authentication paths into one stateless Spring Security chain, each with its own
 * ProviderManager. The form login at /login checks users through userProvider and hands success to
 * WebAppAuthenticationSuccessHandler, which is given AccessTokensService.
 * TokenAuthenticationFilter gets the same service for opaque tokens, BasicAuthenticationFilter
 * checks API keys against the OAuth client tables, and the resource server verifies JWTs with
 * jwtDecoder. The addFilterBefore and addFilterAfter calls fix which filter sees a request first,
 * and the URL rewrite filter runs ahead of all of them.
 */
package com.garravan.irt.shared.auth.config;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.OauthClientDetails;
import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.dao.daowrapper.IrtOauthClientDao;
import com.garravan.irt.shared.auth.AccessTokensService;
import com.garravan.irt.shared.auth.ContextAwareDaoAuthenticationProvider;
import com.garravan.irt.shared.auth.CustomBearerTokenResolver;
import com.garravan.irt.shared.auth.GarravanUserDetailsService;
import com.garravan.irt.shared.auth.IrtUrlRewriteFilter;
import com.garravan.irt.shared.auth.JwtAuthenticationFilter;
import com.garravan.irt.shared.auth.RestAccessDeniedHandler;
import com.garravan.irt.shared.auth.RestAuthenticationEntryPoint;
import com.garravan.irt.shared.auth.TokenAuthenticationFilter;
import com.garravan.irt.shared.auth.WebAppAuthenticationSuccessHandler;
import com.garravan.irt.shared.auth.XsuaaTokenAuthorizationCustomConverter;
import com.garravan.irt.shared.auth.api_key.ApiKeyUser;
import com.garravan.irt.shared.auth.sso.CustomOAuthParameters;
import com.garravan.irt.shared.auth.sso.ExternalUserInfoProcessor;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.jwt.JwtDecoder;
import org.springframework.security.oauth2.jwt.NimbusJwtDecoder;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationProvider;
import org.springframework.security.oauth2.server.resource.web.authentication.BearerTokenAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

/**
 * The API's filter chain: stateless, no CSRF. Users log in with e-mail and password at /login and
 * get an opaque bearer token; technical clients send their API key (client id and secret) as HTTP
 * Basic; JWTs of the identity provider are checked with the public key from the settings.
 */
@Configuration
@EnableMethodSecurity(securedEnabled = true)
@EnableConfigurationProperties(CustomOAuthParameters.class)
public class SecurityConfig {

    /**
     * Both DAO providers use this one encoder, so stored user passwords and client secrets must
     * both be BCrypt hashes.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    /**
     * appId defaults to "irt" and is passed only to the JWT converter.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http,
                                                  ApplicationEventPublisher eventPublisher,
                                                  Environment env,
                                                  PasswordEncoder passwordEncoder,
                                                  UserServiceFacade userServiceFacade,
                                                  IrtOauthClientDao irtOauthClientDao,
                                                  AccessTokensService accessTokensService,
                                                  ExternalUserInfoProcessor externalUserInfoProcessor,
                                                  CustomOAuthParameters customOAuthParameters,
                                                  JwtDecoder jwtDecoder,
                                                  @Value("${irt.security.jwt.app-id:irt}") String appId) throws Exception {
        RestAuthenticationEntryPoint authenticationEntryPoint = new RestAuthenticationEntryPoint();
        // The two DAO providers differ only in their AccountType and their source of users.
        ContextAwareDaoAuthenticationProvider userProvider = new ContextAwareDaoAuthenticationProvider(eventPublisher, env, AccountType.IRT_USER);
        userProvider.setUserDetailsService(new GarravanUserDetailsService(userServiceFacade));
        userProvider.setPasswordEncoder(passwordEncoder);
        ContextAwareDaoAuthenticationProvider apiKeyProvider = new ContextAwareDaoAuthenticationProvider(eventPublisher, env, AccountType.API_KEY);
        apiKeyProvider.setUserDetailsService(apiKeyUserDetailsService(irtOauthClientDao));
        apiKeyProvider.setPasswordEncoder(passwordEncoder);
        // JWTs are decoded by the jwtDecoder bean and then turned into authentications by the
        // custom converter.
        JwtAuthenticationProvider jwtProvider = new JwtAuthenticationProvider(jwtDecoder);
        jwtProvider.setJwtAuthenticationConverter(new XsuaaTokenAuthorizationCustomConverter(appId, customOAuthParameters));

        // No HTTP session is created, so every request must carry its own token or credentials.
        http.csrf(csrf -> csrf.disable())
            .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
            .authenticationManager(new ProviderManager(userProvider))
            .formLogin(login -> login
                .loginProcessingUrl("/login")
                .successHandler(new WebAppAuthenticationSuccessHandler(accessTokensService))
                .failureHandler((request, response, exception) -> {
                    response.setStatus(HttpStatus.UNAUTHORIZED.value());
                    response.setContentType("application/json");
                    response.getWriter().write("{\"message\":\"Bad credentials\"}");
                }))
            .addFilterBefore(new TokenAuthenticationFilter(accessTokensService), UsernamePasswordAuthenticationFilter.class)
            .addFilterAfter(new BasicAuthenticationFilter(new ProviderManager(apiKeyProvider), authenticationEntryPoint), TokenAuthenticationFilter.class)
            .oauth2ResourceServer(resourceServer -> resourceServer
                .bearerTokenResolver(new CustomBearerTokenResolver())
                .authenticationEntryPoint(authenticationEntryPoint)
                .jwt(jwt -> jwt.authenticationManager(new ProviderManager(jwtProvider))))
            .addFilterAfter(new JwtAuthenticationFilter(externalUserInfoProcessor), BearerTokenAuthenticationFilter.class)
            .exceptionHandling(exceptions -> exceptions
                .authenticationEntryPoint(authenticationEntryPoint)
                .accessDeniedHandler(new RestAccessDeniedHandler()))
            .authorizeHttpRequests(requests -> requests
                .requestMatchers("/login", "/error").permitAll()
                .requestMatchers(HttpMethod.DELETE, "/tokens/revoke").permitAll()
                .anyRequest().authenticated());
        return http.build();
    }

    /**
     * Technical clients log in with their OAuth client id and secret.
     */
    private static UserDetailsService apiKeyUserDetailsService(IrtOauthClientDao irtOauthClientDao) {
        // The lambda takes the client id as the username and needs both the client row and its
        // details with the secret; if either is missing it throws UsernameNotFoundException.
        return clientId -> {
            IrtOauthClient client = irtOauthClientDao.selectByClientId(clientId, false);
            OauthClientDetails details = irtOauthClientDao.selectDetailsWithSecretsByClientId(clientId, false);
            if (client == null || details == null) {
                throw new UsernameNotFoundException(String.format("API key %s wasn't found", clientId));
            }
            // The secret becomes the password that the BCrypt encoder checks. A null authorities
            // column becomes an empty string and so an empty authority list.
            ApiKeyUser apiKeyUser = new ApiKeyUser(clientId, details.getClientSecret(),
                AuthorityUtils.commaSeparatedStringToAuthorityList(StringUtils.defaultString(details.getAuthorities())));
            // The API key user takes the organization of its OAuth client.
            apiKeyUser.setOrganizationId(client.getOrganizationId());
            return apiKeyUser;
        };
    }

    /**
     * The identity provider's token issuer is not part of this program: its public key (X.509,
     * Base64) comes from irt.security.jwt.public-key. Without it, a key pair made at start stands
     * in, whose private half is never used, so no JWT is accepted.
     */
    @Bean
    public JwtDecoder jwtDecoder(@Value("${irt.security.jwt.public-key:}") String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPublicKey key;
        if (StringUtils.isBlank(publicKey)) {
            key = (RSAPublicKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        } else {
            // The setting must be the Base64 of an X.509 DER public key; a malformed value fails
            // startup with IllegalArgumentException or InvalidKeySpecException.
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.trim())));
        }
        // The decoder checks the signature, RS256 by default, and the token's time claims.
        return NimbusJwtDecoder.withPublicKey(key).build();
    }

    @Bean
    public FilterRegistrationBean<IrtUrlRewriteFilter> irtUrlRewriteFilter() {
        // The rewrite rules are loaded from urlrewrite.xml on the classpath.
        FilterRegistrationBean<IrtUrlRewriteFilter> registration = new FilterRegistrationBean<>(new IrtUrlRewriteFilter(new ClassPathResource("urlrewrite.xml")));
        registration.addUrlPatterns("/*");
        // Integer.MIN_VALUE puts this filter before every other servlet filter, including the
        // security chain, so paths are rewritten before the request matchers see them.
        registration.setOrder(Integer.MIN_VALUE);
        return registration;
    }
}
