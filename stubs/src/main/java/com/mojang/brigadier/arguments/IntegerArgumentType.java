/* Stand-in for brigadier's IntegerArgumentType: a whole number. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;

public final class IntegerArgumentType implements ArgumentType<Integer> {
	public static IntegerArgumentType integer() {
		return new IntegerArgumentType();
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(String input, ParsePosition pos) throws CommandSyntaxException {
		// Reads up to the next space, whereas brigadier stops at the first character not allowed
		// in a number.
		final int space = input.indexOf(' ', pos.getIndex());
		final String word = input.substring(pos.getIndex(), space < 0 ? input.length() : space);
		try {
			final int value = Integer.parseInt(word);
			pos.setIndex(pos.getIndex() + word.length());
			return value;
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Invalid integer '" + word + "' at position " + pos.getIndex());
		}
	}
}
