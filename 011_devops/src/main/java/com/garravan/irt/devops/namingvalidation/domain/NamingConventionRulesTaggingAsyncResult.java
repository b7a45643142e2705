/*
 * Result of tagging tracked objects with naming-convention rules, created through Lombok's
 * builder, with getters, setters and a toString for every field.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@Builder
@Slf4j
public class NamingConventionRulesTaggingAsyncResult {

	@Getter
	@Setter
	private Map<String, List<TrackedObjectShortInfo>> tagNameToTrackedObjectsShortInfos;

	/**
	 * Each group's tag ids sit in a ConcurrentLinkedQueue, so several threads can add to one queue
	 * without outside locking; the outer map's own type is left open.
	 */
	@Getter
	@Setter
	private Map<String, ConcurrentLinkedQueue<String>> groupIdToNamingConventionRuleTagId;

	@Getter
	@Setter
	private List<TrackedObjectShortInfo> untaggedTrackedObjects;

	@Getter
	@Setter
	private String nonBlockingValidationWarningRelatedToMultipleTagsPerObject;

}
