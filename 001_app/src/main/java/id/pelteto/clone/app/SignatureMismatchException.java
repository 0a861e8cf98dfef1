package id.pelteto.clone.app;

/**
 * The app is not signed with the certificate it expects.
 */
public class SignatureMismatchException extends RuntimeException {
}
