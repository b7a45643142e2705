package com.garravan.diff.core.dto;

import java.io.Serializable;

/**
 * Result of a comparison of two versions of an object.
 */
public class DiffReport implements Serializable {
}
