package app.auth;

/**
 * Adds no members beyond Api.Client.
 */
public interface ClientInterface extends com.google.android.gms.common.api.Api.Client {}
