package com.a.a.b.a;

/**
 * The order in which queued image tasks run.
 */
public enum b {
	FIFO, LIFO
}
