package com.bratavio.platform.ui;

/**
 * Holder whose equality and hash code are those of its value.
 */
public final class TaggedValue
{
  public boolean visible;
  
  public boolean enabled;

  public boolean dirty;

  public boolean pinned;
  
  public int priority;
  
  /**
   * Value of the tag.
   */
  public Object value;

  /**
   * Equality and hash depend only on value, which must not be null. The flags and priority are
   * ignored.
   */
  @Override
  public int hashCode()
  {
    return value.hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    if ((obj instanceof TaggedValue))
    {
      return ((TaggedValue) obj).value.equals(value);
    }
    return super.equals(obj);
  }
}
