/*
 * Package-private enum of four constants, with no fields or methods.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

enum NumberSource {
    NUMBER,
    PHONELOG,
    CONTACT,
    CUSTOM;

}
