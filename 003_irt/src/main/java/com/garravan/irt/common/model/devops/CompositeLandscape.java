/*
 * Validates an ordered list of binary landscapes and wraps it as one read-only chain. The
 * constructor is private, so instances come only from createFromLandscapes. That method runs its
 * checks in order: the list is not empty, every member is binary, all members share one non-null
 * composite id, all share one non-null platform other than PRO, every item has an agent system id,
 * and each landscape's first target definition equals the next landscape's source definition. It
 * then builds the name from those definitions. The query methods all read the validated list, so
 * code that relies on a non-empty list (first, last) can count on it.
 */
package com.garravan.irt.common.model.devops;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.ModelValidationException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.list.UnmodifiableList;

/**
 * Represents aggregated binary landscapes chained to each other
 * by their landscape item definitions
 */
@Getter
@ToString
public class CompositeLandscape implements Serializable {

    private final String id;

    private final String name;

    // all the landscapes belonging to a composite landscape must have the same platform
    private final Platform platform;

    // should be list of binary landscapes
    private final List<Landscape> landscapes;

    private CompositeLandscape(String id, String name, Platform platform, List<Landscape> landscapes) {
        this.id = id;
        this.name = name;
        this.platform = platform;
        this.landscapes = landscapes;
    }

    @JsonIgnore
    public int getCountOfObjectsAcrossTheCompositeLandscape() {
        // A chain of n landscapes links n+1 points, the first source plus one target per
        // landscape; for example, A->B and B->C give 2 + 1 = 3.
        return CollectionUtils.size(landscapes) + 1;
    }

    @JsonIgnore
    public boolean doesContainLandscapeWithCurrentAgent(String agentId) {
        // agentId is the receiver of equals, so it must be non-null, while item agent ids may be
        // null; the result is true if any item of any landscape matches.
        return landscapes.stream().anyMatch(landscape ->
            landscape.getLandscapeItems().stream().anyMatch(landscapeItem ->
                agentId.equals(landscapeItem.getAgentId())
            )
        );
    }

    @JsonIgnore
    public Set<String> getAllTagIds() {
        // Collecting into a set merges tag ids shared by several landscapes into one entry.
        return landscapes.stream().flatMap(landscape -> landscape.getTagIds().stream()).collect(Collectors.toSet());
    }

    @JsonIgnore
    public Landscape getFirstLandscape() {
        // Cannot fail on an empty list, because the factory rejects empty input before any
        // instance exists.
        return landscapes.get(0);
    }

    @JsonIgnore
    public Landscape getLastLandscape() {
        return landscapes.get(landscapes.size() - 1);
    }

    public boolean isArchived() {
        // The whole chain counts as archived as soon as a single member is archived.
        return landscapes.stream().anyMatch(Landscape::isArchived);
    }

    @JsonProperty("archivedDate")
    public Date archivedDate() {
        // Returns the date of the first archived landscape in chain order, or null when none is
        // archived.
        return landscapes.stream()
            .filter(Landscape::isArchived)
            .map(Landscape::getArchivedDate)
            .findFirst()
            .orElse(null);
    }

    public static CompositeLandscape createFromLandscapes(List<Landscape> landscapes) {
        try {
            if (landscapes.isEmpty()) {
                throw new ModelValidationException("Landscapes list is empty");
            }

            // The binary check runs first, so every later check only sees binary landscapes.
            requireBinaryLandscapes(landscapes);

            String compositeLandscapeId = requireCompositeLandscapeIdInitializationAndUniqueness(landscapes);
            Platform platform = requirePlatformInitializationAndUniqueness(landscapes);
            requireSystemIdInitialization(landscapes);
            requireChainedLandscapeItemDefinitions(landscapes);
            String compositeLandscapeName = buildNameOfCompositeLandscape(landscapes);

            // The wrapper rejects changes made through this object, so getLandscapes cannot be
            // used to alter the validated chain.
            return new CompositeLandscape(compositeLandscapeId, compositeLandscapeName, platform, new UnmodifiableList(landscapes));
        } catch (ModelValidationException ex) {
            // Every validation failure reaches the caller with this prefix added to the specific
            // message.
            throw new ModelValidationException("Couldn't create a composite landscape model. " + ex.getMessage());
        }
    }

