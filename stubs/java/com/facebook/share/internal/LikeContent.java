package com.facebook.share.internal;

/**
 * Stand-in for the Facebook SDK's LikeContent: the object (id and type) to like.
 */
public final class LikeContent {

    /**
     * The SDK's LikeContent has getters for these; this one has none.
     */
    private final String objectId;
    private final String objectType;

    private LikeContent(Builder builder) {
        this.objectId = builder.objectId;
        this.objectType = builder.objectType;
    }

    public static final class Builder {
        private String objectId;
        private String objectType;

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            this.objectType = objectType;
            return this;
        }

        public LikeContent build() {
            return new LikeContent(this);
        }
    }
}
