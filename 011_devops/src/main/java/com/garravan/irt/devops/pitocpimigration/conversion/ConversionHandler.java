/*
 * Base for a chain of conversion stages in which each handler turns one input into any number of
 * inputs for the next handler. process runs handle, then passes every returned input separately to
 * the next handler together with the same previous-stage result, recursing down the chain. The
 * last handler, which has no next handler, drops its outputs.
 */
package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.commons.Assert;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class ConversionHandler extends ConversionHandlerOperations {

    protected ConversionHandler nextHandler;

    public abstract List<ConversionInputData> handle(
        MainProcessConversionResult resultFromPreviousStage,
        ConversionInputData conversionInputData
    );

    public Optional<ConversionHandler> nextHandler() {
        return Optional.ofNullable(nextHandler);
    }

    /**
     * This returns the newly linked handler, not this one, so a.withNext(b).withNext(c) builds the
     * chain a -> b -> c.
     */
    public ConversionHandler withNext(ConversionHandler nextHandler) {
        Assert.notNull(nextHandler, "Next handler argument must be not null");
        log.debug("Linked handlers: {} -> {}", getClass().getSimpleName(), nextHandler.getClass().getSimpleName());
        this.nextHandler = nextHandler;

        return this.nextHandler;
    }

    public void process(MainProcessConversionResult resultFromPreviousStage, ConversionInputData conversionInputData) {
        List<ConversionInputData> nextStagesData = handle(resultFromPreviousStage, conversionInputData);

        // An empty list stops this branch; a list of three inputs runs the rest of the chain three
        // times.
        for (ConversionInputData nextStageInput : nextStagesData) {
            nextHandler().ifPresent(handler -> handler.process(resultFromPreviousStage, nextStageInput));
        }
    }

}
