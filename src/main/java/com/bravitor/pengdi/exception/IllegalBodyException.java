/*
 * Checked exception for a request body judged illegal, with the four usual Exception constructors:
 * none, a message, a message with a cause, or a cause alone.
 */
package com.bravitor.pengdi.exception;

public class IllegalBodyException extends Exception {
    public IllegalBodyException() {
    }

    public IllegalBodyException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalBodyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IllegalBodyException(Throwable throwable) {
        super(throwable);
    }
}
