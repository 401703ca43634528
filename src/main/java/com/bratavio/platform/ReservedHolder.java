/*
 * Empty final class with no fields or methods; it holds no state and defines no behaviour.
 */
package com.bratavio.platform;

public final class ReservedHolder
{
}
