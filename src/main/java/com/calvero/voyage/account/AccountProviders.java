/*
 * Lists the account providers a member can sign in with, each paired with a number and a display
 * name.
 */
package com.calvero.voyage.account;

public final class AccountProviders {

    private AccountProviders() {
    }

    public enum PROVIDER {
        VOYAGE(0, "Voyage"), GOOGLEPLUS(1, "Google+"), FACEBOOK(2, "Facebook"), TWITTER(3, "Twitter");

        private String name;
        private int value;

        PROVIDER(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Returns the display name, such as "Google+".
         */
        public String getProviderName() {
            return this.name;
        }
    }

}
