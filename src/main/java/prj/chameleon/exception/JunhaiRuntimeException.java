/*
 * Unchecked exception that carries only a message, with no constructor that takes a cause.
 */
package prj.chameleon.exception;

public class JunhaiRuntimeException extends RuntimeException {
    public JunhaiRuntimeException(String message) {
        super(message);
    }
}
