package io.github.rosemoe.sora.widget;

public final class DefaultSymbolPairs extends SymbolPairMatch {

	public DefaultSymbolPairs() {
		// Keyed by the typed char; only the two quote pairs get a handler.
		putPair('{', new SymbolPair("{", "}"));
		putPair('(', new SymbolPair("(", ")"));
		putPair('[', new SymbolPair("[", "]"));
		putPair('"', new SymbolPair("\"", "\"", new pairs.QuotePairHandler(0)));
		putPair('\'', new SymbolPair("'", "'", new pairs.QuotePairHandler(1)));

	}

}
