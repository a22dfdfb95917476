/* Stand-in for MTR's holder of a Minecraft server. */
package org.mtr.mapping.holder;

public record MinecraftServer(net.minecraft.server.MinecraftServer server) {
}
