/* Stand-in for brigadier's ArgumentType: reads one argument value from a typed line. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.ParsePosition;

public interface ArgumentType<T> {
	/** Reads the value at pos and moves pos past it. */
	T parse(String input, ParsePosition pos) throws CommandSyntaxException;
}
