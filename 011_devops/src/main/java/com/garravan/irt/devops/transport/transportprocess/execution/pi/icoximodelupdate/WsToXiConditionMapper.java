/*
 * Converts the web-service condition DTO into XI condition objects. Each atomic condition block
 * becomes one Minterm on the XI Condition, and each atomic condition inside it becomes one
 * Expression. Both sides of that Expression are converted by mapExtractor according to the
 * extractor type code. The remaining static factories build WS or XI condition trees directly from
 * parts, and the WS extractor factories fill in the fields that mapExtractor later reads for each
 * type.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.condition.Minterm;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * Mapper from WS Condition model to XI one
 * </p>
 */
@Slf4j
class WsToXiConditionMapper {

    /**
     * Walks the WS blocks in order and copies the operator string unchanged into each expression;
     * a null input returns null, and the finished Condition goes through check(), whose
     * BaseException is passed on to the caller.
     */
    public static Condition mapCondition(com.garravan.integration.directory.dto.Condition wsCondition) throws BaseException {
        if (wsCondition == null) {
            return null;
        }
        Condition xiCondition = new Condition();
        for (AtomicConditionBlock wsConditionBlock : wsCondition.getAtomicConditionBlock()) {
            Minterm minterm = new Minterm();
            // The minterm is attached before it is filled, so a block with no atomic conditions
            // still contributes an empty minterm.
            xiCondition.addMinterm(minterm);
            for (AtomicCondition atomicCondition : wsConditionBlock.getAtomicCondition()) {
                minterm.addExpression(createXiExpression(mapExtractor(atomicCondition.getLeftExtractor()),
                    mapExtractor(atomicCondition.getRightExtractor()),
                    atomicCondition.getOperator()
                ));
            }
        }
        xiCondition.check();
        return xiCondition;
    }

    /**
     * A null WS extractor maps to null, which leaves that side of the expression null. XPath
     * extractors are always created as multiline. The message-header case reads only the context
     * object name, so a namespace set on the WS extractor is not carried over.
     */
    public static Extractor mapExtractor(com.garravan.integration.directory.dto.Extractor wsExtractor) {
        if (wsExtractor == null) {
            return null;
        }

        switch (wsExtractor.getTypeID()) {
            case X_PATH:
                return createXiXPathExtractor(wsExtractor.getDatatype(), wsExtractor.getValue(), true);
            case CONSTANT:
                return createXiConstantExtractor(wsExtractor.getDatatype(), wsExtractor.getValue());
            case TECHNICAL_CONTEXT_OBJECT:
                return createXiTechnicalContextObjectExtractor(wsExtractor.getContextObjectName(), wsExtractor.getContextObjectNamespace());
            case MESSAGE_HEADER_FIELD:
                return createXiMessageHeaderExtractor(wsExtractor.getContextObjectName());
            case CONTEXT_OBJECT:
                // Context-object extractors are rejected, so any condition containing one makes
                // the whole mapCondition call fail with IllegalArgumentException.
                throw new IllegalArgumentException("Recovery of conditions that use context objects is not supported at that moment");
            default:
                throw new IllegalArgumentException("Unexpected extractor type: " + wsExtractor.getTypeID());
        }
    }

    /**
     * Blocks are appended in argument order; calling with no arguments leaves the block list as
     * the new DTO created it.
     */
    public static com.garravan.integration.directory.dto.Condition createWsCondition(AtomicConditionBlock... atomicConditionBlocks) {
        com.garravan.integration.directory.dto.Condition wsCondition = new com.garravan.integration.directory.dto.Condition();
        wsCondition.getAtomicConditionBlock().addAll(Arrays.asList(atomicConditionBlocks));
        return wsCondition;
    }

    public static AtomicConditionBlock createWsAtomicConditionBlock(AtomicCondition... atomicConditions) {
        AtomicConditionBlock conditionBlock = new AtomicConditionBlock();
        conditionBlock.getAtomicCondition().addAll(Arrays.asList(atomicConditions));
        return conditionBlock;
    }

