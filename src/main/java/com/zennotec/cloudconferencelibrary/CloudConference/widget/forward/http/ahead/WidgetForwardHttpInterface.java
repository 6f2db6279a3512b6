/*
 * Declares no constants or methods; it serves only as a type.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.ahead;

public interface WidgetForwardHttpInterface {
}
