/* Stand-in for Minecraft's CommandRegistryAccess, only a parameter type of CommandRegistrationCallback here. */
package net.minecraft;

public interface class_7157 {
}
