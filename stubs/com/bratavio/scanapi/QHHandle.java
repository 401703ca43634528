// Stand-in for the native scan engine's session handle (com.bratavio.scanapi).
package com.bratavio.scanapi;

public class QHHandle {
}