    private static String requireCompositeLandscapeIdInitializationAndUniqueness(List<Landscape> landscapes) {
        // distinct treats null as a value of its own, so a mix of null and set ids counts as 2 and
        // fails here; if every id is null the count is 1, and the next check catches it.
        long countOfUniqueCompositeLandscapeIds = landscapes.stream().map(Landscape::getCompositeLandscapeId).distinct().count();
        if (countOfUniqueCompositeLandscapeIds != 1) {
            throw new ModelValidationException("Landscapes in the list have more than 1 unique value of composite landscape id");
        }
        if (landscapes.get(0).getCompositeLandscapeId() == null) {
            throw new ModelValidationException("Landscapes in the list don't have composite landscape id initialized");
        }
        return landscapes.get(0).getCompositeLandscapeId();
    }

    private static void requireBinaryLandscapes(List<Landscape> landscapes) {
        if (!landscapes.stream().allMatch(Landscape::isBinary)) {
            throw new ModelValidationException("One or more landscape in the list is not a binary landscape");
        }
    }

    private static Platform requirePlatformInitializationAndUniqueness(List<Landscape> landscapes) {
        // Nulls are rejected first, so the distinct count and the equals call below never see a
        // null platform.
        if (!landscapes.stream().allMatch(landscape -> landscape.getPlatform() != null)) {
            throw new ModelValidationException("One or more landscape in the list doesn't have initialized platform");
        }
        if (landscapes.stream().map(Landscape::getPlatform).distinct().count() > 1) {
            throw new ModelValidationException("Landscapes in the list have more than 1 unique value of platform");
        }
        if (landscapes.get(0).getPlatform().equals(Platform.PRO)) {
            throw new ModelValidationException(
                "PRO platform is not supported at the moment. " +
                "Create PRO binary landscapes separately and link them to form a composite landscape."
            );
        }
        return landscapes.get(0).getPlatform();
    }

    private static void requireSystemIdInitialization(List<Landscape> landscapes) {
        if (!landscapes.stream()
            .flatMap(landscape ->
                landscape.getLandscapeItems().stream()
            ).allMatch(landscapeItem -> landscapeItem.getAgentSystemId() != null)
        ) {
            throw new ModelValidationException("One or more landscapes in the list doesn't have initialized agent system id at landscape item level");
        }
    }

    private static void requireChainedLandscapeItemDefinitions(List<Landscape> landscapes) {
        // A single landscape has no neighbour to compare against, so it passes.
        if (landscapes.size() == 1) {
            return;
        }
        Landscape previousLandscape = landscapes.get(0);
        // Compares each adjacent pair (previous target against current source); A->B followed by
        // B->C passes, while A->B followed by C->D throws and names both landscapes.
        for (int ind = 1; ind < landscapes.size(); ind++) {
            Landscape currentLandscape = landscapes.get(ind);
            LandscapeItem targetLandscapeItemOfPreviousLandscape = previousLandscape.getFirstTargetLandscapeItem();
            LandscapeItem sourceLandscapeItemOfCurrentLandscape = currentLandscape.getSourceLandscapeItem();
            if (!targetLandscapeItemOfPreviousLandscape.getLandscapeItemDefinition().equals(sourceLandscapeItemOfCurrentLandscape.getLandscapeItemDefinition())) {
                throw new ModelValidationException(String.format(
                    "Target definition %s of landscape %s doesn't match source definition %s of landscape %s",
                    targetLandscapeItemOfPreviousLandscape.getLandscapeItemDefinition(),
                    previousLandscape.getName(),
                    sourceLandscapeItemOfCurrentLandscape.getLandscapeItemDefinition(),
                    currentLandscape.getName()
                ));
            }
            previousLandscape = currentLandscape;
        }
    }

    private static String buildNameOfCompositeLandscape(List<Landscape> landscapes) {
        // Starts with the first source and appends "->" plus each landscape's target; DEV->QAS
        // followed by QAS->PRD gives "DEV->QAS->PRD".
        StringBuilder compositeLandscapeNameBuilder = new StringBuilder(landscapes.get(0).getSourceLandscapeItem().getLandscapeItemDefinition());
        landscapes.forEach(
            landscape -> compositeLandscapeNameBuilder
                .append("->")
                .append(landscape.getFirstTargetLandscapeItem().getLandscapeItemDefinition())
        );
        return compositeLandscapeNameBuilder.toString();
    }
}
