package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * Value object for collecting tagging metrics
 */
@Getter
@Setter
public class TrackedObjectsMetricsAggregator {

    /**
     * total amount of iterations
     */
    private int countOfIterations;

    /**
     * current iteration
     */
    private int currentIteration;

    /**
     * accumulates the amount of processed tracked objects
     *
     * @see TrackedObjectsMetricsAggregator#countOfTrackedObjectsPerBatch
     * @see TrackedObjectsMetricsAggregator#countOfFilteredObjectsPerBatch
     */
    private int objectsBatchCountAggregator;


    /**
     * total response size of all requests for searching object locators
     */
    private int totalSizeOfRequests;

    /**
     * total response count of all requests for searching object locators
     */
    private int totalCountOfTrackedObjects;

    /**
     * amount of processed tracked objects per batch
     */
    private int countOfTrackedObjectsPerBatch;

    /**
     * amount of filtered tracked objects per batch
     */
    private int countOfFilteredObjectsPerBatch;

    /**
     * amount of processed tracked objects per package
     */
    private int countOfProcessedTrackedObjects;
}
