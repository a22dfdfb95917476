/* Stand-in for MTR's holder of a world. */
package org.mtr.mapping.holder;

public record World(net.minecraft.class_1937 world) {
}
