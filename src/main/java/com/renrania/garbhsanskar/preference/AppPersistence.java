package com.renrania.garbhsanskar.preference;

/**
 * Names of the saved preferences: the chosen language and the signed-in user.
 */
public class AppPersistence {

    public static class keys {
        public static final String LANGUAGE = "language";
        public static final String USER_ID = "userID";
        public static final String NAME = "name";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";
    }
}
