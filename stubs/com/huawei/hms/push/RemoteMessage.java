// Stand-in for Huawei HMS push (not served; the vendor's push channel): one pushed message, its data payload
// and, when it carries one, its notification.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;
    private final Notification notification;

    /** notificationBody null means a data-only message. */
    public RemoteMessage(String data, String notificationBody) {
        this.data = data == null ? "" : data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
