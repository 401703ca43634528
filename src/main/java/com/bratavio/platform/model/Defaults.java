/*
 * Declares an empty final class with no members.
 */
package com.bratavio.platform.model;

public final class Defaults {}
