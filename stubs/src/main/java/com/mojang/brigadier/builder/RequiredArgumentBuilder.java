/* Stand-in for brigadier's RequiredArgumentBuilder: a named value read by its argument type. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
	private final String name;
	private final ArgumentType<T> type;

	private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		this.name = name;
		this.type = type;
	}

	public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
		return new RequiredArgumentBuilder<>(name, type);
	}

	@Override
	protected RequiredArgumentBuilder<S, T> getThis() {
		return this;
	}

	/**
	 * Brigadier's builders never parse; here the value is read and stays mapped even when its
	 * branch fails.
	 */
	@Override
	public int parse(String input, int pos, Map<String, Object> values) throws CommandSyntaxException {
		final ParsePosition end = new ParsePosition(pos);
		values.put(name, type.parse(input, end));
		return end.getIndex();
	}
}
