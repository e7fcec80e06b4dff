package com.cydero.attribution;

/**
 * Logging callback for Attribution; NONE discards every message.
 */
public interface Logger {
    void log(String message);

    Logger NONE = new Logger() {
        @Override
        public void log(final String message) {
        }
    };
}
