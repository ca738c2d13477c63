package app.component;

import app.core.Component;

/**
 * 组件基础
 */
public abstract class ComponentBase extends Component {}
