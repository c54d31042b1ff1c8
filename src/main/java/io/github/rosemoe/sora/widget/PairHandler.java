/*
 * Empty marker interface; SymbolPair keeps an optional handler of this type.
 */
package io.github.rosemoe.sora.widget;

public interface PairHandler {
}
