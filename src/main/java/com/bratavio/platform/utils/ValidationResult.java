/*
 * Six validation outcome constants; NONE is first, so its ordinal is 0.
 */
package com.bratavio.platform.utils;

public enum ValidationResult {
    NONE,
    INVALID_LENGTH,
    NO_MATCH,
    INVALID_INPUT,
    FIELD_EMPTY,
    NONNUMERIC_INPUT;
}
