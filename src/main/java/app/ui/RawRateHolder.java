package app.ui;

/**
 * Has no members; each TestResult holds one instance.
 */
class RawRateHolder {
}
