package app.auth;

/**
 * Adds no members beyond u9.a_2.e_2.
 */
public interface ClientInterface extends u9.a_2.e_2 {}
