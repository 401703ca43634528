// Stand-in for the native web security engine's website category record (com.bratavio.websec).
package com.bratavio.websec;

public class WSCategory {
    public int m_iCategoryID;
    public String m_strCategoryname;
    public boolean m_bAllow;
}
