/*
 * Empty subclass of ConferenceNetStateBroadcast that inherits its no-op onReceive unchanged.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.broadcast;

public final class ConferenceNetStateBroadcast_
    extends ConferenceNetStateBroadcast
{

}
