package app.ui;

/**
 * Empty RequestOptions that adds no behaviour of its own.
 */
final class NoOpImplementation implements RequestOptions {
}
