/*
 * Fills the inherited pair table with the curly, round and square bracket pairs.
 */
package io.github.rosemoe.sora.widget;

public final class DefaultSymbolPairs extends SymbolPairMatch {

	public DefaultSymbolPairs() {
		// Keyed by the typed char.
		putPair('{', new SymbolPair("{", "}"));
		putPair('(', new SymbolPair("(", ")"));
		putPair('[', new SymbolPair("[", "]"));

	}

}
