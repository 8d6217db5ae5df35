/*
 * Checked exception for a response judged wrong, with the four usual Exception constructors: none,
 * a message, a message with a cause, or a cause alone.
 */
package com.bravitor.pengdi.exception;

public class WrongResponseException extends Exception {
    public WrongResponseException() {
    }

    public WrongResponseException(String detailMessage) {
        super(detailMessage);
    }

    public WrongResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WrongResponseException(Throwable throwable) {
        super(throwable);
    }
}
