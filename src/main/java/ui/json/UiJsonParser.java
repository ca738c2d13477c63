package ui.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import p.s.tools.uilib.api.data.json.JsonEUIPageBaseElementAdapter;
import p.s.tools.uilib.api.data.json.JsonEUIPageElemTypeAdapter;
import app.tools.uilib.api.data.page.ElementType2;
import app.tools.uilib.api.data.page.PageElement;

import app.json.ColorConstants;

/**
 * 页面JSON文本转对象。
 */
public class UiJsonParser {

    /**
     * One shared Gson with custom adapters for ElementType2 and PageElement. HTML escaping is off,
     * so characters such as < and = are written as-is.
     */
    public static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(ElementType2.class, new JsonEUIPageElemTypeAdapter())
            .registerTypeAdapter(PageElement.class, new JsonEUIPageBaseElementAdapter())
            .create();

    /**
     * Maps a fit-mode name to its constant. Matching is case-sensitive, and null, empty or unknown
     * text gives null.
     */
    public static ColorConstants parseFitMode(String text) {
        // The null check is required because switching on a null String throws
        // NullPointerException.
        if (text != null && text.length() > 0) {
            switch (text) {
                case "stretch":
                    return ColorConstants.stretch;
                case "fit":
                    return ColorConstants.fit;
                case "fill":
                    return ColorConstants.fill;
                case "none":
                    return ColorConstants.none;
                case "fillX":
                    return ColorConstants.fillX;
                case "fillY":
                    return ColorConstants.fillY;
                case "stretchX":
                    return ColorConstants.stretchX;
                case "stretchY":
                    return ColorConstants.stretchY;
            }
        }
        return null;
    }

}
