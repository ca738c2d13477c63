/*
 * Gson adapter for polymorphic PageElement values. It reads the etype field first, then
 * deserializes the whole object as the subclass tied to that type.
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
import app.tools.uilib.api.data.page.PageElement;

/**
 * 直接将基类进行解析，然后再解析具体的元素类型
 */
public class JsonEUIPageBaseElementAdapter implements JsonDeserializer<PageElement>, JsonSerializer<PageElement> {

	@Override
	public PageElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		
		// If the ElementType2 adapter is registered, a numeric id such as 4 becomes Label here,
		// and the object is then parsed as LabelElement.
		ElementType2 elemType = context.deserialize(json.getAsJsonObject().get("etype"), ElementType2.class);
		
		Class<? extends PageElement> clazz = elemType.elemCls;
		if (clazz != null) {
			return context.deserialize(json, clazz);
		}
		// None, or any unknown id mapped to None, has no class, so that element becomes null.
		return null;
	}

	@Override
	public JsonElement serialize(PageElement src, Type typeOfSrc, JsonSerializationContext context) {
		// Serializes by the runtime class of src, so subclass fields are written too.
		return context.serialize(src);
	}

}
