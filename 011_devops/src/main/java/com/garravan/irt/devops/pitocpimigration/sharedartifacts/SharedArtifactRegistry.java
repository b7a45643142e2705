/*
 * Holds reusable CPI artifacts keyed by type and name. Callers first register payloads and may
 * link PI source objects to them. Converters then call matchWithSharedArtifact, which follows a
 * link or falls back to the artifact's own key, and records each hit in matches. LinkedHashMaps
 * keep registration and match order.
 */
package com.garravan.irt.devops.pitocpimigration.sharedartifacts;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

/**
 * Artifacts that already exist in CPI (shared script collections and the like) and may be reused
 * instead of generating a new resource. An artifact is found either by the PI object it replaces
 * or by its own type and file name.
 */
@Slf4j
public class SharedArtifactRegistry {

    private final Map<Key, byte[]> artifactsByName = new LinkedHashMap<>();
    /**
     * Maps a PI source key to an artifact key; a later link for the same source replaces the
     * earlier one.
     */
    private final Map<Key, Key> sourceToArtifact = new LinkedHashMap<>();
    @Getter
    private final Map<Key, Key> matches = new LinkedHashMap<>();

    public void registerArtifact(String artifactName, TrackedObjectType artifactType, byte[] payload) {
        // Registering the same type and name again replaces the stored payload.
        artifactsByName.put(new Key(artifactType, artifactName), payload);
    }

    /**
     * Declares that the PI object (sourceName, sourceType) is replaced by the registered artifact.
     */
    public void linkSourceToArtifact(String sourceName, TrackedObjectType sourceType, String artifactName, TrackedObjectType artifactType) {
        sourceToArtifact.put(new Key(sourceType, sourceName), new Key(artifactType, artifactName));
    }

    /**
     * The payload of the artifact linked to the source object, else of the artifact with the
     * given type and name; null when there is none. A match is remembered.
     */
    public byte[] matchWithSharedArtifact(String artifactName, TrackedObjectType artifactType, String sourceName, TrackedObjectType sourceType) {
        Key source = new Key(sourceType, sourceName);
        // A link takes priority over the given type and name. For example, after
        // linkSourceToArtifact("MM1", T, "Shared", T), a lookup for MM1 returns the payload of
        // Shared. A link to an unregistered artifact yields null without trying the fallback key.
        Key artifact = sourceToArtifact.getOrDefault(source, new Key(artifactType, artifactName));
        byte[] payload = artifactsByName.get(artifact);
        if (payload != null) {
            log.debug("{} {} is matched with shared artifact {}", sourceType, sourceName, artifact);
            // Only hits are recorded, keyed by source, so a repeated match for the same source
            // overwrites its entry.
            matches.put(source, artifact);
        }
        return payload;
    }

    public boolean isEmpty() {
        // Counts only registered artifacts; links alone leave the registry empty.
        return artifactsByName.isEmpty();
    }

    /**
     * Immutable key whose equality on type and name lets it serve in all three maps.
     */
    @Getter
    @AllArgsConstructor
    @EqualsAndHashCode
    public static class Key {

        private final TrackedObjectType type;
        private final String name;

        @Override
        public String toString() {
            return Objects.toString(type) + ":" + name;
        }
    }
}
