/* Stand-in for Minecraft's PlayerEntity: its name and main hand; messages go to the server's output. */
package net.minecraft;

public class class_1657 extends class_1297 {
	public final String name;
	private class_1799 mainHand = new class_1799(null);

	public class_1657(String name) {
		this.name = name;
	}

	/** The given stack goes into the main hand. */
	public boolean method_7270(class_1799 stack) {
		mainHand = stack;
		return true;
	}

	/** A chat message, or with overlay an action-bar text. */
	public void method_7353(class_2561 message, boolean overlay) {
		method_37908().method_8503().print("[" + name + (overlay ? ", action bar] " : "] ") + message);
	}

	public class_1799 method_6047() {
		return mainHand;
	}
}
