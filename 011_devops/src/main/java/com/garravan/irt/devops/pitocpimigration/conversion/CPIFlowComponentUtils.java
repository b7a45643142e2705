/*
 * Static factories that build CPI flow components: process calls, Groovy scripts, a start timer,
 * content modifiers, a custom end event and XSLT mappings. Each factory makes the component, sets
 * its name and routing info where one is given, and fills its property map with step-specific keys
 * plus fixed componentVersion, activityType and cmdVariantUri metadata. Content-modifier-style
 * components share enrichContentModifier, so a plain modifier and a custom end event carry the
 * same Enricher metadata and tables.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.constants.MigrationConstants;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CustomEndEventComponent;
import com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents.ContentModifier;

import java.util.Map;

public class CPIFlowComponentUtils {


    /**
     * This builds a non-looping process call that points at processId; the element index positions
     * the step and the rest of the properties are fixed metadata.
     */
    public static CPIFlowComponent createProcessCallElement(String processId, String name, int processCallIndex) {
        CPIFlowComponent processCall = new CPIFlowComponent(CPIComponentType.PROCESS_CALL);
        processCall.setName(name);
        processCall.setElementIndex(processCallIndex);

        Map<String, Object> processCallProperties = processCall.getProperties();

        processCallProperties.put("processId", processId);

        processCallProperties.put("subActivityType", "NonLoopingProcess");
        processCallProperties.put("componentVersion", "1.0");
        processCallProperties.put("activityType", "ProcessCallElement");
        processCallProperties.put("cmdVariantUri", "ctype::FlowstepVariant/cname::NonLoopingProcess/version::1.0.3");

        return processCall;
    }


    /**
     * This builds an idempotent process call; skipOnDuplicate is stored as the string "true", and
     * sourceMessageID is passed through unchanged as the value that identifies duplicates.
     */
    public static CPIFlowComponent createIdempotentProcessCallElement(String processId, String name, int processCallIndex, String sourceMessageID) {
        CPIFlowComponent processCall = new CPIFlowComponent(CPIComponentType.IDEMPOTENT_PROCESS_CALL);
        processCall.setName(name);
        processCall.setElementIndex(processCallIndex);

        Map<String, Object> processCallProperties = processCall.getProperties();

        processCallProperties.put("processId", processId);
        processCallProperties.put("skipOnDuplicate", "true");
        processCallProperties.put("sourceMessageID", sourceMessageID);

        processCallProperties.put("componentVersion", "1.0");
        processCallProperties.put("activityType", "IdempotentProcessCall");
        processCallProperties.put("cmdVariantUri", "ctype::FlowstepVariant/cname::IdempotentProcessCall/version::1.0.0");

        return processCall;
    }


    /**
     * This builds the exception-handler script: script ErrorHandling.groovy in the migration
     * collection, empty function name, name "Exception Handler" and null routing info.
     */
    public static CPIFlowComponent createExceptionHandlerGroovyScriptComponent() {
        return createGroovyScriptComponent(
            MigrationConstants.MIGRATION_SCRIPT_COLLECTION_NAME,
            "ErrorHandling.groovy",
            "",
            "Exception Handler",
            null
        );
    }


    /**
     * This overload leaves the script collection and function name empty and passes the script
     * name, component name and routing info on to the full factory.
     */
    public static CPIFlowComponent createGroovyScriptComponent(String scriptName, String cpiComponentName, RoutingInfo routingInfo) {
        return createGroovyScriptComponent(
            "",
            scriptName,
            "",
            cpiComponentName,
            routingInfo
        );
    }


    /**
     * This builds a Groovy script step; scriptName goes to "script", the collection to
     * "scriptBundleId" and the function name to "scriptFunction", with none of them checked for
     * null or empty values.
     */
    public static CPIFlowComponent createGroovyScriptComponent(
        String scriptCollectionName,
        String scriptName,
        String scriptFunctionName,
        String cpiComponentName,
        RoutingInfo routingInfo
    ) {
        CPIFlowComponent groovyScriptComponent = new CPIFlowComponent(CPIComponentType.GROOVY_SCRIPT, cpiComponentName, routingInfo);

        Map<String, Object> groovyScriptComponentProperties = groovyScriptComponent.getProperties();
        groovyScriptComponentProperties.put("scriptFunction", scriptFunctionName);

        groovyScriptComponentProperties.put("scriptBundleId", scriptCollectionName);

        groovyScriptComponentProperties.put("componentVersion", "1.1");
        groovyScriptComponentProperties.put("activityType", "Script");
        groovyScriptComponentProperties.put("cmdVariantUri", "ctype::FlowstepVariant/cname::GroovyScript/version::1.1.2");
        groovyScriptComponentProperties.put("subActivityType", "GroovyScript");

        groovyScriptComponentProperties.put("script", scriptName);

        return groovyScriptComponent;
    }


    /**
     * This builds a start timer whose schedule is a fixed table, so the timer settings never
     * depend on the argument; only the name varies.
     */
    public static CPIFlowComponent createStartTimerEvent(String name) {
        CPIFlowComponent startTimer = new CPIFlowComponent(CPIComponentType.START_TIMER_EVENT, name);
        Map<String, Object> properties = startTimer.getProperties();

        // The rows are key/value cells. Most values are empty; timeZone, secondValue, triggerType,
        // noOfSchedules and schedule1 carry the only filled values, with one schedule set to
        // fireNow=true.
        String scheduleKeyValue = "<row><cell>dateType</cell><cell></cell></row>"
            + "<row><cell>timeType</cell><cell></cell></row>"
            + "<row><cell>dayValue</cell><cell></cell></row>"
            + "<row><cell>monthValue</cell><cell></cell></row>"
            + "<row><cell>yearValue</cell><cell></cell></row>"
            + "<row><cell>onWeekly</cell><cell></cell></row>"
            + "<row><cell>onMonthly</cell><cell></cell></row>"
            + "<row><cell>OnEveryMinute</cell><cell></cell></row>"
            + "<row><cell>fromInterval</cell><cell></cell></row>"
            + "<row><cell>toInterval</cell><cell></cell></row>"
            + "<row><cell>timeZone</cell><cell>( UTC 0:00 ) Greenwich Mean Time(Etc/GMT)</cell></row>"
            + "<row><cell>secondValue</cell><cell>0</cell></row>"
            + "<row><cell>minutesValue</cell><cell></cell></row>"
            + "<row><cell>hourValue</cell><cell></cell></row>"
            + "<row><cell>triggerType</cell><cell>simple</cell></row>"
            + "<row><cell>noOfSchedules</cell><cell>1</cell></row>"
            + "<row><cell>schedule1</cell><cell>fireNow=true</cell></row>";

        properties.put("scheduleKey", scheduleKeyValue);
        properties.put("componentVersion", "1.3");
        properties.put("activityType", "StartTimerEvent");
        properties.put("cmdVariantUri", "ctype::FlowstepVariant/cname::intermediatetimer/version::1.3.0");

        return startTimer;
    }


    /**
     * This delegates with null routing info, for modifiers that are not tied to a route.
     */
    public static CPIFlowComponent createContentModifier(ContentModifier contentModifier, String contentModifierName) {
        return createContentModifier(contentModifier, contentModifierName, null);
    }


    /**
     * The third constructor argument is passed as null; the content modifier then adds its body
     * type, tables and Enricher metadata.
     */
    public static CPIFlowComponent createContentModifier(ContentModifier contentModifier, String contentModifierName, RoutingInfo routingInfo) {
        CPIFlowComponent cpiFlowComponent = new CPIFlowComponent(CPIComponentType.CONTENT_MODIFIER, contentModifierName, null, routingInfo);
        enrichContentModifier(cpiFlowComponent, contentModifier);

        return cpiFlowComponent;
    }


    /**
     * The result is a CustomEndEventComponent, but it gets the same Enricher properties as a plain
     * content modifier, so the end event also applies the modifier's tables.
     */
    public static CPIFlowComponent createCustomEndEventComponent(
        ContentModifier contentModifier,
        String contentModifierName,
        String receiverInfo,
        RoutingInfo routingInfo
    ) {
        CPIFlowComponent cpiFlowComponent = new CustomEndEventComponent(contentModifierName, receiverInfo, routingInfo);
        enrichContentModifier(cpiFlowComponent, contentModifier);

        return cpiFlowComponent;
    }


    /**
     * This builds an XSLT mapping step that references a mapping file under
     * src/main/resources/mapping by name.
     */
    public static CPIFlowComponent createXsltMappingComponent(String componentName, String xsltMappingName, RoutingInfo routingInfo) {
        CPIFlowComponent xsltMappingComponent = new CPIFlowComponent(CPIComponentType.XSLT_MAPPING, componentName, routingInfo);

        Map<String, Object> xsltMappingComponentProperties = xsltMappingComponent.getProperties();
        xsltMappingComponentProperties.put("mappingoutputformat", "Bytes");

        String mappingUri = String.format("dir://mmap/src/main/resources/mapping/%s.xsl", xsltMappingName);
        xsltMappingComponentProperties.put("mappinguri", mappingUri);

        xsltMappingComponentProperties.put("mappingname", xsltMappingName);
        xsltMappingComponentProperties.put("mappingHeaderNameKey", "");

        // Unlike the uri, the path has no .xsl extension: "Orders" gives
        // src/main/resources/mapping/Orders.
        String mappingPath = String.format("src/main/resources/mapping/%s", xsltMappingName);
        xsltMappingComponentProperties.put("mappingpath", mappingPath);

        xsltMappingComponentProperties.put("mappingSource", "mappingSrcIflow");

        xsltMappingComponentProperties.put("componentVersion", "1.2");
        xsltMappingComponentProperties.put("activityType", "Mapping");
        xsltMappingComponentProperties.put("cmdVariantUri", "ctype::FlowstepVariant/cname::XSLTMapping/version::1.2.0");
        xsltMappingComponentProperties.put("subActivityType", "XSLTMapping");

        return xsltMappingComponent;
    }


    /**
     * This copies the modifier's body type as its string value and stores the tables and wrap
     * content as returned, then sets the Enricher metadata, overwriting any earlier values under
     * these keys. A null modifier or body type throws NullPointerException.
     */
    private static void enrichContentModifier(CPIFlowComponent cpiFlowComponent, ContentModifier contentModifier) {
        cpiFlowComponent.getProperties().put("bodyType", contentModifier.getBodyType().getStringValue());
        cpiFlowComponent.getProperties().put("propertyTable", contentModifier.getPropertyTable());
        cpiFlowComponent.getProperties().put("headerTable", contentModifier.getHeaderTable());
        cpiFlowComponent.getProperties().put("wrapContent", contentModifier.getWrapContent());
        cpiFlowComponent.getProperties().put("componentVersion", "1.5");
        cpiFlowComponent.getProperties().put("activityType", "Enricher");
        cpiFlowComponent.getProperties().put("cmdVariantUri", "ctype::FlowstepVariant/cname::Enricher/version::1.5.0");
    }

}
