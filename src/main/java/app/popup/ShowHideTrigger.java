/*
 * Pairs a dialog callback with the moment it should run. TriggerType gives each moment an id: 1 on
 * show, 2 on hide, 3 after show and 4 after hide. Each moment also has a one-time variant.
 */
package app.popup;

import app.dialog.BaseDialog;

import util.events.ValueListener;

/**
 * 对话框显示/隐藏触发器.</br>
 */
public class ShowHideTrigger {
	/** 触发时机 */
	private final TriggerType triggerType;
	/** 回调 */
	private final ValueListener<BaseDialog> callback;
	
	public ShowHideTrigger(TriggerType triggerType, ValueListener<BaseDialog> callback) {
		this.triggerType = triggerType;
		this.callback = callback;
	}
	/**
	 * 获得回调
	 */
	public ValueListener<BaseDialog> getCallback() {
		return callback;
	}
	
	/**
	 * 触发时机
	 */
	public TriggerType getTriggerType() {
		return triggerType;
	}
	
	/**
	 * 定义触发时机
	 */
	public static enum TriggerType {
		/** 显示时触发 */
		ON_SHOW(1, false),
		/** 只触发一次:显示时触发  */
		ONE_TIME_ON_SHOW(1, true),
		/** 隐藏时触发 */
		ON_HIDE(2, false),
		/** 只触发一次:隐藏时触发 */
		ONE_TIME_ON_HIDE(2, true),
		/** 显示完毕后触发 */
		AFTER_SHOW(3, false),
		/** 只触发一次:显示完毕后触发 */
		ONE_TIME_AFTER_SHOW(3, true),
		/** 隐藏完毕后触发 */
		AFTER_HIDE(4, false),
		/** 只触发一次:隐藏完毕后触发  */
		ONE_TIME_AFTER_HIDE(4, true);
		
		/** ID */
		private final int id;
		/** true:触发一次 */
		private final boolean isOneTime;
		/**
		 * Each repeating and one-time pair shares an id, so isOneTime is the only way to tell them
		 * apart.
		 */
		private TriggerType(int id, boolean isOneTime) {
			this.id = id;
			this.isOneTime = isOneTime;
		}
		public int getId() {
			return id;
		}
		public boolean isOneTime() {
			return isOneTime;
		}
	}
}
