/*
 * Three constants with no fields or methods.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

enum MatchKind {
    NUMBER,
    PHONELOG,
    CONTACT
}
