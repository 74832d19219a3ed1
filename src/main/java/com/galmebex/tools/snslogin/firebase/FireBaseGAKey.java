/*
 * Holds the string constants FireBaseGAHelper uses, grouped in nested holders: the event name for
 * a page view and the bundle key for the screen name.
 */
package com.galmebex.tools.snslogin.firebase;

public class FireBaseGAKey {

    public static final class PV {
        public static final String PV = "view_screen";
    }

    public static final class Event {

    }

    public static final class Value {

    }

    public static final class Parameter {
        public static final String SCREEN_NAME = "screen_name";
    }

    public static final class Properties {

        public static final class Key {

        }

        public static final class Value {

        }

    }
}
