/*
 * Callbacks for custom back and settings clicks; every concrete BasicActivity must implement them.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity;

/**
 * 设置监听
 *
 */
public interface WidgetActivityListener {
    public void customBackClick();
    public void customSettingsClick();
}
