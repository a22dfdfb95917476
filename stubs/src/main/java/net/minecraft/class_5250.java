/* Stand-in for Minecraft's MutableText: a literal with formatting, style and appended texts. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private final String text;
	private final Set<class_124> formatting = EnumSet.noneOf(class_124.class);
	private final List<class_5250> siblings = new ArrayList<>();
	private class_2583 style = new class_2583(null);

	class_5250(String text) {
		this.text = text;
	}

	public class_5250 method_27695(class_124... formatting) {
		this.formatting.addAll(List.of(formatting));
		return this;
	}

	public class_5250 method_27692(class_124 formatting) {
		return method_27695(formatting);
	}

	public class_5250 method_10852(class_2561 text) {
		siblings.add((class_5250) text);
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styler) {
		style = styler.apply(style);
		return this;
	}

	JsonObject toJson() {
		final JsonObject json = new JsonObject();
		json.addProperty("text", text);
		// Each color writes the one color key, so of several the last in enum order stays, while
		// Minecraft keeps the last one applied.
		for (final class_124 f : formatting) {
			if (f == class_124.field_1067) {
				json.addProperty(f.id, true);
			} else {
				json.addProperty("color", f.id);
			}
		}
		if (style.italic() != null) {
			json.addProperty("italic", style.italic());
		}
		if (!siblings.isEmpty()) {
			final JsonArray extra = new JsonArray();
			siblings.forEach(s -> extra.add(s.toJson()));
			json.add("extra", extra);
		}
		return json;
	}

	/** The plain text with its appended texts, as a server log shows it. */
	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder(text);
		siblings.forEach(b::append);
		return b.toString();
	}
}
