/* Stand-in for brigadier's StringArgumentType: one word, a text in double quotes, or the rest of the line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;

public final class StringArgumentType implements ArgumentType<String> {
	private final boolean greedy;

	private StringArgumentType(boolean greedy) {
		this.greedy = greedy;
	}

	public static StringArgumentType string() {
		return new StringArgumentType(false);
	}

	public static StringArgumentType greedyString() {
		return new StringArgumentType(true);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(String input, ParsePosition pos) throws CommandSyntaxException {
		final int start = pos.getIndex();
		if (greedy) {
			pos.setIndex(input.length());
			return input.substring(start);
		}
		// Accepts double quotes only, with no escapes, unlike brigadier.
		if (input.startsWith("\"", start)) {
			final int close = input.indexOf('"', start + 1);
			if (close < 0) {
				throw new CommandSyntaxException("Unclosed quoted string at position " + start);
			}
			pos.setIndex(close + 1);
			return input.substring(start + 1, close);
		}
		// Takes any characters up to a space, whereas brigadier allows only A–Z, a–z, 0–9 and _ -
		// . + in an unquoted word.
		final int space = input.indexOf(' ', start);
		final int end = space < 0 ? input.length() : space;
		if (end == start) {
			throw new CommandSyntaxException("Expected string at position " + start);
		}
		pos.setIndex(end);
		return input.substring(start, end);
	}
}
