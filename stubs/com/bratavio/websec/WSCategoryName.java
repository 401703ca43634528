// Stand-in for the native web security engine's category name holder (com.bratavio.websec).
package com.bratavio.websec;

public class WSCategoryName {
    public String strCategoryName;
}
