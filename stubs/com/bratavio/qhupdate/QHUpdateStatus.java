// Stand-in for the native update engine's status holder (com.bratavio.qhupdate): 1 OK, 2 up to
// date, 0 an error.
package com.bratavio.qhupdate;

public class QHUpdateStatus {
    public int iStatusCode;
}
