// Stand-in for the native scan engine's scan options holder (com.bratavio.scanapi).
package com.bratavio.scanapi;

public class QHOptions {
}
