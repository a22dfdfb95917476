/* Stand-in for Minecraft's CommandManager: builds literal nodes for ServerCommandSource. */
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
	private class_2170() {
	}

	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	/** RegistrationEnvironment, only a parameter type of CommandRegistrationCallback here. */
	public enum class_5364 {
	}
}
