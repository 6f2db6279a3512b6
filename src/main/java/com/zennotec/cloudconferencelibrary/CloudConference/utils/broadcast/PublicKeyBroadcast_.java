/*
 * An empty final subclass of PublicKeyBroadcast that adds no behavior of its own.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils.broadcast;

public final class PublicKeyBroadcast_ extends PublicKeyBroadcast {
}