    public static AtomicCondition createWsAtomicCondition(com.garravan.integration.directory.dto.Extractor leftExtractor, com.garravan.integration.directory.dto.Extractor rightExtractor, String operator) {
        AtomicCondition atomicCondition = new AtomicCondition();
        atomicCondition.setLeftExtractor(leftExtractor);
        atomicCondition.setRightExtractor(rightExtractor);
        atomicCondition.setOperator(operator);
        return atomicCondition;
    }

    public static com.garravan.integration.directory.dto.Extractor createWsConditionXPathExtractor(String dataType, String xPath) {
        return createWsConditionExtractor(ExtractorTypeCode.X_PATH, dataType, null, null, xPath);
    }

    public static com.garravan.integration.directory.dto.Extractor createWsConditionConstantExtractor(String dataType, String value) {
        return createWsConditionExtractor(ExtractorTypeCode.CONSTANT, dataType, null, null, value);
    }

    /**
     * Technical context object extractors always get datatype xsd:string and an empty value; only
     * name and namespace carry information.
     */
    public static com.garravan.integration.directory.dto.Extractor createWsConditionTechnicalContextObjectExtractor(String contextObjectName, String contextObjectNamespace) {
        return createWsConditionExtractor(ExtractorTypeCode.TECHNICAL_CONTEXT_OBJECT, "xsd:string", contextObjectName, contextObjectNamespace, "");
    }

    /**
     * Same fixed datatype and empty value, plus a fixed system namespace that mapExtractor does
     * not pass on when converting to XI.
     */
    public static com.garravan.integration.directory.dto.Extractor createWsConditionMessageHeaderExtractor(String contextObjectName) {
        return createWsConditionExtractor(ExtractorTypeCode.MESSAGE_HEADER_FIELD, "xsd:string", contextObjectName, "http://sap.com/xi/XI/System", "");
    }

    /**
     * Copies the fields with no validation; the type code decides which of the other fields
     * mapExtractor later reads.
     */
    public static com.garravan.integration.directory.dto.Extractor createWsConditionExtractor(ExtractorTypeCode typeId, String dataType, String contextObjectName, String contextObjectNamespace, String value) {
        com.garravan.integration.directory.dto.Extractor extractor = new com.garravan.integration.directory.dto.Extractor();
        extractor.setTypeID(typeId);
        extractor.setDatatype(dataType);
        extractor.setContextObjectName(contextObjectName);
        extractor.setContextObjectNamespace(contextObjectNamespace);
        extractor.setValue(value);
        return extractor;
    }

    /**
     * Unlike mapCondition, the XI builders do not call check(), so the result is not validated
     * here.
     */
    public static Condition createXiCondition(Minterm... minterms) {
        Condition xiCondition = new Condition();
        for (Minterm minterm : minterms) {
            xiCondition.addMinterm(minterm);
        }
        return xiCondition;
    }

    public static Minterm createXiMinterm(Expression... expressions) {
        Minterm minterm = new Minterm();
        for (Expression expression : expressions) {
            minterm.addExpression(expression);
        }
        return minterm;
    }

    public static Expression createXiExpression(Extractor leftExtractor, Extractor rightExtractor, String operator) {
        Expression xiExpression = new Expression();
        xiExpression.setLeftSide(leftExtractor);
        xiExpression.setRightSide(rightExtractor);
        xiExpression.setOperator(operator);
        return xiExpression;
    }

    /**
     * The XI factory takes the path first and the datatype second, the reverse of this method's
     * parameters.
     */
    public static Extractor createXiXPathExtractor(String dataType, String xPath, boolean multiline) {
        return Extractor.createExtractorXP(xPath, dataType, multiline);
    }

    /**
     * The value comes before the datatype in the XI factory call.
     */
    public static Extractor createXiConstantExtractor(String dataType, String value) {
        return Extractor.createExtractorKO(value, dataType);
    }

    /**
     * The XI factory takes the namespace before the name, the reverse of this method's parameters.
     */
    public static Extractor createXiTechnicalContextObjectExtractor(String contextObjectName, String contextObjectNamespace) {
        return Extractor.createExtractorCOTEC(contextObjectNamespace, contextObjectName);
    }

    public static Extractor createXiMessageHeaderExtractor(String contextObjectName) {
        return Extractor.createExtractorHE(contextObjectName);
    }

}
