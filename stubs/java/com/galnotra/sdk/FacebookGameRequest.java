package com.galnotra.sdk;

import java.util.List;

/**
 * Stand-in for the result type of the Facebook SDK's GameRequestDialog (under the name the project gives it).
 */
public final class FacebookGameRequest {

    private FacebookGameRequest() {
    }

    /**
     * The result of a game request dialog: the ids of the friends the request was sent to.
     */
    public static final class GameRequestResult {
        private final List<String> ids;

        GameRequestResult(List<String> ids) {
            this.ids = ids;
        }

        public List<String> getIds() {
            return ids;
        }
    }
}
