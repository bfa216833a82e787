/*
 * Stand-in for a utility of the host program (not published), written only for what the plug-in
 * calls.
 */
package com.ghc.lang;

/**
 * Supplies a value.
 */
public interface Provider<T> {

	T get();
}
