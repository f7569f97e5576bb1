package com.lanrotro.afinal.exception;

public class AfinalException extends Exception {
	private static final long serialVersionUID = 1L;
}
