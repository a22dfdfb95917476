/* Stand-in for MTR's holder of a server player. */
package org.mtr.mapping.holder;

public record ServerPlayerEntity(net.minecraft.class_3222 player) {
}
