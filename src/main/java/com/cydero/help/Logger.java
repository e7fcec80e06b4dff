package com.cydero.help;

/**
 * Logging callback for HelpshiftHelper; NONE discards every message.
 */
public interface Logger {
    void log(String message);

    Logger NONE = new Logger() {
        @Override
        public void log(final String message) {
        }
    };
}
