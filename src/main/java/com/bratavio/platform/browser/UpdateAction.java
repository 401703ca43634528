/*
 * Kinds of list update; AddWebsiteTask sends ADD's ordinal as the message code.
 */
package com.bratavio.platform.browser;

public enum UpdateAction
{
    LOAD, ADD, REMOVE;
}
