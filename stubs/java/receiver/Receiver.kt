package receiver

/**
 * Stands in for the first parameter type of the Kotlin stdlib copy `functions.TernaryFunction`
 * (kotlin's Function3, whose receiver type the release build no longer names). No member is used.
 */
interface Receiver
