/*
 * Exception type for HTTP failures, built on AfinalException.
 */
package com.lanrotro.afinal.exception;

public class HttpException extends AfinalException {
    private static final long serialVersionUID = 1L;
}
