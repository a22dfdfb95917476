/* Stand-in for Minecraft's Text. */
package net.minecraft;

public interface class_2561 {
	static class_5250 method_43470(String text) {
		return new class_5250(text);
	}

	/** Text.Serializer: a text as a JSON text component. */
	final class class_2562 {
		private class_2562() {
		}

		public static String method_10867(class_2561 text) {
			return ((class_5250) text).toJson().toString();
		}
	}
}
