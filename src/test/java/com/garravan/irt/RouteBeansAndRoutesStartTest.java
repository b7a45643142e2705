/*
 * Checks after a full Spring Boot start that the Camel routes are wired. Every RouteBuilder bean
 * must define routes that the CamelContext reports as started, and known entry endpoints must be
 * consumed. Every bean or method-call reference inside any route definition must name an existing
 * Spring bean that has a public method of that name. Failures are gathered into lists and asserted
 * once, so one run reports every broken route instead of only the first.
 */
package com.garravan.irt;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.jobs.Constants.CoreRoutes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.camel.CamelContext;
import org.apache.camel.Route;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.model.BeanDefinition;
import org.apache.camel.model.ExpressionNode;
import org.apache.camel.model.ModelCamelContext;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.ProcessorDefinitionHelper;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.model.language.MethodCallExpression;
import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest
class RouteBeansAndRoutesStartTest {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private CamelContext camelContext;

    @Test
    void everyRouteBuilderBeanHasAllItsRoutesStarted() {
        Map<String, RouteBuilder> routeBuilders = applicationContext.getBeansOfType(RouteBuilder.class);
        // The lower bound catches a scan that finds few or no builders, which would let the loops
        // below pass without checking anything.
        assertThat(routeBuilders).hasSizeGreaterThanOrEqualTo(15);

        List<String> notStarted = new ArrayList<>();
        routeBuilders.forEach((name, routeBuilder) -> {
            // as(name) labels a failure with the bean name.
            assertThat(routeBuilder.getRouteCollection().getRoutes()).as(name).isNotEmpty();
            for (RouteDefinition route : routeBuilder.getRouteCollection().getRoutes()) {
                if (!camelContext.getRouteController().getRouteStatus(route.getRouteId()).isStarted()) {
                    notStarted.add(name + ":" + route.getRouteId());
                }
            }
        });
        assertThat(notStarted).isEmpty();

        Set<String> consumedUris = new TreeSet<>();
        // Collects the consumer endpoint URIs of all running routes, sorted by the TreeSet so that
        // a failing contains check prints a stable list.
        camelContext.getRoutes().stream().map(Route::getEndpoint).forEach(endpoint -> consumedUris.add(endpoint.getEndpointUri()));
        assertThat(consumedUris).contains("direct://startTransportsEntryPoint");
        assertThat(camelContext.getRoute(CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.routeId)).isNotNull();
        // Both sides are resolved through the context, so the check passes even when sourceChannel
        // is written in a different but equivalent URI form.
        assertThat(camelContext.getRoute(CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.routeId).getEndpoint().getEndpointUri())
            .isEqualTo(camelContext.getEndpoint(CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel).getEndpointUri());
    }

    @Test
    void everyBeanNamedInARouteExistsWithTheCalledMethod() {
        Set<String> referencedBeans = new TreeSet<>();
        List<String> missing = new ArrayList<>();
        for (RouteDefinition route : ((ModelCamelContext) camelContext).getRouteDefinitions()) {
            // Nodes of every kind are collected from the route's outputs, including nodes nested
            // inside other blocks.
            for (ProcessorDefinition<?> node : ProcessorDefinitionHelper.filterTypeInOutputs(route.getOutputs(), ProcessorDefinition.class)) {
                String ref = null;
                String method = null;
                if (node instanceof BeanDefinition bean) {
                    ref = bean.getRef();
                    method = bean.getMethod();
                } else if (node instanceof ExpressionNode expressionNode && expressionNode.getExpression() instanceof MethodCallExpression call) {
                    ref = call.getRef();
                    method = call.getMethod();
                }
                // Bean steps given by class or instance, and all other nodes, carry no ref and are
                // skipped.
                if (ref == null) {
                    continue;
                }
                referencedBeans.add(ref);
                if (!applicationContext.containsBean(ref)) {
                    missing.add(route.getRouteId() + ": bean " + ref);
                    continue;
                }
                // A method given with a parameter list, such as process(${body}), is cut back to
                // its bare name.
                String methodName = method.contains("(") ? method.substring(0, method.indexOf('(')) : method;
                // Proxies are unwrapped so the check looks at the bean's own class. getMethods
                // lists public methods, inherited ones included, and any overload with the name
                // passes.
                Class<?> beanClass = AopUtils.getTargetClass(applicationContext.getBean(ref));
                if (Arrays.stream(beanClass.getMethods()).noneMatch(m -> m.getName().equals(methodName))) {
                    missing.add(route.getRouteId() + ": " + ref + "." + methodName);
                }
            }
        }
        assertThat(missing).isEmpty();
        // These names must appear among the references, which proves the scan reached the routes
        // that call them.
        assertThat(referencedBeans).contains(
            "organizationDao", "trackedObjectsSynchronizationService", "deploymentService",
            "securityContentManagementProcessSynchronizationService", "transportService", "scheduledImportService",
            "cpiIflowStatusUpdateService", "metricsCleanerJob", "memoryStatisticsLogger", "transferringService",
            "testingResultsComparisonService", "cpiMplReceivedAlertEnricher", "cpiRuntimeArtifactReceivedAlertEnricher",
            "alertHandler", "externalIntegrationProcessor"
        );
    }
}
