/*
 * Holds a long start plus public first and last ints; start stays package-private.
 */
package com.bratavio.platform.ui;

public final class Interval
{
  public int first;
  public int last;
  long start;

  public Interval(long start, int first, int last)
  {
    this.start = start;
    this.first = first;
    this.last = last;
  }
}
