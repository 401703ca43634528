/*
 * Rejects any edit whose inserted text contains whitespace.
 */
package com.bratavio.platform.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class WhitespaceFilter implements InputFilter
{
  final InputFilterHolder holder;

  WhitespaceFilter(final InputFilterHolder holder)
  {
    this.holder = holder;
  }

  @Override
  public CharSequence filter(CharSequence src, int start, int end,
      Spanned dest, int dstart, int dend)
  {
    for (int i = start; i < end; i++)
    {
      if (Character.isWhitespace(src.charAt(i)))
      {
        // An empty string drops the whole inserted range, so pasting "a b" inserts nothing rather
        // than "ab".
        return "";
      }
    }
    // Null tells the framework to keep the source text unchanged.
    return null;
  }
}
