/*
 * Single-method contract for building version pairs from a request;
 * PartnerDirectoryPairVersionsFactory supplies it as a lambda fixed to one parameter type.
 */
package com.garravan.irt.changetracking.synchronization.partnerdirectory;

import com.garravan.irt.changetracking.synchronization.partnerdirectory.dto.VersionsPairCreationRequest;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;

import java.util.List;

/**
 * Pairs the objects found on the system with their last registered versions.
 */
public interface VersionsPairCreator {

    List<ObjectVersionsPair> createObjectVersionsPairs(VersionsPairCreationRequest versionsPairCreationRequest);
}
