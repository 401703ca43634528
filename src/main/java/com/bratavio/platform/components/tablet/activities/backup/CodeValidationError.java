/*
 * Outcomes of checking a code and its confirmation; NONE means no error.
 */
package com.bratavio.platform.components.tablet.activities.backup;

public enum CodeValidationError {
	
	NONE, INVALID_LENGTH_CODE, INVALID_LENGTH_CNF_CODE, NO_MATCH, INVALID_INPUT, FIELD_EMPTY,NONNUMERIC_INPUT
}
