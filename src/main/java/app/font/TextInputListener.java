/*
 * Callback that receives a Label after text input, together with its previous text.
 */
package app.font;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.EventListener;

/**
 * 输入事件
 */
@FunctionalInterface
public interface TextInputListener extends EventListener {
    void onTextInput(Label textField, CharSequence oldText);
}
