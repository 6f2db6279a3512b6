/*
 * Empty subclass of ConferenceStateBroadcast that inherits its no-op onReceive unchanged.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.broadcast;

public final class ConferenceStateBroadcast_
    extends ConferenceStateBroadcast
{

}
