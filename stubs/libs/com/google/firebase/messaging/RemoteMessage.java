// Stand-in for Firebase Cloud Messaging (not the real library): a push with its data and, when any of title/body/channel is given, a notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * The real class wraps a Bundle; here the fields come in directly, with null data as an empty
     * map.
     */
    public RemoteMessage(Map<String, String> data, String title, String body, String channelId) {
        this.data = data == null ? Collections.emptyMap() : data;
        notification = title == null && body == null && channelId == null ? null : new Notification(title, body, channelId);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body, channelId;

        Notification(String title, String body, String channelId) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
