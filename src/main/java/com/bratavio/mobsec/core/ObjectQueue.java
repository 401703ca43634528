/*
 * Queue contract: push adds, pop takes, peek reads, isEmpty tests.
 */
package com.bratavio.mobsec.core;

public interface ObjectQueue {

	public boolean isEmpty();

	public void push(Object o);

	public Object pop();

	public Object peek();

}
