/*
 * Pairs an opening and closing string, both final, with a settable PairHandler and two int modes;
 * EMPTY is one shared instance.
 */
package io.github.rosemoe.sora.widget;

/*这个类用于符号匹配功能*/
public final class SymbolPair {

	public static final SymbolPair EMPTY = new SymbolPair("", "");

	public final String open;
	public final String close;
	public PairHandler handler;
	public int openMode;
	public int closeMode;

	/**
	 * Leaves handler null; openMode and closeMode stay 0.
	 */
	public SymbolPair(String open, String close) {
		this.open = open;
		this.close = close;
	}

}
