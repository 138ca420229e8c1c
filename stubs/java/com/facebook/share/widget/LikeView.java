package com.facebook.share.widget;

/**
 * Stand-in for the Facebook SDK's LikeView: only its object types are used.
 */
public final class LikeView {

    private LikeView() {
    }

    /**
     * The type of the object to like; its string is the name the Facebook dialog knows it by.
     */
    public enum ObjectType {
        PAGE("page");

        private final String name;

        ObjectType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
