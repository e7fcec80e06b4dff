package com.cydero.analytics;

/**
 * <p>Logging callback to allow plugging in a custom logger, or using an empty NONE logger to disable.
 */
public interface Logger {

    void log(String message);

    void visibleLog(String message);

    void logException(Throwable throwable);

    /**
     * Shared do-nothing logger; all three methods discard their input, so passing it disables
     * logging entirely.
     */
    public static Logger NONE = new Logger() {
        @Override
        public void log(final String message) {

        }

        @Override
        public void visibleLog(final String message) {

        }

        @Override
        public void logException(final Throwable throwable) {

        }
    };
}
