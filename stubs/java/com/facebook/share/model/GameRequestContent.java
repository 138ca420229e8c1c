package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK's GameRequestContent: the data, recipient filter, title and message of a game
 * request.
 */
public final class GameRequestContent {

    private final String data;
    private final Filters filters;
    private final String title;
    private final String message;

    private GameRequestContent(Builder builder) {
        this.data = builder.data;
        this.filters = builder.filters;
        this.title = builder.title;
        this.message = builder.message;
    }

    /**
     * Which friends the request may be sent to; none means all of them.
     */
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    public static final class Builder {
        private String data;
        private Filters filters;
        private String title;
        private String message;

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
