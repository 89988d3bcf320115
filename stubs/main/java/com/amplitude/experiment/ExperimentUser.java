package com.amplitude.experiment;

/**
 * Stand-in for Amplitude Experiment's user: the fields this project sets.
 */
public class ExperimentUser {

    String userId;
    String version;
    String language;
    String country;
    String platform;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "ExperimentUser(userId=" + userId + ", version=" + version + ", language=" + language
                + ", country=" + country + ", platform=" + platform + ")";
    }

    public static class Builder {
        private final ExperimentUser user = new ExperimentUser();

        public Builder userId(String userId) {
            user.userId = userId;
            return this;
        }

        public Builder version(String version) {
            user.version = version;
            return this;
        }

        public Builder language(String language) {
            user.language = language;
            return this;
        }

        public Builder country(String country) {
            user.country = country;
            return this;
        }

        public Builder platform(String platform) {
            user.platform = platform;
            return this;
        }

        /**
         * This build returns the builder's own instance, so any setter called after build changes
         * that user too, whereas Amplitude's builder creates a new user on each build.
         */
        public ExperimentUser build() {
            return user;
        }
    }
}
