package cn.com.obdarix.learningbarapp.exception;

/**
 * Unchecked error of the data layer, such as a reply that cannot be parsed.
 */
public class BarException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BarException(String message, Throwable cause) {
		super(message, cause);
	}
}
