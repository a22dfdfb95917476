/* Stand-in for Minecraft's Direction, only a parameter type of AttackBlockCallback here. */
package net.minecraft;

public enum class_2350 {
}
