/*
 * HTTP defaults: a 10000 ms client timeout and the UTF-8 encoding name.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config;

public interface ConfigPropertiesHttpInterface {

    int TIMEOUT = 10000;
    String ENCODING = "UTF-8";

}
