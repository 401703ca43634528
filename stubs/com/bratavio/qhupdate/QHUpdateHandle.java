// Stand-in for the native update engine's session handle (com.bratavio.qhupdate): the folders of
// the session that InitUpdate opened.
package com.bratavio.qhupdate;

public class QHUpdateHandle {
    String engineDir;
    String downloadDir;
}
