/*
 * Stand-in for the ShuMeng SDK's result listener (see ShuMUtils).
 */
package org.shumeng;

public interface DUListener {
}
