/* Stand-in for TapDB analytics (com.tds.tapdb.sdk.TapDB). Not the real SDK; it sends nothing. It records what the
 * app reports in public static fields and lists that tests read. */
package com.tds.tapdb.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TapDB {
    /** One trackEvent call. */
    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    /** One onCharge call. */
    public static class Charge {
        public final String orderId;
        public final String product;
        public final long amount;
        public final String currencyType;
        public final String payment;

        Charge(String orderId, String product, long amount, String currencyType, String payment) {
            this.orderId = orderId;
            this.product = product;
            this.amount = amount;
            this.currencyType = currencyType;
            this.payment = payment;
        }
    }

    /** The current user (null after clearUser) and its server, name and level. */
    public static String user;
    public static String server;
    public static String name;
    public static int level;
    public static final List<Event> events = new ArrayList<Event>();
    public static final List<Charge> charges = new ArrayList<Charge>();

    public static void setUser(String userId) {
        user = userId;
    }

    public static void setServer(String serverName) {
        server = serverName;
    }

    public static void setName(String roleName) {
        name = roleName;
    }

    public static void setLevel(int roleLevel) {
        level = roleLevel;
    }

    public static void clearUser() {
        user = null;
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        events.add(new Event(eventName, properties));
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        charges.add(new Charge(orderId, product, amount, currencyType, payment));
    }
}
