/*
 * Converts page JSON into objects through one shared Gson instance that has custom adapters for
 * element types and page elements. HTML escaping is off, so characters such as < and & are written
 * literally. parseFitMode turns an image fit name into a libGDX Scaling.
 */
package ui.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import p.s.tools.uilib.api.data.json.JsonEUIPageBaseElementAdapter;
import p.s.tools.uilib.api.data.json.JsonEUIPageElemTypeAdapter;
import app.tools.uilib.api.data.page.ElementType2;
import app.tools.uilib.api.data.page.PageElement;

import com.badlogic.gdx.utils.Scaling;

/**
 * 页面JSON文本转对象。
 */
public class UiJsonParser {

    public static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(ElementType2.class, new JsonEUIPageElemTypeAdapter())
            .registerTypeAdapter(PageElement.class, new JsonEUIPageBaseElementAdapter())
            .create();

    /**
     * Matching is exact and case-sensitive: "fit" gives Scaling.fit, but "Fit", an empty string,
     * null or an unknown name all give null, so callers must handle a null result.
     */
    public static Scaling parseFitMode(String text) {
        if (text != null && text.length() > 0) {
            switch (text) {
                case "stretch":
                    return Scaling.stretch;
                case "fit":
                    return Scaling.fit;
                case "fill":
                    return Scaling.fill;
                case "none":
                    return Scaling.none;
                case "fillX":
                    return Scaling.fillX;
                case "fillY":
                    return Scaling.fillY;
                case "stretchX":
                    return Scaling.stretchX;
                case "stretchY":
                    return Scaling.stretchY;
            }
        }
        return null;
    }

}
