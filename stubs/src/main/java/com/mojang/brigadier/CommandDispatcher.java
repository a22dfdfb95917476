/*
 * Stand-in for brigadier's CommandDispatcher: parses a typed line through the registered tree and
 * runs the command of the node where the line ends. A node whose requires fails is as if it were not
 * there; children are tried in registration order.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		final Map<String, Object> arguments = new HashMap<>();
		final CommandSyntaxException[] error = new CommandSyntaxException[1];
		final Command<S> command = match(roots, input, 0, source, arguments, error);
		if (command == null) {
			throw error[0] != null ? error[0]
					: new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
		}
		return command.run(new CommandContext<>(source, arguments));
	}

	/** The command of the first path through nodes that takes the input from pos to its end. */
	private Command<S> match(List<ArgumentBuilder<S, ?>> nodes, String input, int pos, S source,
			Map<String, Object> arguments, CommandSyntaxException[] error) {
		for (final ArgumentBuilder<S, ?> node : nodes) {
			if (!node.getRequirement().test(source)) {
				continue;
			}
			final int end;
			try {
				end = node.parse(input, pos, arguments);
			} catch (CommandSyntaxException e) {
				error[0] = e;
				continue;
			}
			if (end == input.length() && node.getCommand() != null) {
				return node.getCommand();
			}
			if (end >= 0 && end + 1 < input.length() && input.charAt(end) == ' ') {
				final Command<S> command = match(node.getArguments(), input, end + 1, source, arguments, error);
				if (command != null) {
					return command;
				}
			}
		}
		return null;
	}
}
