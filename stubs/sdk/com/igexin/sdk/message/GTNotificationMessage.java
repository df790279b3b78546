// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTNotificationMessage): a notification message.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
