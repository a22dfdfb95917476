/* Stand-in for MTR's holder of a server world. */
package org.mtr.mapping.holder;

public record ServerWorld(net.minecraft.class_3218 world) {
}
