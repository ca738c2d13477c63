package util.events;

import java.util.EventListener;

/**
 * 所有监听者的基本类型
 */
public interface BaseListener extends EventListener {
}
