/*
 * Makes the URL rewrite filter read its rules from an injected Spring Resource rather than the
 * library's default file lookup. The parsed configuration is handed to the inherited checkConf. A
 * read failure is wrapped in a ServletException so filter initialisation fails instead of running
 * without rules.
 */
package com.garravan.irt.shared.auth;

import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.Resource;
import org.tuckey.web.filters.urlrewrite.Conf;
import org.tuckey.web.filters.urlrewrite.UrlRewriteFilter;

@Slf4j
@AllArgsConstructor
public class IrtUrlRewriteFilter extends UrlRewriteFilter {

    public static final String URL_REWRITE_CONFIG_LOCATION = "classpath:/urlrewrite.xml";

    private final Resource urlRewriteConfigResource;

    @Override
    protected void loadUrlRewriter(FilterConfig filterConfig) throws ServletException {
        try {
            // The stream is opened from the injected resource, so the constant only appears in the
            // error message.
            Conf conf = new Conf(filterConfig.getServletContext(), this.urlRewriteConfigResource.getInputStream(),
                this.urlRewriteConfigResource.getFilename(), "");
            checkConf(conf);
        } catch (IOException ex) {
            throw new ServletException("Unable to load URL-rewrite configuration file from " + URL_REWRITE_CONFIG_LOCATION, ex);
        }
    }

}
