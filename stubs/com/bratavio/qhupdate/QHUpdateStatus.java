// Stand-in for the native update engine's status holder (com.bratavio.qhupdate).
package com.bratavio.qhupdate;

public class QHUpdateStatus {
    public int iStatusCode;
}
