/*
 * Only title and message are kept, while the Facebook SDK's builder also takes recipients, data
 * and filters.
 */
package com.facebook.share.model;

/**
 * Stand-in for the Facebook SDK: a game request's title and message.
 */
public class GameRequestContent {

    public final String title;
    public final String message;

    private GameRequestContent(Builder builder) {
        title = builder.title;
        message = builder.message;
    }

    public static class Builder {
        private String title;
        private String message;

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
