package app.common;

/// The app's store of ad coins, as the reward reads it (it uses none of its members).
public final class CoinStore {
}
