/* Stand-in for brigadier's LiteralArgumentBuilder: a fixed word. */
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	protected LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	@Override
	protected LiteralArgumentBuilder<S> getThis() {
		return this;
	}

	@Override
	public int parse(String input, int pos, Map<String, Object> values) {
		// Unlike brigadier, this accepts the word without a space or the end of input following
		// it.
		return input.startsWith(literal, pos) ? pos + literal.length() : -1;
	}
}
