// Stand-in for the native update engine's session handle (com.bratavio.qhupdate).
package com.bratavio.qhupdate;

public class QHUpdateHandle {
}
