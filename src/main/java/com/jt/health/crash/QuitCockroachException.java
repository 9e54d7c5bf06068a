/*
 * Unchecked exception that carries only a message; it is package-private and final.
 */
package com.jt.health.crash;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}
