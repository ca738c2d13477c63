/*
 * Gson adapter that stores ElementType2 as its numeric id instead of its name; for example, Button
 * is written as 5.
 */
package p.s.tools.uilib.api.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.tools.uilib.api.data.page.ElementType2;

public class JsonEUIPageElemTypeAdapter implements JsonSerializer<ElementType2>, JsonDeserializer<ElementType2> {

	@Override
	public ElementType2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Ids not in the enum map to None through typeOf instead of failing.
		return ElementType2.typeOf(json.getAsInt());
	}

	@Override
	public JsonElement serialize(ElementType2 src, Type typeOfSrc, JsonSerializationContext context) {
		return context.serialize(src.id);
	}

}
